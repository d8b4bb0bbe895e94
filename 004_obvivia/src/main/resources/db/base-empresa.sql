-- Company database, tables of the base domain (company settings, catalogues, contacts, banks,
-- policies, sellers, reports, inbox messages and attachments, approvals, certificates). Written from
-- the SQL of the DAOs that use them; the login tables are in core-empresa.sql, series and folios at the end.

CREATE TABLE IF NOT EXISTS tblpolitica (
  idPolitica INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(255) NULL,
  idTipoPolitica INT NULL,
  idTipoDisparador INT NULL,
  vigencia DATETIME NULL,
  disparador DECIMAL(18,6) NULL,
  valor DECIMAL(18,6) NULL,
  valor2 INT NULL,
  idTipoAcumulador INT NULL,
  activo TINYINT(1) NULL,
  suspendido TINYINT(1) NULL
);

CREATE TABLE IF NOT EXISTS tblpoliticagrupoAsignacion (
  idPoliticaGrupo INT NULL,
  idTipoEntidad INT NULL,
  idTipoDestino INT NULL,
  idPadre INT NULL,
  idEntidad INT NULL
);

CREATE TABLE IF NOT EXISTS tblMoneda (
  idMoneda INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  moneda VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL,
  sufijo VARCHAR(255) NULL,
  decimales INT NULL,
  simbolo VARCHAR(255) NULL,
  variacion DECIMAL(18,6) NULL,
  Activo INT NULL
);

CREATE TABLE IF NOT EXISTS tblReporteAgregados (
  Id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdEmpresa INT NULL,
  IdComprobante INT NULL,
  NombreCampo VARCHAR(255) NULL,
  TipoDato VARCHAR(255) NULL,
  Valor VARCHAR(255) NULL,
  idReporte INT NULL
);

CREATE TABLE IF NOT EXISTS auditoria_procesos (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  identificador VARCHAR(255) NULL,
  tipo_proceso INT NULL,
  tipo_documento INT NULL,
  folio VARCHAR(255) NULL,
  fecha DATETIME NULL,
  documento_id INT NULL,
  estatus VARCHAR(255) NULL,
  usuario_id INT NULL,
  idEmpresa INT NULL
);

CREATE TABLE IF NOT EXISTS tblBanco (
  IdBanco INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Clave VARCHAR(255) NULL,
  Nombre VARCHAR(255) NULL,
  Descripcion VARCHAR(255) NULL,
  rfc VARCHAR(255) NULL,
  razonSocial VARCHAR(255) NULL,
  idBancaElectronica INT NULL
);

