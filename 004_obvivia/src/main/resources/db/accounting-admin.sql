-- Administration database: base charts of accounts, payroll parameters and tables (ISR, subsidy,
-- minimum wages) and accounting firms (despachos) with their accountants. Load after core-admin.sql,
-- whose tbldespacho and tblempresadespacho get the further columns the despacho DAOs read.

CREATE TABLE IF NOT EXISTS tblcontadorempresa (
  idEmpresa INT NULL,
  idUsuario INT NULL,
  ejercicios VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS tblCuentaContable (
  idCuenta INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idCuentaPadre INT NULL,
  noCuenta VARCHAR(255) NULL,
  nombre VARCHAR(255) NULL,
  naturaleza INT NULL,
  idCodigoAgrupadorSAT INT NULL,
  rubro INT NULL,
  nivel INT NULL,
  afectable TINYINT(1) NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1,
  idCatalogoBase INT NULL
);

ALTER TABLE tbldespacho ADD COLUMN IF NOT EXISTS idDespacho INT NULL;
ALTER TABLE tbldespacho ADD COLUMN IF NOT EXISTS razonSocial VARCHAR(255) NULL;
ALTER TABLE tbldespacho ADD COLUMN IF NOT EXISTS rfc VARCHAR(255) NULL;
ALTER TABLE tbldespacho ADD COLUMN IF NOT EXISTS email VARCHAR(255) NULL;
ALTER TABLE tbldespacho ADD COLUMN IF NOT EXISTS idCliente INT NULL;
ALTER TABLE tbldespacho ADD COLUMN IF NOT EXISTS nombreComercial VARCHAR(255) NULL;
ALTER TABLE tbldespacho ADD COLUMN IF NOT EXISTS Calle VARCHAR(255) NULL;
ALTER TABLE tbldespacho ADD COLUMN IF NOT EXISTS NumExterior VARCHAR(255) NULL;
ALTER TABLE tbldespacho ADD COLUMN IF NOT EXISTS NumInterior VARCHAR(255) NULL;
ALTER TABLE tbldespacho ADD COLUMN IF NOT EXISTS CodigoPostal VARCHAR(255) NULL;
ALTER TABLE tbldespacho ADD COLUMN IF NOT EXISTS Colonia VARCHAR(255) NULL;
ALTER TABLE tbldespacho ADD COLUMN IF NOT EXISTS Localidad VARCHAR(255) NULL;
ALTER TABLE tbldespacho ADD COLUMN IF NOT EXISTS Referencia VARCHAR(255) NULL;
ALTER TABLE tbldespacho ADD COLUMN IF NOT EXISTS Telefono1 VARCHAR(255) NULL;
ALTER TABLE tbldespacho ADD COLUMN IF NOT EXISTS Telefono2 VARCHAR(255) NULL;
ALTER TABLE tbldespacho ADD COLUMN IF NOT EXISTS IdMunicipio INT NULL;
ALTER TABLE tbldespacho ADD COLUMN IF NOT EXISTS IdEstado INT NULL;
ALTER TABLE tbldespacho ADD COLUMN IF NOT EXISTS IdPais INT NULL;
ALTER TABLE tbldespacho ADD COLUMN IF NOT EXISTS numeroContadores INT NULL;
ALTER TABLE tbldespacho ADD COLUMN IF NOT EXISTS numeroEmpresas INT NULL;
ALTER TABLE tbldespacho ADD COLUMN IF NOT EXISTS activo TINYINT(1) NULL;
-- The despacho DAOs key the company-firm relation by idEmpresaDespacho.
ALTER TABLE tblempresadespacho CHANGE COLUMN IF EXISTS id idEmpresaDespacho INT NOT NULL AUTO_INCREMENT;
ALTER TABLE tblEmpresaDespacho ADD COLUMN IF NOT EXISTS idEmpresaDespacho INT NULL;
ALTER TABLE tblEmpresaDespacho ADD COLUMN IF NOT EXISTS IdEmpresa INT NULL;
ALTER TABLE tblEmpresaDespacho ADD COLUMN IF NOT EXISTS IdDespacho INT NULL;
ALTER TABLE tblEmpresaDespacho ADD COLUMN IF NOT EXISTS IdUsuarioAceptacion INT NULL;
ALTER TABLE tblEmpresaDespacho ADD COLUMN IF NOT EXISTS FechaAceptacion DATETIME NULL;
ALTER TABLE tblEmpresaDespacho ADD COLUMN IF NOT EXISTS ejercicios VARCHAR(255) NULL;
ALTER TABLE tblEmpresaDespacho ADD COLUMN IF NOT EXISTS estatus INT NULL;
ALTER TABLE tblEmpresaDespacho ADD COLUMN IF NOT EXISTS accesaModulosCliente TINYINT(1) NULL;
ALTER TABLE tblEmpresaDespacho ADD COLUMN IF NOT EXISTS activo TINYINT(1) NULL;
ALTER TABLE tblEmpresaDespacho ADD COLUMN IF NOT EXISTS accesaModuloExterno TINYINT(1) NULL;
ALTER TABLE tblEmpresaDespacho ADD COLUMN IF NOT EXISTS accesaRepositorio TINYINT(1) NULL;
CREATE TABLE IF NOT EXISTS tblparametroconfiguracion (
  idParametroConfiguracion INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idTipoConfiguracion INT NULL,
  parametro INT NULL,
  valor VARCHAR(255) NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblsalariominimo (
  idSalarioMinimo INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idZona INT NULL,
  ejercicio INT NULL,
  cantidad DECIMAL(18,6) NULL,
  fechaPublicacion DATE NULL
);

CREATE TABLE IF NOT EXISTS tbltabuladorisr (
  idTabuladorISR INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ejercicio INT NULL,
  idPeriodicidad INT NULL,
  limiteInferior DECIMAL(18,6) NULL,
  limiteSuperior DECIMAL(18,6) NULL,
  cuotaFija DECIMAL(18,6) NULL,
  porcentajeExcedente DECIMAL(18,6) NULL
);

CREATE TABLE IF NOT EXISTS tbltabuladorsubsidio (
  idTabuladorSubsidio INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ejercicio INT NULL,
  idPeriodicidad INT NULL,
  limiteInferior DECIMAL(18,6) NULL,
  limiteSuperior DECIMAL(18,6) NULL,
  subsidio DECIMAL(18,6) NULL
);

