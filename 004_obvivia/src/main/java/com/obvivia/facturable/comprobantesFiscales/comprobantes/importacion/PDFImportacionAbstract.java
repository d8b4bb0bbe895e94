/*
 * Turns an imported fiscal document into the parameter map a report template uses to print it. The
 * map holds header data, issuer and receiver details, stamping data, watermark images, address
 * lines, totals and tax rows. setParametros is the entry point: it fills the fixed keys, calls
 * getDireccionesFactura for each of three addresses, then calls obtenParametrosPersonalizados to
 * add per-report custom fields. getEmpresaParametrosById and getEmpresaReporteByIdComprobante load
 * the configuration records that setParametros takes as input. Both formatters are per-instance
 * fields shared by every method that formats money or dates.
 */
package com.obvivia.facturable.comprobantesFiscales.comprobantes.importacion;

import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.ComprobanteService;
import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion.ReporteCfdDAOImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.ComprobanteDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoDescripcionDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdiTimbradoTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.UtilsOSS;
import com.obvivia.facturable.empresa.bl.EmpresaParametrosBL;
import com.obvivia.facturable.empresa.bl.EmpresaReporteBL;
import com.obvivia.facturable.empresa.blimp.EmpresaParametrosBLImp;
import com.obvivia.facturable.empresa.blimp.EmpresaReporteBLImp;
import com.obvivia.facturable.empresa.blimp.RegimenFiscalBLImp;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.EmpresaParametrosTO;
import com.obvivia.facturable.empresa.to.EmpresaReporteTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.to.ReporteAgregadosTO;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static java.math.BigDecimal.ZERO;

/**
 * Abstract base that holds the shared helpers and formatters; subclasses inherit setParametros and
 * its helpers unchanged unless they override them.
 */
public abstract class PDFImportacionAbstract {

    /**
     * One logger shared by all subclasses; in this class it only records number-to-words failures
     * at debug level.
     */
    protected final static Logger logger = LoggerFactory.getLogger(PDFImportacionAbstract.class);

    /**
     * Row separator in the two total columns, so the template renders them as HTML-styled text
     * with one row per tag.
     */
    private static final String BR = "<br>";

    /**
     * Prefix written at the start of both total columns so labels and amounts share the same font
     * size.
     */
    private static final String FONT_SIZE_1 = "<font size='1'>";

    /**
     * Thousands grouping and two decimals, with negatives in parentheses: 1234.5 becomes
     * "1,234.50" and -1234.5 becomes "(1,234.50)".
     */
    protected DecimalFormat decimalFormat = new DecimalFormat("#,##0.00;(#,##0.00)");

    /**
     * Eight-digit year, month and day with no separators, kept for subclasses.
     */
    protected DateFormat formatArchivoPDF = new SimpleDateFormat("yyyyMMdd");

    /**
     * Runs the parameter query with a query object whose id is 0 and returns the first row, or
     * null when the result is null or empty.
     */
    protected EmpresaParametrosTO getEmpresaParametrosById(DBSessionTO session) {
        EmpresaParametrosBL empresaParametrosBL = new EmpresaParametrosBLImp();
        EmpresaParametrosTO consulta = new EmpresaParametrosTO();
        consulta.setidEmpresaParametros(0);
        ArrayList<EmpresaParametrosTO> resultado = empresaParametrosBL.getEmpresaParametrosById(consulta, session);
        if (resultado != null && resultado.size() > 0) {
            return resultado.get(0);
        }
        return null;
    }

    /**
     * Returns the report configuration for a document type; only idComprobante is passed to the
     * lookup.
     */
    protected EmpresaReporteTO getEmpresaReporteByIdComprobante(Integer idComprobante, DBSessionTO session) {
        EmpresaReporteBL empresaReporteBL = new EmpresaReporteBLImp();
        EmpresaReporteTO EmpresaReporte = new EmpresaReporteTO();
        EmpresaReporte.setidEmpresaReporte(0);
        EmpresaReporte.setidComprobante(idComprobante);
        return empresaReporteBL.getEmpresaReporteByIdTipoComprobante(idComprobante, session);
    }

