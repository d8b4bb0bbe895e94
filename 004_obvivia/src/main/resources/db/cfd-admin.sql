-- Administration database, tables of the comprobantesFiscales engine: the log of the stamps made
-- for each company (LogTimbradoDAOImpl).
CREATE TABLE IF NOT EXISTS tblLogTimbrado (
  idLogTimbrado INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  fecha DATETIME NULL,
  statusPAC INT NULL,
  idPAC INT NULL,
  idEmpresa INT NULL,
  idTipoOperacion INT NULL,
  idMetodoEntrada INT NULL
);
