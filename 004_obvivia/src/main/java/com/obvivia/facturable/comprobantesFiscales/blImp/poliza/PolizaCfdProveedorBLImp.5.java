package com.obvivia.facturable.comprobantesFiscales.blImp.poliza;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoProveedorAcreedorAmbos;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdConceptoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdImpuestosProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.TipoCambioUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoRegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ConfigImpuestoProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.contabilidad.blImp.CentroCostoBLImp;
import com.obvivia.facturable.contabilidad.blImp.PolizaContableBLImp;
import com.obvivia.facturable.contabilidad.enums.TipoDIOT;
import com.obvivia.facturable.contabilidad.enums.TipoPoliza;
import com.obvivia.facturable.contabilidad.enums.TipoPolizaClave;
import com.obvivia.facturable.contabilidad.to.CentroCostoTO;
import com.obvivia.facturable.contabilidad.to.MovimientoPolizaTO;
import com.obvivia.facturable.contabilidad.to.ProveedorCentroCostoTO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.empresa.to.MonedaTO;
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

/**
 * Builds the accounting entry (póliza) for a supplier CFD: expense, purchase, tax, withholding and
 * supplier/creditor movements, then an audit record of the inputs used.
 */
public class PolizaCfdProveedorBLImp extends PolizaAbstract {

    private static final Logger logger = LoggerFactory.getLogger(PolizaCfdProveedorBLImp.class);    

