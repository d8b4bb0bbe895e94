-- Company database, tables of the inventory domain (warehouses, stock and its monthly and
-- historical records, entries, exits, transfers and their requests, counts, revaluations,
-- requisitions, purchase orders, receipts, logistic costs, returns, transport loads and
-- inspections), bills of materials and production orders, imported customer invoices and
-- suppliers. Written from the SQL of the DAOs that use them.

CREATE TABLE IF NOT EXISTS boms (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL,
  producto_id INT NULL,
  cantidad DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS campo_cortes (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  fecha DATETIME NULL,
  vendedor_id INT NULL,
  trasporte_id INT NULL,
  aprobador_id INT NULL,
  venta DECIMAL(18,6) NULL,
  cobrado DECIMAL(18,6) NULL,
  entregado DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS carga_trasporte_partidas (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  producto_id INT NULL,
  carga_id INT NULL,
  cantidad DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS carga_trasportes (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  fecha DATETIME NULL,
  trasporte_id INT NULL,
  usuario_id INT NULL,
  tipo INT NULL,
  almacen_id INT NULL
);

CREATE TABLE IF NOT EXISTS componentes_bom (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  bom_id INT NULL,
  producto_id INT NULL,
  proveedor_id INT NULL,
  cantidad DECIMAL(18,6) NULL,
  costo DECIMAL(18,6) NULL,
  merma DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS inspeccion_trasporte_partidas (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  inspeccion_id INT NULL,
  producto_id INT NULL,
  existencia_original DECIMAL(18,6) NULL,
  vendido DECIMAL(18,6) NULL,
  merma DECIMAL(18,6) NULL,
  existencia_final DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS inspeccion_trasportes (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  fecha DATETIME NULL,
  trasporte_id INT NULL,
  vendedor_id INT NULL,
  aprobador_id INT NULL
);

CREATE TABLE IF NOT EXISTS ordenes_produccion (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  fecha_creacion DATETIME NULL,
  bom_id INT NULL,
  cantidad_original DECIMAL(18,6) NULL,
  cantidad_terminada DECIMAL(18,6) NULL,
  estatus INT NULL,
  fecha_produccion DATETIME NULL,
  fecha_termino DATETIME NULL
);

CREATE TABLE IF NOT EXISTS tblalmacen (
  idAlmacen INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(255) NULL,
  codigo VARCHAR(255) NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1,
  direccion VARCHAR(255) NULL,
  bloqueado TINYINT(1) NULL,
  idCuentaContable INT NULL,
  idTipo INT NULL,
  idAlmacenR INT NULL,
  longitud DOUBLE NULL,
  latitud DOUBLE NULL
);

CREATE TABLE IF NOT EXISTS tblbancaeproveedor (
  idBancaProveedor INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idBancaElectronica INT NULL,
  idProveedor INT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblcfdcliente (
  IdCfd INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdCliente INT NULL,
  IdTipoComprobante INT NULL,
  IdSucursal INT NULL,
  serie VARCHAR(255) NULL,
  folio VARCHAR(255) NULL,
  uuid VARCHAR(255) NULL,
  fecha DATETIME NULL,
  subtotal DECIMAL(18,6) NULL,
  descuento DECIMAL(18,6) NULL,
  total DECIMAL(18,6) NULL,
  moneda VARCHAR(255) NULL,
  totalImpuestosRetenidos DECIMAL(18,6) NULL,
  totalImpuestosTrasladados DECIMAL(18,6) NULL,
  vencimiento DATETIME NULL,
  usuario VARCHAR(255) NULL,
  estatus INT NULL,
  fechaRecepcion DATETIME NULL,
  usuarioRecepcion VARCHAR(255) NULL,
  fechaAceptacion DATETIME NULL,
  usuarioAceptacion VARCHAR(255) NULL,
  fechaCancelacion DATETIME NULL,
  usuarioCancelacion VARCHAR(255) NULL,
  esquema INT NULL,
  tipoCambio DECIMAL(18,6) NULL,
  idMoneda INT NULL,
  poliza VARCHAR(255) NULL,
  idRegistro INT NULL,
  idPoliza INT NULL,
  idPolizaEgreso INT NULL,
  IdEmpresa INT NULL,
  Activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblcfdconceptocliente (
  IdCfdConcepto INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdCfd INT NULL,
  cantidad DECIMAL(18,6) NULL,
  unidad VARCHAR(255) NULL,
  noIdentificacion VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL,
  valorUnitario DECIMAL(18,6) NULL,
  importe DECIMAL(18,6) NULL,
  claveProdServ VARCHAR(255) NULL,
  Activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblcfdimpuestocliente (
  IdCfdImpuesto INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdCfd INT NULL,
  IdTipoImpuesto INT NULL,
  tipoImpuesto VARCHAR(255) NULL,
  tasa DECIMAL(18,6) NULL,
  importe DECIMAL(18,6) NULL,
  Activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblconteo (
  idConteo INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  referencia VARCHAR(255) NULL,
  fecha DATETIME NULL,
  encargado VARCHAR(255) NULL,
  idEstatus INT NULL,
  comentarios VARCHAR(255) NULL,
  idEmpresa INT NULL,
  folio VARCHAR(255) NULL,
  idUsuario INT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblconteo_partida (
  idPartida INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idConteo INT NULL,
  encargado VARCHAR(255) NULL,
  idEstatus INT NULL,
  fecha DATETIME NULL,
  idProducto INT NULL,
  idEmpresa INT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1,
  CantidadConteo DECIMAL(18,6) NULL,
  IdAlmacen INT NULL,
  Precio DECIMAL(18,6) NULL,
  CantidadTeorica DECIMAL(18,6) NULL,
  IdUnidadMedida INT NULL
);

CREATE TABLE IF NOT EXISTS tbldevolucionmercancias (
  idDevolucionMercancias INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idProveedor INT NULL,
  idEstatus INT NULL,
  fecha DATETIME NULL,
  comentarios VARCHAR(255) NULL,
  referencia VARCHAR(255) NULL,
  idEmpresa INT NULL,
  idUsuario INT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tbldevolucionmercancias_partida (
  idPartida INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idProducto INT NULL,
  codigo VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL,
  cantidad DECIMAL(18,6) NULL,
  precio DECIMAL(18,6) NULL,
  idAlmacen INT NULL,
  idUnidadMedida INT NULL,
  idDevolucionMercancias INT NULL,
  costo DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS tblentradamercancias (
  idEntrada INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  folio VARCHAR(255) NULL,
  fecha DATETIME NULL,
  referencia VARCHAR(255) NULL,
  motivo VARCHAR(255) NULL,
  idEstatus INT NULL,
  idEmpresa INT NULL,
  idTipoEntrada INT NULL,
  activo TINYINT(1) NULL,
  idUsuario INT NULL,
  tipoOrigen VARCHAR(255) NULL,
  idOrigen INT NULL,
  folioTmp VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblentradamercancias_partida (
  idPartida INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idEntrada INT NULL,
  idProducto INT NULL,
  idAlmacen INT NULL,
  codigo VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL,
  cantidad DECIMAL(18,6) NULL,
  precio DECIMAL(18,6) NULL,
  costo DECIMAL(18,6) NULL,
  idUnidadMedida INT NULL,
  idProveedor INT NULL,
  idEquivalencia INT NULL
);

CREATE TABLE IF NOT EXISTS tblequivalenciascodigo (
  idEquivalencia INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  codigoAlterno VARCHAR(255) NULL,
  cantidad DECIMAL(18,6) NULL,
  precio DECIMAL(18,6) NULL,
  IdProducto INT NULL,
  idEmpresa INT NULL,
  IdUnidadMedida INT NULL,
  idProveedor INT NULL,
  pdefault TINYINT(1) NULL,
  activo TINYINT(1) NULL,
  ultimaCompra DATETIME NULL
);

CREATE TABLE IF NOT EXISTS tblexistencia (
  idExistencia INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idAlmacen INT NULL,
  stock DECIMAL(18,6) NULL,
  fecha DATETIME NULL,
  idProducto INT NULL,
  costo DECIMAL(18,6) NULL,
  costoCalculado DECIMAL(18,6) NULL,
  idEmpresa INT NULL
);

CREATE TABLE IF NOT EXISTS tblexistenciasmensuales (
  IdExistenciasMensuales INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdEjercicio INT NULL,
  Mes INT NULL,
  IdAlmacen INT NULL,
  IdProducto INT NULL,
  Cantidad DECIMAL(18,6) NULL,
  idEmpresa INT NULL,
  vigente TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblgastoslogisticos (
  idGastosLogisticos INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idProveedor INT NULL,
  idEstatus INT NULL,
  comentarios VARCHAR(255) NULL,
  fecha DATETIME NULL,
  referencia VARCHAR(255) NULL,
  idReciboMercancias INT NULL,
  idEmpresa INT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblgastoslogisticos_gasto (
  idGasto INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  concepto VARCHAR(255) NULL,
  importe DECIMAL(18,6) NULL,
  idGastosLogisticos INT NULL
);

CREATE TABLE IF NOT EXISTS tblgastoslogisticos_partida (
  idPartida INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idProducto INT NULL,
  codigo VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL,
  cantidad DECIMAL(18,6) NULL,
  idAlmacen INT NULL,
  precioBase DECIMAL(18,6) NULL,
  costo DECIMAL(18,6) NULL,
  precioTotal DECIMAL(18,6) NULL,
  idGastosLogisticos INT NULL
);

CREATE TABLE IF NOT EXISTS tblhistoricoexistencias (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idAlmacen INT NULL,
  fecha DATETIME NULL,
  referencia VARCHAR(255) NULL,
  idUsuario INT NULL,
  idTipoOrigen INT NULL,
  idEmpresa INT NULL,
  idProducto INT NULL,
  idTipoProducto INT NULL,
  idDocumento INT NULL,
  idPartida INT NULL,
  ejercicio INT NULL,
  mes INT NULL,
  dia INT NULL,
  motivo VARCHAR(255) NULL,
  producto VARCHAR(255) NULL,
  codigoProducto VARCHAR(255) NULL,
  tipoProducto VARCHAR(255) NULL,
  idUnidad INT NULL,
  cantidad DECIMAL(18,6) NULL,
  cantidadAnterior DECIMAL(18,6) NULL,
  cantidadActual DECIMAL(18,6) NULL,
  precio DECIMAL(18,6) NULL,
  costoAnterior DECIMAL(18,6) NULL,
  costoNuevo DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS tblordencompra (
  idOrdenCompra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idMoneda INT NULL,
  idEmpresa INT NULL,
  folio VARCHAR(255) NULL,
  idProveedor INT NULL,
  proveedor VARCHAR(255) NULL,
  idEstatus INT NULL,
  comentarios VARCHAR(255) NULL,
  fecha DATETIME NULL,
  referencia VARCHAR(255) NULL,
  subtotal DECIMAL(18,6) NULL,
  retenciones DECIMAL(18,6) NULL,
  traslados DECIMAL(18,6) NULL,
  total DECIMAL(18,6) NULL,
  tipoCambio DECIMAL(18,6) NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblordencompra_partida (
  idPartida INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idProducto INT NULL,
  codigo VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL,
  cantidad DECIMAL(18,6) NULL,
  cantidadPendiente DECIMAL(18,6) NULL,
  cantidadOriginal DECIMAL(18,6) NULL,
  precio DECIMAL(18,6) NULL,
  idAlmacen INT NULL,
  idUnidadMedida INT NULL,
  idOrdenCompra INT NULL,
  importe DECIMAL(18,6) NULL,
  descuento DECIMAL(18,6) NULL,
  descuentoPolitica DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS tblproductoaduana (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idProducto INT NULL,
  numero VARCHAR(255) NULL,
  fecha DATETIME NULL,
  aduana VARCHAR(255) NULL,
  activo TINYINT(1) NULL
);

CREATE TABLE IF NOT EXISTS tblproductoalmacen (
  maximo DECIMAL(18,6) NULL,
  minimo DECIMAL(18,6) NULL,
  consumo_prom DECIMAL(18,6) NULL,
  consumo_max DECIMAL(18,6) NULL,
  consumo_min DECIMAL(18,6) NULL,
  idAlmacen INT NULL,
  idProducto INT NULL
);

CREATE TABLE IF NOT EXISTS tblproductorelacionado (
  idProducto INT NULL,
  cantidad DECIMAL(18,6) NULL,
  idProductoDetalle INT NULL,
  idProductoPadre INT NULL,
  factorConversion DECIMAL(18,6) NULL,
  idEmpresa INT NULL
);

CREATE TABLE IF NOT EXISTS tblproveedor (
  idProveedor INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  razonSocial VARCHAR(255) NULL,
  idEmpresa INT NULL,
  rfc VARCHAR(255) NULL,
  activo TINYINT(1) NULL,
  directorio VARCHAR(255) NULL,
  email VARCHAR(255) NULL,
  codigo VARCHAR(255) NULL,
  pais VARCHAR(255) NULL,
  idPoliza INT NULL,
  numero VARCHAR(255) NULL,
  idTipoPoliza INT NULL,
  procesado VARCHAR(255) NULL,
  diasCredito INT NULL,
  idFormaDePago INT NULL,
  idTipoProveedor INT NULL,
  municipio VARCHAR(255) NULL,
  estado VARCHAR(255) NULL,
  idCuenta INT NULL,
  calle VARCHAR(255) NULL,
  numExterior VARCHAR(255) NULL,
  numInterior VARCHAR(255) NULL,
  codigoPostal VARCHAR(255) NULL,
  colonia VARCHAR(255) NULL,
  localidad VARCHAR(255) NULL,
  referencia VARCHAR(255) NULL,
  telefono1 VARCHAR(255) NULL,
  telefono2 VARCHAR(255) NULL,
  limiteCredito DECIMAL(18,6) NULL,
  tasaDescuentoPP DECIMAL(18,6) NULL,
  tasaInteres DECIMAL(18,6) NULL,
  nombreComercial VARCHAR(255) NULL,
  idCuentaGasto INT NULL,
  idCuentaA INT NULL,
  tipoProveedor INT NULL,
  idCuentaC INT NULL,
  idCuentaGC INT NULL,
  idCuentaAC INT NULL,
  idMetodoPago INT NULL,
  num VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblrecibomercancias (
  idReciboMercancias INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  folio VARCHAR(255) NULL,
  idProveedor INT NULL,
  idEstatus INT NULL,
  fecha DATETIME NULL,
  comentarios VARCHAR(255) NULL,
  referencia VARCHAR(255) NULL,
  idEmpresa INT NULL,
  idUsuario INT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblrecibomercancias_aduana (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idPartida INT NULL,
  numero VARCHAR(255) NULL,
  fecha DATETIME NULL,
  aduana VARCHAR(255) NULL,
  activo TINYINT(1) NULL
);

CREATE TABLE IF NOT EXISTS tblrecibomercancias_partida (
  idPartida INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdReciboMercancias INT NULL,
  costo DECIMAL(18,6) NULL,
  descuento DECIMAL(18,6) NULL,
  idProducto INT NULL,
  codigo VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL,
  cantidad DECIMAL(18,6) NULL,
  cantidadPendiente DECIMAL(18,6) NULL,
  precio DECIMAL(18,6) NULL,
  idAlmacen INT NULL,
  idUnidadMedida INT NULL,
  idOrdenCompra INT NULL,
  motivoDescuento VARCHAR(255) NULL,
  gastos DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS tblreevaluacion (
  idReevaluacion INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  fecha DATETIME NULL,
  referencia VARCHAR(255) NULL,
  idEstatus INT NULL,
  idEmpresa INT NULL,
  idUsuario INT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblreevaluacion_partida (
  idPartida INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idReevaluacion INT NULL,
  idProducto INT NULL,
  idAlmacen INT NULL,
  IdUnidadMedida INT NULL,
  CostoActual DECIMAL(18,6) NULL,
  CostoNuevo DECIMAL(18,6) NULL,
  IdCuentaContable INT NULL
);

CREATE TABLE IF NOT EXISTS tblrequisicion (
  idRequisicion INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  folio VARCHAR(255) NULL,
  idEstatus INT NULL,
  comentarios VARCHAR(255) NULL,
  fecha DATETIME NULL,
  referencia VARCHAR(255) NULL,
  idEmpresa INT NULL,
  activo TINYINT(1) NULL
);

CREATE TABLE IF NOT EXISTS tblrequisicion_asignacion (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idRequisicion INT NULL,
  idRequisicionPartida INT NULL,
  idProveedor INT NULL,
  idOrdenCompra INT NULL,
  idProducto INT NULL,
  cantidad DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS tblrequisicion_partida (
  idPartida INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  cantidadOrdenada DECIMAL(18,6) NULL,
  cantidadPendiente DECIMAL(18,6) NULL,
  cantidad DECIMAL(18,6) NULL,
  idRequisicion INT NULL,
  idProducto INT NULL,
  codigo VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL,
  cantidadOriginal DECIMAL(18,6) NULL,
  idUnidadMedida INT NULL
);

CREATE TABLE IF NOT EXISTS tblsalidamercancias (
  idSalida INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  folio VARCHAR(255) NULL,
  fecha DATETIME NULL,
  referencia VARCHAR(255) NULL,
  motivo VARCHAR(255) NULL,
  idEstatus INT NULL,
  idEmpresa INT NULL,
  idTipoSalida INT NULL,
  activo TINYINT(1) NULL,
  idUsuario INT NULL,
  tipoOrigen VARCHAR(255) NULL,
  idOrigen INT NULL,
  folioTmp VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblsalidamercancias_consumo (
  idConsumo INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idExistencia INT NULL,
  cantidad DECIMAL(18,6) NULL,
  costo DECIMAL(18,6) NULL,
  idSalida INT NULL,
  activo TINYINT(1) NULL
);

CREATE TABLE IF NOT EXISTS tblsalidamercancias_partida (
  idPartida INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idSalida INT NULL,
  idProducto INT NULL,
  idAlmacen INT NULL,
  codigo VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL,
  cantidad DECIMAL(18,6) NULL,
  precio DECIMAL(18,6) NULL,
  costo DECIMAL(18,6) NULL,
  idUnidadMedida INT NULL,
  idEntrada INT NULL
);

CREATE TABLE IF NOT EXISTS tblsolicitudtraspaso (
  idSolicitud INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  fecha DATETIME NULL,
  folio VARCHAR(255) NULL,
  referencia VARCHAR(255) NULL,
  idEstatus INT NULL,
  idEmpresa INT NULL,
  idUsuario INT NULL,
  activo TINYINT(1) NULL
);

CREATE TABLE IF NOT EXISTS tblsolicitudtraspaso_partida (
  idPartida INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idSolicitud INT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1,
  referencia VARCHAR(255) NULL,
  fecha DATETIME NULL,
  idProducto INT NULL,
  idAlmacenEntrada INT NULL,
  idAlmacenSalida INT NULL,
  idEstatus INT NULL,
  idEmpresa INT NULL,
  codigo VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL,
  cantidad DECIMAL(18,6) NULL,
  cantidadPendiente DECIMAL(18,6) NULL,
  precio DECIMAL(18,6) NULL,
  idUnidadMedida INT NULL
);

CREATE TABLE IF NOT EXISTS tbltraspaso (
  idTraspaso INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  fecha DATETIME NULL,
  folio VARCHAR(255) NULL,
  referencia VARCHAR(255) NULL,
  idEstatus INT NULL,
  idEmpresa INT NULL,
  idUsuario INT NULL,
  activo TINYINT(1) NULL
);

CREATE TABLE IF NOT EXISTS tbltraspaso_partida (
  idPartida INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idProducto INT NULL,
  codigo VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL,
  cantidad DECIMAL(18,6) NULL,
  cantidadOriginal DECIMAL(18,6) NULL,
  precio DECIMAL(18,6) NULL,
  precioSalida DECIMAL(18,6) NULL,
  idUnidadMedida INT NULL,
  unidad VARCHAR(255) NULL,
  idAlmacenSalida INT NULL,
  nombreAlmacenSalida VARCHAR(255) NULL,
  idAlmacenEntrada INT NULL,
  nombreAlmacenEntrada VARCHAR(255) NULL,
  idTraspaso INT NULL,
  idSolicitud INT NULL,
  costoEntrada DECIMAL(18,6) NULL,
  costoSalida DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS trasporte_existencias (
  trasporte_id INT NULL,
  producto_id INT NULL,
  cantidad DECIMAL(18,6) NULL
);

-- Products, their categories and their suppliers, as the inventory, purchase and sales DAOs
-- read them (comprobantesFiscales ProductoDAOImp, TipoProductoDAOImp, ProductoProveedorDAOImp).
CREATE TABLE IF NOT EXISTS tblproducto (
  idProducto INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idEmpresa INT NULL,
  idTipoProducto INT NULL,
  claveProdServ VARCHAR(20) NULL,
  Producto VARCHAR(255) NULL,
  costoBase DECIMAL(18,6) NULL,
  IdUnidad INT NULL,
  idUnidadAduana INT NULL,
  Codigo VARCHAR(100) NULL,
  fraccionArancelaria VARCHAR(20) NULL,
  Activo TINYINT(1) NULL DEFAULT 1,
  paraVenta TINYINT(1) NULL DEFAULT 1,
  paraCompra TINYINT(1) NULL DEFAULT 1,
  paraInventario TINYINT(1) NULL DEFAULT 1,
  paraProduccion TINYINT(1) NULL DEFAULT 0,
  umInventario INT NULL,
  codigoBarras VARCHAR(100) NULL,
  descripcion VARCHAR(1000) NULL,
  idMonedaCompra INT NULL,
  idMonedaVenta INT NULL,
  tipo INT NULL,
  factorConversion DECIMAL(18,6) NULL,
  idProductoPadre INT NULL,
  fraccionado TINYINT(1) NULL DEFAULT 0,
  imagen VARCHAR(255) NULL,
  peso DECIMAL(18,6) NULL,
  marca_id INT NULL,
  peso_conversion DECIMAL(18,6) NULL,
  venta_campo TINYINT(1) NULL DEFAULT 0,
  objeto_impuestos VARCHAR(5) NULL
);

CREATE TABLE IF NOT EXISTS tbltipoproducto (
  idTipoProducto INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdEmpresa INT NULL,
  TipoProducto VARCHAR(255) NULL,
  codigo VARCHAR(50) NULL,
  idTipoProductoPadre INT NULL,
  Activo TINYINT(1) NULL DEFAULT 1,
  valores_default TEXT NULL
);

CREATE TABLE IF NOT EXISTS tblproveedorproducto (
  idProducto INT NOT NULL,
  idProveedor INT NOT NULL,
  diasEntrega INT NULL,
  pdefault TINYINT(1) NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS tblunidad (
  idUnidad INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdEmpresa INT NULL,
  codigo VARCHAR(20) NULL,
  Unidad VARCHAR(255) NULL,
  tipo INT NULL,
  codigo_alterno VARCHAR(20) NULL,
  Activo TINYINT(1) NULL DEFAULT 1
);

-- Taxes of a product (comprobantesFiscales ProductoImpuestoDAOImp), read with the product of a
-- requisition, purchase order or sale line; tblImpuesto gets the columns that query reads.
CREATE TABLE IF NOT EXISTS tbltipoimpuesto (
  idTipoImpuesto INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  TipoImpuesto VARCHAR(255) NULL,
  Activo TINYINT(1) NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblproductoimpuesto (
  idProductoImpuesto INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idProducto INT NULL,
  idTipoImpuesto INT NULL,
  idImpuesto INT NULL
);

CREATE TABLE IF NOT EXISTS tblimpuesto (
  IdImpuesto INT NOT NULL AUTO_INCREMENT PRIMARY KEY
);
ALTER TABLE tblimpuesto ADD COLUMN IF NOT EXISTS descripcion VARCHAR(255) NULL, ADD COLUMN IF NOT EXISTS impuesto VARCHAR(255) NULL,
  ADD COLUMN IF NOT EXISTS tasa DECIMAL(18,6) NULL, ADD COLUMN IF NOT EXISTS afectaBase TINYINT(1) NULL,
  ADD COLUMN IF NOT EXISTS idTipoImpuestoSAT INT NULL, ADD COLUMN IF NOT EXISTS idTipoFactor INT NULL,
  ADD COLUMN IF NOT EXISTS tasaSAT DECIMAL(18,6) NULL, ADD COLUMN IF NOT EXISTS idRangoFijo INT NULL;

-- Withheld-tax settings and portal user of a supplier (comprobantesFiscales ProveedorBLImp.getById).
CREATE TABLE IF NOT EXISTS tblconfigimpuestoproveedor (
  idProveedor INT NOT NULL,
  idImpuesto INT NOT NULL,
  idCuentaContableA INT NULL,
  idCuentaContableAP INT NULL
);

CREATE TABLE IF NOT EXISTS usuario_proveedor (
  idUsuarioProveedor INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idProveedor INT NULL,
  idUsuario INT NULL,
  idEmpresa INT NULL,
  activo TINYINT(1) NULL DEFAULT 1
);

-- Price lists and the margins of their products (comprobantesFiscales ListaPrecioDAOImp,
-- ListaPrecioProductoDAOImp), and a product's specific description (DescripcionEspecificaDAOImp),
-- read with a product.
CREATE TABLE IF NOT EXISTS tbllistaprecio (
  idListaPrecio INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL,
  idTipoMargen INT NULL,
  margen DECIMAL(18,6) NULL,
  listaDefault TINYINT(1) NULL DEFAULT 0,
  pos TINYINT(1) NULL DEFAULT 0,
  idListaPadre INT NULL,
  servicios TINYINT(1) NULL DEFAULT 0,
  activo TINYINT(1) NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tbllistaprecioproducto (
  idListaPrecio INT NOT NULL,
  idProducto INT NOT NULL,
  idTipoMargen INT NULL,
  margen DECIMAL(18,6) NULL,
  activo TINYINT(1) NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tbldescripcionespecifica (
  idDescripcion INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idProducto INT NULL,
  marca VARCHAR(255) NULL,
  modelo VARCHAR(255) NULL,
  submodelo VARCHAR(255) NULL,
  numeroSerie VARCHAR(255) NULL
);

ALTER TABLE tblimpuesto ADD COLUMN IF NOT EXISTS idTipoImpuesto INT NULL, ADD COLUMN IF NOT EXISTS idEmpresa INT NULL;

-- Locations inside a warehouse and the products kept at each (comprobantesFiscales UbicacionDAOImp,
-- UbicacionProductoDAOImp), read with the products offered for sale.
CREATE TABLE IF NOT EXISTS ubicaciones (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(255) NULL,
  almacen_id INT NULL,
  ubicacion_padre_id INT NULL,
  activo TINYINT(1) NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS ubicaciones_productos (
  ubicacion_id INT NULL,
  almacen_id INT NULL,
  producto_id INT NULL
);

-- Product screens (productos/**): brands (MarcaComercialDaoImp over CatalogoDaoImp), substitute
-- products (ProductoSustitucionDAOImp), the company's SAT product keys (CSClaveProdServDAOImp) and
-- the forms of payment of supplier documents (FormaDePagoDAOImp).
CREATE TABLE IF NOT EXISTS tblmarcaproducto (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(255) NULL,
  empresa_id INT NULL,
  activo TINYINT(1) NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblproducto_sustitucion (
  idProducto INT NULL,
  idProductoS INT NULL
);

CREATE TABLE IF NOT EXISTS tblcsclaveprodserv (
  idEmpresa INT NULL,
  clave VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL,
  tipo INT NULL,
  activo TINYINT(1) NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblFormaDePago (
  idFormaDePago INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  FormaDePago VARCHAR(255) NULL,
  clave VARCHAR(255) NULL,
  activo TINYINT(1) NULL DEFAULT 1,
  version INT NULL
);

-- Supplier types (comprobantesFiscales TipoProveedorDAOImp), listed by the supplier screens.
CREATE TABLE IF NOT EXISTS tblTipoProveedor (
  idTipoProveedor INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  tipoProveedor VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL,
  idTipoProveedorPadre INT NULL,
  activo TINYINT(1) NULL DEFAULT 1
);

-- The seeded company's default price list (the list new sales, the POS and the service shop fall back to).
INSERT IGNORE INTO tblListaPrecio (idListaPrecio, nombre, descripcion, idTipoMargen, margen, listaDefault, activo) VALUES (1, 'General', 'Lista de precios general', 1, 0, 1, 1);