CREATE TABLE IF NOT EXISTS tblcecoban (
  clave VARCHAR(255) NULL,
  codigo VARCHAR(255) NULL,
  nombre VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblcontacto (
  idContacto INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  id INT NULL,
  tipo INT NULL,
  nombre VARCHAR(255) NULL,
  ApellidoPaterno VARCHAR(255) NULL,
  ApellidoMaterno VARCHAR(255) NULL,
  Departamento VARCHAR(255) NULL,
  Telefono VARCHAR(255) NULL,
  Celular VARCHAR(255) NULL,
  EmailTrabajo VARCHAR(255) NULL,
  EmailPersonal VARCHAR(255) NULL,
  IdEmpresa INT NULL
);

CREATE TABLE IF NOT EXISTS tblPais (
  idPais INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  pais VARCHAR(255) NULL,
  codigoPais VARCHAR(255) NULL,
  activo TINYINT(1) NULL
);

CREATE TABLE IF NOT EXISTS tblconfigimpuestoempresa (
  idEmpresa INT NULL,
  idImpuesto INT NULL,
  idCuentaContableA INT NULL,
  idCuentaContableAP INT NULL,
  c VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblimpuesto (
  IdImpuesto INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  descripcion VARCHAR(255) NULL,
  impuesto VARCHAR(255) NULL,
  tasa DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS reporte_relaciones (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idReporte INT NULL,
  idComprobante INT NULL,
  idEmpresa INT NULL,
  idPadre INT NULL,
  idTipoPadre INT NULL,
  prioridad INT NULL
);

CREATE TABLE IF NOT EXISTS tblReporte (
  IdReporte INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdComprobante INT NULL,
  Reporte VARCHAR(255) NULL,
  Imagen VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL,
  Activo TINYINT(1) NULL
);

CREATE TABLE IF NOT EXISTS tblConfiguracionUsuario (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  parametro VARCHAR(255) NULL,
  valor VARCHAR(255) NULL,
  idTipoCaptura INT NULL,
  opciones VARCHAR(255) NULL,
  idModulo INT NULL,
  interno TINYINT(1) NULL,
  label VARCHAR(255) NULL,
  idUsuario INT NULL,
  activo TINYINT(1) NULL
);

CREATE TABLE IF NOT EXISTS tblestado (
  IdEstado INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  activo TINYINT(1) NULL,
  idPais INT NULL,
  estado VARCHAR(255) NULL,
  codigoEstado VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblMunicipio (
  idMunicipio INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idEstado INT NULL,
  idPais INT NULL,
  municipio VARCHAR(255) NULL,
  codigoMunicipio VARCHAR(255) NULL,
  activo TINYINT(1) NULL
);

CREATE TABLE IF NOT EXISTS tblEsquemaFactor (
  tipo INT NULL,
  valor DECIMAL(18,6) NULL,
  idEsquema INT NULL,
  disparador DECIMAL(18,6) NULL,
  tipoRecurrencia INT NULL,
  otraRecurrencia INT NULL
);

CREATE TABLE IF NOT EXISTS tblZonaV (
  idZona INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL,
  activo TINYINT(1) NULL
);

CREATE TABLE IF NOT EXISTS tblTipoVendedor (
  idTipo INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(255) NULL,
  idEsquema INT NULL,
  activo TINYINT(1) NULL
);

CREATE TABLE IF NOT EXISTS tblComision (
  idComision INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idVendedor INT NULL,
  idEsquema INT NULL,
  idProducto INT NULL,
  idCliente INT NULL,
  comisionCalculada DECIMAL(18,6) NULL,
  comisionPagada DECIMAL(18,6) NULL,
  pagada TINYINT(1) NULL,
  idVenta BIGINT NULL,
  fechaVenta DATETIME NULL,
  fechaPago DATETIME NULL,
  fechaCobro DATETIME NULL,
  folioVenta VARCHAR(255) NULL,
  tipoVenta INT NULL,
  inclusionPago INT NULL,
  tipoComision INT NULL
);

CREATE TABLE IF NOT EXISTS tblEsquemaComision (
  idEsquema INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(255) NULL,
  tipo INT NULL,
  baseComision INT NULL,
  escalonado TINYINT(1) NULL,
  periodicidadPago INT NULL,
  inclusionPago INT NULL,
  activo TINYINT(1) NULL
);

CREATE TABLE IF NOT EXISTS tblEsquemaComisionDetalle (
  idDetalle INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idEsquema INT NULL,
  idEntidad INT NULL,
  tipoEntidad INT NULL,
  comisionBase DECIMAL(18,6) NULL,
  comisionPromo DECIMAL(18,6) NULL,
  comisionBaseVC DECIMAL(18,6) NULL,
  comisionPromoVC DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS formatos_impresion (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  tipo INT NULL,
  descripcion VARCHAR(255) NULL,
  formato TEXT NULL,
  activo TINYINT(1) NULL,
  idEmpresa INT NULL
);

CREATE TABLE IF NOT EXISTS tblEmpresaReporte (
  IdEmpresaReporte INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdEmpresa INT NULL,
  IdComprobante INT NULL,
  IdReporte INT NULL,
  idRegimen INT NULL,
  Activo TINYINT(1) NULL,
  Encabezado VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblComprobante (
  IdComprobante INT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS tblEmpresaComprobante (
  IdComprobante INT NULL
);

CREATE TABLE IF NOT EXISTS tblpoliticagrupoDetalle (
  idPoliticaGrupo INT NULL,
  idTipoOrigen INT NULL,
  idPadre INT NULL
);

CREATE TABLE IF NOT EXISTS tblPoliticaGrupo (
  idPoliticaGrupo INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idTipoPoliticaGrupo INT NULL,
  nombre VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL,
  idTipoAcumulador INT NULL,
  activo TINYINT(1) NULL,
  th VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblRegimenFiscal (
  idRegimen INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL,
  personaFisica TINYINT(1) NULL,
  personaMoral TINYINT(1) NULL,
  version VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblRegimenEmpresa (
  idRegimen INT NULL,
  idImpuestoTPF INT NULL,
  idImpuestoRPF INT NULL,
  idImpuestoTPM INT NULL,
  idImpuestoRPM INT NULL,
  idEmpresa INT NULL
);

CREATE TABLE IF NOT EXISTS tblEmpresaParametros (
  IdEmpresaParametros INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdEmpresa INT NULL,
  Logotipo VARCHAR(255) NULL,
  TamanoLetra VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblInboxEmail (
  asunto VARCHAR(255) NULL,
  contenido TEXT NULL,
  fecha DATETIME NULL,
  direccionOrigen VARCHAR(255) NULL,
  direccionDestino VARCHAR(255) NULL,
  procesado TINYINT(1) NULL,
  leido TINYINT(1) NULL,
  activo TINYINT(1) NULL,
  idEmail INT NULL,
  idEmpresa INT NULL
);

CREATE TABLE IF NOT EXISTS tblInboxFacturable (
  idMensaje INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  prioridad INT NULL,
  asunto VARCHAR(255) NULL,
  mensaje TEXT NULL,
  fecha DATETIME NULL,
  leido TINYINT(1) NULL,
  usuario_id INT NULL,
  tipo INT NULL,
  operation_type INT NULL,
  scene_id INT NULL,
  entity_id BIGINT NULL,
  idEmpresa INT NULL,
  activo INT NULL
);

CREATE TABLE IF NOT EXISTS tblEmailAttachments (
  idAttach INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(255) NULL,
  observaciones TEXT NULL,
  rutaArchivo VARCHAR(255) NULL,
  procesado TINYINT(1) NULL,
  idEmail INT NULL
);

CREATE TABLE IF NOT EXISTS approval_schemas (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  implementator_id INT NULL,
  nodes VARCHAR(255) NULL,
  implementator VARCHAR(255) NULL,
  created_by INT NULL,
  updated_by INT NULL,
  created_date DATETIME NULL,
  updated_date DATETIME NULL,
  activo INT NULL
);

CREATE TABLE IF NOT EXISTS approval_instances (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  schema_id INT NULL,
  current_level INT NULL,
  entity_id BIGINT NULL,
  entity_type INT NULL,
  status INT NULL,
  created_by INT NULL,
  updated_by INT NULL,
  created_date DATETIME NULL,
  updated_date DATETIME NULL
);

CREATE TABLE IF NOT EXISTS tblCertificado (
  IdCertificado INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdEmpresa INT NULL,
  CertificadoDigital VARCHAR(255) NULL,
  ClavePublica VARCHAR(255) NULL,
  ClavePrivada VARCHAR(255) NULL,
  noCertificado VARCHAR(255) NULL,
  Activo INT NULL,
  cancelacionGenerado TINYINT(1) NULL,
  fechaInicial DATETIME NULL,
  fechaFinal DATETIME NULL,
  tipo INT NULL
);


CREATE TABLE IF NOT EXISTS tblFolio (
  IdFolio INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdEmpresa INT NOT NULL,
  Serie VARCHAR(25) NOT NULL,
  IdTipoFolio INT NOT NULL,
  idRegimen INT NULL,
  ilimitado TINYINT(1) NOT NULL DEFAULT 1,
  idTipoReinicio INT NOT NULL DEFAULT 5,
  idFormatoFolio INT NOT NULL DEFAULT 3,
  mascaraFolio VARCHAR(50) NULL,
  idSucursal INT NOT NULL DEFAULT 0,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS FolioControl (
  IdFolioControl INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdEmpresa INT NOT NULL,
  Serie VARCHAR(25) NOT NULL,
  FolioActual INT NOT NULL DEFAULT 1,
  idFolio INT NOT NULL,
  anio INT NULL,
  mes INT NULL,
  semana INT NULL,
  dia INT NULL
);

CREATE TABLE IF NOT EXISTS tblAlertaFolio (
  IdAlerta INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdFolio INT NOT NULL,
  IdTipoAlerta INT NOT NULL,
  Parametro INT NULL
);

-- Background jobs (reports, fiscal-year close, balance recalculation) with their parameters and
-- output file, as ReporteAsincronoDAOImp tracks them and the inbox downloads them.
CREATE TABLE IF NOT EXISTS tblReportesAsincronos (
  uuid VARCHAR(36) NOT NULL PRIMARY KEY,
  fecha DATETIME NULL,
  idEmpresa INT NULL,
  idReporte INT NULL,
  parametros TEXT NULL,
  idEstatus INT NULL,
  archivoSalida VARCHAR(255) NULL
);

-- Custom reports of the report builder (ReporteDaoImp, ReporteColumnaDaoImp): each report with its
-- templates, its default columns, and the columns each user chose.
CREATE TABLE IF NOT EXISTS reportes (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(150) NOT NULL,
  formato_pdf VARCHAR(255) NULL,
  formato_xls VARCHAR(255) NULL,
  archivo_nombre VARCHAR(150) NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS reporte_columnas (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  reporte_id INT NOT NULL,
  sqlc TEXT NULL,
  java VARCHAR(150) NULL,
  encabezado VARCHAR(150) NULL,
  orden INT NOT NULL DEFAULT 0,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS reporte_personalizacion (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  reporte_id INT NOT NULL,
  reporte_columna_id INT NOT NULL,
  usuario_id INT NOT NULL,
  orden INT NOT NULL DEFAULT 0
);