    /**
     * Fills and returns a fresh map on each call. It needs non-null fecha, idComprobante,
     * infoExtra, subtotal and total, all three addresses, and a non-null reporte. It also writes
     * zero into the DTO's null discount and tax totals.
     */
    protected Map<String, Object> setParametros(CfdImportacionTO cfdCompleto,
            EmpresaParametrosTO parametrosReporte, EmpresaReporteTO reporte, DBSessionTO session) throws Exception {

        Map<String, Object> parametros = new HashMap<>();
        // The document date is printed with the shared DateUtils pattern, separate from
        // formatArchivoPDF.
        String strFechaCFD = DateUtils.FECHA_PDFTER.format(cfdCompleto.getFecha());

        // Any of the three installment document types gets the installment background image.
        if (cfdCompleto.getIdComprobante().equals(TiposComprobante.PARCIALIDAD_CBB.getTipo())
                || cfdCompleto.getIdComprobante().equals(TiposComprobante.PARCIALIDAD_CFD.getTipo())
                || cfdCompleto.getIdComprobante().equals(TiposComprobante.PARCIALIDAD_CFDI.getTipo())) {
            InputStream watermark = ComprobanteService.class.getResourceAsStream("/resources/PARCIALIDAD_BG.png");
            parametros.put("watermark", watermark);
        }
        // This check runs after the installment check and uses the same "watermark" key, so a
        // cancelled installment shows the cancelled image.
        if (cfdCompleto.getEstatusDocumento() != null) {
            if (cfdCompleto.getEstatusDocumento().equals(EstatusDocumento.CANCELADA)) {
                InputStream watermark = ComprobanteService.class.getResourceAsStream("/resources/CANCELADO_BG.png");
                parametros.put("watermark", watermark);
            }
        }

        parametros.put("regimenFiscal", cfdCompleto.getRegimenFiscal());
        // The client's tax regime key from infoExtra is resolved to its label. The key is set to
        // an empty string when infoExtra has no entry or the lookup finds nothing, so the template
        // always receives a value.
        if (cfdCompleto.getInfoExtra().containsKey(InfoExtraDocumento.REGIMEN_CLIENTE)) {
            RegimenFiscalTO regimenFiscal = new RegimenFiscalBLImp().getRegimenFiscalByClave(cfdCompleto.getInfoExtra().get(InfoExtraDocumento.REGIMEN_CLIENTE), session);
            parametros.put("regimenFiscalCliente", regimenFiscal != null ? regimenFiscal.getLabel() : "");
        } else
            parametros.put("regimenFiscalCliente", "");
        parametros.put("comprobante", reporte.getencabezado());
        parametros.put("RFC_Emisor", cfdCompleto.getRfcEmisor());
        parametros.put("RFC_Receptor", cfdCompleto.getRfcReceptor());
        parametros.put("RazonSocial_Emisor", cfdCompleto.getrazonSocialEmisor());
        parametros.put("RazonSocial_Receptor", cfdCompleto.getrazonSocialReceptor());
        // Serie and folio are added together and only for a real folio; with a null folio or "0"
        // both keys are absent.
        if (cfdCompleto.getFolio() != null && !cfdCompleto.getFolio().equals("0")) {
            parametros.put("serie", cfdCompleto.getSerieFormato());
            parametros.put("folio", cfdCompleto.getFolio().toString());
        }
        parametros.put("tipoDeComprobante", cfdCompleto.getTipoDeComprobanteSAT());
        parametros.put("codigoUso", cfdCompleto.getCodigoUso());
        parametros.put("formaPago", cfdCompleto.getmetodoDePago());
        parametros.put("metodoPago", cfdCompleto.getformaDePago());
        
        String descuentoGlobalParametro = null;
        String motivoDescuentoParametro = null;
        // The global discount appears only when it is above zero, for example 1500 gives " $
        // 1,500.00". Otherwise both keys are set to null rather than left out.
        if (cfdCompleto.getDescuentoDocumento() != null && cfdCompleto.getDescuentoDocumento().compareTo(BigDecimal.ZERO) > 0) {
            descuentoGlobalParametro = " $ " + decimalFormat.format(cfdCompleto.getDescuentoDocumento());
            motivoDescuentoParametro =cfdCompleto.getmotivodescuento();
        }
        parametros.put("descuentoGlobal", descuentoGlobalParametro);
        parametros.put("motivoDescuento", motivoDescuentoParametro);
        parametros.put("fecha", strFechaCFD);
        parametros.put("observaciones", cfdCompleto.getObservaciones());
        // If the exchange rate cannot be formatted, for instance when it is missing, the exception
        // is swallowed and "tipoCambio" is simply not set.
        try {
            parametros.put("tipoCambio", "Tipo de Cambio: $ " + decimalFormat.format(cfdCompleto.getTipoCambio()));
        } catch (Exception e) {
        }

        //datos timbrado
        if (cfdCompleto.getnoCertificado() != null) {
            // Each stamping field is added only when present, so absent ones leave their keys
            // unset rather than null.
            parametros.put("noCertificado", cfdCompleto.getnoCertificado());
        }
        if (cfdCompleto.getsello() != null) {
            parametros.put("sello", cfdCompleto.getsello());
        }
        if (cfdCompleto.getcadenaOriginal() != null) {
            parametros.put("cadenaOriginal", cfdCompleto.getcadenaOriginal());
        }
        if (cfdCompleto.getTimbreFiscal() != null) {
            CfdiTimbradoTO timbre = cfdCompleto.getTimbreFiscal();
            if (timbre.getFechaTimbrado() != null) {
                parametros.put("fechaHoraTimbrado", timbre.getFechaTimbrado());
            }
            if (timbre.getNumeroCertificadoSAT() != null) {
                parametros.put("noCertificadoSAT", timbre.getNumeroCertificadoSAT());
            }
            if (timbre.getUuid() != null) {
                parametros.put("folioFiscal", timbre.getUuid());
            }
            if (timbre.getSelloSAT() != null) {
                parametros.put("selloDelSAT", timbre.getSelloSAT());
            }
            if (timbre.getCadenaOriginalSAT() != null) {
                parametros.put("cadenaOriginalSAT", timbre.getCadenaOriginalSAT());
            }
            // The seal from the stamp fills "sello" only when the document has no seal of its own;
            // the document's seal takes precedence.
            if (timbre.getSelloCFD() != null) {
                if (cfdCompleto.getsello() == null) {
                    parametros.put("sello", timbre.getSelloCFD());
                }
            }
        }
        // Each call writes three keys with the given prefix and suffixes 1, 2 and 3, such as
        // emisorDireccion1 to emisorDireccion3.
        getDireccionesFactura(parametros, cfdCompleto.getDireccionFiscalEmisor(), "emisorDireccion");
        getDireccionesFactura(parametros, cfdCompleto.getDireccionFacturacion(), "sucursalDireccion");
        getDireccionesFactura(parametros, cfdCompleto.getDireccionReceptor(), "receptorDireccion");

        //totales
        parametros.put("subtotal", " $ " + decimalFormat.format(cfdCompleto.getSubtotal()));

        // A null discount is replaced by zero on the DTO itself, so later code and callers see
        // zero instead of null.
        if (cfdCompleto.getDescuentoTotal() == null) {
            cfdCompleto.setDescuentoTotal(ZERO);
        }
        parametros.put("descuento", " $ " + decimalFormat.format(cfdCompleto.getDescuentoTotal()));
        parametros.put("total", " $ " + decimalFormat.format(cfdCompleto.getTotal()));
        // The amount in words is generated only when the DTO has no text of its own, and it needs
        // a non-null moneda. If conversion throws NumberFormatException, the error is logged at
        // debug level and "total_letra" stays unset.
        if (cfdCompleto.gettotalLetra() == null) {
            try {
                parametros.put("total_letra", UtilsOSS.convierteNumeroALetra(cfdCompleto.getTotal(), cfdCompleto.getMoneda().getmoneda()));
            } catch (NumberFormatException e) {
                logger.debug(e.getMessage());
            }
        }
        // Two parallel columns, labels and amounts, in which every label row is matched by one
        // amount row. Keep each append paired so the rows stay aligned in the template.
        StringBuilder totalColumna1 = new StringBuilder();
        totalColumna1.append(FONT_SIZE_1);
        StringBuilder totalColumna2 = new StringBuilder();
        totalColumna2.append(FONT_SIZE_1);

        // A positive discount produces three rows. For subtotal 1000 and discount 100 they read
        // Importe $ 1,000.00, Descuento $ 100.00 and Subtotal $ 900.00; without a discount only
        // Subtotal $ 1,000.00 is shown.
        if (cfdCompleto.getDescuentoTotal() != null && cfdCompleto.getDescuentoTotal().compareTo(ZERO) == 1) {
            totalColumna1.append("Importe ").append(BR);

            totalColumna2.append(" $ ").append(decimalFormat.format(cfdCompleto.getSubtotal())).append(BR);
            totalColumna1.append("Descuento ").append(BR);
            totalColumna2.append(" $ ").append(decimalFormat.format(cfdCompleto.getDescuentoTotal())).append(BR);
            totalColumna1.append("Subtotal ").append(BR);
            totalColumna2.append(" $ ").append(decimalFormat.format(cfdCompleto.getSubtotal().subtract(cfdCompleto.getDescuentoTotal()))).append(BR);
        } else {
            totalColumna1.append("Subtotal ").append(BR);
            totalColumna2.append(" $ ").append(decimalFormat.format(cfdCompleto.getSubtotal())).append(BR);
        }

        // Tax rows are keyed by idImpuesto. Two taxes of one kind with the same id, say 5 and 7,
        // add 12 to the total but leave a single row showing 7. HashMap order is not defined, so
        // row order is not guaranteed.
        Map<Integer, ImpuestoDescripcionDTO> impuestosTrasladados = new HashMap<>();
        Map<Integer, ImpuestoDescripcionDTO> impuestosRetenidos = new HashMap<>();
        ImpuestoDescripcionDTO impuestoDescripcion;
        GeneralUtils generalUtils = new GeneralUtils();

        // Se juntan los impuestos del CFDI y los impuestos locales
        ArrayList<CfdImpuestoTO> impuestosCFD = new ArrayList<>();

        // Federal taxes and local transfers and withholdings are merged into one list so that one
        // loop builds every tax row.
        if (cfdCompleto.getImpuestos() != null && !cfdCompleto.getImpuestos().isEmpty())
            impuestosCFD.addAll(cfdCompleto.getImpuestos());

        if (cfdCompleto.getImpuestosLocalesVO() != null) {
            if (cfdCompleto.getImpuestosLocalesVO().getTraslados() != null &&
                    !cfdCompleto.getImpuestosLocalesVO().getTraslados().isEmpty()) {
                impuestosCFD.addAll(cfdCompleto.getImpuestosLocalesVO().getTraslados().stream().map(i -> new CfdImpuestoTO(0, i)).collect(Collectors.toList()));
            }
            if (cfdCompleto.getImpuestosLocalesVO().getRetenciones() != null &&
                    !cfdCompleto.getImpuestosLocalesVO().getRetenciones().isEmpty()) {
                impuestosCFD.addAll(cfdCompleto.getImpuestosLocalesVO().getRetenciones().stream().map(i -> new CfdImpuestoTO(0, i)).collect(Collectors.toList()));
            }
        }


        // When there are itemized taxes, they are summed by kind and listed one row each, labelled
        // by description or else by tax name. Entries that are neither RETENCION nor TRASLADO are
        // skipped, and a null tipoImpuesto throws.
        if (!generalUtils.listIsEmpty(impuestosCFD)) {

            BigDecimal totalImpuestosRetenidos = ZERO, totalImpuestosTrasladados = ZERO;

            for (CfdImpuestoTO impuesto : impuestosCFD) {
                if (impuesto.getTipoImpuesto().equals(TipoImpuesto.RETENCION)) {
                    totalImpuestosRetenidos = totalImpuestosRetenidos.add(impuesto.getImporte() != null ? impuesto.getImporte() : ZERO);
                    impuestosRetenidos.put(impuesto.getIdImpuesto(), new ImpuestoDescripcionDTO(impuesto.getDescripcion() != null ? impuesto.getDescripcion() : impuesto.getImpuesto(), impuesto.getImporte() != null ? impuesto.getImporte() : ZERO));
                } else if (impuesto.getTipoImpuesto().equals(TipoImpuesto.TRASLADO)) {
                    totalImpuestosTrasladados = totalImpuestosTrasladados.add(impuesto.getImporte() != null ? impuesto.getImporte() : ZERO);
                    impuestosTrasladados.put(impuesto.getIdImpuesto(), new ImpuestoDescripcionDTO(impuesto.getDescripcion() != null ? impuesto.getDescripcion() : impuesto.getImpuesto(), impuesto.getImporte() != null ? impuesto.getImporte() : ZERO));
                }
            }

            // Both totals are always set in this branch, even when one kind has no entries, and
            // then show $ 0.00.
            parametros.put("totalImpuestosTrasladados", " $ " + decimalFormat.format(totalImpuestosTrasladados != null ? totalImpuestosTrasladados : ZERO));

            parametros.put("totalImpuestosRetenidos", " $ " + decimalFormat.format(totalImpuestosRetenidos != null ? totalImpuestosRetenidos : ZERO));

            // Transferred taxes are listed before withheld ones in the columns.
            if (!impuestosTrasladados.isEmpty()) {
                for (Map.Entry<Integer, ImpuestoDescripcionDTO> entry : impuestosTrasladados.entrySet()) {
                    impuestoDescripcion = entry.getValue();
                    String desc = impuestoDescripcion.getDescripcion() + BR;
                    totalColumna1.append(desc);
                    String importe = " $ " + decimalFormat.format(impuestoDescripcion.getImporte() != null ? impuestoDescripcion.getImporte() : ZERO);
                    totalColumna2.append(importe).append(BR);
                }
            }
            if (!impuestosRetenidos.isEmpty()) {

                for (Map.Entry<Integer, ImpuestoDescripcionDTO> entry : impuestosRetenidos.entrySet()) {
                    impuestoDescripcion = entry.getValue();
                    String desc = impuestoDescripcion.getDescripcion() + BR;
                    totalColumna1.append(desc);
                    String importe = " $ " + decimalFormat.format(impuestoDescripcion.getImporte() != null ? impuestoDescripcion.getImporte() : ZERO);
                    totalColumna2.append(importe).append(BR);
                }

                // A withholdings subtotal row is added only when more than one distinct
                // withholding id exists, since a single row already shows the total.
                if (impuestosRetenidos.size() > 1) {
                    totalColumna1.append("Total Retenciones: ").append(BR);
                    totalColumna2.append(" $ ").append(decimalFormat.format(totalImpuestosRetenidos)).append(BR);
                }
            }
        } else {
            // With no itemized taxes, the stored totals on the DTO are printed instead, and nulls
            // are written back as zero before formatting.
            if (cfdCompleto.gettotalImpuestosTrasladados() == null) {
                cfdCompleto.settotalImpuestosTrasladados(ZERO);
            }

            totalColumna1.append("Impuestos Trasladados ").append(BR);
            totalColumna2.append(" $ ").append(decimalFormat.format(cfdCompleto.gettotalImpuestosTrasladados())).append(BR);
            if (cfdCompleto.gettotalImpuestosRetenidos() == null) {
                cfdCompleto.settotalImpuestosRetenidos(ZERO);
            }

            totalColumna1.append("Impuestos Retenidos ").append(BR);
            totalColumna2.append(" $ ").append(decimalFormat.format(cfdCompleto.gettotalImpuestosRetenidos())).append(BR);
        }

        // Both column strings are taken at this point, with the rows added above.
        parametros.put("totalColumna1", totalColumna1.toString());
        parametros.put("totalColumna2", totalColumna2.toString());

        totalColumna1.append("Total ").append(BR);
        totalColumna2.append(" $ ").append(decimalFormat.format(cfdCompleto.getTotal())).append(BR);

        //Parametros personalizados
        obtenParametrosPersonalizados(cfdCompleto, reporte, session, parametros);

        // Custom fields are added just before this return, so a custom field whose name matches a
        // built-in key replaces the value set above.
        return parametros;
    }

