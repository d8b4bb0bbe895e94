-- Company database: the accounting setup of the seeded company (loaded after accounting-company.sql).
-- Default currency (MXN of base-seed-empresa.sql), account number format (first level of four digits), no default fiscal year until one is opened
-- (0: none), and the adjustment periods the screens list: 13 closes the fiscal year and is always
-- active; 14 is an adjustment period the company may activate.
INSERT INTO tblconfiguracion (parametro, valor, IdEmpresa, label)
SELECT 'formatoCuentaContable', '####-###-###', 1, 'Formato de cuenta contable' FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM tblconfiguracion WHERE parametro = 'formatoCuentaContable' AND IdEmpresa = 1);
INSERT INTO tblconfiguracion (parametro, valor, IdEmpresa, label)
SELECT 'contabilidadEjercicio', '0', 1, 'Ejercicio contable' FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM tblconfiguracion WHERE parametro = 'contabilidadEjercicio' AND IdEmpresa = 1);
INSERT IGNORE INTO tblperiodoajuste (idPeriodoAjuste, idEmpresa, mes, nombre, activo)
VALUES (1, 1, 13, 'Cierre de ejercicio', 1), (2, 1, 14, 'Ajuste 1', 0);
INSERT INTO tblconfiguracion (parametro, valor, IdEmpresa, label)
SELECT 'monedaDefault', '1', 1, 'Moneda' FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM tblconfiguracion WHERE parametro = 'monedaDefault' AND IdEmpresa = 1);
-- Journal entry numbers: the entry screen shows the number but takes none, so the seeded company
-- numbers its entries by type key and year (FolioPolizaTipo 4: AUTALFAANUAL, e.g. DI001).
INSERT INTO tblconfiguracion (parametro, valor, IdEmpresa, label)
SELECT 'folioPolizaContabTipo', '4', 1, 'Folio de pólizas' FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM tblconfiguracion WHERE parametro = 'folioPolizaContabTipo' AND IdEmpresa = 1);
INSERT INTO tblconfiguracion (parametro, valor, IdEmpresa, label)
SELECT 'folioPolizaContabLen', '3', 1, 'Dígitos del folio de pólizas' FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM tblconfiguracion WHERE parametro = 'folioPolizaContabLen' AND IdEmpresa = 1);
-- The section markers of the journal-entry import file (templates/xls/importacion/polizas.csv:
-- entries after the first, their movements after the second).
INSERT INTO tblconfiguracion (parametro, valor, IdEmpresa, label)
SELECT 'importarCuentasContablesCfg', 'polizas|movimientos', 1, 'Importación de pólizas' FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM tblconfiguracion WHERE parametro = 'importarCuentasContablesCfg' AND IdEmpresa = 1);
-- The day ranges of the customers' balance-ageing report (tipoPeriodo 1), which no screen sets; the
-- report totals five and reads each period's amount at its id less one.
INSERT IGNORE INTO tblperiodoantiguedadsaldos (idPeriodo, idEmpresa, tipoPeriodo, labelPeriodo, rango1, rango2)
VALUES (1, 1, 1, '1-30', 1, 30), (2, 1, 1, '31-60', 31, 60), (3, 1, 1, '61-90', 61, 90), (4, 1, 1, '91-120', 91, 120),
  (5, 1, 1, 'Más de 120', 121, 9999);
