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
-- The payment account types (TipoCuentaPago), which a new account of the company, its banks, boxes and
-- loans, reads for the special account its accounting account hangs from (none until one is linked).
INSERT IGNORE INTO tblTipoCuentaPago (idTipoCuentaPago, nombre, idCuentaContableEsp, idEmpresa) VALUES
(1, 'Cliente', NULL, 1), (2, 'Proveedor', NULL, 1), (3, 'Empresa', NULL, 1), (4, 'Empleado', NULL, 1),
(5, 'Financiamiento', NULL, 1), (6, 'Caja chica', NULL, 1), (7, 'Caja general', NULL, 1), (8, 'RFC general', NULL, 1),
(9, 'Genérica', NULL, 1), (10, 'Saldo pendiente', NULL, 1);
