-- Company database (tblParametrosConexion.dbNombreRemoto): what the login reads of it (branches
-- and the user's access to them, settings, cash register, sales person, roles) and the queues
-- of the asynchronous processes scheduler.
CREATE TABLE IF NOT EXISTS tblSucursal (
  IdSucursal INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdEmpresa INT NOT NULL,
  Sucursal VARCHAR(150) NOT NULL,
  Calle VARCHAR(150) NULL,
  numExterior VARCHAR(30) NULL,
  numInterior VARCHAR(30) NULL,
  codigoPostal VARCHAR(10) NULL,
  Colonia VARCHAR(150) NULL,
  Localidad VARCHAR(150) NULL,
  Referencia VARCHAR(250) NULL,
  Telefono1 VARCHAR(30) NULL,
  Telefono2 VARCHAR(30) NULL,
  Email VARCHAR(150) NULL,
  idMunicipio INT NULL,
  idEstado INT NULL,
  idPais INT NULL,
  matriz TINYINT(1) NOT NULL DEFAULT 0,
  idAlmacen INT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS accesos_logicos (
  usuario_id INT NOT NULL,
  tipo INT NOT NULL,
  entidad_id INT NOT NULL
);

CREATE TABLE IF NOT EXISTS tblconfiguracion (
  idConfiguracion INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  parametro VARCHAR(100) NOT NULL,
  valor VARCHAR(500) NULL,
  IdEmpresa INT NOT NULL,
  idTipoCaptura INT NULL,
  opciones VARCHAR(1000) NULL,
  idModulo INT NULL,
  interno TINYINT(1) NOT NULL DEFAULT 0,
  label VARCHAR(250) NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS cajas (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(100) NOT NULL,
  sucursal_id INT NOT NULL,
  saldo DECIMAL(18,4) NOT NULL DEFAULT 0,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS caja_usuarios (
  caja_id INT NOT NULL,
  user_id INT NOT NULL,
  tipo_usuario INT NOT NULL
);

CREATE TABLE IF NOT EXISTS tblvendedor (
  idVendedor INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idEmpresa INT NOT NULL,
  numeroVendedor VARCHAR(30) NULL,
  nombreVendedor VARCHAR(100) NULL,
  APaternoVendedor VARCHAR(100) NULL,
  AMaternoVendedor VARCHAR(100) NULL,
  usuarioId INT NULL,
  reporta_idVendedor INT NULL,
  idTipoVendedor INT NULL,
  idEsquemaComision INT NULL,
  idZona INT NULL,
  grupo_id INT NULL,
  trasporte_id INT NULL,
  trasporte_entrega_id INT NULL,
  sucursal_id INT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS roles (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(100) NOT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS roles_usuario (
  usuario_id INT NOT NULL,
  rol_id INT NOT NULL
);

CREATE TABLE IF NOT EXISTS permisos_rol (
  rol_id INT NOT NULL,
  permiso VARCHAR(100) NOT NULL
);

CREATE TABLE IF NOT EXISTS procesos_asincronos (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(100) NOT NULL,
  clase VARCHAR(250) NOT NULL,
  tipo_disparador INT NOT NULL,
  disparador VARCHAR(100) NOT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tareas_asincronas (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  proceso_id INT NOT NULL,
  clase_tarea VARCHAR(250) NOT NULL,
  metodo_tarea VARCHAR(100) NOT NULL,
  clase_payload VARCHAR(250) NULL,
  payload TEXT NULL,
  status INT NOT NULL,
  fecha_creacion DATETIME NULL,
  fecha_inicio_ejecucion DATETIME NULL,
  fecha_fin_ejecucion DATETIME NULL,
  usuario_id INT NULL,
  empresa_id INT NULL
);

-- Audit trail of the company's writes (AbstractDAO.registraAuditoria, AuditoriaDAOImp).
CREATE TABLE IF NOT EXISTS tblAuditoria (
  idAuditoria INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idUsuario INT NULL,
  idModulo INT NULL,
  idSubmodulo INT NULL,
  accion INT NULL,
  fecha DATETIME NULL,
  llave INT NULL,
  entidad VARCHAR(255) NULL,
  idEmpresa INT NULL
);

-- The company's collaborators (ColaboradorDaoImp), named on service-order lines.
CREATE TABLE IF NOT EXISTS colaboradores (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  codigo VARCHAR(50) NULL,
  apellidoPaterno VARCHAR(255) NULL,
  apellidoMaterno VARCHAR(255) NULL,
  nombre VARCHAR(255) NULL,
  puesto VARCHAR(255) NULL,
  rfc VARCHAR(13) NULL,
  curp VARCHAR(18) NULL,
  calle VARCHAR(200) NULL,
  numExterior VARCHAR(40) NULL,
  numInterior VARCHAR(40) NULL,
  codigoPostal VARCHAR(10) NULL,
  colonia VARCHAR(200) NULL,
  telefono1 VARCHAR(45) NULL,
  telefono2 VARCHAR(45) NULL,
  email VARCHAR(200) NULL,
  IdMunicipio INT NULL,
  fechaNacimiento DATE NULL,
  idUsuario INT NULL,
  idEmpresa INT NULL,
  activo TINYINT NOT NULL DEFAULT 1
);