    /**
     * Builds three address lines: street and numbers, then neighbourhood and postal code, then
     * municipality, state and country. The address and its municipio, estado and pais objects must
     * be non-null. Empty or null parts are skipped; calle "A", number "5" and interior "2" give "A
     * No. 5 Int. 2".
     */
    private void getDireccionesFactura(Map<String, Object> parametros, DireccionDTO direccion, String parameterName) {

        String direccion1 = "";
        String direccion2 = "";
        String direccion3 = "";

        // A missing street with a number present produces a line that starts with a space, such as
        // " No. 5".
        if (direccion.getCalle() != null && !direccion.getCalle().isEmpty()) {
            direccion1 += direccion.getCalle();
        }
        if (direccion.getNumExterior() != null && !direccion.getNumExterior().isEmpty()) {
            direccion1 += " No. " + direccion.getNumExterior();
        }
        if (direccion.getNumInterior() != null && !direccion.getNumInterior().isEmpty()) {
            direccion1 += " Int. " + direccion.getNumInterior();
        }
        if (direccion.getColonia() != null && !direccion.getColonia().isEmpty()) {
            direccion2 += "Col. " + direccion.getColonia();
        }
        if (direccion.getCodigoPostal() != null && !direccion.getCodigoPostal().isEmpty()) {
            direccion2 += " C.P. " + direccion.getCodigoPostal();
        }
        // When the municipality is missing, the third line starts with the ", " separator of the
        // next part that is present.
        if (direccion.getMunicipio().getmunicipio() != null && !direccion.getMunicipio().getmunicipio().isEmpty()) {
            direccion3 += direccion.getMunicipio().getmunicipio();
        }
        if (direccion.getEstado().getestado() != null && !direccion.getEstado().getestado().isEmpty()) {
            direccion3 += ", " + direccion.getEstado().getestado();
        }
        if (direccion.getPais().getpais() != null && !direccion.getPais().getpais().isEmpty()) {
            direccion3 += ", " + direccion.getPais().getpais();
        }
        // All three keys are always written, as empty strings when no parts are present.
        parametros.put(parameterName + "1", direccion1);
        parametros.put(parameterName + "2", direccion2);
        parametros.put(parameterName + "3", direccion3);
    }

