-- Company database: accounting (chart of accounts, journal entries, fiscal years, balances, SAT exports,
-- financial reports, cost centres and business units), payroll (employees, concepts, receipts, IMSS),
-- treasury (payment accounts, cheques, bank reconciliation, electronic banking) and the coexsa
-- projects and budgets. Written from the SQL of the DAOs of those packages.

CREATE TABLE IF NOT EXISTS presupuesto_consumo (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  proyecto_id INT NULL,
  centro_costo_id INT NULL,
  cfd_id INT NULL,
  fecha DATETIME NULL,
  monto DECIMAL(18,6) NULL,
  pagado DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS proyecto_partida (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  proyecto_id INT NULL,
  producto_id INT NULL,
  descripcion VARCHAR(255) NULL,
  cantidad DECIMAL(18,6) NULL,
  unidad_id INT NULL,
  precio DECIMAL(18,6) NULL,
  importe DECIMAL(18,6) NULL,
  impuesto DECIMAL(18,6) NULL,
  tipo INT NULL
);

CREATE TABLE IF NOT EXISTS proyecto_partida_avance (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  fecha DATETIME NULL,
  partida_id INT NULL,
  anterior DECIMAL(18,6) NULL,
  avance DECIMAL(18,6) NULL,
  pendiente VARCHAR(255) NULL,
  cfd_id INT NULL
);

CREATE TABLE IF NOT EXISTS proyecto_presupuesto (
  proyecto_id INT NULL,
  centro_costo_id INT NULL,
  presupuesto DECIMAL(18,6) NULL,
  ejecutado DECIMAL(18,6) NULL,
  tipo INT NULL,
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS proyectos (
  nombre VARCHAR(255) NULL,
  fecha_inicio DATETIME NULL,
  estatus INT NULL,
  descripcion VARCHAR(255) NULL,
  cliente_id INT NULL,
  subtotal DECIMAL(18,6) NULL,
  impuestos DECIMAL(18,6) NULL,
  total DECIMAL(18,6) NULL,
  unidad_negocio_id INT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1,
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS tblafectacion (
  idAfectacion INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idNomina INT NULL,
  idConceptoNOM INT NULL,
  idTipoAfectacion INT NULL,
  importe DECIMAL(18,6) NULL,
  gravado DECIMAL(18,6) NULL,
  excento DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS tblAjusteSalarioIMSS (
  idAsegurado INT NULL,
  sdInicial DECIMAL(18,6) NULL,
  sdiInicial DECIMAL(18,6) NULL,
  sdNuevo DECIMAL(18,6) NULL,
  sdiNuevo DECIMAL(18,6) NULL,
  fecha DATETIME NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1,
  idAjuste INT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS tblArchivoRepositorio (
  activo TINYINT(1) NOT NULL DEFAULT 1,
  idTipoArchivo INT NULL,
  idEjercicio INT NULL,
  mes INT NULL,
  idUsuario INT NULL,
  fecha DATETIME NULL,
  nombre VARCHAR(255) NULL,
  archivo VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL,
  idEmpresa INT NULL,
  legacy TINYINT(1) NULL,
  idArchivo INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  size DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS tblAsegurado (
  idPatron INT NULL,
  idEmpleado INT NULL,
  idAsegurado INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  nss VARCHAR(255) NULL,
  salarioDiario DECIMAL(18,6) NULL,
  sdi DECIMAL(18,6) NULL,
  fechaAlta DATETIME NULL,
  fechaBaja DATETIME NULL,
  infonavit TINYINT(1) NULL,
  factorDescuento DECIMAL(18,6) NULL,
  noCredito VARCHAR(255) NULL,
  idTipoPago INT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblbancaelectronicaempresa (
  idBancaElectronicaEmpresa INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idCuentaPago INT NULL,
  idBancaElectronica INT NULL
);

CREATE TABLE IF NOT EXISTS tblbancaelectronicaproveedor (
  idBancaElectronicaEmpresa INT NULL,
  idProveedor INT NULL,
  idBancaElectronicaProveedor INT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS tblcalculo (
  idCalculo INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  expression VARCHAR(255) NULL,
  nombre VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1,
  idTipoCalculo INT NULL,
  sistema TINYINT(1) NULL,
  identificador VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblCentroCosto (
  idCentro INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  claveCC VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL,
  idCentroPadre INT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1,
  idUnidad INT NULL,
  idEmpresa INT NULL
);

CREATE TABLE IF NOT EXISTS tblCentroTrabajo (
  IdCentroTrabajo INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdPatron INT NULL,
  Nombre VARCHAR(255) NULL,
  Calle VARCHAR(255) NULL,
  NumExterior VARCHAR(255) NULL,
  NumInterior VARCHAR(255) NULL,
  CodigoPostal VARCHAR(255) NULL,
  Colonia VARCHAR(255) NULL,
  Localidad VARCHAR(255) NULL,
  Referencia VARCHAR(255) NULL,
  Telefono1 VARCHAR(255) NULL,
  Telefono2 VARCHAR(255) NULL,
  Email VARCHAR(255) NULL,
  IdMunicipio INT NULL,
  IdEstado INT NULL,
  IdPais INT NULL,
  idEmpresa INT NULL,
  Activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblcfdotropago (
  idCfdComplemento INT NULL,
  tipoOtroPago VARCHAR(255) NULL,
  clave VARCHAR(255) NULL,
  concepto VARCHAR(255) NULL,
  importe DECIMAL(18,6) NULL,
  subsidioCausado DECIMAL(18,6) NULL,
  saldoAFavor DECIMAL(18,6) NULL,
  anio INT NULL,
  remanenteSaldoFavor DECIMAL(18,6) NULL,
  idCfdOtroPago INT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS tblcfdproveedorCC (
  idCfd INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idCentro INT NULL,
  idProyecto INT NULL,
  claveProdServ VARCHAR(255) NULL,
  porcentaje DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS tblcfdUN (
  idUnidad INT NULL,
  idCfd INT NULL,
  idProducto INT NULL,
  porcentaje DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS tblChequePoliza (
  idBanco INT NULL,
  idMovimiento INT NULL,
  idChequePoliza INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  noCheque VARCHAR(255) NULL,
  ctaOrigen VARCHAR(255) NULL,
  fecha DATETIME NULL,
  importe DECIMAL(18,6) NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1,
  beneficiario VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblChequePolizaExportacionSat (
  idExportacion INT NULL,
  idChequePoliza INT NULL,
  noCheque VARCHAR(255) NULL,
  ctaOrigen VARCHAR(255) NULL,
  fecha DATETIME NULL,
  importe DECIMAL(18,6) NULL,
  beneficiario VARCHAR(255) NULL,
  idBanco INT NULL,
  claveBanco VARCHAR(255) NULL,
  nombreBanco VARCHAR(255) NULL,
  idMovimiento INT NULL
);

CREATE TABLE IF NOT EXISTS tblClaveDeIva (
  clave VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL,
  clasificacionClaveIva INT NULL,
  origen INT NULL,
  porcentaje DECIMAL(18,6) NULL,
  egresosOErogaciones TINYINT(1) NULL,
  ingresos INT NULL,
  idConceptoContable INT NULL,
  tipoIVA INT NULL,
  idEmpresa INT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1,
  idClaveDeIva INT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS tblclaveSATcentrocosto (
  idCentro INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idProyecto INT NULL,
  claveProdServ VARCHAR(255) NULL,
  porcentaje DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS tblCodigoAgrupadorSAT (
  codigo VARCHAR(255) NULL,
  idCodigoAgrupadorSAT INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  descripcion VARCHAR(255) NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblComprobantePoliza (
  idComprobantePoliza INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idMovimiento INT NULL,
  UUID_CFDI VARCHAR(255) NULL,
  fecha DATETIME NULL,
  importe DECIMAL(18,6) NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblComprobantePolizaExportacionSat (
  idExportacion INT NULL,
  idComprobantePoliza INT NULL,
  idMovimiento INT NULL,
  UUID_CFDI VARCHAR(255) NULL,
  fecha DATETIME NULL,
  importe DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS tblConceptoDeduccion (
  IdConceptoDeduccion INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdTipoDeduccion INT NULL,
  idCuentaContable INT NULL,
  Clave VARCHAR(255) NULL,
  Descripcion VARCHAR(255) NULL,
  idEmpresa INT NULL
);

CREATE TABLE IF NOT EXISTS tblconceptonom (
  idConceptoNOM INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idPerdedSAT INT NULL,
  idCalculo INT NULL,
  clave VARCHAR(255) NULL,
  nombre VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1,
  idTipoAfectacion INT NULL,
  sistema TINYINT(1) NULL
);

CREATE TABLE IF NOT EXISTS tblconceptootropago (
  idConceptoOtroPago INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idEmpresa INT NULL,
  clave VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL,
  idTipoOtroPago INT NULL,
  idCuentaContable INT NULL
);

CREATE TABLE IF NOT EXISTS tblConceptoPercepcion (
  IdConceptoPercepcion INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdTipoPercepcion INT NULL,
  idCuentaContable INT NULL,
  Clave VARCHAR(255) NULL,
  Descripcion VARCHAR(255) NULL,
  idEmpresa INT NULL
);

CREATE TABLE IF NOT EXISTS tblConciliacionBancaria (
  IdConciliacionBancaria INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idCuentaPagoConciliada INT NULL,
  fecha DATETIME NULL,
  usuario VARCHAR(255) NULL,
  anioConciliado INT NULL,
  mesConciliado INT NULL
);

CREATE TABLE IF NOT EXISTS tblconciliacionbancariadetalle (
  IdConciliacionBancariaDetalle INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idConciliacionBancaria INT NULL,
  importe DECIMAL(18,6) NULL,
  fecha DATETIME NULL,
  descripcion VARCHAR(255) NULL,
  observacion VARCHAR(255) NULL,
  estatus INT NULL,
  idReferencia INT NULL,
  idMoneda INT NULL,
  ingreso TINYINT(1) NULL
);

CREATE TABLE IF NOT EXISTS tblconfigbancaelectronicaempresa (
  idBancaElectronicaEmpresa INT NULL,
  parametro VARCHAR(255) NULL,
  valor VARCHAR(255) NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblconfigbancaelectronicaproveedor (
  idBancaElectronicaProveedor INT NULL,
  parametro VARCHAR(255) NULL,
  valor VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblConfiguracionConceptoNOM (
  idConfiguracionConcepto INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idConceptoNOM INT NULL,
  parametro VARCHAR(255) NULL,
  valor VARCHAR(255) NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblConfiguracionEmpleado (
  idConfiguracionEmpleado INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idEmpleado INT NULL,
  parametro VARCHAR(255) NULL,
  valor VARCHAR(255) NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblConfiguracionPatron (
  idConfiguracionPatron INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idTipoConfiguracionPatron INT NULL,
  idPatron INT NULL,
  parametro VARCHAR(255) NULL,
  valor VARCHAR(255) NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblCuentaContable (
  noCuenta VARCHAR(255) NULL,
  nombre VARCHAR(255) NULL,
  idCuenta INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idCuentaPadre INT NULL,
  naturaleza INT NULL,
  idCodigoAgrupadorSAT INT NULL,
  rubro INT NULL,
  nivel INT NULL,
  afectable TINYINT(1) NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1,
  idCatalogoBase INT NULL,
  idEmpresa INT NULL,
  idBanco INT NULL,
  idDeduccion INT NULL,
  idCuentaAnterior INT NULL
);

CREATE TABLE IF NOT EXISTS tblcuentacontableexportacionsat (
  idCuenta INT NULL,
  noCuenta VARCHAR(255) NULL,
  noCuentaPadre VARCHAR(255) NULL,
  nombre VARCHAR(255) NULL,
  naturaleza INT NULL,
  nivel INT NULL,
  codigoAgrupadorSAT VARCHAR(255) NULL,
  rubroContable VARCHAR(255) NULL,
  idEmpresa INT NULL,
  idExportacion INT NULL,
  rfc VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblcuentacontablerelacionada (
  idCuenta INT NULL,
  idEmpresa INT NULL,
  idMoneda INT NULL,
  idSubTipo INT NULL,
  complementaria TINYINT(1) NULL,
  idPadre INT NULL,
  idTipo INT NULL
);

CREATE TABLE IF NOT EXISTS tblCuentaContableSaldo (
  idCUenta INT NULL,
  idEmpresa INT NULL,
  idEjercicio INT NULL,
  mes INT NULL,
  saldoInicial DECIMAL(18,6) NULL,
  saldoFinal DECIMAL(18,6) NULL,
  cargos DECIMAL(18,6) NULL,
  abonos DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS tblcuentacontablesaldoExportacionSat (
  saldoInicial DECIMAL(18,6) NULL,
  saldoFinal DECIMAL(18,6) NULL,
  idCuenta INT NULL,
  idExportacion INT NULL,
  idEmpresa INT NULL,
  noCUenta VARCHAR(255) NULL,
  nombre VARCHAR(255) NULL,
  idEjercicio INT NULL,
  ejercicio INT NULL,
  mes INT NULL,
  nivel INT NULL,
  cargos DECIMAL(18,6) NULL,
  abonos DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS tblCuentaEmpleado (
  idEmpleado INT NULL,
  tipo INT NULL,
  idConcepto INT NULL,
  idCuentaContable INT NULL
);

CREATE TABLE IF NOT EXISTS tblCuentaEspecial (
  idCuenta INT NULL,
  idEmpresa INT NULL,
  nombre VARCHAR(255) NULL,
  tipoCuentaEspecial INT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1,
  idCuentaEspecial INT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS tblcuentaspago (
  idCuentaContable INT NULL,
  idCuentaContableC INT NULL,
  idCuenta INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idBanco INT NULL,
  id INT NULL,
  tipo INT NULL,
  cuentaPago VARCHAR(255) NULL,
  clabe VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1,
  idMoneda INT NULL,
  predeterminado TINYINT(1) NULL,
  saldo DECIMAL(18,6) NULL,
  idSucursal INT NULL,
  saldoEstablecido TINYINT(1) NULL,
  usarChequera TINYINT(1) NULL,
  noCheque VARCHAR(255) NULL,
  idFormato INT NULL,
  folioCheque INT NULL
);

CREATE TABLE IF NOT EXISTS tblCuentasPagoCheque (
  idCheque INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idCuentaPago INT NULL,
  idMovimientoCuenta INT NULL,
  folioCheque INT NULL,
  idEstatus INT NULL,
  idFormato INT NULL,
  razonSocial VARCHAR(255) NULL,
  fecha DATETIME NULL,
  importe DECIMAL(18,6) NULL,
  factura VARCHAR(255) NULL,
  cuenta INT NULL,
  cuentaNombre VARCHAR(255) NULL,
  idChequeSustituido INT NULL,
  idEmpresa INT NULL
);

CREATE TABLE IF NOT EXISTS tblDeduccionAutorizada (
  descripcion VARCHAR(255) NULL,
  idDeduccionAutorizada INT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS tblDeducciones (
  IdDeduccion INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdEmpleado INT NULL,
  IdTipoDeduccion INT NULL,
  Clave VARCHAR(255) NULL,
  Concepto VARCHAR(255) NULL,
  ImporteGravado DECIMAL(18,6) NULL,
  ImporteExento DECIMAL(18,6) NULL,
  idPeriodicidad INT NULL
);

CREATE TABLE IF NOT EXISTS tblDeduccionesAutorizadas (
  descripcion VARCHAR(255) NULL,
  tipoDeduccion INT NULL,
  idIETU INT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1,
  clave VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblDeduccionIETU (
  idDeduccionIETU INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  deduccion VARCHAR(255) NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblDepartamento (
  IdDepartamento INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Nombre VARCHAR(255) NULL,
  Descripcion VARCHAR(255) NULL,
  idEmpresa INT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblDetalleHistoricoReporteFinanciero (
  idHistorico INT NULL,
  dataset INT NULL,
  nivel INT NULL,
  conMovimientos TINYINT(1) NULL,
  descripcion VARCHAR(255) NULL,
  comentario VARCHAR(255) NULL,
  monto DECIMAL(18,6) NULL,
  acumulado DECIMAL(18,6) NULL,
  lineaSimple VARCHAR(255) NULL,
  lineaDoble VARCHAR(255) NULL,
  bold VARCHAR(255) NULL,
  vacio VARCHAR(255) NULL,
  idDetalleHistorico INT NULL
);

CREATE TABLE IF NOT EXISTS tbldetallehistoricoreportefinanciero2 (
  idDetalleHistorico INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idHistorico INT NULL,
  dataset INT NULL,
  nivel INT NULL,
  conMovimientos TINYINT(1) NULL,
  descripcion VARCHAR(255) NULL,
  comentario VARCHAR(255) NULL,
  monto DECIMAL(18,6) NULL,
  acumulado DECIMAL(18,6) NULL,
  lineaSimple VARCHAR(255) NULL,
  lineaDoble VARCHAR(255) NULL,
  bold VARCHAR(255) NULL,
  vacio VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblDetalleReporteFinanciero (
  idCuenta INT NULL,
  idReporteFinanciero INT NULL,
  idDetalle INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idGrupo INT NULL,
  idRubro INT NULL,
  ordenGrupo INT NULL,
  ordenRubro INT NULL,
  ordenCuenta INT NULL,
  operacion INT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblEjercicio (
  Ejercicio INT NULL,
  idEjercicio INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idEmpresa INT NULL,
  mesesActivos VARCHAR(255) NULL DEFAULT '11111111111111111110',
  mesesConsulta VARCHAR(255) NULL DEFAULT '11111111111111111111',
  idEstatus INT NULL,
  idPolizaCierre INT NULL,
  idCuentaCierre INT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblEmpleado (
  Nombre VARCHAR(255) NULL,
  ApellidoPaterno VARCHAR(255) NULL,
  ApellidoMaterno VARCHAR(255) NULL,
  idEmpleado INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idEmpresa INT NULL,
  IdSucursal INT NULL,
  idRiesgoPuesto INT NULL,
  IdPeriodicidad INT NULL,
  IdContrato INT NULL,
  IdRegimen INT NULL,
  IdDepartamento INT NULL,
  IdJornada INT NULL,
  IdCuentaPago INT NULL,
  IdCentroTrabajo INT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1,
  idEstadoServicio INT NULL,
  idPaisServicio INT NULL,
  idRfcPatronOrigen INT NULL,
  idOrigenRecurso INT NULL,
  sindicalizado TINYINT(1) NULL,
  rfc VARCHAR(255) NULL,
  codigo VARCHAR(255) NULL,
  puesto VARCHAR(255) NULL,
  curp VARCHAR(255) NULL,
  calle VARCHAR(255) NULL,
  numExterior VARCHAR(255) NULL,
  numInterior VARCHAR(255) NULL,
  codigoPostal VARCHAR(255) NULL,
  colonia VARCHAR(255) NULL,
  telefono1 VARCHAR(255) NULL,
  telefono2 VARCHAR(255) NULL,
  email VARCHAR(255) NULL,
  IdMunicipio INT NULL,
  fechaNacimiento DATETIME NULL,
  lugarNacimiento VARCHAR(255) NULL,
  IdEstadoNacimiento INT NULL,
  idNominaCatalogo INT NULL,
  FechaInicioRelacionLaboral DATETIME NULL,
  SalarioBase DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS tblempleadoconceptonom (
  idEmpleadoConceptoNOM INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idConceptoNOM INT NULL,
  idEmpleado INT NULL,
  expression VARCHAR(255) NULL,
  th VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblempleadosubcontratante (
  idEmpleado INT NULL,
  idRfcSubcontratante INT NULL,
  porcentajeTiempo DECIMAL(18,6) NULL,
  IdEmpleadoSubcontratante INT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS tblEmpresaConta (
  observaciones VARCHAR(255) NULL,
  fechaConstitucion DATETIME NULL,
  fechaInicio DATETIME NULL,
  idTipoPersona INT NULL,
  idTipoRegimen INT NULL,
  idTipoSociedad INT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1,
  idEmpresa INT NULL
);

CREATE TABLE IF NOT EXISTS tblExportacionSAT (
  idExportacion INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idEjercicio INT NULL,
  mes INT NULL,
  idTipoArchivo INT NULL,
  usuario VARCHAR(255) NULL,
  idEmpresa INT NULL,
  idEstatusExportacion INT NULL,
  fechaModificacion VARCHAR(255) NULL,
  tipoSolicitud INT NULL,
  numOrden VARCHAR(255) NULL,
  fechaCreacion DATETIME NULL,
  numTramite VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblGrupoRubro (
  idGrupoRubro INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  grupo VARCHAR(255) NULL,
  tituloGrupo VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL,
  descripcionParaElTotal VARCHAR(255) NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblHistoricoReporteFinanciero (
  idReporteFinanciero INT NULL,
  idEjercicio INT NULL,
  idEmpresa INT NULL,
  mes INT NULL,
  acumulativo TINYINT(1) NULL,
  vigente TINYINT(1) NULL,
  idHistorico INT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS tblHistoricoReporteFinanciero2 (
  idHistorico INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idReporteFinanciero INT NULL,
  idEjercicio INT NULL,
  mes INT NULL,
  idUnidad INT NULL,
  vigente TINYINT(1) NULL,
  acumulativo TINYINT(1) NULL,
  idEmpresa INT NULL
);

CREATE TABLE IF NOT EXISTS tblHorasExtra (
  IdHorasExtra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdNomina INT NULL,
  Dias INT NULL,
  IdTipoHorasExtra INT NULL,
  HorasExtra INT NULL,
  ImportePagado DECIMAL(18,6) NULL,
  IdIdTipoHorasExtraExtra INT NULL
);

CREATE TABLE IF NOT EXISTS tblIncapacidad (
  idIncapacidad INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idNomina INT NULL,
  idTipoIncapacidad INT NULL,
  diasIncapacidad INT NULL,
  descuento DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS tblIncapacidadIMSS (
  idAsegurado INT NULL,
  tipo INT NULL,
  folio VARCHAR(255) NULL,
  fechaSolicitud DATETIME NULL,
  fechaInicio DATETIME NULL,
  fechaFin DATETIME NULL,
  comentario VARCHAR(255) NULL,
  rutaComprobante VARCHAR(255) NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1,
  idIncapacidad INT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS tblInfoExtraCuentaPago (
  idInfoExtraCuentaPago INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idCuentaPago INT NULL,
  numContrato VARCHAR(255) NULL,
  fechaApertura DATETIME NULL,
  limiteEfectivo DECIMAL(18,6) NULL,
  responsable VARCHAR(255) NULL,
  Activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tbljubpenret (
  idCfdConceptoNomina INT NULL,
  totalUnaExhibicion DECIMAL(18,6) NULL,
  totalParcial DECIMAL(18,6) NULL,
  montoDiario DECIMAL(18,6) NULL,
  ingresoAcumulable VARCHAR(255) NULL,
  ingresoNoAcumulable VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblLogMovimientoEmpleado (
  idLogMovimientoEmpleado INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idEmpleado INT NULL,
  idMovimiento INT NULL,
  usuarioRealizo VARCHAR(255) NULL,
  fecha DATETIME NULL,
  descripcion VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblLogNomina (
  IdLog INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idNomina INT NULL,
  IdAsegurado INT NULL,
  nombreAsegurado VARCHAR(255) NULL,
  Mensaje VARCHAR(255) NULL,
  Fecha DATETIME NULL,
  Tipo INT NULL,
  IdPeriodo INT NULL
);

CREATE TABLE IF NOT EXISTS tblMovimiento (
  idPoliza INT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1,
  idCuenta INT NULL,
  referencia VARCHAR(255) NULL,
  referencia2 VARCHAR(255) NULL,
  tipoDIOT INT NULL,
  cargo DECIMAL(18,6) NULL,
  abono DECIMAL(18,6) NULL,
  idMovimiento INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  noMovimiento INT NULL,
  tipoDeCambio DECIMAL(18,6) NULL,
  idMoneda INT NULL,
  idOrigen INT NULL,
  origenPoliza INT NULL,
  idUnidad INT NULL,
  idCentro INT NULL,
  idProyecto INT NULL,
  fechaCreacion DATETIME NULL
);

CREATE TABLE IF NOT EXISTS tblmovimientoExportacionSat (
  idPoliza INT NULL,
  idMovimiento INT NULL,
  idCuenta INT NULL,
  noMovimiento INT NULL,
  Referencia VARCHAR(255) NULL,
  referencia2 VARCHAR(255) NULL,
  cargo DECIMAL(18,6) NULL,
  abono DECIMAL(18,6) NULL,
  noCuenta VARCHAR(255) NULL,
  nombreCuenta VARCHAR(255) NULL,
  idExportacion INT NULL,
  tipoDeCambio DECIMAL(18,6) NULL,
  idMoneda INT NULL,
  tipoDIOT INT NULL,
  idOrigen INT NULL
);

CREATE TABLE IF NOT EXISTS tblMovimientoIMSS (
  idAsegurado INT NULL,
  folio VARCHAR(255) NULL,
  tipoMovimiento INT NULL,
  fechaRegistro DATETIME NULL,
  fechaSolicitud DATETIME NULL,
  fechaProcesado DATETIME NULL,
  fechaConfirmacion DATETIME NULL,
  estatus INT NULL,
  loteEnvio VARCHAR(255) NULL,
  comentario VARCHAR(255) NULL,
  usuario VARCHAR(255) NULL,
  rutaComprobante VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblnomina (
  idNomina INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idAsegurado INT NULL,
  fechaPago DATETIME NULL,
  idPeriodo INT NULL,
  procesada TINYINT(1) NOT NULL DEFAULT 0,
  idNominaMultiple INT NULL,
  idDocumento INT NULL,
  FechaInicialNomina DATETIME NULL,
  FechaFinalNomina DATETIME NULL
);

CREATE TABLE IF NOT EXISTS tblnominacat (
  idNominaCat INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(255) NULL,
  idPeriodicidad INT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblnominamultiple (
  idNominaMultiple INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idPeriodo INT NULL,
  fecha DATETIME NULL,
  pdfGenerado TINYINT(1) NULL
);

CREATE TABLE IF NOT EXISTS tblobjetoimpuestoconfiguracion (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  objetoImpuesto VARCHAR(255) NULL,
  idCuentaVentaContado INT NULL,
  idCuentaVentaCredito INT NULL,
  idCuentaCompra INT NULL,
  idCuentaDescuentoV INT NULL,
  idCuentaDescuentoC INT NULL,
  idEmpresa INT NULL
);

CREATE TABLE IF NOT EXISTS tblobservacioncuenta (
  idCuenta INT NULL,
  saldoAnterior DECIMAL(18,6) NULL,
  saldoNuevo DECIMAL(18,6) NULL,
  fecha DATETIME NULL,
  observacion VARCHAR(255) NULL,
  usuario VARCHAR(255) NULL,
  idObservacionCuenta INT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS tblotrospagos (
  idOtroPago INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idEmpleado INT NULL,
  idPeriodicidad INT NULL,
  idTipoOtroPago INT NULL,
  clave VARCHAR(255) NULL,
  concepto VARCHAR(255) NULL,
  importe DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS tblPagoIMSS (
  idAsegurado INT NULL,
  fechaRegistro DATETIME NULL,
  fechaAvisoPago DATETIME NULL,
  fechaPago DATETIME NULL,
  fechaVencimiento DATETIME NULL,
  estatus INT NULL,
  rutaComprobante VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblpaqueteconceptonom (
  idPaqueteNOMConcepto INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idConceptoNOM INT NULL,
  idPaqueteNOM INT NULL,
  expression VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblpaquetenom (
  idPaqueteNOM INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  clave VARCHAR(255) NULL,
  nombre VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblPatron (
  idEmpresa INT NULL,
  IdSucursal INT NULL,
  nombre VARCHAR(255) NULL,
  rfc VARCHAR(255) NULL,
  registroPatronal VARCHAR(255) NULL,
  registroEstatal VARCHAR(255) NULL,
  certificadoIDSE VARCHAR(255) NULL,
  llaveIDSE VARCHAR(255) NULL,
  usuarioIDSE VARCHAR(255) NULL,
  claveIDSE VARCHAR(255) NULL,
  clase VARCHAR(255) NULL,
  primaRiesgo VARCHAR(255) NULL,
  fraccion VARCHAR(255) NULL,
  subdelegacion VARCHAR(255) NULL,
  actividad VARCHAR(255) NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1,
  IdRegimenPatron INT NULL,
  IdZona INT NULL,
  idPatron INT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS tblPercepciones (
  IdPercepcion INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdEmpleado INT NULL,
  idPeriodicidad INT NULL,
  IdTipoPercepcion INT NULL,
  Clave VARCHAR(255) NULL,
  Concepto VARCHAR(255) NULL,
  ImporteGravado DECIMAL(18,6) NULL,
  ImporteExento DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS tblperdedsat (
  idPerdedSAT INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idTipoAfectacion INT NULL,
  clave VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL,
  comentario VARCHAR(255) NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblPeriodicidad (
  IdPeriodicidad INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Nombre VARCHAR(255) NULL,
  Descripcion VARCHAR(255) NULL,
  tipoPeriodicidad INT NULL,
  version INT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblperiodoajuste (
  idPeriodoAjuste INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idEmpresa INT NULL,
  mes INT NULL,
  nombre VARCHAR(255) NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblPeriodos (
  idPeriodo INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdPatron INT NULL,
  IdPeriodicidad INT NULL,
  Identificador VARCHAR(255) NULL,
  FechaInicial DATETIME NULL,
  FechaFinal DATETIME NULL,
  FechaPago DATETIME NULL,
  ejercicio INT NULL,
  idNominaCat INT NULL
);

CREATE TABLE IF NOT EXISTS tblPlantillaPoliza (
  clave VARCHAR(255) NULL,
  nombrePlantilla VARCHAR(255) NULL,
  tipoPoliza INT NULL,
  encabezadoDePoliza VARCHAR(255) NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1,
  idPlantilla INT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS tblPoliza (
  idPoliza INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  activo TINYINT(1) NOT NULL DEFAULT 1,
  idEjercicio INT NULL,
  idEmpresa INT NULL,
  idTipoPoliza INT NULL,
  mes INT NULL,
  numero VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL,
  dia INT NULL,
  cargo DECIMAL(18,6) NULL,
  Abono DECIMAL(18,6) NULL,
  observaciones VARCHAR(255) NULL,
  aplicaDIOT TINYINT(1) NULL,
  procesado TINYINT(1) NULL,
  fechaCreacion DATETIME NULL,
  tipoPoliza VARCHAR(10) NULL,
  numeroPoliza VARCHAR(255) NULL,
  fechaModificacion VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblPolizaExportacionSat (
  numero VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL,
  idPoliza INT NULL,
  idExportacion INT NULL,
  idEmpresa INT NULL,
  dia INT NULL,
  mes INT NULL,
  cargo DECIMAL(18,6) NULL,
  abono DECIMAL(18,6) NULL,
  ejercicio INT NULL,
  observaciones VARCHAR(255) NULL,
  tipoPoliza VARCHAR(255) NULL,
  tipoSAT INT NULL
);

CREATE TABLE IF NOT EXISTS tblProductoUnidadNegocio (
  idUnidad INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idProducto INT NULL,
  porcentaje DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS tblproveedorcentrocosto (
  idCentro INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idProveedor INT NULL,
  porcentaje DECIMAL(18,6) NULL,
  idProyecto INT NULL
);

CREATE TABLE IF NOT EXISTS tblRegimenEmpleado (
  IdRegimen INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Clave VARCHAR(255) NULL,
  Descripcion VARCHAR(255) NULL,
  version INT NULL
);

CREATE TABLE IF NOT EXISTS tblRegimenPatron (
  IdRegimenPatron INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Nombre VARCHAR(255) NULL,
  Descripcion VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblregistroinasistencia (
  idRegistroInasistencia INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idEmpleado INT NULL,
  idTipoInasistencia INT NULL,
  fecha DATETIME NULL
);

CREATE TABLE IF NOT EXISTS tblReporteDiotExportacionSAT (
  idExportacion INT NULL,
  idPoliza INT NULL,
  ejercicio INT NULL,
  mes INT NULL,
  dia INT NULL,
  rfc VARCHAR(255) NULL,
  noCuenta VARCHAR(255) NULL,
  referencia VARCHAR(255) NULL,
  referencia2 VARCHAR(255) NULL,
  tipoDIOT INT NULL,
  idEmpresa INT NULL,
  totalIva16 DECIMAL(18,6) NULL,
  totalIva0 DECIMAL(18,6) NULL,
  totalIvaExcento DECIMAL(18,6) NULL,
  totalImportacion DECIMAL(18,6) NULL,
  totalDevolucion DECIMAL(18,6) NULL,
  totalIvaPagado DECIMAL(18,6) NULL,
  totalRetencionIVA DECIMAL(18,6) NULL,
  totalRetencionISR DECIMAL(18,6) NULL,
  totalIvaND DECIMAL(18,6) NULL,
  totalIva8 DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS tblReporteFinanciero (
  idReporteFinanciero INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  activo TINYINT(1) NOT NULL DEFAULT 1,
  idEmpresa INT NULL,
  nombre VARCHAR(255) NULL,
  dobleCol TINYINT(1) NULL,
  valorAbs TINYINT(1) NULL,
  tipoLineaSubTotal INT NULL,
  tipoLineaTotal INT NULL,
  colLayOut VARCHAR(255) NULL,
  idComprobante INT NULL
);

CREATE TABLE IF NOT EXISTS tblReporteFlujosExportacionSat (
  idExportacion INT NULL,
  idPoliza INT NULL,
  idMovimiento INT NULL,
  ejercicio INT NULL,
  mes INT NULL,
  fecha DATETIME NULL,
  descripcion VARCHAR(255) NULL,
  bancoNombre VARCHAR(255) NULL,
  proveedorNombre VARCHAR(255) NULL,
  proveedorCuenta VARCHAR(255) NULL,
  gastoCuenta VARCHAR(255) NULL,
  gastoNombre VARCHAR(255) NULL,
  polizaDiario VARCHAR(255) NULL,
  polizaEgreso VARCHAR(255) NULL,
  subtotal DECIMAL(18,6) NULL,
  iva DECIMAL(18,6) NULL,
  IvaRetencion DECIMAL(18,6) NULL,
  isrRetencion DECIMAL(18,6) NULL,
  referencia VARCHAR(255) NULL,
  idOrigen INT NULL,
  idEmpresa INT NULL,
  orden INT NULL
);

CREATE TABLE IF NOT EXISTS tblRFC (
  idRFC INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idEmpresa INT NULL,
  idTipoRFC INT NULL,
  RFC VARCHAR(255) NULL,
  razonSocial VARCHAR(255) NULL,
  curp VARCHAR(255) NULL,
  calle VARCHAR(255) NULL,
  noExt VARCHAR(255) NULL,
  noInt VARCHAR(255) NULL,
  colonia VARCHAR(255) NULL,
  localidad VARCHAR(255) NULL,
  cp VARCHAR(255) NULL,
  idMunicipio INT NULL,
  email VARCHAR(255) NULL,
  extranjero TINYINT(1) NULL,
  registroFiscal VARCHAR(255) NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblRiesgoPuesto (
  IdRiesgoPuesto INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Clave VARCHAR(255) NULL,
  Descripcion VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblRubroContable (
  descripcion VARCHAR(255) NULL,
  idRubroContable INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  cveRubro VARCHAR(255) NULL,
  rubroGeneral INT NULL,
  grupo VARCHAR(255) NULL,
  clasificacion INT NULL,
  gasto TINYINT(1) NULL,
  tituloGrupo VARCHAR(255) NULL,
  descripcionParaElTotal VARCHAR(255) NULL,
  operacion INT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblsepindem (
  idCfdConceptoNomina INT NULL,
  totalPagado DECIMAL(18,6) NULL,
  numAniosServicio INT NULL,
  ultimoSueldoMensOrd VARCHAR(255) NULL,
  ingresoAcumulable VARCHAR(255) NULL,
  ingresoNoAcumulable VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblSucursalcentrocosto (
  idCentro INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idProyecto INT NULL,
  idSucursal INT NULL,
  porcentaje DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS tblSucursalUnidadNegocio (
  idUnidad INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idSucursal INT NULL,
  porcentaje DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS tblTipoActivoFijo (
  idTipoActivoFijo INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  clave VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL,
  pctDepCont DECIMAL(18,6) NULL,
  pctDedNor DECIMAL(18,6) NULL,
  pctDedInm DECIMAL(18,6) NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblTipoArchivoRepositorio (
  descripcion VARCHAR(255) NULL,
  idTipoArchivo INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblTipoCuentaPago (
  idTipoCuentaPago INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(255) NULL,
  idCuentaContableEsp INT NULL,
  idEmpresa INT NULL,
  Activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblTipoDeduccion (
  IdTipoDeduccion INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Clave VARCHAR(255) NULL,
  Descripcion VARCHAR(255) NULL,
  Comentario VARCHAR(255) NULL,
  version INT NULL
);

CREATE TABLE IF NOT EXISTS tblTipoHorasExtra (
  IdTipoHorasExtra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Nombre VARCHAR(255) NULL,
  Descripcion VARCHAR(255) NULL,
  version INT NULL
);

CREATE TABLE IF NOT EXISTS tblTipoIncapacidad (
  IdTipoIncapacidad INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Clave VARCHAR(255) NULL,
  Descripcion VARCHAR(255) NULL,
  version INT NULL
);

CREATE TABLE IF NOT EXISTS tbltipootropago (
  idTipoOtroPago INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  clave VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL,
  version INT NULL
);

CREATE TABLE IF NOT EXISTS tbltipopercepcion (
  idTipoPercepcion INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  nominaOrdinaria INT NULL,
  clave VARCHAR(255) NULL,
  version INT NULL,
  descripcion VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblTipoPoliza (
  idTipoPoliza INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idEmpresa INT NULL,
  clave VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL,
  tipoSAT INT NULL,
  editable TINYINT(1) NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblTiposContrato (
  IdContrato INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Nombre VARCHAR(255) NULL,
  Descripcion VARCHAR(255) NULL,
  version INT NULL
);

CREATE TABLE IF NOT EXISTS tblTiposJornada (
  IdJornada INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Nombre VARCHAR(255) NULL,
  Descripcion VARCHAR(255) NULL,
  version INT NULL
);

CREATE TABLE IF NOT EXISTS tblTransferenciaPoliza (
  bancoOrigen INT NULL,
  bancoDestino INT NULL,
  idMovimiento INT NULL,
  idTransferenciaPoliza INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ctaOrigen VARCHAR(255) NULL,
  ctaDestino VARCHAR(255) NULL,
  fecha DATETIME NULL,
  importe DECIMAL(18,6) NULL,
  beneficiario VARCHAR(255) NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblTransferenciaPolizaExportacionSat (
  idExportacion INT NULL,
  idTransferenciaPoliza INT NULL,
  idMovimiento INT NULL,
  bancoOrigen INT NULL,
  claveBancoOrigen VARCHAR(255) NULL,
  nombreBancoOrigen VARCHAR(255) NULL,
  bancoDestino INT NULL,
  claveBancoDestino VARCHAR(255) NULL,
  nombreBancoDestino VARCHAR(255) NULL,
  ctaOrigen VARCHAR(255) NULL,
  ctaDestino VARCHAR(255) NULL,
  fecha DATETIME NULL,
  importe DECIMAL(18,6) NULL,
  beneficiario VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblUnidadNCentroCSaldo (
  idEmpresa INT NULL,
  mes INT NULL,
  idCuenta INT NULL,
  idUnidad INT NULL,
  idCentro INT NULL,
  idProyecto INT NULL,
  saldoInicial DECIMAL(18,6) NULL,
  cargos DECIMAL(18,6) NULL,
  abonos DECIMAL(18,6) NULL,
  saldoFinal DECIMAL(18,6) NULL,
  idCuentaMayor INT NULL,
  idEjercicio INT NULL
);

CREATE TABLE IF NOT EXISTS tblUnidadNegocio (
  idUnidad INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  claveUN VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL,
  idUnidadPadre INT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1,
  idEmpresa INT NULL
);

CREATE TABLE IF NOT EXISTS tblZona (
  IdZona INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Nombre VARCHAR(255) NULL,
  Descripcion VARCHAR(255) NULL
);

-- Files written for the bank (electronic banking supplier registrations and payments), as
-- HistorialBancaElectronicaDAOImp writes and lists them.
CREATE TABLE IF NOT EXISTS tblhistorialbancaelectronica (
  idHistorialBancaElectronica INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idBancaElectronicaEmpresa INT NULL,
  idEmpresa INT NULL,
  tipoArchivo INT NULL,
  idUsuario INT NULL,
  directorio VARCHAR(255) NULL,
  archivo VARCHAR(255) NULL,
  fecha DATETIME NULL
);

-- Movements of the company's bank accounts (deposits, payments, transfers between its own
-- accounts), as MovimientoCuentaDAOImp writes and lists them.
CREATE TABLE IF NOT EXISTS tblmovimientocuenta (
  idMovimientoCuenta INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idCuentaPagoOrigen INT NULL,
  idCuentaPagoDestino INT NULL,
  importe DECIMAL(18,6) NULL,
  descripcion VARCHAR(500) NULL,
  tipoCambio DECIMAL(18,6) NULL,
  idMoneda INT NULL,
  observacion VARCHAR(500) NULL,
  fecha DATETIME NULL,
  tipo INT NULL,
  idReferencia INT NULL,
  estatus INT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

-- Validation types of the received CFDIs (TipoValidacion), the filter of the supplier invoices.
CREATE TABLE IF NOT EXISTS tblvalidacion (
  idValidacion INT NOT NULL PRIMARY KEY,
  nombre VARCHAR(100) NULL,
  descripcion VARCHAR(255) NULL
);
INSERT IGNORE INTO tblvalidacion (idValidacion, nombre, descripcion) VALUES
  (1, 'Versión', 'Versión'), (2, 'Estructura', 'Estructura'), (3, 'Certificado', 'Certificado'), (4, 'Sello', 'Sello'),
  (5, 'Sello SAT', 'Sello SAT'), (6, 'Importes', 'Importes'), (7, 'Vigencia SAT', 'Vigencia SAT'), (8, 'LCI', 'LCI'),
  (9, 'RFC', 'RFC'), (10, 'Impuestos desglosables', 'Impuestos desglosables'), (11, 'Importación previa', 'Importación previa'),
  (12, 'Método Pago', 'Método Pago'), (13, 'Validaciones Cfdi V33', 'Validaciones Cfdi V33'), (14, 'Certificado PAC', 'Certificado PAC'),
  (15, 'Validaciones Cfdi V40', 'Validaciones Cfdi V40');

-- Periods (day ranges) of the customer and supplier balance-ageing reports.
CREATE TABLE IF NOT EXISTS tblperiodoantiguedadsaldos (
  idPeriodo INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idEmpresa INT NULL,
  tipoPeriodo INT NULL,
  labelPeriodo VARCHAR(100) NULL,
  rango1 INT NULL,
  rango2 INT NULL
);

-- The financial statements store their rows with the key the insert reads back (generated keys).
ALTER TABLE tblDetalleHistoricoReporteFinanciero MODIFY COLUMN idDetalleHistorico INT NOT NULL AUTO_INCREMENT, ADD PRIMARY KEY IF NOT EXISTS (idDetalleHistorico);

-- The payroll complement of a stamped payroll CFDI and its concepts, disabilities and overtime
-- (comprobantesFiscales CfdNominaComplementoDAOImp, CfdConceptoNominaDAOImp, CfdIncapacidadDAOImp,
-- CfdHorasExtraDAOImp), which the payroll report reads.
CREATE TABLE IF NOT EXISTS tblCfdComplemento (
  IdComplemento INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdCfd INT NULL,
  tipo INT NULL,
  version VARCHAR(10) NULL,
  registroPatronal VARCHAR(50) NULL,
  numEmpleado VARCHAR(50) NULL,
  curp VARCHAR(20) NULL,
  tipoRegimen VARCHAR(10) NULL,
  numSeguridadSocial VARCHAR(20) NULL,
  fechaPago DATE NULL,
  fechaInicialPago DATE NULL,
  fechaFinalPago DATE NULL,
  numDiasPagados DECIMAL(18,6) NULL,
  departamento VARCHAR(100) NULL,
  clabe VARCHAR(20) NULL,
  banco VARCHAR(10) NULL,
  fechaInicialRelLaboral DATE NULL,
  antiguedad VARCHAR(20) NULL,
  puesto VARCHAR(100) NULL,
  tipoContrato VARCHAR(10) NULL,
  tipoJornada VARCHAR(10) NULL,
  periodicidadPago VARCHAR(10) NULL,
  salarioBaseCotApor DECIMAL(18,6) NULL,
  riesgoPuesto INT NULL,
  salarioDiarioIntegrado DECIMAL(18,6) NULL,
  salarioDiario DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS tblCfdConceptoNomina (
  idCfdConceptoNomina INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdComplemento INT NULL,
  IdTipo INT NULL,
  tipo VARCHAR(10) NULL,
  Clave VARCHAR(50) NULL,
  Concepto VARCHAR(255) NULL,
  ImporteGravado DECIMAL(18,6) NULL,
  ImporteExento DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS tblCfdIncapacidad (
  idCfdIncapacidad INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdComplemento INT NULL,
  DiasIncapacidad INT NULL,
  TipoIncapacidad INT NULL,
  Descuento DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS tblCfdHorasExtra (
  idCfdHorasExtra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdComplemento INT NULL,
  dias INT NULL,
  tipoHoras INT NULL,
  horasExtra INT NULL,
  ImportePagado DECIMAL(18,6) NULL
);
