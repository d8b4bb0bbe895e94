-- Company database, tables of the sales domain (customers, prospects, loyalty, POS sales, returns,
-- cash cuts, tables and waiters, field sales, service shop and service orders, quotations, leasing,
-- inter-company operations). Written from the SQL of the DAOs in cliente, ventas, extra, movil and
-- interempresa; the customer table here is the company one (core-admin.sql has the administration one).

CREATE TABLE IF NOT EXISTS tblCliente (
  IdCliente INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdEmpresa INT NULL,
  RFC VARCHAR(13) NULL,
  RazonSocial VARCHAR(250) NULL,
  NombreComercial VARCHAR(250) NULL,
  Calle VARCHAR(150) NULL,
  numExterior VARCHAR(30) NULL,
  numInterior VARCHAR(30) NULL,
  codigoPostal VARCHAR(10) NULL,
  Colonia VARCHAR(150) NULL,
  codigoColonia VARCHAR(10) NULL,
  Localidad VARCHAR(150) NULL,
  codigoLocalidad VARCHAR(10) NULL,
  Referencia VARCHAR(250) NULL,
  Telefono1 VARCHAR(30) NULL,
  Telefono2 VARCHAR(30) NULL,
  Email VARCHAR(250) NULL,
  idMunicipio INT NULL,
  idEstado INT NULL,
  idPais INT NULL,
  LimiteCredito DECIMAL(18,6) NULL,
  DiasCredito INT NULL,
  Codigo VARCHAR(50) NULL,
  CuentaContable VARCHAR(50) NULL,
  Activo TINYINT(1) NOT NULL DEFAULT 1,
  MedioTransporte VARCHAR(100) NULL,
  CURP VARCHAR(18) NULL,
  numRegIdTrib VARCHAR(40) NULL,
  idCuenta INT NULL,
  idCuentaC INT NULL,
  idTipoCliente INT NULL,
  codigoUso VARCHAR(10) NULL,
  regimen_id INT NULL,
  moneda_id INT NULL,
  folio_id INT NULL,
  vendedor_id INT NULL,
  vendedor2_id INT NULL,
  zona_id INT NULL,
  frecuencia_visitas VARCHAR(100) NULL,
  frecuencia_entregas VARCHAR(100) NULL,
  corporativo TINYINT(1) NOT NULL DEFAULT 0,
  corporativo_id INT NULL,
  giro_id INT NULL,
  ultima_venta DATE NULL,
  ultimo_pago DATE NULL,
  bloqueado INT NOT NULL DEFAULT 0,
  dias_bloqueo INT NULL,
  longitud DOUBLE NULL,
  latitud DOUBLE NULL,
  alta DATE NULL,
  permitir_cambio_ubicacion TINYINT(1) NOT NULL DEFAULT 0,
  esquema_lealtad INT NULL,
  codigo_lealtad VARCHAR(50) NULL,
  lista_precio_id INT NULL
);