-- The special accounts the code looks up (tblCuentaEspecial), which the Cuentas especiales screen links to
-- the ledger accounts (none linked here): kind 1, the accounts sub-accounts are generated under (suppliers,
-- customers, banks, advances, warehouses, employees), kind 2, the accounts moved directly. A name is looked
-- up as part of a name (getByNombre: the first row, in id order, whose name holds it), so each name comes
-- before the longer ones that hold it (PROVEEDORES NACIONALES before PROVEEDORES NACIONALES EXPORTACIONES,
-- the DIOT's); the names read through facturableBundle.properties are those of its ContabilidadBundle keys.
INSERT IGNORE INTO tblCuentaEspecial (idCuentaEspecial, idCuenta, idEmpresa, nombre, tipoCuentaEspecial) VALUES
(1, NULL, 1, 'PROVEEDORES NACIONALES', 1), (2, NULL, 1, 'PROVEEDORES EXTRANJEROS', 1),
(3, NULL, 1, 'PROVEEDORES M EXT COMPLEMENTARIA', 1), (4, NULL, 1, 'ACREEDORES NACIONALES', 1),
(5, NULL, 1, 'ACREEDORES EXTRANJEROS', 1), (6, NULL, 1, 'ACREEDORES M EXT COMPLEMENTARIA', 1),
(7, NULL, 1, 'CLIENTES NACIONALES', 1), (8, NULL, 1, 'CLIENTES EXTRANJEROS', 1), (9, NULL, 1, 'CLIENTES M EXT COMPLEMENTARIA', 1),
(10, NULL, 1, 'BANCOS NACIONALES', 1), (11, NULL, 1, 'BANCOS EXTRANJEROS', 1), (12, NULL, 1, 'BANCOS M EXT COMPLEMENTARIA', 1),
(13, NULL, 1, 'FINANCIAMIENTO BANCARIO', 1), (14, NULL, 1, 'CAJA CHICA', 1), (15, NULL, 1, 'CAJA GENERAL', 1),
(16, NULL, 1, 'ANTICIPO DE CLIENTE NACIONAL', 1), (17, NULL, 1, 'ANTICIPO DE CLIENTE EXTRANJERO', 1),
(18, NULL, 1, 'ANTICIPO A PROVEEDOR NACIONAL', 1), (19, NULL, 1, 'ANTICIPO A PROVEEDOR EXTRANJERO', 1),
(20, NULL, 1, 'INVENTARIOS', 1), (21, NULL, 1, 'RESULTADO EJERCICIOS ANTERIORES', 1), (22, NULL, 1, 'FUNCIONARIOS Y EMPLEADOS', 1),
(23, NULL, 1, 'PENSION ALIMENTICIA', 1), (24, NULL, 1, 'ACREEDORES FINANCIEROS PROMOBIEN', 1),
(25, NULL, 1, 'PROVEEDORES NACIONALES EXPORTACIONES', 1), (26, NULL, 1, 'PROVEEDORES EXTRANJEROS EXPORTACIONES', 1),
(27, NULL, 1, 'ACREEDORES NACIONALES EXPORTACIONES', 1), (28, NULL, 1, 'ACREEDORES EXTRANJEROS EXPORTACIONES', 1),
(29, NULL, 1, 'IVA ACREEDITABLE PAGADO', 2), (30, NULL, 1, 'IVA ACREDITABLE RETENIDO', 2), (31, NULL, 1, 'ISR RETENIDO', 2),
(32, NULL, 1, 'IVA NO DEDUCIBLE', 2), (33, NULL, 1, 'DESC Y BON S/COMPRAS', 2), (34, NULL, 1, 'IVA POR PAGAR COBRADO', 2),
(35, NULL, 1, 'RESULTADO DEL EJERCICIO', 2), (36, NULL, 1, 'DIFERENCIA DE CUADRE POLIZA', 2), (37, NULL, 1, 'GANANCIA CAMBIARIA', 2),
(38, NULL, 1, 'PERDIDA CAMBIARIA', 2), (39, NULL, 1, 'SUELDOS POR PAGAR', 2), (40, NULL, 1, 'HORAS EXTRA', 2),
(41, NULL, 1, 'INCAPACIDAD', 2);
-- The payment account types (TipoCuentaPago), which a new account of the company, its banks, boxes and
-- loans, reads for the special account its accounting account hangs from (customers' and suppliers'
-- advances and foreign-currency banks read theirs by name).
INSERT IGNORE INTO tblTipoCuentaPago (idTipoCuentaPago, nombre, idCuentaContableEsp, idEmpresa) VALUES
(1, 'Cliente', NULL, 1), (2, 'Proveedor', NULL, 1), (3, 'Empresa', 10, 1), (4, 'Empleado', NULL, 1),
(5, 'Financiamiento', 13, 1), (6, 'Caja chica', 14, 1), (7, 'Caja general', 15, 1), (8, 'RFC general', NULL, 1),
(9, 'Genérica', NULL, 1), (10, 'Saldo pendiente', NULL, 1);
