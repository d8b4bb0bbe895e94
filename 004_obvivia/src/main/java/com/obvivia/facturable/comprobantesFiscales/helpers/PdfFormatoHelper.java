/*
 * Builds everything a comprobante's PDF report needs: company parameters, the report configuration
 * for its receipt type and regime, its folio and currency, a list of formatted rows and a
 * parameter map. getFormatoPdf drives the flow. procesaCfdConceptos expands each concept with
 * quantity above zero into the concept plus extra informational rows.
 * getCfdConceptosFormateadosParaPDF then wraps every field in font tags sized by the company
 * setting and appends a compensation row for credit notes. Related-document rows come from
 * getCfdisRelacionados, or from getReferencias for credit notes. Each lookup creates its own BL
 * object per call, and the instance shares only its logger and GeneralUtils.
 */
package com.obvivia.facturable.comprobantesFiscales.helpers;

import com.obvivia.facturable.admin.blImp.TipoRelacionSatBLImp;
import com.obvivia.facturable.admin.to.TipoRelacionTO;
import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ComprobanteComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.bl.PagoBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.DocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.PagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.AduanaConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoFormateadoPdfDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.DocumentoSimpleVO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuestoSAT;
import com.obvivia.facturable.comprobantesFiscales.exceptions.MissingDataException;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.FormatoPfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.PagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.PredioTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoRelacionadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ReferenciaDocumentoVO;
import com.obvivia.facturable.empresa.bl.EmpresaParametrosBL;
import com.obvivia.facturable.empresa.bl.EmpresaReporteBL;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.EmpresaParametrosBLImp;
import com.obvivia.facturable.empresa.blimp.EmpresaReporteBLImp;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.EmpresaParametrosTO;
import com.obvivia.facturable.empresa.to.EmpresaReporteTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.folios.blImp.FolioBLImp;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.io.CompensacionVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.FacturacionBundle;
import com.obvivia.facturable.toolkit.enums.Configuracion;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.FormatUtilities;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PdfFormatoHelper {
    /**
     * Line separator used inside descriptions and columns. It is also stripped back to spaces when
     * related CFDIs are copied into the "referenciasPago" parameter.
     */
    private final String BR = "<br>";
    /**
     * Font tags are always assembled as FONT_SIZE_ABRIR + size + TAG_CERRAR + text +
     * FONT_SIZE_CERRAR, so a size of "8" and text "Caja" give <font size='8'>Caja</font>.
     */
    private static final String FONT_SIZE_ABRIR = "<font size='";
    private static final String TAG_CERRAR = "'>";
    private static final String FONT_SIZE_CERRAR = "</font>";

    private GeneralUtils generalUtils;
    private Logger log;

    /**
     * The GeneralUtils instance is used only for its list-emptiness checks, and the logger only
     * reports missing configuration.
     */
    public PdfFormatoHelper() {
        generalUtils = new GeneralUtils();
        log = LoggerFactory.getLogger(PdfFormatoHelper.class);
    }

    /**
     * Throws MissingDataException when the company parameters or the report configuration are
     * absent. Otherwise it returns a FormatoPfdTO whose data source is the formatted rows and
     * whose parameters come from PdfFormatoParametrosHelper, plus the extra entries added below.
     */
    public FormatoPfdTO getFormatoPdf (CfdTO cfd, List<ComprobanteComplementoVO> complementos, DBSessionTO session) throws MissingDataException, StorageException {
        FormatoPfdTO formatoPdf = new FormatoPfdTO();

        //Obtiene los parametros de la empresa que se utilizaran en el formato pdf
        EmpresaParametrosBL empresaParametrosBl = new EmpresaParametrosBLImp();
        EmpresaParametrosTO empresaParametros = empresaParametrosBl.getEmpresaParametros(session);

        // Checked first because the parameters supply the letter size and logo used further down,
        // so nothing else is looked up when they are missing.
        if (empresaParametros == null) {
            log.error("No existe registro de tblempresaparametros para idEmpresa: " + session.getIdEmpresa(),
                    new Exception(Bundle.get(FacturacionBundle.ERROR_PARAMETROS_EMPRESA_NO_ENCONTRADOS)));
            throw new MissingDataException(session.getIdEmpresa(), Bundle.get(FacturacionBundle.ERROR_PARAMETROS_EMPRESA_NO_ENCONTRADOS));
        }

        //Obtiene la configuración de reporte por tipoComprobante
        EmpresaReporteBL empresaReporteBL = new EmpresaReporteBLImp();
        // The report configuration is keyed by both receipt type and fiscal regime, so one company
        // can have different layouts per regime.
        EmpresaReporteTO empresaReportePrincipal = empresaReporteBL.getEmpresaReporte(cfd.getIdTipoComprobante(), cfd.getIdRegimen(), session);
        
        if (empresaReportePrincipal == null) {
            log.error("No existe registro de tblempresareporte o tblreporte o tblcomprobante para idEmpresa: " + session.getIdEmpresa()
                    + " para el reporte del tipo de comprobante: " + cfd.getIdTipoComprobante(),
                    new Exception(Bundle.get(FacturacionBundle.ERROR_CONFIGURACION_REPORTE_NO_ENCONTRADA)));
            throw new MissingDataException(session.getIdEmpresa(), Bundle.get(FacturacionBundle.ERROR_CONFIGURACION_REPORTE_NO_ENCONTRADA));
        }

        //Obtenemos el folio que se usa para timbrar el documento
        FolioBLImp folioBl = new FolioBLImp();
        // The folio used for stamping is wrapped in a new FolioTO built from the lookup result.
        FolioTO folio = new FolioTO(folioBl.getFoliosById(cfd.getIdFolio(), session));

        //Obtiene la moneda del comprobante
        MonedaTO moneda = cfd.getMoneda();

        // The original ConceptoDTO objects are reused, so their descriptions are changed in place
        // (newlines become <br>) as well as placed in the new list.
        List<ConceptoDTO> conceptosProcesados = procesaCfdConceptos(cfd.getConceptos(), session);
        // When DECIMALES_CONCEPTO has no value, two decimals are used. A non-numeric value makes
        // Integer.parseInt throw NumberFormatException.
        String decimalesConfig = new ConfiguracionBLImp().getConfiguracionValor(Configuracion.DECIMALES_CONCEPTO.getConfiguracion(), session);
        int decimales = 2;
        if (decimalesConfig != null) {
            decimales = Integer.parseInt(decimalesConfig);
        }

        // moneda is dereferenced for its symbol here, so the comprobante must carry a currency.
        ArrayList<ConceptoFormateadoPdfDTO> conceptosFormateados = getCfdConceptosFormateadosParaPDF(
                TiposComprobante.fromInt(cfd.getIdTipoComprobante()), cfd.getCompensaciones(), conceptosProcesados, empresaParametros.gettamanoLetra(), moneda.getsimbolo(), decimales, session);

        ConceptoFormateadoPdfDTO cfdisRelacionados = null;
        // Credit notes (3.3 or 4.0) get one row per referenced document from getReferencias. All
        // other types get at most a single row built from the TIPO_RELACION and CFDIS_RELACIONADOS
        // info-extra strings.
        if ((TiposComprobante.NOTA_CREDITO_33.getTipo() != cfd.getIdTipoComprobante()) && (TiposComprobante.NOTA_CREDITO_40.getTipo() != cfd.getIdTipoComprobante())) {
            cfdisRelacionados = getCfdisRelacionados(cfd.getInfoExtra().getOrDefault(InfoExtraDocumento.TIPO_RELACION, null),
                    cfd.getInfoExtra().getOrDefault(InfoExtraDocumento.CFDIS_RELACIONADOS, null), session);
        } else {
        	List<ConceptoFormateadoPdfDTO> referencias = getReferencias(cfd.getInfoExtra().getOrDefault(InfoExtraDocumento.TIPO_RELACION, null), cfd.getReferencias(),  session);
        	if (referencias != null) {
        		conceptosFormateados.addAll(referencias);
        	}
        }
        // The related-CFDI row is appended after the concept and compensation rows, so it prints
        // last.
        if (cfdisRelacionados != null) {
            conceptosFormateados.add(cfdisRelacionados);
        }

        PagoBL pagoBl = new PagoBLImp();
        PagoTO pago = null;


        // A payment is looked up only for payment receipts. CFDI_PAGO reads it directly by
        // comprobante id. Multiple payments and 4.0 payment 2.0 use the first payment of the group
        // named by ID_PAGO_MULTIPLE, and Integer.valueOf throws NumberFormatException if that
        // value is not numeric.
        if(TiposComprobante.CFDI_PAGO.getTipo() == cfd.getIdTipoComprobante()){
            pago = pagoBl.getPagoByIdCfdPagoGeneracionPdf(cfd.getIdComprobante(), session);
        }else if (TiposComprobante.PAGO_MULTIPLE.getTipo() == cfd.getIdTipoComprobante() || TiposComprobante.CFDI_40_PAGO_20.getTipo() == cfd.getIdTipoComprobante()) {

            Map<InfoExtraDocumento, String> infosDocumento = cfd.getInfoExtra();
            if (infosDocumento != null && infosDocumento.get(InfoExtraDocumento.ID_PAGO_MULTIPLE) != null) {
                int idPagosMultiples = Integer.valueOf(infosDocumento.get(InfoExtraDocumento.ID_PAGO_MULTIPLE));

                List<PagoTO> pagosDePagoMultiple = pagoBl.getPagosByPagosMultiples(idPagosMultiples, session);
                if (!generalUtils.listIsEmpty(pagosDePagoMultiple)) {
                    pago = pagosDePagoMultiple.get(0);
                }
            }
        }

        // When no payment was found, reference and observation are passed as empty strings rather
        // than null.
        PdfFormatoParametrosHelper pdfFormatoParametrosHelper = new PdfFormatoParametrosHelper(
                cfd, moneda, folio, conceptosFormateados,
                session, empresaParametros.getlogotipo(),
                empresaReportePrincipal.getencabezado(),
                empresaReportePrincipal.getreporte(),
                pago !=null? pago.getReferencia(): "",
                pago !=null? pago.getObservacion(): "",
                empresaReportePrincipal.getidReporte(), complementos);

        // The 3.3 map is always built first and is replaced by the 4.0 map only when the version
        // is exactly "4.0". getversion must therefore not be null.
        Map<String, Object> parametros = pdfFormatoParametrosHelper.getParametrosCFDI33();
        if (cfd.getversion().equals("4.0")) {
            parametros = pdfFormatoParametrosHelper.getParametrosCFDI40();
        }

        // For example, a description "Sustitución:<br>ABC" is stored as "Sustitución: ABC".
        if (cfdisRelacionados != null) {
            parametros.put("referenciasPago", cfdisRelacionados.getDescripcion().replaceAll(BR, " "));
        }

        // Carta porte layouts receive four column strings instead of per-row fields. Each row's
        // value is followed by <br>, so three rows give "a<br>b<br>c<br>" and the columns stay
        // aligned line by line.
        if (TiposComprobante.CARTA_PORTE_CFDI_33.getTipo() == cfd.getIdTipoComprobante() || TiposComprobante.CARTA_PORTE_CFDI_40.getTipo() == cfd.getIdTipoComprobante()) {
            StringBuilder conceptos = new StringBuilder();
            StringBuilder unidades = new StringBuilder();
            StringBuilder claves = new StringBuilder();
            StringBuilder conceptosImporte = new StringBuilder();
            for (ConceptoFormateadoPdfDTO concepto : conceptosFormateados) {
                unidades.append(concepto.getUnidad());
                unidades.append(BR);

                claves.append(concepto.getClaveProdServ());
                claves.append(BR);

                conceptos.append(concepto.getDescripcion());
                conceptos.append(BR);

                conceptosImporte.append(concepto.getImporteFormato());
                conceptosImporte.append(BR);
            }
            parametros.put("unidades", unidades.toString());
            parametros.put("clavesProducto", claves.toString());
            parametros.put("concepto", conceptos.toString());
            parametros.put("conceptoImporte", conceptosImporte.toString());
        }

        // The same conceptosFormateados list, including the appended related rows, is both the
        // data source and the source of the carta porte columns.
        formatoPdf.setEmpresaParametros(empresaParametros);
        formatoPdf.setEmpresaReporte(empresaReportePrincipal);
        formatoPdf.setFolio(folio);
        formatoPdf.setMoneda(moneda);
        formatoPdf.setParametros(parametros);
        formatoPdf.setDataSource(conceptosFormateados);
        return formatoPdf;
    }

    /**
     * Returns a new list in which each concept with quantity above zero is followed by its extra
     * rows. Concepts with zero or negative quantity are dropped entirely. For each concept the row
     * order is: concept, discount, components, identification, customs entries, predial numbers,
     * IEDU. Extra rows use quantity zero (components excepted) and empty clave and unit code.
     * Every row other than a discount row has zero value and import, so row totals do not change
     * what the invoice sums to.
     */
    private List<ConceptoDTO> procesaCfdConceptos(List<ConceptoDTO> cfdConceptos, DBSessionTO session){
        ArrayList<ConceptoDTO> cfdConceptosPDF =  new ArrayList<>();

        for(ConceptoDTO cfdConcepto : cfdConceptos) {
            //es un concepto real
            if(cfdConcepto.getCantidad().compareTo(BigDecimal.ZERO) > 0) {

                // Converts newlines so the PDF renderer breaks lines inside the description.
                cfdConcepto.setDescripcion(cfdConcepto.getDescripcion().replaceAll("\n", BR));

                //el efecto completo de guardar el concepto del dto a la lista del dto sucede por referencia
                cfdConceptosPDF.add(cfdConcepto);

                // The three display switches are read again for every concept, each through a new
                // ConfiguracionBLImp.
                Boolean configTO = new ConfiguracionBLImp().getConfiguracionBool("desglosarDescuentos", session);

                // BigDecimal.compareTo returns -1, 0 or 1, so "== 1" means the discount is
                // strictly positive.
                if (configTO && cfdConcepto.getDescuento() != null && cfdConcepto.getDescuento().compareTo(BigDecimal.ZERO) == 1) {
                    ConceptoDTO descuento = new ConceptoDTO();
                    // The discount row is the only extra row with a nonzero amount. A discount of
                    // 50 gives value and import of -50, so it prints as a negative line. The
                    // description is "Descuento: " followed by the motive, or nothing.
                    descuento.setCantidad(BigDecimal.ZERO);
                    descuento.setDescripcion("Descuento: " +
                            (cfdConcepto.getMotivoDescuento() != null && !cfdConcepto.getMotivoDescuento().isEmpty() ? cfdConcepto.getMotivoDescuento() : ""));
                    descuento.setValorUnitario(cfdConcepto.getDescuento().multiply(new BigDecimal("-1")));
                    descuento.setImporte(cfdConcepto.getDescuento().multiply(new BigDecimal("-1")));

                    descuento.setClaveProdServ("");
                    descuento.setCodigoUnidad("");

                    cfdConceptosPDF.add(descuento);
                }

                /* Esta seccion de codigo desglosa los componentes, siempre y cuando el concepto tenga el idProducto y se encuentre configurado
                 * Nota: Al agregar el componente como un item mas, se debe de tomar en cuenta que tanto costo unitario como el importe se colocan en zero
                 * para evitar problemas al sumar el costo/importe final de la factura
                 * */
                configTO = new ConfiguracionBLImp().getConfiguracionBool("desglosarComponentes", session);

                if (configTO) {
                    ProductoBLImp productoBLImp = new ProductoBLImp();
                    ProductoTO producto = null;
                    
                    // Components are considered only when the concept carries a positive product
                    // id, and the product is fetched again to read its component list.
                    if (cfdConcepto.getIdProducto() != null && cfdConcepto.getIdProducto() > 0) {
                        producto = productoBLImp.getProductoById(cfdConcepto.getIdProducto(), session);
                    }

                    if (producto != null && producto.getidProducto() > 0 && producto.getComponentes() != null && producto.getComponentes().size() > 0) {
                        for (ProductoRelacionadoVO componente : producto.getComponentes()) {
                            ProductoTO componenteDB = productoBLImp.getProductoById(componente.getProducto().getidProducto(), session);
                            
                            ConceptoDTO descuento = new ConceptoDTO();
                            // Component quantity is the factor times the concept quantity, rounded
                            // to 2 decimals HALF_UP. For example, 0.333 × 3 = 0.999 becomes 1.00.
                            // Each component's product is fetched again to print "[codigo]
                            // producto".
                            descuento.setCantidad(componente.getFactor().multiply(cfdConcepto.getCantidad()).setScale(2, RoundingMode.HALF_UP));
                            descuento.setDescripcion(String.format("[%s] %s", componenteDB.getcodigo(), componenteDB.getproducto()));
                            descuento.setValorUnitario(BigDecimal.ZERO);
                            descuento.setImporte(BigDecimal.ZERO);

                            descuento.setClaveProdServ("");
                            descuento.setCodigoUnidad("");

                            cfdConceptosPDF.add(descuento);
                        }
                    }
                }

                /* Esta seccion de codigo despliega el dato noIdentificacion agregandolo como un item mas de la factura, siempre y cuando el concepto tenga el valor
                 * y ademas, se encuentre configurado.
                 * Nota: Al agregar el componente como un item mas, se debe de tomar en cuenta que tanto costo unitario como el importe se colocan en zero
                 * para evitar problemas al sumar el costo/importe final de la factura.
                 * */
                configTO = new ConfiguracionBLImp().getConfiguracionBool("identificacionPartidas", session);

                // The identification row appears only when the switch is on and the value is
                // non-empty. The value itself also stays on the concept and is formatted there
                // later.
                if (configTO &&
                        cfdConcepto.getNoIdentificacion() != null && cfdConcepto.getNoIdentificacion().length() > 0) {

                    ConceptoDTO noIdentificacion = new ConceptoDTO();
                    noIdentificacion.setCantidad(BigDecimal.ZERO);
                    noIdentificacion.setDescripcion("No. Identificación: " + cfdConcepto.getNoIdentificacion());
                    noIdentificacion.setValorUnitario(new BigDecimal(0D));
                    noIdentificacion.setImporte(new BigDecimal(0D));

                    noIdentificacion.setClaveProdServ("");
                    noIdentificacion.setCodigoUnidad("");

                    cfdConceptosPDF.add(noIdentificacion);
                }

                // Manejo de Aduanas
                if (cfdConcepto.getAduanas() != null) {
                    for (AduanaConceptoDTO cfdAduana : cfdConcepto.getAduanas()) {

                        ConceptoDTO aduana = new ConceptoDTO();

                        // Each customs entry must have a date, because it is formatted without a
                        // null check.
                        String strFechaAduana = cfdAduana.getFecha().format(DateUtils.READABLE_FORMATTER);

                        aduana.setCantidad(BigDecimal.ZERO);
                        aduana.setDescripcion("Pedimento: " + cfdAduana.getNumero() + " " + strFechaAduana + " " + cfdAduana.getAduana());
                        aduana.setValorUnitario(new BigDecimal(0D));

                        aduana.setImporte(new BigDecimal(0D));

                        aduana.setClaveProdServ("");
                        aduana.setCodigoUnidad("");

                        cfdConceptosPDF.add(aduana);
                    }
                }

                // Manejo de predios
                if(cfdConcepto.getPredios() != null && !cfdConcepto.getPredios().isEmpty()) {
                    for (PredioTO predio : cfdConcepto.getPredios()) {
                        // Blank predial numbers and the literal "0" are skipped, so they produce
                        // no row.
                        if (predio.getNumeroPredial() != null && predio.getNumeroPredial().trim().length() > 0 && !predio.getNumeroPredial().equals("0")) {
                            ConceptoDTO predial = new ConceptoDTO();

                            predial.setCantidad(BigDecimal.ZERO);
                            predial.setDescripcion("Número de predial: " + predio.getNumeroPredial());
                            predial.setValorUnitario(new BigDecimal(0D));
                            predial.setImporte(new BigDecimal(0D));

                            predial.setClaveProdServ("");
                            predial.setCodigoUnidad("");
                            cfdConceptosPDF.add(predial);
                        }
                    }
                }

                // iedu
                if(cfdConcepto.getIedu() != null && cfdConcepto.getIedu().isCompleto()) {
                    ConceptoDTO iedu = new ConceptoDTO();
                    
                    StringBuilder builder = new StringBuilder();
                    builder.append("IEDU Version: 1.0<br>");
                    builder.append("Alumno: ").append(cfdConcepto.getIedu().getNombreAlumno()).append(BR);
                    builder.append("CURP: ").append(cfdConcepto.getIedu().getCURP()).append(BR);
                    builder.append("Nivel Educativo: ").append(cfdConcepto.getIedu().getNivelEducativo()).append(BR);
                    builder.append("AutRVOE: ").append(cfdConcepto.getIedu().getAutRVOE()).append(BR);
                    builder.append("RFC Pago: ").append(cfdConcepto.getIedu().getRfcPago()).append(BR);
                    
                    iedu.setDescripcion(builder.toString());
                    iedu.setValorUnitario(new BigDecimal(0D));
                    iedu.setImporte(new BigDecimal(0D));
                    iedu.setCantidad(BigDecimal.ZERO);

                    iedu.setClaveProdServ("");
                    iedu.setCodigoUnidad("");
        
                    cfdConceptosPDF.add(iedu);
                }
            }
        }
        return cfdConceptosPDF;
    }

    /**
     * Etiqueta los conceptos con fuente de letra para colocar el tamanio de letra configurado
     * */
    private ArrayList<ConceptoFormateadoPdfDTO> getCfdConceptosFormateadosParaPDF(TiposComprobante tipoComprobante,
            List<CompensacionVO> compensaciones, List<ConceptoDTO> conceptos,
            String tamanioLetra, String simboloMoneda, Integer decimales, DBSessionTO session) {

        // The shared formatter is cloned so that setting the fraction digits below does not alter
        // FORMATO_DINERO_DECIMAL_MAXIMO for other callers.
        DecimalFormat decimalFormat = (DecimalFormat) FormatUtilities.FORMATO_DINERO_DECIMAL_MAXIMO.clone();

        ArrayList<ConceptoFormateadoPdfDTO> formateados = new ArrayList<>();
        // With decimales = 4, a value of 12.34567 is printed with at most four fraction digits.
        decimalFormat.setMaximumFractionDigits(decimales);

        for (ConceptoDTO cfdConcepto: conceptos) {
            ConceptoFormateadoPdfDTO formateado = new ConceptoFormateadoPdfDTO();

            formateado.setDescripcion(FONT_SIZE_ABRIR+tamanioLetra+TAG_CERRAR+ cfdConcepto.getDescripcion()+FONT_SIZE_CERRAR);

            // A zero quantity gives an empty cell, which hides the quantity on the informational
            // rows added earlier.
            if(cfdConcepto.getCantidad().compareTo(BigDecimal.ZERO) == 0) {
                formateado.setCantidadFormato("");
            } else {
                formateado.setCantidadFormato(FONT_SIZE_ABRIR + tamanioLetra + TAG_CERRAR + cfdConcepto.getCantidad().toString() + FONT_SIZE_CERRAR);
            }

            if(cfdConcepto.getClaveProdServ() != null && !cfdConcepto.getClaveProdServ().isEmpty()){
                formateado.setClaveProdServ(FONT_SIZE_ABRIR + tamanioLetra + TAG_CERRAR + cfdConcepto.getClaveProdServ() + FONT_SIZE_CERRAR);
            }else{
                formateado.setClaveProdServ("");
            }
            
            // abs() lets the negative discount rows through. Null or zero values leave the unit
            // value blank, and no net unit value is set.
            if(cfdConcepto.getValorUnitario() != null && cfdConcepto.getValorUnitario().abs().compareTo(BigDecimal.ZERO) > 0) {
                String valorUnitario = decimalFormat.format(cfdConcepto.getValorUnitario());

                formateado.setValorUnitarioFormato(FONT_SIZE_ABRIR + tamanioLetra + TAG_CERRAR + simboloMoneda + " " + valorUnitario + FONT_SIZE_CERRAR);

                // Net unit value = unit value − policy discount − manual discount / quantity (4
                // decimals HALF_UP). For example, 100 − 5 − 30/3 = 85. The quantity must be
                // nonzero here, because divide by zero throws ArithmeticException.
                if(cfdConcepto.getDescuentoTotal() != null && cfdConcepto.getDescuentoTotal().abs().compareTo(BigDecimal.ZERO) > 0){
                    valorUnitario = decimalFormat.format(cfdConcepto.getValorUnitario().subtract(cfdConcepto.getDescuentoPolitica()).subtract(cfdConcepto.getDescuentoManual().divide(cfdConcepto.getCantidad(), 4, RoundingMode.HALF_UP)).setScale(4, RoundingMode.HALF_UP));
                    formateado.setValorUnitarioNetoFormato(FONT_SIZE_ABRIR + tamanioLetra + TAG_CERRAR + simboloMoneda + " " + valorUnitario + FONT_SIZE_CERRAR);
                }else{
                    // Without a discount total, the net unit value is the same text as the gross
                    // one.
                    formateado.setValorUnitarioNetoFormato(FONT_SIZE_ABRIR + tamanioLetra + TAG_CERRAR + simboloMoneda + " " + valorUnitario + FONT_SIZE_CERRAR);
                }
            } else {
                formateado.setValorUnitarioFormato("");
            }

            if(cfdConcepto.getNoIdentificacion() != null){
                formateado.setNoIdentificacion(FONT_SIZE_ABRIR + tamanioLetra + TAG_CERRAR +cfdConcepto.getNoIdentificacion() + FONT_SIZE_CERRAR);
            }

            // Same rule as the unit value: null or zero imports leave the cell empty, and negative
            // discount rows still print.
            if(cfdConcepto.getImporte() != null && cfdConcepto.getImporte().abs().compareTo(BigDecimal.ZERO) > 0) {
                String importe = decimalFormat.format(cfdConcepto.getImporte());

                formateado.setImporteFormato(FONT_SIZE_ABRIR + tamanioLetra + TAG_CERRAR + simboloMoneda + " " + importe + FONT_SIZE_CERRAR);

                if(cfdConcepto.getDescuentoTotal() != null && cfdConcepto.getDescuentoTotal().abs().compareTo(BigDecimal.ZERO) > 0){
                    // Net import = import − discount total. For example, 300 − 45 prints as 255.
                    importe = decimalFormat.format(cfdConcepto.getImporte().subtract(cfdConcepto.getDescuentoTotal()));
                    formateado.setImporteNetoFormato(FONT_SIZE_ABRIR + tamanioLetra + TAG_CERRAR + simboloMoneda + " " + importe + FONT_SIZE_CERRAR);
                }else{
                    formateado.setImporteNetoFormato(FONT_SIZE_ABRIR + tamanioLetra + TAG_CERRAR + simboloMoneda + " " + importe + FONT_SIZE_CERRAR);
                }
            } else {
                formateado.setImporteFormato("");
            }

            // The discount column is set only for a nonzero discount total and is otherwise left
            // untouched.
            if(cfdConcepto.getDescuentoTotal() != null && cfdConcepto.getDescuentoTotal().abs().compareTo(BigDecimal.ZERO) > 0){
                String descu = decimalFormat.format(cfdConcepto.getDescuentoTotal());
                formateado.setDescuento(FONT_SIZE_ABRIR + tamanioLetra + TAG_CERRAR + simboloMoneda + " " + descu + FONT_SIZE_CERRAR);
            }

            // With a unit name the cell reads "(code) name". With only a code it reads just the
            // code, and with neither it is empty.
            if (cfdConcepto.getUnidad() != null && !cfdConcepto.getUnidad().isEmpty()) {
                formateado.setUnidad(
                        new StringBuilder().append(FONT_SIZE_ABRIR + tamanioLetra + TAG_CERRAR)
                                .append("(")
                                .append(cfdConcepto.getCodigoUnidad())
                                .append(") ")
                                .append(cfdConcepto.getUnidad())
                                .append(FONT_SIZE_CERRAR)
                                .toString()
                );
            } else if (cfdConcepto.getCodigoUnidad() != null && !cfdConcepto.getCodigoUnidad().isEmpty()) {
                formateado.setUnidad(FONT_SIZE_ABRIR + tamanioLetra + TAG_CERRAR + cfdConcepto.getCodigoUnidad() + FONT_SIZE_CERRAR);
            } else {
                formateado.setUnidad("");
            }

            // The unit clave is copied without font tags, unlike the other fields.
            if (cfdConcepto.getCodigoUnidad() != null && !cfdConcepto.getCodigoUnidad().isEmpty()) {
                formateado.setClaveUnidad(cfdConcepto.getCodigoUnidad());
            } else {
                formateado.setClaveUnidad("");
            }

            // Six tax columns start with a header line followed by <br>. The three raw columns
            // below have no header.
            StringBuilder impuesto = new StringBuilder();
            StringBuilder tipo = new StringBuilder();
            StringBuilder base = new StringBuilder();
            StringBuilder tipoFactor = new StringBuilder();
            StringBuilder tasa = new StringBuilder();
            StringBuilder importeImpuesto = new StringBuilder();

            StringBuilder claveImpuesto = new StringBuilder();
            StringBuilder nombreImpuesto = new StringBuilder();
            StringBuilder importeImpuestoRaw = new StringBuilder();

            impuesto.append("Impuesto<br>");
            tipo.append("Tipo<br>");
            base.append("Base<br>");
            tipoFactor.append("Tipo Factor<br>");
            tasa.append("Tasa o Cuota<br>");
            importeImpuesto.append("Importe<br>");
            String br = "";

            formateado.setImpuestos(cfdConcepto.getImpuestos());

            if(!generalUtils.listIsEmpty(cfdConcepto.getImpuestos())){
                for(ImpuestoConceptoDTO item : cfdConcepto.getImpuestos()){
                    // The last tax gets no trailing <br>, so column cells line up with the
                    // headers. The position is found with indexOf, which matches by equals and
                    // returns the first match.
                    if(cfdConcepto.getImpuestos().indexOf(item) == (cfdConcepto.getImpuestos().size()-1)){
                        br = "";
                    }else{
                        br = BR;
                    }
                    impuesto.append(item.getImpuesto() != null ? item.getImpuesto() : "").append(br);
                    tipo.append(item.getTipoImpuesto() != null ? item.getTipoImpuesto() : "").append(br);
                    base.append(item.getBase() != null ? item.getBase() : "").append(br);
                    // Unlike the other fields, tipoFactor is read without a null check, so every
                    // tax must carry one.
                    tipoFactor.append(item.getTipoFactor().getTipoFactor()).append(br);
                    tasa.append(item.getTasaSAT() != null ? item.getTasaSAT() : "").append(br);
                    importeImpuesto.append(item.getImporte() != null ? item.getImporte() : "").append(br);

                    claveImpuesto.append(item.getImpuesto() != null ? item.getImpuesto() : "").append(br);
                    nombreImpuesto.append(item.getTipoImpuestoSAT() != null ? item.getTipoImpuestoSAT().getDescripcion() : "").append(br);
                    // The raw import goes through decimalFormat, while the import column above
                    // uses BigDecimal's own text.
                    importeImpuestoRaw.append(item.getImporte() != null ? decimalFormat.format(item.getImporte()) : "").append(br);
                }
            }

            formateado.setImpuesto(impuesto.toString());
            formateado.setTipo(tipo.toString());
            formateado.setBase(base.toString());
            formateado.setTipoFactor(tipoFactor.toString());
            formateado.setTasa(tasa.toString());
            formateado.setImporte(importeImpuesto.toString());

            formateado.setClaveImpuesto(claveImpuesto.toString());
            formateado.setNombreImpuesto(nombreImpuesto.toString());
            formateado.setImporteImpuesto(importeImpuestoRaw.toString());
            
            // Transfer receipts never get porcentajeIVA. For other types, the first transferred
            // IVA with rate 0 and description "IVA Tasa Cero" sets "0", or rate 16 and "IVA 16%"
            // sets "16". break stops at that first match, and any other combination leaves the
            // field unset. compareTo ignores scale, so 16.00 matches 16.
            if(TiposComprobante.TRASLADO_33 != tipoComprobante && TiposComprobante.TRASLADO_40 != tipoComprobante) {
            	if(!generalUtils.listIsEmpty(cfdConcepto.getImpuestos())) {
                    for(ImpuestoConceptoDTO impuestoConcepto : cfdConcepto.getImpuestos()) {
                        if(impuestoConcepto.getTipoImpuesto() != null && impuestoConcepto.getImpuesto() != null && impuestoConcepto.getTasa() != null && impuestoConcepto.getDescripcion() != null) {
                            if(TipoImpuesto.TRASLADO == impuestoConcepto.getTipoImpuesto() && TipoImpuestoSAT.IVA.getDescripcion().equals(impuestoConcepto.getImpuesto())) {
                                if(impuestoConcepto.getTasa().compareTo(BigDecimal.ZERO) == 0 && impuestoConcepto.getDescripcion().equals("IVA Tasa Cero")) {
                                    formateado.setPorcentajeIVA("0");
                                    break;
                                }
                                else if(impuestoConcepto.getTasa().compareTo(new BigDecimal("16")) == 0 && impuestoConcepto.getDescripcion().equals("IVA 16%")) {
                                    formateado.setPorcentajeIVA("16");
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            formateados.add(formateado);
        }

        // The compensation row follows all concept rows. The caller appends related-document rows
        // after it.
        ConceptoFormateadoPdfDTO conceptoFacturasCompensadas = getConceptoFacturaCompensada(tipoComprobante, compensaciones, session);
        if (conceptoFacturasCompensadas != null) {
            formateados.add(conceptoFacturasCompensadas);
        }

        return formateados;
    }

    /**
     * Looks up the SAT relation type by its clave. Every caller reads the description from the
     * result directly, so the clave must exist.
     */
    private TipoRelacionTO getTipoRelacion(String claveTipoRelacion, DBSessionTO session) {

        TipoRelacionTO resultado = null;

        TipoRelacionSatBLImp bl = new TipoRelacionSatBLImp();

        resultado = bl.getByClave(claveTipoRelacion, session);

        return resultado;
    }

    /**
     * Returns null unless both the clave and the related-CFDI text are non-empty. Otherwise it
     * returns a single row whose description is the relation description, ":" and <br>, followed
     * by the text unchanged.
     */
    private ConceptoFormateadoPdfDTO getCfdisRelacionados(String claveTipoRelacion, String cfdisRelacionados, DBSessionTO session) {
        ConceptoFormateadoPdfDTO resultado = null;

        if (claveTipoRelacion != null && !claveTipoRelacion.isEmpty()) {
            if (cfdisRelacionados != null && !cfdisRelacionados.isEmpty()) {
                StringBuilder descripcion = new StringBuilder(getTipoRelacion(claveTipoRelacion, session).getDescripcion()).append(":").append(BR);

                descripcion.append(cfdisRelacionados);

                resultado = new ConceptoFormateadoPdfDTO();
                resultado.setDescripcion(descripcion.toString());
            }
        }
        return resultado;
    }

    /**
     * Returns null when the clave is empty or there are no references. Otherwise the first row is
     * a header "description (clave)" with an empty quantity. Each reference then adds a row
     * "Folio: <serie><folio> UUID: <uuid>", which needs two document lookups per reference. A
     * serie of "Sin Serie" prints the folio alone.
     */
    private List<ConceptoFormateadoPdfDTO> getReferencias(String claveTipoRelacion, List<ReferenciaDocumentoVO> referencias, DBSessionTO session) {
		ArrayList<ConceptoFormateadoPdfDTO> resultado = null;
		
		if (claveTipoRelacion != null && !claveTipoRelacion.isEmpty() && !this.generalUtils.listIsEmpty(referencias)) {
			resultado = new ArrayList<>();
			ConceptoFormateadoPdfDTO item = null;
			
			item = new ConceptoFormateadoPdfDTO();
			item.setCantidadFormato("");
			item.setDescripcion(getTipoRelacion(claveTipoRelacion, session).getDescripcion() + " (" + claveTipoRelacion + ")");
			
			resultado.add(item);
			
			for (ReferenciaDocumentoVO referencia : referencias) {
				DocumentoBLImp docBL = new DocumentoBLImp();
				DocumentoSimpleVO doc = docBL.getDocumentoSimpleVO(referencia.getIdDocumentoOriginal(), session);
				String uuid = docBL.getUUIDByIdDocumento(referencia.getIdDocumentoOriginal(), session);
				item = new ConceptoFormateadoPdfDTO();
				item.setDescripcion("Folio: " + ("Sin Serie".equals(doc.getSerie()) ? doc.getFolio() : doc.getSerie() + doc.getFolio()) + " UUID: " + uuid );
				resultado.add(item);
			}
		}
		return resultado;
	}
    
    /**
     * Only credit notes (3.3 or 4.0) with at least one compensation produce a row; every other
     * case returns null. The relation type comes from the first compensation only. The single
     * description reads "[tipo] descripción :" and <br>, then each document as "<serie><folio>
     * (UUID)".
     */
    private ConceptoFormateadoPdfDTO getConceptoFacturaCompensada(TiposComprobante tiposComprobante, List<CompensacionVO> compensaciones, DBSessionTO session){
        ConceptoFormateadoPdfDTO concepto = null;

        if (TiposComprobante.NOTA_CREDITO_33 == tiposComprobante || TiposComprobante.NOTA_CREDITO_40 == tiposComprobante) {
            DocumentoBLImp docBL = new DocumentoBLImp();

            if (!generalUtils.listIsEmpty(compensaciones)) {
                CompensacionVO compensacion = compensaciones.get(0);

                TipoRelacionTO tipoRelacionTO = getTipoRelacion(compensacion.getTipoRelacion(), session);
                StringBuilder descripcion = new StringBuilder(String.format("[%s] %s ", tipoRelacionTO.getTipoRelacion(), tipoRelacionTO.getDescripcion())).append(":").append(BR);

                for (CompensacionVO item : compensaciones) {
                    DocumentoSimpleVO doc = docBL.getDocumentoSimpleVO(item.getIdDocumento(), session);
                    // The UUID is fetched using the id read back from the document lookup, not the
                    // compensation's own id.
                    String UUID = docBL.getUUIDByIdDocumento(doc.getIdDocumento(), session);

                    descripcion.append("Sin Serie".equals(doc.getSerie()) ? doc.getFolio() : (doc.getSerie() + doc.getFolio()))
                        .append(" (").append(UUID).append(")");
                    // Documents are separated by ", " plus <br>, and the last one gets nothing.
                    // The last position is decided by indexOf, which uses equals and returns the
                    // first match.
                    descripcion.append(compensaciones.indexOf(item) == (compensaciones.size() - 1) ? "" : ", " + BR);
                }
                concepto = new ConceptoFormateadoPdfDTO();
                concepto.setDescripcion(descripcion.toString());
            }
        }

        return concepto;
    }

}
