package com.obvivia.facturable.comprobantesFiscales.blImp.poliza;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuestoSAT;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoProveedorAcreedorAmbos;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdConceptoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdImpuestosProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.TipoCambioUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoRegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.contabilidad.blImp.ObjetoImpuestoBLImp;
import com.obvivia.facturable.contabilidad.blImp.PolizaBLImp;
import com.obvivia.facturable.contabilidad.blImp.PolizaContableBLImp;
import com.obvivia.facturable.contabilidad.enums.TipoDIOT;
import com.obvivia.facturable.contabilidad.enums.TipoPoliza;
import com.obvivia.facturable.contabilidad.enums.TipoPolizaClave;
import com.obvivia.facturable.contabilidad.to.MovimientoPolizaTO;
import com.obvivia.facturable.contabilidad.to.ObjetoImpuestoTO;
import com.obvivia.facturable.contabilidad.to.PolizaTO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.io.RequestGeneraAuditoriaPoliza;
import com.obvivia.facturable.io.TipoCFD;
import com.obvivia.facturable.io.TipoOrigenDocumento;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ContabilidadBundle;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PolizaCfdProveedorBLImp extends PolizaAbstract {

    private static final Logger logger = LoggerFactory.getLogger(PolizaCfdProveedorBLImp.class);

    /**
     * Genera la póliza contable de una nota de crédito de proveedor capturada manualmente
     * y guarda su auditoría.
     */
    private ResultadoWS generaPolizaContableNotaCreditoCapturaManualCfd(CfdProveedorTO cfd, ProveedorVO proveedor, DBSessionTO session) throws Exception {
        ArrayList<MovimientoPolizaTO> movimientos = new ArrayList<MovimientoPolizaTO>();
        ArrayList<Object> objetosAuditoria = new ArrayList();
        objetosAuditoria.add(cfd);
        objetosAuditoria.add(proveedor);

        // The exchange rate is resolved from the document date and currency, with the document's
        // own rate as the fallback. Every converted amount and every movement below uses this one
        // rate.
        BigDecimal tipoCambio = TipoCambioUtil.calculaTipoCambioODefault(cfd.getFecha().toLocalDate(),
                Moneda.fromInt(cfd.getIdMoneda()), cfd.getTipoCambio());

        ResultadoRegistroVO resultadoRegistroVO = getResultadoRegistroVO(cfd.getIdRegistroProveedor(), session);
        String configuracion = getParametroTipoFolio(session);
        // The entry's note is the first concept's description, or empty when the document has no
        // concepts.
        String observacionPoliza = generalUtils.listIsEmpty(cfd.getConceptos()) ? "" : cfd.getConceptos().get(0).getDescripcion();
        // The description combines the series and folio with the supplier's business name; the
        // series and folio alone serve as the movement reference.
        String descripcionPoliza = cfd.getSerieYFolio() + " - " + proveedor.getRazonSocial();
        String referencia = cfd.getSerieYFolio();
        // The UUID becomes the second reference on every movement. It is empty when there is no
        // registration record or no registration detail.
        String uuid = resultadoRegistroVO != null
                ? (resultadoRegistroVO.getDetalleRegistroVO() != null ? resultadoRegistroVO.getDetalleRegistroVO().getUuid() : "")
                : "";
        Integer idOrigen = cfd.getIdCfd();

        StringBuilder sb = new StringBuilder();
        sb.append("Póliza Importación Nota Credito. Cfd: ").append(cfd.getIdCfd());

        logger.debug(sb.toString());

        // 1.- Obtenemos los objetos de imp de todo el sistema
        HashMap<String, ObjetoImpuestoTO> mapObjImp = new HashMap<String, ObjetoImpuestoTO>();
        ObjetoImpuestoBLImp objImpBL = new ObjetoImpuestoBLImp();
        List<ObjetoImpuestoTO> obImpList = objImpBL.getByEntity(new ObjetoImpuestoTO(), session);
        for (ObjetoImpuestoTO obj : obImpList) {
            // Tax objects are keyed by their SAT key. If two records share a key, the later one in
            // the list replaces the earlier one.
            mapObjImp.put(obj.getObjetoImpuesto(), obj);
        }

        // 2.- Generando los abonos
        HashMap<Integer, MovimientoPolizaTO> mapDescuentos = new HashMap<Integer, MovimientoPolizaTO>();
        HashMap<Integer, BigDecimal> mapIVAS = new HashMap<Integer, BigDecimal>();

        // 3.- Obtenemos el listado de impuestos
        ArrayList<ImpuestoTO> impuestosGravados = getImpuestosTrasladados(session);

        // Concepts that are not "subject to tax" go through the tax-object branch. Concepts with
        // no tax object, or explicitly subject to tax, go through their individual taxes.
        for (CfdConceptoProveedorTO concepto : cfd.getConceptos()) {
            // Concepto no objeto de imp.
            if (concepto.getObjetoImpuesto() != null
                    && !concepto.getObjetoImpuesto().equals(ObjetoDeImpuesto.SI_OBJETO_DE_IMPUESTO)) {
                // The lookup uses the SAT key of the concept's tax-object type, which matches the
                // key used to fill the map in step 1.
                ObjetoImpuestoTO objImp = mapObjImp.get(concepto.getObjetoImpuesto().getClave());

                if (objImp.getIdCuentaDescuentoC() != null
                        && objImp.getIdCuentaDescuentoC() > 0) {

                    // The concept amount is converted to local currency with the document's rate.
                    // For example, an amount of 100 at a rate of 17.5 gives a credit of 1750.
                    BigDecimal importe = concepto.getImporte().multiply(tipoCambio);

                    // Creación del movimiento de descuento
                    MovimientoPolizaTO movimientoDescuento = new MovimientoPolizaTO();
                    movimientoDescuento.getMovimiento().setIdMovimiento(0);
                    movimientoDescuento.getMovimiento().setIdCuenta(objImp.getIdCuentaDescuentoC());
                    movimientoDescuento.getMovimiento().setReferencia(referencia);
                    movimientoDescuento.getMovimiento().setReferencia2(uuid);
                    movimientoDescuento.getMovimiento().setIdMoneda(cfd.getIdMoneda());
                    movimientoDescuento.getMovimiento().setTipoCambio(tipoCambio);
                    movimientoDescuento.getMovimiento().setAbono(importe);
                    movimientoDescuento.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_PROVEEDORES.getId());
                    movimientoDescuento.getMovimiento().setIdOrigen(idOrigen);

                    // La cuenta contable funciona como llave del mapa para evitar duplicidad
                    mapDescuentos.put(objImp.getIdCuentaCompra(), movimientoDescuento);
                }
            } else {
                if (!generalUtils.listIsEmpty(concepto.getImpuestos())) {
                    for (CfdImpuestosProveedorTO impuestoCfd : concepto.getImpuestos()) {
                        // Obtenemos el impuesto para cada uno de los conceptos
                        ImpuestoTO impuestoTO = getImpuesto(impuestoCfd.getIdImpuesto(), session);

                        if (impuestoTO != null) {
                            // Every tax found is added to the audit trail, even when it produces
                            // no movement.
                            objetosAuditoria.add(impuestoTO);
                            // Agregamos el descuento
                            if ((proveedor.getTipoProveedor() == TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo()
                                    || proveedor.getTipoProveedor() == TipoProveedorAcreedorAmbos.AMBOS.getTipo())
                                    && isOnTheList(impuestosGravados, impuestoTO)
                                    && impuestoTO.getIdCuentaDescuentoC() != null
                                    && impuestoTO.getIdCuentaDescuentoC() > 0
                                    && !mapDescuentos.containsKey(impuestoTO.getIdCuentaDescuentoC())) {

                                // Creación del movimiento de descuento
                                MovimientoPolizaTO movimientoDescuento = new MovimientoPolizaTO();
                                movimientoDescuento.getMovimiento().setIdMovimiento(0);
                                movimientoDescuento.getMovimiento().setIdCuenta(impuestoTO.getIdCuentaDescuentoC());
                                movimientoDescuento.getMovimiento().setReferencia(referencia);
                                movimientoDescuento.getMovimiento().setReferencia2(uuid);
                                movimientoDescuento.getMovimiento().setIdMoneda(cfd.getIdMoneda());
                                movimientoDescuento.getMovimiento().setTipoCambio(tipoCambio);
                                // This credit takes the whole document subtotal, not the concept
                                // amount, converted through double arithmetic. For example, a
                                // subtotal of 1000 at 17.5 gives about 17500.
                                movimientoDescuento.getMovimiento().setAbono(new BigDecimal(cfd.getSubtotal().doubleValue() * tipoCambio.doubleValue()));
                                movimientoDescuento.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_PROVEEDORES.getId());
                                movimientoDescuento.getMovimiento().setIdOrigen(idOrigen);

                                // La cuenta contable funciona como llave del mapa para evitar duplicidad
                                mapDescuentos.put(impuestoTO.getIdCuentaCompra(), movimientoDescuento);
                            }

                            // Agregamos al mapa de IVAS
                            if (impuestoTO.getIdCuentaImpuestoA() != null && impuestoTO.getIdCuentaImpuestoA() > 0) {
                                // A tax with no amount adds zero, but it still registers its
                                // account in the map. The positive-total filter later keeps that
                                // account out of the entry.
                                BigDecimal importe = impuestoCfd.getImporte() != null ? impuestoCfd.getImporte().multiply(tipoCambio) : BigDecimal.ZERO;

                                // Tax amounts are summed per tax account, so several concepts or
                                // taxes posting to the same account become one credit. For
                                // example, 16 and 8 on the same account give a single entry of 24.
                                if (mapIVAS.containsKey(impuestoTO.getIdCuentaImpuestoA())) {
                                    BigDecimal sumatoria = mapIVAS.get(impuestoTO.getIdCuentaImpuestoA()).add(importe);
                                    mapIVAS.put(impuestoTO.getIdCuentaImpuestoA(), sumatoria);
                                } else {
                                    mapIVAS.put(impuestoTO.getIdCuentaImpuestoA(), importe);
                                }
                            }
                        } else {
                            // Si no encontramos el impuesto y no es IEPS guardamos un debug
                            if (!TipoImpuestoSAT.IEPS.getDescripcion().equals(impuestoCfd.getTipoImpuesto())) {
                                logger.debug("No se encontró el impuesto: " + impuestoCfd.toString() + ". idEmpresa: " + session.getIdEmpresa());
                            }
                        }
                    }
                }
            }
        }

        ArrayList<MovimientoPolizaTO> movimientosDescuentos = new ArrayList<>();
        // Only the map values are kept. Iteration order of a HashMap is unspecified, so the order
        // of discount lines is not guaranteed.
        for (Map.Entry<Integer, MovimientoPolizaTO> elemento : mapDescuentos.entrySet()) {
            movimientosDescuentos.add(elemento.getValue());
        }

        ArrayList<MovimientoPolizaTO> movimientosIVAS = new ArrayList();
        for (Map.Entry<Integer, BigDecimal> elemento : mapIVAS.entrySet()) {
            // Only accounts whose accumulated total is strictly positive produce a movement. Zero
            // and negative totals are dropped, so a tax that was present but had no amount leaves
            // no line in the entry.
            if (elemento.getValue().compareTo(BigDecimal.ZERO) == 1) {
                MovimientoPolizaTO movimientoIVA = new MovimientoPolizaTO();
                movimientoIVA.getMovimiento().setIdMovimiento(0);
                movimientoIVA.getMovimiento().setIdCuenta(elemento.getKey());
                movimientoIVA.getMovimiento().setReferencia(referencia);
                movimientoIVA.getMovimiento().setReferencia2(uuid);
                movimientoIVA.getMovimiento().setIdMoneda(cfd.getIdMoneda());
                movimientoIVA.getMovimiento().setTipoCambio(tipoCambio);
                movimientoIVA.getMovimiento().setAbono(elemento.getValue());
                movimientoIVA.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_PROVEEDORES.getId());
                movimientoIVA.getMovimiento().setIdOrigen(idOrigen);
                movimientosIVAS.add(movimientoIVA);
            }
        }

        // Inicializamos las movimientos de acreedor y el general del proveedor
        List<MovimientoPolizaTO> movimientosAcreedorGasto = new ArrayList<MovimientoPolizaTO>();

        // Expense movements are built only for creditor-type suppliers (ACREEDOR or AMBOS) that
        // have a positive expense account.
        if ((TipoProveedorAcreedorAmbos.ACREEDOR.getTipo() == proveedor.getTipoProveedor()
                || TipoProveedorAcreedorAmbos.AMBOS.getTipo() == proveedor.getTipoProveedor())
                && proveedor.getIdCuentaGasto() != null && proveedor.getIdCuentaGasto() > 0) {
            MovimientoPolizaTO movimientoAcreedorGasto = getMovimientoGastoAcreedor(proveedor.getTipoProveedor().intValue(),
                    proveedor.getIdCuentaGasto(), referencia, uuid, cfd.getIdMoneda(), tipoCambio,
                    cfd.getSubtotal().subtract(cfd.getDescuento()), TipoPoliza.DIARIO_PROVEEDORES, idOrigen);
            movimientoAcreedorGasto.getMovimiento().setCargo(BigDecimal.ZERO);
            movimientoAcreedorGasto.getMovimiento().setAbono(cfd.getSubtotal().subtract(cfd.getDescuento())
                    .multiply(tipoCambio).subtract(cfd.getSubtotal()));
            movimientosAcreedorGasto.add(movimientoAcreedorGasto);

            movimientoAcreedorGasto = getMovimientoGastoAcreedor(proveedor.getTipoProveedor().intValue(),
                    proveedor.getIdCuentaGasto(), referencia, uuid, cfd.getIdMoneda(), tipoCambio,
                    cfd.getSubtotal().subtract(cfd.getDescuento()), TipoPoliza.DIARIO_PROVEEDORES, idOrigen);
            movimientoAcreedorGasto.getMovimiento().setCargo(BigDecimal.ZERO);
            movimientoAcreedorGasto.getMovimiento().setAbono(cfd.getSubtotal().subtract(cfd.getDescuento()).multiply(tipoCambio)
                    .subtract(cfd.getSubtotal())
                    .subtract(cfd.getSubtotal().subtract(cfd.getDescuento())));
            movimientosAcreedorGasto.add(movimientoAcreedorGasto);
        }
        // Supplier and creditor movements are computed on the document total. The complementary
        // accounts are added next, using the complementary account ids.
        ArrayList<MovimientoPolizaTO> movimientosProveedorAcreedor = getMovimientosProveedorAcreedor(proveedor.getTipoProveedor(),
                proveedor.getIdCuenta(), proveedor.getIdCuentaA(), cfd.getIdCfd(), referencia, uuid, uuid,
                cfd.getIdMoneda(), tipoCambio, cfd.getFecha(),
                cfd.getTotal(), TipoDIOT.NINGUNO, true, TipoPoliza.DIARIO_PROVEEDORES.getId());
        movimientosProveedorAcreedor.addAll(getMovimientosProveedorAcreedorComplementaria(proveedor.getTipoProveedor(),
                proveedor.getIdCuentaC(), proveedor.getIdCuentaAC(), cfd.getIdCfd(), referencia, uuid, uuid,
                cfd.getIdMoneda(), tipoCambio, cfd.getFecha(),
                cfd.getTotal(), TipoDIOT.NINGUNO, Boolean.FALSE, Integer.valueOf(TipoPoliza.DIARIO_PROVEEDORES.getId())));

        if (!generalUtils.listIsEmpty(movimientosProveedorAcreedor)) {
            movimientos.addAll(movimientosProveedorAcreedor);
        }

        if (movimientosProveedorAcreedor != null && movimientosProveedorAcreedor.size() > 0) {
            movimientos.addAll(movimientosProveedorAcreedor);
        }

        if (!generalUtils.listIsEmpty(movimientosDescuentos)) {
            movimientos.addAll(movimientosDescuentos);
        }

        if (!generalUtils.listIsEmpty(movimientosIVAS)) {
            movimientos.addAll(movimientosIVAS);
        }
        // These audit values are appended after the movements are complete, so the serialized list
        // holds the final movements.
        objetosAuditoria.add(descripcionPoliza);
        objetosAuditoria.add(observacionPoliza);
        objetosAuditoria.add(movimientos);
        objetosAuditoria.add(cfd.getFecha());

        PolizaContableBLImp polizaBL = new PolizaContableBLImp();
        // The entry is posted as a daily-type entry on the document date. The debit and credit
        // balancing is left to the accounting layer.
        ResultadoWS resultadoWS = polizaBL.generaPolizaContable(descripcionPoliza, observacionPoliza, movimientos,
                cfd.getFecha().toLocalDate(), getIdTipoPoliza(TipoPolizaClave.DIARIO, session),
                configuracion, Boolean.TRUE, session);

        //Guarda auditoria de Póliza.
        RequestGeneraAuditoriaPoliza requestAudPoliza = new RequestGeneraAuditoriaPoliza();
        requestAudPoliza.setIdCfd(cfd.getIdCfd());
        requestAudPoliza.setIdEmpresa(session.getIdEmpresa());
        requestAudPoliza.setTipoFiltroImportacion(TipoCFD.PROVEEDOR.getTipo());
        requestAudPoliza.setTipoUsuarioValidador(TipoOrigenDocumento.PROVEEDOR.getTipo());
        String json = "";
        ObjectMapper mapper = new ObjectMapper();
        // The date format applies to legacy date types. The Java time module is needed so that
        // LocalDate and LocalDateTime values in the audit objects can be serialized.
        mapper.setDateFormat(DateUtils.FECHA_XML_CFDI)
                .registerModule(new JavaTimeModule());
        // A serialization failure is logged but does not stop the process. The audit is still
        // saved, just without its object payload.
        try {
            json = mapper.writeValueAsString(objetosAuditoria);
        } catch (Exception e) {
            logger.error("Error al mappear el cfdiImportacion " + e.getMessage());
        }
        if (json != "") {
            requestAudPoliza.setObjeto(json);
        }

        // The audit is saved whatever the result of generating the entry.
        generaAuditoriaPoliza(requestAudPoliza, session);

        return resultadoWS;
    }

    /**
     * Método que cancela la póliza del comprobante
     */
    private ResultadoWS cancelacionPolizaComprobante(CfdProveedorTO cfd, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        // The result starts as success. Schemas other than invoice or credit note also return
        // success, with an explanatory message and without touching any entry.
        resultado.setResultado(1);
        resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_POLIZA_CANCELADA));

        // Only invoices and credit notes have an entry that can be cancelled.
        if (!isFactura(cfd.getEsquema()) && !isNotaCredito(cfd.getEsquema())) {
            logger.debug("No se pudo generar póliza de cancelación para el comprobante: " + cfd.toString()
                    + " porque no es una factura. - TipoComprobante: " + cfd.getIdTipoComprobante());
            resultado.setMensaje("No está permitido generar pólizas para el esquema " + cfd.getIdTipoComprobante());
        } else {
            try {
                PolizaBLImp polizaBl = new PolizaBLImp();
                PolizaTO polizaComprobante = null;

                // The entry to cancel is looked up by origin, document id, date and daily entry
                // type, matching the values used when it was generated.
                polizaComprobante = polizaBl.getPolizaParaCancelacionComprobante(TipoPoliza.DIARIO_PROVEEDORES.getId(),
                        cfd.getIdCfd(),
                        cfd.getFecha().toLocalDate(),
                        getIdTipoPoliza(TipoPolizaClave.DIARIO, session),
                        session);

                // When no entry is found, the result stays successful and only the message
                // changes.
                if (polizaComprobante != null) {
                    cancelarPoliza(polizaComprobante, session);
                } else {
                    resultado.setMensaje("No se obtuvo ninguna póliza para cancelar");
                }
            } catch (Exception e) {
                // Any failure during lookup or cancellation is turned into a result of 0 carrying
                // the exception message, so the caller receives no exception.
                resultado.setResultado(0);
                resultado.setMensaje(e.getMessage());

                logger.error("Error al cancelar la póliza del comprobante (proveedor): " + cfd.toString());
                logger.error(e.getMessage(), e);
            }
        }

        return resultado;
    }
}
