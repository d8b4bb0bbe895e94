/*
 * Turns a CFDI comprobante (CfdTO) into a JasperReportTO description and exports it to PDF through
 * PdfExporter, either one document at a time or as one merged batch of payroll receipts. Every
 * entry point goes through preparaJasper. It takes parameters and default rows from
 * PdfFormatoHelper, resolves the main template from a per-document JSON override or the format's
 * company report, and resolves the secondary template list. It then branches on the comprobante
 * type to attach subreports and data sources. The merchandise, transport-figure and payment
 * helpers reshape complement data into flat row lists for those subreports.
 */
package com.obvivia.facturable.comprobantesFiscales.helpers;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.obvivia.facturable.cliente.enums.TipoDireccionCarga;
import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ComprobanteComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.Pagos20ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.PagosComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.RecepcionPago20ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.RecepcionPagoComplementoPdfVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.RecepcionPagoComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte.CantidadTransportaVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte.FiguraTransporteFormateadoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte.GuiaVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte.MercanciaVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte.UbicacionFormateadoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte30.MercanciaFormateadoVO;
import com.obvivia.facturable.comprobantesFiscales.bl.MetodoDePagoBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.InfoExtraDocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.MetodoDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoFormateadoPdfDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.Jasper;
import com.obvivia.facturable.comprobantesFiscales.exceptions.MissingDataException;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.FormatoPfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.InfoExtraDocumentoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdConceptoNominaTO;
import com.obvivia.facturable.comprobantesFiscales.to.nomina.DataSourceNomina;
import com.obvivia.facturable.comprobantesFiscales.utilities.FilenameComprobanteUtils;
import com.obvivia.facturable.empresa.bl.EmpresaReporteBL;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.EmpresaReporteBLImp;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.EmpresaReporteTO;
import com.obvivia.facturable.nomina.to.CfdOtroPagoTO;
import com.obvivia.facturable.nomina.to.PeriodoTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ConstantesBundle;
import com.obvivia.facturable.toolkit.enums.Configuracion;
import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.exporters.ExporterException;
import com.obvivia.facturable.toolkit.exporters.NoDataException;
import com.obvivia.facturable.toolkit.exporters.PdfExporter;
import com.obvivia.facturable.toolkit.remote.FUnwrapperWorker;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.JasperReportTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.to.SubReportTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PdfHelper {

    private static final Logger log = LoggerFactory.getLogger(PdfHelper.class);
    
    /**
     * Only used for listIsEmpty checks on template lists, complement lists and report lists. Apart
     * from the logger it is the only field, and no method stores per-call data on the instance, so
     * one helper can build several PDFs in sequence.
     */
    private GeneralUtils generalUtils = new GeneralUtils();

    /**
     * Builds the description for one comprobante and returns the exported PDF stream. complementos
     * is handed to preparaJasper, which passes it to PdfFormatoHelper and to the payment lookups;
     * those lookups decode the payment complement when the CfdTO carries no payment list of its
     * own.
     */
    public InputStream imprimePdf(CfdTO cfd, List<ComprobanteComplementoVO> complementos, DBSessionTO session) throws StorageException, MissingDataException {
        // Stays null unless the export returns a stream. An ExporterException whose message lacks
        // the not-found text below is absorbed, and the caller then receives this null.
        InputStream pdf = null;
        try {
            JasperReportTO jasper = preparaJasper(cfd, complementos, session);
            PdfExporter pdfExporter = new PdfExporter();

            pdf = pdfExporter.generaPDF(jasper);
        } catch (ExporterException e) {
            // Exporter errors whose message contains this text are rethrown as StorageException
            // with the same message. Callers therefore see them as a storage failure and not as a
            // data failure.
            if (e.getMessage().contains("No se encontr")) {
                throw new com.obvivia.facturable.toolkit.storage.StorageException(e.getMessage());
            }
        } catch (Exception e) {
            // Any other exception lands here and is logged with its stack trace. That includes
            // failures while building the description, for example an IndexOutOfBoundsException
            // when the secondary template list is shorter than the chosen branch needs.
            log.error(e.getMessage(), e);
            // The wrapper carries the session's company id and the original message and cause, so
            // callers can report the failure per company.
            throw new MissingDataException(session.getIdEmpresa(), e.getMessage(), e);
        }
        return pdf;
    }

    /**
     * Método para generar PDF global de nómina.
     *
     * @param periodo
     * @param cfds
     */
    public ResultadoWS generaPDFNominaGlobal(PeriodoTO periodo, List<CfdTO> cfds, DBSessionTO session) {
        // The result code and message reflect the last processed cfd and then the export step.
        // Take cfd A failing and cfd B succeeding: the loop ends with resultado 1, but the message
        // still holds A's error. A successful export then replaces that message with the PDF's
        // file-system path.
        ResultadoWS resultado = new ResultadoWS();
        // Holds the main template path of the last cfd whose description was built. The exporter
        // receives only this one path next to the whole list of descriptions.
        StorageRequest rutaJaster = null;
        List<JasperReportTO> reports = new ArrayList<>();
        // Read once before the loop. The payroll version setting only feeds the output file name
        // built after the loop.
        String configNomina = new ConfiguracionBLImp().getConfiguracionValor(Configuracion.VERSION_NOMINA.getConfiguracion(), session);
        for (CfdTO cfdCompleto : cfds) {
            try {
                // Each receipt's nómina complement gets the period identifier before its
                // description is built, so anything derived from the complement already sees the
                // period. A cfd without a nómina complement throws here and is logged and recorded
                // like any other build failure.
                cfdCompleto.getCfdNominaComplementoTO().setPeriodo(periodo.getIdentificador());
                // complementos is passed as null, so payroll descriptions rely only on data
                // already inside each CfdTO.
                JasperReportTO jasper = preparaJasper(cfdCompleto, null, session);

                reports.add(jasper);
                rutaJaster = jasper.getJasper();
                resultado.setResultado(1);
            } catch (Exception e) {
                log.error(e.getMessage(), e);

                // Code 0 and the error text are written on every failure, but a later successful
                // receipt sets the code back to 1 without clearing this message.
                resultado.setResultado(0);
                resultado.setMensaje(Bundle.get(ConstantesBundle.ERROR_PDF) + ":" + e.getMessage());
            }
        }

        try {
            // When no description could be built, nothing is exported and the result keeps what
            // the loop left. That is code 0 with the last error when every cfd failed, or the
            // initial ResultadoWS values when cfds was empty.
            if (!generalUtils.listIsEmpty(reports)) {
                PdfExporter pdfExporter = new PdfExporter();
                // The output name is derived from the period's fiscal year, its identifier and the
                // payroll version setting. The same StorageRequest is used as the written file's
                // destination and as the message returned to the caller.
                StorageRequest fileName = FilenameComprobanteUtils.getPDFGlobalNominaFileName(String.valueOf(periodo.getEjercicio()), periodo.getIdentificador(), configNomina, Extension.PDF, session);
                pdfExporter.generaPDF(reports, rutaJaster, fileName);
                // On success the message field carries the file-system path of the written PDF,
                // not a human-readable text.
                resultado.setMensaje(fileName.getPathForFileSystem());
            }
        } catch (ExporterException | NoDataException e) {
            log.error(e.getMessage(), e);

            resultado.setResultado(0);
            resultado.setMensaje(Bundle.get(ConstantesBundle.ERROR_PDF) + ":" + e.getMessage());
        }

        return resultado;
    }
    
    /**
     * Buscamos la información extra del documento donde pueden venir
     * configuradas reportes personalizados por cliente.
     *
     * @param idDocumento
     * @param session
     */
    private EmpresaReporteTO getReportePrincipal(Integer idDocumento, DBSessionTO session) {
        // Reads the REPORTE_PRINCIPAL extra-info entry of the document and parses its JSON value
        // into one EmpresaReporteTO. A missing entry yields null, and so does any lookup or
        // parsing error, which is only logged. preparaJasper treats null as no override and falls
        // back to the format's own company report.
        EmpresaReporteTO resultado = null;
        try {
            InfoExtraDocumentoBLImp infoExBL = new InfoExtraDocumentoBLImp();
            InfoExtraDocumentoTO filtroInfo = new InfoExtraDocumentoTO();
            filtroInfo.setIdDocumento(idDocumento);
            filtroInfo.setParametro(InfoExtraDocumento.REPORTE_PRINCIPAL);
            // The filter combines the document id with the parameter, and a null answer is taken
            // to mean the document has no such entry.
            InfoExtraDocumentoTO info = infoExBL.getByParametro(filtroInfo, session);
            if (info != null) {
                String json = info.getValor();
                ObjectMapper mapper = new ObjectMapper();
                resultado = mapper.readValue(json, EmpresaReporteTO.class);
            }
        } catch (Exception e) {
            resultado = null;
            log.error(e.getMessage(), e);
        }
        return resultado;
    }
    
    /**
     * Buscamos la información extra del documento donde pueden venir
     * configuradas reportes personalizados por cliente.
     *
     * @param idDocumento
     * @param session
     */
    private ArrayList<EmpresaReporteTO> getReportesJasper(Integer idDocumento, DBSessionTO session) {
        // Same lookup as getReportePrincipal, but for the REPORTES entry, whose JSON value must be
        // an array of EmpresaReporteTO. The list keeps the array order, which matters because
        // preparaJasper picks subreport templates by position. A missing entry or any failure
        // gives null, and preparaJasper then loads the list configured for the comprobante type.
        ArrayList<EmpresaReporteTO> resultado = null;
        try {
            InfoExtraDocumentoBLImp infoExBL = new InfoExtraDocumentoBLImp();
            InfoExtraDocumentoTO filtroInfo = new InfoExtraDocumentoTO();
            filtroInfo.setIdDocumento(idDocumento);
            filtroInfo.setParametro(InfoExtraDocumento.REPORTES);
            InfoExtraDocumentoTO info = infoExBL.getByParametro(filtroInfo, session);
            if (info != null) {
                String json = info.getValor();
                ObjectMapper mapper = new ObjectMapper();
                // The JSON must be an array; with this default-configured mapper a single object
                // does not parse, and the method then returns null.
                EmpresaReporteTO[] reportes = mapper.readValue(json, EmpresaReporteTO[].class);
                // Copied into an ArrayList because Arrays.asList returns a fixed-size view backed
                // by the array, while the declared return type is ArrayList.
                resultado = new ArrayList<>(Arrays.asList(reportes));
            }
        } catch (Exception e) {
            resultado = null;
            log.error(e.getMessage(), e);
        }
        return resultado;
    }

    /**
     * Builds one description in three stages: resolve templates, fill the type-specific subreports
     * and data source, then apply the shared main path, parameters and optional terms subreport.
     * Secondary templates are picked by position: indexes 1 to 4 feed the subreports, and index 0
     * is never read here. A list shorter than a branch needs throws IndexOutOfBoundsException,
     * which imprimePdf wraps in MissingDataException.
     */
    private JasperReportTO preparaJasper(CfdTO cfd, List<ComprobanteComplementoVO> complementos, DBSessionTO session) throws MissingDataException, StorageException {
        JasperReportTO jasper = null;
        PdfFormatoHelper pdfFormatoHelper = new PdfFormatoHelper();
        // FormatoPfdTO supplies three things used below: the parameter map shared by every branch,
        // the default row list returned by getDatSource, and the company report whose file name is
        // the fallback main template.
        FormatoPfdTO formatoPdf = pdfFormatoHelper.getFormatoPdf(cfd, complementos, session);
        
        List<EmpresaReporteTO> reportes = null;
        StorageRequest rutaJasperPrincipal;
        // Root location for every template: the session's local folder in the REPORTS repository,
        // flagged remote-only. Each template path below starts from rutaBase.clone(), so setting a
        // file name on one path leaves rutaBase untouched for the next one.
        StorageRequest rutaBase = new StorageRequest(session.getFolderLocal()).setRepository(Repository.REPORTS).setRemoteOnly(true);
        // Per-document overrides are looked up only for comprobantes that already have a document
        // id. Without one, the main template and the secondary list both come from company
        // configuration.
        if (cfd.getIdDocumento() != null) {
            EmpresaReporteTO reportePrincipal = getReportePrincipal(cfd.getIdDocumento(), session);
            reportes = getReportesJasper(cfd.getIdDocumento(), session);
            // Main template priority is the document's REPORTE_PRINCIPAL entry first, then the
            // company report carried by the PDF format. This choice is independent of the
            // secondary list, so a document may override one and not the other.
            if (reportePrincipal != null) {
            	rutaJasperPrincipal = rutaBase.clone().setFileName(reportePrincipal.getreporte());
            } else {
            	rutaJasperPrincipal = rutaBase.clone().setFileName(formatoPdf.getEmpresaReporte().getreporte());
            }
        } else {
        	rutaJasperPrincipal = rutaBase.clone().setFileName(formatoPdf.getEmpresaReporte().getreporte());
        }
        // When the document supplied no secondary list, or an empty one, the list configured for
        // the company and this comprobante type is used instead.
        if (generalUtils.listIsEmpty(reportes)) {
            EmpresaReporteBL empresaReporteBl = new EmpresaReporteBLImp();
            reportes = empresaReporteBl.getEmpresaReportes(cfd.getIdTipoComprobante(), session);
        }
        // The three comercio exterior types skip the whole chain and take the final else, where
        // the main report gets a one-row placeholder and all data moves to three subreports. Every
        // other type is tested against the chain below, in order, by its numeric type id, and the
        // first match wins.
        if (TiposComprobante.COMERCIO_EXTERIOR_33_INGRESO.getTipo() != cfd.getIdTipoComprobante()
                && TiposComprobante.COMERCIO_EXTERIOR_40_INGRESO.getTipo() != cfd.getIdTipoComprobante() 
                && TiposComprobante.COMERCIO_EXTERIOR_40_C20_INGRESO.getTipo() != cfd.getIdTipoComprobante()) {
            // Payroll receipts for both listed nómina types. Percepciones and deducciones share
            // the template at index 1, each bound to its own data-source parameter name, and otros
            // pagos uses index 2. The secondary list must therefore hold at least three entries.
            if (TiposComprobante.NOMINA_12.getTipo() == cfd.getIdTipoComprobante() || TiposComprobante.CFDI_40_NOMINA_12.getTipo() == cfd.getIdTipoComprobante() ) {
                jasper = new JasperReportTO();
                
                ArrayList<CfdConceptoNominaTO> dataPercepciones = cfd.getCfdNominaComplementoTO().getPercepciones();
                SubReportTO percepciones = new SubReportTO();
                percepciones.setParametroJasper("percepciones");
                percepciones.setJasper(rutaBase.clone().setFileName(reportes.get(1).getreporte()));
                percepciones.setParametroDataSource("percepcionesDataSource");
                percepciones.setDataSource(dataPercepciones);
                jasper.getSubReports().add(percepciones);

                SubReportTO deducciones = new SubReportTO();
                deducciones.setParametroJasper("deducciones");
                deducciones.setJasper(rutaBase.clone().setFileName(reportes.get(1).getreporte()));
                deducciones.setParametroDataSource("deduccionesDataSource");
                deducciones.setDataSource(cfd.getCfdNominaComplementoTO().getDeducciones());
                jasper.getSubReports().add(deducciones);

                SubReportTO otrosPagos = new SubReportTO();
                otrosPagos.setParametroJasper("otrosPagos");
                otrosPagos.setJasper(rutaBase.clone().setFileName(reportes.get(2).getreporte()));
                otrosPagos.setParametroDataSource("otrosPagosDataSource");
                otrosPagos.setDataSource(cfd.getCfdNominaComplementoTO().getOtrosPagos());
                jasper.getSubReports().add(otrosPagos);

                // The main report receives a single empty DataSourceNomina, so it gets exactly one
                // record. The receipt's data reaches it through the parameter map and the three
                // subreports.
                DataSourceNomina dummy = new DataSourceNomina();
                ArrayList<DataSourceNomina> dummies = new ArrayList<>();
                dummies.add(dummy);
                jasper.setDataSource(dummies);
            } else if (TiposComprobante.CARTA_PORTE_CFDI_33.getTipo() == cfd.getIdTipoComprobante() || TiposComprobante.CARTA_PORTE_CFDI_40.getTipo() == cfd.getIdTipoComprobante()) {
                /*Carta Porte*/
                jasper = new JasperReportTO();
                // Carta porte on CFDI 3.3 or 4.0. The subreport layout is used only when the main
                // template's file name contains one of the two listed design names; since this is
                // a substring test, a custom name that embeds a design name also qualifies. Load
                // rows come from getInfoCartaPorte().getDatosCarga() through the template at index
                // 1, and concept rows from the format's default list through index 2.
                if (rutaJasperPrincipal.getFileName().contains(Jasper.CARTA_PORTE_003_1.getJasper()) || rutaJasperPrincipal.getFileName().contains(Jasper.CARTA_PORTE_004.getJasper())) {

                    SubReportTO reportCarga = new SubReportTO();
                    reportCarga.setParametroJasper("subReportCarga");
                    reportCarga.setJasper(rutaBase.clone().setFileName(reportes.get(1).getreporte()));
                    reportCarga.setParametroDataSource("dataSourceCarga");
                    reportCarga.setDataSource(cfd.getInfoCartaPorte().getDatosCarga());
                    jasper.getSubReports().add(reportCarga);

                    SubReportTO reportConceptos = new SubReportTO();
                    reportConceptos.setParametroJasper("subReportConceptos");
                    reportConceptos.setJasper(rutaBase.clone().setFileName(reportes.get(2).getreporte()));
                    reportConceptos.setParametroDataSource("dataSourceConceptos");
                    reportConceptos.setDataSource(formatoPdf.getDatSource());
                    jasper.getSubReports().add(reportConceptos);

                } else {
                    // Any other main template gets the load rows directly as its own data source
                    // and no type-specific subreports.
                    jasper.setDataSource(cfd.getInfoCartaPorte().getDatosCarga());
                }
            } else if (TiposComprobante.CARTA_PORTE_CFDI_33_C10.getTipo() == cfd.getIdTipoComprobante()) {
                /*Carta Porte, diseños particulares*/
                jasper = new JasperReportTO();
                // C10 carta porte type. The matching design needs five secondary templates
                // (indexes 1 to 4) and reads CartaPorteComplementoVO. Merchandise is flattened by
                // getDataSourceMercancias, so details such as transported quantities appear as
                // extra rows of the same subreport.
                if (rutaJasperPrincipal.getFileName().contains(Jasper.CARTA_PORTE_003_C10_1.getJasper())) {

                    SubReportTO reportCarga = new SubReportTO();
                    reportCarga.setParametroJasper("subReportCarga");
                    reportCarga.setJasper(rutaBase.clone().setFileName(reportes.get(1).getreporte()));
                    reportCarga.setParametroDataSource("dataSourceCarga");
                    reportCarga.setDataSource(getDataSourceMercancias(cfd.getCartaPorteComplementoVO().getMercancias()));
                    jasper.getSubReports().add(reportCarga);

                    SubReportTO reportConceptos = new SubReportTO();
                    reportConceptos.setParametroJasper("subReportConceptos");
                    reportConceptos.setJasper(rutaBase.clone().setFileName(reportes.get(2).getreporte()));
                    reportConceptos.setParametroDataSource("dataSourceConceptos");
                    reportConceptos.setDataSource(formatoPdf.getDatSource());
                    jasper.getSubReports().add(reportConceptos);

                    SubReportTO reportOrigenes = new SubReportTO();
                    reportOrigenes.setParametroJasper("subReportOrigenes");
                    reportOrigenes.setJasper(rutaBase.clone().setFileName(reportes.get(3).getreporte()));
                    reportOrigenes.setParametroDataSource("dataSourceOrigenes");
                    // Origins and destinations are two filters over the same ubicaciones list by
                    // TipoDireccionCarga, and a location of any other type appears in neither
                    // subreport. Both subreports use the template at index 3, each with its own
                    // parameter names.
                    reportOrigenes.setDataSource(cfd.getCartaPorteComplementoVO().getUbicaciones()
                            .stream().filter(u -> u.getTipoDireccionCarga().equals(TipoDireccionCarga.DIRECCION_ORIGEN_CARGA)).map(ubicacionVO -> new UbicacionFormateadoVO(ubicacionVO)).collect(Collectors.toList()));
                    jasper.getSubReports().add(reportOrigenes);

                    SubReportTO reportDestinos = new SubReportTO();
                    reportDestinos.setParametroJasper("subReportDestinos");
                    reportDestinos.setJasper(rutaBase.clone().setFileName(reportes.get(3).getreporte()));
                    reportDestinos.setParametroDataSource("dataSourceDestinos");
                    reportDestinos.setDataSource(cfd.getCartaPorteComplementoVO().getUbicaciones()
                            .stream().filter(u -> u.getTipoDireccionCarga().equals(TipoDireccionCarga.DIRECCION_ENTREGA_CARGA)).map(ubicacionVO -> new UbicacionFormateadoVO(ubicacionVO)).collect(Collectors.toList()));
                    jasper.getSubReports().add(reportDestinos);

                    SubReportTO reportFigura = new SubReportTO();
                    reportFigura.setParametroJasper("subReportFiguraTransporte");
                    reportFigura.setJasper(rutaBase.clone().setFileName(reportes.get(4).getreporte()));
                    reportFigura.setParametroDataSource("dataSourceFiguraTransporte");
                    // This complement holds a single operador, propietario and arrendatario, and
                    // all three are passed in that order. getDataSourceFiguraTransporte drops any
                    // that is null or lacks a positive id, so absent figures leave no empty rows.
                    reportFigura.setDataSource(getDataSourceFiguraTransporte(Arrays.asList(new OperadorTO[]{cfd.getCartaPorteComplementoVO().getOperador(), cfd.getCartaPorteComplementoVO().getPropietario(), cfd.getCartaPorteComplementoVO().getArrendatario()})));
                    jasper.getSubReports().add(reportFigura);

                } else {
                    // A non-matching main template gets the raw ubicaciones list as its data
                    // source.
                    jasper.setDataSource(cfd.getCartaPorteComplementoVO().getUbicaciones());
                }
            } else if (TiposComprobante.CARTA_PORTE_CFDI_33_C20.getTipo() == cfd.getIdTipoComprobante()) {
                /*Carta Porte, diseños particulares*/
                jasper = new JasperReportTO();
                // C20 carta porte on CFDI 3.3. Same five-template layout as the C10 design, but
                // all locations go to one subreport without an origin/destination split.
                // Merchandise is flattened by getDataSourceMercanciasCP20, which also adds
                // pedimento and guide rows.
                if (rutaJasperPrincipal.getFileName().contains(Jasper.CARTA_PORTE_003_C20_1.getJasper())) {

                    SubReportTO reportCarga = new SubReportTO();
                    reportCarga.setParametroJasper("subReportCarga");
                    reportCarga.setJasper(rutaBase.clone().setFileName(reportes.get(1).getreporte()));
                    reportCarga.setParametroDataSource("dataSourceCarga");
                    reportCarga.setDataSource(getDataSourceMercanciasCP20(cfd.getCartaPorte20ComplementoVO().getMercancias()));
                    jasper.getSubReports().add(reportCarga);

                    SubReportTO reportConceptos = new SubReportTO();
                    reportConceptos.setParametroJasper("subReportConceptos");
                    reportConceptos.setJasper(rutaBase.clone().setFileName(reportes.get(2).getreporte()));
                    reportConceptos.setParametroDataSource("dataSourceConceptos");
                    reportConceptos.setDataSource(formatoPdf.getDatSource());
                    jasper.getSubReports().add(reportConceptos);

                    SubReportTO reportUbicaciones = new SubReportTO();
                    reportUbicaciones.setParametroJasper("subReportUbicaciones");
                    reportUbicaciones.setJasper(rutaBase.clone().setFileName(reportes.get(3).getreporte()));
                    reportUbicaciones.setParametroDataSource("dataSourceUbicaciones");
                    reportUbicaciones.setDataSource(cfd.getCartaPorte20ComplementoVO().getUbicaciones()
                            .stream().map(ubicacionVO -> new UbicacionFormateadoVO(ubicacionVO)).collect(Collectors.toList()));
                    jasper.getSubReports().add(reportUbicaciones);

                    SubReportTO reportFigura = new SubReportTO();
                    reportFigura.setParametroJasper("subReportFiguraTransporte");
                    reportFigura.setJasper(rutaBase.clone().setFileName(reportes.get(4).getreporte()));
                    reportFigura.setParametroDataSource("dataSourceFiguraTransporte");
                    // Unlike the C10 design, propietarios and arrendatarios are lists here. The
                    // operador is added first, then each list in that order and only when it is
                    // non-empty; nulls and non-positive ids are filtered afterwards.
                    ArrayList<OperadorTO> figuras = new ArrayList<>();
                    figuras.add(cfd.getCartaPorte20ComplementoVO().getOperador());
                    if (cfd.getCartaPorte20ComplementoVO().getPropietarios() != null && cfd.getCartaPorte20ComplementoVO().getPropietarios().size() > 0) {
                        figuras.addAll(cfd.getCartaPorte20ComplementoVO().getPropietarios());
                    }
                    if (cfd.getCartaPorte20ComplementoVO().getArrendatarios() != null && cfd.getCartaPorte20ComplementoVO().getArrendatarios().size() > 0) {
                        figuras.addAll(cfd.getCartaPorte20ComplementoVO().getArrendatarios());
                    }
                    reportFigura.setDataSource(getDataSourceFiguraTransporte(figuras));
                    jasper.getSubReports().add(reportFigura);

                } else {
                    jasper.setDataSource(cfd.getCartaPorte20ComplementoVO().getUbicaciones());
                }
            } else if (TiposComprobante.CARTA_PORTE_CFDI_40_C20.getTipo() == cfd.getIdTipoComprobante()) {
                /*Carta Porte, diseños particulares*/
                jasper = new JasperReportTO();
                // For this type the design name is compared without its .jasper suffix, so a
                // stored main file name matches whether or not it carries the extension.
                // Everything else mirrors the C20 branch above and reads the same
                // CartaPorte20ComplementoVO.
                if (rutaJasperPrincipal.getFileName().contains(Jasper.CARTA_PORTE_004_C20_1.getJasper().replace(".jasper", ""))) {

                    SubReportTO reportCarga = new SubReportTO();
                    reportCarga.setParametroJasper("subReportCarga");
                    reportCarga.setJasper(rutaBase.clone().setFileName(reportes.get(1).getreporte()));
                    reportCarga.setParametroDataSource("dataSourceCarga");
                    reportCarga.setDataSource(getDataSourceMercanciasCP20(cfd.getCartaPorte20ComplementoVO().getMercancias()));
                    jasper.getSubReports().add(reportCarga);

                    SubReportTO reportConceptos = new SubReportTO();
                    reportConceptos.setParametroJasper("subReportConceptos");
                    reportConceptos.setJasper(rutaBase.clone().setFileName(reportes.get(2).getreporte()));
                    reportConceptos.setParametroDataSource("dataSourceConceptos");
                    reportConceptos.setDataSource(formatoPdf.getDatSource());
                    jasper.getSubReports().add(reportConceptos);

                    SubReportTO reportUbicaciones = new SubReportTO();
                    reportUbicaciones.setParametroJasper("subReportUbicaciones");
                    reportUbicaciones.setJasper(rutaBase.clone().setFileName(reportes.get(3).getreporte()));
                    reportUbicaciones.setParametroDataSource("dataSourceUbicaciones");
                    reportUbicaciones.setDataSource(cfd.getCartaPorte20ComplementoVO().getUbicaciones()
                            .stream().map(ubicacionVO -> new UbicacionFormateadoVO(ubicacionVO)).collect(Collectors.toList()));
                    jasper.getSubReports().add(reportUbicaciones);

                    SubReportTO reportFigura = new SubReportTO();
                    reportFigura.setParametroJasper("subReportFiguraTransporte");
                    reportFigura.setJasper(rutaBase.clone().setFileName(reportes.get(4).getreporte()));
                    reportFigura.setParametroDataSource("dataSourceFiguraTransporte");
                    ArrayList<OperadorTO> figuras = new ArrayList<>();
                    figuras.add(cfd.getCartaPorte20ComplementoVO().getOperador());
                    if (cfd.getCartaPorte20ComplementoVO().getPropietarios() != null && cfd.getCartaPorte20ComplementoVO().getPropietarios().size() > 0) {
                        figuras.addAll(cfd.getCartaPorte20ComplementoVO().getPropietarios());
                    }
                    if (cfd.getCartaPorte20ComplementoVO().getArrendatarios() != null && cfd.getCartaPorte20ComplementoVO().getArrendatarios().size() > 0) {
                        figuras.addAll(cfd.getCartaPorte20ComplementoVO().getArrendatarios());
                    }
                    reportFigura.setDataSource(getDataSourceFiguraTransporte(figuras));
                    jasper.getSubReports().add(reportFigura);

                } else {
                    jasper.setDataSource(cfd.getCartaPorte20ComplementoVO().getUbicaciones());
                }
            } else if (TiposComprobante.CARTA_PORTE_CFDI_40_C30.getTipo() == cfd.getIdTipoComprobante() || TiposComprobante.CARTA_PORTE_CFDI_40_C31.getTipo() == cfd.getIdTipoComprobante()) {
                /*Carta Porte, diseños particulares*/
                jasper = new JasperReportTO();
                // C30 and C31 types share this branch. Which design the main file name contains,
                // not the comprobante type, decides which complement is read: the C30 design reads
                // getCartaPorte30ComplementoVO, and the C31 design below reads
                // getCartaPorte31ComplementoVO. Both flatten merchandise with
                // getDataSourceMercanciasCP30 and use the same five template positions.
                if (rutaJasperPrincipal.getFileName().contains(Jasper.CARTA_PORTE_004_C30_1.getJasper().replace(".jasper", ""))) {

                    SubReportTO reportCarga = new SubReportTO();
                    reportCarga.setParametroJasper("subReportCarga");
                    reportCarga.setJasper(rutaBase.clone().setFileName(reportes.get(1).getreporte()));
                    reportCarga.setParametroDataSource("dataSourceCarga");
                    reportCarga.setDataSource(getDataSourceMercanciasCP30(cfd.getCartaPorte30ComplementoVO().getMercancias()));
                    jasper.getSubReports().add(reportCarga);

                    SubReportTO reportConceptos = new SubReportTO();
                    reportConceptos.setParametroJasper("subReportConceptos");
                    reportConceptos.setJasper(rutaBase.clone().setFileName(reportes.get(2).getreporte()));
                    reportConceptos.setParametroDataSource("dataSourceConceptos");
                    reportConceptos.setDataSource(formatoPdf.getDatSource());
                    jasper.getSubReports().add(reportConceptos);

                    SubReportTO reportUbicaciones = new SubReportTO();
                    reportUbicaciones.setParametroJasper("subReportUbicaciones");
                    reportUbicaciones.setJasper(rutaBase.clone().setFileName(reportes.get(3).getreporte()));
                    reportUbicaciones.setParametroDataSource("dataSourceUbicaciones");
                    reportUbicaciones.setDataSource(cfd.getCartaPorte30ComplementoVO().getUbicaciones()
                            .stream().map(ubicacionVO -> new UbicacionFormateadoVO(ubicacionVO)).collect(Collectors.toList()));
                    jasper.getSubReports().add(reportUbicaciones);

                    SubReportTO reportFigura = new SubReportTO();
                    reportFigura.setParametroJasper("subReportFiguraTransporte");
                    reportFigura.setJasper(rutaBase.clone().setFileName(reportes.get(4).getreporte()));
                    reportFigura.setParametroDataSource("dataSourceFiguraTransporte");
                    ArrayList<OperadorTO> figuras = new ArrayList<>();
                    figuras.add(cfd.getCartaPorte30ComplementoVO().getOperador());
                    if (cfd.getCartaPorte30ComplementoVO().getPropietarios() != null && cfd.getCartaPorte30ComplementoVO().getPropietarios().size() > 0) {
                        figuras.addAll(cfd.getCartaPorte30ComplementoVO().getPropietarios());
                    }
                    if (cfd.getCartaPorte30ComplementoVO().getArrendatarios() != null && cfd.getCartaPorte30ComplementoVO().getArrendatarios().size() > 0) {
                        figuras.addAll(cfd.getCartaPorte30ComplementoVO().getArrendatarios());
                    }
                    reportFigura.setDataSource(getDataSourceFiguraTransporte(figuras));
                    jasper.getSubReports().add(reportFigura);

                // The C31 test below is reached only when the C30 test fails, so the else
                // assignment runs only for a file name that matches neither design.
                } else if (rutaJasperPrincipal.getFileName().contains(Jasper.CARTA_PORTE_004_C31_1.getJasper().replace(".jasper", ""))) {

                    SubReportTO reportCarga = new SubReportTO();
                    reportCarga.setParametroJasper("subReportCarga");
                    reportCarga.setJasper(rutaBase.clone().setFileName(reportes.get(1).getreporte()));
                    reportCarga.setParametroDataSource("dataSourceCarga");
                    reportCarga.setDataSource(getDataSourceMercanciasCP30(cfd.getCartaPorte31ComplementoVO().getMercancias()));
                    jasper.getSubReports().add(reportCarga);

                    SubReportTO reportConceptos = new SubReportTO();
                    reportConceptos.setParametroJasper("subReportConceptos");
                    reportConceptos.setJasper(rutaBase.clone().setFileName(reportes.get(2).getreporte()));
                    reportConceptos.setParametroDataSource("dataSourceConceptos");
                    reportConceptos.setDataSource(formatoPdf.getDatSource());
                    jasper.getSubReports().add(reportConceptos);

                    SubReportTO reportUbicaciones = new SubReportTO();
                    reportUbicaciones.setParametroJasper("subReportUbicaciones");
                    reportUbicaciones.setJasper(rutaBase.clone().setFileName(reportes.get(3).getreporte()));
                    reportUbicaciones.setParametroDataSource("dataSourceUbicaciones");
                    reportUbicaciones.setDataSource(cfd.getCartaPorte31ComplementoVO().getUbicaciones()
                            .stream().map(ubicacionVO -> new UbicacionFormateadoVO(ubicacionVO)).collect(Collectors.toList()));
                    jasper.getSubReports().add(reportUbicaciones);

                    SubReportTO reportFigura = new SubReportTO();
                    reportFigura.setParametroJasper("subReportFiguraTransporte");
                    reportFigura.setJasper(rutaBase.clone().setFileName(reportes.get(4).getreporte()));
                    reportFigura.setParametroDataSource("dataSourceFiguraTransporte");
                    ArrayList<OperadorTO> figuras = new ArrayList<>();
                    figuras.add(cfd.getCartaPorte31ComplementoVO().getOperador());
                    if (cfd.getCartaPorte31ComplementoVO().getPropietarios() != null && cfd.getCartaPorte31ComplementoVO().getPropietarios().size() > 0) {
                        figuras.addAll(cfd.getCartaPorte31ComplementoVO().getPropietarios());
                    }
                    if (cfd.getCartaPorte31ComplementoVO().getArrendatarios() != null && cfd.getCartaPorte31ComplementoVO().getArrendatarios().size() > 0) {
                        figuras.addAll(cfd.getCartaPorte31ComplementoVO().getArrendatarios());
                    }
                    reportFigura.setDataSource(getDataSourceFiguraTransporte(figuras));
                    jasper.getSubReports().add(reportFigura);

                } else {
                    jasper.setDataSource(cfd.getCartaPorteComplementoVO().getUbicaciones());
                }
            } else if (TiposComprobante.TRASLADO_33_C10.getTipo() == cfd.getIdTipoComprobante()) {
                /*Traslado con Carta Porte, diseños particulares*/
                jasper = new JasperReportTO();
                // Transfer comprobantes with the C10 type follow the C10 carta porte layout above,
                // with the same five template positions and origin/destination split, keyed on the
                // transfer design name.
                if (rutaJasperPrincipal.getFileName().contains(Jasper.TRASLADO_001_C10_1.getJasper())) {

                    SubReportTO reportCarga = new SubReportTO();
                    reportCarga.setParametroJasper("subReportCarga");
                    reportCarga.setJasper(rutaBase.clone().setFileName(reportes.get(1).getreporte()));
                    reportCarga.setParametroDataSource("dataSourceCarga");
                    reportCarga.setDataSource(getDataSourceMercancias(cfd.getCartaPorteComplementoVO().getMercancias()));
                    jasper.getSubReports().add(reportCarga);

                    SubReportTO reportConceptos = new SubReportTO();
                    reportConceptos.setParametroJasper("subReportConceptos");
                    reportConceptos.setJasper(rutaBase.clone().setFileName(reportes.get(2).getreporte()));
                    reportConceptos.setParametroDataSource("dataSourceConceptos");
                    reportConceptos.setDataSource(formatoPdf.getDatSource());
                    jasper.getSubReports().add(reportConceptos);

                    SubReportTO reportOrigenes = new SubReportTO();
                    reportOrigenes.setParametroJasper("subReportOrigenes");
                    reportOrigenes.setJasper(rutaBase.clone().setFileName(reportes.get(3).getreporte()));
                    reportOrigenes.setParametroDataSource("dataSourceOrigenes");
                    reportOrigenes.setDataSource(cfd.getCartaPorteComplementoVO().getUbicaciones()
                            .stream().filter(u -> u.getTipoDireccionCarga().equals(TipoDireccionCarga.DIRECCION_ORIGEN_CARGA)).map(ubicacionVO -> new UbicacionFormateadoVO(ubicacionVO)).collect(Collectors.toList()));
                    jasper.getSubReports().add(reportOrigenes);

                    SubReportTO reportDestinos = new SubReportTO();
                    reportDestinos.setParametroJasper("subReportDestinos");
                    reportDestinos.setJasper(rutaBase.clone().setFileName(reportes.get(3).getreporte()));
                    reportDestinos.setParametroDataSource("dataSourceDestinos");
                    reportDestinos.setDataSource(cfd.getCartaPorteComplementoVO().getUbicaciones()
                            .stream().filter(u -> u.getTipoDireccionCarga().equals(TipoDireccionCarga.DIRECCION_ENTREGA_CARGA)).map(ubicacionVO -> new UbicacionFormateadoVO(ubicacionVO)).collect(Collectors.toList()));
                    jasper.getSubReports().add(reportDestinos);

                    SubReportTO reportFigura = new SubReportTO();
                    reportFigura.setParametroJasper("subReportFiguraTransporte");
                    reportFigura.setJasper(rutaBase.clone().setFileName(reportes.get(4).getreporte()));
                    reportFigura.setParametroDataSource("dataSourceFiguraTransporte");
                    reportFigura.setDataSource(getDataSourceFiguraTransporte(Arrays.asList(new OperadorTO[]{cfd.getCartaPorteComplementoVO().getOperador(), cfd.getCartaPorteComplementoVO().getPropietario(), cfd.getCartaPorteComplementoVO().getArrendatario()})));
                    jasper.getSubReports().add(reportFigura);

                } else {
                    jasper.setDataSource(cfd.getCartaPorteComplementoVO().getUbicaciones());
                }
            } else if (TiposComprobante.TRASLADO_33_C10.getTipo() == cfd.getIdTipoComprobante()) {
                /*Traslado con Carta Porte, diseños particulares*/
                jasper = new JasperReportTO();
                if (rutaJasperPrincipal.getFileName().contains(Jasper.TRASLADO_001_C10_1.getJasper())) {

                    SubReportTO reportCarga = new SubReportTO();
                    reportCarga.setParametroJasper("subReportCarga");
                    reportCarga.setJasper(rutaBase.clone().setFileName(reportes.get(1).getreporte()));
                    reportCarga.setParametroDataSource("dataSourceCarga");
                    reportCarga.setDataSource(getDataSourceMercancias(cfd.getCartaPorteComplementoVO().getMercancias()));
                    jasper.getSubReports().add(reportCarga);

                    SubReportTO reportConceptos = new SubReportTO();
                    reportConceptos.setParametroJasper("subReportConceptos");
                    reportConceptos.setJasper(rutaBase.clone().setFileName(reportes.get(2).getreporte()));
                    reportConceptos.setParametroDataSource("dataSourceConceptos");
                    reportConceptos.setDataSource(formatoPdf.getDatSource());
                    jasper.getSubReports().add(reportConceptos);

                    SubReportTO reportOrigenes = new SubReportTO();
                    reportOrigenes.setParametroJasper("subReportOrigenes");
                    reportOrigenes.setJasper(rutaBase.clone().setFileName(reportes.get(3).getreporte()));
                    reportOrigenes.setParametroDataSource("dataSourceOrigenes");
                    reportOrigenes.setDataSource(cfd.getCartaPorteComplementoVO().getUbicaciones()
                            .stream().filter(u -> u.getTipoDireccionCarga().equals(TipoDireccionCarga.DIRECCION_ORIGEN_CARGA)).map(ubicacionVO -> new UbicacionFormateadoVO(ubicacionVO)).collect(Collectors.toList()));
                    jasper.getSubReports().add(reportOrigenes);

                    SubReportTO reportDestinos = new SubReportTO();
                    reportDestinos.setParametroJasper("subReportDestinos");
                    reportDestinos.setJasper(rutaBase.clone().setFileName(reportes.get(3).getreporte()));
                    reportDestinos.setParametroDataSource("dataSourceDestinos");
                    reportDestinos.setDataSource(cfd.getCartaPorteComplementoVO().getUbicaciones()
                            .stream().filter(u -> u.getTipoDireccionCarga().equals(TipoDireccionCarga.DIRECCION_ENTREGA_CARGA)).map(ubicacionVO -> new UbicacionFormateadoVO(ubicacionVO)).collect(Collectors.toList()));
                    jasper.getSubReports().add(reportDestinos);

                    SubReportTO reportFigura = new SubReportTO();
                    reportFigura.setParametroJasper("subReportFiguraTransporte");
                    reportFigura.setJasper(rutaBase.clone().setFileName(reportes.get(4).getreporte()));
                    reportFigura.setParametroDataSource("dataSourceFiguraTransporte");
                    reportFigura.setDataSource(getDataSourceFiguraTransporte(Arrays.asList(new OperadorTO[]{cfd.getCartaPorteComplementoVO().getOperador(), cfd.getCartaPorteComplementoVO().getPropietario(), cfd.getCartaPorteComplementoVO().getArrendatario()})));
                    jasper.getSubReports().add(reportFigura);

                } else {
                    jasper.setDataSource(cfd.getCartaPorteComplementoVO().getUbicaciones());
                }
            } else if (TiposComprobante.TRASLADO_33_C20.getTipo() == cfd.getIdTipoComprobante()) {
                /*Traslado con Carta Porte, diseños particulares*/
                jasper = new JasperReportTO();
                // Transfer with the C20 type on CFDI 3.3 uses the C20 layout. The design constant
                // is compared as returned, whereas the 4.0 branches strip .jasper before
                // comparing.
                if (rutaJasperPrincipal.getFileName().contains(Jasper.TRASLADO_001_C20_1.getJasper())) {

                    SubReportTO reportCarga = new SubReportTO();
                    reportCarga.setParametroJasper("subReportCarga");
                    reportCarga.setJasper(rutaBase.clone().setFileName(reportes.get(1).getreporte()));
                    reportCarga.setParametroDataSource("dataSourceCarga");
                    reportCarga.setDataSource(getDataSourceMercanciasCP20(cfd.getCartaPorte20ComplementoVO().getMercancias()));
                    jasper.getSubReports().add(reportCarga);

                    SubReportTO reportConceptos = new SubReportTO();
                    reportConceptos.setParametroJasper("subReportConceptos");
                    reportConceptos.setJasper(rutaBase.clone().setFileName(reportes.get(2).getreporte()));
                    reportConceptos.setParametroDataSource("dataSourceConceptos");
                    reportConceptos.setDataSource(formatoPdf.getDatSource());
                    jasper.getSubReports().add(reportConceptos);

                    SubReportTO reportUbicaciones = new SubReportTO();
                    reportUbicaciones.setParametroJasper("subReportUbicaciones");
                    reportUbicaciones.setJasper(rutaBase.clone().setFileName(reportes.get(3).getreporte()));
                    reportUbicaciones.setParametroDataSource("dataSourceUbicaciones");
                    reportUbicaciones.setDataSource(cfd.getCartaPorte20ComplementoVO().getUbicaciones()
                            .stream().map(ubicacionVO -> new UbicacionFormateadoVO(ubicacionVO)).collect(Collectors.toList()));
                    jasper.getSubReports().add(reportUbicaciones);

                    SubReportTO reportFigura = new SubReportTO();
                    reportFigura.setParametroJasper("subReportFiguraTransporte");
                    reportFigura.setJasper(rutaBase.clone().setFileName(reportes.get(4).getreporte()));
                    reportFigura.setParametroDataSource("dataSourceFiguraTransporte");
                    ArrayList<OperadorTO> figuras = new ArrayList<>();
                    figuras.add(cfd.getCartaPorte20ComplementoVO().getOperador());
                    if (cfd.getCartaPorte20ComplementoVO().getPropietarios() != null && cfd.getCartaPorte20ComplementoVO().getPropietarios().size() > 0) {
                        figuras.addAll(cfd.getCartaPorte20ComplementoVO().getPropietarios());
                    }
                    if (cfd.getCartaPorte20ComplementoVO().getArrendatarios() != null && cfd.getCartaPorte20ComplementoVO().getArrendatarios().size() > 0) {
                        figuras.addAll(cfd.getCartaPorte20ComplementoVO().getArrendatarios());
                    }
                    reportFigura.setDataSource(getDataSourceFiguraTransporte(figuras));
                    jasper.getSubReports().add(reportFigura);

                } else {
                    jasper.setDataSource(cfd.getCartaPorte20ComplementoVO().getUbicaciones());
                }
            } else if (TiposComprobante.TRASLADO_40_C20.getTipo() == cfd.getIdTipoComprobante()) {
                /*Traslado con Carta Porte, diseños particulares*/
                jasper = new JasperReportTO();
                // Transfer with the C20 type on CFDI 4.0. The suffix is stripped before matching,
                // as in the 4.0 carta porte branch, and rows and templates follow the C20 layout.
                if (rutaJasperPrincipal.getFileName().contains(Jasper.TRASLADO_004_C20_1.getJasper().replace(".jasper", ""))) {

                    SubReportTO reportCarga = new SubReportTO();
                    reportCarga.setParametroJasper("subReportCarga");
                    reportCarga.setJasper(rutaBase.clone().setFileName(reportes.get(1).getreporte()));
                    reportCarga.setParametroDataSource("dataSourceCarga");
                    reportCarga.setDataSource(getDataSourceMercanciasCP20(cfd.getCartaPorte20ComplementoVO().getMercancias()));
                    jasper.getSubReports().add(reportCarga);

                    SubReportTO reportConceptos = new SubReportTO();
                    reportConceptos.setParametroJasper("subReportConceptos");
                    reportConceptos.setJasper(rutaBase.clone().setFileName(reportes.get(2).getreporte()));
                    reportConceptos.setParametroDataSource("dataSourceConceptos");
                    reportConceptos.setDataSource(formatoPdf.getDatSource());
                    jasper.getSubReports().add(reportConceptos);

                    SubReportTO reportUbicaciones = new SubReportTO();
                    reportUbicaciones.setParametroJasper("subReportUbicaciones");
                    reportUbicaciones.setJasper(rutaBase.clone().setFileName(reportes.get(3).getreporte()));
                    reportUbicaciones.setParametroDataSource("dataSourceUbicaciones");
                    reportUbicaciones.setDataSource(cfd.getCartaPorte20ComplementoVO().getUbicaciones()
                            .stream().map(ubicacionVO -> new UbicacionFormateadoVO(ubicacionVO)).collect(Collectors.toList()));
                    jasper.getSubReports().add(reportUbicaciones);

                    SubReportTO reportFigura = new SubReportTO();
                    reportFigura.setParametroJasper("subReportFiguraTransporte");
                    reportFigura.setJasper(rutaBase.clone().setFileName(reportes.get(4).getreporte()));
                    reportFigura.setParametroDataSource("dataSourceFiguraTransporte");
                    ArrayList<OperadorTO> figuras = new ArrayList<>();
                    figuras.add(cfd.getCartaPorte20ComplementoVO().getOperador());
                    if (cfd.getCartaPorte20ComplementoVO().getPropietarios() != null && cfd.getCartaPorte20ComplementoVO().getPropietarios().size() > 0) {
                        figuras.addAll(cfd.getCartaPorte20ComplementoVO().getPropietarios());
                    }
                    if (cfd.getCartaPorte20ComplementoVO().getArrendatarios() != null && cfd.getCartaPorte20ComplementoVO().getArrendatarios().size() > 0) {
                        figuras.addAll(cfd.getCartaPorte20ComplementoVO().getArrendatarios());
                    }
                    reportFigura.setDataSource(getDataSourceFiguraTransporte(figuras));
                    jasper.getSubReports().add(reportFigura);

                } else {
                    jasper.setDataSource(cfd.getCartaPorte20ComplementoVO().getUbicaciones());
                }
            } else if (TiposComprobante.TRASLADO_40_C30.getTipo() == cfd.getIdTipoComprobante() || TiposComprobante.TRASLADO_40_C31.getTipo() == cfd.getIdTipoComprobante()) {
                /*Traslado con Carta Porte, diseños particulares*/
                jasper = new JasperReportTO();
                // Transfer with the C30 or C31 type. The design named in the main file picks the
                // complement, as in the carta porte C30/C31 branch, but with the transfer design
                // names.
                if (rutaJasperPrincipal.getFileName().contains(Jasper.TRASLADO_004_C30_1.getJasper().replace(".jasper", ""))) {

                    SubReportTO reportCarga = new SubReportTO();
                    reportCarga.setParametroJasper("subReportCarga");
                    reportCarga.setJasper(rutaBase.clone().setFileName(reportes.get(1).getreporte()));
                    reportCarga.setParametroDataSource("dataSourceCarga");
                    reportCarga.setDataSource(getDataSourceMercanciasCP30(cfd.getCartaPorte30ComplementoVO().getMercancias()));
                    jasper.getSubReports().add(reportCarga);

                    SubReportTO reportConceptos = new SubReportTO();
                    reportConceptos.setParametroJasper("subReportConceptos");
                    reportConceptos.setJasper(rutaBase.clone().setFileName(reportes.get(2).getreporte()));
                    reportConceptos.setParametroDataSource("dataSourceConceptos");
                    reportConceptos.setDataSource(formatoPdf.getDatSource());
                    jasper.getSubReports().add(reportConceptos);

                    SubReportTO reportUbicaciones = new SubReportTO();
                    reportUbicaciones.setParametroJasper("subReportUbicaciones");
                    reportUbicaciones.setJasper(rutaBase.clone().setFileName(reportes.get(3).getreporte()));
                    reportUbicaciones.setParametroDataSource("dataSourceUbicaciones");
                    reportUbicaciones.setDataSource(cfd.getCartaPorte30ComplementoVO().getUbicaciones()
                            .stream().map(ubicacionVO -> new UbicacionFormateadoVO(ubicacionVO)).collect(Collectors.toList()));
                    jasper.getSubReports().add(reportUbicaciones);

                    SubReportTO reportFigura = new SubReportTO();
                    reportFigura.setParametroJasper("subReportFiguraTransporte");
                    reportFigura.setJasper(rutaBase.clone().setFileName(reportes.get(4).getreporte()));
                    reportFigura.setParametroDataSource("dataSourceFiguraTransporte");
                    ArrayList<OperadorTO> figuras = new ArrayList<>();
                    figuras.add(cfd.getCartaPorte30ComplementoVO().getOperador());
                    if (cfd.getCartaPorte30ComplementoVO().getPropietarios() != null && cfd.getCartaPorte30ComplementoVO().getPropietarios().size() > 0) {
                        figuras.addAll(cfd.getCartaPorte30ComplementoVO().getPropietarios());
                    }
                    if (cfd.getCartaPorte30ComplementoVO().getArrendatarios() != null && cfd.getCartaPorte30ComplementoVO().getArrendatarios().size() > 0) {
                        figuras.addAll(cfd.getCartaPorte30ComplementoVO().getArrendatarios());
                    }
                    reportFigura.setDataSource(getDataSourceFiguraTransporte(figuras));
                    jasper.getSubReports().add(reportFigura);

                // As in the carta porte branch, this C31 test is reached only when the C30 test
                // fails, and the else runs only when neither design matches.
                } else if (rutaJasperPrincipal.getFileName().contains(Jasper.TRASLADO_004_C31_1.getJasper().replace(".jasper", ""))) {

                    SubReportTO reportCarga = new SubReportTO();
                    reportCarga.setParametroJasper("subReportCarga");
                    reportCarga.setJasper(rutaBase.clone().setFileName(reportes.get(1).getreporte()));
                    reportCarga.setParametroDataSource("dataSourceCarga");
                    reportCarga.setDataSource(getDataSourceMercanciasCP30(cfd.getCartaPorte31ComplementoVO().getMercancias()));
                    jasper.getSubReports().add(reportCarga);

                    SubReportTO reportConceptos = new SubReportTO();
                    reportConceptos.setParametroJasper("subReportConceptos");
                    reportConceptos.setJasper(rutaBase.clone().setFileName(reportes.get(2).getreporte()));
                    reportConceptos.setParametroDataSource("dataSourceConceptos");
                    reportConceptos.setDataSource(formatoPdf.getDatSource());
                    jasper.getSubReports().add(reportConceptos);

                    SubReportTO reportUbicaciones = new SubReportTO();
                    reportUbicaciones.setParametroJasper("subReportUbicaciones");
                    reportUbicaciones.setJasper(rutaBase.clone().setFileName(reportes.get(3).getreporte()));
                    reportUbicaciones.setParametroDataSource("dataSourceUbicaciones");
                    reportUbicaciones.setDataSource(cfd.getCartaPorte31ComplementoVO().getUbicaciones()
                            .stream().map(ubicacionVO -> new UbicacionFormateadoVO(ubicacionVO)).collect(Collectors.toList()));
                    jasper.getSubReports().add(reportUbicaciones);

                    SubReportTO reportFigura = new SubReportTO();
                    reportFigura.setParametroJasper("subReportFiguraTransporte");
                    reportFigura.setJasper(rutaBase.clone().setFileName(reportes.get(4).getreporte()));
                    reportFigura.setParametroDataSource("dataSourceFiguraTransporte");
                    ArrayList<OperadorTO> figuras = new ArrayList<>();
                    figuras.add(cfd.getCartaPorte31ComplementoVO().getOperador());
                    if (cfd.getCartaPorte31ComplementoVO().getPropietarios() != null && cfd.getCartaPorte31ComplementoVO().getPropietarios().size() > 0) {
                        figuras.addAll(cfd.getCartaPorte31ComplementoVO().getPropietarios());
                    }
                    if (cfd.getCartaPorte31ComplementoVO().getArrendatarios() != null && cfd.getCartaPorte31ComplementoVO().getArrendatarios().size() > 0) {
                        figuras.addAll(cfd.getCartaPorte31ComplementoVO().getArrendatarios());
                    }
                    reportFigura.setDataSource(getDataSourceFiguraTransporte(figuras));
                    jasper.getSubReports().add(reportFigura);

                } else {
                    jasper.setDataSource(cfd.getCartaPorteComplementoVO().getUbicaciones());
                }
            } else if (TiposComprobante.CFDI_PAGO.getTipo() == cfd.getIdTipoComprobante()) {
                // Payment comprobante. The main rows are the CfdTO's own payment list, each
                // wrapped in RecepcionPagoComplementoPdfVO. When that list is empty, no data
                // source is set at all, and complementos is not consulted in this branch.
                jasper = new JasperReportTO();

                // Datasource base.
                if (!generalUtils.listIsEmpty(cfd.getRecepcionPagoComplementoVO())) {
                    jasper.setDataSource(cfd.getRecepcionPagoComplementoVO()
                                            .stream()
                                            .map(RecepcionPagoComplementoPdfVO::new)
                                            .collect(Collectors.toList()));
                }

                // Subreportes.
                SubReportTO documentosRelacionados = new SubReportTO();
                // The related-documents subreport gets only its parameter name and the template at
                // index 1. No data-source parameter or list is attached here.
                documentosRelacionados.setParametroJasper("documentosSubreporte");
                documentosRelacionados.setJasper(rutaBase.clone().setFileName(reportes.get(1).getreporte()));
                jasper.getSubReports().add(documentosRelacionados);

            } else if (TiposComprobante.PAGO_MULTIPLE.getTipo() == cfd.getIdTipoComprobante() && cfd.getversion().equals("3.3")) {
                // Soporte para el CFDI Pago 1.0
                jasper = new JasperReportTO();

                // PAGO_MULTIPLE with version exactly "3.3" uses payment 1.0 rows from
                // getDataSourcePagos, which prefers the CfdTO list and otherwise decodes the PAGO
                // complement. A PAGO_MULTIPLE whose version is neither "3.3" nor "4.0" matches no
                // payment branch and ends in the generic else with the format's default rows.
                List<RecepcionPagoComplementoVO> dataSource = getDataSourcePagos(cfd, complementos, session);
                // Datasource base.
                jasper.setDataSource(dataSource.stream()
                        .map(x -> new RecepcionPagoComplementoPdfVO(x))
                        .collect(Collectors.toList()));

                // Subreportes.
                SubReportTO documentosRelacionados = new SubReportTO();
                documentosRelacionados.setParametroJasper("documentosSubreporte");
                documentosRelacionados.setJasper(rutaBase.clone().setFileName(reportes.get(1).getreporte()));
                jasper.getSubReports().add(documentosRelacionados);

            } else if(TiposComprobante.PAGO_MULTIPLE.getTipo() == cfd.getIdTipoComprobante() && cfd.getversion().equals("4.0")) {
                //	Reporte CFDI 4.0
                EmpresaReporteBL empresaReporteBL = new EmpresaReporteBLImp();
            	// For version 4.0 the main template is replaced by the company report registered
            	// for CFDI_40_PAGO_20 and the comprobante's regimen, overriding any document-level
            	// or format choice. This works because the main path is only applied to jasper
            	// after the chain. The secondary list is not reloaded, so index 1 still comes from
            	// the list resolved for PAGO_MULTIPLE.
            	EmpresaReporteTO empresaReportePrincipal = empresaReporteBL.getEmpresaReporte(TiposComprobante.CFDI_40_PAGO_20.getTipo(), cfd.getIdRegimen(), session);
            	rutaJasperPrincipal = rutaBase.clone().setFileName(empresaReportePrincipal.getreporte());
            	jasper = new JasperReportTO();

                // Rows come from getDataSourcePagos20, which reads the CfdTO's payment 2.0 list or
                // decodes a PAGO_20 complement. Each row is wrapped in the same PDF row type used
                // for payment 1.0.
                List<RecepcionPago20ComplementoVO> datasource = getDataSourcePagos20(cfd, complementos, session);
                // Datasource base.
                jasper.setDataSource(datasource.stream()
                		.map(x -> new RecepcionPagoComplementoPdfVO(x))
                        .collect(Collectors.toList()));

                // Subreportes.
                SubReportTO documentosRelacionados = new SubReportTO();
                documentosRelacionados.setParametroJasper("documentosSubreporte");
                documentosRelacionados.setJasper(rutaBase.clone().setFileName(reportes.get(1).getreporte()));
                jasper.getSubReports().add(documentosRelacionados);
            }else if (TiposComprobante.CFDI_40_PAGO_20.getTipo() == cfd.getIdTipoComprobante()){
                //	Reporte CFDI 4.0
            	jasper = new JasperReportTO();

                // CFDI_40_PAGO_20 uses the same payment 2.0 rows and subreport as the 4.0
                // PAGO_MULTIPLE branch, but keeps the main template resolved at the start.
                List<RecepcionPago20ComplementoVO> datasource = getDataSourcePagos20(cfd, complementos, session);
                // Datasource base.
                jasper.setDataSource(datasource.stream()
                		.map(x -> new RecepcionPagoComplementoPdfVO(x))
                        .collect(Collectors.toList()));

                // Subreportes.
                SubReportTO documentosRelacionados = new SubReportTO();
                documentosRelacionados.setParametroJasper("documentosSubreporte");
                documentosRelacionados.setJasper(rutaBase.clone().setFileName(reportes.get(1).getreporte()));
                jasper.getSubReports().add(documentosRelacionados);
            } else if (TiposComprobante.TICKETS.getTipo() == cfd.getIdTipoComprobante()) {
                //Boletas a modo de ticket, posición de datasource base y reportes secundarios es inversa.
                jasper = new JasperReportTO();

                // Subreportes.
                SubReportTO reportImpuestos = new SubReportTO();
                // The taxes subreport uses the template at index 1 and receives only its parameter
                // name. The format's default rows become the main data source.
                reportImpuestos.setParametroJasper("impuestosSubreporte");
                reportImpuestos.setJasper(rutaBase.clone().setFileName(reportes.get(1).getreporte()));
                jasper.getSubReports().add(reportImpuestos);

                // Datasource base.
                jasper.setDataSource(formatoPdf.getDatSource());
            } else {
                // Every remaining type uses the format's default rows and no type-specific
                // subreports. The terms subreport below may still be added.
                jasper = new JasperReportTO();
                jasper.setDataSource(formatoPdf.getDatSource());
            }
        } else {
            // Comercio exterior. Concepts (index 1) take the format's default rows. Merchandise
            // (index 2) and recipients (index 3) take lists that were placed in the format's
            // parameter map under ceMercancias and destinatariosDataSource, cast to raw ArrayList.
            jasper = new JasperReportTO();
            SubReportTO conceptos = new SubReportTO();
            conceptos.setParametroJasper("conceptos");
            conceptos.setJasper(rutaBase.clone().setFileName(reportes.get(1).getreporte()));
            conceptos.setParametroDataSource("conceptosDataSource");
            conceptos.setDataSource(formatoPdf.getDatSource());
            jasper.getSubReports().add(conceptos);
            SubReportTO mercancias = new SubReportTO();
            mercancias.setParametroJasper("mercancias");
            mercancias.setJasper(rutaBase.clone().setFileName(reportes.get(2).getreporte()));
            mercancias.setParametroDataSource("mercanciasDataSource");
            mercancias.setDataSource((ArrayList) formatoPdf.getParametros().get("ceMercancias"));
            jasper.getSubReports().add(mercancias);
            SubReportTO destinatarios = new SubReportTO();
            destinatarios.setParametroJasper("destinatarios");
            destinatarios.setJasper(rutaBase.clone().setFileName(reportes.get(3).getreporte()));
            destinatarios.setParametroDataSource("destinatariosDataSource");
            destinatarios.setDataSource((ArrayList) formatoPdf.getParametros().get("destinatariosDataSource"));
            jasper.getSubReports().add(destinatarios);

            // As for payroll, the main report gets one empty row, so it renders once, with its
            // content coming from parameters and the three subreports.
            ConceptoFormateadoPdfDTO dummy = new ConceptoFormateadoPdfDTO();
            ArrayList<ConceptoFormateadoPdfDTO> dummies = new ArrayList<>();
            dummies.add(dummy);
            jasper.setDataSource(dummies);

        }
        // Applied after the chain, so the 4.0 PAGO_MULTIPLE replacement of rutaJasperPrincipal is
        // the path the report actually uses.
        jasper.setJasper(rutaJasperPrincipal);
        // Every branch shares the format's parameter map, including the comercio exterior lists
        // that were also attached as subreport data.
        jasper.setParametros(formatoPdf.getParametros());
        // A terms-and-conditions subreport is added whenever any secondary template's file name
        // contains terminos_condiciones in any letter case. With several matches, the first in
        // list order is used. The scan covers the whole list, so a match may also be one of the
        // positional templates used above.
        if(reportes.stream().filter(r-> r.getreporte().toLowerCase().contains("terminos_condiciones")).collect(Collectors.toList()).size() > 0) {
        	SubReportTO terminos = new SubReportTO();
            terminos.setParametroJasper("subReportTerminos");
            terminos.setJasper(rutaBase.clone().setFileName(reportes.stream().filter(r-> r.getreporte().toLowerCase().contains("terminos_condiciones")).findFirst().get().getreporte()));
            terminos.setParametroDataSource("dataSourceTerminos");
            // The terms subreport gets one empty row, so it is filled exactly once per document.
            ConceptoFormateadoPdfDTO dummy = new ConceptoFormateadoPdfDTO();
            ArrayList<ConceptoFormateadoPdfDTO> dummies = new ArrayList<>();
            dummies.add(dummy);
            terminos.setDataSource(dummies);
            jasper.getSubReports().add(terminos);
        }
        return jasper;
    }

    /**
     * Flattens C10 merchandise into subreport rows. Each MercanciaVO is followed by extra rows for
     * its fracción arancelaria, its comercio exterior UUID and each CantidadTransporta, in that
     * order. For example, one item with a fracción and two transported quantities gives four rows:
     * the item, the fracción row and two quantity rows.
     */
    private List<MercanciaVO> getDataSourceMercancias(List<MercanciaVO> mercancias) {
        List<MercanciaVO> resultado = new ArrayList<>();
        // map returns the same instances, so the null-to-empty defaults are written into the
        // caller's objects. Those objects stay changed inside the complement after the PDF is
        // built.
        mercancias = mercancias.stream().map(mercanciaVO -> {
            mercanciaVO.setEmbalaje(mercanciaVO.getEmbalaje() != null ? mercanciaVO.getEmbalaje() : "");
            mercanciaVO.setDescripEmbalaje(mercanciaVO.getDescripEmbalaje() != null ? mercanciaVO.getDescripEmbalaje() : "");
            mercanciaVO.setMaterialPeligroso(mercanciaVO.getMaterialPeligroso() != null ? mercanciaVO.getMaterialPeligroso() : "");
            mercanciaVO.setCveMaterialPeligroso(mercanciaVO.getCveMaterialPeligroso() != null ? mercanciaVO.getCveMaterialPeligroso() : "");
            mercanciaVO.setClaveUnidad(mercanciaVO.getClaveUnidad() != null ? mercanciaVO.getClaveUnidad() : "");
            return mercanciaVO;
        }).collect(Collectors.toList());
        for (MercanciaVO mercancia : mercancias) {

            resultado.add(mercancia);

            // Pseudo-rows carry their label in BienesTransp and the value in Descripcion, with
            // zero weight and quantity. Every text field the row shares with real items is set to
            // an empty string, so no column receives null.
            if (mercancia.getFraccionArancelaria() != null && !mercancia.getFraccionArancelaria().isEmpty()) {
                MercanciaVO mCT = new MercanciaVO();
                mCT.setMaterialPeligroso("");
                mCT.setCveMaterialPeligroso("");
                mCT.setDescripEmbalaje("");
                mCT.setEmbalaje("");
                mCT.setPesoEnKg(BigDecimal.ZERO);
                mCT.setCantidad(new BigDecimal(0));
                mCT.setBienesTransp("Fracción Arancelaria:");
                mCT.setDescripcion(mercancia.getFraccionArancelaria());
                mCT.setClaveUnidad("");

                resultado.add(mCT);
            }

            // A null or empty UUID adds no row; only a non-empty value produces the UUID Com.Ext
            // row.
            if (mercancia.getUuidComercioExt() != null && !mercancia.getUuidComercioExt().isEmpty()) {
                MercanciaVO mCT = new MercanciaVO();
                mCT.setMaterialPeligroso("");
                mCT.setCveMaterialPeligroso("");
                mCT.setDescripEmbalaje("");
                mCT.setEmbalaje("");
                mCT.setPesoEnKg(BigDecimal.ZERO);
                mCT.setCantidad(new BigDecimal(0));
                mCT.setBienesTransp("UUID Com.Ext:");
                mCT.setDescripcion(mercancia.getUuidComercioExt());
                mCT.setClaveUnidad("");

                resultado.add(mCT);
            }

            // One row per transported quantity, carrying its real cantidad and a description built
            // from the origin and destination ids. For example, origin O1 and destination D1 give
            // "Origen:  O1  Destino:  D1", with two spaces on each side of each id.
            if (mercancia.getCantidadTransporta() != null && mercancia.getCantidadTransporta().size() > 0) {
                for (CantidadTransportaVO cantidad : mercancia.getCantidadTransporta()) {
                    MercanciaVO mCT = new MercanciaVO();
                    mCT.setMaterialPeligroso("");
                    mCT.setCveMaterialPeligroso("");
                    mCT.setDescripEmbalaje("");
                    mCT.setEmbalaje("");
                    mCT.setPesoEnKg(BigDecimal.ZERO);
                    mCT.setCantidad(cantidad.getCantidad());
                    mCT.setBienesTransp("Cantidad Transporta");
                    mCT.setDescripcion("Origen:  " + cantidad.getIdOrigen() + "  Destino:  " + cantidad.getIdDestino());
                    mCT.setClaveUnidad("");

                    resultado.add(mCT);
                }
            }

        }
        return resultado;
    }

    /**
     * Same flattening as getDataSourceMercancias for the C20 merchandise type, with two more
     * detail kinds after the quantity rows: one row joining all pedimentos and one row per
     * identification guide. Row order per item is item, fracción, UUID, quantities, pedimentos,
     * guides.
     */
    public List<com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte20.MercanciaVO> getDataSourceMercanciasCP20(List<com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte20.MercanciaVO> mercancias) {
        List<com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte20.MercanciaVO> resultado = new ArrayList<>();
        // As in the C10 helper, the defaults are written into the caller's merchandise objects.
        mercancias = mercancias.stream().map(mercanciaVO -> {
            mercanciaVO.setEmbalaje(mercanciaVO.getEmbalaje() != null ? mercanciaVO.getEmbalaje() : "");
            mercanciaVO.setDescripEmbalaje(mercanciaVO.getDescripEmbalaje() != null ? mercanciaVO.getDescripEmbalaje() : "");
            mercanciaVO.setMaterialPeligroso(mercanciaVO.getMaterialPeligroso() != null ? mercanciaVO.getMaterialPeligroso() : "");
            mercanciaVO.setCveMaterialPeligroso(mercanciaVO.getCveMaterialPeligroso() != null ? mercanciaVO.getCveMaterialPeligroso() : "");
            mercanciaVO.setClaveUnidad(mercanciaVO.getClaveUnidad() != null ? mercanciaVO.getClaveUnidad() : "");
            return mercanciaVO;
        }).collect(Collectors.toList());
        for (com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte20.MercanciaVO mercancia : mercancias) {

            resultado.add(mercancia);

            if (mercancia.getFraccionArancelaria() != null && !mercancia.getFraccionArancelaria().isEmpty()) {
                com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte20.MercanciaVO mCT = new com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte20.MercanciaVO();
                mCT.setMaterialPeligroso("");
                mCT.setCveMaterialPeligroso("");
                mCT.setDescripEmbalaje("");
                mCT.setEmbalaje("");
                mCT.setPesoEnKg(BigDecimal.ZERO);
                mCT.setCantidad(new BigDecimal(0));
                mCT.setBienesTransp("Fracción Arancelaria:");
                mCT.setDescripcion(mercancia.getFraccionArancelaria());
                mCT.setClaveUnidad("");

                resultado.add(mCT);
            }

            if (mercancia.getUuidComercioExt() != null && !mercancia.getUuidComercioExt().isEmpty()) {
                com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte20.MercanciaVO mCT = new com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte20.MercanciaVO();
                mCT.setMaterialPeligroso("");
                mCT.setCveMaterialPeligroso("");
                mCT.setDescripEmbalaje("");
                mCT.setEmbalaje("");
                mCT.setPesoEnKg(BigDecimal.ZERO);
                mCT.setCantidad(new BigDecimal(0));
                mCT.setBienesTransp("UUID Com.Ext:");
                mCT.setDescripcion(mercancia.getUuidComercioExt());
                mCT.setClaveUnidad("");

                resultado.add(mCT);
            }

            if (mercancia.getCantidadTransporta() != null && mercancia.getCantidadTransporta().size() > 0) {
                for (CantidadTransportaVO cantidad : mercancia.getCantidadTransporta()) {
                    com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte20.MercanciaVO mCT = new com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte20.MercanciaVO();
                    mCT.setMaterialPeligroso("");
                    mCT.setCveMaterialPeligroso("");
                    mCT.setDescripEmbalaje("");
                    mCT.setEmbalaje("");
                    mCT.setPesoEnKg(BigDecimal.ZERO);
                    mCT.setCantidad(cantidad.getCantidad());
                    mCT.setBienesTransp("Cantidad Transporta");
                    mCT.setDescripcion("Origen:  " + cantidad.getIdOrigen() + "  Destino:  " + cantidad.getIdDestino());
                    mCT.setClaveUnidad("");

                    resultado.add(mCT);
                }
            }

            // All pedimentos collapse into one row, joined by commas without spaces; two
            // pedimentos P1 and P2 give the description "P1,P2".
            if (mercancia.getPedimentos() != null && mercancia.getPedimentos().size() > 0) {
                com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte20.MercanciaVO mCT = new com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte20.MercanciaVO();
                mCT.setMaterialPeligroso("");
                mCT.setCveMaterialPeligroso("");
                mCT.setDescripEmbalaje("");
                mCT.setEmbalaje("");
                mCT.setCantidad(BigDecimal.ZERO);
                mCT.setPesoEnKg(BigDecimal.ZERO);
                mCT.setBienesTransp("Pedimentos");
                mCT.setDescripcion(String.join(",", mercancia.getPedimentos()));
                mCT.setClaveUnidad("");

                resultado.add(mCT);
            }

            // Each guide becomes its own row. Unlike the other pseudo-rows, it carries the guide's
            // weight in PesoEnKg and the guide number inside the label.
            if (mercancia.getGuiasIdentificacion() != null && mercancia.getGuiasIdentificacion().size() > 0) {
                for (GuiaVO guia : mercancia.getGuiasIdentificacion()) {
                    com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte20.MercanciaVO mCT = new com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte20.MercanciaVO();
                    mCT.setMaterialPeligroso("");
                    mCT.setCveMaterialPeligroso("");
                    mCT.setDescripEmbalaje("");
                    mCT.setEmbalaje("");
                    mCT.setCantidad(BigDecimal.ZERO);
                    mCT.setPesoEnKg(guia.getPeso());
                    mCT.setBienesTransp("Guia Identificacion: " + guia.getNumeroGuia());
                    mCT.setDescripcion(guia.getDescripcion());
                    mCT.setClaveUnidad("");

                    resultado.add(mCT);
                }
            }

        }
        return resultado;
    }

    /**
     * C30/C31 merchandise is given empty-string defaults for nine text fields, including UUID,
     * fracción, tipo de materia and its description, and each item is wrapped in
     * MercanciaFormateadoVO. Extra rows follow for COFEPRIS data, each transported quantity and
     * each guide, with upper-case labels. Fracción, UUID and pedimento rows are not produced here.
     */
    public List<MercanciaFormateadoVO> getDataSourceMercanciasCP30(List<com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte30.MercanciaVO> mercancias) {
        List<MercanciaFormateadoVO> resultado = new ArrayList<>();
        mercancias = mercancias.stream().map(mercanciaVO -> {
            mercanciaVO.setEmbalaje(mercanciaVO.getEmbalaje() != null ? mercanciaVO.getEmbalaje() : "");
            mercanciaVO.setDescripEmbalaje(mercanciaVO.getDescripEmbalaje() != null ? mercanciaVO.getDescripEmbalaje() : "");
            mercanciaVO.setMaterialPeligroso(mercanciaVO.getMaterialPeligroso() != null ? mercanciaVO.getMaterialPeligroso() : "");
            mercanciaVO.setCveMaterialPeligroso(mercanciaVO.getCveMaterialPeligroso() != null ? mercanciaVO.getCveMaterialPeligroso() : "");
            mercanciaVO.setClaveUnidad(mercanciaVO.getClaveUnidad() != null ? mercanciaVO.getClaveUnidad() : "");
            mercanciaVO.setUuidComercioExt(mercanciaVO.getUuidComercioExt() != null ? mercanciaVO.getUuidComercioExt() : "");
            mercanciaVO.setFraccionArancelaria(mercanciaVO.getFraccionArancelaria() != null ? mercanciaVO.getFraccionArancelaria() : "");
            mercanciaVO.setTipoMateria(mercanciaVO.getTipoMateria() != null ? mercanciaVO.getTipoMateria() : "");
            mercanciaVO.setDescripcionMateria(mercanciaVO.getDescripcionMateria() != null ? mercanciaVO.getDescripcionMateria() : "");
            return mercanciaVO;
        }).collect(Collectors.toList());
        for (com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte30.MercanciaVO mercancia : mercancias) {
            // The formatted row is built from the item after the defaults were applied, so the
            // constructor receives empty strings, not nulls, for those nine fields.
            resultado.add(new MercanciaFormateadoVO(mercancia));
            // A COFEPRIS row is added only for a non-empty sector. Its label is empty, and its
            // whole text comes from cofeprisToString on the item.
            if (mercancia.getSectorCofepris() != null && !mercancia.getSectorCofepris().isEmpty()) {
                MercanciaFormateadoVO mCT = new MercanciaFormateadoVO();
                mCT.setMaterialPeligroso("");
                mCT.setCveMaterialPeligroso("");
                mCT.setDescripEmbalaje("");
                mCT.setEmbalaje("");
                mCT.setPesoEnKg(BigDecimal.ZERO);
                mCT.setCantidad(new BigDecimal(0));
                mCT.setBienesTransp("");
                mCT.setDescripcion(mercancia.cofeprisToString());
                mCT.setClaveUnidad("");

                resultado.add(mCT);
            }

            if (mercancia.getCantidadTransporta() != null && mercancia.getCantidadTransporta().size() > 0) {
                for (CantidadTransportaVO cantidad : mercancia.getCantidadTransporta()) {
                    MercanciaFormateadoVO mCT = new MercanciaFormateadoVO();
                    mCT.setMaterialPeligroso("");
                    mCT.setCveMaterialPeligroso("");
                    mCT.setDescripEmbalaje("");
                    mCT.setEmbalaje("");
                    mCT.setPesoEnKg(BigDecimal.ZERO);
                    mCT.setCantidad(cantidad.getCantidad());
                    // Labels here are upper case, unlike the C10 and C20 helpers; origin O1 and
                    // destination D1 give "ORIGEN:  O1  DESTINO:  D1".
                    mCT.setBienesTransp("CANTIDAD TRANSPORTA");
                    mCT.setDescripcion("ORIGEN:  " + cantidad.getIdOrigen() + "  DESTINO:  " + cantidad.getIdDestino());
                    mCT.setClaveUnidad("");

                    resultado.add(mCT);
                }
            }
            
            // Guide rows match the C20 helper: the guide's weight goes in PesoEnKg, its number in
            // the label and its description in Descripcion.
            if (mercancia.getGuiasIdentificacion() != null && mercancia.getGuiasIdentificacion().size() > 0) {
                for (GuiaVO guia : mercancia.getGuiasIdentificacion()) {
                	MercanciaFormateadoVO mCT = new MercanciaFormateadoVO();
                    mCT.setMaterialPeligroso("");
                    mCT.setCveMaterialPeligroso("");
                    mCT.setDescripEmbalaje("");
                    mCT.setEmbalaje("");
                    mCT.setCantidad(BigDecimal.ZERO);
                    mCT.setPesoEnKg(guia.getPeso());
                    mCT.setBienesTransp("GUIA IDENTIFICACIÓN: " + guia.getNumeroGuia());
                    mCT.setDescripcion(guia.getDescripcion());
                    mCT.setClaveUnidad("");

                    resultado.add(mCT);
                }
            }

        }
        return resultado;
    }

    /**
     * Keeps only figures that are present and have a positive operator id, wrapping each in
     * FiguraTransporteFormateadoVO in input order. For a C10 call with a null propietario and
     * arrendatario, only the operador row remains, and an operador with id 0 would be dropped too.
     */
    public List<FiguraTransporteFormateadoVO> getDataSourceFiguraTransporte(List<OperadorTO> figuraTransporte) {
        List<FiguraTransporteFormateadoVO> resultado = new ArrayList<>();
        for (OperadorTO operador : figuraTransporte) {
            if (operador != null && operador.getIdOperador() > 0) {
                resultado.add(new FiguraTransporteFormateadoVO(operador));
            }
        }
        return resultado;
    }

    @SuppressWarnings("unused")
	private ArrayList<CfdConceptoNominaTO> convierteOtrosPagosAConceptoNominaTO(ArrayList<CfdOtroPagoTO> otrosPagos) {
        ArrayList<CfdConceptoNominaTO> resultado = new ArrayList<>();
        CfdConceptoNominaTO concepto = null;
        for (CfdOtroPagoTO pago : otrosPagos) {
            concepto = new CfdConceptoNominaTO();
            concepto.setClave(pago.getClave());
            concepto.setConcepto(pago.getConcepto());
            concepto.setImporteGravado(pago.getImporte());
            concepto.setTipo(pago.getTipoOtroPago());
            resultado.add(concepto);
        }

        return resultado;
    }

    /**
     * Builds descriptions for a list of payroll receipts and exports them as one PDF stream,
     * without writing a named file. Unlike generaPDFNominaGlobal, it sets no period on the
     * receipts and reports no status. Receipts that fail to build are logged and skipped. The
     * method returns null when none was built or the export throws.
     */
    public InputStream generaVistaPreviaNomina(ArrayList<CfdTO> cfds, DBSessionTO session) {
        InputStream pdf = null;
        StorageRequest rutaJaster = null;
        ArrayList<JasperReportTO> reports = new ArrayList<>();
        for (CfdTO cfdCompleto : cfds) {
            try {
                JasperReportTO jasper = preparaJasper(cfdCompleto, null, session);

                reports.add(jasper);
                // As in the global export, only the last built receipt's main template path is
                // handed to the exporter together with the whole list.
                rutaJaster = jasper.getJasper();
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }

        try {
            if (!generalUtils.listIsEmpty(reports)) {
                PdfExporter enginePdf = new PdfExporter();
                pdf = enginePdf.generaPDF(reports, rutaJaster);
            }
        } catch (ExporterException e) {
            log.error(e.getMessage(), e);
        } catch (NoDataException e) {
            log.error(e.getMessage(), e);
        }

        return pdf;
    }

    /**
     * Resolves payment 1.0 rows: the CfdTO's own list when it has entries, otherwise the pagos of
     * the first PAGO complement in complementos. The forma de pago of every resulting row is then
     * replaced by its descriptive label. Returns null when neither source yields a list.
     */
    private List<RecepcionPagoComplementoVO> getDataSourcePagos(CfdTO cfd, List<ComprobanteComplementoVO> complementos, DBSessionTO session) {
        List<RecepcionPagoComplementoVO> dataSource = null;
        
        // Si tiene seteado el datasource se utiliza ese, sino, lo buscamos en el xml.
        if (cfd.getRecepcionPagoComplementoVO() != null && cfd.getRecepcionPagoComplementoVO().size() > 0) {
            dataSource = cfd.getRecepcionPagoComplementoVO();
        } else {
            PagosComplementoVO pagosVo = null;

            // The labelled block lets the first PAGO complement end the search, so later PAGO
            // complements are ignored.
            buscaPago: {
                if (!generalUtils.listIsEmpty(complementos)) {
                    for (ComprobanteComplementoVO cComplemento : complementos) {
                        if (Complemento.PAGO == cComplemento.getComplementoEnum()) {
                        	// The mapper tolerates the complement's shape. Unknown enum values
                        	// become null, unknown or ignored properties do not fail, dates use
                        	// the CFDI XML format, and java.time types are supported.
                        	ObjectMapper mapper = new ObjectMapper();
                        	mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
                        	mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
                    		mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                        	mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());                        				
                        	FUnwrapperWorker worker = new FUnwrapperWorker(mapper);
                        	// The first attempt reads the complement's string form through
                        	// FUnwrapperWorker. If that throws for any reason, the complement
                        	// object itself is converted with convertValue. An exception from the
                        	// second attempt is not caught here and reaches preparaJasper's
                        	// caller.
                        	try {
                        		pagosVo = worker.obtenRequestOriginal(cComplemento.getComplemento().toString(), PagosComplementoVO.class);
                        	} catch (Exception e) {
                        		mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
                            	mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
                        		mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                            	mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());                        				
                            	pagosVo = mapper.convertValue(cComplemento.getComplemento(), PagosComplementoVO.class);       
                        	}                       
                            break buscaPago;
                        }
                    }
                }
            }

            // pagosVo stays null when complementos is empty or holds no PAGO complement, and the
            // method then returns null.
            if (pagosVo != null) {
                dataSource = pagosVo.getPagos();
            }
        }

        // Every row's FormaDePagoP code is looked up through MetodoDePagoBL and overwritten with
        // that entry's composed label; a code with no match keeps its original value. Rows are
        // changed in place, including rows taken from the CfdTO's own list.
        if (dataSource != null && dataSource.size() > 0) {
            for (RecepcionPagoComplementoVO pago : dataSource) {
                //Se muestra el significado de la forma de pago
                MetodoDePagoBL metodoDePagoBl = new MetodoDePagoBLImp();
                MetodoDePagoTO metodoDePagoTo = metodoDePagoBl.getMetodoDePagoByClave(pago.getFormaDePagoP(), session);
                if (metodoDePagoTo != null) {
                    pago.setFormaDePagoP(metodoDePagoTo.getLabelCompuesto());
                }
            }
        }

        return dataSource;
    }

    /**
     * Payment 2.0 counterpart of getDataSourcePagos. It uses the CfdTO's Pagos20ComplementoVO list
     * when present and non-empty, otherwise the first PAGO_20 complement decoded with the same two
     * attempts. Forma de pago codes are then replaced by their labels.
     */
    private List<RecepcionPago20ComplementoVO> getDataSourcePagos20(CfdTO cfd, List<ComprobanteComplementoVO> complementos, DBSessionTO session) {
    	List<RecepcionPago20ComplementoVO> dataSource = null;
        
        // Si tiene seteado el datasource se utiliza ese, sino, lo buscamos en el xml.
        if (cfd.getPagos20ComplementoVO() != null && cfd.getPagos20ComplementoVO().getPagos() != null && cfd.getPagos20ComplementoVO().getPagos().size() > 0) {
            dataSource = cfd.getPagos20ComplementoVO().getPagos();
        } else {
        	Pagos20ComplementoVO pagosVo = null;

            buscaPago: {
                if (!generalUtils.listIsEmpty(complementos)) {
                    for (ComprobanteComplementoVO cComplemento : complementos) {
                        if (Complemento.PAGO_20 == cComplemento.getComplementoEnum()) {
                        	ObjectMapper mapper = new ObjectMapper();
                        	mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
                        	mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
                    		mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                        	mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());                        				
                        	FUnwrapperWorker worker = new FUnwrapperWorker(mapper);
                        	try {
                        		pagosVo = worker.obtenRequestOriginal(cComplemento.getComplemento().toString(), Pagos20ComplementoVO.class);
                        	} catch (Exception e) {
                        		mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
                            	mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
                        		mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                            	mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());                        				
                            	pagosVo = mapper.convertValue(cComplemento.getComplemento(), Pagos20ComplementoVO.class);       
                        	}                       
                            break buscaPago;
                        }
                    }
                }
            }

            // pagosVo stays null when no PAGO_20 complement was found, leaving the data source
            // null.
            if (pagosVo != null) {
                dataSource = pagosVo.getPagos();
            }
        }

        // As for payment 1.0, each code is replaced in place by its composed label, and codes
        // without a match are kept unchanged.
        if (dataSource != null && dataSource.size() > 0) {
            for (RecepcionPago20ComplementoVO pago : dataSource) {
                //Se muestra el significado de la forma de pago
                MetodoDePagoBL metodoDePagoBl = new MetodoDePagoBLImp();
                MetodoDePagoTO metodoDePagoTo = metodoDePagoBl.getMetodoDePagoByClave(pago.getFormaDePagoP(), session);
                if (metodoDePagoTo != null) {
                    pago.setFormaDePagoP(metodoDePagoTo.getLabelCompuesto());
                }
            }
        }

        return dataSource;
    }
    
}
