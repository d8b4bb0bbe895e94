/*
 * Builds Diario journal entries (pólizas) for issued invoices and credit notes, and cancels them.
 * generaPolizaContable works from a CfdTO's concepts, while generaPolizaContableCliente works from
 * an imported CFD's document-level taxes. Both sum amounts per account into maps and turn each map
 * entry into a MovimientoPolizaTO. They then append these in a fixed order around a customer
 * movement and its complementary one, and pass the list to PolizaContableBLImp. After posting, the
 * objects used are serialized to JSON and sent in an audit request. The cancellation methods look
 * up the póliza posted for a document and cancel it through the inherited helper.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.poliza;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantesFiscales.blImp.InfoExtraDocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ReferenciaDocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuestoSAT;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.documento.ReferenciaDocumentoTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.TipoCambioUtil;
import com.obvivia.facturable.contabilidad.blImp.CfdUnidadNegocioBLImp;
import com.obvivia.facturable.contabilidad.blImp.ObjetoImpuestoBLImp;
import com.obvivia.facturable.contabilidad.blImp.PolizaBLImp;
import com.obvivia.facturable.contabilidad.blImp.PolizaContableBLImp;
import com.obvivia.facturable.contabilidad.enums.TipoPoliza;
import com.obvivia.facturable.contabilidad.enums.TipoPolizaClave;
import com.obvivia.facturable.contabilidad.to.CfdUnidadNegocioTO;
import com.obvivia.facturable.contabilidad.to.MovimientoPolizaTO;
import com.obvivia.facturable.contabilidad.to.ObjetoImpuestoTO;
import com.obvivia.facturable.contabilidad.to.PolizaTO;
import com.obvivia.facturable.empresa.vo.ConfigImpuestoEmpresaVO;
import com.obvivia.facturable.importacion.blimp.CfdClienteBLImp;
import com.obvivia.facturable.importacion.to.CfdClienteTO;
import com.obvivia.facturable.io.RequestGeneraAuditoriaPoliza;
import com.obvivia.facturable.io.TipoCFD;
import com.obvivia.facturable.io.TipoOrigenDocumento;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ContabilidadBundle;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client, tax and póliza-type lookups come from PolizaAbstract, as do configuration through
 * confBl, list checks through generalUtils and the MINIMA_DIFERENCIA_SIGNIFICATIVA tolerance.
 * Apart from the constants below, the methods here keep no state between calls: each call builds
 * its own maps, movement lists and audit list.
 */
public class PolizaCfdBLImp extends PolizaAbstract {

    private static final Logger logger = LoggerFactory.getLogger(PolizaCfdBLImp.class);

    /**
     * Lower-case literal. It is compared with the payment type after that type is lower-cased, and
     * searched for inside an import's payment conditions. Changing its case would send every
     * document to the credit-sale accounts.
     */
    private final String VENTA_CONTADO = "contado";
    /**
     * Rounding mode and scale are used only when summing cargos and abonos for the complementary
     * customer adjustment. For example, 10.005 becomes 10.01 under HALF_UP at two decimals.
     */
    private static final RoundingMode RM = RoundingMode.HALF_UP;
    private static final int MAX_DEC_LOC = 2;

