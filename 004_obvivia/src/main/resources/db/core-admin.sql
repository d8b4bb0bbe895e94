-- Administration database (FACTURABLE_CONFIG db.name): users, companies, the connection
-- parameters of each client's company database, module assignments, module rentals and the DOF
-- exchange rates. Written from the SQL of the DAOs that the login uses.
CREATE TABLE IF NOT EXISTS tblCliente (
  IdCliente INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  RFC VARCHAR(13) NULL,
  RazonSocial VARCHAR(250) NULL,
  Calle VARCHAR(150) NULL,
  numExterior VARCHAR(30) NULL,
  numInterior VARCHAR(30) NULL,
  CodigoPostal VARCHAR(10) NULL,
  Colonia VARCHAR(150) NULL,
  Localidad VARCHAR(150) NULL,
  Referencia VARCHAR(250) NULL,
  Telefono1 VARCHAR(30) NULL,
  Telefono2 VARCHAR(30) NULL,
  Email VARCHAR(150) NULL,
  idMunicipio INT NULL,
  IdPais INT NULL,
  IdEstado INT NULL,
  IdDistribuidor INT NULL,
  fecha_alta DATETIME NULL
);

CREATE TABLE IF NOT EXISTS tblUsuario (
  idUsuario INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdTipoUsuario INT NOT NULL,
  Nombre VARCHAR(150) NULL,
  Usuario VARCHAR(150) NOT NULL,
  Password VARCHAR(150) NOT NULL,
  ResetPassword TINYINT(1) NOT NULL DEFAULT 0,
  Activo TINYINT(1) NOT NULL DEFAULT 1,
  IdPadre INT NULL,
  tipoPadre INT NOT NULL DEFAULT 1,
  clave VARCHAR(10) NULL,
  version TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblEmpresa (
  IdEmpresa INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idCliente INT NOT NULL,
  RFC VARCHAR(13) NOT NULL,
  RazonSocial VARCHAR(250) NULL,
  Calle VARCHAR(150) NULL,
  numExterior VARCHAR(30) NULL,
  numInterior VARCHAR(30) NULL,
  CodigoPostal VARCHAR(10) NULL,
  Colonia VARCHAR(150) NULL,
  codigoColonia VARCHAR(10) NULL,
  Localidad VARCHAR(150) NULL,
  Referencia VARCHAR(250) NULL,
  Telefono1 VARCHAR(30) NULL,
  Telefono2 VARCHAR(30) NULL,
  Email VARCHAR(150) NULL,
  idMunicipio INT NULL,
  idEstado INT NULL,
  idPais INT NULL,
  CuentaBancaria1 VARCHAR(30) NULL,
  CuentaBancaria2 VARCHAR(30) NULL,
  NombreComercial VARCHAR(250) NULL,
  PrimerLogin INT NOT NULL DEFAULT 0,
  IdEsquema INT NULL,
  fechaAceptacion DATETIME NULL,
  fechaManifiesto DATETIME NULL,
  aceptoContrato TINYINT(1) NOT NULL DEFAULT 0,
  curp VARCHAR(18) NULL,
  activadaFacturable TINYINT(1) NOT NULL DEFAULT 1,
  sncf TINYINT(1) NOT NULL DEFAULT 0,
  siec VARCHAR(50) NULL,
  registroPatronal VARCHAR(20) NULL
);

CREATE TABLE IF NOT EXISTS tbldespacho (
  idDespacho INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idCliente INT NULL,
  RFC VARCHAR(13) NULL,
  RazonSocial VARCHAR(250) NULL
);

CREATE TABLE IF NOT EXISTS tblempresadespacho (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idEmpresa INT NOT NULL,
  idDespacho INT NOT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1,
  estatus INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS tblParametrosConexion (
  IdParametrosConexion INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Servidor VARCHAR(150) NULL,
  Contexto VARCHAR(150) NULL,
  FolderCliente VARCHAR(250) NULL,
  DbDireccion VARCHAR(150) NOT NULL,
  dbNombreRemoto VARCHAR(64) NOT NULL,
  dbUsuarioRemoto VARCHAR(64) NOT NULL,
  dbPasswordRemoto VARCHAR(150) NOT NULL,
  idCliente INT NOT NULL
);

CREATE TABLE IF NOT EXISTS tblModulo2 (
  idModulo INT NOT NULL PRIMARY KEY,
  Nombre VARCHAR(100) NOT NULL,
  Descripcion VARCHAR(250) NULL
);

-- Modules assigned to a company (tipo 1) or an accountant's office; shown only while a
-- rental of the module (tblRenta) is in force.
CREATE TABLE IF NOT EXISTS tblModuloEmpresa (
  id INT NOT NULL,
  IdModulo INT NOT NULL,
  IdUsuario INT NULL,
  tipo INT NOT NULL,
  idEmpresa INT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblRenta (
  idRenta INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  tipo INT NOT NULL,
  id INT NOT NULL,
  idModulo INT NOT NULL,
  idTipoUnidadProducto INT NOT NULL,
  idUsuario INT NULL,
  FechaInicial DATETIME NULL,
  FechaFinal DATETIME NOT NULL,
  UltimoLogin DATETIME NULL,
  vencida TINYINT(1) NOT NULL DEFAULT 0
);

-- US dollar rate published in the DOF, per publication date (DofBLImp).
CREATE TABLE IF NOT EXISTS tipo_cambio_dof (
  fecha DATE NOT NULL PRIMARY KEY,
  tipo_cambio DECIMAL(12,6) NOT NULL
);