    /**
     * Returns resultado 1 with the processed message on success. Any exception is caught and
     * turned into resultado 0 carrying the exception message, so callers must check the result
     * rather than expect a throw. Cancellation returns early and skips the audit record built at
     * the end.
     */
    public ResultadoWS generaPolizaContablePCC(CfdProveedorTO cfd, List<ProveedorCentroCostoTO> centros, Boolean isCancelacion, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_POLIZA_PROCESADA));

        // Objetos de auditoria
        ArrayList<Object> objetosAuditoria = new ArrayList<>();
        // The audit list keeps insertion order, and that order is what gets serialized to JSON:
        // cfd, proveedor, each matched tax, then description, observation, movements and date.
        objetosAuditoria.add(cfd);

        try {
            ProveedorVO proveedor = getProveedor(cfd.getIdProveedor(), session);
            // Accounts are resolved for the CFD currency before any branch, so the cancellation
            // path also sees the currency-specific accounts.
            asignarCuentasContablesProveedor(proveedor, new MonedaTO(cfd.getIdMoneda()));

            objetosAuditoria.add(proveedor);

            //Cancelacion, ignora todas las demas validaciones
            if (isCancelacion) {
                // Returns the cancellation result directly, so neither the factura logic nor the
                // audit record below runs for cancellations.
                return cancelacionPolizaComprobante(cfd, session);
            }

            if (isFactura(cfd.getEsquema())) {
                ArrayList<MovimientoPolizaTO> movimientos = new ArrayList<MovimientoPolizaTO>();
                // Every amount below is multiplied by this rate. For example, a subtotal of 1000
                // at a rate of 17.5 posts 17500.
                BigDecimal tipoCambio = TipoCambioUtil.calculaTipoCambioODefault(cfd.getFecha().toLocalDate(), Moneda.fromInt(cfd.getIdMoneda()), cfd.getTipoCambio()); 
                ResultadoRegistroVO resultadoRegistroVO = getResultadoRegistroVO(cfd.getIdRegistroProveedor(), session);
                String configuracion = getParametroTipoFolio(session);
                // Only the first concept's description is used as the observation. With no
                // concepts it becomes an empty string.
                String observacionPoliza = generalUtils.listIsEmpty(cfd.getConceptos()) ? "" : cfd.getConceptos().get(0).getDescripcion();
                String descripcionPoliza = cfd.getSerieYFolio() + " - " + proveedor.getRazonSocial();
                String referencia = cfd.getSerieYFolio();
                // Stays empty when the registration record or its detail is absent. It is then
                // stored as referencia2 on every movement.
                String uuid = resultadoRegistroVO != null ? (resultadoRegistroVO.getDetalleRegistroVO() != null ? resultadoRegistroVO.getDetalleRegistroVO().getUuid() : "") : "";
                Integer idOrigen = cfd.getIdCfd();
                StringBuilder sb = new StringBuilder();
                sb.append("Póliza Importación Factura. Cfd: ").append(cfd.getIdCfd());

                //<editor-fold defaultstate="collapsed" desc="MOVIMIENTOS DE COMPRAS; Movimiento de gasto, cuentas de impuesto">
                logger.debug(sb.toString());

                // Absent or empty configuration keeps the default of true. Any non-empty value
                // other than "true" (case-insensitive) turns the breakdown off.
                String configTO = confBl.getConfiguracionValor("trasladoIVAsCfdProv", session);
                Boolean desgloseIVAsTras = true;
                if(configTO != null && configTO.length() > 0)
                    desgloseIVAsTras = configTO.toLowerCase().equals("true") ? true : false;

                // Keyed by account id so each purchase, tax or withholding account yields a single
                // movement with the amounts summed.
                HashMap<Integer, MovimientoPolizaTO> mapCompras = new HashMap<Integer, MovimientoPolizaTO>();
                HashMap<Integer,BigDecimal> mapImpuestosTrasladados = new HashMap<Integer, BigDecimal>();
                HashMap<Integer,BigDecimal> mapImpuestosConfigurados = new HashMap<Integer, BigDecimal>();
                HashMap<Integer,BigDecimal> mapImpuestosRetenidos = new HashMap<Integer, BigDecimal>();

                //Impuestos gravados de la empresa
                List<ImpuestoTO> impuestosGravados = getImpuestosTrasladados(session);

                //Impuestos configurados a nivel proveedor
                List<ConfigImpuestoProveedorVO> impuestosConfigurados = getConfiguracionesImpuestosRetenidosProveedor(cfd.getIdProveedor(), session);

                // Movimientos por los conceptos
                if(!generalUtils.listIsEmpty(cfd.getConceptos())){ 
                    // Concept-level taxes take priority. Header taxes below are used only when no
                    // concept produced a transferred or withheld amount.
                    for(CfdConceptoProveedorTO concepto : cfd.getConceptos()){
                        // Movimientos por los impuestos del concepto

                        if (!generalUtils.listIsEmpty(concepto.getImpuestos())) { 
                            for (CfdImpuestosProveedorTO impuestoConcepto : concepto.getImpuestos()) {
                                BigDecimal tasa = getTasa(impuestoConcepto.getTasa());
                                // A tax not found in the catalog returns null and is skipped
                                // entirely at concept level. The supplier-level configuration is
                                // only consulted for header taxes.
                                ImpuestoTO impuesto = getImpuesto(impuestoConcepto.getTipoImpuesto().getTipo(), impuestoConcepto.getTipoImpuesto().getString(), tasa, "", session);

                                if(impuesto != null) {
                                    objetosAuditoria.add(impuesto);

                                    //<editor-fold defaultstate="collapsed" desc="Compras">
                                    // Movimientos por impuesto configurado en el catálogo de impuestos (están en gravado = true) y agregar al monto de compras (agrupado por cuenta de compra)
                                    if((proveedor.getTipoProveedor() == TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo() || proveedor.getTipoProveedor() == TipoProveedorAcreedorAmbos.AMBOS.getTipo()) && isOnTheList(impuestosGravados, impuesto)
                                            && impuesto.getIdCuentaCompra() != null && impuesto.getIdCuentaCompra() > 0 && !mapCompras.containsKey(impuesto.getIdCuentaCompra())) {

                                        // The purchase charge is the whole document amount, not
                                        // this tax's base. The containsKey check ensures it is
                                        // posted once per purchase account, however many taxes
                                        // share that account.
                                        BigDecimal monto;

                                        // Si es desgloseIVAsTras entonces se toma en cuenta el subtotal para compras, sino el total
                                        if (desgloseIVAsTras) {
                                            // With the breakdown on, taxes are posted separately,
                                            // so the purchase uses the subtotal. For example,
                                            // subtotal 1000, discount 100 and rate 1 give 900.
                                            monto = cfd.getSubtotal().subtract(cfd.getDescuento()).multiply(tipoCambio);
                                        } else {
                                            // With the breakdown off, the total already includes
                                            // taxes. The discount is still subtracted, so it must
                                            // not already be netted into the total, or it is
                                            // removed twice.
                                            monto = cfd.getTotal().subtract(cfd.getDescuento()).multiply(tipoCambio);
                                        }

                                        MovimientoPolizaTO movimientoCompras = new MovimientoPolizaTO();
                                        movimientoCompras.getMovimiento().setIdMovimiento(0);
                                        movimientoCompras.getMovimiento().setIdCuenta(impuesto.getIdCuentaCompra());
                                        movimientoCompras.getMovimiento().setReferencia(referencia);
                                        movimientoCompras.getMovimiento().setReferencia2(uuid);
                                        movimientoCompras.getMovimiento().setIdMoneda(cfd.getIdMoneda());
                                        movimientoCompras.getMovimiento().setTipoCambio(tipoCambio);
                                        movimientoCompras.getMovimiento().setCargo(monto);
                                        movimientoCompras.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_PROVEEDORES.getId());
                                        movimientoCompras.getMovimiento().setIdOrigen(idOrigen);

                                        mapCompras.put(impuesto.getIdCuentaCompra(), movimientoCompras);
                                    }
                                    //</editor-fold>

                                    //<editor-fold defaultstate="collapsed" desc="Impuestos por acreditar y retenciones">
                                    if(impuesto.getIdCuentaImpuestoA()!=null && impuesto.getIdCuentaImpuestoA()>0){
                                        // A missing amount counts as zero. The rule further down
                                        // drops accounts whose sum is not positive.
                                        BigDecimal importe = impuestoConcepto.getImporte() != null ? impuestoConcepto.getImporte().multiply(tipoCambio) : BigDecimal.ZERO;

                                        // Taxes of any other type are ignored here even when they
                                        // have an account.
                                        if (impuesto.getIdTipoImpuesto() == TipoImpuesto.TRASLADO.getTipo()) {

                                            if (mapImpuestosTrasladados.containsKey(impuesto.getIdCuentaImpuestoA())) {
                                                BigDecimal sumatoria = mapImpuestosTrasladados.get(impuesto.getIdCuentaImpuestoA()).add(importe);
                                                mapImpuestosTrasladados.put(impuesto.getIdCuentaImpuestoA(), sumatoria);
                                            } else {
                                                mapImpuestosTrasladados.put(impuesto.getIdCuentaImpuestoA(), importe);
                                            }
                                        }else if (impuesto.getIdTipoImpuesto() == TipoImpuesto.RETENCION.getTipo()) {
                                            if (mapImpuestosRetenidos.containsKey(impuesto.getIdCuentaImpuestoA())) {
                                                BigDecimal sumatoria = mapImpuestosRetenidos.get(impuesto.getIdCuentaImpuestoA()).add(importe);
                                                mapImpuestosRetenidos.put(impuesto.getIdCuentaImpuestoA(), sumatoria);
                                            } else {
                                                mapImpuestosRetenidos.put(impuesto.getIdCuentaImpuestoA(), importe);
                                            }
                                        }
                                    }
                                    //</editor-fold>
                                } // Fin If impuesto != null

                            } // Fin For Impuestos
                        } // Fin If listIsEmpty(impuestos)

                    } // Fin For

                } //Fin de if concepto != empty

                // Impuestos de cabecera
                if(mapImpuestosTrasladados.size() == 0 && mapImpuestosRetenidos.size() == 0 && !generalUtils.listIsEmpty(cfd.getImpuestos())) { 
                    //Integración de las listas de impuestos y retenciones locales
                    if(!generalUtils.listIsEmpty(cfd.getImpuestosLocales()))
                        cfd.getImpuestos().addAll(cfd.getImpuestosLocales());

                    // Movimientos por los impuestos de cabecera
                    for(CfdProveedorImpuestoTO impuestoCfd : cfd.getImpuestos()) {
                        BigDecimal tasa = getTasa(impuestoCfd.getTasa());
                        ImpuestoTO impuesto = getImpuesto(impuestoCfd.getIdTipoImpuesto(), impuestoCfd.getTipoImpuesto(), tasa, "", session);

                        // Validar si esta en el catalogo de impuestos
                        if(impuesto != null) {
                            // Agregar objeto de auditoria
                            objetosAuditoria.add(impuesto);

                            //<editor-fold defaultstate="collapsed" desc="Compras">
                            // Movimientos por impuesto configurado en el catálogo de impuestos (están en gravado = true) y agregar al monto de compras (agrupado por cuenta de compra)
                            if((proveedor.getTipoProveedor() == TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo() || proveedor.getTipoProveedor() == TipoProveedorAcreedorAmbos.AMBOS.getTipo()) && isOnTheList(impuestosGravados, impuesto)
                                    && impuesto.getIdCuentaCompra() != null && impuesto.getIdCuentaCompra() > 0 && !mapCompras.containsKey(impuesto.getIdCuentaCompra())) {

                                BigDecimal monto;

                                // Si es desgloseIVAsTras entonces se toma en cuenta el subtotal para compras, sino el total
                                if (desgloseIVAsTras) {
                                    monto = cfd.getSubtotal().subtract(cfd.getDescuento()).multiply(tipoCambio);
                                } else {
                                    monto = cfd.getTotal().subtract(cfd.getDescuento()).multiply(tipoCambio);
                                }

                                MovimientoPolizaTO movimientoCompras = new MovimientoPolizaTO();
                                movimientoCompras.getMovimiento().setIdMovimiento(0);
                                movimientoCompras.getMovimiento().setIdCuenta(impuesto.getIdCuentaCompra());
                                movimientoCompras.getMovimiento().setReferencia(referencia);
                                movimientoCompras.getMovimiento().setReferencia2(uuid);
                                movimientoCompras.getMovimiento().setIdMoneda(cfd.getIdMoneda());
                                movimientoCompras.getMovimiento().setTipoCambio(tipoCambio);
                                movimientoCompras.getMovimiento().setCargo(monto);
                                movimientoCompras.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_PROVEEDORES.getId());
                                movimientoCompras.getMovimiento().setIdOrigen(idOrigen);

                                mapCompras.put(impuesto.getIdCuentaCompra(), movimientoCompras);
                            }
                            //</editor-fold>

                            //<editor-fold defaultstate="collapsed" desc="Impuestos por acreditar y retenciones">
                            if(impuesto.getIdCuentaImpuestoA()!=null && impuesto.getIdCuentaImpuestoA()>0){
                                BigDecimal importe = impuestoCfd.getImporte() != null ? impuestoCfd.getImporte().multiply(tipoCambio) : BigDecimal.ZERO;

                                if (impuesto.getIdTipoImpuesto() == TipoImpuesto.TRASLADO.getTipo()) {
                                    if (mapImpuestosTrasladados.containsKey(impuesto.getIdCuentaImpuestoA())) {
                                        BigDecimal sumatoria = mapImpuestosTrasladados.get(impuesto.getIdCuentaImpuestoA()).add(importe);
                                        mapImpuestosTrasladados.put(impuesto.getIdCuentaImpuestoA(), sumatoria);
                                    } else {
                                        mapImpuestosTrasladados.put(impuesto.getIdCuentaImpuestoA(), importe);
                                    }
                                }else if (impuesto.getIdTipoImpuesto() == TipoImpuesto.RETENCION.getTipo()) {
                                    if (mapImpuestosRetenidos.containsKey(impuesto.getIdCuentaImpuestoA())) {
                                        BigDecimal sumatoria = mapImpuestosRetenidos.get(impuesto.getIdCuentaImpuestoA()).add(importe);
                                        mapImpuestosRetenidos.put(impuesto.getIdCuentaImpuestoA(), sumatoria);
                                    } else {
                                        mapImpuestosRetenidos.put(impuesto.getIdCuentaImpuestoA(), importe);
                                    }
                                }
                            }
                            //</editor-fold>

                        } else {
                            // Validar si el impuesto está configurado a nivel proveedor
                            for(ConfigImpuestoProveedorVO config : impuestosConfigurados){
                                // Si se encuentra el impuesto 
                                if(config.getNombreCortoImpuesto().equals(impuestoCfd.getTipoImpuesto())) {

                                    //Validar que la tasa de retención configurada sea correcta
                                    BigDecimal tasaImpuestoConfigurado = config.getTasa();

                                    // Plain divide throws on non-terminating decimals. That cannot
                                    // happen when dividing by 100, so the double fallback is only
                                    // a guard.
                                    try {
                                        tasaImpuestoConfigurado = config.getTasa().divide(new BigDecimal("100"));
                                    } catch (ArithmeticException ae) {
                                        tasaImpuestoConfigurado = new BigDecimal(config.getTasa().doubleValue()/100);
                                    }

                                    // The configuration applies only if the CFD amount is
                                    // consistent with the subtotal times the configured rate. A
                                    // non-matching entry is skipped and the loop keeps searching.
                                    if(validarMontoVsTasa(impuestoCfd.getImporte() != null ? impuestoCfd.getImporte() : BigDecimal.ZERO, cfd.getSubtotal(), tasaImpuestoConfigurado)) {

                                        //<editor-fold defaultstate="collapsed" desc="Impuestos por acreditar y retenciones">
                                        // Se usa la cuenta contable configurada en la retención del proveedor (CuentaContableA), sin importar el tipo de impuesto
                                        BigDecimal importe = impuestoCfd.getImporte() != null ? impuestoCfd.getImporte().multiply(tipoCambio) : BigDecimal.ZERO;

                                        // Without a configured withholding account, the amount is
                                        // silently dropped even though the configuration matched.
                                        if (config.getIdCuentaContableA() != null && config.getIdCuentaContableA()> 0) {
                                            if (mapImpuestosConfigurados.containsKey(config.getIdCuentaContableA())) {
                                                BigDecimal sumatoria = mapImpuestosConfigurados.get(config.getIdCuentaContableA()).add(importe);
                                                mapImpuestosConfigurados.put(config.getIdCuentaContableA(), sumatoria);
                                            } else {
                                                mapImpuestosConfigurados.put(config.getIdCuentaContableA(), importe);
                                            }
                                        }
                                        //</editor-fold>

                                        break;
                                    } // Fin If monto válido                                

                                } // Fin If impuesto encontrado en la configuración del proveedor                           

                            } // Fin For Impuestos configurados
                        }                       

                    } // Fin For Impuestos

                } // Fin If impuestos de cabecera

                //</editor-fold>

                //<editor-fold defaultstate="collapsed" desc="PROVEEDOR/ACREEDOR">
                List<MovimientoPolizaTO> movimientosGasto = new ArrayList<>();

                // 1.- Acreedor o Ambos, generar movimientos en la cuenta de gasto del proveedor
                if(proveedor.getTipoProveedor() == TipoProveedorAcreedorAmbos.ACREEDOR.getTipo() || proveedor.getTipoProveedor() == TipoProveedorAcreedorAmbos.AMBOS.getTipo()) {
                    // Expense movements need both the creditor or both type and a positive expense
                    // account. Otherwise no expense movement is generated.
                    if(proveedor.getIdCuentaGasto() != null && proveedor.getIdCuentaGasto()> 0) {

                        // Each cost centre receives its percentage of subtotal minus discount. For
                        // example, centres at 60 and 40 on 1000 get 600 and 400. The percentages
                        // are not checked to add up to 100.
                        if(centros != null && centros.size() > 0) {
                            // Agregar los conceptos por cada centro, complementaria y en misma cuenta, con el porcentaje del centro aplicado
                            for(ProveedorCentroCostoTO centro : centros) {
                                // This looks up each centre to copy its unit onto the movement. A
                                // missing centre would make getIdUnidad below fail and abort the
                                // whole póliza.
                                CentroCostoBLImp centroBL = new CentroCostoBLImp();
                                CentroCostoTO centroTO = centroBL.getById(centro.getIdCentro(), session);

                                // Cuenta de gasto configurada a nivel de proveedor
                                MovimientoPolizaTO movimientoGasto = getMovimientoGastoAcreedor(proveedor.getTipoProveedor(), proveedor.getIdCuentaGasto(), referencia, uuid, cfd.getIdMoneda(), tipoCambio, cfd.getSubtotal().subtract(cfd.getDescuento()), TipoPoliza.DIARIO_PROVEEDORES, idOrigen);
                                movimientoGasto.getMovimiento().setIdCentro(centro.getIdCentro());
                                movimientoGasto.getMovimiento().setIdUnidad(centroTO.getIdUnidad());
                                movimientoGasto.getMovimiento().setIdProyecto(centro.getIdProyecto());
                                // A percentage divided by 100 like 33.333 gives a terminating
                                // decimal, so divide here does not throw. The product keeps full
                                // scale and no rounding happens at this point.
                                movimientoGasto.getMovimiento().setCargo(movimientoGasto.getMovimiento().getCargo().multiply(centro.getPorcentaje().divide(new BigDecimal(100))));
                                movimientosGasto.add(movimientoGasto);

                                // 1.2 Validar si se configuró una cuenta complementaria para generar el gasto con un movimiento por el mismo monto
                                movimientoGasto = getMovimientoGastoAcreedorComplementaria(proveedor.getTipoProveedor(), proveedor.getIdCuentaGC(), referencia, uuid, cfd.getIdMoneda(), tipoCambio, cfd.getSubtotal().subtract(cfd.getDescuento()), TipoPoliza.DIARIO_PROVEEDORES, idOrigen);

                                // Null means no complementary account applies. In that case only
                                // the main expense movement exists for the centre.
                                if(movimientoGasto != null) {
                                    movimientoGasto.getMovimiento().setCargo(movimientoGasto.getMovimiento().getCargo().multiply(centro.getPorcentaje().divide(new BigDecimal(100))));
                                    movimientosGasto.add(movimientoGasto);
                                }
                            }
                        }else {
                            // Cuenta de gasto configurada a nivel de proveedor
                            MovimientoPolizaTO movimientoGasto = getMovimientoGastoAcreedor(proveedor.getTipoProveedor(), proveedor.getIdCuentaGasto(), referencia, uuid, cfd.getIdMoneda(), tipoCambio, cfd.getSubtotal().subtract(cfd.getDescuento()), TipoPoliza.DIARIO_PROVEEDORES, idOrigen);

                            if(movimientoGasto != null)
                                movimientosGasto.add(movimientoGasto);

                            movimientoGasto = getMovimientoGastoAcreedorComplementaria(proveedor.getTipoProveedor(), proveedor.getIdCuentaGC(), referencia, uuid, cfd.getIdMoneda(), tipoCambio, cfd.getSubtotal().subtract(cfd.getDescuento()), TipoPoliza.DIARIO_PROVEEDORES, idOrigen);

                            if(movimientoGasto != null)
                                movimientosGasto.add(movimientoGasto);
                        }
                    }
                }
                //</editor-fold>

                //<editor-fold defaultstate="collapsed" desc="Compras agrupadas por cuenta de compra">
                ArrayList<MovimientoPolizaTO> movimientosCompras = new ArrayList<>();
                for(Map.Entry<Integer,MovimientoPolizaTO> elemento : mapCompras.entrySet()) {
                    movimientosCompras.add(elemento.getValue());
                }

                //</editor-fold>

                //<editor-fold defaultstate="collapsed" desc="Impuestos por acreditar agrupados por cuenta">
                ArrayList<MovimientoPolizaTO> movimientosImpuestosTrasladados = new ArrayList<>();
                for(Map.Entry<Integer,BigDecimal> elemento : mapImpuestosTrasladados.entrySet()) {
                    // compareTo == 1 keeps only positive sums, so zero or net-negative accounts
                    // produce no movement.
                    if(elemento.getValue().compareTo(BigDecimal.ZERO) == 1){
                        MovimientoPolizaTO movimientoTrasladado = new MovimientoPolizaTO();
                        movimientoTrasladado.getMovimiento().setIdMovimiento(0);
                        movimientoTrasladado.getMovimiento().setIdCuenta(elemento.getKey());
                        movimientoTrasladado.getMovimiento().setReferencia(referencia);
                        movimientoTrasladado.getMovimiento().setReferencia2(uuid);
                        movimientoTrasladado.getMovimiento().setIdMoneda(cfd.getIdMoneda());
                        movimientoTrasladado.getMovimiento().setTipoCambio(tipoCambio);
                        // Transferred taxes are posted as charges (cargo), while withholdings
                        // below are posted as credits (abono).
                        movimientoTrasladado.getMovimiento().setCargo(elemento.getValue());
                        movimientoTrasladado.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_PROVEEDORES.getId());
                        movimientoTrasladado.getMovimiento().setIdOrigen(idOrigen);

                        movimientosImpuestosTrasladados.add(movimientoTrasladado);
                    }
                }
                //</editor-fold>

                //<editor-fold defaultstate="collapsed" desc="Retenciones por acreditar agrupados por cuenta">
                ArrayList<MovimientoPolizaTO> movimientosImpuestosRetenidos = new ArrayList<>();
                for(Map.Entry<Integer,BigDecimal> elemento : mapImpuestosRetenidos.entrySet()) {
                    if(elemento.getValue().compareTo(BigDecimal.ZERO) == 1){
                        MovimientoPolizaTO impuestoRetenido = new MovimientoPolizaTO();
                        impuestoRetenido.getMovimiento().setIdMovimiento(0);
                        impuestoRetenido.getMovimiento().setIdCuenta(elemento.getKey());
                        impuestoRetenido.getMovimiento().setReferencia(referencia);
                        impuestoRetenido.getMovimiento().setReferencia2(uuid);
                        impuestoRetenido.getMovimiento().setIdMoneda(cfd.getIdMoneda());
                        impuestoRetenido.getMovimiento().setTipoCambio(tipoCambio);
                        impuestoRetenido.getMovimiento().setAbono(elemento.getValue());
                        impuestoRetenido.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_PROVEEDORES.getId());
                        impuestoRetenido.getMovimiento().setIdOrigen(idOrigen);

                        movimientosImpuestosRetenidos.add(impuestoRetenido);
                    }
                }
                //</editor-fold>

                //<editor-fold defaultstate="collapsed" desc="Retenciones configuradas a nivel proveedor agrupadas por cuenta contable de retención">
                for(Map.Entry<Integer,BigDecimal> elemento : mapImpuestosConfigurados.entrySet()) {
                    if(elemento.getValue().compareTo(BigDecimal.ZERO) == 1){
                        MovimientoPolizaTO impuestoRetenido = new MovimientoPolizaTO();
                        impuestoRetenido.getMovimiento().setIdMovimiento(0);
                        impuestoRetenido.getMovimiento().setIdCuenta(elemento.getKey());
                        impuestoRetenido.getMovimiento().setReferencia(referencia);
                        impuestoRetenido.getMovimiento().setReferencia2(uuid);
                        impuestoRetenido.getMovimiento().setIdMoneda(cfd.getIdMoneda());
                        impuestoRetenido.getMovimiento().setTipoCambio(tipoCambio);
                        impuestoRetenido.getMovimiento().setAbono(elemento.getValue());
                        impuestoRetenido.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_PROVEEDORES.getId());
                        impuestoRetenido.getMovimiento().setIdOrigen(idOrigen);

                        movimientosImpuestosRetenidos.add(impuestoRetenido);
                    }
                }
                //</editor-fold>

                //<editor-fold defaultstate="collapsed" desc="4.- Movimiento para el proveedor/acreedor">
                List<MovimientoPolizaTO> movimientosProveedorAcreedor = new ArrayList<>();

                // The supplier credit is split by centre the same way as the expense, over the
                // full total. The comprobante importe is scaled too, so the document-level amounts
                // follow the split.
                if(centros != null && centros.size() > 0 ) {
                    for(ProveedorCentroCostoTO centro : centros) {
                        CentroCostoBLImp centroBL = new CentroCostoBLImp();
                        CentroCostoTO centroTO = centroBL.getById(centro.getIdCentro(), session);

                        // The uuid is passed twice, once as referencia2 and once as the
                        // comprobante's uuid argument.
                        List<MovimientoPolizaTO> tmp = getMovimientosProveedorAcreedor(proveedor.getTipoProveedor(), proveedor.getIdCuenta(), proveedor.getIdCuentaA(), cfd.getIdCfd(), referencia, uuid, uuid, cfd.getIdMoneda(), tipoCambio, cfd.getFecha(), cfd.getTotal(), TipoDIOT.NINGUNO, false, TipoPoliza.DIARIO_PROVEEDORES.getId());
                        tmp.addAll(getMovimientosProveedorAcreedorComplementaria(proveedor.getTipoProveedor(), proveedor.getIdCuentaC(), proveedor.getIdCuentaAC(), cfd.getIdCfd(), referencia, uuid, uuid, cfd.getIdMoneda(), tipoCambio, cfd.getFecha(), cfd.getTotal(), TipoDIOT.NINGUNO, false, TipoPoliza.DIARIO_PROVEEDORES.getId()));

                        //Agrego el centro, proyecto y unidad
                        for(MovimientoPolizaTO mov : tmp) {
                            mov.getMovimiento().setIdCentro(centro.getIdCentro());

                            // Unit is set only when the centre exists and has a positive unit,
                            // unlike the expense branch above.
                            if(centroTO != null && centroTO.getIdUnidad() > 0)
                                mov.getMovimiento().setIdUnidad(centroTO.getIdUnidad());

                            mov.getMovimiento().setIdProyecto(centro.getIdProyecto());

                            //Reajuste de montos por porcentaje
                            mov.getMovimiento().setAbono(mov.getMovimiento().getAbono().multiply(centro.getPorcentaje().divide(new BigDecimal(100))));
                            mov.getComprobante().setImporte(mov.getComprobante().getImporte().multiply(centro.getPorcentaje().divide(new BigDecimal(100))));
                        }

                        movimientosProveedorAcreedor.addAll(tmp);
                    }
                } else { 
                    movimientosProveedorAcreedor = getMovimientosProveedorAcreedor(proveedor.getTipoProveedor(), proveedor.getIdCuenta(), proveedor.getIdCuentaA(), cfd.getIdCfd(), referencia, uuid, uuid, cfd.getIdMoneda(), tipoCambio, cfd.getFecha(), cfd.getTotal(), TipoDIOT.NINGUNO, false, TipoPoliza.DIARIO_PROVEEDORES.getId());
                    movimientosProveedorAcreedor.addAll(getMovimientosProveedorAcreedorComplementaria(proveedor.getTipoProveedor(), proveedor.getIdCuentaC(), proveedor.getIdCuentaAC(), cfd.getIdCfd(), referencia, uuid, uuid, cfd.getIdMoneda(), tipoCambio, cfd.getFecha(), cfd.getTotal(), TipoDIOT.NINGUNO, false, TipoPoliza.DIARIO_PROVEEDORES.getId()));
                }
                //</editor-fold>

                if(movimientosGasto != null && movimientosGasto.size() > 0)
                    movimientos.addAll(movimientosGasto);

                if(!generalUtils.listIsEmpty(movimientosCompras))
                    movimientos.addAll(movimientosCompras);

                if(!generalUtils.listIsEmpty(movimientosImpuestosTrasladados))
                    movimientos.addAll(movimientosImpuestosTrasladados);

                if(!generalUtils.listIsEmpty(movimientosImpuestosRetenidos))
                    movimientos.addAll(movimientosImpuestosRetenidos);

                if(!generalUtils.listIsEmpty(movimientosProveedorAcreedor))
                    movimientos.addAll(movimientosProveedorAcreedor);

                // Without a DIARIO póliza type for the company, the method returns resultado 0
                // before anything is posted or audited.
                Integer idTipoPoliza = getIdTipoPoliza(TipoPolizaClave.DIARIO, session);

                if(idTipoPoliza == null) {
                    resultado.setResultado(0);
                    resultado.setMensaje("No se econtró el tipo de póliza " + TipoPolizaClave.DIARIO.getClave() + "-" + TipoPolizaClave.DIARIO.getNombre() + " para la empresa " + session.getIdEmpresa() );

                    return resultado;
                }

                // These are added only after validation passes, so the audit mirrors exactly what
                // is sent to generaPolizaContable.
                objetosAuditoria.add(descripcionPoliza);
                objetosAuditoria.add(observacionPoliza);
                objetosAuditoria.add(movimientos);
                objetosAuditoria.add(cfd.getFecha());

                //Generacion de la poliza contable
                PolizaContableBLImp polizaBL = new PolizaContableBLImp();
                ResultadoWS resultadoWS = polizaBL.generaPolizaContable(descripcionPoliza, observacionPoliza, movimientos, cfd.getFecha().toLocalDate(), idTipoPoliza, configuracion, Boolean.TRUE, session);

                // A failed post returns the poster's own result, and no audit record is created.
                if(resultadoWS.getResultado() == 0) {
                    return resultadoWS;
                }

                resultado.setValor(resultadoWS.getValor());
            } else if(isNotaCredito(cfd.getEsquema())) {
                ResultadoWS resultadoWS = generaPolizaContableNotaCreditoCapturaNormalCfd(cfd, proveedor, session);

                if(resultadoWS.getResultado() == 0) {
                    return resultadoWS;
                }

                resultado.setValor(resultadoWS.getValor());
            }

            // The audit record is written only for facturas, never for credit notes.
            if(isFactura(cfd.getEsquema())) { 
                RequestGeneraAuditoriaPoliza requestAudPoliza = new RequestGeneraAuditoriaPoliza();
                requestAudPoliza.setIdCfd(cfd.getIdCfd());
                requestAudPoliza.setIdEmpresa(session.getIdEmpresa());
                requestAudPoliza.setTipoFiltroImportacion(TipoCFD.PROVEEDOR.getTipo());
                requestAudPoliza.setTipoUsuarioValidador(TipoOrigenDocumento.PROVEEDOR.getTipo());

                String json = "";
                ObjectMapper mapper = new ObjectMapper();
                // Dates use the CFDI XML format, and the JavaTimeModule lets LocalDate and
                // LocalDateTime values serialize.
                mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());

                // A serialization failure is only logged. The audit is still generated, just
                // without an objeto.
                try {
                    json = mapper.writeValueAsString(objetosAuditoria);
                }catch(Exception e) {
                    logger.error("Error al mappear el cfdiImportacion " + e.getMessage());
                }

                // This is reference comparison, so it only detects that json is still the initial
                // literal, which is what happens when serialization fails.
                if(json != "")
                    requestAudPoliza.setObjeto(json);

                generaAuditoriaPoliza(requestAudPoliza, session);
            }

        }catch(Exception e) {
            resultado.setResultado(0);
            resultado.setMensaje(e.getMessage());
            logger.error("Error al generar la póliza del comprobante (proveedor). CFD: " + cfd.toString() + " - " + e, e);
        }

        return resultado;
    }

}