    /**
     * Posts the Diario póliza for an issued CFD, or hands off to the cancellation when
     * isCancelacion is true. It returns resultado 1 with the processed message unless a step
     * inside the try throws; the catch then reports resultado 0 with the exception text. A
     * document that is neither an invoice nor a credit note gets no póliza and no audit, but still
     * returns the success message.
     */
    public ResultadoWS generaPolizaContable(CfdTO cfd, Boolean isCancelacion, DBSessionTO session) {
        // false cuando la factura sustituye a otra (tipo de relación 04)
        boolean procesarPoliza = true;

        // Cancellation returns before the result, the audit list or any grouping map is built, so
        // none of the posting steps run for it.
        if (isCancelacion) {
            return cancelacionPolizaComprobante(cfd, session);
        }

        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_POLIZA_PROCESADA));

        // The audit list collects the CFD first, then the client, then each tax object found, then
        // the description, observation, movements and date. At the end it is serialized to JSON
        // for the audit request.
        ArrayList<Object> objetosAuditoria = new ArrayList<>();
        objetosAuditoria.add(cfd);

        try {
            // Invoice path: concept amounts are credited to sales accounts, discounts and
            // retentions are debited, transfers are credited, and the customer side is debited by
            // the total.
            if (isFactura(cfd.getIdTipoComprobante())) {

                // Info-extra entries are loaded by prefix. The CFD's map is first replaced with
                // the relation-type entries and, for relation type 04, replaced again with the
                // related-CFDI entries, so later code sees only the last lookup.
                InfoExtraDocumentoBLImp iebl = new InfoExtraDocumentoBLImp();
                String descripcionSustitucion = "";
                cfd.setInfoExtra(iebl.getMapByPrefix(cfd.getIdDocumento(), InfoExtraDocumento.TIPO_RELACION.getParametro(), session));

                if (cfd.getInfoExtra() != null && !cfd.getInfoExtra().isEmpty()) {
                    String tipoRelacion = cfd.getInfoExtra().getOrDefault(InfoExtraDocumento.TIPO_RELACION, "");
                    // Relation type 04 alone does not stop processing. procesarPoliza becomes
                    // false only when related-CFDI entries are also found, and the substitution
                    // note then ends with those related folios.
                    if (tipoRelacion != null && tipoRelacion.equals("04")) {
                        cfd.setInfoExtra(iebl.getMapByPrefix(cfd.getIdDocumento(), InfoExtraDocumento.CFDIS_RELACIONADOS.getParametro(), session));
                        if (cfd.getInfoExtra() != null && !cfd.getInfoExtra().isEmpty()) {
                            String cfdisRelacionados = cfd.getInfoExtra().getOrDefault(InfoExtraDocumento.CFDIS_RELACIONADOS, "");
                            descripcionSustitucion = " Sustitución (Folio factura relacionada)"
                                    + (cfdisRelacionados != null ? cfdisRelacionados : "");
                            procesarPoliza = false;
                        }
                    }
                }

                // Final ordered list of movements handed to the póliza call. Each group below is
                // added only when non-empty, and the customer entries only when not null.
                ArrayList<MovimientoPolizaTO> movimientos = new ArrayList<>();

                // The client's accounts are assigned for the document currency before any movement
                // reads idCuenta, idCuentaC or idCuentaV from it.
                ClienteEdicionVO cliente = getCliente(cfd.getIdCliente(), session);
                asignarCuentasContablesCliente(cliente, cfd.getMoneda());
                objetosAuditoria.add(cliente);
                // Exchange rate for the document date and currency. Every amount placed in a
                // grouping map is multiplied by it, and it is also recorded on each movement.
                BigDecimal tipoCambio = TipoCambioUtil.calculaTipoCambio(cfd.getFecha().toLocalDate(), cfd.getMoneda());
                String configuracion = getParametroTipoFolio(session);
                // referencia and folioAdministrativo are built identically: serie then folio, with
                // each null replaced by an empty string. Serie A and folio 123 give A123, and both
                // null give an empty string. referencia labels the tax movements and
                // folioAdministrativo goes into the description.
                String referencia = ((cfd.getSerie() != null) ? cfd.getSerie() : "")
                        + ((cfd.getFolio() != null) ? cfd.getFolio() : "");
                // The UUID is empty when there is no stamp or no UUID. An empty UUID also keeps
                // the comprobante date, total and UUID off the sales and discount movements below.
                String uuid = cfd.getTimbreFiscal() != null && cfd.getTimbreFiscal().getUuid() != null && !cfd.getTimbreFiscal().getUuid().isEmpty()
                        ? cfd.getTimbreFiscal().getUuid()
                        : "";
                String folioAdministrativo = ((cfd.getSerie() != null) ? cfd.getSerie() : "")
                        + ((cfd.getFolio() != null) ? cfd.getFolio() : "");

                String observacionPoliza = cfd.getObservaciones();
                // With folio A123 and UUID U this reads "Venta UUID: A123 - U", followed by the
                // substitution note when one was set.
                String descripcionPoliza = "Venta UUID: " + folioAdministrativo + " - " + uuid + descripcionSustitucion;

                // An explicit payment type wins and is lower-cased, so Contado matches
                // VENTA_CONTADO. Without one, formaDePago PUE in any case means contado, and every
                // other value means credito.
                String tipoPagoComprobante = "";
                if (cfd.gettipoPago() != null && cfd.gettipoPago().length() > 0) {
                    tipoPagoComprobante = cfd.gettipoPago().toLowerCase();
                } else {
                    tipoPagoComprobante = cfd.getformaDePago().toUpperCase().equals("PUE") ? "contado" : "credito";
                }

                // Both customer movements take the total. Here the last two amounts are total then
                // zero, the reverse of the credit-note call, and both are tagged with the
                // invoicing origin.
                MovimientoPolizaTO movimientoCliente = getMovimientoCliente(cliente.getIdCuenta(), cfd.getIdComprobante(), uuid, cfd.getMoneda(),
                        tipoCambio, cfd.getFecha(), cfd.getTotal(), cfd.getTotal(), BigDecimal.ZERO, TipoPoliza.DIARIO_FACTURACION);

                MovimientoPolizaTO movimientoClienteComplementaria = getMovimientoClienteComplementaria(cliente.getIdCuentaC(),
                        cfd.getIdComprobante(), uuid, cfd.getMoneda(), tipoCambio, cfd.getFecha(), cfd.getTotal(), cfd.getTotal(), BigDecimal.ZERO,
                        TipoPoliza.DIARIO_FACTURACION);

                // Grouping maps are keyed by account id as a string, or by unit-account when
                // business units apply. Each concept adds into the entry for its key, giving one
                // movement per key. In this branch mapIVASCargo receives retentions and
                // mapIVASAbono receives transfers.
                HashMap<String, BigDecimal> mapVentas = new HashMap<>();
                HashMap<String, BigDecimal> mapDescuentos = new HashMap<>();
                HashMap<String, BigDecimal> mapIVASCargo = new HashMap<>();
                HashMap<String, BigDecimal> mapIVASAbono = new HashMap<>();

                // Maps product id to this comprobante's business-unit row. An entry under product
                // id 0 is the fallback unit for products without a row of their own.
                HashMap<Integer, CfdUnidadNegocioTO> cfdUns = new HashMap<>();

                // A tax must be on this list for its concept amount to reach the sales map and its
                // concept discount to reach the discounts map. Tax amounts themselves are recorded
                // whether or not the tax is listed.
                ArrayList<ImpuestoTO> ivasTrasladados = getImpuestosTrasladados(session);

                // Tax-object rows are indexed by their objetoImpuesto code so concepts can find
                // their sales accounts by clave. A later row with the same code overwrites an
                // earlier one.
                HashMap<String, ObjetoImpuestoTO> mapObjImp = new HashMap<String, ObjetoImpuestoTO>();
                ObjetoImpuestoBLImp objImpBL = new ObjetoImpuestoBLImp();
                List<ObjetoImpuestoTO> obImpList = objImpBL.getByEntity(new ObjetoImpuestoTO(), session);

                for (ObjetoImpuestoTO obj : obImpList) {
                    mapObjImp.put(obj.getObjetoImpuesto(), obj);
                }

                // total is the subtotal less the line discounts, and totalNeto also removes the
                // document discount. Both stay at the subtotal when descuentoTotal is null or not
                // positive, even if a document discount exists.
                BigDecimal total = cfd.getSubtotal();
                BigDecimal totalNeto = cfd.getSubtotal();

                if (cfd.getDescuentoTotal() != null && cfd.getDescuentoTotal().doubleValue() > 0.00) {
                    total = cfd.getSubtotal().subtract(cfd.getDescuentoTotal());
                    totalNeto = cfd.getSubtotal().subtract(cfd.getDescuentoTotal());
                    if (cfd.getDescuentoDocumento() != null && cfd.getDescuentoDocumento().doubleValue() > 0.00) {
                        // This subtracts descuentoDocumento from the reduced total.
                        // Example: subtotal 1000, descuentoTotal 100, descuentoDocumento 50 gives
                        // total 900 and totalNeto 850.
                        totalNeto = total.subtract(cfd.getDescuentoDocumento());
                    }
                }

                // Every concept and discount amount is scaled by this ratio. With the figures
                // above the factor is 850/900 = 0.944444 (6 decimals, HALF_EVEN). Without a
                // document discount it stays 1.0, and a zero total also keeps 1.0 to avoid
                // dividing by zero.
                BigDecimal factor = new BigDecimal("1.0");
                if (total != null && !(BigDecimal.ZERO.compareTo(total) == 0)) {
                    factor = totalNeto.divide(total, 6, RoundingMode.HALF_EVEN);
                }

                // The unit table is filled only when the utilizarUNCC setting is on. When it is
                // off, cfdUns stays empty and every key remains a plain account id.
                if (confBl.getConfiguracionBool("utilizarUNCC", session)) {
                    CfdUnidadNegocioBLImp cfdUnBL = new CfdUnidadNegocioBLImp();
                    List<CfdUnidadNegocioTO> cfdUnRaw = cfdUnBL.getUnidadesNegociosCfd(cfd.getIdComprobante(), session);

                    if (cfdUnRaw != null && cfdUnRaw.size() > 0) {
                        for (CfdUnidadNegocioTO cfdUnidadNegocioTO : cfdUnRaw) {
                            // If two rows share a product id, the later one wins.
                            cfdUns.put(cfdUnidadNegocioTO.getIdProducto(), cfdUnidadNegocioTO);
                        }
                    }
                }

                // A concept whose tax object is set and is not SI_OBJETO_DE_IMPUESTO goes straight
                // to the tax object's sales account. Any other concept, including one with no tax
                // object, is spread over its taxes. A concept fitting neither path, such as one
                // with no taxes, adds nothing.
                for (ConceptoDTO concepto : cfd.getConceptos()) {

                    if (concepto.getObjetoImpuesto() != null
                            && !concepto.getObjetoImpuesto().equals(ObjetoDeImpuesto.SI_OBJETO_DE_IMPUESTO)) {
                        // A contado payment uses the cash-sale account and anything else the
                        // credit-sale account.
                        ObjetoImpuestoTO objImp = mapObjImp.get(concepto.getObjetoImpuesto().getClave());
                        String llaveVenta = VENTA_CONTADO.equals(tipoPagoComprobante) ? objImp.getIdCuentaVentaContado().toString()
                                : objImp.getIdCuentaVentaCredito().toString();

                        // With units on, the key becomes unit-account, using the product's own
                        // unit or else the product-0 fallback. Without a matching unit, the plain
                        // account key above is kept. Example: unit 3 and account 4105 give key
                        // 3-4105.
                        if (confBl.getConfiguracionBool("utilizarUNCC", session)) {
                            if (cfdUns.containsKey(concepto.getIdProducto())) {
                                llaveVenta = cfdUns.get(concepto.getIdProducto()).getIdUnidad() + "-"
                                        + (VENTA_CONTADO.equals(tipoPagoComprobante) ? objImp.getIdCuentaVentaContado().toString()
                                                : objImp.getIdCuentaVentaCredito().toString());
                            } else if (cfdUns.containsKey(0)) {
                                llaveVenta = cfdUns.get(0).getIdUnidad() + "-"
                                        + (VENTA_CONTADO.equals(tipoPagoComprobante) ? objImp.getIdCuentaVentaContado().toString()
                                                : objImp.getIdCuentaVentaCredito().toString());
                            }
                        }

                        // The concept amount is scaled by the document-discount factor and
                        // converted by the rate. With importe 500, factor 0.944444 and rate 1, the
                        // entry grows by 472.222000.
                        BigDecimal importe = concepto.getImporte().multiply(factor).multiply(tipoCambio);

                        // Summing into an existing entry is what merges concepts sharing an
                        // account, or a unit and account, into one movement.
                        if (mapVentas.containsKey(llaveVenta)) {
                            BigDecimal sumatoria = mapVentas.get(llaveVenta).add(importe);
                            mapVentas.put(llaveVenta, sumatoria);
                        } else {
                            mapVentas.put(llaveVenta, importe);
                        }
                    } else if (!generalUtils.listIsEmpty(concepto.getImpuestos())) {
                        for (ImpuestoConceptoDTO impuestoConcepto : concepto.getImpuestos()) {
                            ImpuestoTO impuestoTO = null;
                            String llaveVenta = "";
                            String llaveImpuesto = "";
                            String llaveDescuento = "";

                            // Only taxes with a positive id are looked up. Others are skipped
                            // without a log line and contribute nothing.
                            if (impuestoConcepto.getIdImpuesto() != null && impuestoConcepto.getIdImpuesto() > 0) {
                                impuestoTO = getImpuesto(impuestoConcepto.getIdImpuesto(), session);

                                if (impuestoTO != null) {
                                // A positive client-level sales account overrides the tax's cash
                                // or credit sales account. The tax still supplies the transfer-tax
                                // and discount accounts.
                                if (cliente.getIdCuentaV() != null && cliente.getIdCuentaV() > 0) {
                                    llaveVenta = cliente.getIdCuentaV().toString();
                                } else {
                                    llaveVenta = VENTA_CONTADO.equals(tipoPagoComprobante) ? impuestoTO.getIdCuentaVentaContado().toString()
                                            : impuestoTO.getIdCuentaVentaCredito().toString();
                                }

                                llaveImpuesto = impuestoTO.getIdCuentaImpuestoT() + "";
                                llaveDescuento = impuestoTO.getIdCuentaDescuentoV().toString();

                                // The same unit rule as on the tax-object path is applied to the
                                // sales, tax and discount keys together, so all three entries of a
                                // concept fall under the same unit.
                                if (confBl.getConfiguracionBool("utilizarUNCC", session)) {
                                    if (cfdUns.containsKey(concepto.getIdProducto())) {
                                        if (cliente.getIdCuentaV() != null && cliente.getIdCuentaV() > 0) {
                                            llaveVenta = cfdUns.get(concepto.getIdProducto()).getIdUnidad() + "-"
                                                    + cliente.getIdCuentaV().toString();
                                        } else {
                                            llaveVenta = cfdUns.get(concepto.getIdProducto()).getIdUnidad() + "-"
                                                    + (VENTA_CONTADO.equals(tipoPagoComprobante) ? impuestoTO.getIdCuentaVentaContado().toString()
                                                            : impuestoTO.getIdCuentaVentaCredito().toString());
                                        }
                                        llaveImpuesto = cfdUns.get(concepto.getIdProducto()).getIdUnidad() + "-"
                                                + impuestoTO.getIdCuentaImpuestoT();
                                        llaveDescuento = cfdUns.get(concepto.getIdProducto()).getIdUnidad() + "-"
                                                + impuestoTO.getIdCuentaDescuentoV().toString();

                                    } else if (cfdUns.containsKey(0)) {
                                        if (cliente.getIdCuentaV() != null && cliente.getIdCuentaV() > 0) {
                                            llaveVenta = cfdUns.get(0).getIdUnidad() + "-"
                                                    + cliente.getIdCuentaV().toString();
                                        } else {
                                            llaveVenta = cfdUns.get(0).getIdUnidad() + "-"
                                                    + (VENTA_CONTADO.equals(tipoPagoComprobante)
                                                            ? impuestoTO.getIdCuentaVentaContado().toString()
                                                            : impuestoTO.getIdCuentaVentaCredito().toString());
                                        }
                                        llaveImpuesto = cfdUns.get(0).getIdUnidad() + "-"
                                                + impuestoTO.getIdCuentaImpuestoT();
                                        llaveDescuento = cfdUns.get(0).getIdUnidad() + "-"
                                                + impuestoTO.getIdCuentaDescuentoV().toString();
                                    }
                                }

                                }

                                // The keys above are built only when the lookup returned an
                                // object; a missing tax is handled below.
                                if (impuestoTO != null) {
                                    // Each found tax is added to the audit list once per concept
                                    // that carries it, so repeated taxes appear repeatedly.
                                    objetosAuditoria.add(impuestoTO);

                                    // The concept amount is added once for each of its taxes that
                                    // is on the transferred list and has a positive sales account
                                    // for the payment type. That check uses the tax's own cash or
                                    // credit account, even when the key came from the client's
                                    // account.
                                    if (isOnTheList(ivasTrasladados, impuestoTO)) {
                                        if (VENTA_CONTADO.equals(tipoPagoComprobante)) {
                                            if (impuestoTO.getIdCuentaVentaContado() != null
                                                    && impuestoTO.getIdCuentaVentaContado() > 0) {
                                                BigDecimal importe = concepto.getImporte().multiply(factor)
                                                        .multiply(tipoCambio);

                                                if (mapVentas.containsKey(llaveVenta)) {
                                                    BigDecimal sumatoria = mapVentas.get(llaveVenta).add(importe);
                                                    mapVentas.put(llaveVenta, sumatoria);
                                                } else {
                                                    mapVentas.put(llaveVenta, importe);
                                                }
                                            }
                                        } else {
                                            if (impuestoTO.getIdCuentaVentaCredito() != null
                                                    && impuestoTO.getIdCuentaVentaCredito() > 0) {
                                                BigDecimal importe = concepto.getImporte().multiply(factor)
                                                        .multiply(tipoCambio);

                                                if (mapVentas.containsKey(llaveVenta)) {
                                                    BigDecimal sumatoria = mapVentas.get(llaveVenta).add(importe);
                                                    mapVentas.put(llaveVenta, sumatoria);
                                                } else {
                                                    mapVentas.put(llaveVenta, importe);
                                                }
                                            }
                                        }

                                        // Concept discounts get the same factor and rate scaling.
                                        // Zero or negative results are not recorded, so concepts
                                        // without a discount leave no discount entry.
                                        if (impuestoTO.getIdCuentaDescuentoV() != null
                                                && impuestoTO.getIdCuentaDescuentoV() > 0) {
                                            BigDecimal importe = concepto.getDescuentoTotal().multiply(factor)
                                                    .multiply(tipoCambio);

                                            if (importe.compareTo(BigDecimal.ZERO) > 0) {
                                                if (mapDescuentos.containsKey(llaveDescuento)) {
                                                    BigDecimal sumatoria = mapDescuentos.get(llaveDescuento).add(importe);
                                                    mapDescuentos.put(llaveDescuento, sumatoria);
                                                } else {
                                                    mapDescuentos.put(llaveDescuento, importe);
                                                }
                                            }
                                        }
                                    }

                                    // Tax amounts are the imported tax amount converted by the
                                    // rate, with no discount factor. A null or non-positive amount
                                    // contributes zero, and the movement builder later drops zero
                                    // sums.
                                    if (impuestoTO.getIdCuentaImpuestoT() != null
                                            && impuestoTO.getIdCuentaImpuestoT() > 0) {
                                        BigDecimal importe = BigDecimal.ZERO;
                                        if (impuestoConcepto.getImporte() != null
                                                && impuestoConcepto.getImporte().doubleValue() > 0) {
                                            importe = impuestoConcepto.getImporte().multiply(tipoCambio);
                                        }

                                        // Taxes of any type other than retention or transfer add
                                        // nothing, even with a tax account.
                                        if (TipoImpuesto.RETENCION.getTipo() == impuestoTO.getIdTipoImpuesto()) {
                                            if (mapIVASCargo.containsKey(llaveImpuesto)) {
                                                BigDecimal sumatoria = mapIVASCargo.get(llaveImpuesto).add(importe);
                                                mapIVASCargo.put(llaveImpuesto, sumatoria);
                                            } else {
                                                mapIVASCargo.put(llaveImpuesto, importe);
                                            }
                                        } else if (TipoImpuesto.TRASLADO.getTipo() == impuestoTO.getIdTipoImpuesto()) {
                                            if (mapIVASAbono.containsKey(llaveImpuesto)) {
                                                BigDecimal sumatoria = mapIVASAbono.get(llaveImpuesto).add(importe);
                                                mapIVASAbono.put(llaveImpuesto, sumatoria);
                                            } else {
                                                mapIVASAbono.put(llaveImpuesto, importe);
                                            }
                                        }
                                    }
                                } else {
                                    // A missing IEPS tax is passed over silently. Any other
                                    // missing tax is logged at debug level with the company id and
                                    // contributes nothing.
                                    if (!TipoImpuestoSAT.IEPS.getDescripcion()
                                            .equals(impuestoConcepto.getImpuesto())) {
                                        logger.debug("No se encontró el impuesto: " + impuestoConcepto.toString()
                                                + ". idEmpresa: " + session.getIdEmpresa());
                                    }
                                }
                            }
                        }
                    }
                }

                // ###### Creación de movimientos de ventas
                ArrayList<MovimientoPolizaTO> movimientosVentas = new ArrayList<>();

                // Each sales entry becomes one abono movement. Sales entries are not filtered by
                // sign, so a zero sum still yields a movement.
                for (Map.Entry<String, BigDecimal> elemento : mapVentas.entrySet()) {
                    MovimientoPolizaTO movimientoVenta = new MovimientoPolizaTO();
                    movimientoVenta.getMovimiento().setIdMovimiento(0);
                    movimientoVenta.getMovimiento().setReferencia(uuid);
                    movimientoVenta.getMovimiento().setIdMoneda(cfd.getMoneda().getidMoneda());
                    movimientoVenta.getMovimiento().setTipoCambio(tipoCambio);
                    movimientoVenta.getMovimiento().setAbono(elemento.getValue());
                    movimientoVenta.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_FACTURACION.getId());
                    movimientoVenta.getMovimiento().setIdOrigen(cfd.getIdComprobante());

                    // The key is split on '-'. With units on and two parts, the first part is the
                    // unit id and the second the account id, so 3-4105 yields unit 3 and account
                    // 4105. Otherwise the whole key is parsed as the account id.
                    String[] llave = elemento.getKey().split("-");

                    if (confBl.getConfiguracionBool("utilizarUNCC", session)
                            && llave.length > 1) {
                        movimientoVenta.getMovimiento().setIdUnidad(Integer.parseInt(llave[0]));
                        movimientoVenta.getMovimiento().setIdCuenta(Integer.parseInt(llave[1]));
                    } else {
                        movimientoVenta.getMovimiento().setIdCuenta(Integer.parseInt(elemento.getKey()));
                    }
                    // Comprobante date, total and UUID are attached only when the CFD has a UUID.
                    if (uuid != null && !uuid.isEmpty()) {
                        movimientoVenta.getComprobante().setFecha(cfd.getFecha());
                        movimientoVenta.getComprobante().setImporte(cfd.getTotal());
                        movimientoVenta.getComprobante().setUUID_CFDI(uuid);
                    }
                    movimientosVentas.add(movimientoVenta);
                }
                // ###### Creación de movimientos de descuento de Ventas/Devoluciones
                ArrayList<MovimientoPolizaTO> movimientosDescuentos = new ArrayList<>();

                // Discount entries become cargo movements, with the same key parsing and
                // comprobante rule as sales.
                for (Map.Entry<String, BigDecimal> elemento : mapDescuentos.entrySet()) {
                    MovimientoPolizaTO movimientoVenta = new MovimientoPolizaTO();
                    movimientoVenta.getMovimiento().setIdMovimiento(0);
                    movimientoVenta.getMovimiento().setReferencia(uuid);
                    movimientoVenta.getMovimiento().setIdMoneda(cfd.getMoneda().getidMoneda());
                    movimientoVenta.getMovimiento().setTipoCambio(tipoCambio);
                    movimientoVenta.getMovimiento().setCargo(elemento.getValue());
                    movimientoVenta.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_FACTURACION.getId());
                    movimientoVenta.getMovimiento().setIdOrigen(cfd.getIdComprobante());

                    String[] llave = elemento.getKey().split("-");

                    if (confBl.getConfiguracionBool("utilizarUNCC", session)
                            && llave.length > 1) {
                        movimientoVenta.getMovimiento().setIdUnidad(Integer.parseInt(llave[0]));
                        movimientoVenta.getMovimiento().setIdCuenta(Integer.parseInt(llave[1]));
                    } else {
                        movimientoVenta.getMovimiento().setIdCuenta(Integer.parseInt(elemento.getKey()));
                    }
                    if (uuid != null && !uuid.isEmpty()) {
                        movimientoVenta.getComprobante().setFecha(cfd.getFecha());
                        movimientoVenta.getComprobante().setImporte(cfd.getTotal());
                        movimientoVenta.getComprobante().setUUID_CFDI(uuid);
                    }
                    movimientosDescuentos.add(movimientoVenta);
                }

                // ###### Creación de movimientos de IVA cargo
                ArrayList<MovimientoPolizaTO> movimientosIVASCargo = new ArrayList<>();

                // Only positive sums become movements, which drops the zero entries left by taxes
                // without an amount. Tax movements carry serie and folio as the first reference
                // and the UUID as the second, with no comprobante data.
                for (Map.Entry<String, BigDecimal> elemento : mapIVASCargo.entrySet()) {
                    if (elemento.getValue().compareTo(BigDecimal.ZERO) == 1) {
                        MovimientoPolizaTO movimientoIVA = new MovimientoPolizaTO();
                        movimientoIVA.getMovimiento().setIdMovimiento(0);
                        movimientoIVA.getMovimiento().setReferencia(referencia);
                        movimientoIVA.getMovimiento().setReferencia2(uuid);
                        movimientoIVA.getMovimiento().setIdMoneda(cfd.getMoneda().getidMoneda());
                        movimientoIVA.getMovimiento().setTipoCambio(tipoCambio);
                        movimientoIVA.getMovimiento().setCargo(elemento.getValue());
                        movimientoIVA.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_FACTURACION.getId());
                        movimientoIVA.getMovimiento().setIdOrigen(cfd.getIdComprobante());

                        String[] llave = elemento.getKey().split("-");

                        if (confBl.getConfiguracionBool("utilizarUNCC", session)
                                && llave.length > 1) {
                            movimientoIVA.getMovimiento().setIdUnidad(Integer.parseInt(llave[0]));
                            movimientoIVA.getMovimiento().setIdCuenta(Integer.parseInt(llave[1]));
                        } else {
                            movimientoIVA.getMovimiento().setIdCuenta(Integer.parseInt(elemento.getKey()));
                        }

                        movimientosIVASCargo.add(movimientoIVA);
                    }
                }
                // ###### Creación de movimientos de IVA abono
                ArrayList<MovimientoPolizaTO> movimientosIVASAbono = new ArrayList<>();

                // Transfer-tax entries become abono movements under the same positive-only rule
                // and the same key parsing.
                for (Map.Entry<String, BigDecimal> elemento : mapIVASAbono.entrySet()) {
                    if (elemento.getValue().compareTo(BigDecimal.ZERO) == 1) {
                        MovimientoPolizaTO movimientoIVA = new MovimientoPolizaTO();
                        movimientoIVA.getMovimiento().setIdMovimiento(0);
                        movimientoIVA.getMovimiento().setReferencia(referencia);
                        movimientoIVA.getMovimiento().setReferencia2(uuid);
                        movimientoIVA.getMovimiento().setIdMoneda(cfd.getMoneda().getidMoneda());
                        movimientoIVA.getMovimiento().setTipoCambio(tipoCambio);
                        movimientoIVA.getMovimiento().setAbono(elemento.getValue());
                        movimientoIVA.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_FACTURACION.getId());
                        movimientoIVA.getMovimiento().setIdOrigen(cfd.getIdComprobante());

                        String[] llave = elemento.getKey().split("-");

                        if (confBl.getConfiguracionBool("utilizarUNCC", session)
                                && llave.length > 1) {
                            movimientoIVA.getMovimiento().setIdUnidad(Integer.parseInt(llave[0]));
                            movimientoIVA.getMovimiento().setIdCuenta(Integer.parseInt(llave[1]));
                        } else {
                            movimientoIVA.getMovimiento().setIdCuenta(Integer.parseInt(elemento.getKey()));
                        }

                        movimientosIVASAbono.add(movimientoIVA);
                    }
                }

                // Creación del movimiento a la cuenta de CLIENTES
                if (movimientoCliente != null) {
                    movimientos.add(movimientoCliente);
                }
                // Agregamos los movimientos de ventas
                if (!generalUtils.listIsEmpty(movimientosVentas)) {
                    movimientos.addAll(movimientosVentas);
                }
                // Agregamos los movimientos de descuentos
                if (!generalUtils.listIsEmpty(movimientosDescuentos)) {
                    movimientos.addAll(movimientosDescuentos);
                }
                // Agregamos los movimientos de cargo de IVA
                if (!generalUtils.listIsEmpty(movimientosIVASCargo)) {
                    movimientos.addAll(movimientosIVASCargo);
                }
                // Agregamos los movimientos de abono de IVA
                if (!generalUtils.listIsEmpty(movimientosIVASAbono)) {
                    movimientos.addAll(movimientosIVASAbono);
                }
                // Agregamos los movimientos de cuentas de clientes complementaria
                if (movimientoClienteComplementaria != null) {
                    // Sums the two-decimal cargos and abonos of all movements so far, plus the
                    // complementary cargo. Each movement is expected to carry a non-null cargo and
                    // abono here.
                    BigDecimal cargos = BigDecimal.ZERO;
                    BigDecimal abonos = BigDecimal.ZERO;
                    // Agregamos los movimientos anteriores para verificar la cuadratura
                    for (MovimientoPolizaTO mov : movimientos) {
                        cargos = cargos.add(mov.getMovimiento().getCargo().setScale(MAX_DEC_LOC, RM));
                        abonos = abonos.add(mov.getMovimiento().getAbono().setScale(MAX_DEC_LOC, RM));
                    }
                    cargos = cargos.add(movimientoClienteComplementaria.getMovimiento().getCargo().setScale(MAX_DEC_LOC, RM));

                    // Sin abonos y con diferencia entre cargos y abonos, se ajusta el cargo de la complementaria
                    if (abonos.compareTo(BigDecimal.ZERO) == 0 && cargos.subtract(abonos.setScale(MAX_DEC_LOC, RM)).abs()
                            .compareTo(MINIMA_DIFERENCIA_SIGNIFICATIVA) != 0) {
                        // When the adjustment runs, the complementary cargo becomes the rounded
                        // sum of the other cargos. With a customer cargo of 1160.004 and no other
                        // cargo lines, that sum is 1160.00, so the complementary cargo is set to
                        // 1160.00.
                        cargos = cargos.subtract(
                                movimientoClienteComplementaria.getMovimiento().getCargo().setScale(MAX_DEC_LOC, RM));
                        movimientoClienteComplementaria.getMovimiento()
                                .setCargo(abonos.subtract(cargos.setScale(MAX_DEC_LOC, RM)).abs());
                    }

                    // The complementary movement is appended whether or not it was adjusted.
                    movimientos.add(movimientoClienteComplementaria);
                }

                // Audit fields are recorded in the same order the póliza call receives them.
                objetosAuditoria.add(descripcionPoliza);
                objetosAuditoria.add(observacionPoliza);
                objetosAuditoria.add(movimientos);
                objetosAuditoria.add(cfd.getFecha());

                PolizaContableBLImp polizaBL = new PolizaContableBLImp();
                // Posts under the Diario type with the folio configuration, passing procesarPoliza
                // false for a substituted invoice. The returned result replaces the default
                // success result.
                resultado = polizaBL.generaPolizaContable(descripcionPoliza, observacionPoliza, movimientos,
                        cfd.getFecha().toLocalDate(), getIdTipoPoliza(TipoPolizaClave.DIARIO, session), configuracion,
                        procesarPoliza, session
                );

            } else if (isNotaCredito(cfd.getIdTipoComprobante())) {

                // Credit-note path: there is no sales map and no discount factor. Concept amounts
                // go to discount accounts, and the tax sides are reversed, with transfers in the
                // cargo map and retentions in the abono map.
                ArrayList<MovimientoPolizaTO> movimientos = new ArrayList<>();

                ClienteEdicionVO cliente = getCliente(cfd.getIdCliente(), session);
                asignarCuentasContablesCliente(cliente, cfd.getMoneda());
                objetosAuditoria.add(cliente);
                BigDecimal tipoCambio = TipoCambioUtil.calculaTipoCambio(cfd.getFecha().toLocalDate(), cfd.getMoneda());
                String configuracion = getParametroTipoFolio(session);
                String referencia = ((cfd.getSerie() != null) ? cfd.getSerie() : "")
                        + ((cfd.getFolio() != null) ? cfd.getFolio() : "");
                String uuid = cfd.getTimbreFiscal() != null && cfd.getTimbreFiscal().getUuid() != null && !cfd.getTimbreFiscal().getUuid().isEmpty()
                        ? cfd.getTimbreFiscal().getUuid()
                        : "";

                String observacionPoliza = cfd.getObservaciones();
                // Credit-note descriptions use only the UUID, with no serie, folio or substitution
                // note.
                String descripcionPoliza = "Nota Credito UUID: " + uuid;

                HashMap<String, ObjetoImpuestoTO> mapObjImp = new HashMap<String, ObjetoImpuestoTO>();
                ObjetoImpuestoBLImp objImpBL = new ObjetoImpuestoBLImp();
                List<ObjetoImpuestoTO> obImpList = objImpBL.getByEntity(new ObjetoImpuestoTO(), session);

                for (ObjetoImpuestoTO obj : obImpList) {
                    mapObjImp.put(obj.getObjetoImpuesto(), obj);
                }

                // For the credit note the customer amounts are total, zero, total, the reverse of
                // the invoice call, still with the invoicing origin.
                MovimientoPolizaTO movimientoCliente = getMovimientoCliente(cliente.getIdCuenta(), cfd.getIdComprobante(), uuid, cfd.getMoneda(),
                        tipoCambio, cfd.getFecha(), cfd.getTotal(), BigDecimal.ZERO, cfd.getTotal(), TipoPoliza.DIARIO_FACTURACION);

                MovimientoPolizaTO movimientoClienteComplementaria = getMovimientoClienteComplementaria(cliente.getIdCuentaC(),
                        cfd.getIdComprobante(), uuid, cfd.getMoneda(), tipoCambio, cfd.getFecha(), cfd.getTotal(), BigDecimal.ZERO, cfd.getTotal(),
                        TipoPoliza.DIARIO_FACTURACION);

                HashMap<String, BigDecimal> mapDescuentos = new HashMap<>();
                HashMap<String, BigDecimal> mapIVASCargo = new HashMap<>();
                HashMap<String, BigDecimal> mapIVASAbono = new HashMap<>();
                // Filled from the same transferred-tax lookup as the invoice branch, despite the
                // different variable name.
                ArrayList<ImpuestoTO> impuestosGravados = getImpuestosTrasladados(session);
                HashMap<Integer, CfdUnidadNegocioTO> cfdUns = new HashMap<>();

                // Units are loaded the same way as for invoices, keyed by product id with product
                // 0 as fallback.
                if (confBl.getConfiguracionBool("utilizarUNCC", session)) {
                    CfdUnidadNegocioBLImp cfdUnBL = new CfdUnidadNegocioBLImp();
                    List<CfdUnidadNegocioTO> cfdUnRaw = cfdUnBL.getUnidadesNegociosCfd(cfd.getIdComprobante(), session);
                    if (cfdUnRaw != null && cfdUnRaw.size() > 0) {
                        cfdUnRaw.forEach(cfdUnidadNegocioTO -> cfdUns.put(cfdUnidadNegocioTO.getIdProducto(), cfdUnidadNegocioTO));
                    }
                }

                for (ConceptoDTO concepto : cfd.getConceptos()) {

                    if (concepto.getObjetoImpuesto() != null
                            && !concepto.getObjetoImpuesto().equals(ObjetoDeImpuesto.SI_OBJETO_DE_IMPUESTO)) {
                        // Tax-object concepts post their net amount to the tax object's discount
                        // account, keyed by unit when units apply. There is no cash or credit
                        // choice in this branch.
                        ObjetoImpuestoTO objImp = mapObjImp.get(concepto.getObjetoImpuesto().getClave());
                        String llaveVenta = objImp.getIdCuentaDescuentoV().toString();

                        if (confBl.getConfiguracionBool("utilizarUNCC", session)) {
                            if (cfdUns.containsKey(concepto.getIdProducto())) {
                                llaveVenta = cfdUns.get(concepto.getIdProducto()).getIdUnidad() + "-"
                                        + objImp.getIdCuentaDescuentoV().toString();
                            } else if (cfdUns.containsKey(0)) {
                                llaveVenta = cfdUns.get(0).getIdUnidad() + "-"
                                        + objImp.getIdCuentaDescuentoV().toString();
                            }
                        }

                        // Net amount converted by the rate, with no document-discount factor. An
                        // importe neto of 500 at rate 20 adds 10000.
                        BigDecimal importe = concepto.getImporteNeto().multiply(tipoCambio);

                        if (mapDescuentos.containsKey(llaveVenta)) {
                            BigDecimal sumatoria = mapDescuentos.get(llaveVenta).add(importe);
                            mapDescuentos.put(llaveVenta, sumatoria);
                        } else {
                            mapDescuentos.put(llaveVenta, importe);
                        }
                    } else if (!generalUtils.listIsEmpty(concepto.getImpuestos())) {
                        for (ImpuestoConceptoDTO impuestoConcepto : concepto.getImpuestos()) {
                            // Unlike the invoice branch, the tax is looked up without checking
                            // idImpuesto first. The keys below are built only when the lookup
                            // returned an object.
                            ImpuestoTO impuestoTO = getImpuesto(impuestoConcepto.getIdImpuesto(), session);
                            String llaveDescuento = "";
                            String llaveImpuesto = "";

                            if (impuestoTO != null) {
                            llaveDescuento = impuestoTO.getIdCuentaDescuentoV().toString();
                            llaveImpuesto = impuestoTO.getIdCuentaImpuestoT() + "";

                            if (confBl.getConfiguracionBool("utilizarUNCC", session)) {
                                if (cfdUns.containsKey(concepto.getIdProducto())) {
                                    llaveDescuento = cfdUns.get(concepto.getIdProducto()).getIdUnidad() + "-"
                                            + impuestoTO.getIdCuentaDescuentoV().toString();
                                    llaveImpuesto = cfdUns.get(concepto.getIdProducto()).getIdUnidad() + "-"
                                            + impuestoTO.getIdCuentaImpuestoT();
                                } else if (cfdUns.containsKey(0)) {
                                    llaveDescuento = cfdUns.get(0).getIdUnidad() + "-"
                                            + impuestoTO.getIdCuentaDescuentoV().toString();
                                    llaveImpuesto = cfdUns.get(0).getIdUnidad() + "-"
                                            + impuestoTO.getIdCuentaImpuestoT();
                                }
                            }
                            }

                            if (impuestoTO != null) {
                                objetosAuditoria.add(impuestoTO);

                                // For a listed tax with a positive discount account, the concept's
                                // full net amount is added once per such tax.
                                if (isOnTheList(impuestosGravados, impuestoTO)) {
                                    if (impuestoTO.getIdCuentaDescuentoV() != null
                                            && impuestoTO.getIdCuentaDescuentoV() > 0) {
                                        BigDecimal importe = concepto.getImporteNeto().multiply(tipoCambio);

                                        if (mapDescuentos.containsKey(llaveDescuento)) {
                                            BigDecimal sumatoria = mapDescuentos.get(llaveDescuento).add(importe);
                                            mapDescuentos.put(llaveDescuento, sumatoria);
                                        } else {
                                            mapDescuentos.put(llaveDescuento, importe);
                                        }
                                    }
                                }

                                // Tax amounts convert the imported amount by the rate, with a null
                                // amount counting as zero. Transfers go to cargo and retentions to
                                // abono, the reverse of the invoice branch.
                                if (impuestoTO.getIdCuentaImpuestoT() != null
                                        && impuestoTO.getIdCuentaImpuestoT() > 0) {
                                    BigDecimal importe = impuestoConcepto.getImporte() != null
                                            ? impuestoConcepto.getImporte().multiply(tipoCambio)
                                            : BigDecimal.ZERO;

                                    if (TipoImpuesto.TRASLADO.getTipo() == impuestoTO.getIdTipoImpuesto()) {
                                        if (mapIVASCargo.containsKey(llaveImpuesto)) {
                                            BigDecimal sumatoria = mapIVASCargo.get(llaveImpuesto).add(importe);
                                            mapIVASCargo.put(llaveImpuesto, sumatoria);
                                        } else {
                                            mapIVASCargo.put(llaveImpuesto, importe);
                                        }
                                    } else if (TipoImpuesto.RETENCION.getTipo() == impuestoTO.getIdTipoImpuesto()) {
                                        if (mapIVASAbono.containsKey(llaveImpuesto)) {
                                            BigDecimal sumatoria = mapIVASAbono.get(llaveImpuesto).add(importe);
                                            mapIVASAbono.put(llaveImpuesto, sumatoria);
                                        } else {
                                            mapIVASAbono.put(llaveImpuesto, importe);
                                        }
                                    }
                                }
                            } else if (!TipoImpuestoSAT.IEPS.getDescripcion()
                                    .equals(impuestoConcepto.getImpuesto())) {
                                logger.debug("No se encontró el impuesto: " + impuestoConcepto.toString()
                                        + ". idEmpresa: " + session.getIdEmpresa());
                            }
                        }
                    }
                }

                // ###### Creación de movimientos de descuento de Ventas/Devoluciones
                ArrayList<MovimientoPolizaTO> movimientosDescuentos = new ArrayList<>();

                // Discount entries become cargo movements, with unit and account parsed from the
                // key as in the invoice branch.
                for (Map.Entry<String, BigDecimal> elemento : mapDescuentos.entrySet()) {
                    MovimientoPolizaTO movimientoVenta = new MovimientoPolizaTO();
                    movimientoVenta.getMovimiento().setIdMovimiento(0);
                    movimientoVenta.getMovimiento().setReferencia(uuid);
                    movimientoVenta.getMovimiento().setIdMoneda(cfd.getMoneda().getidMoneda());
                    movimientoVenta.getMovimiento().setTipoCambio(tipoCambio);
                    movimientoVenta.getMovimiento().setCargo(elemento.getValue());
                    movimientoVenta.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_FACTURACION.getId());
                    movimientoVenta.getMovimiento().setIdOrigen(cfd.getIdComprobante());

                    String[] llave = elemento.getKey().split("-");

                    if (confBl.getConfiguracionBool("utilizarUNCC", session)
                            && llave.length > 1) {
                        movimientoVenta.getMovimiento().setIdUnidad(Integer.parseInt(llave[0]));
                        movimientoVenta.getMovimiento().setIdCuenta(Integer.parseInt(llave[1]));
                    } else {
                        movimientoVenta.getMovimiento().setIdCuenta(Integer.parseInt(elemento.getKey()));
                    }
                    if (uuid != null && !uuid.isEmpty()) {
                        movimientoVenta.getComprobante().setFecha(cfd.getFecha());
                        movimientoVenta.getComprobante().setImporte(cfd.getTotal());
                        movimientoVenta.getComprobante().setUUID_CFDI(uuid);
                    }
                    movimientosDescuentos.add(movimientoVenta);
                }

                // ###### Creación de movimientos de IVA cargo
                ArrayList<MovimientoPolizaTO> movimientosIVASCargo = new ArrayList<>();

                // The credit note's transfer taxes become cargo movements, positive sums only.
                for (Map.Entry<String, BigDecimal> elemento : mapIVASCargo.entrySet()) {
                    if (elemento.getValue().compareTo(BigDecimal.ZERO) == 1) {
                        MovimientoPolizaTO movimientoIVA = new MovimientoPolizaTO();
                        movimientoIVA.getMovimiento().setIdMovimiento(0);
                        movimientoIVA.getMovimiento().setReferencia(referencia);
                        movimientoIVA.getMovimiento().setReferencia2(uuid);
                        movimientoIVA.getMovimiento().setIdMoneda(cfd.getMoneda().getidMoneda());
                        movimientoIVA.getMovimiento().setTipoCambio(tipoCambio);
                        movimientoIVA.getMovimiento().setCargo(elemento.getValue());
                        movimientoIVA.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_FACTURACION.getId());
                        movimientoIVA.getMovimiento().setIdOrigen(cfd.getIdComprobante());

                        String[] llave = elemento.getKey().split("-");

                        if (confBl.getConfiguracionBool("utilizarUNCC", session)
                                && llave.length > 1) {
                            movimientoIVA.getMovimiento().setIdUnidad(Integer.parseInt(llave[0]));
                            movimientoIVA.getMovimiento().setIdCuenta(Integer.parseInt(llave[1]));
                        } else {
                            movimientoIVA.getMovimiento().setIdCuenta(Integer.parseInt(elemento.getKey()));
                        }

                        movimientosIVASCargo.add(movimientoIVA);
                    }
                }
                // ###### Creación de movimientos de IVA abono
                ArrayList<MovimientoPolizaTO> movimientosIVASAbono = new ArrayList<>();

                // The credit note's retentions become abono movements, positive sums only.
                for (Map.Entry<String, BigDecimal> elemento : mapIVASAbono.entrySet()) {
                    if (elemento.getValue().compareTo(BigDecimal.ZERO) == 1) {
                        MovimientoPolizaTO movimientoIVA = new MovimientoPolizaTO();
                        movimientoIVA.getMovimiento().setIdMovimiento(0);
                        movimientoIVA.getMovimiento().setReferencia(referencia);
                        movimientoIVA.getMovimiento().setReferencia2(uuid);
                        movimientoIVA.getMovimiento().setIdMoneda(cfd.getMoneda().getidMoneda());
                        movimientoIVA.getMovimiento().setTipoCambio(tipoCambio);
                        movimientoIVA.getMovimiento().setAbono(elemento.getValue());
                        movimientoIVA.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_FACTURACION.getId());
                        movimientoIVA.getMovimiento().setIdOrigen(cfd.getIdComprobante());

                        String[] llave = elemento.getKey().split("-");

                        if (confBl.getConfiguracionBool("utilizarUNCC", session)
                                && llave.length > 1) {
                            movimientoIVA.getMovimiento().setIdUnidad(Integer.parseInt(llave[0]));
                            movimientoIVA.getMovimiento().setIdCuenta(Integer.parseInt(llave[1]));
                        } else {
                            movimientoIVA.getMovimiento().setIdCuenta(Integer.parseInt(elemento.getKey()));
                        }

                        movimientosIVASAbono.add(movimientoIVA);
                    }
                }

                // Agregamos los movimientos de descuentos
                if (!generalUtils.listIsEmpty(movimientosDescuentos)) {
                    movimientos.addAll(movimientosDescuentos);
                }

                // Agregamos los movimientos de cargo de IVA
                if (!generalUtils.listIsEmpty(movimientosIVASCargo)) {
                    movimientos.addAll(movimientosIVASCargo);
                }

                // Creación del movimiento a la cuenta de CLIENTES
                if (movimientoCliente != null) {
                    movimientos.add(movimientoCliente);
                }

                // Agregamos los movimientos de cuentas de clientes complementaria
                if (movimientoClienteComplementaria != null) {
                    movimientos.add(movimientoClienteComplementaria);
                }

                // Agregamos los movimientos de abono de IVA
                if (!generalUtils.listIsEmpty(movimientosIVASAbono)) {
                    movimientos.addAll(movimientosIVASAbono);
                }

                objetosAuditoria.add(descripcionPoliza);
                objetosAuditoria.add(observacionPoliza);
                objetosAuditoria.add(movimientos);
                objetosAuditoria.add(cfd.getFecha());

                PolizaContableBLImp polizaBL = new PolizaContableBLImp();
                // Credit notes are always posted with processing enabled, regardless of any
                // relation type.
                resultado = polizaBL.generaPolizaContable(descripcionPoliza, observacionPoliza, movimientos,
                        cfd.getFecha().toLocalDate(), getIdTipoPoliza(TipoPolizaClave.DIARIO, session), configuracion,
                        true, session
                );
            }

            // The audit request is sent after either posting branch, even when the póliza result
            // came back as 0, because only an exception leaves the try block early.
            if ((isFactura(cfd.getIdTipoComprobante()) || isNotaCredito(cfd.getIdTipoComprobante()))) {

                RequestGeneraAuditoriaPoliza requestAudPoliza = new RequestGeneraAuditoriaPoliza();
                requestAudPoliza.setIdCfd(cfd.getIdComprobante());
                requestAudPoliza.setIdEmpresa(session.getIdEmpresa());
                requestAudPoliza.setTipoFiltroImportacion(TipoCFD.CLIENTE.getTipo());
                requestAudPoliza.setTipoUsuarioValidador(TipoOrigenDocumento.CLIENTE.getTipo());

                // Objetos a mandar
                String json = "";
                // The Java time module lets Jackson write the java.time values held in the audit
                // list, such as the document date.
                ObjectMapper mapper = new ObjectMapper();
                mapper.registerModule(new JavaTimeModule());
                try {
                    // A serialization failure is only logged, and the póliza already posted is
                    // kept.
                    json = mapper.writeValueAsString(objetosAuditoria);
                } catch (Exception e) {
                    logger.error("Error al mappear el cfdiImportacion " + e.getMessage());
                }
                // json still refers to the initial empty literal when serialization failed, so the
                // request is then sent without an objeto.
                if (json != "") {
                    requestAudPoliza.setObjeto(json);
                }

                generaAuditoriaPoliza(requestAudPoliza, session);
            }

        } catch (Exception e) {
            // Marks whichever result object resultado refers to at this point as 0 with the
            // exception message; this may be the object returned by the póliza call.
            resultado.setResultado(0);
            resultado.setMensaje(e.getMessage());

            logger.error("Error al generar la póliza de venta. CFD: " + cfd.toString() + " -  - " + e, e);
        }

        return resultado;
    }

    /**
     * Posts the Diario póliza for an imported CFD, working from its document-level taxes rather
     * than its concepts, with movements tagged with the customer-journal origin. Returns resultado
     * 1 with the processed message on success. For an invoice, a missing póliza type or a failed
     * posting returns early. Exceptions are caught and reported as resultado 0.
     */
    public ResultadoWS generaPolizaContableCliente(CfdImportacionTO cfd, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_POLIZA_PROCESADA));

        ArrayList<Object> objetosAuditoria = new ArrayList<>();
        objetosAuditoria.add(cfd);

        try {
            if (isFactura(cfd.getEsquema())) {
                // The default is empty, so observacionPoliza below keeps the observations unless
                // a substitution note is set.
                String descripcionSustitucion = "";
                // The info-extra map must be non-null here. A missing relation type reads as empty
                // and skips the substitution note.
                String tipoRelacion = cfd.getInfoExtra().getOrDefault(InfoExtraDocumento.TIPO_RELACION, "");

                // Here relation type 04 only changes the texts; the póliza is still posted with
                // processing enabled.
                if (!tipoRelacion.isEmpty() && tipoRelacion.equals("04")) {

                    String cfdisRelacionados = cfd.getInfoExtra().getOrDefault(InfoExtraDocumento.CFDIS_RELACIONADOS, "");

                    if (!cfdisRelacionados.isEmpty()) {
                        descripcionSustitucion = " Sustitución (Folio factura relacionada)"
                                + cfd.getInfoExtra().getOrDefault(InfoExtraDocumento.CFDIS_RELACIONADOS, "");
                    }
                }

                ArrayList<MovimientoPolizaTO> movimientos = new ArrayList<>();

                // Client accounts are assigned for the currency before the customer movements read
                // them.
                ClienteEdicionVO cliente = getCliente(cfd.getIdCliente(), session);
                asignarCuentasContablesCliente(cliente, cfd.getMoneda());
                objetosAuditoria.add(cliente);
                BigDecimal tipoCambio = TipoCambioUtil.calculaTipoCambio(cfd.getFecha().toLocalDate(), cfd.getMoneda());
                String configuracion = getParametroTipoFolio(session);
                String uuid = cfd.getTimbreFiscal() != null && cfd.getTimbreFiscal().getUuid() != null && !cfd.getTimbreFiscal().getUuid().isEmpty()
                        ? cfd.getTimbreFiscal().getUuid()
                        : "";
                String folioAdministrativo = ((cfd.getSerie() != null) ? cfd.getSerie() : "")
                        + ((cfd.getFolio() != null) ? cfd.getFolio() : "");

                // With a substitution note, the observation is replaced by that note, and the note
                // is also appended to the description.
                String observacionPoliza = descripcionSustitucion.isEmpty() ? cfd.getObservaciones() : descripcionSustitucion;
                String descripcionPoliza = "Venta UUID: " + folioAdministrativo + " - " + uuid + descripcionSustitucion;

                // The customer and complementary movements take total, total, zero as in the CfdTO
                // invoice, but with the customer-journal origin.
                MovimientoPolizaTO movimientoCliente = getMovimientoCliente(cliente.getIdCuenta(), cfd.getIdComprobante(), uuid, cfd.getMoneda(),
                        tipoCambio, cfd.getFecha(), cfd.getTotal(), cfd.getTotal(), BigDecimal.ZERO, TipoPoliza.DIARIO_CLIENTES);

                MovimientoPolizaTO movimientoClienteComplementaria = getMovimientoClienteComplementaria(cliente.getIdCuentaC(),
                        cfd.getIdComprobante(), uuid, cfd.getMoneda(), tipoCambio, cfd.getFecha(), cfd.getTotal(), cfd.getTotal(), BigDecimal.ZERO,
                        TipoPoliza.DIARIO_CLIENTES);

                // These maps are keyed directly by Integer account id. Imported documents use no
                // business-unit keys, so movements take the key as the account with no splitting.
                HashMap<Integer, BigDecimal> mapVentas = new HashMap<>();
                HashMap<Integer, BigDecimal> mapIVASCargo = new HashMap<>();
                HashMap<Integer, BigDecimal> mapIVASAbono = new HashMap<>();
                HashMap<Integer, BigDecimal> mapImpuestosRetenidos = new HashMap<>();

                List<ImpuestoTO> impuestosGravados = getImpuestosTrasladados(session);
                // Configured retained taxes are used only as a fallback for retentions that the
                // tax lookup cannot find.
                List<ConfigImpuestoEmpresaVO> impuestosRetenidosConfigurados = getConfiguracionesImpuestosRetenidosEmpresa(session);

                // A null rate or amount is replaced with zero on the DTO itself before the lookup,
                // so the imported object is changed in place.
                for (ImpuestoConceptoDTO impuestoConcepto : cfd.getImpuestos()) {
                    if (impuestoConcepto.getTasa() == null) {
                        impuestoConcepto.setTasa(BigDecimal.ZERO);
                    }
                    if (impuestoConcepto.getImporte() == null) {
                        impuestoConcepto.setImporte(BigDecimal.ZERO);
                    }
                    BigDecimal tasa = getTasa(impuestoConcepto.getTasa());
                    // The tax is looked up by type, name and the rate as normalized by getTasa.
                    ImpuestoTO impuestoTO = getImpuesto(impuestoConcepto.getTipoImpuesto().getTipo(),
                            impuestoConcepto.getImpuesto(), tasa, "", session);

                    if (impuestoTO != null) {
                        objetosAuditoria.add(impuestoTO);
                        if (isOnTheList(impuestosGravados, impuestoTO)) {
                            // Credit is chosen only when payment conditions exist and do not
                            // contain "contado" once lower-cased. "Crédito 30 días" goes to
                            // credit; "CONTADO" or null conditions go to cash.
                            if (cfd.getcondicionesDePago() != null
                                    && !cfd.getcondicionesDePago().toLowerCase().contains(VENTA_CONTADO)) {
                                if (impuestoTO.getIdCuentaVentaCredito() != null
                                        && impuestoTO.getIdCuentaVentaCredito() > 0) {
                                    // The sales amount is the document subtotal less its discount,
                                    // converted by the rate. Only the first tax naming an account
                                    // stores it, so listed taxes sharing that account do not add
                                    // it twice. Subtotal 1000, discount 100 and rate 1 give 900.
                                    BigDecimal importe = cfd.getSubtotal().subtract(cfd.getDescuentoTotal())
                                            .multiply(tipoCambio);

                                    if (!mapVentas.containsKey(impuestoTO.getIdCuentaVentaCredito())) {
                                        mapVentas.put(impuestoTO.getIdCuentaVentaCredito(), importe);
                                    }
                                }
                            } else if (impuestoTO.getIdCuentaVentaContado() != null
                                    && impuestoTO.getIdCuentaVentaContado() > 0) {
                                BigDecimal importe = cfd.getSubtotal().subtract(cfd.getDescuentoTotal())
                                        .multiply(tipoCambio);
                                if (!mapVentas.containsKey(impuestoTO.getIdCuentaVentaContado())) {
                                    mapVentas.put(impuestoTO.getIdCuentaVentaContado(), importe);
                                }
                            }
                        }

                        // Retentions go to the cargo map and transfers to the abono map, keyed by
                        // the tax account, with imported amounts converted by the rate.
                        if (impuestoTO.getIdCuentaImpuestoT() != null && impuestoTO.getIdCuentaImpuestoT() > 0) {
                            BigDecimal importe = impuestoConcepto.getImporte() != null
                                    ? impuestoConcepto.getImporte().multiply(tipoCambio)
                                    : BigDecimal.ZERO;

                            if (TipoImpuesto.RETENCION.getTipo() == impuestoTO.getIdTipoImpuesto()) {
                                if (mapIVASCargo.containsKey(impuestoTO.getIdCuentaImpuestoT())) {
                                    BigDecimal sumatoria = mapIVASCargo.get(impuestoTO.getIdCuentaImpuestoT())
                                            .add(importe);
                                    mapIVASCargo.put(impuestoTO.getIdCuentaImpuestoT(), sumatoria);
                                } else {
                                    mapIVASCargo.put(impuestoTO.getIdCuentaImpuestoT(), importe);
                                }
                            } else if (TipoImpuesto.TRASLADO.getTipo() == impuestoTO.getIdTipoImpuesto()) {
                                if (mapIVASAbono.containsKey(impuestoTO.getIdCuentaImpuestoT())) {
                                    BigDecimal sumatoria = mapIVASAbono.get(impuestoTO.getIdCuentaImpuestoT())
                                            .add(importe);
                                    mapIVASAbono.put(impuestoTO.getIdCuentaImpuestoT(), sumatoria);
                                } else {
                                    mapIVASAbono.put(impuestoTO.getIdCuentaImpuestoT(), importe);
                                }
                            }
                        }
                    } else if (TipoImpuesto.RETENCION == impuestoConcepto.getTipoImpuesto()) {
                        for (ConfigImpuestoEmpresaVO config : impuestosRetenidosConfigurados) {
                            if (config.getNombreCortoImpuesto().equals(impuestoConcepto.getImpuesto())) {
                                // validar que el impuesto calculado sea igual o muy similar a lo importado
                                BigDecimal tasaImpuestoConfigurado = config.getTasa();
                                try {
                                    tasaImpuestoConfigurado = config.getTasa().divide(new BigDecimal("100"));
                                } catch (ArithmeticException ae) {
                                    tasaImpuestoConfigurado = new BigDecimal(config.getTasa().doubleValue() / 100);
                                }
                                // The expected retention uses the subtotal before any discount and
                                // before the exchange rate.
                                BigDecimal importeCalculado = tasaImpuestoConfigurado.multiply(cfd.getSubtotal());
                                if (impuestoConcepto.getImporte() != null
                                        && impuestoConcepto.getImporte().subtract(importeCalculado).abs()
                                        .compareTo(MINIMA_DIFERENCIA_SIGNIFICATIVA) == -1) {
                                    BigDecimal importe = impuestoConcepto.getImporte().multiply(tipoCambio);
                                    // An accepted amount with no positive account is dropped, but
                                    // the search still ends at the break below.
                                    if (config.getIdCuentaContableA() != null && config.getIdCuentaContableA() > 0) {
                                        if (mapImpuestosRetenidos.containsKey(config.getIdCuentaContableA())) {
                                            BigDecimal sumatoria = mapImpuestosRetenidos
                                                    .get(config.getIdCuentaContableA()).add(importe);
                                            mapImpuestosRetenidos.put(config.getIdCuentaContableA(), sumatoria);
                                        } else {
                                            mapImpuestosRetenidos.put(config.getIdCuentaContableA(), importe);
                                        }
                                    }
                                    break;//no necesitamos validar mas si ya encontramos la tasa de este impuesto
                                }
                            }

                        }
                    } else if (!TipoImpuestoSAT.IEPS.getDescripcion().equals(impuestoConcepto.getImpuesto())) {
                        logger.debug("No se encontró el impuesto: " + impuestoConcepto.toString() + ". idEmpresa: "
                                + session.getIdEmpresa());
                    }
                }

                // ###### Creación de movimientos de ventas
                ArrayList<MovimientoPolizaTO> movimientosVentas = new ArrayList<>();

                // Sales entries become abono movements with the account id taken straight from the
                // key.
                for (Map.Entry<Integer, BigDecimal> elemento : mapVentas.entrySet()) {
                    MovimientoPolizaTO movimientoVenta = new MovimientoPolizaTO();
                    movimientoVenta.getMovimiento().setIdMovimiento(0);
                    movimientoVenta.getMovimiento().setIdCuenta(elemento.getKey());
                    movimientoVenta.getMovimiento().setReferencia(uuid);
                    movimientoVenta.getMovimiento().setIdMoneda(cfd.getMoneda().getidMoneda());
                    movimientoVenta.getMovimiento().setTipoCambio(tipoCambio);
                    movimientoVenta.getMovimiento().setAbono(elemento.getValue());
                    movimientoVenta.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_CLIENTES.getId());
                    movimientoVenta.getMovimiento().setIdOrigen(cfd.getIdComprobante());

                    if (uuid != null && !uuid.isEmpty()) {
                        movimientoVenta.getComprobante().setFecha(cfd.getFecha());
                        movimientoVenta.getComprobante().setImporte(cfd.getTotal());
                        movimientoVenta.getComprobante().setUUID_CFDI(uuid);
                    }
                    movimientosVentas.add(movimientoVenta);
                }

                // ###### Creación de movimientos de IVA cargo
                ArrayList<MovimientoPolizaTO> movimientosIVASCargo = new ArrayList<>();

                // Retentions become cargo movements, positive sums only, with serie and folio as
                // the first reference and the UUID as the second.
                for (Map.Entry<Integer, BigDecimal> elemento : mapIVASCargo.entrySet()) {
                    if (elemento.getValue().compareTo(BigDecimal.ZERO) == 1) {
                        MovimientoPolizaTO movimientoIVA = new MovimientoPolizaTO();
                        movimientoIVA.getMovimiento().setIdMovimiento(0);
                        movimientoIVA.getMovimiento().setIdCuenta(elemento.getKey());
                        movimientoIVA.getMovimiento().setReferencia(folioAdministrativo);
                        movimientoIVA.getMovimiento().setReferencia2(uuid);
                        movimientoIVA.getMovimiento().setIdMoneda(cfd.getMoneda().getidMoneda());
                        movimientoIVA.getMovimiento().setTipoCambio(tipoCambio);
                        movimientoIVA.getMovimiento().setCargo(elemento.getValue());
                        movimientoIVA.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_CLIENTES.getId());
                        movimientoIVA.getMovimiento().setIdOrigen(cfd.getIdComprobante());

                        movimientosIVASCargo.add(movimientoIVA);
                    }
                }
                // ###### Creación de movimientos de IVA abono
                ArrayList<MovimientoPolizaTO> movimientosIVASAbono = new ArrayList<>();

                // Transfer taxes become abono movements under the same positive-only rule.
                for (Map.Entry<Integer, BigDecimal> elemento : mapIVASAbono.entrySet()) {
                    if (elemento.getValue().compareTo(BigDecimal.ZERO) == 1) {
                        MovimientoPolizaTO movimientoIVA = new MovimientoPolizaTO();
                        movimientoIVA.getMovimiento().setIdMovimiento(0);
                        movimientoIVA.getMovimiento().setIdCuenta(elemento.getKey());
                        movimientoIVA.getMovimiento().setReferencia(folioAdministrativo);
                        movimientoIVA.getMovimiento().setReferencia2(uuid);
                        movimientoIVA.getMovimiento().setIdMoneda(cfd.getMoneda().getidMoneda());
                        movimientoIVA.getMovimiento().setTipoCambio(tipoCambio);
                        movimientoIVA.getMovimiento().setAbono(elemento.getValue());
                        movimientoIVA.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_CLIENTES.getId());
                        movimientoIVA.getMovimiento().setIdOrigen(cfd.getIdComprobante());

                        movimientosIVASAbono.add(movimientoIVA);
                    }
                }
                // ###### Creación de movimientos de impuestos retenidos
                ArrayList<MovimientoPolizaTO> movimientosImpuestosRetenidos = new ArrayList<>();

                // Retained taxes matched through the configuration become cargo movements. Both
                // references carry the UUID, and no comprobante data is attached.
                for (Map.Entry<Integer, BigDecimal> elemento : mapImpuestosRetenidos.entrySet()) {
                    if (elemento.getValue().compareTo(BigDecimal.ZERO) == 1) {
                        MovimientoPolizaTO impuestoRetenido = new MovimientoPolizaTO();
                        impuestoRetenido.getMovimiento().setIdMovimiento(0);
                        impuestoRetenido.getMovimiento().setIdCuenta(elemento.getKey());
                        impuestoRetenido.getMovimiento().setReferencia(uuid);
                        impuestoRetenido.getMovimiento().setReferencia2(uuid);
                        impuestoRetenido.getMovimiento().setIdMoneda(cfd.getMoneda().getidMoneda());
                        impuestoRetenido.getMovimiento().setTipoCambio(tipoCambio);
                        impuestoRetenido.getMovimiento().setCargo(elemento.getValue());
                        impuestoRetenido.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_CLIENTES.getId());
                        impuestoRetenido.getMovimiento().setIdOrigen(cfd.getIdComprobante());
                        movimientosImpuestosRetenidos.add(impuestoRetenido);
                    }
                }

                // ++ Creación del movimiento a la cuenta de CLIENTES
                if (movimientoCliente != null) {
                    movimientos.add(movimientoCliente);
                }

                // Agregamos los movimientos de cuentas de clientes complementaria
                if (movimientoClienteComplementaria != null) {
                    movimientos.add(movimientoClienteComplementaria);
                }

                // ++ Agregamos los movimientos de ventas
                if (!generalUtils.listIsEmpty(movimientosVentas)) {
                    movimientos.addAll(movimientosVentas);
                }

                // ++ Agregamos los movimientos de cargo de IVA
                if (!generalUtils.listIsEmpty(movimientosIVASCargo)) {
                    movimientos.addAll(movimientosIVASCargo);
                }

                // ++ Agregamos los movimientos de abono de IVA
                if (!generalUtils.listIsEmpty(movimientosIVASAbono)) {
                    movimientos.addAll(movimientosIVASAbono);
                }

                // ++ Agregamos los movimientos de impuestos retenidos
                if (!generalUtils.listIsEmpty(movimientosImpuestosRetenidos)) {
                    movimientos.addAll(movimientosImpuestosRetenidos);
                }

                // Without a Diario póliza type the invoice path returns resultado 0 at once,
                // skipping the audit. The credit-note path below throws instead, and the outer
                // catch turns that into the same kind of result.
                Integer idTipoPoliza = getIdTipoPoliza(TipoPolizaClave.DIARIO, session);
                if (idTipoPoliza == null) {
                    resultado.setResultado(0);
                    resultado.setMensaje("No se econtró el tipo de póliza " + TipoPolizaClave.DIARIO.getClave()
                            + "-" + TipoPolizaClave.DIARIO.getNombre() + " para la empresa "
                            + session.getIdEmpresa());
                    return resultado;
                }

                objetosAuditoria.add(descripcionPoliza);
                objetosAuditoria.add(observacionPoliza);
                objetosAuditoria.add(movimientos);
                objetosAuditoria.add(cfd.getFecha());

                PolizaContableBLImp polizaBL = new PolizaContableBLImp();
                ResultadoWS resultadoWS = polizaBL.generaPolizaContable(descripcionPoliza, observacionPoliza, movimientos,
                        cfd.getFecha().toLocalDate(), idTipoPoliza, configuracion, true, session
                );

                // A failed posting is returned as is, skipping the audit. On success the method
                // ends up returning the default result object, not resultadoWS.
                if (resultadoWS.getResultado() == 0) {
                    return resultadoWS;
                }
            } else if (isNotaCredito(cfd.getEsquema())) {

                // Imported credit notes reverse the tax sides, with transfers as cargos and
                // retentions as abonos. Each listed tax with a discount account adds the whole
                // subtotal.
                ArrayList<MovimientoPolizaTO> movimientos = new ArrayList<>();

                ClienteEdicionVO cliente = getCliente(cfd.getIdCliente(), session);
                asignarCuentasContablesCliente(cliente, cfd.getMoneda());
                objetosAuditoria.add(cliente);
                BigDecimal tipoCambio = TipoCambioUtil.calculaTipoCambio(cfd.getFecha().toLocalDate(), cfd.getMoneda());
                String configuracion = getParametroTipoFolio(session);
                String referencia = ((cfd.getSerie() != null) ? cfd.getSerie() : "")
                        + ((cfd.getFolio() != null) ? cfd.getFolio() : "");
                String uuid = cfd.getTimbreFiscal() != null && cfd.getTimbreFiscal().getUuid() != null && !cfd.getTimbreFiscal().getUuid().isEmpty()
                        ? cfd.getTimbreFiscal().getUuid()
                        : "";

                String observacionPoliza = cfd.getObservaciones();
                String descripcionPoliza = "Nota Credito UUID: " + uuid;

                MovimientoPolizaTO movimientoCliente = getMovimientoCliente(cliente.getIdCuenta(), cfd.getIdComprobante(), uuid, cfd.getMoneda(),
                        tipoCambio, cfd.getFecha(), cfd.getTotal(), BigDecimal.ZERO, cfd.getTotal(), TipoPoliza.DIARIO_CLIENTES);

                // The customer amounts are total, zero, total, as for the CfdTO credit note.
                MovimientoPolizaTO movimientoClienteComplementaria = getMovimientoClienteComplementaria(cliente.getIdCuentaC(),
                        cfd.getIdComprobante(), uuid, cfd.getMoneda(), tipoCambio, cfd.getFecha(), cfd.getTotal(), BigDecimal.ZERO, cfd.getTotal(),
                        TipoPoliza.DIARIO_FACTURACION);

                HashMap<Integer, BigDecimal> mapDescuentos = new HashMap<>();
                HashMap<Integer, BigDecimal> mapIVASCargo = new HashMap<>();
                HashMap<Integer, BigDecimal> mapIVASAbono = new HashMap<>();

                List<ImpuestoTO> impuestosGravados = getImpuestosTrasladados(session);

                // Only the rate is defaulted here; a null amount is treated as zero when the tax
                // amount is computed.
                for (ImpuestoConceptoDTO impuestoConcepto : cfd.getImpuestos()) {
                    if (impuestoConcepto.getTasa() == null) {
                        impuestoConcepto.setTasa(BigDecimal.ZERO);
                    }
                    BigDecimal tasa = getTasa(impuestoConcepto.getTasa());
                    ImpuestoTO impuestoTO = getImpuesto(impuestoConcepto.getTipoImpuesto().getTipo(),
                            impuestoConcepto.getImpuesto(), tasa, "", session);

                    if (impuestoTO != null) {
                        objetosAuditoria.add(impuestoTO);
                        if (isOnTheList(impuestosGravados, impuestoTO)) {
                            if (impuestoTO.getIdCuentaDescuentoV() != null
                                    && impuestoTO.getIdCuentaDescuentoV() > 0) {
                                // Subtotal converted by the rate, with no discount subtracted.
                                // Subtotal 500 at rate 1 adds 500 for each listed tax sharing the
                                // account.
                                BigDecimal importe = cfd.getSubtotal().multiply(tipoCambio);

                                if (mapDescuentos.containsKey(impuestoTO.getIdCuentaDescuentoV())) {
                                    BigDecimal sumatoria = mapDescuentos.get(impuestoTO.getIdCuentaDescuentoV())
                                            .add(importe);
                                    mapDescuentos.put(impuestoTO.getIdCuentaDescuentoV(), sumatoria);
                                } else {
                                    mapDescuentos.put(impuestoTO.getIdCuentaDescuentoV(), importe);
                                }
                            }
                        }

                        if (impuestoTO.getIdCuentaImpuestoT() != null && impuestoTO.getIdCuentaImpuestoT() > 0) {
                            BigDecimal importe = impuestoConcepto.getImporte() != null
                                    ? impuestoConcepto.getImporte().multiply(tipoCambio)
                                    : BigDecimal.ZERO;

                            // Transfers become cargos and retentions become abonos, opposite to
                            // the imported invoice above.
                            if (TipoImpuesto.TRASLADO.getTipo() == impuestoTO.getIdTipoImpuesto()) {
                                if (mapIVASCargo.containsKey(impuestoTO.getIdCuentaImpuestoT())) {
                                    BigDecimal sumatoria = mapIVASCargo.get(impuestoTO.getIdCuentaImpuestoT())
                                            .add(importe);
                                    mapIVASCargo.put(impuestoTO.getIdCuentaImpuestoT(), sumatoria);
                                } else {
                                    mapIVASCargo.put(impuestoTO.getIdCuentaImpuestoT(), importe);
                                }
                            } else if (TipoImpuesto.RETENCION.getTipo() == impuestoTO.getIdTipoImpuesto()) {
                                if (mapIVASAbono.containsKey(impuestoTO.getIdCuentaImpuestoT())) {
                                    BigDecimal sumatoria = mapIVASAbono.get(impuestoTO.getIdCuentaImpuestoT())
                                            .add(importe);
                                    mapIVASAbono.put(impuestoTO.getIdCuentaImpuestoT(), sumatoria);
                                } else {
                                    mapIVASAbono.put(impuestoTO.getIdCuentaImpuestoT(), importe);
                                }
                            }
                        }
                    } else if (!TipoImpuestoSAT.IEPS.getDescripcion().equals(impuestoConcepto.getImpuesto())) {
                        logger.debug("No se encontró el impuesto: " + impuestoConcepto.toString() + ". idEmpresa: "
                                + session.getIdEmpresa());
                    }
                }

                // ###### Creación de movimientos de descuento de Ventas/Devoluciones
                ArrayList<MovimientoPolizaTO> movimientosDescuentos = new ArrayList<>();

                for (Map.Entry<Integer, BigDecimal> elemento : mapDescuentos.entrySet()) {
                    MovimientoPolizaTO movimientoVenta = new MovimientoPolizaTO();
                    movimientoVenta.getMovimiento().setIdMovimiento(0);
                    movimientoVenta.getMovimiento().setIdCuenta(elemento.getKey());
                    movimientoVenta.getMovimiento().setReferencia(uuid);
                    movimientoVenta.getMovimiento().setIdMoneda(cfd.getMoneda().getidMoneda());
                    movimientoVenta.getMovimiento().setTipoCambio(tipoCambio);
                    movimientoVenta.getMovimiento().setCargo(elemento.getValue());
                    movimientoVenta.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_CLIENTES.getId());
                    movimientoVenta.getMovimiento().setIdOrigen(cfd.getIdComprobante());

                    if (uuid != null && !uuid.isEmpty()) {
                        movimientoVenta.getComprobante().setFecha(cfd.getFecha());
                        movimientoVenta.getComprobante().setImporte(cfd.getTotal());
                        movimientoVenta.getComprobante().setUUID_CFDI(uuid);
                    }
                    movimientosDescuentos.add(movimientoVenta);
                }

                // ###### Creación de movimientos de IVA cargo
                ArrayList<MovimientoPolizaTO> movimientosIVASCargo = new ArrayList<>();

                // Transfer taxes become cargo movements, positive sums only, with the folio
                // reference first and the UUID second.
                for (Map.Entry<Integer, BigDecimal> elemento : mapIVASCargo.entrySet()) {
                    if (elemento.getValue().compareTo(BigDecimal.ZERO) == 1) {
                        MovimientoPolizaTO movimientoIVA = new MovimientoPolizaTO();
                        movimientoIVA.getMovimiento().setIdMovimiento(0);
                        movimientoIVA.getMovimiento().setIdCuenta(elemento.getKey());
                        movimientoIVA.getMovimiento().setReferencia(referencia);
                        movimientoIVA.getMovimiento().setReferencia2(uuid);
                        movimientoIVA.getMovimiento().setIdMoneda(cfd.getMoneda().getidMoneda());
                        movimientoIVA.getMovimiento().setTipoCambio(tipoCambio);
                        movimientoIVA.getMovimiento().setCargo(elemento.getValue());
                        movimientoIVA.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_CLIENTES.getId());
                        movimientoIVA.getMovimiento().setIdOrigen(cfd.getIdComprobante());

                        movimientosIVASCargo.add(movimientoIVA);
                    }
                }
                // ###### Creación de movimientos de IVA abono
                ArrayList<MovimientoPolizaTO> movimientosIVASAbono = new ArrayList<>();

                // Retentions become abono movements under the same positive-only rule.
                for (Map.Entry<Integer, BigDecimal> elemento : mapIVASAbono.entrySet()) {
                    if (elemento.getValue().compareTo(BigDecimal.ZERO) == 1) {
                        MovimientoPolizaTO movimientoIVA = new MovimientoPolizaTO();
                        movimientoIVA.getMovimiento().setIdMovimiento(0);
                        movimientoIVA.getMovimiento().setIdCuenta(elemento.getKey());
                        movimientoIVA.getMovimiento().setReferencia(referencia);
                        movimientoIVA.getMovimiento().setReferencia2(uuid);
                        movimientoIVA.getMovimiento().setIdMoneda(cfd.getMoneda().getidMoneda());
                        movimientoIVA.getMovimiento().setTipoCambio(tipoCambio);
                        movimientoIVA.getMovimiento().setAbono(elemento.getValue());
                        movimientoIVA.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_CLIENTES.getId());
                        movimientoIVA.getMovimiento().setIdOrigen(cfd.getIdComprobante());

                        movimientosIVASAbono.add(movimientoIVA);
                    }
                }
                // ++ Agregamos los movimientos de descuentos
                if (!generalUtils.listIsEmpty(movimientosDescuentos)) {
                    movimientos.addAll(movimientosDescuentos);
                }

                // ++ Agregamos los movimientos de cargo de IVA
                if (!generalUtils.listIsEmpty(movimientosIVASCargo)) {
                    movimientos.addAll(movimientosIVASCargo);
                }

                // ++ Creación del movimiento a la cuenta de CLIENTES
                if (movimientoCliente != null) {
                    movimientos.add(movimientoCliente);
                }

                // Agregamos los movimientos de cuentas de clientes complementaria
                if (movimientoClienteComplementaria != null) {
                    movimientos.add(movimientoClienteComplementaria);
                }

                // ++ Agregamos los movimientos de abono de IVA
                if (!generalUtils.listIsEmpty(movimientosIVASAbono)) {
                    movimientos.addAll(movimientosIVASAbono);
                }

                // A missing Diario type is thrown here, so the catch reports its message as
                // resultado 0.
                Integer idTipoPoliza = getIdTipoPoliza(TipoPolizaClave.DIARIO, session);
                if (idTipoPoliza == null) {
                    throw new Exception("No se econtró el tipo de póliza " + TipoPolizaClave.DIARIO.getClave()
                            + "-" + TipoPolizaClave.DIARIO.getNombre() + " para la empresa "
                            + session.getIdEmpresa());
                }

                objetosAuditoria.add(descripcionPoliza);
                objetosAuditoria.add(observacionPoliza);
                objetosAuditoria.add(movimientos);
                objetosAuditoria.add(cfd.getFecha());

                PolizaContableBLImp polizaBL = new PolizaContableBLImp();
                resultado = polizaBL.generaPolizaContable(descripcionPoliza, observacionPoliza, movimientos,
                        cfd.getFecha().toLocalDate(), idTipoPoliza, configuracion, true, session
                );

                // A failed posting is turned into an exception so the catch reports it with the
                // posting message and the audit is skipped.
                if (resultado.getResultado() == 0) {
                    throw new Exception(resultado.getMensaje());
                }
            }

            // The audit request names the XML reader as validator origin; the mapper here
            // registers no extra modules.
            if ((isFactura(cfd.getIdTipoComprobante()) || isNotaCredito(cfd.getIdTipoComprobante()))) {

                RequestGeneraAuditoriaPoliza requestAudPoliza = new RequestGeneraAuditoriaPoliza();

                requestAudPoliza.setIdCfd(cfd.getIdComprobante());
                requestAudPoliza.setIdEmpresa(session.getIdEmpresa());
                requestAudPoliza.setTipoFiltroImportacion(TipoCFD.CLIENTE.getTipo());
                requestAudPoliza.setTipoUsuarioValidador(TipoOrigenDocumento.LECTOR_XML.getTipo());

                // Objetos a mandar
                String json = "";
                ObjectMapper mapper = new ObjectMapper();
                try {
                    json = mapper.writeValueAsString(objetosAuditoria);
                } catch (Exception e) {
                    logger.error("Error al mappear el cfdiImportacion " + e.getMessage());
                }
                // As above, an unchanged empty literal means serialization failed, and no objeto
                // is set.
                if (json != "") {
                    requestAudPoliza.setObjeto(json);
                }

                generaAuditoriaPoliza(requestAudPoliza, session);
            }
        } catch (Exception e) {
            // Exceptions from either branch end here as resultado 0 with the exception message,
            // including the credit note's missing póliza type or failed posting.
            resultado.setResultado(0);
            resultado.setMensaje(e.getMessage());

            logger.error("Error al generar la póliza del comprobante (emitida). CFD: " + cfd.toString() + " - " + e, e);
        }

        return resultado;
    }

    /**
     * Genera la cancelación de la póliza de un comprobante emitido (factura o nota de crédito)
     * sobre el tipo de póliza Diario.
     *
     * @param cfd
     * @param session
     * @return
     */
    private ResultadoWS cancelacionPolizaComprobante(CfdTO cfd, DBSessionTO session) {
        // Starts from the cancelled-póliza success message. Only an exception while fetching or
        // cancelling sets resultado 0.
        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_POLIZA_CANCELADA));

        // Other document types get an explanatory message but keep resultado 1, and nothing is
        // cancelled.
        if (!isFactura(cfd.getIdTipoComprobante()) && !isNotaCredito(cfd.getIdTipoComprobante())) {
            logger.debug("No se pudo generar póliza de cancelación para el comprobante: " + cfd.toString()
                    + " porque no es una factura. - TipoComprobante: " + cfd.getIdTipoComprobante());
            resultado.setMensaje("No está permitido generar pólizas para el equema " + cfd.getIdTipoComprobante());
        } else {
            // Si es factura, validar si fue sustituida
            if (isFactura(cfd.getIdTipoComprobante())) {
                // A reference row naming this document as original with destination id 0 is taken
                // as substitution, per the returned message. A ResultadoWS built from 1, 0 and
                // that message is then returned, and the póliza is left in place.
                ReferenciaDocumentoBLImp refBL = new ReferenciaDocumentoBLImp();
                ReferenciaDocumentoTO find = new ReferenciaDocumentoTO();
                find.setIdDocumentoOriginal(cfd.getIdDocumento());
                find.setIdDocumentoDestino(0);

                if (refBL.getByEntity(find, session).size() > 0) {
                    return new ResultadoWS(1, 0, "Comprobante sustituido no se cancela");
                }
            }
            try {
                PolizaBLImp polizaBl = new PolizaBLImp();
                PolizaTO polizaComprobante = null;
                // The póliza is found by invoicing origin, comprobante id, document date and the
                // Diario type. This is the origin the CfdTO posting path stamps on its movements.
                polizaComprobante = polizaBl.getPolizaParaCancelacionComprobante(TipoPoliza.DIARIO_FACTURACION.getId(),
                        cfd.getIdComprobante(), cfd.getFecha().toLocalDate(),
                        getIdTipoPoliza(TipoPolizaClave.DIARIO, session), session);

                if (polizaComprobante != null) {
                    cancelarPoliza(polizaComprobante, session);
                } else {
                    // When no póliza is found, resultado stays 1 and only the message changes.
                    resultado.setMensaje("No se obtuvo ninguna póliza para cancelar");
                }

            } catch (Exception e) {
                resultado.setResultado(0);
                // The result carries the caught exception's message.
                resultado.setMensaje(e.getMessage());
                logger.error("Error al cancelar la póliza del comprobante (cliente): " + cfd.toString(),
                        new Exception("Error cancelación de póliza"));
            }
        }
        return resultado;
    }

    /**
     * Genera la cancelación de la póliza de un comprobante de cliente (factura o nota de crédito)
     * sobre el tipo de póliza Diario.
     *
     * @param uuid
     * @param session
     * @return
     */
    public ResultadoWS cancelacionPolizaComprobanteCliente(String uuid, DBSessionTO session) {

        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_POLIZA_CANCELADA));

        CfdClienteBLImp cfdClienteBL = new CfdClienteBLImp();
        // The imported CFD is found by UUID. A null result or a schema other than invoice or
        // credit note gives a message with resultado 1 and no cancellation.
        CfdClienteTO cfd = cfdClienteBL.getByUUID(uuid, session);

        if (cfd == null || (!isFactura(cfd.getEsquema()) && !isNotaCredito(cfd.getEsquema()))) {
            logger.debug("No se pudo generar póliza de cancelación para el comprobante: " + cfd
                    + " porque no es una factura. - TipoComprobante: " + (cfd != null ? cfd.getIdTipoComprobante() : null));
            resultado.setMensaje("No está permitido generar pólizas para el equema "
                    + (cfd != null ? cfd.getIdTipoComprobante() : null));
        } else {
            try {
                PolizaBLImp polizaBl = new PolizaBLImp();
                PolizaTO polizaComprobante = null;
                // The lookup uses the customer-journal origin and the CFD's idCfd, the origin the
                // import posting path gives its customer movement.
                polizaComprobante = polizaBl.getPolizaParaCancelacionComprobante(TipoPoliza.DIARIO_CLIENTES.getId(),
                        cfd.getIdCfd(), cfd.getFecha().toLocalDate(), getIdTipoPoliza(TipoPolizaClave.DIARIO, session),
                        session);

                if (polizaComprobante != null) {
                    cancelarPoliza(polizaComprobante, session);
                } else {
                    resultado.setMensaje("No se obtuvo ninguna póliza para cancelar");
                }

            } catch (Exception e) {
                resultado.setResultado(0);
                // Failures report the bundle's generic cancellation-error message, while the
                // exception itself goes only to the log.
                resultado.setMensaje(Bundle.get(ContabilidadBundle.ERROR_POLIZA_CANCELADA));
                logger.error("Error al cancelar la póliza del comprobante (cliente): " + cfd.toString());
                logger.error(e.getMessage(), e);
            }
        }
        return resultado;
    }
}
