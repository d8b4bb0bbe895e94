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
import com.obvivia.facturable.contabilidad.to.ClaveSATCentroCostoTO;
import com.obvivia.facturable.contabilidad.to.MovimientoPolizaTO;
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
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds the accounting entry (póliza) for a supplier CFD. Invoices are built here movement by
 * movement; credit notes are delegated, and cancellations go to cancelacionPolizaComprobante.
 * Every amount posted for an invoice is converted with one exchange rate taken for the CFD date.
 */
public class PolizaCfdProveedorBLImp extends PolizaAbstract {

    private static final Logger logger = LoggerFactory.getLogger(PolizaCfdProveedorBLImp.class);

    /**
     * Genera la póliza contable de un comprobante de proveedor (factura o nota de crédito),
     * prorrateando por centros de costo cuando se indican, o la cancela.
     * @param cfd
     * @param centros
     * @param isCancelacion
     * @param session
     * @return
     */
    public ResultadoWS generaPolizaContableCCC(CfdProveedorTO cfd, HashMap<String, List<ClaveSATCentroCostoTO>> centros,Boolean isCancelacion, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_POLIZA_PROCESADA));

        //Auditoria y rastro de errores
        ArrayList<Object> objetosAuditoria = new ArrayList<>();
        // The CFD is always the first element of the audit list, and the supplier comes second.
        // Taxes, description, observation, movements and date are appended in that order, and the
        // whole list is serialized as the audit JSON.
        objetosAuditoria.add(cfd);

        try {
            // Obtener la informacion de Proveedor
            ProveedorVO proveedor = getProveedor(cfd.getIdProveedor(), session);
            // Accounts are assigned before the cancellation branch, so cancellation also runs with
            // the supplier's currency-specific accounts already set.
            asignarCuentasContablesProveedor(proveedor, new MonedaTO(cfd.getIdMoneda()));
            
            //Agrega proveedor a auditoria
            objetosAuditoria.add(proveedor);

            if (isCancelacion) {
                // Cancellation returns straight away, so no audit request is generated for it
                // here.
                return cancelacionPolizaComprobante(cfd, session);
            } 

            if (isFactura(cfd.getEsquema())) { //Factura

	        	//Lista de movimientos de la poliza
                ArrayList<MovimientoPolizaTO> movimientos = new ArrayList<>();

                // Falls back to the CFD's own exchange rate when no rate can be calculated for the
                // date. Every amount below is multiplied by this value, so 1,000.00 at 17.25 posts
                // as 17,250.00.
                BigDecimal tipoCambio = TipoCambioUtil.calculaTipoCambioODefault(cfd.getFecha().toLocalDate(), Moneda.fromInt(cfd.getIdMoneda()), cfd.getTipoCambio());

                ResultadoRegistroVO resultadoRegistroVO = getResultadoRegistroVO(cfd.getIdRegistroProveedor(), session);
                
                String configuracion = getParametroTipoFolio(session);
                // The observation is the first concept's description, or an empty string when
                // there are no concepts.
                String observacionPoliza = generalUtils.listIsEmpty(cfd.getConceptos()) ? "" : cfd.getConceptos().get(0).getDescripcion();
                String descripcionPoliza = cfd.getSerieYFolio() + " - " + proveedor.getRazonSocial(); 
                String referencia = cfd.getSerieYFolio();
                // An empty string is used as the secondary reference when there is no registration
                // or no detail. This value fills referencia2 on every movement.
                String uuid = resultadoRegistroVO != null ? resultadoRegistroVO.getDetalleRegistroVO() != null ? resultadoRegistroVO.getDetalleRegistroVO().getUuid(): "" : ""; 
                Integer idOrigen = cfd.getIdCfd();
                
                StringBuilder sb = new StringBuilder();
                sb.append("Póliza Importación Factura. Cfd: ").append(cfd.getIdCfd());
                logger.debug(sb.toString());
                
                //Obtener configuracion para saber si se desglosara IVA con subtotal (true) o con total (false)
                String configTO = confBl.getConfiguracionValor("trasladoIVAsCfdProv", session);
                // Defaults to true when the setting is missing or empty. Any value other than
                // "true" (case-insensitive) turns it off, so the purchases charge then uses total
                // minus discount instead of subtotal minus discount.
                Boolean desgloseIVAsTras = true;
                if(configTO!=null && configTO.length()>0) {
                	desgloseIVAsTras = (configTO.toLowerCase().equals("true")) ? true : false;
                }
                
                HashMap<Integer, MovimientoPolizaTO> mapCompras = new HashMap<Integer, MovimientoPolizaTO>();
                HashMap<Integer, BigDecimal> mapImpuestosTrasladados = new HashMap<Integer, BigDecimal>();
                HashMap<Integer, BigDecimal> mapImpuestosConfigurados = new HashMap<Integer, BigDecimal>();
                HashMap<Integer, BigDecimal> mapImpuestosRetenidos = new HashMap<Integer, BigDecimal>();
                HashMap<String, BigDecimal> mapClavesSAT = new HashMap<String, BigDecimal>();

                
                List<ImpuestoTO> impuestosGravados = getImpuestosTrasladados(session);
                List<ConfigImpuestoProveedorVO> impuestosConfigurados = getConfiguracionesImpuestosRetenidosProveedor(cfd.getIdProveedor(), session);

                //
                //Paso 1. Obtenemos cuentas de conceptos (desglose de impuestos en cada concepto) y llenamos mapas
                //
                if (!generalUtils.listIsEmpty(cfd.getConceptos())) {
                    // Step 1 fills the tax maps from the taxes of each concept. If it fills either
                    // map, step 2 is skipped completely, so the CFD-level taxes are never added a
                    // second time.
                    for (CfdConceptoProveedorTO concepto : cfd.getConceptos()) {
                        // Si tiene clave de producto / servicio del SAT
                        if (concepto.getClaveProdServ() != null && concepto.getClaveProdServ().length() > 0) {
                            // Obtener el mapa y buscar la clave
                            if (mapClavesSAT.containsKey(concepto.getClaveProdServ())) {
                                BigDecimal sumatoria = mapClavesSAT.get(concepto.getClaveProdServ());
                                // Net of discount per SAT product key, in the posting currency.
                                // For example, two concepts with the same key, (100 - 10) and (50
                                // - 0) at rate 2, give 280. These sums drive the cost-center split
                                // below.
                                sumatoria = sumatoria.add(concepto.getImporte().subtract(concepto.getDescuento()).multiply(tipoCambio));
                                mapClavesSAT.put(concepto.getClaveProdServ(), sumatoria);
                            } else {
                                mapClavesSAT.put(concepto.getClaveProdServ(), concepto.getImporte().subtract(concepto.getDescuento()).multiply(tipoCambio));
                            }
                        }

                        if (!generalUtils.listIsEmpty(concepto.getImpuestos())) {
                            // Recorrer la lista de impuestos del concepto
                            for (CfdImpuestosProveedorTO impuestoConcepto : concepto.getImpuestos()) {
                                BigDecimal tasa = getTasa(impuestoConcepto.getTasa());
                                // An empty string is passed as the fourth argument in both
                                // lookups. A null result means the tax has no configured accounts,
                                // and in step 1 the tax is then ignored.
                                ImpuestoTO impuesto = getImpuesto(impuestoConcepto.getTipoImpuesto().getTipo(), impuestoConcepto.getTipoImpuesto().getString(), tasa, "", session);

                                if (impuesto != null) {// Agrega el impuesto a lista de auditoria
                                    objetosAuditoria.add(impuesto);

                                    // <1>. Cuenta de Compras
                                    if ( (proveedor.getTipoProveedor() == TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo() 
                                    		|| proveedor.getTipoProveedor() == TipoProveedorAcreedorAmbos.AMBOS.getTipo()) 
                                        && isOnTheList(impuestosGravados, impuesto)) {
                                        // Validar cuenta compra
                                        if (impuesto.getIdCuentaCompra() != null && impuesto.getIdCuentaCompra() > 0) {
                                            // Only one purchases movement is made per purchases
                                            // account, for the whole invoice amount, not per
                                            // concept. Later taxes that share the account add
                                            // nothing more.
                                            if (!mapCompras.containsKey(impuesto.getIdCuentaCompra())) {
                                            	BigDecimal monto;
                                            	if(desgloseIVAsTras) {
                                            		monto = ((cfd.getSubtotal().subtract(cfd.getDescuento())).multiply(tipoCambio));
                                            	}else {
                                            		monto = ((cfd.getTotal().subtract(cfd.getDescuento())).multiply(tipoCambio));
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
                                        }
                                    }
                                    
                                    // <2>. Cuenta Impuesto
                                    if (impuesto.getIdCuentaImpuestoA() != null && impuesto.getIdCuentaImpuestoA() > 0) {
                                    	// A null tax amount is counted as zero. Taxes whose type
                                    	// is neither transfer nor retention are never accumulated.
                                    	BigDecimal importe = impuestoConcepto.getImporte() != null ? (impuestoConcepto.getImporte().multiply(tipoCambio)) : BigDecimal.ZERO;
                                        if (impuesto.getIdTipoImpuesto()==TipoImpuesto.TRASLADO.getTipo()) {// Impuestos Trasladados
                                            if (mapImpuestosTrasladados.containsKey(impuesto.getIdCuentaImpuestoA())) {
                                                BigDecimal sumatoria = mapImpuestosTrasladados.get(impuesto.getIdCuentaImpuestoA());
                                                sumatoria = sumatoria.add(importe);
                                                mapImpuestosTrasladados.put(impuesto.getIdCuentaImpuestoA(), sumatoria);
                                            } else {
                                                mapImpuestosTrasladados.put(impuesto.getIdCuentaImpuestoA(), importe);
                                            }
                                        }else if(impuesto.getIdTipoImpuesto()==TipoImpuesto.RETENCION.getTipo()) {// Impuestos Retenidos
                                            if (mapImpuestosRetenidos.containsKey(impuesto.getIdCuentaImpuestoA())) {
                                                BigDecimal sumatoria = mapImpuestosRetenidos.get(impuesto.getIdCuentaImpuestoA());
                                                sumatoria = sumatoria.add(importe);
                                                mapImpuestosRetenidos.put(impuesto.getIdCuentaImpuestoA(), sumatoria);
                                            } else {
                                                mapImpuestosRetenidos.put(impuesto.getIdCuentaImpuestoA(), importe);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                
                //
                //Paso 2. Recorrer impuestos generales (siempre y cuando los conceptos no agregaran impuestos)
                //
                if (mapImpuestosTrasladados.size()==0 && mapImpuestosRetenidos.size()==0) {
                    // Verificar que el comprobante tenga impuestos
                    if (!generalUtils.listIsEmpty(cfd.getImpuestos())) {
                    	
                        if (!generalUtils.listIsEmpty(cfd.getImpuestosLocales())) { // Agregar los Locales a la colección
                            // The local taxes are appended into the CFD's own tax list, so the
                            // input object is changed and the audit JSON holds the merged list.
                            cfd.getImpuestos().addAll(cfd.getImpuestosLocales());
                        }
                        
                        // Recorrer la lista de impuesto
                        for (CfdProveedorImpuestoTO impuestoCfd : cfd.getImpuestos()) {
                            BigDecimal tasa = getTasa(impuestoCfd.getTasa());

                            ImpuestoTO impuesto = getImpuesto(impuestoCfd.getIdTipoImpuesto(), impuestoCfd.getTipoImpuesto(), tasa, "", session);
                            if (impuesto!=null) {// Agrega el impuesto a lista de auditoria
                            	objetosAuditoria.add(impuesto);
                            	
                                // <1>. Cuenta de Compras
                                if ( (proveedor.getTipoProveedor() == TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo()
                                		|| proveedor.getTipoProveedor() == TipoProveedorAcreedorAmbos.AMBOS.getTipo()) 
                                    && isOnTheList(impuestosGravados, impuesto)) {

                                    // Validar cuenta compra
                                    if (impuesto.getIdCuentaCompra() != null && impuesto.getIdCuentaCompra() > 0) {
                                        if (!mapCompras.containsKey(impuesto.getIdCuentaCompra())) {
                                        	BigDecimal monto;
                                        	if(desgloseIVAsTras) {
                                        		monto = ((cfd.getSubtotal().subtract(cfd.getDescuento())).multiply(tipoCambio));
                                        	}else {
                                        		monto = ((cfd.getTotal().subtract(cfd.getDescuento())).multiply(tipoCambio));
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
                                    }
                                }

                                // <2>. Cuenta Impuesto
                                if (impuesto.getIdCuentaImpuestoA() != null && impuesto.getIdCuentaImpuestoA() > 0) {
                                	BigDecimal importe = impuestoCfd.getImporte() != null ? (impuestoCfd.getImporte().multiply(tipoCambio)) : BigDecimal.ZERO;
                                    // At CFD level every matched tax, retained ones included, is
                                    // added to the transferred map, so here it is posted as a
                                    // charge and not as a credit.
                                    if (mapImpuestosTrasladados.containsKey(impuesto.getIdCuentaImpuestoA())) {
                                        BigDecimal sumatoria = mapImpuestosTrasladados.get(impuesto.getIdCuentaImpuestoA());
                                        sumatoria = sumatoria.add(importe);
                                        mapImpuestosTrasladados.put(impuesto.getIdCuentaImpuestoA(), sumatoria);
                                    } else {
                                        mapImpuestosTrasladados.put(impuesto.getIdCuentaImpuestoA(), importe);
                                    }
                                }
                            } else {
                            	// Taxes without a catalog match are looked up in the supplier's
                            	// retention settings by short name. Only the first setting whose
                            	// amount passes validation is used, because of the break.
                            	for(ConfigImpuestoProveedorVO config : impuestosConfigurados) {
                            		if(config.getNombreCortoImpuesto().equals(impuestoCfd.getTipoImpuesto())) {
                            			
                            			BigDecimal tasaImpuestoConfigurado = config.getTasa();
                            			// The configured rate is a percentage, so 16 becomes 0.16.
                            			// A quotient with no finite decimal form makes
                            			// BigDecimal.divide throw, so the double division is used
                            			// instead.
                            			try {
                            				tasaImpuestoConfigurado = config.getTasa().divide(new BigDecimal("100")); //Tasa tipo 0.xy
                            			}catch(ArithmeticException ae) {
                            				//Si la division exacta falla, se calcula con el valor en doble precision
                            				tasaImpuestoConfigurado = new BigDecimal(config.getTasa().doubleValue() / 100.00);
                            			}
                            			
                            			// The amount is checked against the subtotal before
                            			// conversion, so the check works in the document's
                            			// currency.
                            			if(validarMontoVsTasa(impuestoCfd.getImporte() != null ? impuestoCfd.getImporte() : BigDecimal.ZERO, cfd.getSubtotal(), tasaImpuestoConfigurado)) {
                            			
	                            			BigDecimal importe = impuestoCfd.getImporte() != null ? (impuestoCfd.getImporte().multiply(tipoCambio)) : BigDecimal.ZERO;
	                                    	
	                                      	if(config.getIdCuentaContableA() != null && config.getIdCuentaContableA()>0) {
	                                            if (mapImpuestosConfigurados.containsKey(config.getIdCuentaContableA())) {
	                                                BigDecimal sumatoria = mapImpuestosConfigurados.get(config.getIdCuentaContableA());
	                                                sumatoria = sumatoria.add(importe);
	                                                mapImpuestosConfigurados.put(config.getIdCuentaContableA(), sumatoria);
	                                            } else {
	                                                mapImpuestosConfigurados.put(config.getIdCuentaContableA(), importe);
	                                            }
	                                      	}
	                                      	
	                                      	break;
                                      	}
                            		}
                            	}
                            }
                        }
                    }
                }
                
                //
                //Paso 3. Obtener cuenta de gasto o acreedor dependiendo el tipo del proveedor (proveedor, acreedor o ambos)
                //
               
                List<MovimientoPolizaTO> movimientosGasto = new ArrayList<>();
                // The expense movements apply only to creditor or "both" suppliers, and only when
                // they have an expense account.
                if(proveedor.getTipoProveedor() == TipoProveedorAcreedorAmbos.ACREEDOR.getTipo() 
                	|| proveedor.getTipoProveedor() == TipoProveedorAcreedorAmbos.AMBOS.getTipo()) {// Cuenta de gasto 

                    if (proveedor.getIdCuentaGasto() != null && proveedor.getIdCuentaGasto() > 0) {
                    	// Verificar si se debera usar centro de costos (Comprobantes clasificados por clave de producto SAT - Desglose con centros de costo)
                    	if(centros!=null && centros.size()>0 
                    		&& mapClavesSAT!=null && !mapClavesSAT.isEmpty()) { // Aplicar con Centros Costos
                    		//
                    		//Recorrer claves
                    		//
                    		mapClavesSAT.forEach((key,importe)->{
                    			if(centros.containsKey(key)) { //Iterar  por cada clave
                    				
                    				for(ClaveSATCentroCostoTO centro : centros.get(key)) {
                    					
                    					//Recuperar el objeto de Centro Costo (Unidad)
                    					CentroCostoBLImp centroBL = new CentroCostoBLImp();
                    					CentroCostoTO centroTO = centroBL.getById(centro.getIdCentro(), session);
                    					
                    					// The base passed in is subtotal minus discount, not the
                    					// amount of the key, so each key's centers split the whole
                    					// base. If several keys are mapped, the expense is spread
                    					// more than once.
                    					MovimientoPolizaTO movimientoGasto = getMovimientoGastoAcreedor(proveedor.getTipoProveedor(), proveedor.getIdCuentaGasto(),
                                                referencia, uuid, cfd.getIdMoneda(), tipoCambio, (cfd.getSubtotal().subtract(cfd.getDescuento())), TipoPoliza.DIARIO_PROVEEDORES, idOrigen);
                                		
                                		//Asignarle el centro de costo detectado
                    					movimientoGasto.getMovimiento().setIdCentro(centro.getIdCentro());
                    					// This assumes getById returns a cost center. A null here
                    					// throws and ends up in the outer catch.
                    					movimientoGasto.getMovimiento().setIdUnidad(centroTO.getIdUnidad());
                    					movimientoGasto.getMovimiento().setIdProyecto(centro.getIdProyecto());
                                		
                    					//Calcularle el porcentaje aplicable
                    					movimientoGasto.getMovimiento().setCargo(movimientoGasto.getMovimiento().getCargo().multiply((centro.getPorcentaje().divide(new BigDecimal(100)))));
                                		
                    					//Acumulamos el prorrateo del centro de costo
                                		movimientosGasto.add(movimientoGasto);
                                		
                                		//prorratear cuenta complementaria
                                		movimientoGasto= getMovimientoGastoAcreedorComplementaria(proveedor.getTipoProveedor(), proveedor.getIdCuentaGC(), referencia, uuid, cfd.getIdMoneda(), tipoCambio, (cfd.getSubtotal().subtract(cfd.getDescuento())), TipoPoliza.DIARIO_PROVEEDORES, idOrigen);
                                		// The complementary movement is split by the same
                                		// percentage, so the main and complementary amounts stay
                                		// in the same ratio.
                                		movimientoGasto.getMovimiento().setCargo(movimientoGasto.getMovimiento().getCargo().multiply((centro.getPorcentaje().divide(new BigDecimal(100)))));
                                		movimientosGasto.add(movimientoGasto);
                    				}
                    				                                        	                       			
                    			}
                    		});

                    	}else { //Aplicar sin centros de costos
                            movimientosGasto.add(getMovimientoGastoAcreedor(proveedor.getTipoProveedor(), proveedor.getIdCuentaGasto(),
                                    referencia, uuid, cfd.getIdMoneda(), tipoCambio, (cfd.getSubtotal().subtract(cfd.getDescuento())), TipoPoliza.DIARIO_PROVEEDORES, idOrigen));                    
                            movimientosGasto.add(getMovimientoGastoAcreedorComplementaria(proveedor.getTipoProveedor(), proveedor.getIdCuentaGC(),
                            		referencia, uuid, cfd.getIdMoneda(), tipoCambio, (cfd.getSubtotal().subtract(cfd.getDescuento())), TipoPoliza.DIARIO_PROVEEDORES, idOrigen));    
                    	}                                                
                        
                    }
                }

                //
                //Obtener los movimientos de Compras, Impuestos y Acreedor / Proveedor
                //
                // Compras
                ArrayList<MovimientoPolizaTO> movimientosCompras = new ArrayList<>();
                for (Map.Entry<Integer, MovimientoPolizaTO> elemento : mapCompras.entrySet()) {
                    movimientosCompras.add(elemento.getValue());
                }

                // Impuestos Trasladados
                ArrayList<MovimientoPolizaTO> movimientosImpuestosTrasladados = new ArrayList<>();
                for (Map.Entry<Integer, BigDecimal> elemento : mapImpuestosTrasladados.entrySet()) {
                    // Only positive sums are posted. Zero and negative accumulations are dropped.
                    if (elemento.getValue().compareTo(BigDecimal.ZERO) == 1) { // Si contiene El monto 
                        MovimientoPolizaTO movimientoTrasladado = new MovimientoPolizaTO();
                        movimientoTrasladado.getMovimiento().setIdMovimiento(0);
                        movimientoTrasladado.getMovimiento().setIdCuenta(elemento.getKey());
                        movimientoTrasladado.getMovimiento().setReferencia(referencia);
                        movimientoTrasladado.getMovimiento().setReferencia2(uuid);
                        movimientoTrasladado.getMovimiento().setIdMoneda(cfd.getIdMoneda());
                        movimientoTrasladado.getMovimiento().setTipoCambio(tipoCambio);
                        movimientoTrasladado.getMovimiento().setCargo(elemento.getValue());
                        movimientoTrasladado.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_PROVEEDORES.getId());
                        movimientoTrasladado.getMovimiento().setIdOrigen(idOrigen);

                        movimientosImpuestosTrasladados.add(movimientoTrasladado);
                    }
                }

                // Impuestos Retenidos
                ArrayList<MovimientoPolizaTO> movimientosImpuestosRetenidos = new ArrayList<>();
                
                for (Map.Entry<Integer, BigDecimal> elemento : mapImpuestosRetenidos.entrySet()) {
                    if (elemento.getValue().compareTo(BigDecimal.ZERO) == 1) { // Si contiene El monto 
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
                
                //Adjuntar los movimientos de impuestos retenidos configurados para el proveedor
                for (Map.Entry<Integer, BigDecimal> elemento : mapImpuestosConfigurados.entrySet()) {
                    // Configured retentions are posted as credits in the same list as retained
                    // taxes, so their accounts can appear twice if they overlap with retention
                    // accounts.
                    if (elemento.getValue().compareTo(BigDecimal.ZERO) == 1) { // Si contiene El monto 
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
                
                //Movimientos Cuenta Proveedor o Acreedor
                List<MovimientoPolizaTO> movimientosProveedorAcreedor = new ArrayList<>();
                
                // The condition matches the expense split above, so the supplier side is only
                // split when the expense side also is (for creditor types).
                if(centros!=null && centros.size()>0 
                		&& mapClavesSAT!=null && !mapClavesSAT.isEmpty()) { // Aplicar con Centros Costos
                    for(String key : mapClavesSAT.keySet()) {
        				if(centros.containsKey(key)) { //Iterar  por cada clave
        					
        					for(ClaveSATCentroCostoTO centro : centros.get(key)) {
        						
        						//Recuperar el objeto de Centro Costo (Unidad)
                    			CentroCostoBLImp centroBL = new CentroCostoBLImp();
                    			// This is looked up again for each center, as in the expense
                    			// split. A null result throws here as well.
                    			CentroCostoTO centroTO = centroBL.getById(centro.getIdCentro(), session);
                    			
                    			//Obtener movimientos prorrateados de Proveedor / Acreedor 
                    			List<MovimientoPolizaTO> movs = getMovimientosProveedorAcreedor(proveedor.getTipoProveedor(), proveedor.getIdCuenta(), proveedor.getIdCuentaA(), cfd.getIdCfd(),
                    					referencia, uuid, uuid, cfd.getIdMoneda(), tipoCambio, cfd.getFecha(), mapClavesSAT.get(key), TipoDIOT.NINGUNO, false,  TipoPoliza.DIARIO_PROVEEDORES.getId());
                        		        

                    			//agregar cuentas complementarias 
                    			//prorratear cuentas complementarias 		
            					movs.addAll(getMovimientosProveedorAcreedorComplementaria(proveedor.getTipoProveedor(), proveedor.getIdCuentaC(), proveedor.getIdCuentaAC(),
            					cfd.getIdCfd(), referencia, uuid, uuid, cfd.getIdMoneda(), tipoCambio, cfd.getFecha(), cfd.getTotal(),
            					TipoDIOT.NINGUNO, false, TipoPoliza.DIARIO_PROVEEDORES.getId()));
        						
                    			//Agregar el prorrateo a la lista global
                    			movimientosProveedorAcreedor.addAll(
                    				movs.stream()
                        				.map(x -> {
                            				//Asignarle el centro de costo detectado
                                			x.getMovimiento().setIdCentro(centro.getIdCentro());
                                			// Each movement is changed in place, and the same
                                			// objects are added to the global list.
                                			x.getMovimiento().setIdUnidad(centroTO.getIdUnidad());
                                			x.getMovimiento().setIdProyecto(centro.getIdProyecto());
                                		
                            				//Calcularle el porcentaje aplicable al movimiento
                            				x.getMovimiento().setAbono(x.getMovimiento().getAbono().multiply((centro.getPorcentaje().divide(new BigDecimal(100)))));
                            		
                            				//Calcularle el porcentaje aplicable al comprobante
                            				x.getComprobante().setImporte(x.getComprobante().getImporte().multiply((centro.getPorcentaje().divide(new BigDecimal(100)))));
                            		
                            				return x;
		    	        	 		})
		    	        	 		.collect(Collectors.toList())
                    				);

        					}
        					                                        	                       			
        				}
        			}
                }else { //Aplicar sin centros de costos
                	//Obtener movimientos de proveedor / Acreedor
                    movimientosProveedorAcreedor = getMovimientosProveedorAcreedor(proveedor.getTipoProveedor(), proveedor.getIdCuenta(), proveedor.getIdCuentaA(), cfd.getIdCfd(),
                    		referencia, uuid, uuid, cfd.getIdMoneda(), tipoCambio, cfd.getFecha(), cfd.getTotal(), TipoDIOT.NINGUNO, false, TipoPoliza.DIARIO_PROVEEDORES.getId());
                    //agregar cuentas complementarias
                    movimientosProveedorAcreedor.addAll(getMovimientosProveedorAcreedorComplementaria(proveedor.getTipoProveedor(), proveedor.getIdCuentaC(), proveedor.getIdCuentaAC(),
                    		cfd.getIdCfd(), referencia, uuid, uuid, cfd.getIdMoneda(), tipoCambio, cfd.getFecha(), cfd.getTotal(),
                    		TipoDIOT.NINGUNO, false, TipoPoliza.DIARIO_PROVEEDORES.getId()));
                }
                
                // Agregar Gasto si contiene movimientos
                if (movimientosGasto != null && movimientosGasto.size()>0) {
                    movimientos.addAll(movimientosGasto);
                }
                
                // Agregar Compras
                if (!generalUtils.listIsEmpty(movimientosCompras)) {
                    movimientos.addAll(movimientosCompras);
                }
                
                // Agregar Impuestos Trasladados
                if (!generalUtils.listIsEmpty(movimientosImpuestosTrasladados)) {
                    movimientos.addAll(movimientosImpuestosTrasladados);
                }
                
                // Agregar Impuestos Retenidos
                if (!generalUtils.listIsEmpty(movimientosImpuestosRetenidos)) {
                    movimientos.addAll(movimientosImpuestosRetenidos);
                }
            
                // Agregar Proveedor / Acreedor si contiene movimientos
                if (!generalUtils.listIsEmpty(movimientosProveedorAcreedor)) {
                    movimientos.addAll(movimientosProveedorAcreedor);
                }
                

                // Only the movement order is fixed here: expense, purchases, transferred taxes,
                // retentions, then supplier or creditor. Whether charges equal credits is not
                // checked in this method.
                Integer idTipoPoliza = getIdTipoPoliza(TipoPolizaClave.DIARIO, session);

            	// Returning early here skips the audit request, and the result keeps the value 0.
            	if (idTipoPoliza == null) {
                    resultado.setResultado(0);
                    resultado.setMensaje("No se econtró el tipo de póliza " + TipoPolizaClave.DIARIO.getClave() + "-" + TipoPolizaClave.DIARIO.getNombre() + " para la empresa " + session.getIdEmpresa());
                    return resultado;
            	}
                
            	//Ingresa datos para auditoria
                objetosAuditoria.add(descripcionPoliza);
                objetosAuditoria.add(observacionPoliza);
                objetosAuditoria.add(movimientos);
                objetosAuditoria.add(cfd.getFecha());
                
                PolizaContableBLImp polizaBL = new PolizaContableBLImp();
                // When the entry fails, its result is returned as it is, and the audit request is
                // not generated.
                ResultadoWS resultadoWS = polizaBL.generaPolizaContable(descripcionPoliza, observacionPoliza, movimientos, cfd.getFecha().toLocalDate(), idTipoPoliza, configuracion, true, session);
                if (resultadoWS.getResultado() == 0) return resultadoWS;
                resultado.setValor(resultadoWS.getValor());               
            } else if (isNotaCredito(cfd.getEsquema())) { // Nota de credito
            	// Credit notes never reach the audit block below, because that block only runs for
            	// invoices.
            	ResultadoWS resultadoWS = generaPolizaContableNotaCreditoCapturaNormalCfd(cfd, proveedor, session);
            	if (resultadoWS.getResultado() == 0) return resultadoWS;
                resultado.setValor(resultadoWS.getValor());
            }
            
            // The scheme is checked again so the audit request is sent only for invoices that
            // reached this point. Invoices that returned earlier do not get one.
            if (isFactura(cfd.getEsquema())) { // Factura
	            // Generar auditoria
	            RequestGeneraAuditoriaPoliza requestAudPoliza = new RequestGeneraAuditoriaPoliza();
	            requestAudPoliza.setIdCfd(cfd.getIdCfd());
	            requestAudPoliza.setIdEmpresa(session.getIdEmpresa());
	            requestAudPoliza.setTipoFiltroImportacion(TipoCFD.PROVEEDOR.getTipo());
	            requestAudPoliza.setTipoUsuarioValidador(TipoOrigenDocumento.PROVEEDOR.getTipo());
	
	            // Agrega el objeto
	            String json = "";
	            ObjectMapper mapper = new ObjectMapper();
	            // The XML CFDI date format is for java.util.Date values. The JavaTimeModule is
	            // needed so that the LocalDateTime date can be serialized.
	            mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
	            try {
	                json = mapper.writeValueAsString(objetosAuditoria);
	            } catch (Exception e) {
	                logger.error("Error al mappear el cfdiImportacion " + e.getMessage());
	            }
	
	            // When serialization fails, the JSON stays empty, the object is not set, and the
	            // audit request is still sent without it.
	            if (!json.equals("")) {
	                requestAudPoliza.setObjeto(json);
	            }
	
	            // Manda llamar al generador de poliza de auditoria
	            generaAuditoriaPoliza(requestAudPoliza, session);
            }

        } catch (Exception e) {
            // Any exception, including one from a lookup, is turned into result 0 with the
            // exception message. Movements that were already saved are not rolled back here.
            resultado.setResultado(0);
            resultado.setMensaje(e.getMessage());
            logger.error("Error al generar la póliza del comprobante (proveedor). CFD: " + cfd.toString() + " - " + e, e);
        }

        return resultado;
    }

}
