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

-- Addresses no mail goes to, with the bounce that put each there (EmailListaNegraDAOImp; the mail of
-- stamped comprobantes skips them, EmailListaNegraHelper).
CREATE TABLE IF NOT EXISTS emailListaNegra (
  correo VARCHAR(255) NOT NULL PRIMARY KEY,
  error VARCHAR(255) NULL,
  subError VARCHAR(255) NULL
);
