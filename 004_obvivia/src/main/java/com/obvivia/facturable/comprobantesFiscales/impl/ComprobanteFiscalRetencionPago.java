/*
 * Issues tax-withholding receipts: it fills a capture with issuer, receiver, folio and certificate
 * data, then generates, seals, stamps, emails and renders it to PDF, and can rebuild the XML when
 * it is missing. Callers normally call getDatosComprobante to complete the capture and then
 * generaComprobante, which runs the XML exporter, stores the seal, inserts the stamp and then
 * optionally emails and opens the PDF according to company configuration. PDF rendering goes from
 * preparaGeneracionPDF (company parameters, report template, currency) through getParametrosPDF
 * and obtenImpuestos, which build the report parameters and table rows, to the PdfExporter. The
 * selected comprobante version and the configuration lookup object are the only instance state,
 * and every public method reads the version.
 */
package com.obvivia.facturable.comprobantesFiscales.impl;

import com.obvivia.facturable.certificado.bl.CertificadoBL;
import com.obvivia.facturable.certificado.blImp.CertificadoBLImp;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.DividendoComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.VersionComprobante;
import com.obvivia.facturable.comprobantesFiscales.bl.EmpresaFullBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.DocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.EmpresaFullBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.TimbradoRIFBLImp;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.EmailComprobanteRIP;
import com.obvivia.facturable.comprobantesFiscales.daoImp.RetencionPagoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.comprobantesFiscales.rif.EstatusRIP;
import com.obvivia.facturable.comprobantesFiscales.enums.comprobantesFiscales.rif.TipoNacionalidad;
import com.obvivia.facturable.comprobantesFiscales.enums.comprobantesFiscales.rif.TipoRetencionRIP;
import com.obvivia.facturable.comprobantesFiscales.exporters.ComprobanteRIPXMLExporterFactory;
import com.obvivia.facturable.comprobantesFiscales.exporters.IComprobanteRIPXMLExporter;
import com.obvivia.facturable.comprobantesFiscales.exporters.v2016.CfdiRIFXMLExporter;
import com.obvivia.facturable.comprobantesFiscales.timbrado.TimbradoExcepcion;
import com.obvivia.facturable.comprobantesFiscales.to.FormatoPfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoRetenidoTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.FilenameComprobanteUtils;
import com.obvivia.facturable.comprobantesFiscales.utilities.UtilsOSS;
import com.obvivia.facturable.comprobantesFiscales.vo.EmpresaEdicionVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ImpuestoRetenidoFormatoPdfVO;
import com.obvivia.facturable.comprobantesFiscales.vo.RetencionPagoVO;
import com.obvivia.facturable.contabilidad.blImp.RfcBLImp;
import com.obvivia.facturable.contabilidad.to.RfcTO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.empresa.bl.EmpresaBL;
import com.obvivia.facturable.empresa.bl.EmpresaParametrosBL;
import com.obvivia.facturable.empresa.bl.EmpresaReporteBL;
import com.obvivia.facturable.empresa.bl.EstadoBL;
import com.obvivia.facturable.empresa.bl.MunicipioBL;
import com.obvivia.facturable.empresa.bl.PaisBL;
import com.obvivia.facturable.empresa.bl.SucursalBL;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.blimp.EmpresaParametrosBLImp;
import com.obvivia.facturable.empresa.blimp.EmpresaReporteBLImp;
import com.obvivia.facturable.empresa.blimp.EstadoBLImp;
import com.obvivia.facturable.empresa.blimp.LogoHelper;
import com.obvivia.facturable.empresa.blimp.MonedaBLImp;
import com.obvivia.facturable.empresa.blimp.MunicipioBLImp;
import com.obvivia.facturable.empresa.blimp.PaisBLImp;
import com.obvivia.facturable.empresa.blimp.SucursalBLImp;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.EmpresaParametrosTO;
import com.obvivia.facturable.empresa.to.EmpresaReporteTO;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.folios.bl.FolioBL;
import com.obvivia.facturable.folios.blImp.FolioBLImp;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.exceptions.FolioException;
import com.obvivia.facturable.folios.to.FiltroFolioTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ComprobanteServiceBundle;
import com.obvivia.facturable.resouceBundle.ConstantesBundle;
import com.obvivia.facturable.resouceBundle.FacturacionBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.enums.Configuracion;
import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.exporters.PdfExporter;
import com.obvivia.facturable.toolkit.notifications.Notifier;
import com.obvivia.facturable.toolkit.notifications.SNSTopics;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.FileUtilities;
import com.obvivia.facturable.toolkit.utilities.FormatUtilities;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.io.InputStream;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class ComprobanteFiscalRetencionPago {

    /**
     * Shared by every instance; used in the PDF path to log render failures, missing configuration
     * rows and the chosen logo request.
     */
    private static final Logger log = LoggerFactory.getLogger(ComprobanteFiscalRetencionPago.class);
    /**
     * Only its listIsEmpty check is used here, for the tax list, the formatted rows and the
     * company parameter query.
     */
    private static final GeneralUtils generalUtils = new GeneralUtils();

    /**
     * Resolved once in the constructor and reused to pick the XML exporter, to stamp the capture's
     * version text and to regenerate XML, so all of these agree for one instance.
     */
    private final VersionComprobante version;
    /**
     * Reads per-company settings through the session: whether to email or open the PDF after
     * generation, and whether to add the second logo.
     */
    private ConfiguracionBLImp configuracionBl = new ConfiguracionBLImp();

    /**
     * Turns the requested enum value into the VersionComprobante object that the exporters expect.
     */
    public ComprobanteFiscalRetencionPago(VersionComprobante.VersionesComprobante version){
        this.version = VersionComprobante.getComprobanteVersion(version);
    }

    public ResultadoWS generaComprobante(RetencionPagoVO comprobante, DBSessionTO session) throws TimbradoExcepcion {
        // Holds the email and PDF sub-results separately so that they never replace the main
        // result's success code.
        ResultadoWS resultadoAux = null;
        ResultadoWS resultado = new ResultadoWS();
        // This default error message is overwritten by the exporter's result on the next lines; it
        // only survives if the exporter call throws.
        resultado.setMensaje(ResourceBundleUtil.getString(ComprobanteServiceBundle.ERROR_FACTURA));

        try {
            IComprobanteRIPXMLExporter exporter = new ComprobanteRIPXMLExporterFactory().getExporter(version);
            // The exporter builds the XML and fills the capture's certificate, original string,
            // seal and stamp, which the following steps read from the same object.
            resultado = exporter.generaXML(comprobante, session, version);
            if (resultado.getResultado() == 0) {
                // no se pudo generar el XML
                return resultado;
            }

            // The seal must be saved before the stamp is inserted; a zero result stops the flow
            // and is returned as is, so nothing is stamped, emailed or rendered.
            ResultadoWS resultadoSellado = agregaSellado(comprobante.getNumCertificado(), comprobante.getCertificado(),
                    comprobante.getCadenaOriginal(), comprobante.getSello(), comprobante.getVersion(),
                    comprobante.getIdRetencionPago(), session);
            if (resultadoSellado.getResultado() == 0) {
                // no se pudo sellar la factura
                return resultadoSellado;
            }

            TimbradoRIFBLImp timbradoRIFBl = new TimbradoRIFBLImp();
            // The stamp comes from the capture as left by the exporter; it is inserted only after
            // a successful seal.
            timbradoRIFBl.insert(comprobante.getTimbreFiscal(), session);

            // Both settings are read as text; only a case-insensitive "true" turns the feature on,
            // so null, empty or any other value leaves it off.
            String open = configuracionBl.getConfiguracionValor(Configuracion.OPEN_ON_GENERATION_FACTURA.getConfiguracion(), session);
            String send = configuracionBl.getConfiguracionValor(Configuracion.SEND_ON_GENERATION_FACTURA.getConfiguracion(), session);

            // Email is skipped for receipts whose status is the stamping-problem status, even if
            // sending is enabled.
            if (Boolean.toString(true).equalsIgnoreCase(send) && EstatusRIP.PROBLEMA_TIMBRADO.getEstatus() != comprobante.getIdEstatus().intValue()) {
                resultadoAux = enviarComprobante(comprobante, session);
                // An email failure does not fail the result; it only appends the localized email
                // error to the message on a new line.
                if (resultadoAux.getResultado() == 0) {
                    // no se pudo enviar la factura por email
                    resultado.setMensaje(resultado.getMensaje() + "\n" + ResourceBundleUtil.getString(ComprobanteServiceBundle.ERROR_EMAIL));
                }
            }
            if (Boolean.toString(true).equalsIgnoreCase(open)) {
                // Passes regenera false, so an already stored PDF is reused instead of rendered
                // again.
                resultadoAux = generaPDF(comprobante, false, session);
                if (resultadoAux.getResultado() == 0) {
                    // no se pudo generar el PDF
                    resultado.setMensaje(resultado.getMensaje() + "\n" + ResourceBundleUtil.getString(ConstantesBundle.ERROR_PDF));
                } else {
                    // On success the message becomes the PDF path, which also drops any email
                    // error appended earlier; on failure the PDF error is appended instead.
                    resultado.setMensaje(resultadoAux.getMensaje());
                }
            }
        } catch (TimbradoExcepcion e) {
            // Status 1 and 2 return a failed result with a readable message; any other status
            // marks the document and is rethrown to the caller.
            if (e.getStatus().intValue() == 1) {
                resultado.setResultado(0);
                resultado.setMensaje(e.getMessage());
            } else if (e.getStatus().intValue() == 2) {
                resultado.setResultado(0);
                // Prefers the PAC's reason text; when it is null or empty the message falls back
                // to "ERROR " followed by the error code.
                if (e.getRazonPac() != null && e.getRazonPac().length() > 0) {
                    resultado.setMensaje(e.getRazonPac());
                } else {
                    resultado.setMensaje("ERROR " + e.getCodigoError());
                }
            } else {
                DocumentoBLImp bl = new DocumentoBLImp();
                // Before rethrowing, the document is moved to the stamping-problem status and a
                // notification is published, so the failure is recorded even though the caller
                // gets the exception.
                bl.setEstatus(comprobante.getIdRetencionPago(), EstatusDocumento.PROBLEMA_TIMBRADO, session);
                new Notifier().sendNotification(SNSTopics.TIMBRADO_EXCEPTION, "Error con el PAC", e.getMessage());
                throw e;
            }
        }

        return resultado;
    }

    /**
     * Mutates and returns the same capture object; it expects getIdRfc already set, since the
     * receiver is loaded from it.
     */
    public RetencionPagoVO getDatosComprobante(RetencionPagoVO captura, DBSessionTO session) throws Exception {
        captura.setTerminado(false);
        captura.setIdEstatus(EstatusRIP.EMITIDO.getEstatus());
        // A random UUID and the current local time are assigned on every call, so calling this
        // twice on one capture gives it new identity values.
        captura.setUuid(UUID.randomUUID().toString());
        captura.setFechaExpedicion(LocalDateTime.now());
        captura.setVersion(version.toString());
        CertificadoBL certificadoBl = new CertificadoBLImp();
        // The certificate number comes from the session's company; the certificate body and seal
        // are left for the exporter.
        captura.setNumCertificado(certificadoBl.getNumCertificado(session));

        // Obtiene folio
        FolioBL folioBl = new FolioBLImp();
        FolioTO folio = null;
        FiltroFolioTO find = new FiltroFolioTO();
        // Searches folios of the payment type with serie "PAGO"; only the first match is used to
        // draw the next number.
        find.getIdTipoFolio().add(TipoFolio.PAGO.getTipo());
        find.setSerie("PAGO");
        List<FolioTO> folios = folioBl.getFoliosBySearch(find, session);

        try {
            folio = folioBl.getNuevoFolio(folios.get(0).getidFolio(), session);
        } catch (FolioException e) {
            // Any FolioException from drawing the number is replaced with the localized
            // no-fiscal-folios message; the original exception is not chained.
            throw new FolioException(Bundle.get(FacturacionBundle.INFO_FOLIOS_FISCALES_NO_ENCONTRADOS));
        }

        // The internal folio is the folder's current number as text, and later it is part of the
        // XML and PDF file names.
        captura.setFolioInterno(String.valueOf(folio.getfolioActual()));

        // datos del emisor
        EmpresaBL empresaBl = new EmpresaBLImp();
        EmpresaTO empresa = empresaBl.getEmpresaById(session.getIdEmpresa());

        captura.setRfcEmisor(empresa.getRfc());
        captura.setRazonSocialEmisor(empresa.getRazonSocial());
        // CURP is copied only when present and non-empty, so a blank company CURP leaves the
        // capture's value untouched.
        if (Objects.nonNull(empresa.getCurp()) && !empresa.getCurp().isEmpty()) {
            captura.setCurpEmisor(empresa.getCurp());
        }

        // datos del receptor
        RfcBLImp rfcBl = new RfcBLImp();
        RfcTO rfcReceptor = rfcBl.getById(captura.getIdRfc(), session);
        // Foreign receivers get the foreign nationality, the tax registration number when present
        // and no RFC; domestic receivers get the RFC and, when present, a CURP.
        if (rfcReceptor.getExtranjero()) {
            captura.setNacionalidadReceptor(TipoNacionalidad.EXTRANJERO.getNombre());
            if (Objects.nonNull(rfcReceptor.getRegistroFiscal()) && !rfcReceptor.getRegistroFiscal().isEmpty()) {
                captura.setNumRegistroIdFiscalReceptor(rfcReceptor.getRegistroFiscal());
            }
            captura.setRazonSocialReceptor(rfcReceptor.getRazonSocial());
        } else {
            captura.setNacionalidadReceptor(TipoNacionalidad.NACIONAL.getNombre());
            captura.setRfcReceptor(rfcReceptor.getRFC());
            captura.setRazonSocialReceptor(rfcReceptor.getRazonSocial());

            if (Objects.nonNull(rfcReceptor.getCurp()) && !rfcReceptor.getCurp().isEmpty()) {
                captura.setCurpReceptor(rfcReceptor.getCurp());
            }
        }
        return captura;
    }

    public ResultadoWS agregaSellado(String numCertificado, String certificado, String cadenaOriginal, String sello, String version, Integer idRetencionPago, DBSessionTO session) {
        RetencionPagoDAOImp dao = new RetencionPagoDAOImp();
        return dao.sellado(numCertificado, certificado, cadenaOriginal, sello, version, idRetencionPago, session);
    }

    public ResultadoWS enviarComprobante(RetencionPagoVO comprobante, DBSessionTO session) {
        EmailComprobanteRIP emailComprobante = new EmailComprobanteRIP();
        return emailComprobante.enviarComprobante(comprobante, session);
    }

    public ResultadoWS generaPDF(RetencionPagoVO comprobante, Boolean regenera, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        String receptor = "";
        // The receiver part of the file name is the RFC for domestic receivers and the tax
        // registration number otherwise, matching how getDatosComprobante filled them.
        if (TipoNacionalidad.NACIONAL.getNombre().equals(comprobante.getNacionalidadReceptor())){
            receptor = comprobante.getRfcReceptor();
        }else{
            receptor = comprobante.getNumRegistroIdFiscalReceptor();
        }
        // The name is built from folio, issuer RFC, receiver id and expedition date, so the same
        // receipt always maps to the same PDF location.
        StorageRequest fileName = FilenameComprobanteUtils.getXMLPDFRetencionesFileName(comprobante.getFolioInterno(), comprobante.getRfcEmisor(), receptor,
                                    comprobante.getFechaExpedicion().toLocalDate(), Extension.PDF, session);

        // regenera true always renders again over the same name; otherwise an existing file is
        // returned by path without rendering, and only a missing file is rendered.
        if (regenera) {
            resultado = generaPDF(comprobante, fileName, session);
        } else if (Storage.getInstance().exists(fileName)) {
            // Reusing the stored file keeps result 1 set at the start, with the file path as the
            // message.
            resultado.setMensaje(fileName.getPathForFileSystem());
        } else {
            resultado = generaPDF(comprobante, fileName, session);
        }

        return resultado;
    }

    private ResultadoWS generaPDF(RetencionPagoVO comprobante, StorageRequest  nombreArchivoPDF, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();

        try {
            // Throws if company parameters or the RIP report setup are missing; the catch below
            // turns that into a failed result.
            FormatoPfdTO formatoPdf = preparaGeneracionPDF(comprobante, session);
            formatoPdf.setParametros(getParametrosPDF(comprobante, formatoPdf, session));
            // The font size from the company parameters is used inside every table cell.
            formatoPdf.setDataSource(obtenImpuestos(comprobante.getImpuestos(), formatoPdf.getEmpresaParametros().gettamanoLetra()));

            // Points at the report template file named in the company's RIP report setup, read
            // from the reports repository in the session's local folder.
            StorageRequest sr = new StorageRequest(session.getFolderLocal())
                    .setRepository(Repository.REPORTS)
                    .setFileName(formatoPdf.getEmpresaReporte().getreporte());

            PdfExporter enginePdf = new PdfExporter();
            // Writes the rendered PDF to the storage location computed by the public generaPDF.
            enginePdf.generaPDF(formatoPdf.getDatSource(), sr, formatoPdf.getParametros(), nombreArchivoPDF, false);

            resultado.setMensaje(nombreArchivoPDF.getPathForFileSystem());
            resultado.setResultado(1);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            resultado.setResultado(0);
            resultado.setMensaje(Bundle.get(ConstantesBundle.ERROR_PDF) + " " + e.getMessage());
        }

        return resultado;
    }

    private FormatoPfdTO preparaGeneracionPDF(RetencionPagoVO comprobante, DBSessionTO session) throws Exception {
        // Cada consulta faltante se reporta con su propio error
        FormatoPfdTO formato = new FormatoPfdTO();
        EmpresaParametrosTO empresaParametroTO = getEmpresaParametros(session);
        // Checks run in order: company parameters first, then the RIP report setup; each missing
        // item is logged and thrown with its own localized message.
        if (empresaParametroTO != null) {
            formato.setEmpresaParametros(empresaParametroTO);
            EmpresaReporteBL empresaReporteBL = new EmpresaReporteBLImp();
            EmpresaReporteTO empresaReporte = empresaReporteBL.getEmpresaReporteByIdTipoComprobante(TiposComprobante.RIP.getTipo(), session);
            if (empresaReporte != null) {
                formato.setEmpresaReporte(empresaReporte);
                // The currency is always the Mexican peso, regardless of the receipt's data; its
                // symbol prefixes the totals in the PDF.
                formato.setMoneda(new MonedaBLImp().getMonedaById(Moneda.PESO_MEXICANO.getId(), session));
            }else {
                log.error("No existe registro de tblempresareporte o tblreporte o tblcomprobante para idEmpresa: " + session.getIdEmpresa() + " para el reporte del tipo de comprobante: " + TiposComprobante.RIP.getTipo(), new Exception(Bundle.get(FacturacionBundle.ERROR_CONFIGURACION_REPORTE_NO_ENCONTRADA)));
                throw new Exception(Bundle.get(FacturacionBundle.ERROR_CONFIGURACION_REPORTE_NO_ENCONTRADA));
            }
        }else {
            log.error("No existe registro de tblempresaparametros para idEmpresa: " + session.getIdEmpresa(), new Exception(Bundle.get(FacturacionBundle.ERROR_PARAMETROS_EMPRESA_NO_ENCONTRADOS)));
            throw new Exception(Bundle.get(FacturacionBundle.ERROR_PARAMETROS_EMPRESA_NO_ENCONTRADOS));
        }

        return formato;
    }


    /**
     * Needs formato already filled by preparaGeneracionPDF, since it reads the parameters' logo,
     * the report header and the currency symbol.
     */
    private Map<String, Object> getParametrosPDF(RetencionPagoVO comprobante, FormatoPfdTO formato, DBSessionTO session) throws Exception {
        DireccionDTO direccionEmisor;
        DireccionDTO direccionSucursal;
        DireccionDTO direccionReceptor;
        // Starts from the map with seal and stamp data, then adds the date, logos, header,
        // parties, addresses and totals.
        Map<String, Object> parametros = setParametrosPDFGenerales(comprobante, session);
        parametros.put("fecha", comprobante.getFechaExpedicion());


        direccionEmisor = getDireccionEmisor(session);
        direccionSucursal = getDireccionSucursal(comprobante.getIdSucursal(), session);
        direccionReceptor = getDireccionReceptor(comprobante.getIdRfc(), session);

        String logo = formato.getEmpresaParametros().getlogotipo();
        StorageRequest logoFacturable = LogoHelper.getDefaultFacturable(session);
        StorageRequest logoEmpresa = LogoHelper.getDefaultLogo(session);

        // The default logo request is kept unless the configured logo is valid, is not the blank
        // placeholder and the default logo exists; then only its file name is swapped for the
        // configured one.
        if(FileUtilities.isLogoValido(logo) && !logo.endsWith("logoblank.png")){
            if(Storage.getInstance().exists(logoEmpresa))
                logoEmpresa.setFileName(logo);
        }

        log.debug("logoEmpresa => " + logoEmpresa);

        // The stream is put in the map as is; the report engine reads it during export.
        InputStream logotipo = Storage.getInstance().getFile(logoEmpresa);
        parametros.put("logotipoEmpresa", logotipo);

        String usarLogoFacturable = configuracionBl.getConfiguracionValor(Configuracion.USAR_LOGO_FACTURABLE.getConfiguracion(), session);
        // The second logo is added only when the setting parses as true; any other value,
        // including null, leaves the parameter absent.
        if (usarLogoFacturable != null && Boolean.parseBoolean(usarLogoFacturable)){
            InputStream facturable = Storage.getInstance().getFile(logoFacturable);
            parametros.put("logoFacturable", facturable);
        }

        // The watermark image is loaded from the classpath and added only for receipts in the
        // stamping-problem document status.
        if (EstatusDocumento.PROBLEMA_TIMBRADO.getEstatus() == comprobante.getIdEstatus()) {
            InputStream watermark = getClass().getClassLoader().getResourceAsStream("PROBLEMA_TIMBRADO_BG.png");
            parametros.put("watermark", watermark);
        }

        parametros.put("comprobante", formato.getEmpresaReporte().getencabezado());
        parametros.put("folio", comprobante.getFolioInterno());
        // Looks up the withholding type by its key; the PDF shows key and name joined by a dash,
        // for example key "01" with name "X" gives "01-X".
        TipoRetencionRIP tipoRetencion = TipoRetencionRIP.getTipoRetencionByClave(comprobante.getClaveRetencion());
        parametros.put("tipoRetencion", tipoRetencion.getClave() + "-" + tipoRetencion.getNombre());
        // Optional texts become an empty string when null or empty so the report never receives
        // null for these fields.
        parametros.put("descripcionRetencion", comprobante.getDescripicionRetencion() != null && !comprobante.getDescripicionRetencion().isEmpty() ? comprobante.getDescripicionRetencion() : "");
        // Emisor
        parametros.put("rfcEmisor", comprobante.getRfcEmisor());
        parametros.put("razonSocialEmisor", comprobante.getRazonSocialEmisor() != null && !comprobante.getRazonSocialEmisor().isEmpty() ? comprobante.getRazonSocialEmisor() : "");
        parametros.put("curpEmisor", comprobante.getCurpEmisor() != null && !comprobante.getCurpEmisor().isEmpty() ? comprobante.getCurpEmisor() : "");
        parametros = getDireccionesFactura(parametros, direccionEmisor, "emisorDireccion");
        // When the branch has no usable address the issuer's address is printed in the branch
        // lines instead.
        parametros = getDireccionesFactura(parametros, (direccionSucursal != null) ? direccionSucursal : direccionEmisor, "sucursalDireccion");
        EmpresaFullBL empresaFullBl = new EmpresaFullBlImp();
        EmpresaTO emisorEmpresa = empresaFullBl.getEmpresasById(session);
        parametros.put("emisorFisTelefono1", emisorEmpresa.getTelefono1());
        parametros.put("emisorFisTelefono2", emisorEmpresa.getTelefono2());
        // Receptor
        parametros.put("nacionalidadReceptor", comprobante.getNacionalidadReceptor());
        // Domestic receivers are identified by RFC, others by tax registration number, matching
        // the file-name choice in generaPDF.
        if (TipoNacionalidad.NACIONAL.getNombre().equals(comprobante.getNacionalidadReceptor())){
            parametros.put("identificacionReceptor", comprobante.getRfcReceptor());
            parametros.put("razonSocialReceptor", comprobante.getRazonSocialReceptor() != null && !comprobante.getRazonSocialReceptor().isEmpty() ? comprobante.getRazonSocialReceptor() : "");
        }else{
            parametros.put("identificacionReceptor", comprobante.getNumRegistroIdFiscalReceptor());
            parametros.put("razonSocialReceptor", comprobante.getRazonSocialReceptor());
        }
        parametros = getDireccionesFactura(parametros, direccionReceptor, "receptorDireccion");

        // Totales
        parametros.put("mesInicial", DateUtils.getMesById(Integer.parseInt(comprobante.getMesInicialPeriodo())));
        parametros.put("mesFinal", DateUtils.getMesById(Integer.parseInt(comprobante.getMesFinPeriodo())));
        parametros.put("ejercicio", comprobante.getEjercicio());
        // Each total is the currency symbol, a space and the absolute money format of the amount.
        parametros.put("totalMontoOperacion", formato.getMoneda().getsimbolo() + " " + FormatUtilities.FORMATO_DINERO_ABSOLUTO.format(comprobante.getMontoTotalOperacion()));
        parametros.put("totalMontoGravado", formato.getMoneda().getsimbolo() + " " + FormatUtilities.FORMATO_DINERO_ABSOLUTO.format(comprobante.getMontoTotalGravado()));
        parametros.put("totalMontoExcento", formato.getMoneda().getsimbolo() + " " + FormatUtilities.FORMATO_DINERO_ABSOLUTO.format(comprobante.getMontoTotalExcento()));
        parametros.put("totalMontoRetencion", formato.getMoneda().getsimbolo() + " " + FormatUtilities.FORMATO_DINERO_ABSOLUTO.format(comprobante.getMontoTotalRetenido()));
        // The amount in words is always in pesos and wrapped in parentheses with inner spaces.
        parametros.put("total_letra", "( " + UtilsOSS.convierteNumeroALetra(comprobante.getMontoTotalOperacion(), Moneda.PESO_MEXICANO.getDescripcion(), Moneda.PESO_MEXICANO.getCodigo()) + " )");
        parametros.put("observaciones", comprobante.getObservaciones());

        return parametros;
    }

    /**
     * Copies every address field, including country, state and municipality objects, from the
     * company's edit record into a new DTO.
     */
    private DireccionDTO getDireccionEmisor(DBSessionTO session) {
        EmpresaFullBL empresaFullBl = new EmpresaFullBlImp();
        EmpresaEdicionVO emisor = empresaFullBl.getEmpresa(session);
        DireccionDTO direccionEmisor = new DireccionDTO();
        direccionEmisor.setPais(emisor.getDireccion().getPais());
        direccionEmisor.setEstado(emisor.getDireccion().getEstado());
        direccionEmisor.setMunicipio(emisor.getDireccion().getMunicipio());
        direccionEmisor.setCalle(emisor.getDireccion().getCalle());
        direccionEmisor.setNumExterior(emisor.getDireccion().getNumExterior());
        direccionEmisor.setNumInterior(emisor.getDireccion().getNumInterior());
        direccionEmisor.setColonia(emisor.getDireccion().getColonia());
        direccionEmisor.setLocalidad(emisor.getDireccion().getLocalidad());
        direccionEmisor.setReferencia(emisor.getDireccion().getReferencia());
        direccionEmisor.setCodigoPostal(emisor.getDireccion().getCodigoPostal());
        return direccionEmisor;
    }

    /**
     * Returns null when the branch is not found or has no street, so the caller can fall back to
     * the issuer address.
     */
    private DireccionDTO getDireccionSucursal(Integer idSucursal, DBSessionTO session) {
        SucursalBL sucursalBl = new SucursalBLImp();
        DireccionDTO direccion = null;
        SucursalTO sucursal = new SucursalTO();
        sucursal.setIdSucursal(idSucursal);
        sucursal = sucursalBl.getSucursalesById(sucursal, session);
        if (sucursal != null && sucursal.getDireccion().getCalle() != null) {
            direccion = new DireccionDTO();
            direccion.setCalle(sucursal.getDireccion().getCalle());
            direccion.setNumExterior(sucursal.getDireccion().getNumExterior());
            direccion.setNumInterior(sucursal.getDireccion().getNumInterior());
            direccion.setColonia(sucursal.getDireccion().getColonia());
            direccion.setLocalidad(sucursal.getDireccion().getLocalidad());
            direccion.setReferencia(sucursal.getDireccion().getReferencia());
            direccion.setCodigoPostal(sucursal.getDireccion().getCodigoPostal());
            // Only the ids of country, state and municipality are copied, not their names, and
            // this relies on a new DireccionDTO already holding those objects.
            direccion.getPais().setidPais(sucursal.getDireccion().getPais().getidPais());
            direccion.getEstado().setidEstado(sucursal.getDireccion().getEstado().getidEstado());
            direccion.getEstado().setidPais(sucursal.getDireccion().getPais().getidPais());
            direccion.getMunicipio().setidMunicipio(sucursal.getDireccion().getMunicipio().getidMunicipio());
            direccion.getMunicipio().setidEstado(sucursal.getDireccion().getMunicipio().getidEstado());
            direccion.getMunicipio().setidPais(sucursal.getDireccion().getMunicipio().getidPais());
        }
        return direccion;
    }

    /**
     * Returns null unless the receiver has a municipality id above zero; then the address is
     * filled from the receiver record.
     */
    private DireccionDTO getDireccionReceptor(Integer idRfc, DBSessionTO session) {
        RfcBLImp rfcBl = new RfcBLImp();
        RfcTO rfc = rfcBl.getById(idRfc, session);
        DireccionDTO direccion = null;
        MunicipioTO municipio = null;
        EstadoTO estado = null;
        PaisTO pais = null;
        if (rfc.getIdMunicipio() != null && rfc.getIdMunicipio() > 0) {
            municipio = new MunicipioTO();
            municipio.setidMunicipio(rfc.getIdMunicipio());
            MunicipioBL municipioBl = new MunicipioBLImp();
            // Resolves municipality, then its state, then the state's country, so each lookup
            // depends on the previous one returning a record.
            municipio = municipioBl.getMunicipioById(municipio, session);
            EstadoBL estadoBl = new EstadoBLImp();
            estado = new EstadoTO();
            estado.setidEstado(municipio.getidEstado());
            estado = estadoBl.getEstadoById(estado, session);
            PaisBL paisBl = new PaisBLImp();
            pais = paisBl.getPaisById(estado.getidPais(), session);
            direccion = new DireccionDTO();
            direccion.setCalle(rfc.getCalle());
            direccion.setNumExterior(rfc.getNoExt());
            direccion.setNumInterior(rfc.getNoInt());
            direccion.setColonia(rfc.getColonia());
            direccion.setLocalidad(rfc.getLocalidad());
            // The receiver record has no reference field, so it is set to an empty string.
            direccion.setReferencia("");
            direccion.setCodigoPostal(rfc.getCp());
            direccion.setPais(pais);
            direccion.setEstado(estado);
            direccion.setMunicipio(municipio);
        }
        return direccion;
    }



    /**
     * Turns each withheld tax into a table row whose cells are HTML-like font tags sized by
     * tamanioLetra, for example size "8" gives a cell wrapped in <font size='8'>...</font>.
     */
    private ArrayList<ImpuestoRetenidoFormatoPdfVO> obtenImpuestos(ArrayList<ImpuestoRetenidoTO> impuestos,
                                                                   String tamanioLetra) {
        ArrayList<ImpuestoRetenidoFormatoPdfVO> formateados = new ArrayList<>();

        if(!generalUtils.listIsEmpty(impuestos)){
            for (ImpuestoRetenidoTO impuesto : impuestos) {
                ImpuestoRetenidoFormatoPdfVO formateado = new ImpuestoRetenidoFormatoPdfVO();
                // Base and amount are prefixed with the peso currency code and formatted as
                // absolute money values.
                formateado.setBase("<font size='" + tamanioLetra + "'>"
                        + Moneda.PESO_MEXICANO.getCodigo() + " "
                        + FormatUtilities.FORMATO_DINERO_ABSOLUTO.format(impuesto.getBase())
                        + "</font>");
                formateado.setMonto("<font size='" + tamanioLetra + "'>"
                        + Moneda.PESO_MEXICANO.getCodigo() + " "
                        + FormatUtilities.FORMATO_DINERO_ABSOLUTO.format(impuesto.getMonto())
                        + "</font>");
                formateado.setImpuesto("<font size='" + tamanioLetra + "'>"
                        + impuesto.getImpuesto() + "</font>");
                formateado.setTipoPago("<font size='" + tamanioLetra + "'>"
                        + impuesto.getTipoPago()
                        + "</font>");

                formateados.add(formateado);
            }
        }

        // A null or empty tax list yields one blank row, so the report data source is never empty.
        if(generalUtils.listIsEmpty(formateados)){
            formateados.add(new ImpuestoRetenidoFormatoPdfVO());
        }

        return formateados;
    }


    /**
     * Fills a new map with the seal and stamp fields, then with complement fields.
     */
    private Map<String, Object> setParametrosPDFGenerales(RetencionPagoVO comprobante, DBSessionTO session) {
        Map<String, Object> parametros = new HashMap<>();

        obtenParametrosFiscales(comprobante, parametros, session);
        obtenParametrosComplementos(comprobante, parametros, session);

        return parametros;
    }

    /**
     * Requires the stamp to be present on the capture; every value here is read straight from it
     * or from the seal fields.
     */
    private void obtenParametrosFiscales(RetencionPagoVO comprobante, Map<String, Object> parametros,
                                         DBSessionTO session) {
        parametros.put("sello", comprobante.getSello());
        parametros.put("cadenaoriginal", comprobante.getCadenaOriginal());
        parametros.put("noCertificado", comprobante.getNumCertificado());
        parametros.put("folioFiscal", comprobante.getTimbreFiscal().getUuid());
        parametros.put("noCertificadoSAT", comprobante.getTimbreFiscal().getNumeroCertificadoSAT());
        parametros.put("fechaHoraTimbrado",
                comprobante.getTimbreFiscal().getFechaTimbrado());
        parametros.put("selloDelSAT", comprobante.getTimbreFiscal().getSelloSAT());
        parametros.put("cadenaOriginalSAT",
                comprobante.getTimbreFiscal().getCadenaOriginalSAT());
    }

    /**
     * The dividend complement is the only complement handled.
     */
    private void obtenParametrosComplementos(RetencionPagoVO comprobante, Map<String, Object> parametros,
                                             DBSessionTO session) {
        // Se prepara el complemento de dividendos
        obtenParametrosComplementoDividendos(comprobante.getComplementoDividendo(), parametros);
    }

    /**
     * Builds three address lines and stores them as parameterName plus "1", "2" and "3"; a null
     * address gives three empty strings, and the same map is returned.
     */
    protected Map<String, Object> getDireccionesFactura(Map<String, Object> parametros, DireccionDTO direccion,
                                                        String parameterName) {
        String direccion1 = "";
        String direccion2 = "";
        String direccion3 = "";

        if (Objects.nonNull(direccion)) {

            // Empty or null parts are skipped; for example street "Reforma", exterior "10", no
            // interior, colony "Centro" and postal code "06000" give "Reforma No. 10" and "Col.
            // Centro C.P. 06000".
            if (Objects.nonNull(direccion.getCalle()) && !direccion.getCalle().isEmpty())
                direccion1 += direccion.getCalle();

            if (Objects.nonNull(direccion.getNumExterior()) && !direccion.getNumExterior().isEmpty())
                direccion1 += " No. " + direccion.getNumExterior();

            if (Objects.nonNull(direccion.getNumInterior()) && !direccion.getNumInterior().isEmpty())
                direccion1 += " Int. " + direccion.getNumInterior();

            if (Objects.nonNull(direccion.getColonia()) && !direccion.getColonia().isEmpty())
                direccion2 += "Col. " + direccion.getColonia();

            if (Objects.nonNull(direccion.getCodigoPostal()) && !direccion.getCodigoPostal().isEmpty())
                direccion2 += " C.P. " + direccion.getCodigoPostal();

            // The municipality, state and country objects themselves are read without a null
            // check, so a non-null address must carry all three.
            if (Objects.nonNull(direccion.getMunicipio().getmunicipio())
                    && !direccion.getMunicipio().getmunicipio().isEmpty())
                direccion3 += direccion.getMunicipio().getmunicipio();

            if (Objects.nonNull(direccion.getEstado().getestado()) && !direccion.getEstado().getestado().isEmpty())
                direccion3 += ", " + direccion.getEstado().getestado();

            if (Objects.nonNull(direccion.getPais().getpais()) && !direccion.getPais().getpais().isEmpty())
                direccion3 += ", " + direccion.getPais().getpais();
        }

        parametros.put(parameterName + "1", direccion1);
        parametros.put(parameterName + "2", direccion2);
        parametros.put(parameterName + "3", direccion3);


        return parametros;
    }

    private void obtenParametrosComplementoDividendos(DividendoComplementoVO complemento, Map<String, Object> parametros) {
        // parametros para el reporte de dividendos
        if ((complemento != null) && complemento.isCompleto()) {
        }
    }

    /**
     * Returns the XML path in the message; an existing file is never rebuilt and keeps result 1,
     * while a missing one is regenerated with this instance's version.
     */
    public ResultadoWS generaXML(RetencionPagoVO rip, DBSessionTO session) {
        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setResultado(1);
        boolean existeXml = false;
        String receptor = "";
        // Chooses the receiver id by nationality, as in generaPDF, so the XML and PDF names differ
        // only by extension.
        if (TipoNacionalidad.NACIONAL.getNombre().equals(rip.getNacionalidadReceptor())){
            receptor = rip.getRfcReceptor();
        }else{
            receptor = rip.getNumRegistroIdFiscalReceptor();
        }

        StorageRequest xml = FilenameComprobanteUtils.getXMLPDFRetencionesFileName(rip.getFolioInterno(), rip.getRfcEmisor(), receptor,
                                                                                    rip.getFechaExpedicion().toLocalDate(), Extension.XML, session);

        existeXml = Storage.getInstance().exists(xml);

        if (!existeXml) {
            CfdiRIFXMLExporter exporter = new CfdiRIFXMLExporter();

            resultadoWS = exporter.regeneraXML(rip, session, version);
        }

        // The path is set only when the result is positive, so a failed regeneration keeps the
        // exporter's own message.
        if (resultadoWS.getResultado() > 0) {
            resultadoWS.setMensaje(xml.getPathForFileSystem());
        }

        return resultadoWS;
    }

    private EmpresaParametrosTO getEmpresaParametros(DBSessionTO session) {
        EmpresaParametrosTO parametro = null;
        EmpresaParametrosBL empresaParametrosBl = new EmpresaParametrosBLImp();
        // Queries with an empty filter object and the session; only the first row returned is
        // used, and an empty or null list gives null.
        ArrayList<EmpresaParametrosTO> parametros = empresaParametrosBl
                .getEmpresaParametrosById(new EmpresaParametrosTO(), session);

        if (!generalUtils.listIsEmpty(parametros)) {
            parametro = parametros.get(0);
        }

        return parametro;
    }

}
