-- Company database, tables of the comprobantesFiscales engine: the document register, the issued
-- comprobantes (CFDI) with their concepts, taxes and SAT stamps. Written from the SQL of
-- DocumentoDAOImp, CfdDAOImp, CfdConceptoDAOImp, CfdImpuestoDAOImp and the report DAOs.

CREATE TABLE IF NOT EXISTS tblDocumento (
  IdDocumento INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdEmpresa INT NULL,
  IdSucursal INT NULL,
  IdReceptor INT NULL,
  IdComprobante INT NULL,
  folio VARCHAR(40) NULL,
  serie VARCHAR(25) NULL,
  fecha DATETIME NULL,
  IdMoneda INT NULL,
  IdVendedor INT NULL,
  IdUsuario INT NULL,
  subtotal DECIMAL(18,6) NULL,
  descuentoDocumento DECIMAL(18,6) NOT NULL DEFAULT 0,
  descuentoTotal DECIMAL(18,6) NOT NULL DEFAULT 0,
  total DECIMAL(18,6) NULL,
  descripcion VARCHAR(500) NULL,
  observaciones VARCHAR(1000) NULL,
  estatus INT NULL,
  idMetodoDePago INT NULL,
  idFormaDePago INT NULL,
  documentoPadre INT NULL,
  idRegimen INT NULL,
  TipoReceptor INT NULL,
  codigoUso VARCHAR(10) NULL,
  activo TINYINT NOT NULL DEFAULT 1,
  KEY ix_documento_receptor (IdReceptor)
);

CREATE TABLE IF NOT EXISTS tblCfd (
  IdCfd INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdDocumento INT NULL,
  IdEmpresa INT NULL,
  IdSucursal INT NULL,
  IdCliente INT NULL,
  IdTipoComprobante INT NULL,
  serie VARCHAR(25) NULL,
  folio VARCHAR(40) NULL,
  fecha DATETIME NULL,
  subtotal DECIMAL(18,6) NOT NULL DEFAULT 0,
  descuento DECIMAL(18,6) NOT NULL DEFAULT 0,
  total DECIMAL(18,6) NOT NULL DEFAULT 0,
  totalImpuestosTrasladados DECIMAL(18,6) NOT NULL DEFAULT 0,
  totalImpuestosRetenidos DECIMAL(18,6) NOT NULL DEFAULT 0,
  IdMoneda INT NULL,
  tipoCambio DECIMAL(18,6) NOT NULL DEFAULT 1,
  rfcEmisor VARCHAR(13) NULL,
  rfcReceptor VARCHAR(13) NULL,
  razonSocialReceptor VARCHAR(300) NULL,
  tipoReceptor INT NULL,
  metodoDePago VARCHAR(10) NULL,
  formaDePago VARCHAR(10) NULL,
  codigoUso VARCHAR(10) NULL,
  observaciones VARCHAR(1000) NULL,
  version VARCHAR(5) NULL,
  sello TEXT NULL,
  noCertificado VARCHAR(20) NULL,
  certificado TEXT NULL,
  cadenaOriginal TEXT NULL,
  terminada TINYINT NOT NULL DEFAULT 0,
  pagada TINYINT NOT NULL DEFAULT 0,
  fechaPagada DATE NULL,
  cancelada TINYINT NULL,
  fechaCancelada DATETIME NULL,
  motivoCancelacion VARCHAR(250) NULL,
  usuarioCancelacion INT NULL,
  IdVendedor INT NULL,
  vendedor_titular_id INT NULL,
  ordenCompra VARCHAR(100) NULL,
  usuario VARCHAR(100) NULL,
  recibido INT NULL,
  vencimiento DATE NULL,
  idTipoOrigen INT NULL,
  activo TINYINT NOT NULL DEFAULT 1,
  KEY ix_cfd_documento (IdDocumento),
  KEY ix_cfd_folio (IdEmpresa, serie, folio)
);

