-- Company database: the catalogue rows that the head office of core-seed-empresa.sql points to
-- (country 1, state 19, municipality 1) and the two currencies of the invoices.
INSERT IGNORE INTO tblPais (idPais, pais, codigoPais, activo) VALUES (1, 'México', 'MEX', 1);
INSERT IGNORE INTO tblestado (IdEstado, idPais, estado, codigoEstado, activo) VALUES (19, 1, 'Nuevo León', 'NLE', 1);
INSERT IGNORE INTO tblMunicipio (idMunicipio, idEstado, idPais, municipio, codigoMunicipio, activo) VALUES (1, 19, 1, 'Monterrey', '039', 1);
INSERT IGNORE INTO tblMoneda (idMoneda, moneda, descripcion, sufijo, decimales, simbolo, variacion, Activo)
VALUES (1, 'MXN', 'Peso Mexicano', 'M.N.', 2, '$', 0, 1), (2, 'USD', 'Dólar americano', 'USD', 2, '$', 0, 1);
-- No currency (XXX, Moneda.XXX), the currency of payment receipts (ComprobanteFiscalCFDI33Pago); not
-- offered in the currency lists.
INSERT IGNORE INTO tblMoneda (idMoneda, moneda, descripcion, sufijo, decimales, simbolo, variacion, Activo)
VALUES (3, 'XXX', 'Sin moneda', 'XXX', 0, 'XXX', 0, 0);
-- The company's default currency (CatalogosService.getMonedaDefault), read by the purchase screens.
INSERT INTO tblconfiguracion (parametro, valor, IdEmpresa, label)
SELECT 'monedaDefault', '1', 1, 'Moneda default' FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM tblconfiguracion WHERE parametro = 'monedaDefault' AND IdEmpresa = 1);
-- The company's print parameters (logo, font size), the row the company screen reads (getlogotipoEmpresa);
-- its logo is the blank one the formats fall back to (a nameless logo is the company's reports folder, which
-- saving the company would move as a file: EmpresaParametrosBLImp.updateEmpresaParametro).
INSERT INTO tblEmpresaParametros (IdEmpresa, Logotipo, TamanoLetra)
SELECT 1, 'logoblank.png', NULL FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM tblEmpresaParametros WHERE IdEmpresa = 1);
-- The company's fiscal regime (SAT 601, version-2 catalogue row) and its default for invoices
-- (FacturacionService.getRegimenDefault), read by the invoicing screens.
INSERT IGNORE INTO tblRegimenFiscal (idRegimen, nombre, descripcion, personaFisica, personaMoral, version)
VALUES (1, '601', 'General de Ley Personas Morales', 0, 1, '2');
INSERT INTO tblRegimenEmpresa (idRegimen, idEmpresa)
SELECT 1, 1 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM tblRegimenEmpresa WHERE idRegimen = 1 AND idEmpresa = 1);
INSERT INTO tblconfiguracion (parametro, valor, IdEmpresa, label)
SELECT 'regimenFiscalDefault', '1', 1, 'Régimen fiscal default' FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM tblconfiguracion WHERE parametro = 'regimenFiscalDefault' AND IdEmpresa = 1);
-- How sales policies combine (PoliticasEngine): by product, product type and customer, added up.
INSERT INTO tblconfiguracion (parametro, valor, IdEmpresa, label)
SELECT 'PoliticaEstrategiaAsignacion', 'PRD;TPRD;CTE;+', 1, 'Estrategia de asignación de políticas' FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM tblconfiguracion WHERE parametro = 'PoliticaEstrategiaAsignacion' AND IdEmpresa = 1);
-- The PAC the company stamps with (PACs.FACTURE_HOY, the pac.facturehoy.* services of the settings; its
-- keys, clavespac, are bought with the stamps).
INSERT INTO tblconfiguracion (parametro, valor, IdEmpresa, label)
SELECT 'PACFacturacion', '1', 1, 'PAC de facturación' FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM tblconfiguracion WHERE parametro = 'PACFacturacion' AND IdEmpresa = 1);