    /**
     * @param cfdCompleto Informacion del CFDI a Imprimir
     * @param empRep      Configuracion de como se imprimira el CFDI
     * @param session     Contexto de DB para consultas
     * @param parametros  Parametros del reporte
     * @throws Exception
     */
    protected void obtenParametrosPersonalizados(ComprobanteDTO cfdCompleto, EmpresaReporteTO empRep, DBSessionTO session,
                                                 Map<String, Object> parametros) throws Exception {
        empRep.getreporte();
        // A new DAO is created on each call, and the rows are fetched by document type and by the
        // report id of empRep.
        ReporteCfdDAOImp reporteCfdDAO = new ReporteCfdDAOImp();
        List<ReporteAgregadosTO> reporteAgregadosTO;
        ReporteAgregadosTO agregadoTO;
        //parametros personalizados
        reporteAgregadosTO = reporteCfdDAO.getReporteAgregados(cfdCompleto.getIdComprobante(), empRep.getidReporte(), session);
        // Each row is handled by its data type. "String" rows store their value as is,
        // "InputStream" rows open a file, and null rows or other types add nothing. A null
        // tipoDato throws.
        if (reporteAgregadosTO != null && reporteAgregadosTO.size() > 0) {
            for (int i = 0; i < reporteAgregadosTO.size(); i++) {
                agregadoTO = reporteAgregadosTO.get(i);
                if (agregadoTO != null) {
                    if (agregadoTO.getTipoDato().equals("String")) {
                        parametros.put(agregadoTO.getNombreCampo(), agregadoTO.getValor());
                    } else if (agregadoTO.getTipoDato().equals("InputStream")) {
                        // For image fields the stored value is a file name, read from the reports
                        // repository under the session's local folder, and the resulting stream
                        // goes into the map for the template to read.
                        InputStream imageStream = Storage.getInstance()
                                .getFile(new StorageRequest(session.getFolderLocal())
                                        .setRepository(Repository.REPORTS)
                                        .setFileName(agregadoTO.getValor()));
                        parametros.put(agregadoTO.getNombreCampo(), imageStream);
                    }
                }
            }
        }
    }

}