CREATE TABLE IF NOT EXISTS tblTimbrado (
  idTimbrado INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idCfd INT NULL,
  fechaTimbrado VARCHAR(30) NULL,
  uuid VARCHAR(36) NULL,
  noCertificadoSAT VARCHAR(20) NULL,
  selloCFD TEXT NULL,
  selloSAT TEXT NULL,
  cadenaOriginalSAT TEXT NULL,
  idEstatusTimbre INT NULL,
  acuse TEXT NULL,
  acuseXML MEDIUMTEXT NULL,
  KEY ix_timbrado_cfd (idCfd),
  KEY ix_timbrado_uuid (uuid)
);

CREATE TABLE IF NOT EXISTS tblCfdConcepto (
  IdCfdConcepto INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdCfd INT NULL,
  IdProducto INT NULL,
  IdTipoProducto INT NULL,
  cantidad DECIMAL(18,6) NULL,
  unidad VARCHAR(50) NULL,
  noIdentificacion VARCHAR(100) NULL,
  descripcion VARCHAR(1000) NULL,
  valorUnitario DECIMAL(18,6) NULL,
  importe DECIMAL(18,6) NULL,
  descuento DECIMAL(18,6) NULL,
  importeNeto DECIMAL(18,6) NULL,
  motivoDescuento VARCHAR(250) NULL,
  activo TINYINT NOT NULL DEFAULT 1,
  numeroPredial VARCHAR(150) NULL,
  Tipo INT NULL,
  claveProdServ VARCHAR(10) NULL,
  claveUnidad VARCHAR(10) NULL,
  objeto_impuestos VARCHAR(5) NULL,
  KEY ix_cfdconcepto_cfd (IdCfd)
);

CREATE TABLE IF NOT EXISTS tblCfdImpuesto (
  IdCfdImpuesto INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdCfdConcepto INT NULL,
  IdImpuesto INT NULL,
  Tasa DECIMAL(18,6) NULL,
  Importe DECIMAL(18,6) NULL,
  base DECIMAL(18,6) NULL,
  Activo TINYINT NOT NULL DEFAULT 1,
  KEY ix_cfdimpuesto_concepto (IdCfdConcepto)
);

CREATE TABLE IF NOT EXISTS clavespac (
  IdClavePac INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdEmpresa INT NULL,
  Pac VARCHAR(100) NULL,
  idPac INT NULL,
  Usuario VARCHAR(100) NULL,
  Clave VARCHAR(100) NULL
);

CREATE TABLE IF NOT EXISTS tblPago (
  IdPago INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdCuenta INT NULL,
  Referencia VARCHAR(100) NULL,
  Usuario VARCHAR(100) NULL,
  IdDocumento INT NULL,
  Fecha DATETIME NULL,
  Importe DECIMAL(18,6) NULL,
  Observacion VARCHAR(500) NULL,
  IdMetodoDePago INT NULL,
  IdPagosMultiples INT NULL,
  idParcialidad INT NULL,
  idMovimientoCuenta INT NULL,
  tipoCambio DECIMAL(18,6) NULL,
  idEstatusDocumentoPago INT NULL,
  activo TINYINT NOT NULL DEFAULT 1,
  idSucursal INT NULL,
  importeRecibidoCuentaBancaria DECIMAL(18,6) NULL,
  importeComprobanteAntesPago DECIMAL(18,6) NULL,
  idMonedaPago INT NULL,
  idCfdPago INT NULL,
  KEY ix_pago_documento (IdDocumento)
);

