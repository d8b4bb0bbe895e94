-- One client with one company, its connection parameters (company database on this machine),
-- an administrator and an inactive user, the module of invoicing assigned to the company, and
-- the latest DOF rates. No module rental is seeded: rentals are bought, and without one the
-- main window shows no module menu.
INSERT IGNORE INTO tblCliente (IdCliente, RFC, RazonSocial, Email, fecha_alta)
VALUES (1, 'EKU9003173C9', 'CLIENTE LOCAL', 'admin@local.test', NOW());

INSERT IGNORE INTO tblEmpresa (IdEmpresa, idCliente, RFC, RazonSocial, NombreComercial, Calle, numExterior,
  CodigoPostal, Colonia, Email, idPais, idEstado, idMunicipio, PrimerLogin, aceptoContrato, activadaFacturable)
VALUES (1, 1, 'EKU9003173C9', 'EMPRESA LOCAL SA DE CV', 'Empresa Local', 'Av. Constitución', '100',
  '64000', 'Centro', 'admin@local.test', 1, 19, 1, 1, 1, 1);

-- IdTipoUsuario 5 = principal user of the client.
INSERT IGNORE INTO tblUsuario (idUsuario, IdTipoUsuario, Nombre, Usuario, Password, ResetPassword, Activo,
  IdPadre, tipoPadre, version)
VALUES (1, 5, 'Administrador', 'admin@local.test', 'admin123', 0, 1, 1, 1, 1),
       (2, 10, 'Usuario inactivo', 'inactivo@local.test', 'inactivo123', 0, 0, 1, 1, 1);

INSERT IGNORE INTO tblParametrosConexion (IdParametrosConexion, Servidor, Contexto, FolderCliente, DbDireccion,
  dbNombreRemoto, dbUsuarioRemoto, dbPasswordRemoto, idCliente)
VALUES (1, '127.0.0.1', 'facturable', 'cliente00001', '127.0.0.1:3306', 'facturable_empresa', 'app', 'app123', 1);

INSERT IGNORE INTO tblModulo2 (idModulo, Nombre, Descripcion)
VALUES (1, 'Facturación', 'Facturación'), (17, 'Inventarios', 'Inventarios'), (999, 'Base', 'Base'),
       (2, 'Administrador XML', 'Administrador XML'), (3, 'Portal de Clientes', 'Portal de Clientes'), (4, 'Proveedores', 'Proveedores'),
       (5, 'Portal de Proveedores', 'Portal de Proveedores'), (6, 'Cartas Porte', 'Cartas Porte'), (7, 'Nómina', 'Nómina'),
       (8, 'Administrador Facturable', 'Administrador Facturable'), (9, 'Nómina Avanzada', 'Nómina Avanzada'),
       (10, 'Contabilidad', 'Contabilidad'), (11, 'Lector XML', 'Lector XML'), (12, 'Tesorería', 'Tesorería'),
       (13, 'Administración Despacho', 'Administración Despacho'), (14, 'Portal Externo', 'Portal Externo'),
       (15, 'Operaciones Timbrado', 'Operaciones Timbrado'), (16, 'Comercio Exterior', 'Comercio Exterior'),
       (18, 'Descarga XML SAT', 'Descarga XML SAT'), (19, 'Repositorio Contabilidad', 'Repositorio Contabilidad'),
       (20, 'Retenciones e Información de Pagos', 'Retenciones e Información de Pagos'), (21, 'Notas de Crédito', 'Notas de Crédito'),
       (22, 'Remisiones', 'Remisiones'), (23, 'Recibos', 'Recibos'), (24, 'Traslados', 'Traslados'), (25, 'Anticipos', 'Anticipos'),
       (27, 'Factoraje', 'Factoraje'), (28, 'Compras', 'Compras'), (29, 'Punto de Venta', 'Punto de Venta'),
       (30, 'Venta en Campo', 'Venta en Campo'), (31, 'InterEmpresa', 'InterEmpresa'), (32, 'Servicio Automotriz', 'Servicio Automotriz');

-- tipo 1 = the company (client of invoicing).
INSERT INTO tblModuloEmpresa (id, IdModulo, IdUsuario, tipo, idEmpresa, activo)
SELECT 1, 1, 1, 1, 1, 1 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM tblModuloEmpresa WHERE id = 1 AND IdModulo = 1);

INSERT IGNORE INTO tipo_cambio_dof (fecha, tipo_cambio)
VALUES ('2026-01-02', 17.925300), ('2026-01-05', 17.981200);
