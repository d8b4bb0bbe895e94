-- Company database: invoice series (folios), their counters per restart period and alerts.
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