-- Received (supplier) comprobantes, their concepts and taxes (CfdProveedorDAOImp and its peers).
CREATE TABLE IF NOT EXISTS tblCfdProveedor (
  IdCfd INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdProveedor INT NULL,
  IdSucursal INT NULL,
  idEmpresa INT NULL,
  IdTipoComprobante INT NULL,
  Serie VARCHAR(25) NULL,
  Folio VARCHAR(40) NULL,
  Fecha DATETIME NULL,
  Subtotal DECIMAL(18,6) NULL,
  Descuento DECIMAL(18,6) NULL,
  Total DECIMAL(18,6) NULL,
  Moneda VARCHAR(10) NULL,
  TotalImpuestosRetenidos DECIMAL(18,6) NULL,
  TotalImpuestosTrasladados DECIMAL(18,6) NULL,
  Usuario VARCHAR(100) NULL,
  vencimiento DATE NULL,
  Estatus INT NULL,
  FechaRecepcion DATETIME NULL,
  UsuarioRecepcion VARCHAR(100) NULL,
  FechaAceptacion DATETIME NULL,
  UsuarioAceptacion VARCHAR(100) NULL,
  FechaCancelacion DATETIME NULL,
  UsuarioCancelacion VARCHAR(100) NULL,
  Esquema INT NULL,
  idMoneda INT NULL,
  tipoCambio DECIMAL(18,6) NULL,
  idRegistroProveedor INT NULL,
  tipoUsuario INT NULL,
  idCuentaPago INT NULL,
  saldoPendiente DECIMAL(18,6) NULL,
  formaDePago VARCHAR(10) NULL,
  poliza INT NULL,
  fechaPago DATE NULL,
  activo TINYINT NOT NULL DEFAULT 1,
  KEY ix_cfdproveedor_proveedor (IdProveedor)
);

CREATE TABLE IF NOT EXISTS tblCfdConceptosProveedor (
  IdConcepto INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdCfd INT NULL,
  Cantidad DECIMAL(18,6) NULL,
  Unidad VARCHAR(50) NULL,
  NoIdentificacion VARCHAR(100) NULL,
  Descripcion VARCHAR(1000) NULL,
  ValorUnitario DECIMAL(18,6) NULL,
  Importe DECIMAL(18,6) NULL,
  idCuentaContable INT NULL,
  claveProdServ VARCHAR(10) NULL,
  descuento DECIMAL(18,6) NULL,
  producto_id INT NULL,
  objeto_impuestos VARCHAR(5) NULL,
  activo TINYINT NOT NULL DEFAULT 1,
  KEY ix_cfdconceptosproveedor_cfd (IdCfd)
);

