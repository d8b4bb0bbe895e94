-- Company database: the seeded company's print formats (regime 0, any regime) of the formats shipped
-- under reports/, which .ci/services.d/obvivia-formats.sh compiles into the reports repository: the
-- invoice 4.0 (Factura.jasper), the purchase order (DocumentoInventario.jasper) and the trial
-- balance (BalanzaComprobacion.jasper, PDF and XLS), with the document types they belong to; the invoice
-- is of the SAT type ingreso (I), which stamping reads (CatalogoComprobanteDAOImp, ValidacionTotal).
INSERT IGNORE INTO tblTipoDeComprobante (idTipoDeComprobante, tipoDeComprobante, claveSAT, valorMaximo) VALUES (1, 'ingreso', 'I', 999999999999999999);
INSERT IGNORE INTO tblComprobante (IdComprobante, Comprobante, idTipoDeComprobante) VALUES (81, 'Factura CFDI', 1), (49, 'Orden de Compra', NULL), (24, 'Balanza de Comprobación', NULL);
-- The other documents the sales screens issue (TiposComprobante) and the SAT types of the stamped ones
-- (c_TipoDeComprobante: egreso E, traslado T and pago P, whose total is 0): the credit note (82), the
-- payment receipt (68, stored and printed as 90, in currency XXX), the advance (86), the 3.3 invoice of
-- Facturas 3.3 and Comercio Exterior (55), the cartas porte (91, 99) and transfers (92, 100); quotes,
-- orders, remissions, sales notes and service orders are printed, not stamped.
INSERT IGNORE INTO tblTipoDeComprobante (idTipoDeComprobante, tipoDeComprobante, claveSAT, valorMaximo) VALUES
(2, 'egreso', 'E', 999999999999999999), (3, 'traslado', 'T', 0), (5, 'pago', 'P', 0);
INSERT IGNORE INTO tblComprobante (IdComprobante, Comprobante, idTipoDeComprobante) VALUES
(82, 'Nota de Crédito CFDI', 2), (68, 'Comprobante Pago Múltiple', 5), (90, 'Comprobante Pago20', 5), (86, 'Anticipo', 1), (55, 'Factura CFDI', 1),
(91, 'Carta Porte Cfdi 40', 1), (99, 'Carta Porte CFDI C31', 1), (92, 'Documento de Traslado Cfdi 40', 3),
(100, 'Documento de Traslado C31', 3), (15, 'Pedido', NULL), (16, 'Cotización', NULL), (62, 'Remisión', NULL),
(67, 'Tickets y Remisiones', NULL), (203, 'Ordenes de Servicio', NULL);

INSERT INTO tblReporte (IdComprobante, Reporte, Activo)
SELECT c.IdComprobante, c.Reporte, 1 FROM (SELECT 81 AS IdComprobante, 'Factura.jasper' AS Reporte UNION ALL SELECT 49, 'DocumentoInventario.jasper'
  UNION ALL SELECT 24, 'BalanzaComprobacion.jasper') c
WHERE NOT EXISTS (SELECT 1 FROM tblReporte r WHERE r.IdComprobante = c.IdComprobante);

INSERT INTO tblEmpresaReporte (IdEmpresa, IdComprobante, IdReporte, idRegimen, Activo, Encabezado)
SELECT 1, r.IdComprobante, r.IdReporte, 0, 1, co.Comprobante FROM tblReporte r JOIN tblComprobante co ON co.IdComprobante = r.IdComprobante
WHERE r.IdComprobante IN (81, 49, 24) AND NOT EXISTS (SELECT 1 FROM tblEmpresaReporte er WHERE er.IdEmpresa = 1 AND er.IdComprobante = r.IdComprobante);
