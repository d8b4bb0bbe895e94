-- Company database: the rows of the seeded company that its screens read and that no screen adds.
-- Load after base-empresa.sql, inventory-empresa.sql and accounting-company.sql.

-- Tax types (TipoImpuesto: 1 withheld, 2 transferred): the tax lists of the product screen join them.
INSERT IGNORE INTO tbltipoimpuesto (idTipoImpuesto, TipoImpuesto, Activo) VALUES (1, 'Retencion', 1), (2, 'Traslado', 1);

-- SAT grouping codes (código agrupador) and account headings, which an account of the chart of
-- accounts screen must have; the headings belong to the groups of the financial statements.
INSERT IGNORE INTO tblCodigoAgrupadorSAT (idCodigoAgrupadorSAT, codigo, descripcion) VALUES
(1, '101.01', 'Caja y efectivo'), (2, '102.01', 'Bancos nacionales'), (3, '105.01', 'Clientes nacionales'),
(4, '115.01', 'Inventario'), (5, '118.01', 'IVA acreditable pagado'), (6, '201.01', 'Proveedores nacionales'),
(7, '208.01', 'IVA trasladado cobrado'), (8, '301.01', 'Capital fijo'),
(9, '401.01', 'Ventas y/o servicios gravados a la tasa general'), (10, '501.01', 'Costo de venta'),
(11, '601.84', 'Otros gastos generales');
-- The groups are those of the default statements (DetalleReporteFinancieroBLImp: 1 to 3 the balance
-- sheet's, 4 to 8 the income statement's), and heading 6 the capital one the year's result joins.
INSERT IGNORE INTO tblGrupoRubro (idGrupoRubro, grupo, tituloGrupo, descripcion, descripcionParaElTotal) VALUES
(1, 'Activo', 'ACTIVO', 'Activo', 'Total de activo'), (2, 'Pasivo', 'PASIVO', 'Pasivo', 'Total de pasivo'),
(3, 'Capital', 'CAPITAL', 'Capital contable', 'Total de capital'), (4, 'Ingresos', 'INGRESOS', 'Ingresos', 'Total de ingresos'),
(5, 'Costos', 'COSTOS', 'Costo de ventas', 'Total de costos'), (6, 'Gastos', 'GASTOS', 'Gastos de operación', 'Total de gastos'),
(7, 'Financiamiento', 'FINANCIAMIENTO', 'Resultado integral de financiamiento', 'Total de financiamiento'),
(8, 'Impuestos', 'IMPUESTOS', 'Impuestos a la utilidad', 'Total de impuestos');
INSERT IGNORE INTO tblRubroContable (idRubroContable, cveRubro, descripcion, grupo, gasto, operacion) VALUES
(1, 'AC', 'Activo circulante', '1', 0, 1), (2, 'AF', 'Activo fijo', '1', 0, 1), (3, 'AD', 'Activo diferido', '1', 0, 1),
(4, 'PC', 'Pasivo a corto plazo', '2', 0, 1), (5, 'PL', 'Pasivo a largo plazo', '2', 0, 1), (6, 'CC', 'Capital contable', '3', 0, 1),
(7, 'IN', 'Ingresos', '4', 0, 1), (8, 'CV', 'Costo de ventas', '5', 1, 1), (9, 'GO', 'Gastos de operación', '6', 1, 1),
(10, 'RF', 'Resultado integral de financiamiento', '7', 1, 1), (11, 'IM', 'Impuestos a la utilidad', '8', 1, 1);
-- The financial statements the prints read by their format (idComprobante): the income statement (27)
-- and the balance sheet (26), whose groups go to two columns, assets (1) on the left, liabilities and
-- capital (2, 3) on the right. The configuration screen (Reportes financieros) gives them their groups,
-- headings and so their accounts; the ids are those of their totals settings (reporteFinancieroCfg1,
-- reporteFinancieroCfg2) and the names those the default layout looks up.
INSERT IGNORE INTO tblReporteFinanciero (idReporteFinanciero, idEmpresa, nombre, dobleCol, valorAbs, tipoLineaSubTotal, tipoLineaTotal, colLayOut, idComprobante) VALUES
(1, 1, 'Estado de Resultados', 0, 1, 1, 2, NULL, 27), (2, 1, 'Balance General', 1, 1, 1, 2, '[[1],[2,3]]', 26);
-- Their totals settings (ReporteFinancieroBLImp.generarFormulasReporteFinanciero): formulas split by spaces,
-- each clave|operadores|descripcion|formatos ('_' a space, B bold): after the total of the group the clave
-- names, a line with the sum of the group totals listed, those after a 2 subtracted. The income statement
-- follows each cost group (5 costs, 6 expenses, 7 financing, 8 taxes) with the result up to it, a group it
-- lacks counting zero, so its last line is the year's result (income less costs, expenses, financing and
-- taxes), which its print, and the balance sheet's, books in the year's result account (Cuentas especiales,
-- RESULTADO DEL EJERCICIO) under Capital; the balance sheet follows capital with liabilities plus capital.
INSERT INTO tblconfiguracion (parametro, valor, IdEmpresa)
SELECT s.parametro, s.valor, 1 FROM (SELECT 'reporteFinancieroCfg1' AS parametro,
  'G5|G4,2,G5|Utilidad_(pérdida)_bruta|B G6|G4,2,G5,G6|Utilidad_(pérdida)_de_operación|B G7|G4,2,G5,G6,G7|Utilidad_(pérdida)_antes_de_impuestos|B G8|G4,2,G5,G6,G7,G8|Utilidad_(pérdida)_neta|B' AS valor
  UNION ALL SELECT 'reporteFinancieroCfg2', 'G3|G2,G3|Total_de_pasivo_y_capital|B') s