CREATE TABLE IF NOT EXISTS tblCfdImpuestosProveedor (
  IdCfdImpuesto INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdCfdConcepto INT NULL,
  IdImpuesto INT NULL,
  Tasa DECIMAL(18,6) NULL,
  Importe DECIMAL(18,6) NULL,
  activo TINYINT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblCfdProveedorImpuestos (
  IdCfdImpuesto INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdCfd INT NULL,
  IdTipoImpuesto INT NULL,
  tipoImpuesto VARCHAR(20) NULL,
  tasa DECIMAL(18,6) NULL,
  importe DECIMAL(18,6) NULL,
  activo TINYINT NOT NULL DEFAULT 1
);

-- Extra data of a document (InfoExtraDocumentoDAOImp) and the compensations of a credit note
-- against the balance of the documents it relates to (CompensacionDAOImp).
CREATE TABLE IF NOT EXISTS InfoExtraDocumento (
  IdDocumento INT NOT NULL,
  parametro VARCHAR(100) NOT NULL,
  valor TEXT NULL,
  orden INT NULL,
  KEY ix_infoextradocumento_documento (IdDocumento)
);

CREATE TABLE IF NOT EXISTS tblCompensacion (
  idCompensacion INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idDocOrigen INT NULL,
  idDocDestino INT NULL,
  tipoRelacion VARCHAR(5) NULL,
  fecha DATETIME NULL,
  importe DECIMAL(18,6) NULL,
  activo TINYINT NOT NULL DEFAULT 1
);

-- A supplier credit note applied to a supplier invoice (CompensacionCfdProveedorDAOImp).
CREATE TABLE IF NOT EXISTS tblCompensacionCfdProveedor (
  idCompensacionCfdProveedor INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idNotaCredito INT NULL,
  idCfdProveedor INT NULL,
  fecha DATETIME NULL,
  importe DECIMAL(18,6) NULL,
  activo TINYINT NOT NULL DEFAULT 1
);

-- Concepts of a document and their taxes (ConceptoDAOImp, ImpuestoConceptoDAOImp).
CREATE TABLE IF NOT EXISTS tblConcepto (
  idConcepto INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idDocumento INT NULL,
  noIdentificacion VARCHAR(100) NULL,
  cantidad DECIMAL(18,6) NULL,
  idTipoProducto INT NULL,
  IdProducto INT NULL,
  descuento DECIMAL(18,6) NULL,
  descuentoGlobal DECIMAL(18,6) NULL,
  descuentoPolitica DECIMAL(18,6) NULL,
  descuentoManual DECIMAL(18,6) NULL,
  descripcion VARCHAR(1000) NULL,
  idPredio INT NULL,
  precio DECIMAL(18,6) NULL,
  idUnidad INT NULL,
  objeto_impuestos VARCHAR(5) NULL,
  idTercero INT NULL,
  KEY ix_concepto_documento (idDocumento)
);

CREATE TABLE IF NOT EXISTS tblImpuestosConcepto (
  idImpuestoConcepto INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idConcepto INT NULL,
  IdImpuesto INT NULL,
  importe DECIMAL(18,6) NULL,
  base DECIMAL(18,6) NULL,
  KEY ix_impuestosconcepto_concepto (idConcepto)
);

-- The PDF formats of a comprobante type (EmpresaReporteDAOImp) read its name and the XLS report.
ALTER TABLE tblComprobante ADD COLUMN IF NOT EXISTS Comprobante VARCHAR(255) NULL;
ALTER TABLE tblReporte ADD COLUMN IF NOT EXISTS ReporteXLS VARCHAR(255) NULL;

-- Property tax accounts (cuenta predial) of the concepts (PredioDAOImp, ConceptoPredialDAOImp).
CREATE TABLE IF NOT EXISTS tblPredio (
  idPredio INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idEmpresa INT NULL,
  numeroPredial VARCHAR(150) NULL,
  descripcion VARCHAR(500) NULL,
  activo TINYINT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblDocumentoPredial (
  idConceptoPredial INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idConcepto INT NULL,
  numero VARCHAR(150) NULL
);

-- Movements of the issued comprobantes and their lines for the historical reports
-- (HistoricoReporteCfdDAOImp, HistoricoReporteCfdPartidaDAOImp).
CREATE TABLE IF NOT EXISTS tblHistoricoReportesCFD (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idCfd INT NULL,
  fecha DATETIME NULL,
  ejercicio INT NULL,
  serie VARCHAR(25) NULL,
  mes INT NULL,
  dia INT NULL,
  idCliente INT NULL,
  rfc VARCHAR(13) NULL,
  razonSocial VARCHAR(300) NULL,
  folio VARCHAR(40) NULL,
  totalPesos DECIMAL(18,6) NULL,
  totalFactura DECIMAL(18,6) NULL,
  totalPeso DECIMAL(18,6) NULL,
  totalImpuestosRetenidos DECIMAL(18,6) NULL,
  totalImpuestosTrasladados DECIMAL(18,6) NULL,
  descuento DECIMAL(18,6) NULL,
  idMoneda INT NULL,
  tipoCambio DECIMAL(18,6) NULL,
  saldoAnterior DECIMAL(18,6) NULL,
  saldoActual DECIMAL(18,6) NULL,
  uuid VARCHAR(36) NULL,
  idVendedor INT NULL,
  vendedor VARCHAR(300) NULL,
  idTipoOrigen INT NULL,
  idCfdRelacionado INT NULL,
  vencimiento DATE NULL,
  idTipoComprobante INT NULL,
  idEstatus INT NULL,
  idEmpresa INT NULL,
  subtotalFactura DECIMAL(18,6) NULL,
  idProducto INT NULL,
  fechaOperacion DATETIME NULL
);

CREATE TABLE IF NOT EXISTS tblhistoricoreportesPartidacfd (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idCfd INT NULL,
  idCfdConcepto INT NULL,
  idProducto INT NULL,
  producto VARCHAR(1000) NULL,
  totalPesos DECIMAL(18,6) NULL,
  totalPartida DECIMAL(18,6) NULL,
  totalPeso DECIMAL(18,6) NULL,
  totalImpuestosRetenidos DECIMAL(18,6) NULL,
  totalImpuestosTrasladados DECIMAL(18,6) NULL,
  descuento DECIMAL(18,6) NULL,
  idUnidad INT NULL,
  cantidad DECIMAL(18,6) NULL,
  idTipoProducto INT NULL,
  tipoProducto VARCHAR(255) NULL
);

-- Register of received XML files, the data read from each and its import (RegistroDAOImp,
-- DetalleRegistroDaoImp, RegistroImportacionDAOImp).
CREATE TABLE IF NOT EXISTS tblregistroproveedor (
  IdRegistro INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdSucursal INT NULL,
  idEmpresa INT NULL,
  Archivo VARCHAR(500) NULL,
  RFC VARCHAR(13) NULL,
  Fecha DATETIME NULL,
  Usuario VARCHAR(100) NULL,
  bckp_estatus INT NULL,
  idDetalleRegistro INT NULL,
  tipoUsuario INT NULL,
  idCuentaPago INT NULL,
  idProcesoExterno INT NULL,
  peticion VARCHAR(100) NULL,
  nombreArchivo VARCHAR(500) NULL,
  activo TINYINT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tbldetalleregistro (
  idDetalleRegistro INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  razonSocialEmisor VARCHAR(300) NULL,
  rfcReceptor VARCHAR(13) NULL,
  razonSocialReceptor VARCHAR(300) NULL,
  uuid VARCHAR(36) NULL,
  fechaExpedicionComprobante DATETIME NULL,
  total DECIMAL(18,6) NULL,
  noCertificado VARCHAR(20) NULL,
  moneda VARCHAR(10) NULL,
  version VARCHAR(10) NULL,
  fechaTimbrado DATETIME NULL,
  fechaInicioVigenciaCertificado DATETIME NULL,
  fechaFinVigenciaCertificado DATETIME NULL,
  idTipoComprobante INT NULL,
  conceptos TEXT NULL
);

CREATE TABLE IF NOT EXISTS tblregistroimportacion (
  idRegistroImportacion INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idRegistroProveedor INT NULL,
  importacion MEDIUMTEXT NULL,
  cadenaOriginalCFDI TEXT NULL,
  cadenaOriginalTimbre TEXT NULL,
  referencia VARCHAR(100) NULL,
  observaciones VARCHAR(1000) NULL
);

-- The description of an invoice (its project) that the receivables reports read (ReporteCobranzaDAOImp).
ALTER TABLE tblCfd ADD COLUMN IF NOT EXISTS descripcion VARCHAR(255) NULL;

-- Carta Porte operators (OperadorDAOImp; trasporte_id holds the operator's tax regime id).
CREATE TABLE IF NOT EXISTS tblOperador (
  idOperador INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdEmpresa INT NULL,
  numeroOperador VARCHAR(50) NULL,
  nombreOperador VARCHAR(255) NULL,
  APaternoOperador VARCHAR(255) NULL,
  AMaternoOperador VARCHAR(255) NULL,
  rfc VARCHAR(13) NULL,
  numRegIdTrib VARCHAR(40) NULL,
  numLicencia VARCHAR(50) NULL,
  idTipoOperador INT NULL,
  idPais INT NULL,
  partesTransporte VARCHAR(255) NULL,
  trasporte_id INT NULL,
  activo TINYINT NOT NULL DEFAULT 1
);

-- An operator's address (OperadorDomicilioDAOImp), saved with the operator.
CREATE TABLE IF NOT EXISTS operadorDomicilio (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idOperador INT NOT NULL,
  calle VARCHAR(150) NULL,
  numExterior VARCHAR(30) NULL,
  numInterior VARCHAR(30) NULL,
  colonia VARCHAR(150) NULL,
  codigoColonia VARCHAR(10) NULL,
  localidad VARCHAR(150) NULL,
  codigoLocalidad VARCHAR(10) NULL,
  referencia VARCHAR(250) NULL,
  idMunicipio INT NULL,
  idEstado INT NULL,
  idPais INT NULL,
  codigoPostal VARCHAR(10) NULL,
  activo TINYINT NOT NULL DEFAULT 1
);

-- The accounts of a tax read with it (ImpuestoDAOImp).
ALTER TABLE tblimpuesto ADD COLUMN IF NOT EXISTS idTipoImpuesto INT NULL, ADD COLUMN IF NOT EXISTS idEmpresa INT NULL,
  ADD COLUMN IF NOT EXISTS idCuentaImpuestoT INT NULL, ADD COLUMN IF NOT EXISTS idCuentaImpuestoA INT NULL,
  ADD COLUMN IF NOT EXISTS idCuentaVentaContado INT NULL, ADD COLUMN IF NOT EXISTS idCuentaVentaCredito INT NULL,
  ADD COLUMN IF NOT EXISTS idCuentaCompra INT NULL, ADD COLUMN IF NOT EXISTS idRangoFijo INT NULL,
  ADD COLUMN IF NOT EXISTS idCuentaDescuentoV INT NULL, ADD COLUMN IF NOT EXISTS idCuentaDescuentoC INT NULL,
  ADD COLUMN IF NOT EXISTS idCuentaImpuestoTP INT NULL, ADD COLUMN IF NOT EXISTS idCuentaImpuestoAP INT NULL,
  ADD COLUMN IF NOT EXISTS idTipoImpuestoSAT INT NULL, ADD COLUMN IF NOT EXISTS tasaSAT DECIMAL(18,6) NULL,
  ADD COLUMN IF NOT EXISTS idTipoFactor INT NULL, ADD COLUMN IF NOT EXISTS version INT NULL,
  ADD COLUMN IF NOT EXISTS afectaBase TINYINT(1) NULL, ADD COLUMN IF NOT EXISTS Activo TINYINT(1) NOT NULL DEFAULT 1;

-- The complements enabled for each tax regime of the company (RegimenFiscalComplementoDaoImpl).
CREATE TABLE IF NOT EXISTS tblRegimenFiscalComplemento (
  idRegimen INT NOT NULL,
  idEmpresa INT NOT NULL,
  idComplemento INT NOT NULL,
  tipo INT NOT NULL,
  activo TINYINT NOT NULL DEFAULT 1
);

-- Comprobante types with their SAT key (CatalogoComprobanteDAOImp).
CREATE TABLE IF NOT EXISTS tblTipoDeComprobante (
  idTipoDeComprobante INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  tipoDeComprobante VARCHAR(50) NULL,
  claveSAT VARCHAR(5) NULL,
  Activo TINYINT NOT NULL DEFAULT 1
);
ALTER TABLE tblComprobante ADD COLUMN IF NOT EXISTS idTipoDeComprobante INT NULL, ADD COLUMN IF NOT EXISTS Activo TINYINT NOT NULL DEFAULT 1;

-- Customs entries, property accounts and third parties of an issued concept (CfdAduanaDAOImp,
-- CfdPredialDAOImp, CfdTerceroDAOImp), read with the comprobante.
CREATE TABLE IF NOT EXISTS tblCfdAduana (
  idCfdAduana INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idCfdConcepto INT NULL,
  numero VARCHAR(50) NULL,
  fecha DATE NULL,
  aduana VARCHAR(150) NULL,
  Activo TINYINT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tblCfdPredial (
  idCfdPredial INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idCfdConcepto INT NULL,
  numero VARCHAR(150) NULL
);

CREATE TABLE IF NOT EXISTS tblcfdtercero (
  idCfdTercero INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idCfdConcepto INT NULL,
  rfc VARCHAR(13) NULL,
  razonSocial VARCHAR(300) NULL,
  codigoPostal VARCHAR(10) NULL,
  regimen VARCHAR(10) NULL
);

-- Results of the checks run on a received XML file (ResultadoValidadorDAOImp).
CREATE TABLE IF NOT EXISTS tblresultadovalidador (
  idResultadoValidador INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idRegistro INT NULL,
  idValidacion INT NULL,
  mensaje VARCHAR(500) NULL,
  detalle TEXT NULL,
  exito TINYINT NULL
);

-- Movements of the received comprobantes for the historical reports (HistoricoReporteCfdProveedorDAOImp).
CREATE TABLE IF NOT EXISTS tblHistoricoReportesCFDProveedor (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idCfd INT NULL,
  fecha DATETIME NULL,
  ejercicio INT NULL,
  mes INT NULL,
  dia INT NULL,
  idProveedor INT NULL,
  rfc VARCHAR(13) NULL,
  razonSocial VARCHAR(300) NULL,
  totalPesos DECIMAL(18,6) NULL,
  totalFactura DECIMAL(18,6) NULL,
  totalImpuestosRetenidos DECIMAL(18,6) NULL,
  totalImpuestosTrasladados DECIMAL(18,6) NULL,
  descuento DECIMAL(18,6) NULL,
  idMoneda INT NULL,
  tipoCambio DECIMAL(18,6) NULL,
  saldoAnterior DECIMAL(18,6) NULL,
  saldoActual DECIMAL(18,6) NULL,
  uuid VARCHAR(36) NULL,
  idTipoOrigen INT NULL,
  idCfdRelacionado INT NULL,
  vencimiento DATE NULL,
  idEstatus INT NULL,
  idTipoComprobante INT NULL,
  idEmpresa INT NULL,
  fechaOperacion DATETIME NULL
);

-- The addenda each invoice carries, with the values filled in (CfdAddendaDAOImp).
CREATE TABLE IF NOT EXISTS tblCfdAddenda (
  idCfd INT NOT NULL,
  idAddenda INT NOT NULL,
  addenda TEXT NULL,
  addendaValores TEXT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

-- Carta porte: freight concepts (Tipo 2 lists in the concept search), trucks and trailers.
CREATE TABLE IF NOT EXISTS tblConceptosCartaPorte (
  IdConceptoCartaPorte INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Concepto VARCHAR(255) NULL,
  Tipo INT NULL,
  claveProdServ VARCHAR(20) NULL,
  claveUnidad VARCHAR(20) NULL,
  monedaId INT NULL
);
CREATE TABLE IF NOT EXISTS camiones (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ConfigVehicular VARCHAR(20) NULL,
  PlacaVM VARCHAR(20) NULL,
  AnioModeloVM INT NULL,
  PermSCT VARCHAR(20) NULL,
  NumPermisoSCT VARCHAR(50) NULL,
  NombreAseg VARCHAR(100) NULL,
  NumPolizaSeguro VARCHAR(50) NULL,
  pesoBruto DECIMAL(18,6) NULL,
  NombreAsegMA VARCHAR(100) NULL,
  NumPolizaSeguroMA VARCHAR(50) NULL,
  NombreAsegC VARCHAR(100) NULL,
  NumPolizaSeguroC VARCHAR(50) NULL,
  idOperador INT NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);
CREATE TABLE IF NOT EXISTS remolques (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  SubTipoRem VARCHAR(20) NULL,
  Placa VARCHAR(20) NULL,
  numero VARCHAR(50) NULL,
  activo TINYINT(1) NOT NULL DEFAULT 1
);

-- Payments of supplier invoices (PagoProveedorDAOImp) and the supplier's prompt-payment discounts (DescuentoProveedorDAOImp).
CREATE TABLE IF NOT EXISTS tblPagoProveedor (
  idPago INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdCfdProveedor INT NULL,
  IdMetodoDePago INT NULL,
  IdCuenta INT NULL,
  Referencia VARCHAR(255) NULL,
  Importe DECIMAL(18,6) NULL,
  Fecha DATETIME NULL,
  Observacion VARCHAR(500) NULL,
  Usuario VARCHAR(100) NULL,
  idMovimientoCuenta INT NULL,
  tipoCambio DECIMAL(18,6) NULL,
  idPagosMultiples INT NULL,
  idCfdPago INT NULL,
  idMonedaPago INT NULL,
  activo TINYINT NOT NULL DEFAULT 1,
  KEY ix_pagoproveedor_cfd (IdCfdProveedor)
);

CREATE TABLE IF NOT EXISTS tblproveedordescuento (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idProveedor INT NULL,
  numDias INT NULL,
  descuento DECIMAL(18,6) NULL
);

-- The maximum total of each SAT comprobante type (TipoDeComprobanteDAOImp, the total's validation).
ALTER TABLE tblTipoDeComprobante ADD COLUMN IF NOT EXISTS valorMaximo DECIMAL(24,6) NULL;

-- Files attached to a supplier invoice: its XML (TipoAnexo 1), PDF (2) and others (AnexoDAOImp).
CREATE TABLE IF NOT EXISTS tblAnexo (
  IdAnexo INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdCfdProveedor INT NULL,
  Directorio VARCHAR(500) NULL,
  Fecha DATETIME NULL,
  Activo TINYINT(1) NOT NULL DEFAULT 1,
  TipoAnexo INT NULL,
  KEY ix_anexo_cfdproveedor (IdCfdProveedor)
);

-- The documents an invoice replaces or relates to (ReferenciaDocumentoDAOImp; the sales reports' substitutions).
CREATE TABLE IF NOT EXISTS tblReferenciaDocumento (
  IdDocumentoOriginal INT NOT NULL,
  IdDocumentoDestino INT NOT NULL,
  KEY ix_referenciadocumento_original (IdDocumentoOriginal),
  KEY ix_referenciadocumento_destino (IdDocumentoDestino)
);

-- Loads of a carta porte document (CartaPorteCargaDAOImp).
CREATE TABLE IF NOT EXISTS tblCartaPorteCarga (
  IdCarga INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdCfd INT NOT NULL,
  NumeroBultos DOUBLE NULL,
  Embalaje VARCHAR(100) NULL,
  Contenido VARCHAR(255) NULL,
  Peso DOUBLE NULL,
  MetrosCubicos DOUBLE NULL,
  PesoEstimado DOUBLE NULL
);

-- The invoice's comprobante type and the receiver's credit days, read by the sales reports (ReportePorFacturaDAOImp, ReporteVentasPorVendedorDAOImp).
ALTER TABLE tblCfd ADD COLUMN IF NOT EXISTS tipoDeComprobante VARCHAR(10) NULL, ADD COLUMN IF NOT EXISTS ReceptorDiasDeCredito INT NULL;

-- File names the XML reader leaves out when it unpacks an upload (ArchivoIgnoradoDAOImpl).
CREATE TABLE IF NOT EXISTS tblArchivoIgnorado (
  idArchivoIgnorado INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(255) NULL
);

-- The company's legends printed on its comprobantes (EmpresaLeyendaDAOImp, read by the PDF's
-- parameters, PdfFormatoParametrosHelper).
CREATE TABLE IF NOT EXISTS tblEmpresaLeyenda (
  IdEmpresaLeyenda INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdEmpresa INT NULL,
  Nombre VARCHAR(255) NULL,
  Leyenda TEXT NULL,
  Activo TINYINT(1) NULL
);

-- The company's e-mail formats of each comprobante type, subject and body (FormatosEmailComprobanteDAOImp;
-- Configuración > Formatos). A stamped comprobante without one is mailed with the default template.
CREATE TABLE IF NOT EXISTS tblFormatosComprobanteEmail (
  idFormato INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IdEmpresa INT NULL,
  idComprobante INT NULL,
  titulo VARCHAR(255) NULL,
  formato TEXT NULL,
  activo TINYINT(1) NULL
);

-- The errors of a comprobante that failed to be built or stamped (CfdErrorDAOImp; ProcesaErrores*CFDI33
-- store them, the invoice screens' "Errores de timbrado" lists them).
CREATE TABLE IF NOT EXISTS tblCfdError (
  idCfd INT NOT NULL,
  idTipoError INT NULL,
  error TEXT NULL,
  KEY (idCfd)
);

-- The user's count of each screen opened (ContadorMenuDAOImp; counted online only, Scenes.load), whose
-- most used the dashboard's frequent-screens bar offers (InboxService.getMenuFrecuente).
CREATE TABLE IF NOT EXISTS tblContadoresMenu (
  IdMenu INT NOT NULL,
  Contador INT NULL,
  idEmpresa INT NOT NULL,
  idUsuario INT NOT NULL
);
