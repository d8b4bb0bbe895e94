-- Company database: the seeded company's print formats (regime 0, any regime) of the formats shipped
-- under reports/, which .ci/services.d/obvivia-formats.sh compiles into the reports repository: the
-- invoice 4.0 (Factura.jasper), the purchase order (DocumentoInventario.jasper) and the trial
-- balance (BalanzaComprobacion.jasper, PDF and XLS), with the document types they belong to; the invoice
-- is of the SAT type ingreso (I), which stamping reads (CatalogoComprobanteDAOImp, ValidacionTotal).
INSERT IGNORE INTO tblTipoDeComprobante (idTipoDeComprobante, tipoDeComprobante, claveSAT, valorMaximo) VALUES (1, 'ingreso', 'I', 999999999999999999);
INSERT IGNORE INTO tblComprobante (IdComprobante, Comprobante, idTipoDeComprobante) VALUES (81, 'Factura CFDI', 1), (49, 'Orden de Compra', NULL), (24, 'Balanza de Comprobación', NULL);
-- The inventory documents and the accounting reports printed with the formats registered below.
INSERT IGNORE INTO tblComprobante (IdComprobante, Comprobante, idTipoDeComprobante) VALUES
(71, 'Requisición', NULL), (69, 'Recibo de Mercancías', NULL), (201, 'Entrada de Mercancía', NULL), (202, 'Salida de Mercancía', NULL),
(73, 'Traslado Salida', NULL), (75, 'Traslado Entrada', NULL), (94, 'Orden de Servicio vehículo', NULL), (25, 'Reporte Auxiliar', NULL),
(26, 'Balance General', NULL), (27, 'Estado de Resultados', NULL), (28, 'Listado Polizas Detallado', NULL), (29, 'Reporte DIOT Consolidado', NULL),
(30, 'Reporte DIOT Detallado', NULL), (32, 'Listado de Polizas', NULL), (33, 'Listado de Cuentas Contables', NULL),
(35, 'Estado de Resultados Acumulativo', NULL), (37, 'Cuentas Contables SAT', NULL), (38, 'Balanza Saldos SAT', NULL);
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

-- The other documents and reports a screen prints through tblEmpresaReporte: the credit note, the
-- advance and the transfer without carta porte (92) share the invoice's format (the same concept
-- rows and parameters); the payment receipt 4.0 (stored as 90) prints with the format of 90, whose
-- second format is the documents sub-report PdfHelper loads (the receipt's own, which does not place
-- it); the transfer (100) and the carta porte (99) list their main format, then the goods, concepts,
-- locations and transport figures sub-reports in the order PdfHelper reads them; the quote, order
-- (also the POS return), remission (also the POS sale), requisition, receipt, entries, exits,
-- transfers and service orders share DocumentoInventario (quantity and description rows); the
-- balance sheet lists its main format, then the statement sub-report; the income statement, the
-- DIOT, the SAT exports' reports, the auxiliary ledger, the chart of accounts and the póliza
-- listings (one for both) have their own. Note that 73 is both the transfer out
-- (TiposComprobante) and the business-unit income statement (ReporteContable): it is the transfer.
INSERT INTO tblReporte (IdComprobante, Reporte, ReporteXLS, Activo)
SELECT c.IdComprobante, c.Reporte, c.ReporteXLS, 1 FROM (SELECT 81 AS IdComprobante, 'Factura.jasper' AS Reporte, NULL AS ReporteXLS UNION ALL SELECT 49, 'DocumentoInventario.jasper', NULL
  UNION ALL SELECT 24, 'BalanzaComprobacion.jasper', NULL
  UNION ALL SELECT 82, 'Factura.jasper', NULL UNION ALL SELECT 86, 'Factura.jasper', NULL UNION ALL SELECT 92, 'Factura.jasper', NULL
  UNION ALL SELECT 90, 'ComprobantePago.jasper', NULL UNION ALL SELECT 90, 'ComprobantePago.jasper', NULL
  UNION ALL SELECT 100, 'Traslado_004_CP_C31.jasper', NULL UNION ALL SELECT 100, 'CartaPorteCFDI_004_C30_2_Carga.jasper', NULL
  UNION ALL SELECT 100, 'CartaPorteConceptos.jasper', NULL UNION ALL SELECT 100, 'CartaPorteCFDI_004_C30_2_Ubicaciones.jasper', NULL
  UNION ALL SELECT 100, 'CartaPorteCFDI_004_C30_2_Figura.jasper', NULL
  UNION ALL SELECT 99, 'CartaPorteCFDI_004_C31.jasper', NULL UNION ALL SELECT 99, 'CartaPorteCFDI_004_C30_2_Carga.jasper', NULL
  UNION ALL SELECT 99, 'CartaPorteConceptos.jasper', NULL UNION ALL SELECT 99, 'CartaPorteCFDI_004_C30_2_Ubicaciones.jasper', NULL
  UNION ALL SELECT 99, 'CartaPorteCFDI_004_C30_2_Figura.jasper', NULL
  UNION ALL SELECT 16, 'DocumentoInventario.jasper', NULL UNION ALL SELECT 15, 'DocumentoInventario.jasper', NULL UNION ALL SELECT 62, 'DocumentoInventario.jasper', NULL
  UNION ALL SELECT 71, 'DocumentoInventario.jasper', NULL UNION ALL SELECT 69, 'DocumentoInventario.jasper', NULL UNION ALL SELECT 201, 'DocumentoInventario.jasper', NULL
  UNION ALL SELECT 202, 'DocumentoInventario.jasper', NULL UNION ALL SELECT 73, 'DocumentoInventario.jasper', NULL UNION ALL SELECT 75, 'DocumentoInventario.jasper', NULL
  UNION ALL SELECT 203, 'DocumentoInventario.jasper', NULL UNION ALL SELECT 94, 'DocumentoInventario.jasper', NULL
  UNION ALL SELECT 26, 'BalanceGeneral.jasper', NULL UNION ALL SELECT 26, 'ReporteFinanciero.jasper', NULL
  UNION ALL SELECT 27, 'ReporteFinanciero.jasper', NULL UNION ALL SELECT 35, 'ReporteFinanciero.jasper', NULL
  UNION ALL SELECT 29, 'DiotConsolidado.jasper', NULL UNION ALL SELECT 30, 'DiotDetallado.jasper', NULL
  UNION ALL SELECT 37, 'CuentasSat.jasper', 'CuentasSat.jasper' UNION ALL SELECT 38, 'BalanzaSat.jasper', 'BalanzaSat.jasper'
  UNION ALL SELECT 25, 'AuxiliarMovimientos.jasper', NULL UNION ALL SELECT 28, 'Polizas.jasper', 'Polizas.jasper'
  UNION ALL SELECT 32, 'ListadoPolizas.jasper', 'ListadoPolizas.jasper' UNION ALL SELECT 33, 'CuentasContables.jasper', 'CuentasContables.jasper') c
