-- Company database: the seeded company's print formats (regime 0, any regime) of the formats shipped
-- under reports/, which .ci/services.d/obvivia-formats.sh compiles into the reports repository: the
-- invoice 4.0 (Factura.jasper), the purchase order (DocumentoInventario.jasper) and the trial
-- balance (BalanzaComprobacion.jasper, PDF and XLS), with the document types they belong to; the invoice
-- is of the SAT type ingreso (I), which stamping reads (CatalogoComprobanteDAOImp, ValidacionTotal).
INSERT IGNORE INTO tblTipoDeComprobante (idTipoDeComprobante, tipoDeComprobante, claveSAT, valorMaximo) VALUES (1, 'ingreso', 'I', 999999999999999999);
INSERT IGNORE INTO tblComprobante (IdComprobante, Comprobante, idTipoDeComprobante) VALUES (81, 'Factura CFDI', 1), (49, 'Orden de Compra', NULL), (24, 'Balanza de Comprobación', NULL);

INSERT INTO tblReporte (IdComprobante, Reporte, Activo)
SELECT c.IdComprobante, c.Reporte, 1 FROM (SELECT 81 AS IdComprobante, 'Factura.jasper' AS Reporte UNION ALL SELECT 49, 'DocumentoInventario.jasper'
  UNION ALL SELECT 24, 'BalanzaComprobacion.jasper') c
WHERE NOT EXISTS (SELECT 1 FROM tblReporte r WHERE r.IdComprobante = c.IdComprobante);

INSERT INTO tblEmpresaReporte (IdEmpresa, IdComprobante, IdReporte, idRegimen, Activo, Encabezado)
SELECT 1, r.IdComprobante, r.IdReporte, 0, 1, co.Comprobante FROM tblReporte r JOIN tblComprobante co ON co.IdComprobante = r.IdComprobante
WHERE r.IdComprobante IN (81, 49, 24) AND NOT EXISTS (SELECT 1 FROM tblEmpresaReporte er WHERE er.IdEmpresa = 1 AND er.IdComprobante = r.IdComprobante);
