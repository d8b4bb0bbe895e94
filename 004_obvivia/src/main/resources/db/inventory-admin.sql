-- Administration database, inventory-domain table: the SAT list of taxpayers with certificates
-- (LCI) that supplier validation reads. Written from the SQL of the DAO that uses it.

CREATE TABLE IF NOT EXISTS tbllci (
  rfc VARCHAR(255) NULL,
  idTipoLCI INT NULL
);