WHERE NOT EXISTS (SELECT 1 FROM tblReporte r WHERE r.IdComprobante = c.IdComprobante);

INSERT INTO tblEmpresaReporte (IdEmpresa, IdComprobante, IdReporte, idRegimen, Activo, Encabezado)
SELECT 1, e.IdComprobante, (SELECT MIN(r.IdReporte) FROM tblReporte r WHERE r.IdComprobante = e.IdComprobante), 0, 1, e.Encabezado
FROM (SELECT 81 AS IdComprobante, 'Factura CFDI' AS Encabezado UNION ALL SELECT 49, 'Orden de Compra' UNION ALL SELECT 24, 'Balanza de Comprobación'
  UNION ALL SELECT 82, 'Nota de Crédito CFDI' UNION ALL SELECT 86, 'Anticipo' UNION ALL SELECT 92, 'Documento de Traslado' UNION ALL SELECT 90, 'Comprobante de Pago'
  UNION ALL SELECT 100, 'Documento de Traslado' UNION ALL SELECT 99, 'Carta Porte' UNION ALL SELECT 16, 'Cotización' UNION ALL SELECT 15, 'Pedido'
  UNION ALL SELECT 62, 'Remisión' UNION ALL SELECT 71, 'Requisición' UNION ALL SELECT 69, 'Recibo de Mercancías' UNION ALL SELECT 201, 'Entrada de Mercancía'
  UNION ALL SELECT 202, 'Salida de Mercancía' UNION ALL SELECT 73, 'Traslado Salida' UNION ALL SELECT 75, 'Traslado Entrada' UNION ALL SELECT 203, 'Orden de Servicio'
  UNION ALL SELECT 94, 'Orden de Servicio vehículo' UNION ALL SELECT 26, 'Balance General' UNION ALL SELECT 27, 'Estado de Resultados'
  UNION ALL SELECT 35, 'Estado de Resultados Acumulativo' UNION ALL SELECT 29, 'Reporte DIOT Consolidado' UNION ALL SELECT 30, 'Reporte DIOT Detallado'
  UNION ALL SELECT 37, 'Cuentas Contables SAT' UNION ALL SELECT 38, 'Balanza Saldos SAT' UNION ALL SELECT 25, 'Auxiliar de Movimientos'
  UNION ALL SELECT 28, 'Póliza' UNION ALL SELECT 32, 'Listado de Pólizas' UNION ALL SELECT 33, 'Cuentas Contables') e
WHERE NOT EXISTS (SELECT 1 FROM tblEmpresaReporte er WHERE er.IdEmpresa = 1 AND er.IdComprobante = e.IdComprobante);
