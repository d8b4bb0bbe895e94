-- Administration database, tables of the base domain (catalogues, SAT key catalogue, products and
-- sales, folios per module, portal and external users, incidents, messages, processes). Written from
-- the SQL of the DAOs that use them; the login tables are in core-admin.sql.

CREATE TABLE IF NOT EXISTS tblUsuarioSeguridad (
  idUsuario INT NULL,
  idModulo INT NULL,
  idEmpresa INT NULL,
  permisos VARCHAR(255) NULL,
  activo INT NULL
);

CREATE TABLE IF NOT EXISTS tblMoneda (
  idMoneda INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Moneda VARCHAR(255) NULL,
  Descripcion VARCHAR(255) NULL,
  Sufijo VARCHAR(255) NULL,
  Simbolo VARCHAR(255) NULL,
  decimales INT NULL,
  variacion DECIMAL(18,6) NULL,
  Activo INT NULL
);

CREATE TABLE IF NOT EXISTS tblEmailInbox (
  email VARCHAR(255) NULL,
  password VARCHAR(255) NULL,
  activo7 TINYINT(1) NULL,
  idEmpresa INT NULL,
  idSucursal INT NULL,
  idInbox INT NULL,
  activo INT NULL
);

CREATE TABLE IF NOT EXISTS tblPerfilSeguridad (
  idPerfil INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idModulo INT NULL,
  permisos VARCHAR(255) NULL,
  activo INT NULL
);

CREATE TABLE IF NOT EXISTS tblEmpresaReporte (
  IdEmpresaReporte INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdComprobante INT NULL,
  Encabezado VARCHAR(255) NULL,
  IdEsquema INT NULL,
  IdRegimen INT NULL,
  versionCFDI VARCHAR(255) NULL,
  version INT NULL
);

