-- The head office of the company, the administrator's access to it and the administrators'
-- role with every permission.
INSERT IGNORE INTO tblSucursal (IdSucursal, IdEmpresa, Sucursal, Calle, numExterior, codigoPostal, Colonia,
  idPais, idEstado, idMunicipio, matriz, idAlmacen, activo)
VALUES (1, 1, 'Matriz', 'Av. Constitución', '100', '64000', 'Centro', 1, 19, 1, 1, 1, 1);

-- tipo 1 = branch.
INSERT INTO accesos_logicos (usuario_id, tipo, entidad_id)
SELECT 1, 1, 1 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM accesos_logicos WHERE usuario_id = 1 AND tipo = 1 AND entidad_id = 1);

INSERT IGNORE INTO roles (id, nombre, activo) VALUES (1, 'Administrador', 1);

INSERT INTO roles_usuario (usuario_id, rol_id)
SELECT 1, 1 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM roles_usuario WHERE usuario_id = 1 AND rol_id = 1);

INSERT INTO permisos_rol (rol_id, permiso)
SELECT 1, '*' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permisos_rol WHERE rol_id = 1 AND permiso = '*');

-- The process that runs the queued asynchronous tasks (ScheduleRegister, AsyncGenericJob), every
-- 60 seconds; tipo_disparador 2 = simple interval in seconds.
INSERT INTO procesos_asincronos (nombre, clase, tipo_disparador, disparador, activo)
SELECT 'AsyncTaskProcess', 'com.obvivia.facturable.scheduler.jobs.core.AsyncGenericJob', 2, '60', 1 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM procesos_asincronos WHERE nombre = 'AsyncTaskProcess');