CREATE TABLE IF NOT EXISTS tbltipocliente (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdEmpresa INT NULL,
  nombre VARCHAR(150) NULL,
  clave VARCHAR(50) NULL,
  idPadre INT NULL,
  lista_precio_id INT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblgirocomercial (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(150) NULL,
  empresa_id INT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS fuentecomercial (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(150) NULL,
  empresa_id INT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS regimen_cliente (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  cliente_id INT NOT NULL,
  regimen_id INT NOT NULL,
  version INT NULL
);

CREATE TABLE IF NOT EXISTS tbldireccionesentrega (
  IdDireccionEntrega INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdCliente INT NULL,
  Calle VARCHAR(150) NULL,
  numExterior VARCHAR(30) NULL,
  numInterior VARCHAR(30) NULL,
  codigoPostal VARCHAR(10) NULL,
  Colonia VARCHAR(150) NULL,
  codigoColonia VARCHAR(10) NULL,
  Localidad VARCHAR(150) NULL,
  codigoLocalidad VARCHAR(10) NULL,
  Referencia VARCHAR(250) NULL,
  Telefono1 VARCHAR(30) NULL,
  Telefono2 VARCHAR(30) NULL,
  Email VARCHAR(250) NULL,
  idMunicipio INT NULL,
  idEstado INT NULL,
  idPais INT NULL,
  Predeterminada INT NOT NULL DEFAULT 0,
  RFC VARCHAR(13) NULL,
  RazonSocial VARCHAR(250) NULL,
  idResidenciaFiscal INT NULL,
  numRegIdTrib VARCHAR(40) NULL
);

CREATE TABLE IF NOT EXISTS tbldireccionesorigen (
  IdDireccionOrigen INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdCliente INT NULL,
  Calle VARCHAR(150) NULL,
  numExterior VARCHAR(30) NULL,
  numInterior VARCHAR(30) NULL,
  codigoPostal VARCHAR(10) NULL,
  Colonia VARCHAR(150) NULL,
  codigoColonia VARCHAR(10) NULL,
  Localidad VARCHAR(150) NULL,
  codigoLocalidad VARCHAR(10) NULL,
  Referencia VARCHAR(250) NULL,
  Telefono1 VARCHAR(30) NULL,
  Telefono2 VARCHAR(30) NULL,
  Email VARCHAR(250) NULL,
  idMunicipio INT NULL,
  idEstado INT NULL,
  idPais INT NULL,
  Predeterminada INT NOT NULL DEFAULT 0,
  RFC VARCHAR(13) NULL,
  RazonSocial VARCHAR(250) NULL,
  idResidenciaFiscal INT NULL,
  numRegIdTrib VARCHAR(40) NULL
);

CREATE TABLE IF NOT EXISTS tbldestinatario (
  idDestinatario INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idCliente INT NULL,
  numRegIdTrib VARCHAR(40) NULL,
  rfc VARCHAR(13) NULL,
  curp VARCHAR(18) NULL,
  nombre VARCHAR(250) NULL,
  calle VARCHAR(150) NULL,
  numExterior VARCHAR(30) NULL,
  numInterior VARCHAR(30) NULL,
  colonia VARCHAR(150) NULL,
  codigoColonia VARCHAR(10) NULL,
  localidad VARCHAR(150) NULL,
  codigoLocalidad VARCHAR(10) NULL,
  referencia VARCHAR(250) NULL,
  idMunicipio INT NULL,
  idEstado INT NULL,
  idPais INT NULL,
  codigoPostal VARCHAR(10) NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblclienteaddenda (
  idCliente INT NOT NULL,
  idAddenda INT NOT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblalertacliente (
  idAlerta INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idCliente INT NOT NULL,
  idTipoAlerta SMALLINT NOT NULL,
  parametro DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS tblruta (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  vendedor_id INT NOT NULL,
  cliente_id INT NOT NULL,
  dia INT NOT NULL,
  orden INT NULL
);

CREATE TABLE IF NOT EXISTS historico_ruta (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  cliente_id INT NOT NULL,
  vendedor_id INT NOT NULL,
  fecha DATETIME NULL,
  dia INT NULL,
  orden INT NULL
);

CREATE TABLE IF NOT EXISTS prospectos (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(250) NULL,
  codigo VARCHAR(50) NULL,
  telefono VARCHAR(30) NULL,
  celular VARCHAR(30) NULL,
  email VARCHAR(250) NULL,
  rfc VARCHAR(13) NULL,
  calle VARCHAR(150) NULL,
  numero_exterior VARCHAR(30) NULL,
  numero_interior VARCHAR(30) NULL,
  colonia VARCHAR(150) NULL,
  codigo_postal VARCHAR(10) NULL,
  municipio_id INT NULL,
  giro_id INT NULL,
  fuente_id INT NULL,
  estatus INT NULL,
  vendedor_id INT NULL,
  fecha_alta DATETIME NULL,
  comentarios VARCHAR(500) NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1,
  fecha_conversion DATETIME NULL
);

CREATE TABLE IF NOT EXISTS esquemas_lealtad (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(150) NULL,
  vigencia DATETIME NULL,
  valor_puntos DECIMAL(18,6) NULL,
  limite_puntos INT NULL,
  caducidad_puntos INT NULL,
  empresa_id INT NULL,
  predeterminado TINYINT(1) NOT NULL DEFAULT 0,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS politicas_lealtad (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  esquema_id INT NOT NULL,
  tipo INT NULL,
  entidad_id INT NULL,
  factor_acumulacion DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS registros_lealtad (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  fecha DATETIME NULL,
  vencimiento DATETIME NULL,
  cliente_id INT NULL,
  venta_id BIGINT NULL,
  producto_id INT NULL,
  puntos_ganados INT NOT NULL DEFAULT 0,
  puntos_gastados INT NOT NULL DEFAULT 0,
  puntos_restantes INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS pos_ventas (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  folio VARCHAR(50) NULL,
  tipo INT NULL,
  fecha DATETIME NULL,
  subtotal DECIMAL(18,6) NULL,
  descuento DECIMAL(18,6) NULL,
  descuentopartidas DECIMAL(18,6) NULL,
  impuestos DECIMAL(18,6) NULL,
  total DECIMAL(18,6) NULL,
  estatus INT NULL,
  user_captura_id INT NULL,
  user_venta_id INT NULL,
  caja_id INT NULL,
  corte_id INT NULL,
  sucursal_id INT NULL,
  almacen_id INT NULL,
  cliente_id INT NULL,
  vendedor_id INT NULL,
  vendedor_titular_id INT NULL,
  trasporte_id INT NULL,
  adomicilio TINYINT(1) NOT NULL DEFAULT 0,
  contado TINYINT(1) NOT NULL DEFAULT 1,
  saldo_pendiente DECIMAL(18,6) NULL,
  incluirImpuestos TINYINT(1) NOT NULL DEFAULT 1,
  idMoneda INT NULL,
  tipoCambio DECIMAL(18,6) NULL,
  facturada TINYINT(1) NOT NULL DEFAULT 0,
  factura_global TINYINT(1) NOT NULL DEFAULT 0,
  cfd_id INT NULL,
  version INT NULL
);

CREATE TABLE IF NOT EXISTS pos_venta_productos (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  venta_id BIGINT NOT NULL,
  producto_id INT NULL,
  precio DECIMAL(18,6) NULL,
  cantidad DECIMAL(18,6) NULL,
  descuento DECIMAL(18,6) NULL,
  descuentoPolitica DECIMAL(18,6) NULL,
  monto DECIMAL(18,6) NULL,
  idTipoVenta INT NULL
);

CREATE TABLE IF NOT EXISTS pos_venta_pagos (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  venta_id BIGINT NOT NULL,
  formapago INT NULL,
  monto DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS ventas_credito (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  cliente_id INT NULL,
  venta_id BIGINT NULL,
  total DECIMAL(18,6) NULL,
  pagado DECIMAL(18,6) NULL,
  restante DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS pagos_campo (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  fecha DATETIME NULL,
  credito_id INT NULL,
  vendedor_id INT NULL,
  idMetodoDePago INT NULL,
  monto DECIMAL(18,6) NULL,
  cortado TINYINT(1) NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS devoluciones_venta (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  venta_id BIGINT NULL,
  fecha DATETIME NULL,
  motivo VARCHAR(500) NULL,
  estatus INT NULL,
  almacen_id INT NULL,
  tipo_devolucion INT NULL,
  subtotal DECIMAL(18,6) NULL,
  retenciones DECIMAL(18,6) NULL,
  traslados DECIMAL(18,6) NULL,
  total DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS devoluciones_partida (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  devolucion_id INT NOT NULL,
  producto_id INT NULL,
  cantidad DECIMAL(18,6) NULL,
  precio DECIMAL(18,6) NULL,
  importe DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS mermas (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  fecha DATETIME NULL,
  pos_venta_id BIGINT NULL,
  producto_id INT NULL,
  cantidad DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS tokens_pos (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  token VARCHAR(100) NULL,
  fecha_alta DATETIME NULL,
  usado TINYINT(1) NOT NULL DEFAULT 0,
  fecha_uso DATETIME NULL
);

CREATE TABLE IF NOT EXISTS entregas_venta (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  venta_id BIGINT NULL,
  tipo_venta INT NULL,
  cliente_id INT NULL,
  trasporte_id INT NULL,
  vendedor_id INT NULL,
  fecha_compromiso DATE NULL,
  fecha_entrega DATETIME NULL,
  estatus INT NULL
);

CREATE TABLE IF NOT EXISTS entrega_venta_partidas (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  entrega_id INT NOT NULL,
  producto_id INT NULL,
  cantidad DECIMAL(18,6) NULL,
  entregado DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS pos_cortes (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  caja_id INT NULL,
  fecha DATETIME NULL,
  operador_id INT NULL,
  aprobador_id INT NULL,
  estatus INT NULL,
  cuadrado TINYINT(1) NOT NULL DEFAULT 0,
  tickets INT NULL,
  total_venta DECIMAL(18,6) NULL,
  updated DATETIME NULL
);

CREATE TABLE IF NOT EXISTS pos_corte_detalle (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  corte_id INT NOT NULL,
  formapago INT NULL,
  contado_operador DECIMAL(18,6) NULL,
  contado_aprobador DECIMAL(18,6) NULL,
  calculado DECIMAL(18,6) NULL,
  retirado DECIMAL(18,6) NULL,
  faltante DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS pos_corte_movimientos (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  corte_id INT NOT NULL,
  monto DECIMAL(18,6) NULL,
  tipo INT NULL,
  operacion_id BIGINT NULL,
  updated DATETIME NULL
);

CREATE TABLE IF NOT EXISTS caja_movimientos (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  caja_id INT NULL,
  corte_id INT NULL,
  fecha DATETIME NULL,
  tipo INT NULL,
  razon INT NULL,
  movimiento DECIMAL(18,6) NULL,
  saldo_anterior DECIMAL(18,6) NULL,
  saldo_nuevo DECIMAL(18,6) NULL,
  comentario VARCHAR(500) NULL,
  user_id INT NULL,
  updated DATETIME NULL
);

CREATE TABLE IF NOT EXISTS area_mesas (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(100) NULL,
  sucursal_id INT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS mesas_pos (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(100) NULL,
  libre TINYINT(1) NOT NULL DEFAULT 1,
  capacidad INT NULL,
  area_id INT NULL,
  mesero_id INT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS meseros (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(150) NULL,
  codigo VARCHAR(50) NULL,
  user_id INT NULL,
  sucursal_id INT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS servicio_mesas (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  mesa_id INT NULL,
  fecha_inicio DATETIME NULL,
  fecha_fin DATETIME NULL,
  mesero_id INT NULL,
  comensales INT NULL,
  pos_ventas_id BIGINT NULL,
  estatus INT NULL
);

CREATE TABLE IF NOT EXISTS trasportes (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(150) NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1,
  idEmpresa INT NULL,
  tipo INT NULL,
  necesita_inspeccion TINYINT(1) NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS fletes (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdEmpresa INT NULL,
  clave VARCHAR(50) NULL,
  descripcion VARCHAR(250) NULL,
  precio DECIMAL(18,6) NULL,
  zona_id INT NULL,
  producto_id INT NULL
);

CREATE TABLE IF NOT EXISTS visitas_campo (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  cliente_id INT NULL,
  vendedor_id INT NULL,
  fecha DATETIME NULL,
  tipo INT NULL
);

CREATE TABLE IF NOT EXISTS faltantes_vendedor (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  vendedor_id INT NULL,
  fecha DATETIME NULL,
  tipo INT NULL,
  monto DECIMAL(18,6) NULL,
  saldo DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS historico_precios (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  producto_id INT NULL,
  lista_precio_id INT NULL,
  fecha DATETIME NULL,
  precio_anterior DECIMAL(18,6) NULL,
  precio_nuevo DECIMAL(18,6) NULL,
  usuario_id INT NULL,
  tipo_operacion INT NULL
);

CREATE TABLE IF NOT EXISTS cotizaciones (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  folio VARCHAR(50) NULL,
  receptor_id INT NULL,
  tipo_receptor INT NULL,
  fecha_creacion DATETIME NULL,
  fecha_estimada DATETIME NULL,
  fecha_entrega DATETIME NULL,
  fecha_vigencia DATETIME NULL,
  referencia VARCHAR(250) NULL,
  idMoneda INT NULL,
  tipoCambio DECIMAL(18,6) NULL,
  sucursal_id INT NULL,
  estatus INT NULL,
  vendedor_id INT NULL,
  descuentoManual DECIMAL(18,6) NULL,
  descuentoPoliticas DECIMAL(18,6) NULL,
  subtotal DECIMAL(18,6) NULL,
  retenciones DECIMAL(18,6) NULL,
  traslados DECIMAL(18,6) NULL,
  total DECIMAL(18,6) NULL,
  comentarios VARCHAR(500) NULL,
  idDocReferencia INT NULL,
  tipoReferencia INT NULL
);

CREATE TABLE IF NOT EXISTS cotizacion_partidas (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  cotizacion_id INT NOT NULL,
  producto_id INT NULL,
  codigo VARCHAR(50) NULL,
  descripcion VARCHAR(500) NULL,
  cantidad DECIMAL(18,6) NULL,
  precio DECIMAL(18,6) NULL,
  importe DECIMAL(18,6) NULL,
  descuentoManual DECIMAL(18,6) NULL,
  descuentoPoliticas DECIMAL(18,6) NULL,
  unidad_id INT NULL,
  claveProdServ VARCHAR(20) NULL,
  objeto_impuestos INT NULL
);

-- Orders and shop services are inserted without a company and searched by the session's one.
CREATE TABLE IF NOT EXISTS ordenes_servicio (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idEmpresa INT NOT NULL DEFAULT 1,
  folio VARCHAR(50) NULL,
  fecha_captura DATETIME NULL,
  fecha_cierre DATETIME NULL,
  estatus INT NULL,
  sucursal_id INT NULL,
  cliente_id INT NULL,
  contacto_id INT NULL,
  vendedor_id INT NULL,
  comentarios VARCHAR(500) NULL,
  subtotal DECIMAL(18,6) NULL,
  total DECIMAL(18,6) NULL,
  comision DECIMAL(18,6) NULL,
  facturada TINYINT(1) NOT NULL DEFAULT 0,
  idDocReferencia INT NULL,
  tipoReferencia INT NULL
);

CREATE TABLE IF NOT EXISTS ordenes_servicio_partidas (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  produccion_id INT NULL,
  orden_servicio_id INT NULL,
  producto_id INT NULL,
  descripcion VARCHAR(500) NULL,
  cantidad DECIMAL(18,6) NULL,
  precio DECIMAL(18,6) NULL,
  comision DECIMAL(18,6) NULL,
  total DECIMAL(18,6) NULL,
  fecha_captura DATETIME NULL,
  fecha_estimada DATETIME NULL,
  fecha_entrega DATETIME NULL,
  estatus INT NULL,
  colaborador_id INT NULL
);

CREATE TABLE IF NOT EXISTS marcas_vehiculo (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(100) NULL,
  empresa_id INT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS modelos_vehiculo (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(100) NULL,
  marca_id INT NULL,
  empresa_id INT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tipo_servicio_vehiculo (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  clave VARCHAR(50) NULL,
  nombre VARCHAR(150) NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS cliente_vehiculos (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  cliente_id INT NULL,
  contacto_id INT NULL,
  placas VARCHAR(20) NULL,
  motor VARCHAR(50) NULL,
  color VARCHAR(50) NULL,
  marca_id INT NULL,
  modelo_id INT NULL,
  anio INT NULL,
  kilometraje INT NULL,
  comentarios VARCHAR(500) NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS servicios_vehiculo (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idEmpresa INT NOT NULL DEFAULT 1,
  folio VARCHAR(50) NULL,
  fecha_captura DATETIME NULL,
  fecha_inicio DATETIME NULL,
  fecha_fin DATETIME NULL,
  fecha_entrega DATETIME NULL,
  estatus INT NULL,
  sucursal_id INT NULL,
  cliente_id INT NULL,
  contacto_id INT NULL,
  vehiculo_id INT NULL,
  kilometraje INT NULL,
  comentarios VARCHAR(500) NULL,
  subtotal DECIMAL(18,6) NULL,
  descuento DECIMAL(18,6) NULL,
  impuestos DECIMAL(18,6) NULL,
  total DECIMAL(18,6) NULL,
  vendedor_id INT NULL,
  comision DECIMAL(18,6) NULL,
  tipoServicio_id INT NULL,
  idCfd INT NULL,
  idMoneda INT NULL
);

CREATE TABLE IF NOT EXISTS servicio_vehiculo_partidas (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  vehiculo_servicio_id INT NOT NULL,
  producto_id INT NULL,
  descripcion VARCHAR(500) NULL,
  tipo INT NULL,
  cantidad DECIMAL(18,6) NULL,
  precio DECIMAL(18,6) NULL,
  descuento DECIMAL(18,6) NULL,
  impuestos DECIMAL(18,6) NULL,
  importe DECIMAL(18,6) NULL,
  remisionado INT NULL
);

CREATE TABLE IF NOT EXISTS arrendamientos (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(150) NULL,
  cliente_id INT NULL,
  fecha_inicio DATE NULL,
  fecha_inicio_facturacion DATE NULL,
  fecha_fin DATE NULL,
  moneda_base_id INT NULL,
  moneda_facturacion_id INT NULL,
  predio_id INT NULL,
  recurrencia_facturacion INT NULL,
  importe_base_facturacion DECIMAL(18,6) NULL,
  producto_id INT NULL,
  metodo_pago INT NULL,
  forma_pago INT NULL,
  comentarios VARCHAR(500) NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS arrendamiento_extras (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  arrendamiento_id INT NOT NULL,
  moneda_id INT NULL,
  moneda_facturacion_id INT NULL,
  importe DECIMAL(18,6) NULL,
  producto_id INT NULL,
  comentarios VARCHAR(500) NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS incrementos_arrendamiento (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  arrendamiento_id INT NOT NULL,
  fecha DATETIME NULL,
  incremento DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS prefacturas_arrendamiento (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  arrendamiento_id INT NULL,
  fecha DATETIME NULL,
  predio_id INT NULL,
  cliente_id INT NULL,
  data TEXT NULL,
  estatus INT NULL,
  cfd_id INT NULL
);

CREATE TABLE IF NOT EXISTS operaciones_interempresa (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  empresa_id INT NOT NULL,
  empresa_destino_id INT NOT NULL,
  tipo_operacion INT NOT NULL,
  tipo_limite INT NULL,
  limite DECIMAL(18,6) NULL
);

-- The scheduled rows are written without a type and read back as TRASPASO_POS (1).
CREATE TABLE IF NOT EXISTS operaciones_interempresa_rt (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  empresa_id INT NOT NULL,
  empresa_destino_id INT NOT NULL,
  tipo_operacion INT NOT NULL DEFAULT 1,
  tipo_limite INT NULL,
  limite DECIMAL(18,6) NULL,
  fecha DATETIME NULL,
  fechaInicial DATETIME NULL,
  fechaFinal DATETIME NULL,
  usuario_id INT NULL,
  ejecutado TINYINT(1) NOT NULL DEFAULT 0
);

-- The cash boxes (core-empresa.sql) also record when the POS last changed them.
ALTER TABLE cajas ADD COLUMN IF NOT EXISTS updated DATETIME NULL;

-- Payment methods of the SAT catalogue as the POS and the invoices read them
-- (comprobantesFiscales MetodoDePagoDAOImp).
CREATE TABLE IF NOT EXISTS tblmetododepago (
  idMetodoDePago INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  clave VARCHAR(10) NULL,
  MetodoDePago VARCHAR(255) NULL,
  Activo INT NULL DEFAULT 1,
  version INT NULL DEFAULT 2,
  compuesto TINYINT(1) NOT NULL DEFAULT 0,
  aplicaPos TINYINT(1) NOT NULL DEFAULT 0,
  ordenPos INT NULL,
  iconoPOS VARCHAR(255) NULL,
  labelPos VARCHAR(255) NULL
);

-- Multiple payments of a customer and the status of their payment receipt (PagosMultiplesDAOImp).
CREATE TABLE IF NOT EXISTS tblPagosMultiples (
  idPagosMultiples INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdEmpresa INT NOT NULL,
  IdCliente INT NULL,
  Fecha DATE NULL,
  Monto DECIMAL(18,6) NULL,
  idPoliza INT NULL,
  idHistorialBancaElectronica INT NULL,
  idEstatusDocumentoPago INT NULL,
  idCfdPago INT NOT NULL DEFAULT 0,
  idMonedaPago INT NULL,
  idRegimenFiscalEmisor INT NULL,
  idSucursal INT NULL,
  idMetodoDePago INT NULL,
  tipoPagoMultiple INT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

-- Vehicle models belong to a company only through their brand (marcas_vehiculo.empresa_id); a
-- column of the same name here makes the brand-with-models query ambiguous.
ALTER TABLE modelos_vehiculo DROP COLUMN IF EXISTS empresa_id;

-- Seller groups (catalog of the sellers screen).
CREATE TABLE IF NOT EXISTS tblgrupovendedor (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(150) NULL,
  empresa_id INT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

-- Orders and shipments (Pedido2DAOImp, PedidoPartidaDAOImp, RemisionDAOImp, RemisionConceptoDAOImp):
-- an order references the invoice or shipment it became (idDocReferencia, tipoReferencia), a
-- shipment the invoice that billed it (idCfdFacturada).
CREATE TABLE IF NOT EXISTS tblPedido2 (
  idPedido INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  folio VARCHAR(50) NULL,
  idCliente INT NULL,
  cliente VARCHAR(255) NULL,
  idEstatus INT NULL,
  comentarios TEXT NULL,
  fecha DATETIME NULL,
  referencia VARCHAR(255) NULL,
  subtotal DECIMAL(18,6) NULL,
  retenciones DECIMAL(18,6) NULL,
  traslados DECIMAL(18,6) NULL,
  total DECIMAL(18,6) NULL,
  fechaEstimada DATETIME NULL,
  descuentoManual DECIMAL(18,6) NULL,
  descuentoPoliticas DECIMAL(18,6) NULL,
  idMoneda INT NULL,
  tipoCambio DECIMAL(18,6) NULL,
  idEmpresa INT NULL,
  idSucursal INT NULL,
  vendedor_id INT NULL,
  vendedor_titular_id INT NULL,
  incluirImpuestos TINYINT(1) NOT NULL DEFAULT 0,
  facturada TINYINT(1) NOT NULL DEFAULT 0,
  idDocReferencia INT NULL,
  tipoReferencia INT NULL,
  fecha_surtido DATE NULL,
  fecha_entrega DATE NULL,
  produccion_id INT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);
CREATE TABLE IF NOT EXISTS tblpedido2_partida (
  IdPartida INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idPedido INT NOT NULL,
  idProducto INT NULL,
  codigo VARCHAR(100) NULL,
  descripcion TEXT NULL,
  cantidadSurtida DECIMAL(18,6) NULL,
  cantidadOriginal DECIMAL(18,6) NULL,
  cantidadPendiente DECIMAL(18,6) NULL,
  importe DECIMAL(18,6) NULL,
  precio DECIMAL(18,6) NULL,
  idUnidadMedida INT NULL,
  descuentoManual DECIMAL(18,6) NULL,
  descuentoPoliticas DECIMAL(18,6) NULL,
  produccion_id INT NULL
);
CREATE TABLE IF NOT EXISTS tblRemision2 (
  idRemision INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  folio VARCHAR(50) NULL,
  idCliente INT NULL,
  cliente VARCHAR(255) NULL,
  idEstatus INT NULL,
  comentarios TEXT NULL,
  fecha DATETIME NULL,
  referencia VARCHAR(255) NULL,
  subtotal DECIMAL(18,6) NULL,
  retenciones DECIMAL(18,6) NULL,
  traslados DECIMAL(18,6) NULL,
  total DECIMAL(18,6) NULL,
  fechaEntrega DATETIME NULL,
  descuentoManual DECIMAL(18,6) NULL,
  descuentoPoliticas DECIMAL(18,6) NULL,
  idMoneda INT NULL,
  tipoCambio DECIMAL(18,6) NULL,
  idEmpresa INT NULL,
  idSucursal INT NULL,
  idDireccionEntrega INT NULL,
  idOperador INT NULL,
  idTrasporte INT NULL,
  vendedor_id INT NULL,
  vendedor_titular_id INT NULL,
  facturada TINYINT(1) NOT NULL DEFAULT 0,
  idCfdFacturada INT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);
CREATE TABLE IF NOT EXISTS tblremision2_partida (
  IdPartida INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idRemision INT NOT NULL,
  idProducto INT NULL,
  codigo VARCHAR(100) NULL,
  descripcion TEXT NULL,
  cantidad DECIMAL(18,6) NULL,
  importe DECIMAL(18,6) NULL,
  precio DECIMAL(18,6) NULL,
  idUnidadMedida INT NULL,
  descuentoManual DECIMAL(18,6) NULL,
  descuentoPoliticas DECIMAL(18,6) NULL
);