CREATE TABLE IF NOT EXISTS tblfolio (
  idFolio INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  id INT NOT NULL,
  idEmpresa INT NULL,
  idModulo INT NOT NULL,
  tipo INT NOT NULL,
  idVentaProductos INT NULL,
  consumidos INT NOT NULL DEFAULT 0,
  originales INT NOT NULL DEFAULT 0,
  fechaInicioConsumo DATETIME NULL,
  fechaFinConsumo DATETIME NULL,
  vencido TINYINT(1) NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS tblEmpresaAviso (
  IdEmpresa INT NULL,
  Aviso1 TINYINT(1) NULL,
  Aviso2 TINYINT(1) NULL,
  Aviso3 TINYINT(1) NULL,
  IdModulo INT NULL,
  IdTipoUnidadProducto INT NULL
);

CREATE TABLE IF NOT EXISTS tblIncoterm (
  idIncoterm INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  incoterm VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblConsumoStorage (
  idCliente INT NULL,
  consumo VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblVenta (
  idVenta INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idCliente INT NULL,
  Fecha DATETIME NULL,
  Activo INT NULL
);

CREATE TABLE IF NOT EXISTS tblPermisosModelo (
  IdPermiso INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  access_level VARCHAR(255) NULL,
  IdPerfil INT NULL,
  Activo INT NULL,
  idPermisoModelo INT NULL
);

CREATE TABLE IF NOT EXISTS tblPais (
  idPais INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  pais VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblPermiso2 (
  IdPermiso INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(255) NULL,
  activo INT NULL
);

CREATE TABLE IF NOT EXISTS tblauditoriapolizas (
  idCliente INT NULL,
  idEmpresa INT NULL,
  idCfd INT NULL,
  tipoFiltroImportacion VARCHAR(255) NULL,
  tipoUsuarioValidador VARCHAR(255) NULL,
  serializados TEXT NULL
);
-- the serialized comprobantes of an automatic póliza (AuditoriaPolizaDAOImp) run past 255 characters
ALTER TABLE tblauditoriapolizas MODIFY serializados TEXT NULL;

CREATE TABLE IF NOT EXISTS tblMunicipio (
  idMunicipio INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idEstado INT NULL,
  idPais INT NULL,
  municipio VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblcodigopostal (
  idCodigoPostal INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  codigoPostal VARCHAR(255) NULL,
  estado VARCHAR(255) NULL,
  municipio VARCHAR(255) NULL,
  localidad VARCHAR(255) NULL,
  Activo INT NULL
);

CREATE TABLE IF NOT EXISTS tblcolonia (
  idColonia INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(255) NULL,
  codigoPostal VARCHAR(255) NULL,
  codigo VARCHAR(255) NULL,
  activo TINYINT(1) NULL
);

CREATE TABLE IF NOT EXISTS tblmoduloproducto (
  idProducto INT NULL,
  idModulo INT NULL,
  activo INT NULL
);

CREATE TABLE IF NOT EXISTS tblventaproductos (
  IdVentaProductos INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idProducto INT NULL,
  IdVenta INT NULL,
  Precio DECIMAL(18,6) NULL,
  facturado TINYINT(1) NULL,
  activo TINYINT(1) NULL
);

CREATE TABLE IF NOT EXISTS tblproducto (
  idProducto INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  tipo INT NULL,
  codigo VARCHAR(255) NULL,
  nombre VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL,
  precio DECIMAL(18,6) NULL,
  idTipoUnidadProducto INT NULL,
  cantidad INT NULL,
  PaqueteScripts VARCHAR(255) NULL,
  activo TINYINT(1) NULL
);

CREATE TABLE IF NOT EXISTS tblParcheDB (
  idParche INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  archivo VARCHAR(255) NULL,
  tipo INT NULL,
  version VARCHAR(255) NULL,
  tipoParche INT NULL,
  archivoRollback VARCHAR(255) NULL,
  activo INT NULL
);

CREATE TABLE IF NOT EXISTS tblParcheDBCliente (
  idParche INT NULL,
  idCliente INT NULL,
  estatus INT NULL,
  logEjecucion VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblFraccionArancelaria (
  idFraccionArancelaria INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  fraccionArancelaria VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL,
  criterio VARCHAR(255) NULL,
  unidad VARCHAR(255) NULL,
  imp VARCHAR(255) NULL,
  exp VARCHAR(255) NULL,
  fiVigencia DATE NULL,
  ffVigencia DATE NULL
);

CREATE TABLE IF NOT EXISTS tblDbCreacion (
  idCliente INT NULL,
  fecha VARCHAR(255) NULL,
  tipo INT NULL,
  idEmpresa INT NULL,
  idCreacion INT NULL,
  idDespacho INT NULL,
  procesada TINYINT(1) NULL
);

CREATE TABLE IF NOT EXISTS tblTipoUsuario (
  idTipoUsuario INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  TipoUsuario VARCHAR(255) NULL,
  Activo INT NULL
);

CREATE TABLE IF NOT EXISTS tblUnidadSAT (
  codigo VARCHAR(255) NULL,
  unidad VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblcertificadossat (
  noCertificado VARCHAR(255) NULL,
  fechaInicialCertificado VARCHAR(255) NULL,
  fechaFinalCertificado VARCHAR(255) NULL,
  rfc VARCHAR(255) NULL,
  estadoCertificado VARCHAR(255) NULL,
  validezObligaciones INT NULL
);

CREATE TABLE IF NOT EXISTS tblMensaje (
  idMensaje INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Remitente VARCHAR(255) NULL,
  Destinatario VARCHAR(255) NULL,
  Asunto VARCHAR(255) NULL,
  Mensaje TEXT NULL,
  Fecha VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS empresa_externa_portal (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(255) NULL,
  rfc VARCHAR(255) NULL,
  email VARCHAR(255) NULL,
  telefono VARCHAR(255) NULL,
  celular VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblTipoUnidadProducto (
  idTipoUnidadProducto INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Nombre VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblUsuarioEmpresa (
  IdUsuarioEmpresa INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdUsuario INT NULL,
  IdEmpresa INT NULL
);

CREATE TABLE IF NOT EXISTS tbltipoproducto (
  idProducto INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  tipo INT NULL
);

CREATE TABLE IF NOT EXISTS tblComprobante (
  idComprobante INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idTipoDeComprobante INT NULL,
  idTipoUsuario INT NULL,
  Comprobante VARCHAR(255) NULL,
  activo TINYINT(1) NULL
);

CREATE TABLE IF NOT EXISTS tblcsclaveprodservCP (
  clave VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL,
  materialPeligroso INT NULL,
  activo TINYINT(1) NULL
);

CREATE TABLE IF NOT EXISTS tblcsclaveprodservclase (
  idClase INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idGrupo INT NULL,
  idDivision INT NULL,
  idTipo INT NULL,
  clave VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblcsclaveprodserv (
  clave VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL,
  idTipo INT NULL,
  idDivision INT NULL,
  idGrupo INT NULL,
  idClase INT NULL,
  activo TINYINT(1) NULL
);

CREATE TABLE IF NOT EXISTS tblcsclaveprodservtipo (
  idTipo INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  clave VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblcsclaveprodservdivision (
  idDivision INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idTipo INT NULL,
  clave VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblcsclaveMaterialPeligroso (
  clave VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL,
  activo TINYINT(1) NULL
);

CREATE TABLE IF NOT EXISTS tblcsclaveprodservgrupo (
  idGrupo INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idDivision INT NULL,
  idTipo INT NULL,
  clave VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblUsuarioExtraRenta (
  idUsuarioExtra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idCliente INT NULL,
  fechaFinal DATETIME NULL,
  tipo INT NULL,
  cantidad INT NULL,
  activo TINYINT(1) NULL,
  vencida TINYINT(1) NULL
);

CREATE TABLE IF NOT EXISTS tblPaquetePAC (
  idPaquete INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  enUso TINYINT(1) NULL,
  FechaActivacion DATETIME NULL,
  FechaVencimiento DATETIME NULL,
  Paquete VARCHAR(255) NULL,
  Timbres INT NULL,
  TimbresRestantes INT NULL,
  TimbresUsados INT NULL,
  Vigente TINYINT(1) NULL,
  idPac INT NULL,
  Activo INT NULL
);

CREATE TABLE IF NOT EXISTS tblMunicipioSat (
  idMunicipio INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idEstado INT NULL,
  idPais INT NULL,
  municipio VARCHAR(255) NULL,
  codigoMunicipio VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblestadosat (
  idEstado INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  codigoEstado VARCHAR(255) NULL,
  idPais INT NULL,
  estado VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblincidencia (
  idIncidencia INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idEstatus INT NULL,
  idUsuario INT NULL,
  fechaCreacion DATETIME NULL,
  idOrigen INT NULL,
  idDestino INT NULL,
  tipoIncidencia INT NULL,
  asunto VARCHAR(255) NULL,
  nombreOrigen VARCHAR(255) NULL,
  nombreDestino VARCHAR(255) NULL,
  numComNuevosOrigen INT NULL,
  numComNuevosDestino INT NULL,
  i VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tbllogacceso (
  idUsuario INT NULL,
  idEmpresa INT NULL,
  tipoAcceso VARCHAR(255) NULL,
  fecha DATETIME NULL,
  ip VARCHAR(255) NULL,
  pcTokenUUID VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblPaisSat (
  idPais INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  codigoPais VARCHAR(255) NULL,
  pais VARCHAR(255) NULL,
  regexRIT VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tbllocalidad (
  idLocalidad INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  localidad VARCHAR(255) NULL,
  estado VARCHAR(255) NULL,
  descripcion VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS portal_empresa_usuario (
  empresa_id VARCHAR(255) NULL,
  usuario_id VARCHAR(255) NULL,
  tipo_local INT NULL,
  local_id INT NULL
);

CREATE TABLE IF NOT EXISTS tblDistribuidor (
  IdDistribuidor INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  RFC VARCHAR(255) NULL,
  RazonSocial VARCHAR(255) NULL,
  Calle VARCHAR(255) NULL,
  numExterior VARCHAR(255) NULL,
  numInterior VARCHAR(255) NULL,
  CodigoPostal VARCHAR(255) NULL,
  Colonia VARCHAR(255) NULL,
  Localidad VARCHAR(255) NULL,
  Referencia VARCHAR(255) NULL,
  Telefono1 VARCHAR(255) NULL,
  Telefono2 VARCHAR(255) NULL,
  Email VARCHAR(255) NULL,
  idMunicipio INT NULL,
  idEstado INT NULL,
  idPais INT NULL,
  IdEmpresa INT NULL
);

CREATE TABLE IF NOT EXISTS tblMensajeCliente (
  idCliente INT NULL,
  idMensaje INT NULL,
  Estatus VARCHAR(255) NULL,
  FechaLectura VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblfoliosaprobadossat (
  AnoAprobacion VARCHAR(255) NULL,
  FolioFinal INT NULL,
  FolioInicial INT NULL,
  NoAprobacion VARCHAR(255) NULL,
  Serie VARCHAR(255) NULL,
  RFC VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblPermisoUsuario (
  idUsuario INT NULL,
  IdPermiso INT NULL,
  access_level VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblCodigoPais (
  idPais INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  codigo VARCHAR(255) NULL,
  pais VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblUsuarioExterno (
  idEmpresa INT NULL,
  usuario VARCHAR(255) NULL,
  password VARCHAR(255) NULL,
  activo INT NULL
);

CREATE TABLE IF NOT EXISTS tblincidenciadetalle (
  idIncidenciaDetalle INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idIncidencia INT NULL,
  comentario VARCHAR(255) NULL,
  idUsuario INT NULL,
  fechaCreacion DATETIME NULL,
  leidoOrigen TINYINT(1) NULL,
  leidoDestino TINYINT(1) NULL,
  tipoComentario INT NULL,
  origen TINYINT(1) NULL
);

CREATE TABLE IF NOT EXISTS tblPerfilUsuario (
  IdPerfil INT NULL,
  nombre VARCHAR(255) NULL,
  activo INT NULL
);

CREATE TABLE IF NOT EXISTS tblEstado (
  idEstado INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idPais INT NULL,
  estado VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblProcesoExterno (
  idTipoProceso INT NULL,
  idEstatusProceso INT NULL,
  idUsuario INT NULL,
  fechaCreacion DATETIME NULL,
  fechaInicioProceso DATETIME NULL,
  fechaFinProceso DATETIME NULL,
  parametros VARCHAR(255) NULL,
  resultado VARCHAR(255) NULL,
  idCliente INT NULL,
  idEmpresa INT NULL,
  programacion VARCHAR(255) NULL,
  idProceso INT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS tblempresadescargasat (
  idEmpresaDescargaSat INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idEmpresa INT NULL,
  idEstatus INT NULL,
  fechaRegistro DATETIME NULL,
  mesDescarga INT NULL,
  anioDescarga INT NULL,
  fechaInicio DATETIME NULL,
  fechaCompletado DATETIME NULL,
  resultado VARCHAR(255) NULL
);

-- Users the client bought (UsuarioDAOImp.tieneUsuariosDisponibles).
ALTER TABLE tblCliente ADD COLUMN IF NOT EXISTS NumeroUsuarios INT NOT NULL DEFAULT 0;

-- Addendas the invoices can carry (AddendaDAOImp): name and template.
CREATE TABLE IF NOT EXISTS tblAddenda (
  idAddenda INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(150) NULL,
  plantilla TEXT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

-- The SAT incoterm catalogue (c_INCOTERM), offered by the foreign-trade invoice (IncotermDAOImp).
INSERT IGNORE INTO tblIncoterm (idIncoterm, incoterm, descripcion) VALUES
(1, 'CFR', 'Coste y flete'), (2, 'CIF', 'Coste, seguro y flete'), (3, 'CPT', 'Transporte pagado hasta'),
(4, 'CIP', 'Transporte y seguro pagados hasta'), (5, 'DAP', 'Entregada en lugar'), (6, 'DDP', 'Entregada derechos pagados'),
(7, 'EXW', 'En fábrica'), (8, 'FAS', 'Franco al costado del buque'), (9, 'FCA', 'Franco transportista'),
(10, 'FOB', 'Franco a bordo'), (11, 'DPU', 'Entregada en lugar descargada');