WHERE NOT EXISTS (SELECT 1 FROM tblconfiguracion t WHERE t.parametro = s.parametro AND t.IdEmpresa = 1);

-- The póliza types of the automatic entries (TipoPolizaClave: income, expense, journal and the payroll
-- ones), which the code finds by key among the types that are not editable; a type added on screen is.
INSERT INTO tblTipoPoliza (idEmpresa, clave, descripcion, tipoSAT, editable)
SELECT 1, s.clave, s.descripcion, s.sat, 0 FROM (SELECT 'IN' AS clave, 'Ingresos' AS descripcion, 1 AS sat
  UNION ALL SELECT 'EG', 'Egresos', 2 UNION ALL SELECT 'DI', 'Diario', 3 UNION ALL SELECT 'DNM', 'Diario nómina', 3
  UNION ALL SELECT 'ENM', 'Egresos nómina', 2) s
WHERE NOT EXISTS (SELECT 1 FROM tblTipoPoliza t WHERE t.clave = s.clave AND t.idEmpresa = 1);

-- Banks (SAT c_Banco), which the bank accounts of the company and of its suppliers name.
INSERT IGNORE INTO tblBanco (IdBanco, Clave, Nombre, Descripcion) VALUES
(1, '002', 'BANAMEX', 'Banco Nacional de México'), (2, '012', 'BBVA BANCOMER', 'BBVA Bancomer'),
(3, '014', 'SANTANDER', 'Banco Santander (México)'), (4, '021', 'HSBC', 'HSBC México'),
(5, '058', 'BANREGIO', 'Banco Regional de Monterrey'), (6, '072', 'BANORTE', 'Banco Mercantil del Norte');

-- Inventory settings of the company (the configuration screen edits them): average cost valuation
-- (ValuacionInventario 2), and exits and sales above the stock on hand are refused.
INSERT INTO tblconfiguracion (parametro, valor, IdEmpresa, idTipoCaptura, opciones, idModulo, label)
SELECT 'tipoValuacionInventario', '2', 1, 2,
  '[{"id":1,"valor":"COSTO FIJO"},{"id":2,"valor":"PRECIO PROMEDIO"},{"id":3,"valor":"PEPS"},{"id":4,"valor":"UEPS"}]',
  17, 'Valuación de inventario' FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM tblconfiguracion WHERE parametro = 'tipoValuacionInventario' AND IdEmpresa = 1);
INSERT INTO tblconfiguracion (parametro, valor, IdEmpresa, idTipoCaptura, idModulo, label)
SELECT 'pos.valida_existencia', 'true', 1, 4, 17, 'Validar existencias' FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM tblconfiguracion WHERE parametro = 'pos.valida_existencia' AND IdEmpresa = 1);
-- The point of sale's mode (PosMode, which Ventas > Pv opens; the configuration screen edits it): keyboard.
INSERT INTO tblconfiguracion (parametro, valor, IdEmpresa, idTipoCaptura, opciones, idModulo, label)
SELECT 'pos.modo', '1', 1, 2, '[{"id":1,"valor":"Teclado"},{"id":2,"valor":"Táctil"}]', 29, 'Modo del punto de venta' FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM tblconfiguracion WHERE parametro = 'pos.modo' AND IdEmpresa = 1);

-- Sales settings read as numbers: no default payment form or method and no vehicle-service product
-- (0, none), and the product field of the document lines searches on demand (TriggerMode 1,
-- A_DEMANDA, what an unset mode falls back to).
INSERT INTO tblconfiguracion (parametro, valor, IdEmpresa)
SELECT s.parametro, s.valor, 1 FROM (SELECT 'formaPagoDefault' AS parametro, '0' AS valor
  UNION ALL SELECT 'metodoPagoDefault', '0' UNION ALL SELECT 'servicio.vehiculo.productoId', '0'
  UNION ALL SELECT 'autocomplete.productos.facturas', '1' UNION ALL SELECT 'autocomplete.productos.pedidos', '1'
  UNION ALL SELECT 'autocomplete.productos.notas', '1' UNION ALL SELECT 'autocomplete.productos.remisiones', '1'
  UNION ALL SELECT 'autocomplete.productos.ordenesCompra', '1' UNION ALL SELECT 'autocomplete.productos.requisiciones', '1') s
WHERE NOT EXISTS (SELECT 1 FROM tblconfiguracion t WHERE t.parametro = s.parametro AND t.IdEmpresa = 1);

-- Folio series of the documents and catalogue codes whose type the folio screen does not offer
-- (TipoFolio ids), for all branches, numeric, never restarting; entries and exits keep the EM/SM
-- series their folios drop.
INSERT INTO tblFolio (IdEmpresa, Serie, IdTipoFolio, idRegimen, ilimitado, idTipoReinicio, idFormatoFolio, mascaraFolio, idSucursal)
SELECT 1, s.serie, s.tipo, 0, 1, 5, 3, '', 0 FROM (SELECT 'P' AS serie, 9 AS tipo UNION ALL SELECT 'AN', 10
  UNION ALL SELECT 'R', 4 UNION ALL SELECT 'V', 16 UNION ALL SELECT 'PE', 17 UNION ALL SELECT 'CT', 26
  UNION ALL SELECT 'TA', 27 UNION ALL SELECT 'OS', 29 UNION ALL SELECT 'OC', 18 UNION ALL SELECT 'RM', 19
  UNION ALL SELECT 'RQ', 20 UNION ALL SELECT 'CI', 21 UNION ALL SELECT 'TR', 22 UNION ALL SELECT 'RV', 23
  UNION ALL SELECT 'ST', 24 UNION ALL SELECT 'EM', 30 UNION ALL SELECT 'SM', 31 UNION ALL SELECT 'PRV', 12
  UNION ALL SELECT 'CLI', 13 UNION ALL SELECT 'PRD', 14 UNION ALL SELECT 'CAT', 15 UNION ALL SELECT 'PRS', 25) s
WHERE NOT EXISTS (SELECT 1 FROM tblFolio f WHERE f.IdTipoFolio = s.tipo AND f.IdEmpresa = 1);
INSERT INTO FolioControl (IdEmpresa, Serie, FolioActual, idFolio)
SELECT 1, f.Serie, 1, f.IdFolio FROM tblFolio f
WHERE f.IdEmpresa = 1 AND NOT EXISTS (SELECT 1 FROM FolioControl c WHERE c.idFolio = f.IdFolio);

-- The company's generic account of customers and suppliers (TipoCuentaPago.GENERICA, 9), the other
-- side of the bank movements of collections and supplier payments.
INSERT INTO tblcuentaspago (id, tipo, cuentaPago, descripcion, activo, idMoneda, saldo, idSucursal)
SELECT 1, 9, 'GENERICA', 'Clientes y proveedores', 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM tblcuentaspago WHERE id = 1 AND tipo = 9);
