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
import com.obvivia.facturable.contabilidad.blImp.PolizaContableBLImp;
import com.obvivia.facturable.contabilidad.enums.TipoDIOT;
import com.obvivia.facturable.contabilidad.enums.TipoPoliza;
import com.obvivia.facturable.contabilidad.enums.TipoPolizaClave;
import com.obvivia.facturable.contabilidad.to.MovimientoPolizaTO;
import com.obvivia.facturable.contabilidad.to.ObjetoImpuestoTO;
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
import com.obvivia.facturable.contabilidad.blImp.CentroCostoBLImp;
import com.obvivia.facturable.contabilidad.to.CentroCostoTO;
import com.obvivia.facturable.contabilidad.to.ProveedorCentroCostoTO;
import com.obvivia.facturable.contabilidad.to.ClaveSATCentroCostoTO;
import java.util.stream.Collectors;
import com.obvivia.facturable.comprobantesFiscales.blImp.ImpuestoBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ConfigImpuestoProveedorVO;
import java.util.function.Function;
import com.obvivia.facturable.contabilidad.blImp.PolizaBLImp;
import com.obvivia.facturable.contabilidad.to.PolizaTO;


/**
 * Keeps no per-call state in fields: every builder works on local maps and lists and creates its
 * own PolizaContableBLImp, ObjetoImpuestoBLImp and CentroCostoBLImp. The only state it shares
 * comes through the inherited members generalUtils and confBl and the inherited helpers
 * (getProveedor, getImpuesto, getTasa, isOnTheList, getMovimientoGastoAcreedor,
 * getMovimientosProveedorAcreedor, getIdTipoPoliza, generaAuditoriaPoliza, cancelarPoliza and the
 * rest).
 */
public class PolizaCfdProveedorBLImp extends PolizaAbstract {

    private static final Logger logger = LoggerFactory.getLogger(PolizaCfdProveedorBLImp.class);

    
    
    /**
     * Builds the entry for a supplier invoice from its concepts, matching each concept tax by its
     * catalog id and each non-taxable concept by its objeto-de-impuesto code, or hands a credit
     * note to the manual-capture builder. The invoice or credit-note branch is chosen by the
     * comprobante type, while the audit record at the end is written only when the esquema is an
     * invoice. A single pass over the concepts fills three maps keyed by account id (purchases,
     * discounts, creditable taxes). These are then turned into movement lists, appended in a fixed
     * order after the expense pair and before the supplier lines, and posted together.
     */
    public ResultadoWS generaPolizaContablePorConcepto(CfdProveedorTO cfd, Boolean isCancelacion,DBSessionTO session) {

    	// Cancellation short-circuits before the result object, the supplier or any catalog is
    	// loaded. The flag is a Boolean unboxed here, outside the try block, so a null flag throws
    	// straight to the caller instead of producing resultado 0.
    	if(isCancelacion)
    		return cancelacionPolizaComprobante(cfd,session);
    	
         // The result starts as success (1) with the processed message; only a failed posting
         // returned early or the catch block below replaces that outcome.
         ResultadoWS resultado = new ResultadoWS();
         resultado.setResultado(1);
         resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_POLIZA_PROCESADA));
         
         // The audit list receives, in order, the document, the supplier, every matched tax (once
         // per occurrence) and finally the description, observation, movement list and date; it is
         // serialized to JSON only at the end.
         ArrayList<Object> objetosAuditoria = new ArrayList<Object>();
         objetosAuditoria.add(cfd);
         
         try {
        	 
        	// Supplier and ledger accounts must be resolved first, because every later movement
        	// reads its account ids (expense, complementary expense, supplier, creditor and their
        	// complementary accounts) from this object; asignarCuentasContablesProveedor picks
        	// them for the document's currency.
        	ProveedorVO proveedor = getProveedor(cfd.getIdProveedor(),session);
        	asignarCuentasContablesProveedor(proveedor, new MonedaTO(cfd.getIdMoneda().intValue()));
        	objetosAuditoria.add(proveedor);
 			
             // Si es una factura.
             if(isFactura(cfd.getIdTipoComprobante())) {
 
                 //  Prepara el arreglo de movimientos contables.
                 ArrayList<MovimientoPolizaTO> movimientos = new java.util.ArrayList<MovimientoPolizaTO>();
 
                 // Deternimar el tipo de cambio.
                 BigDecimal tipoCambio = TipoCambioUtil.calculaTipoCambioODefault(cfd.getFecha().toLocalDate(),
                		 Moneda.fromInt(cfd.getIdMoneda()),
                		 cfd.getTipoCambio());
 
                 //  Recupera el comprobante.
                 ResultadoRegistroVO resultadoRegistroVO = getResultadoRegistroVO(cfd.getIdRegistroProveedor(),session);
 
 
 				
 				// Folio-type parameter read once and passed unchanged to generaPolizaContable when
 				// the entry is posted.
 				String configuracion = getParametroTipoFolio(session);
 				
             	// Observación.
                 String observacionPoliza = generalUtils.listIsEmpty(cfd.getConceptos()) ? "" : cfd.getConceptos().get(0).getDescripcion();
 
                 //  Descripcion de la poliza.
                 String descripcionPoliza = cfd.getSerieYFolio() + " - " + proveedor.getRazonSocial();
 
                 //  Referencia.
                 String referencia  = cfd.getSerieYFolio();
                 
                 // UUID.
                 String uuid = (resultadoRegistroVO != null) ? 
                			 (resultadoRegistroVO.getDetalleRegistroVO() != null) ? 
                					resultadoRegistroVO.getDetalleRegistroVO().getUuid() : "" : "";
                 	
                 //  Origen.
                 Integer idOrigen = cfd.getIdCfd();
                              
                 //  Checar si determinamos el IVA al total o subtotal de la operación.
                 String configTO = confBl.getConfiguracionValor("trasladoIVAsCfdProv",session);
                 // The setting trasladoIVAsCfdProv defaults to the subtotal basis (true) when it
                 // is missing or empty. Any non-empty value other than exactly "true" selects the
                 // total basis, and this method does not lower-case it, so "TRUE" switches to the
                 // total basis here.
                 Boolean desgloseIVAsTras = true;
                 if(configTO!=null && configTO.length()>0)
                 	desgloseIVAsTras = configTO.equals("true");
         	
                 // Verificar cuales son los objetos de impuesto.
         	    HashMap<String, ObjetoImpuestoTO> mapObjImp = new HashMap<String, ObjetoImpuestoTO>();
         	    // Loads the whole objeto-de-impuesto catalog once per call, so each non-taxable
         	    // concept can find the purchase account configured for its object code without
         	    // another query.
         	    ObjetoImpuestoBLImp objImpBL = new ObjetoImpuestoBLImp();
         	    List<ObjetoImpuestoTO> obImpList = objImpBL.getByEntity(new ObjetoImpuestoTO(), session);
         	    // The index is keyed by each entry's code, and a later entry with the same code
         	    // replaces an earlier one. A concept whose code has no entry gets null from the
         	    // lookup below, reading its account then throws, and the outer catch turns that
         	    // into resultado 0.
         	    for(ObjetoImpuestoTO obj : obImpList)
         	    	mapObjImp.put(obj.getObjetoImpuesto(), obj);

                 // The debug message names the document id only; it has no effect on the
                 // movements.
                 logger.debug("Póliza Importación Factura. Cfd: " + cfd.getIdCfd());

                 // Informacion a llenar de la poliza.
                 HashMap<Integer, MovimientoPolizaTO> mapCompras = new HashMap<Integer, MovimientoPolizaTO>();
                 // Discount credits keyed by discount account; each account gets at most one line
                 // because the whole document discount is posted once, never per concept.
                 HashMap<Integer, MovimientoPolizaTO> mapDescuentos = new HashMap<Integer, MovimientoPolizaTO>();
                 // Running sums of creditable tax per account, already converted by the rate; for
                 // example, concept taxes of 16 and 8 on the same account at rate 20 end as 480 on
                 // that account.
                 HashMap<Integer,BigDecimal>  mapIVAS = new HashMap<Integer, BigDecimal>();
                 
                 // The company's transferred taxes; purchase and discount lines come from a
                 // matched tax only when isOnTheList finds it in this list, while its
                 // creditable-tax amount is collected regardless.
                 ArrayList<ImpuestoTO> impuestosGravados = getImpuestosTrasladados(session);
                 
                 //  Recorremos información consepto por concepto.            
                for(CfdConceptoProveedorTO concepto : cfd.getConceptos()) {
                 
                	// Si no es objeto de impuesto.
                	if(( proveedor.getTipoProveedor() == TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo() || proveedor.getTipoProveedor() == TipoProveedorAcreedorAmbos.AMBOS.getTipo()) && 
                	   (concepto.getObjetoImpuesto()!= null && !concepto.getObjetoImpuesto().equals(ObjetoDeImpuesto.SI_OBJETO_DE_IMPUESTO))) {
                					// Reached only for PROVEEDOR or AMBOS suppliers and for
                					// concepts whose object code is present and differs from
                					// SI_OBJETO_DE_IMPUESTO. Such a concept charges its own
                					// converted amount to the purchase account of its object code
                					// and never enters the tax loop, because of the continue
                					// below.
                					ObjetoImpuestoTO objImp = mapObjImp.get(concepto.getObjetoImpuesto().getClave());
                					// An object code without a positive purchase account
                					// contributes nothing, yet the concept is still kept out of
                					// the tax loop.
                					if(objImp.getIdCuentaCompra()!=null && objImp.getIdCuentaCompra() > 0) {
                						// The concept amount is converted to the entry currency: a
                						// concept of 100 at rate 20 contributes 2000.
                						BigDecimal importe = concepto.getImporte().multiply(tipoCambio);
                						if(mapCompras.containsKey(objImp.getIdCuentaCompra())) {
                							// Concepts that share a purchase account add into the
                							// one existing movement: amounts of 100 and 50 at rate
                							// 20 leave a single charge of 3000.
                							BigDecimal sumatoria = mapCompras.get(objImp.getIdCuentaCompra()).getMovimiento().getCargo().add(importe);
                							mapCompras.get(objImp.getIdCuentaCompra()).getMovimiento().setCargo(sumatoria);
                						}else {

                            				// The first concept for an account creates its
                            				// movement; idMovimiento 0 marks it as new, and
                            				// referencia and referencia2 carry the
                            				// series-and-folio and the registered UUID (empty when
                            				// no registration or detail was found).
                            				MovimientoPolizaTO movimientoCompras = new MovimientoPolizaTO();                    								
                            				movimientoCompras.getMovimiento().setIdMovimiento(0);
                            				movimientoCompras.getMovimiento().setIdCuenta(objImp.getIdCuentaCompra());
                            				movimientoCompras.getMovimiento().setReferencia(referencia);      								
                            				movimientoCompras.getMovimiento().setReferencia2(uuid);
                            				movimientoCompras.getMovimiento().setIdMoneda(cfd.getIdMoneda());
                            				movimientoCompras.getMovimiento().setTipoCambio(tipoCambio);
                            				movimientoCompras.getMovimiento().setCargo(importe);                    								
                            				movimientoCompras.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_PROVEEDORES.getId());      								
                            				movimientoCompras.getMovimiento().setIdOrigen(idOrigen);
                            				
                            				// Storing the movement object itself lets later
                            				// concepts on the same account increase its charge in
                            				// place.
                            				mapCompras.put(objImp.getIdCuentaCompra(), movimientoCompras);
                						}
                					}
                					// Skipping the rest of the loop keeps these concepts out of
                					// the creditable-tax sums and out of the tax-driven purchase
                					// line.
                					continue;
                				}
                 	
                 	
                  	// Si el concepto tiene impuestos.
                 	if(!generalUtils.listIsEmpty(concepto.getImpuestos())) {
                 		
                 		//  Recorremos los impuestos.
                 		for(CfdImpuestosProveedorTO impuestoConcepto : concepto.getImpuestos()) {
                 			
                 			
                 			
                 			// The concept tax is resolved by its catalog id; the tax's own type,
                 			// name and rate are not used for matching here.
                 			ImpuestoTO impuestoTO = getImpuesto(impuestoConcepto.getIdImpuesto(),session);
                 			
                 			// An unknown tax is skipped alone and the concept's other taxes
                 			// continue. The debug line is suppressed when the concept tax is IEPS,
                 			// so unmatched IEPS entries pass silently.
                 			if(impuestoTO == null) {
                 				if (!TipoImpuestoSAT.IEPS.getDescripcion().equals(impuestoConcepto.getTipoImpuesto())) {
                 					logger.debug("No se encontró el impuesto: "+impuestoConcepto.toString() +". idEmpresa: "+session.getIdEmpresa());
                 				}
                 				continue;
                 			}
                 			
                 			// Each matched tax is added to the audit list every time it is met, so
                 			// a tax repeated over several concepts appears several times in the
                 			// JSON.
                 			objetosAuditoria.add(impuestoTO);
                 			
                 				// Verificar el tipo de operación.					
                 				if( (proveedor.getTipoProveedor() == TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo() || proveedor.getTipoProveedor() == TipoProveedorAcreedorAmbos.AMBOS.getTipo()) 
                 						&& isOnTheList(impuestosGravados, impuestoTO)) {

                 					//  Validamos si hay dato de la cuenta de compra.
                 					if(impuestoTO.getIdCuentaCompra() != null && impuestoTO.getIdCuentaCompra() > 0) {
                 						
                 						// Ignorar si la cuenta ya existe.
                 						if(!mapCompras.containsKey(impuestoTO.getIdCuentaCompra())) {

                 							// The purchase charge is a document-level amount, not
                 							// this concept's: with the subtotal basis it is
                 							// subtotal × rate (1000 × 20 = 20000), with the total
                 							// basis total × rate. Later taxes that point to the
                 							// same purchase account add nothing because of the
                 							// containsKey guard above.
                 							BigDecimal monto;
                 							
                 							// IVAs al Subtotal.
                 							if(desgloseIVAsTras)
                 								monto = cfd.getSubtotal().multiply(tipoCambio);
                 				           	
                 				        	// El total.
                 				           	else
                 				           		monto = cfd.getTotal().multiply(tipoCambio);
                 				           	
                                			// Built only once per purchase account. If a
                                			// non-taxable concept has already created this
                                			// account, the branch is skipped and the object-code
                                			// sum stays as the charge.
                                			MovimientoPolizaTO movimientoCompras = new MovimientoPolizaTO();                    								
                                			movimientoCompras.getMovimiento().setIdMovimiento(0);
                                			movimientoCompras.getMovimiento().setIdCuenta(impuestoTO.getIdCuentaCompra());
                                			movimientoCompras.getMovimiento().setReferencia(referencia);      								
                                			movimientoCompras.getMovimiento().setReferencia2(uuid);
                                			movimientoCompras.getMovimiento().setIdMoneda(cfd.getIdMoneda());
                                			movimientoCompras.getMovimiento().setTipoCambio(tipoCambio);
                                			movimientoCompras.getMovimiento().setCargo(monto);                    								
                                			movimientoCompras.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_PROVEEDORES.getId());      								
                                			movimientoCompras.getMovimiento().setIdOrigen(idOrigen);
                                			
                                			// From here on, the containsKey guard prevents any
                                			// other tax from replacing or increasing this charge.
                                			mapCompras.put(impuestoTO.getIdCuentaCompra(), movimientoCompras);
                                			
                 						}
                 					}
                 					
                 					//  Validamos si hay descuento y dato de la cuenta de descuento.
                 					if( cfd.getDescuento().compareTo(BigDecimal.ZERO) > 0 &&
                 							impuestoTO.getIdCuentaDescuentoC() != null &&  impuestoTO.getIdCuentaDescuentoC() > 0) {
                 							
                 						// Ignorar si la cuenta ya existe .
                 						if(!mapDescuentos.containsKey(impuestoTO.getIdCuentaDescuentoC())) {
                 							
                     						
                                			// Credits the full document discount converted by the
                                			// rate, once per discount account and only when that
                                			// discount is positive; the discount must not be null,
                                			// since compareTo is called on it directly.
                                			MovimientoPolizaTO movimientoDescuento = new MovimientoPolizaTO();                    								
                                			movimientoDescuento.getMovimiento().setIdMovimiento(0);
                                			movimientoDescuento.getMovimiento().setIdCuenta(impuestoTO.getIdCuentaDescuentoC());
                                			movimientoDescuento.getMovimiento().setReferencia(referencia);      								
                                			movimientoDescuento.getMovimiento().setReferencia2(uuid);
                                			movimientoDescuento.getMovimiento().setIdMoneda(cfd.getIdMoneda());
                                			movimientoDescuento.getMovimiento().setTipoCambio(tipoCambio);
                                			// A discount of 50 at rate 20 is credited as 1000.
                                			movimientoDescuento.getMovimiento().setAbono(cfd.getDescuento().multiply(tipoCambio));                    								
                                			movimientoDescuento.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_PROVEEDORES.getId());      								
                                			movimientoDescuento.getMovimiento().setIdOrigen(idOrigen);
                                			
                                			mapDescuentos.put(impuestoTO.getIdCuentaDescuentoC(), movimientoDescuento);
                                			
                 						}                							
                 					}
                 				}


                 				// Every matched tax with a positive creditable account contributes
                 				// here, regardless of supplier type and of whether it appears in
                 				// the transferred list.
                 				if(impuestoTO.getIdCuentaImpuestoA() != null && impuestoTO.getIdCuentaImpuestoA() > 0) {

                 					// A null tax amount counts as zero, so the account still gets
                 					// an entry in the map even if it adds nothing.
                 					BigDecimal importe = (impuestoConcepto.getImporte() != null && impuestoConcepto.getImporte() != null ) 
                 											? impuestoConcepto.getImporte().multiply(tipoCambio)  : BigDecimal.ZERO;
                 					
                 							// Cuenta ya registrada, se acumula.
                 							if(mapIVAS.containsKey(impuestoTO.getIdCuentaImpuestoA())) {
                 								
                 								// Adds to the running sum for the account: IVA of
                 								// 160 and 80 on one account at rate 1 leaves 240.
                 								BigDecimal sumatoria = mapIVAS.get(impuestoTO.getIdCuentaImpuestoA()).add(importe);
                 								mapIVAS.put(impuestoTO.getIdCuentaImpuestoA(), sumatoria);								                 							
                 							}else { 
                 								//  Se agrega.
                 								mapIVAS.put(impuestoTO.getIdCuentaImpuestoA(), importe);									                 								
                 							}
                 				}
                 				
                 		}
                 		
                 	}
                 }//  Acaba recorrido de conceptos.             
                
				// ----------------------------------------------------------------------------
                // Proveedor.
                // ----------------------------------------------------------------------------
                List<MovimientoPolizaTO> movimientoGasto = new ArrayList<MovimientoPolizaTO>();
                
                // Creamos el movimiento del gasto.
                BigDecimal monto;
  			  
                // Es con IVAs al subtotal.
				if(desgloseIVAsTras)
					monto = cfd.getSubtotal().subtract(cfd.getDescuento());
				
				// Es con IVAs al total.
				else monto = cfd.getTotal().multiply(tipoCambio);
					
                // The expense base is subtotal minus discount with the subtotal basis (1000 − 100
                // = 900) and total × rate with the total basis; the rate is passed as well. The
                // helper is called for any supplier type, and whatever it returns is added,
                // followed by the complementary pair built from the same base.
                movimientoGasto.add(getMovimientoGastoAcreedor(proveedor.getTipoProveedor(),proveedor.getIdCuentaGasto(),referencia,uuid,cfd.getIdMoneda(),tipoCambio,monto,TipoPoliza.DIARIO_PROVEEDORES,idOrigen));
                
                // Se agrega el movimiento complementario del gasto.
                movimientoGasto.add(getMovimientoGastoAcreedorComplementaria(proveedor.getTipoProveedor(),proveedor.getIdCuentaGC(),referencia,uuid,cfd.getIdMoneda(),tipoCambio,monto,TipoPoliza.DIARIO_PROVEEDORES,idOrigen));
                
               //  Preparamos el arreglo de compras.
                ArrayList<MovimientoPolizaTO> movimientosCompras = new ArrayList<MovimientoPolizaTO>();
                
               	// Agregar todo el mapeo al arreglo, este mapeo contiene la información por cuenta contable.
        	    for (Map.Entry<Integer, MovimientoPolizaTO> elemento : mapCompras.entrySet()) 
        	    	movimientosCompras.add(elemento.getValue());
 
                //  Preparamos el arreglo de descuentos.
                ArrayList<MovimientoPolizaTO> movimientosDescuentos = new ArrayList<MovimientoPolizaTO>();

            	//  Agregar todo el mapeo al arreglo, este mapeo contiene la información por cuenta contable.
        	    for (Map.Entry<Integer, MovimientoPolizaTO> elemento : mapDescuentos.entrySet()) 
        	    	 movimientosDescuentos.add(elemento.getValue());
                
              //  Preparamos el arreglo de IVAS.
                ArrayList<MovimientoPolizaTO> movimientosIVAS = new ArrayList<MovimientoPolizaTO>();
                
            	//  Agregar todo el mapeo al arreglo, este mapeo contiene la información por cuenta contable.
         	    for (Map.Entry<Integer, BigDecimal> elemento : mapIVAS.entrySet()) {
         	    	
         	    	// Si es mayor a cero.
         	    	if(elemento.getValue().compareTo(BigDecimal.ZERO) == 1) {	      
                			// Only strictly positive sums become lines (compareTo returns 1), so
                			// an account whose amounts net to zero or below produces no movement;
                			// each line charges the summed value.
                			MovimientoPolizaTO movimientoIVA = new MovimientoPolizaTO();                 							
                			movimientoIVA.getMovimiento().setIdMovimiento(0);
                			// The map key is the creditable-tax account itself, so each account
                			// appears at most once in the entry.
                			movimientoIVA.getMovimiento().setIdCuenta(elemento.getKey());
                			movimientoIVA.getMovimiento().setReferencia(referencia);      								
                			movimientoIVA.getMovimiento().setReferencia2(uuid);
                			movimientoIVA.getMovimiento().setIdMoneda(cfd.getIdMoneda());
                			movimientoIVA.getMovimiento().setTipoCambio(tipoCambio);
                			movimientoIVA.getMovimiento().setCargo(elemento.getValue());                    								
                			movimientoIVA.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_PROVEEDORES.getId());      								
                			movimientoIVA.getMovimiento().setIdOrigen(idOrigen);	
         	    		
         	    		movimientosIVAS.add(movimientoIVA);	      
         	    	}
         	    }
              
				// Builds the supplier or creditor lines for the document total, passing the UUID
				// as both reference values, DIOT type NINGUNO and false in the flag position where
				// the credit-note builders pass true; the complementary lines are appended right
				// after.
				ArrayList<MovimientoPolizaTO> movimientosProveedorAcreedor = getMovimientosProveedorAcreedor(proveedor.getTipoProveedor(),proveedor.getIdCuenta(), proveedor.getIdCuentaA(), cfd.getIdCfd(), referencia, uuid, uuid,
						cfd.getIdMoneda(), tipoCambio, cfd.getFecha(), 
						cfd.getTotal(),TipoDIOT.NINGUNO, false, TipoPoliza.DIARIO_PROVEEDORES.getId());
				
				// Se agregan los movimientos complementarios del proveedor o acreedor.
				movimientosProveedorAcreedor.addAll(getMovimientosProveedorAcreedorComplementaria(proveedor.getTipoProveedor(),proveedor.getIdCuentaC(),proveedor.getIdCuentaAC(), cfd.getIdCfd(), referencia, uuid, uuid,
						cfd.getIdMoneda(), tipoCambio, cfd.getFecha(), 
						cfd.getTotal(),TipoDIOT.NINGUNO, false,TipoPoliza.DIARIO_PROVEEDORES.getId()));
 

                // Agregar los movimientos del gasto a la póliza.
                if(movimientoGasto != null && movimientoGasto.size() > 0) 
                	movimientos.addAll(movimientoGasto);
                
                //  Compras.
                if(!generalUtils.listIsEmpty(movimientosCompras))
                	movimientos.addAll(movimientosCompras);
                
                //  Descuentos.
                if(!generalUtils.listIsEmpty(movimientosDescuentos))
                	movimientos.addAll(movimientosDescuentos);
                
                //  IVAS.
                if(!generalUtils.listIsEmpty(movimientosIVAS))
                	movimientos.addAll(movimientosIVAS);
                
                //  Proveedor.
                if(!generalUtils.listIsEmpty(movimientosProveedorAcreedor))
                	movimientos.addAll(movimientosProveedorAcreedor);
                
                // The movement list is added by reference and serialized only after posting, so
                // the JSON shows the movements in the state generaPolizaContable left them.
                objetosAuditoria.add(descripcionPoliza);
                objetosAuditoria.add(observacionPoliza);
                objetosAuditoria.add(movimientos);
                objetosAuditoria.add(cfd.getFecha());
                
                // Generar la poliza contable.
                PolizaContableBLImp polizaBL = new PolizaContableBLImp();
                // Posts expense, purchase, discount, tax and supplier lines, in that order, as one
                // DIARIO entry dated on the document date. The movements within each group follow
                // HashMap iteration order, not the order in which the concepts were read.
                ResultadoWS resultadoWS =  polizaBL.generaPolizaContable(descripcionPoliza, observacionPoliza, 
                		movimientos, cfd.getFecha().toLocalDate(), getIdTipoPoliza(TipoPolizaClave.DIARIO, session), 
                		configuracion, true, session);
                
                // A failed posting is returned as is, so no audit request is written for it.
                if(resultadoWS.getResultado() == 0) return resultadoWS;
                
             }//  Fin de factura.
             
             
            // Si es una nota de crédito.
            else if(isNotaCredito(cfd.getIdTipoComprobante())){
        		
                // The credit-note builder posts and writes its own audit record; its result is
                // returned only when it reports failure, otherwise the success result prepared
                // above is kept.
                ResultadoWS resultadoWS = generaPolizaContableNotaCreditoCapturaManualCfd(cfd,proveedor,session);
                
                // Validar.
                if(resultadoWS.getResultado() == 0) return resultadoWS;
            }
             
            // Si el esquema es de factura.
            if ( isFactura(cfd.getEsquema()) ){

                // Generar la auditoría de la póliza.
                RequestGeneraAuditoriaPoliza requestAudPoliza = new RequestGeneraAuditoriaPoliza();
                // The audit request identifies the document and the company and marks both the
                // import filter and the validating user with the supplier types.
                requestAudPoliza.setIdCfd(cfd.getIdCfd());
                requestAudPoliza.setIdEmpresa(session.getIdEmpresa());
                requestAudPoliza.setTipoFiltroImportacion(TipoCFD.PROVEEDOR.getTipo());
                requestAudPoliza.setTipoUsuarioValidador(TipoOrigenDocumento.PROVEEDOR.getTipo());

                // Convertir de objeto a JSON.
                String json = "";
                // Dates in the serialized objects use the CFDI XML date format, and JavaTimeModule
                // lets the mapper handle java.time values such as the document date.
                ObjectMapper mapper = new ObjectMapper();
                mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
                // A serialization error is only logged and does not change the result.
                try { json = mapper.writeValueAsString(objetosAuditoria); } catch (Exception e) { logger.error("Error al mappear el cfdiImportacion " + e.getMessage() ); }
                // json still holds the initial empty literal only when serialization threw, so in
                // that case the request is sent without the serialized objects.
                if(json != "") requestAudPoliza.setObjeto(json);
                
                // The audit request goes out through the inherited generaAuditoriaPoliza after a
                // successful invoice posting, or whenever the esquema is an invoice.
                generaAuditoriaPoliza(requestAudPoliza,session);

            }
             
        }catch(Exception e) {
        	// Any exception from lookups, catalog gaps, null amounts or posting ends here:
        	// resultado 0 carries the exception's message, which is null for exceptions built
        	// without one.
        	resultado.setResultado(0);
    		resultado.setMensaje(e.getMessage());
    		// Logs the full document text with the stack trace, so a failure can be traced back to
    		// its input.
    		logger.error("Error al generar la póliza del comprobante por concepto (proveedor). CFD:"+cfd.toString()+" - "+ e,e);
        }
        
        // The success result is also returned when the comprobante type is neither invoice nor
        // credit note; in that case no entry is posted.
        return resultado;
    }

	/**
	 * Concept-based invoice builder that ignores object codes and discount lines and can split the
	 * expense and supplier lines over the supplier's cost centers. Taxes are matched by catalog
	 * id, and purchase lines use the net document amount (subtotal or total minus discount, times
	 * the rate). When centros is non-empty, each center gets its own copy of the expense,
	 * complementary-expense, supplier and complementary-supplier lines, scaled by the center's
	 * percentage.
	 */
	public ResultadoWS generaPolizaContablePorConceptoPCC(CfdProveedorTO cfd, List<ProveedorCentroCostoTO> centros, Boolean isCancelacion, DBSessionTO session) {
		// Cancellation is decided before the supplier is loaded; a null flag unboxes and throws to
		// the caller.
		if (isCancelacion)
			return cancelacionPolizaComprobante(cfd, session);
		// Starts as success; only the catch or an early return of a failed posting replaces it.
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_POLIZA_PROCESADA));
		
		// Audit list in the same order as the other builders: document, supplier, matched taxes,
		// then description, observation, movements and date.
		ArrayList<Object> objetosAuditoria = new ArrayList<>();
		objetosAuditoria.add(cfd);
		
		try {
			// The supplier's accounts are resolved for the document currency before any movement
			// is built.
			ProveedorVO proveedor = getProveedor(cfd.getIdProveedor(), session);
			asignarCuentasContablesProveedor(proveedor, new MonedaTO(cfd.getIdMoneda().intValue()));
			
			objetosAuditoria.add(proveedor);
			// The branch is chosen by comprobante type here; the audit at the end is chosen by
			// esquema.
			if (isFactura(cfd.getIdTipoComprobante())) {
				ArrayList<MovimientoPolizaTO> movimientos = new ArrayList<MovimientoPolizaTO>();
				//Obtenemos el tipo de cambio
				BigDecimal tipoCambio = TipoCambioUtil.calculaTipoCambioODefault(cfd.getFecha().toLocalDate(), Moneda.fromInt(cfd.getIdMoneda()), cfd.getTipoCambio());
				//Consultamos el registro, para obtener el UUID del comprobante
				ResultadoRegistroVO resultadoRegistroVO =
						getResultadoRegistroVO(cfd.getIdRegistroProveedor(), session);
				// Folio-type parameter passed unchanged to the posting call.
				String configuracion = getParametroTipoFolio(session);
				//Obtenemos datos de la poliza
				String observacionPoliza = generalUtils.listIsEmpty(cfd.getConceptos())?"":cfd.getConceptos().get(0).getDescripcion();
				// The description joins series-and-folio and the supplier's legal name, e.g. "A123
				// - Supplier Name".
				String descripcionPoliza = cfd.getSerieYFolio() + " - " + proveedor.getRazonSocial();
				
				String referencia = cfd.getSerieYFolio();
				// Empty UUID when the registration or its detail is missing; the movements still
				// carry it as referencia2.
				String uuid = (resultadoRegistroVO != null)?((resultadoRegistroVO.getDetalleRegistroVO() !=null)?
						resultadoRegistroVO.getDetalleRegistroVO().getUuid():""):"";
				//Obtenemos el valor de origen
				Integer idOrigen = cfd.getIdCfd();
				
				String configTO = confBl.getConfiguracionValor("trasladoIVAsCfdProv", session);
				Boolean desgloseIVAsTras = true;
				if(configTO != null && configTO.length() > 0) {
					// Exact, case-sensitive match on "true"; any other non-empty value selects the
					// total basis.
					desgloseIVAsTras = configTO.equals("true")?true : false;
				}
				logger.debug("P\u00f3liza Importaci\u00f3n Factura. Cfd: " + cfd.getIdCfd());
				//Datos para operación contable
				HashMap<Integer, MovimientoPolizaTO> mapCompras = new HashMap<Integer, MovimientoPolizaTO>();
				// Creditable-tax sums per account; this variant keeps no discount map, so the
				// document discount is only ever subtracted from amounts.
				HashMap<Integer, BigDecimal> mapIVAS = new HashMap<Integer, BigDecimal>();
				
				
				//Debe
				ArrayList<ImpuestoTO> impuestosGravados = getImpuestosTrasladados(session);
				// The concept list is iterated without a null check; a null list throws inside the
				// try and ends as resultado 0.
				for(CfdConceptoProveedorTO concepto : cfd.getConceptos()) {
					if (!generalUtils.listIsEmpty(concepto.getImpuestos())) {
						for(CfdImpuestosProveedorTO impuestoConcepto : concepto.getImpuestos() ) {
							// Taxes are matched by catalog id, as in the first concept builder.
							ImpuestoTO impuestoTO = getImpuesto(impuestoConcepto.getIdImpuesto(), session); 
							
							if(impuestoTO != null) {
								// Added once per occurrence, so repeated taxes appear repeatedly
								// in the audit JSON.
								objetosAuditoria.add(impuestoTO);
								
								//Compras - Debe - Solo en caso de ser AMBOS o PROVEEDOR
								if (((proveedor.getTipoProveedor().intValue() == TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo()) ||
										(proveedor.getTipoProveedor().intValue() == TipoProveedorAcreedorAmbos.AMBOS.getTipo())) && 
										isOnTheList(impuestosGravados, impuestoTO) &&
										impuestoTO.getIdCuentaCompra() != null && impuestoTO.getIdCuentaCompra().intValue() > 0 &&
										!mapCompras.containsKey(impuestoTO.getIdCuentaCompra())) {
									// The purchase amount is net of the document discount:
									// subtotal 1000, discount 100, rate 20 gives (1000 − 100) × 20
									// = 18000; with the total basis the discount is taken off the
									// total instead.
									BigDecimal monto;
									if(desgloseIVAsTras){
										monto = ((cfd.getSubtotal().subtract(cfd.getDescuento()).multiply(tipoCambio)));
									}else{
										monto = ((cfd.getTotal().subtract(cfd.getDescuento()).multiply(tipoCambio)));
									}
									
									// Built once per purchase account; the containsKey test in the
									// condition keeps later taxes on the same account from adding
									// a second line.
									MovimientoPolizaTO movimientoCompras = new MovimientoPolizaTO();
									movimientoCompras.getMovimiento().setIdMovimiento(0);
									movimientoCompras.getMovimiento().setIdCuenta(impuestoTO.getIdCuentaCompra());
									movimientoCompras.getMovimiento().setReferencia(referencia);
									movimientoCompras.getMovimiento().setReferencia2(uuid);
									movimientoCompras.getMovimiento().setIdMoneda(cfd.getIdMoneda());
									movimientoCompras.getMovimiento().setTipoCambio(tipoCambio);
									movimientoCompras.getMovimiento().setCargo(monto);
									movimientoCompras.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_PROVEEDORES.getId());
									movimientoCompras.getMovimiento().setIdOrigen(idOrigen);
									
									mapCompras.put(impuestoTO.getIdCuentaCompra(), movimientoCompras);
								}
								//IVA - Asentable
								if(impuestoTO.getIdCuentaImpuestoA() != null && impuestoTO.getIdCuentaImpuestoA().intValue() > 0) {
									// A null tax amount counts as zero; non-null amounts are
									// converted before being summed per account.
									BigDecimal importe = (impuestoConcepto.getImporte() != null ?
											impuestoConcepto.getImporte().multiply(tipoCambio) : BigDecimal.ZERO);
									// Accumulates per creditable account, e.g. 160 + 80 at rate 1
									// gives 240.
									if (mapIVAS.containsKey(impuestoTO.getIdCuentaImpuestoA())) {
										BigDecimal sumatoria = mapIVAS.get(impuestoTO.getIdCuentaImpuestoA()).add(importe);
										mapIVAS.put(impuestoTO.getIdCuentaImpuestoA(), sumatoria);
									} else {
										mapIVAS.put(impuestoTO.getIdCuentaImpuestoA(), importe);
									}
								}
							} else {
								// Unmatched taxes are skipped, with no debug line when the concept
								// tax is IEPS.
								if (!TipoImpuestoSAT.IEPS.getDescripcion().equals(impuestoConcepto.getTipoImpuesto())) {
									logger.debug("No se encontr\u00f3 el impuesto: " + impuestoConcepto.toString() + ". idEmpresa: " + session.getIdEmpresa());
								}
							}
						}
					}	
				}
		    //Gastos - Debe (para ambos y acreedor)
			List<MovimientoPolizaTO> movimientosGasto = new ArrayList<>();
			// Expense lines appear only for ACREEDOR or AMBOS suppliers with a positive expense
			// account; a pure PROVEEDOR is charged through the purchase lines alone.
			if (((proveedor.getTipoProveedor().intValue() == TipoProveedorAcreedorAmbos.ACREEDOR.getTipo()) ||
					(proveedor.getTipoProveedor().intValue() == TipoProveedorAcreedorAmbos.AMBOS.getTipo())) 
					&& proveedor.getIdCuentaGasto() != null && proveedor.getIdCuentaGasto().intValue() > 0) {
				
				BigDecimal monto;
				if(desgloseIVAsTras){
					// With the subtotal basis the base is (subtotal − discount) × rate; with the
					// total basis it is total × rate, with the discount left in.
					monto = (cfd.getSubtotal().subtract(cfd.getDescuento()).multiply(tipoCambio));
				}else{
					monto = (cfd.getTotal().multiply(tipoCambio));
				}

				// A non-empty center list switches from one expense pair to one pair per center.
				if (centros!=null && centros.size()>0){
					//Cargo proporcional por los centros asociados al Proveedor.
					for(ProveedorCentroCostoTO centro : centros){

						// Each center starts from a movement for the full base amount and is then
						// tagged and scaled, so the helper never sees the percentage.
						MovimientoPolizaTO movimientoGasto =  getMovimientoGastoAcreedor(proveedor.getTipoProveedor().intValue(),proveedor.getIdCuentaGasto(),referencia,
								uuid,cfd.getIdMoneda(),tipoCambio,monto, TipoPoliza.DIARIO_PROVEEDORES, idOrigen);

						// Tags the main expense line with the center and its project; the unidad
						// is not set on expense lines in this variant.
						movimientoGasto.getMovimiento().setIdCentro(centro.getIdCentro());
						movimientoGasto.getMovimiento().setIdProyecto(centro.getIdProyecto());
						// Scales the charge by percentage/100. Dividing by 100 always terminates,
						// so this BigDecimal.divide cannot throw. Centers of 60 and 40 on a base
						// of 18000 get 10800 and 7200.
						movimientoGasto.getMovimiento().setCargo(movimientoGasto.getMovimiento().getCargo().multiply(centro.getPorcentaje().divide(new BigDecimal(100))));
						movimientosGasto.add(movimientoGasto);

						// The complementary expense line is scaled the same way but keeps no
						// center or project tags.
						movimientoGasto =  getMovimientoGastoAcreedorComplementaria(proveedor.getTipoProveedor().intValue(),proveedor.getIdCuentaGC(),referencia,
								uuid,cfd.getIdMoneda(),tipoCambio,monto, TipoPoliza.DIARIO_PROVEEDORES, idOrigen);

						movimientoGasto.getMovimiento().setCargo(movimientoGasto.getMovimiento().getCargo().multiply(centro.getPorcentaje().divide(new BigDecimal(100))));
						movimientosGasto.add(movimientoGasto);
					}
				}
				else{
					// Without centers, a single expense pair covers the whole base.
					movimientosGasto.add(getMovimientoGastoAcreedor(Integer.valueOf(proveedor.getTipoProveedor().intValue()),proveedor.getIdCuentaGasto(),referencia,
							uuid,cfd.getIdMoneda(),tipoCambio,monto, TipoPoliza.DIARIO_PROVEEDORES, idOrigen));
					movimientosGasto.add(getMovimientoGastoAcreedorComplementaria(Integer.valueOf(proveedor.getTipoProveedor().intValue()),proveedor.getIdCuentaGC(),referencia,
							uuid,cfd.getIdMoneda(),tipoCambio,monto, TipoPoliza.DIARIO_PROVEEDORES, idOrigen));
				}
			}
			
				//Debe - Compras
			ArrayList<MovimientoPolizaTO> movimientosCompras = new ArrayList<MovimientoPolizaTO>();
			// HashMap iteration order; purchase lines within the group follow no fixed order.
			for(Map.Entry<Integer, MovimientoPolizaTO> elemento : mapCompras.entrySet()){  
				movimientosCompras.add(elemento.getValue());
			}
				//Debe - Ivas
			ArrayList<MovimientoPolizaTO> movimientosIVAS = new ArrayList<>();
			for(Map.Entry<Integer, BigDecimal> elemento : mapIVAS.entrySet()){  
				// Only positive sums become charge lines, as in the other invoice builders.
				if(elemento.getValue().compareTo(BigDecimal.ZERO) == 1) { //Mayor a cero
					MovimientoPolizaTO movimientoIVA = new MovimientoPolizaTO();
					movimientoIVA.getMovimiento().setIdMovimiento(0);
					movimientoIVA.getMovimiento().setIdCuenta(elemento.getKey());
					movimientoIVA.getMovimiento().setReferencia(referencia);
					movimientoIVA.getMovimiento().setReferencia2(uuid);
					movimientoIVA.getMovimiento().setIdMoneda(cfd.getIdMoneda());
					movimientoIVA.getMovimiento().setTipoCambio(tipoCambio);
					movimientoIVA.getMovimiento().setCargo(elemento.getValue());
					movimientoIVA.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_PROVEEDORES.getId());
					movimientoIVA.getMovimiento().setIdOrigen(idOrigen);
					
					movimientosIVAS.add(movimientoIVA);
				}
			}
			
				//Abono - Proveedor
			ArrayList<MovimientoPolizaTO> movimientosProveedorAcreedor = new ArrayList<MovimientoPolizaTO>();
			// For each center, the full supplier and complementary lines are rebuilt and scaled,
			// so the center shares add back to the document total only when the percentages add up
			// to 100.
			if (centros!=null && centros.size()>0){
				for (ProveedorCentroCostoTO centro : centros ){
					CentroCostoBLImp centroBL = new CentroCostoBLImp();
					// The center record is loaded once per center only to read its unidad; if
					// getById returns null, the getIdUnidad call below throws and the whole call
					// reports resultado 0.
					CentroCostoTO centroTO = centroBL.getById(centro.getIdCentro(), session);

					// Each center starts from supplier lines for the whole document total, built
					// with flag false and DIOT type NINGUNO.
					List<MovimientoPolizaTO> movimientosProveedor = getMovimientosProveedorAcreedor(proveedor.getTipoProveedor(),proveedor.getIdCuenta(),proveedor.getIdCuentaA(),cfd.getIdCfd(),
							referencia,uuid,uuid,cfd.getIdMoneda(), tipoCambio,cfd.getFecha(),cfd.getTotal(), TipoDIOT.NINGUNO, false, TipoPoliza.DIARIO_PROVEEDORES.getId());
					//Agregamos las complementarias
					movimientosProveedor.addAll(getMovimientosProveedorAcreedorComplementaria(proveedor.getTipoProveedor(),proveedor.getIdCuentaC(),proveedor.getIdCuentaAC(),cfd.getIdCfd(),
                            referencia,uuid,uuid,cfd.getIdMoneda(), tipoCambio,cfd.getFecha(),cfd.getTotal(), TipoDIOT.NINGUNO, false, TipoPoliza.DIARIO_PROVEEDORES.getId()));

					for (MovimientoPolizaTO mov : movimientosProveedor){
						mov.getMovimiento().setIdCentro(centro.getIdCentro());
						mov.getMovimiento().setIdUnidad(centroTO.getIdUnidad());
						mov.getMovimiento().setIdProyecto(centro.getIdProyecto());
						// Both the credit and the comprobante importe attached to the line are
						// scaled: a line crediting 10000 becomes 2500 at 25%, and so does its
						// importe.
						mov.getMovimiento().setAbono(mov.getMovimiento().getAbono().multiply(centro.getPorcentaje().divide(new BigDecimal(100))));
						mov.getComprobante().setImporte(mov.getComprobante().getImporte().multiply(centro.getPorcentaje().divide(new BigDecimal(100))));
					}
					// Lines from all centers are gathered in center order, each center's main
					// lines before its complementary ones.
					movimientosProveedorAcreedor.addAll(movimientosProveedor);
				}
			}
			else{
				// Without centers, the supplier lines cover the document total once.
				movimientosProveedorAcreedor = getMovimientosProveedorAcreedor(proveedor.getTipoProveedor(),proveedor.getIdCuenta(),proveedor.getIdCuentaA(),cfd.getIdCfd(),
						referencia,uuid,uuid,cfd.getIdMoneda(), tipoCambio,cfd.getFecha(),cfd.getTotal(), TipoDIOT.NINGUNO, false, TipoPoliza.DIARIO_PROVEEDORES.getId());
				movimientosProveedorAcreedor.addAll(getMovimientosProveedorAcreedorComplementaria(proveedor.getTipoProveedor(),proveedor.getIdCuentaC(),proveedor.getIdCuentaAC(),cfd.getIdCfd(),
                        referencia,uuid,uuid,cfd.getIdMoneda(), tipoCambio,cfd.getFecha(),cfd.getTotal(), TipoDIOT.NINGUNO, false, TipoPoliza.DIARIO_PROVEEDORES.getId()));
			}

			//Nos aseguramos de no colocar las que esten vacias
			if (movimientosGasto != null && movimientosGasto.size()>0){
				// Expense, purchase, tax and supplier groups are appended in this order, and empty
				// groups are skipped.
				movimientos.addAll(movimientosGasto);
			}
			if (!generalUtils.listIsEmpty(movimientosCompras)) {
				movimientos.addAll(movimientosCompras);
			}
			if (!generalUtils.listIsEmpty(movimientosIVAS)) {
				movimientos.addAll(movimientosIVAS);
			}
			if (!generalUtils.listIsEmpty(movimientosProveedorAcreedor)) {
				movimientos.addAll(movimientosProveedorAcreedor);
			}
			// The movement list is added by reference and serialized after posting.
			objetosAuditoria.add(descripcionPoliza);
			objetosAuditoria.add(observacionPoliza);
			objetosAuditoria.add(movimientos);
			objetosAuditoria.add(cfd.getFecha());
				
			//Guardamos la poliza
			PolizaContableBLImp polizaBL = new PolizaContableBLImp();
			// Single DIARIO posting on the document date; failure returns before the audit.
			ResultadoWS resultadoWS = polizaBL.generaPolizaContable(descripcionPoliza, observacionPoliza,
					movimientos, cfd.getFecha().toLocalDate(),
					getIdTipoPoliza(TipoPolizaClave.DIARIO, session), configuracion, true, session);
			if (resultadoWS.getResultado() == 0) {
				return resultadoWS;
			}
		} else {
			if (isNotaCredito(cfd.getIdTipoComprobante())) {
				// Credit notes go to the manual-capture builder, which writes its own audit; only
				// its failure is returned.
				ResultadoWS resultadoWS = generaPolizaContableNotaCreditoCapturaManualCfd(cfd, proveedor, session);
				if (resultadoWS.getResultado() == 0) {
					return resultadoWS;
				}
			} 
		}
		
		// The audit is written whenever the esquema is an invoice, independently of the
		// comprobante type used above.
		if (isFactura(cfd.getEsquema())) {
			RequestGeneraAuditoriaPoliza requestAudPoliza = new RequestGeneraAuditoriaPoliza();
			requestAudPoliza.setIdCfd(cfd.getIdCfd());
			requestAudPoliza.setIdEmpresa(session.getIdEmpresa());
			requestAudPoliza.setTipoFiltroImportacion(TipoCFD.PROVEEDOR.getTipo());
			requestAudPoliza.setTipoUsuarioValidador(TipoOrigenDocumento.PROVEEDOR.getTipo());				      
			
			String json = "";
            ObjectMapper mapper = new ObjectMapper();
            
            // Ajuste para mostrar una fecha con la configuracion vigente
            mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
            try {
                // Serialization failure is logged only, leaving json as the initial literal.
                json = mapper.writeValueAsString(objetosAuditoria);
            } catch(Exception e){
                logger.error("Error al mappear el cfdiImportacion " + e.getMessage());
            }
			
			// json is still the initial empty literal only when serialization threw; otherwise the
			// serialized objects are attached to the request.
			if(json != "") {
				requestAudPoliza.setObjeto(json);
			}
			
			generaAuditoriaPoliza(requestAudPoliza,session);
		}
	} catch (Exception e) {
		// Any exception, including a missing center record or a null amount, ends as resultado 0
		// with the exception's message.
		resultado.setResultado(0);
		resultado.setMensaje(e.getMessage());
		logger.error("Error al generar la p\u00f3liza del comprobante por concepto (proveedor). CFD:" + cfd.toString() + " - " + e, e);
	}
	
	// Also returns success when the comprobante type is neither invoice nor credit note, in which
	// case nothing is posted.
	return resultado;
  }

	/**
	 * Concept-based invoice builder that splits the expense and supplier lines by SAT
	 * product/service key. It sums a converted amount per ClaveProdServ from the concepts, then
	 * spreads each key found in centros over that key's centers by percentage. Taxes are matched
	 * by catalog id, and purchase lines use net document amounts. When no center map is given or
	 * no concept carries a key, the expense and supplier lines fall back to document-level
	 * amounts.
	 */
	public ResultadoWS generaPolizaContablePorConceptoCCC(CfdProveedorTO cfd, HashMap<String, List<ClaveSATCentroCostoTO>> centros, Boolean isCancelacion,  DBSessionTO session) {
		// Cancellation is handled before any lookup; a null flag unboxes and throws to the caller.
		if(isCancelacion) {
			return cancelacionPolizaComprobante(cfd, session);
		}
		
		// Initial success result, replaced only by an early failed posting or the catch block.
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_POLIZA_PROCESADA));

		ArrayList<Object> objetosAuditoria = new ArrayList<>();
        objetosAuditoria.add(cfd);

		try {
			ProveedorVO proveedor = getProveedor(cfd.getIdProveedor(), session);
			// Loads supplier accounts for the document currency; every expense, supplier and
			// complementary account below comes from this object.
			asignarCuentasContablesProveedor(proveedor, new MonedaTO(cfd.getIdMoneda()));
			objetosAuditoria.add(proveedor);
			
			// The invoice or credit-note branch follows the comprobante type; the audit step later
			// follows the esquema.
			if (isFactura(cfd.getIdTipoComprobante())) {
				ArrayList<MovimientoPolizaTO> movimientos = new ArrayList<>();
	
				// One exchange rate for the whole document, from its date, currency and stated
				// rate.
				BigDecimal tipoCambio = TipoCambioUtil.calculaTipoCambioODefault(cfd.getFecha().toLocalDate(), Moneda.fromInt(cfd.getIdMoneda()), cfd.getTipoCambio());
				/* Construcción de la póliza */
				ResultadoRegistroVO resultadoRegistroVO = getResultadoRegistroVO(cfd.getIdRegistroProveedor(), session);
				String configuracion = getParametroTipoFolio(session);
				String observacionPoliza = generalUtils.listIsEmpty(cfd.getConceptos()) ? ""
						: cfd.getConceptos().get(0).getDescripcion();
				String descripcionPoliza = cfd.getSerieYFolio() + " - " + proveedor.getRazonSocial();
				String referencia = cfd.getSerieYFolio();
				// Empty UUID when there is no registration or no detail.
				String uuid = (resultadoRegistroVO!=null) ? (resultadoRegistroVO.getDetalleRegistroVO()!=null?resultadoRegistroVO.getDetalleRegistroVO().getUuid():"") : "";
				Integer idOrigen = cfd.getIdCfd();
				
				String configTO = confBl.getConfiguracionValor("trasladoIVAsCfdProv", session);
				Boolean desgloseIVAsTras = true; 
				if(configTO != null && configTO.length() > 0) {
					// Exact, case-sensitive match on "true"; any other non-empty value selects the
					// total basis.
					desgloseIVAsTras = configTO.equals("true");
				}
				
	            logger.debug("Póliza Importación Factura. Cfd: "+cfd.getIdCfd()); 
			    HashMap<Integer, MovimientoPolizaTO> mapCompras = new HashMap<Integer, MovimientoPolizaTO>();
				HashMap<Integer, BigDecimal> mapIVAS = new HashMap<Integer, BigDecimal>();
				// Converted base per SAT key; these are the amounts the center split divides.
				HashMap<String, BigDecimal> mapClavesSAT = new HashMap<String, BigDecimal>();
				
				ArrayList<ImpuestoTO> impuestosGravados = getImpuestosTrasladados(session);
				for (CfdConceptoProveedorTO concepto : cfd.getConceptos()) {
					// Concepts without a key or with an empty key add nothing to the key map, but
					// their taxes are still processed below.
					if(concepto.getClaveProdServ() != null && concepto.getClaveProdServ().length() > 0) {
						if(mapClavesSAT.containsKey(concepto.getClaveProdServ())) {
							// With the subtotal basis the concept adds (importe − concept
							// discount) × rate, with the total basis importe × rate. Two concepts
							// with key A, (500 − 50) and 300 at rate 2 under the subtotal basis,
							// sum to 900 + 600 = 1500; the concept discount must be non-null with
							// the subtotal basis.
							BigDecimal monto = desgloseIVAsTras ? concepto.getImporte().subtract(concepto.getDescuento()).multiply(tipoCambio) :  concepto.getImporte().multiply(tipoCambio);
							BigDecimal sumatoria = mapClavesSAT.get(concepto.getClaveProdServ()).add( monto );
							mapClavesSAT.put(concepto.getClaveProdServ(), sumatoria);
						}else {
							BigDecimal monto = desgloseIVAsTras ? concepto.getImporte().subtract(concepto.getDescuento()).multiply(tipoCambio) :  concepto.getImporte().multiply(tipoCambio);
							// The first concept for a key seeds its sum with the same formula.
							mapClavesSAT.put(concepto.getClaveProdServ(), monto);
						}
					}
					
					// Concepts without taxes still count toward their key's amount.
					if (!generalUtils.listIsEmpty(concepto.getImpuestos())) {
						
						 for (CfdImpuestosProveedorTO impuestoConcepto : concepto.getImpuestos()) {
							// Taxes are resolved by catalog id.
							ImpuestoTO impuestoTO = getImpuesto(impuestoConcepto.getIdImpuesto(), session);
	
							if (impuestoTO != null) {
								objetosAuditoria.add(impuestoTO);
								// Purchase lines only for PROVEEDOR or AMBOS suppliers, only for
								// taxes in the transferred list, and once per positive purchase
								// account.
								if(proveedor.getTipoProveedor() == TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo() || proveedor.getTipoProveedor() == TipoProveedorAcreedorAmbos.AMBOS.getTipo()) {
									if(isOnTheList(impuestosGravados, impuestoTO)) {
										if ( impuestoTO.getIdCuentaCompra() != null && impuestoTO.getIdCuentaCompra() > 0 
												&& !mapCompras.containsKey(impuestoTO.getIdCuentaCompra())) {
											// Net document amount: (subtotal − discount) × rate,
											// or (total − discount) × rate with the total basis.
											BigDecimal monto = desgloseIVAsTras ? cfd.getSubtotal().subtract(cfd.getDescuento()).multiply(tipoCambio) :
													cfd.getTotal().subtract(cfd.getDescuento()).multiply(tipoCambio);
			
											MovimientoPolizaTO movimientoCompras = new MovimientoPolizaTO();
											movimientoCompras.getMovimiento().setIdMovimiento(0);
											movimientoCompras.getMovimiento().setIdCuenta(impuestoTO.getIdCuentaCompra());
											movimientoCompras.getMovimiento().setReferencia(referencia);
											movimientoCompras.getMovimiento().setReferencia2(uuid);
											movimientoCompras.getMovimiento().setIdMoneda(cfd.getIdMoneda());
											movimientoCompras.getMovimiento().setTipoCambio(tipoCambio);
											movimientoCompras.getMovimiento().setCargo(monto);
											movimientoCompras.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_PROVEEDORES.getId());
											movimientoCompras.getMovimiento().setIdOrigen(idOrigen);
			
											mapCompras.put(impuestoTO.getIdCuentaCompra(), movimientoCompras);
										}
			                    	}
								}
			
								// Every matched tax with a creditable account adds its converted
								// amount, whatever the supplier type.
								if (impuestoTO.getIdCuentaImpuestoA() != null && impuestoTO.getIdCuentaImpuestoA() > 0) {
									BigDecimal importe = impuestoConcepto.getImporte() != null ? impuestoConcepto.getImporte().multiply(tipoCambio) : BigDecimal.ZERO;
									
									if(mapIVAS.containsKey(impuestoTO.getIdCuentaImpuestoA())) {
										BigDecimal sumatoria = mapIVAS.get(impuestoTO.getIdCuentaImpuestoA()).add(importe);
										mapIVAS.put(impuestoTO.getIdCuentaImpuestoA(), sumatoria);
									}else {
										mapIVAS.put(impuestoTO.getIdCuentaImpuestoA(), importe);
									}
								}
							} else {
								// No se encontro el impuesto.
								if (!TipoImpuestoSAT.IEPS.getDescripcion().equals(impuestoConcepto.getTipoImpuesto())) {
									// Unmatched taxes are skipped, silently for IEPS.
									logger.debug("No se encontró el impuesto: " + impuestoConcepto.toString() +". " + "idEmpresa: " + session.getIdEmpresa());
								}
							}
						}
					}
				}
				
				
				List<MovimientoPolizaTO> movimientosGasto = new ArrayList<MovimientoPolizaTO>();
				
				// Expense lines only for ACREEDOR or AMBOS suppliers with a positive expense
				// account.
				if((proveedor.getTipoProveedor() == TipoProveedorAcreedorAmbos.ACREEDOR.getTipo() || proveedor.getTipoProveedor() == TipoProveedorAcreedorAmbos.AMBOS.getTipo())
                		&& proveedor.getIdCuentaGasto() != null && proveedor.getIdCuentaGasto() > 0) {
                	
                	// The key split needs a non-empty center map and at least one keyed concept;
                	// otherwise the document-level branch below runs.
                	if(centros != null && centros.size() > 0 && mapClavesSAT != null && !mapClavesSAT.isEmpty()) {
                		// Keys without an entry in centros produce no expense line, so their
                		// amounts stay out of the expense side. The lambda can add to
                		// movimientosGasto because that local reference is effectively final.
                		mapClavesSAT.forEach((key, importe) ->{
            				if (centros.containsKey(key)) {
            					for(ClaveSATCentroCostoTO centro : centros.get(key)) {
            						CentroCostoBLImp centroBL = new CentroCostoBLImp();
									// Each center record is loaded to read its unidad; a null
									// record makes the getIdUnidad call below throw.
									CentroCostoTO centroTO = centroBL.getById(centro.getIdCentro(), session);
									// The base is the key's accumulated amount, already converted;
									// the rate is passed as well.
									MovimientoPolizaTO movimientoGasto = getMovimientoGastoAcreedor(proveedor.getTipoProveedor(), proveedor.getIdCuentaGasto(), referencia, uuid, cfd.getIdMoneda(),
                							tipoCambio, importe, TipoPoliza.DIARIO_PROVEEDORES, idOrigen);
            						
            						movimientoGasto.getMovimiento().setIdCentro(centro.getIdCentro());
            						movimientoGasto.getMovimiento().setIdUnidad(centroTO.getIdUnidad());
									movimientoGasto.getMovimiento().setIdProyecto(centro.getIdProyecto());
            						// Scales the charge by the center's percentage: key A at 1500
            						// split 70/30 gives 1050 and 450.
            						movimientoGasto.getMovimiento().setCargo(movimientoGasto.getMovimiento().getCargo().multiply(centro.getPorcentaje().divide(new BigDecimal(100))));
            						movimientosGasto.add(movimientoGasto);
            						
            						// The complementary expense line starts from the same key
            						// amount and is scaled the same way, but it carries no center,
            						// unidad or project tags.
            						movimientoGasto = getMovimientoGastoAcreedorComplementaria(proveedor.getTipoProveedor(), proveedor.getIdCuentaGC(), referencia, uuid, cfd.getIdMoneda(),
                							tipoCambio, importe, TipoPoliza.DIARIO_PROVEEDORES, idOrigen);
            						
            						movimientoGasto.getMovimiento().setCargo(movimientoGasto.getMovimiento().getCargo().multiply(centro.getPorcentaje().divide(new BigDecimal(100))));
            						movimientosGasto.add(movimientoGasto);
            					}
            				}
                		});
                		    			
                	}else {
	                    // Document-level base when no key split applies: (subtotal − discount) ×
	                    // rate, or total × rate with the total basis.
	                    BigDecimal monto = desgloseIVAsTras ? cfd.getSubtotal().subtract(cfd.getDescuento()).multiply(tipoCambio) : cfd.getTotal().multiply(tipoCambio);
	                	                		   
	                	// One expense pair for the whole base, main line first.
	                	movimientosGasto.add(getMovimientoGastoAcreedor(proveedor.getTipoProveedor(), proveedor.getIdCuentaGasto(), referencia, uuid, cfd.getIdMoneda(),
	                			tipoCambio, monto, TipoPoliza.DIARIO_PROVEEDORES, idOrigen));
	
	                	movimientosGasto.add(getMovimientoGastoAcreedorComplementaria(proveedor.getTipoProveedor(), proveedor.getIdCuentaGC(), referencia, uuid, cfd.getIdMoneda(),
	                			tipoCambio, monto, TipoPoliza.DIARIO_PROVEEDORES, idOrigen));
                	}
                }
			
				
				ArrayList<MovimientoPolizaTO> movimientosCompras = new ArrayList<MovimientoPolizaTO>();
				// HashMap order; purchase lines within the group follow no fixed order.
				for (Map.Entry<Integer, MovimientoPolizaTO> elemento : mapCompras.entrySet()) {
				  movimientosCompras.add(elemento.getValue());                  
				}
				
				ArrayList<MovimientoPolizaTO> movimientosIVAS = new ArrayList<MovimientoPolizaTO>();
				for (Map.Entry<Integer, BigDecimal> elemento : mapIVAS.entrySet()) {
					// Only positive tax sums become charges.
					if(elemento.getValue().compareTo(BigDecimal.ZERO) == 1) {
						MovimientoPolizaTO movimientoIVA = new MovimientoPolizaTO();
						movimientoIVA.getMovimiento().setIdMovimiento(0);
						movimientoIVA.getMovimiento().setIdCuenta(elemento.getKey());
						movimientoIVA.getMovimiento().setReferencia(referencia);
						movimientoIVA.getMovimiento().setReferencia2(uuid);
						movimientoIVA.getMovimiento().setIdMoneda(cfd.getIdMoneda());
						movimientoIVA.getMovimiento().setTipoCambio(tipoCambio);
						movimientoIVA.getMovimiento().setCargo(elemento.getValue());
						movimientoIVA.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_PROVEEDORES.getId());
						movimientoIVA.getMovimiento().setIdOrigen(idOrigen);
	
						movimientosIVAS.add(movimientoIVA);
					}
				}
	
				//Cuentas Acreedor - Proveedor
				ArrayList<MovimientoPolizaTO> movimientosProveedorAcreedor = new ArrayList<MovimientoPolizaTO>();
				// Same condition as the expense split, so both sides switch between key-level and
				// document-level amounts together.
				if(centros != null && centros.size() > 0 && mapClavesSAT != null && !mapClavesSAT.isEmpty()) {
					for(String key : mapClavesSAT.keySet()) {
        				// Keys without centers produce no supplier lines. If no key matches, no
        				// supplier line is posted at all.
        				if (centros.containsKey(key)) {
        					for(ClaveSATCentroCostoTO centro : centros.get(key)) {
        						CentroCostoBLImp centroBL = new CentroCostoBLImp();
        						// The center record supplies the unidad for every supplier line of
        						// this center.
        						CentroCostoTO centroTO = centroBL.getById(centro.getIdCentro(), session);
        						
			                	// The main supplier lines for a key start from that key's amount,
			                	// while the complementary supplier lines below start from the
			                	// document total; both are then scaled by the center's percentage.
			                	List<MovimientoPolizaTO> movs = getMovimientosProveedorAcreedor(proveedor.getTipoProveedor(), proveedor.getIdCuenta(), proveedor.getIdCuentaA(), cfd.getIdCfd(), referencia, uuid, uuid, 
																					             	cfd.getIdMoneda(), tipoCambio, cfd.getFecha(), mapClavesSAT.get(key), TipoDIOT.NINGUNO, false,
																					             	TipoPoliza.DIARIO_PROVEEDORES.getId());
			                	movs.addAll(getMovimientosProveedorAcreedorComplementaria(proveedor.getTipoProveedor(), proveedor.getIdCuentaC(), proveedor.getIdCuentaAC(), cfd.getIdCfd(), referencia, uuid, uuid,
	             															 cfd.getIdMoneda(), tipoCambio, cfd.getFecha(), cfd.getTotal(), TipoDIOT.NINGUNO, false, TipoPoliza.DIARIO_PROVEEDORES.getId()));
			                	
			                	// The mapping changes each movement in place and returns the same
			                	// object, so the collected list holds the very movements built
			                	// above.
			                	movimientosProveedorAcreedor.addAll(movs.stream().map(x -> {
									x.getMovimiento().setIdCentro(centro.getIdCentro());
									x.getMovimiento().setIdUnidad(centroTO.getIdUnidad());
									x.getMovimiento().setIdProyecto(centro.getIdProyecto());
									// The credit and the comprobante importe are both scaled: 1500
									// at 70% becomes 1050.
									x.getMovimiento().setAbono(x.getMovimiento().getAbono().multiply(centro.getPorcentaje().divide(new BigDecimal(100))));
									x.getComprobante().setImporte(x.getComprobante().getImporte().multiply(centro.getPorcentaje().divide(new BigDecimal(100))));
									return x;
								}).collect(Collectors.toList()));
        					}
        				}
					}
				}else {
	            // Without a key split, the supplier lines cover the document total once, followed
	            // by their complementary lines.
	            movimientosProveedorAcreedor = getMovimientosProveedorAcreedor(proveedor.getTipoProveedor(), proveedor.getIdCuenta(), proveedor.getIdCuentaA(), cfd.getIdCfd(), referencia, uuid, uuid, 
																				             	cfd.getIdMoneda(), tipoCambio, cfd.getFecha(), cfd.getTotal(), TipoDIOT.NINGUNO, false,
																				             	TipoPoliza.DIARIO_PROVEEDORES.getId());
	            movimientosProveedorAcreedor.addAll(getMovimientosProveedorAcreedorComplementaria(proveedor.getTipoProveedor(), proveedor.getIdCuentaC(), proveedor.getIdCuentaAC(), cfd.getIdCfd(), referencia, uuid, uuid,
						 															 cfd.getIdMoneda(), tipoCambio, cfd.getFecha(), cfd.getTotal(), TipoDIOT.NINGUNO, false, TipoPoliza.DIARIO_PROVEEDORES.getId()));
				}
				
				//Gastos
				if(movimientosGasto != null && movimientosGasto.size() > 0) {
					// Expense, purchase, tax and supplier groups are appended in this order, and
					// empty groups are skipped.
					movimientos.addAll(movimientosGasto);
				}
				
				//Compras
				if(!generalUtils.listIsEmpty(movimientosCompras)) {
					 movimientos.addAll(movimientosCompras);
				}
				
				//IVAs
				if(!generalUtils.listIsEmpty(movimientosIVAS)) {
					movimientos.addAll(movimientosIVAS);
				}
				
				//Proveedor - Acredores
				if(!generalUtils.listIsEmpty(movimientosProveedorAcreedor)) {
					movimientos.addAll(movimientosProveedorAcreedor);
				}
	
				// The description, observation, movements and date close the audit list, after the
				// matched taxes.
				objetosAuditoria.add(descripcionPoliza);
	            objetosAuditoria.add(observacionPoliza);
	            objetosAuditoria.add(movimientos);
	            objetosAuditoria.add(cfd.getFecha());
	
				PolizaContableBLImp polizaBL = new PolizaContableBLImp();
				// Posts one DIARIO entry on the document date; a failure returns before the audit.
				ResultadoWS resultadoWS = polizaBL.generaPolizaContable(descripcionPoliza, observacionPoliza, movimientos,
						cfd.getFecha().toLocalDate(), getIdTipoPoliza(TipoPolizaClave.DIARIO, session),
						configuracion, true, session);
	
				if (resultadoWS.getResultado() == 0) {
					return resultadoWS;
				}
			}else if(isNotaCredito(cfd.getIdTipoComprobante())) {
				// Credit notes use the manual-capture builder, whose audit is written inside it.
				ResultadoWS resultadoWS = generaPolizaContableNotaCreditoCapturaManualCfd(cfd, proveedor, session);
				
				if (resultadoWS.getResultado() == 0) {
					return resultadoWS;
				}
			}
	
			// The audit decision uses the esquema, not the comprobante type that chose the branch.
			Integer esquema = cfd.getEsquema();
	
			if (isFactura(esquema)) {
				RequestGeneraAuditoriaPoliza requestAudPoliza = new RequestGeneraAuditoriaPoliza();
				requestAudPoliza.setIdCfd(cfd.getIdCfd());
				requestAudPoliza.setIdEmpresa(session.getIdEmpresa());
				requestAudPoliza.setTipoFiltroImportacion(TipoCFD.PROVEEDOR.getTipo());
				requestAudPoliza.setTipoUsuarioValidador(TipoOrigenDocumento.PROVEEDOR.getTipo());
	
				String json = "";
	
				ObjectMapper mapper = new ObjectMapper();
				// CFDI date format and java.time support for the audit JSON.
				mapper.setDateFormat(DateUtils.FECHA_XML_CFDI)
						.registerModule(new JavaTimeModule());
	
				try {
					// A serialization error is logged only.
					json = mapper.writeValueAsString(objetosAuditoria);
				} catch (Exception e) {
					logger.error("Error al mappear el cfdiImportacion " + e.getMessage());
				}
	
				// The request carries the JSON only if serialization did not throw, because json
				// otherwise stays the initial literal.
				if (json != "")
					requestAudPoliza.setObjeto(json);
	
				generaAuditoriaPoliza(requestAudPoliza, session);
			}
		} catch (Exception e) {
			// Exceptions, such as a null concept list or a missing center record, end as resultado
			// 0 with their message.
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			logger.error("Error al generar la póliza del comprobante por concepto (proveedor). CFD:"+ cfd.toString() + " - " + e, e);
	
		}
	
		// Success is returned even when the comprobante type is neither invoice nor credit note,
		// with nothing posted.
		return resultado;
	}

	/**
	 * Builds the entry for a supplier invoice from concept taxes, matched by id when one is given
	 * and otherwise by type, name and rate. It adds header and local taxes when needed and uses
	 * the supplier's retention settings for taxes the catalog lacks. Transferred taxes are charged
	 * and retained ones credited. Unlike the concept builders, it chooses invoice or credit note
	 * by esquema and loads the supplier before honouring the cancellation flag. It also stops with
	 * resultado 0 when the company has no DIARIO entry type, and on success copies the posted
	 * entry's value into the returned result.
	 */
	public ResultadoWS generaPolizaContable(CfdProveedorTO cfd, Boolean isCancelacion, DBSessionTO session) {
		// Starts as success; an early failure, a missing entry type or the catch replaces it.
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_POLIZA_PROCESADA));
		// Raw list holding the same audit objects as the other builders, in the same order.
		ArrayList objetosAuditoria = new ArrayList();
		objetosAuditoria.add(cfd);
		try {
			ProveedorVO proveedor = getProveedor(cfd.getIdProveedor(), session);
			// Accounts for the document currency are assigned before anything else, including
			// cancellation.
			asignarCuentasContablesProveedor(proveedor, new MonedaTO(cfd.getIdMoneda().intValue()));
			objetosAuditoria.add(proveedor);
			// Cancellation is checked only after the supplier and its accounts have loaded, so a
			// failing supplier lookup prevents cancellation too.
			if (isCancelacion.booleanValue()) {
				return cancelacionPolizaComprobante(cfd, session);
			}
			// The branch here follows the esquema.
			if (isFactura(cfd.getEsquema())) {
				ArrayList<MovimientoPolizaTO> movimientos = new ArrayList<MovimientoPolizaTO>();

				// One exchange rate for the whole document, from its date, currency and stated
				// rate.
				BigDecimal tipoCambio = TipoCambioUtil.calculaTipoCambioODefault(cfd.getFecha().toLocalDate(), Moneda.fromInt(cfd.getIdMoneda().intValue()), cfd.getTipoCambio());

				ResultadoRegistroVO resultadoRegistroVO = getResultadoRegistroVO(cfd.getIdRegistroProveedor(), session);
				// Folio-type parameter passed to the posting call.
				String configuracion = getParametroTipoFolio(session);

				// The observation is the first concept's description, or empty when there are no
				// concepts.
				String observacionPoliza = this.generalUtils.listIsEmpty(cfd.getConceptos()).booleanValue() ? "" : cfd.getConceptos().get(0).getDescripcion();

				String descripcionPoliza = cfd.getSerieYFolio() + " - " + proveedor.getRazonSocial();
				String referencia = cfd.getSerieYFolio();
				// Empty UUID when the registration or its detail is missing.
				String uuid = resultadoRegistroVO != null ? (resultadoRegistroVO.getDetalleRegistroVO() != null ? resultadoRegistroVO.getDetalleRegistroVO().getUuid() : "") : "";
				Integer idOrigen = cfd.getIdCfd();

				StringBuilder sb = new StringBuilder();
				sb.append("Póliza Importación Factura. Cfd: ").append(cfd.getIdCfd());
				logger.debug(sb.toString());

				String configTO = this.confBl.getConfiguracionValor("trasladoIVAsCfdProv", session);
				Boolean desgloseIVAsTras = true;
				if (configTO != null && configTO.length() > 0) {
					// Lower-cases before comparing, so "TRUE" also selects the subtotal basis
					// here; any other non-empty value selects the total basis.
					desgloseIVAsTras = Boolean.valueOf(configTO.toLowerCase().equals("true"));
				}

				// Purchase lines per purchase account, filled once per account by taxes and
				// accumulated by non-taxable concepts.
				HashMap<Integer, MovimientoPolizaTO> mapCompras = new HashMap();
				// One discount credit per discount account.
				HashMap<Integer, MovimientoPolizaTO> mapDescuentos = new HashMap();
				// Transferred tax sums per creditable account, later posted as charges.
				HashMap<Integer, BigDecimal> mapImpuestosTrasladados = new HashMap();
				// Amounts of taxes missing from the catalog that match a supplier retention
				// setting, keyed by the setting's account and later posted as credits.
				HashMap<Integer, BigDecimal> mapImpuestosConfigurados = new HashMap();
				// Retained tax sums per creditable account, later posted as credits.
				HashMap<Integer, BigDecimal> mapImpuestosRetenidos = new HashMap();

				List<ImpuestoTO> impuestosGravados = getImpuestosTrasladados(session);
				// The supplier's own retention settings, consulted only for header taxes the
				// catalog cannot match.
				List<ConfigImpuestoProveedorVO> impuestosConfigurados = getConfiguracionesImpuestosRetenidosProveedor(cfd.getIdProveedor(), session);

				HashMap<String, ObjetoImpuestoTO> mapObjImp = new HashMap<String, ObjetoImpuestoTO>();
				ObjetoImpuestoBLImp objImpBL = new ObjetoImpuestoBLImp();
				// The object-code catalog, needed for concepts that are not subject to tax.
				List<ObjetoImpuestoTO> obImpList = objImpBL.getByEntity(new ObjetoImpuestoTO(), session);
				for (ObjetoImpuestoTO obj : obImpList) {
					// Indexed by code; a later duplicate code replaces the earlier entry, and a
					// missing code yields null in the lookup below.
					mapObjImp.put(obj.getObjetoImpuesto(), obj);
				}
				// Without concepts, only header taxes can feed the maps.
				if (!this.generalUtils.listIsEmpty(cfd.getConceptos())) {
					for (CfdConceptoProveedorTO concepto : cfd.getConceptos()) {
						// Taxes are processed for every concept of an ACREEDOR (or other
						// non-PROVEEDOR, non-AMBOS) supplier, and for PROVEEDOR or AMBOS concepts
						// that have no object code or are SI_OBJETO_DE_IMPUESTO. Other PROVEEDOR
						// and AMBOS concepts take the object-code purchase branch further down.
						if (((proveedor.getTipoProveedor().intValue() != TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo())
								&& (proveedor.getTipoProveedor().intValue() != TipoProveedorAcreedorAmbos.AMBOS.getTipo()))
								|| ((concepto.getObjetoImpuesto() == null)
										|| (concepto.getObjetoImpuesto().equals(ObjetoDeImpuesto.SI_OBJETO_DE_IMPUESTO)))) {
							// Concepts without taxes add nothing in this branch.
							if (!this.generalUtils.listIsEmpty(concepto.getImpuestos())) {
								for (CfdImpuestosProveedorTO impuestoConcepto : concepto.getImpuestos()) {
									BigDecimal tasa = BigDecimal.ZERO;
									ImpuestoTO impuesto = null;
									// A positive catalog id is looked up directly and its rate
									// read from the catalog. Otherwise the rate text is parsed by
									// getTasa and the tax is searched by type number, name and
									// that rate. If the id lookup returns null, reading its rate
									// throws and the catch reports failure.
									if ((impuestoConcepto.getIdImpuesto() != null) && (impuestoConcepto.getIdImpuesto().intValue() > 0)) {
										impuesto = getImpuestoByID(impuestoConcepto.getIdImpuesto(), session);
										tasa = impuesto.getTasa();
									} else {
										tasa = getTasa(impuestoConcepto.getTasa());
										impuesto = getImpuesto(Integer.valueOf(impuestoConcepto.getTipoImpuesto().getTipo()),
												impuestoConcepto.getImpuesto(), tasa, "", session);
									}
									if (impuesto != null) {
										// Every matched tax is added to the audit list each time
										// it is met.
										objetosAuditoria.add(impuesto);

										// Purchase and discount lines only for PROVEEDOR or AMBOS
										// suppliers and only for taxes in the company's
										// transferred list.
										if (((proveedor.getTipoProveedor().intValue() == TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo())
												|| (proveedor.getTipoProveedor().intValue() == TipoProveedorAcreedorAmbos.AMBOS.getTipo()))
												&& (isOnTheList(impuestosGravados, impuesto))) {
											// One purchase line per positive purchase account, for
											// the whole document.
											if ((impuesto.getIdCuentaCompra() != null)
													&& (impuesto.getIdCuentaCompra().intValue() > 0)
													&& (!mapCompras.containsKey(impuesto.getIdCuentaCompra()))) {
												BigDecimal monto;
												// The purchase amount leaves the discount in:
												// subtotal × rate (1000 × 20 = 20000) with the
												// subtotal basis, total × rate otherwise; the
												// discount is credited separately below.
												if (desgloseIVAsTras.booleanValue()) {
													monto = cfd.getSubtotal().multiply(tipoCambio);
												} else {
													monto = cfd.getTotal().multiply(tipoCambio);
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
											// When the document discount is positive, it is
											// credited once per discount account, converted by the
											// rate.
											if ((cfd.getDescuento().compareTo(BigDecimal.ZERO) > 0)
													&& (impuesto.getIdCuentaDescuentoC() != null)
													&& (impuesto.getIdCuentaDescuentoC().intValue() > 0)
													&& (!mapDescuentos.containsKey(impuesto.getIdCuentaDescuentoC()))) {
												MovimientoPolizaTO movimientoDescuento = new MovimientoPolizaTO();
												movimientoDescuento.getMovimiento().setIdMovimiento(0);
												movimientoDescuento.getMovimiento().setIdCuenta(impuesto.getIdCuentaDescuentoC());
												movimientoDescuento.getMovimiento().setReferencia(referencia);
												movimientoDescuento.getMovimiento().setReferencia2(uuid);
												movimientoDescuento.getMovimiento().setIdMoneda(cfd.getIdMoneda());
												movimientoDescuento.getMovimiento().setTipoCambio(tipoCambio);
												movimientoDescuento.getMovimiento().setAbono(cfd.getDescuento().multiply(tipoCambio));
												movimientoDescuento.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_PROVEEDORES.getId());
												movimientoDescuento.getMovimiento().setIdOrigen(idOrigen);
												mapDescuentos.put(impuesto.getIdCuentaDescuentoC(), movimientoDescuento);
											}
										}
										// A null tax amount counts as zero.
										if ((impuesto.getIdCuentaImpuestoA() != null) && (impuesto.getIdCuentaImpuestoA().intValue() > 0)) {
											BigDecimal importe = impuestoConcepto.getImporte() != null ? impuestoConcepto.getImporte().multiply(tipoCambio) : BigDecimal.ZERO;
											// Only TRASLADO and RETENCION types are posted; a
											// creditable account on any other tax type is ignored.
											if (impuesto.getIdTipoImpuesto().intValue() == TipoImpuesto.TRASLADO.getTipo()) {
												if (mapImpuestosTrasladados.containsKey(impuesto.getIdCuentaImpuestoA())) {
													BigDecimal sumatoria = mapImpuestosTrasladados.get(impuesto.getIdCuentaImpuestoA()).add(importe);
													mapImpuestosTrasladados.put(impuesto.getIdCuentaImpuestoA(), sumatoria);
												} else {
													mapImpuestosTrasladados.put(impuesto.getIdCuentaImpuestoA(), importe);
												}
											} else if (impuesto.getIdTipoImpuesto().intValue() == TipoImpuesto.RETENCION.getTipo()) {
												// Retentions are summed per account in their own map
												// so they can be posted as credits.
												if (mapImpuestosRetenidos.containsKey(impuesto.getIdCuentaImpuestoA())) {
													BigDecimal sumatoria = mapImpuestosRetenidos.get(impuesto.getIdCuentaImpuestoA()).add(importe);
													mapImpuestosRetenidos.put(impuesto.getIdCuentaImpuestoA(), sumatoria);
												} else {
													mapImpuestosRetenidos.put(impuesto.getIdCuentaImpuestoA(), importe);
												}
											}
										}
									}
								}
							}
						} else {
							// Non-taxable concept of a PROVEEDOR or AMBOS supplier: its converted
							// amount is added to the purchase account of its object code. A code
							// absent from the catalog gives null here, and the next line then
							// throws.
							ObjetoImpuestoTO objImp = mapObjImp.get(concepto.getObjetoImpuesto().getClave());
							if ((objImp.getIdCuentaCompra() != null) && (objImp.getIdCuentaCompra().intValue() > 0)) {
								BigDecimal importe = concepto.getImporte().multiply(tipoCambio);
								// Concepts sharing an account accumulate: 100 and 50 at rate 20
								// give a charge of 3000.
								if (mapCompras.containsKey(objImp.getIdCuentaCompra())) {
									BigDecimal sumatoria = mapCompras.get(objImp.getIdCuentaCompra()).getMovimiento().getCargo().add(importe);
									mapCompras.get(objImp.getIdCuentaCompra()).getMovimiento().setCargo(sumatoria);
								} else {
									MovimientoPolizaTO movimientoCompras = new MovimientoPolizaTO();
									movimientoCompras.getMovimiento().setIdMovimiento(0);
									movimientoCompras.getMovimiento().setIdCuenta(objImp.getIdCuentaCompra());
									movimientoCompras.getMovimiento().setReferencia(referencia);
									movimientoCompras.getMovimiento().setReferencia2(uuid);
									movimientoCompras.getMovimiento().setIdMoneda(cfd.getIdMoneda());
									movimientoCompras.getMovimiento().setTipoCambio(tipoCambio);
									movimientoCompras.getMovimiento().setCargo(importe);
									movimientoCompras.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_PROVEEDORES.getId());
									movimientoCompras.getMovimiento().setIdOrigen(idOrigen);
									mapCompras.put(objImp.getIdCuentaCompra(), movimientoCompras);
								}
							}
						}
					}
				}
				// Catalog of local taxes; a null answer is replaced by an empty list, so the
				// following stream always has a source.
				List<ImpuestoTO> listImpuestosLocales = new ImpuestoBLImp().getImpuestosLocalesBySearch(new ImpuestoTO(), session);

				if (listImpuestosLocales == null) {
					listImpuestosLocales = new ArrayList();
				}
				// Indexes the catalog entries whose name is LOCAL, in any case, by description.
				// Two such entries with the same description make Collectors.toMap throw
				// IllegalStateException, which ends as resultado 0.
				Map<String, ImpuestoTO> mapImpuestosLocales = (Map) listImpuestosLocales.stream()
						.filter(impuestoTO -> impuestoTO.getImpuesto().equalsIgnoreCase("LOCAL"))
						.collect(Collectors.toMap(ImpuestoTO::getDescripcion, Function.identity()));

				// Header taxes whose type name equals the description of a local tax.
				List<CfdProveedorImpuestoTO> impuestosLocales = new ArrayList();
				if ((cfd.getImpuestos() != null) && (cfd.getImpuestos().size() > 0)) {
					impuestosLocales = (List) cfd.getImpuestos().stream().filter(i -> mapImpuestosLocales.containsKey(i.getTipoImpuesto())).collect(Collectors.toList());
				}
				// Header taxes are read when the concepts produced no transferred or retained sums
				// and the header lists taxes, or whenever local taxes are present.
				if (((mapImpuestosTrasladados.size() == 0) && (mapImpuestosRetenidos.size() == 0) && (!this.generalUtils.listIsEmpty(cfd.getImpuestos())))
						|| (!this.generalUtils.listIsEmpty(impuestosLocales))) {
					List<CfdProveedorImpuestoTO> impuestos = new ArrayList();
					// Takes the whole header list when the concepts gave no tax sums or when there
					// are no local taxes, and otherwise only the local ones. Example: the concepts
					// supplied IVA and the header holds IVA plus a local tax, so only the local
					// tax is read here and IVA is not counted twice.
					if (((mapImpuestosTrasladados.size() <= 0) && (mapImpuestosRetenidos.size() <= 0))
							|| (this.generalUtils.listIsEmpty(impuestosLocales))) {
						impuestos = cfd.getImpuestos();
					} else {
						impuestos = impuestosLocales;
					}
					for (CfdProveedorImpuestoTO impuestoCfd : impuestos) {
						// Header rates are given as text and parsed by getTasa.
						BigDecimal tasa = getTasa(impuestoCfd.getTasa());
						// Searches the catalog by type id, type name and rate; when that fails, a
						// local tax with the same description stands in.
						ImpuestoTO impuesto = getImpuesto(impuestoCfd.getIdTipoImpuesto(), impuestoCfd.getTipoImpuesto(), tasa, "",
								session);
						if ((impuesto == null) && (mapImpuestosLocales.containsKey(impuestoCfd.getTipoImpuesto()))) {
							impuesto = mapImpuestosLocales.get(impuestoCfd.getTipoImpuesto());
						}
						if (impuesto != null) {
							objetosAuditoria.add(impuesto);

							// Same purchase and discount rules as for concept taxes, sharing the
							// same maps, so an account already filled by concepts is not posted
							// again.
							if (((proveedor.getTipoProveedor().intValue() == TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo())
									|| (proveedor.getTipoProveedor().intValue() == TipoProveedorAcreedorAmbos.AMBOS.getTipo()))
									&& (isOnTheList(impuestosGravados, impuesto))) {
								if ((impuesto.getIdCuentaCompra() != null)
										&& (impuesto.getIdCuentaCompra().intValue() > 0)
										&& (!mapCompras.containsKey(impuesto.getIdCuentaCompra()))) {
									BigDecimal monto;
									if (desgloseIVAsTras.booleanValue()) {
										monto = cfd.getSubtotal().multiply(tipoCambio);
									} else {
										monto = cfd.getTotal().multiply(tipoCambio);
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
								if ((cfd.getDescuento().compareTo(BigDecimal.ZERO) > 0)
										&& (impuesto.getIdCuentaDescuentoC() != null) && (impuesto.getIdCuentaDescuentoC().intValue() > 0)
										&& (!mapDescuentos.containsKey(impuesto.getIdCuentaDescuentoC()))) {
									MovimientoPolizaTO movimientoDescuento = new MovimientoPolizaTO();
									movimientoDescuento.getMovimiento().setIdMovimiento(0);
									movimientoDescuento.getMovimiento().setIdCuenta(impuesto.getIdCuentaDescuentoC());
									movimientoDescuento.getMovimiento().setReferencia(referencia);
									movimientoDescuento.getMovimiento().setReferencia2(uuid);
									movimientoDescuento.getMovimiento().setIdMoneda(cfd.getIdMoneda());
									movimientoDescuento.getMovimiento().setTipoCambio(tipoCambio);
									movimientoDescuento.getMovimiento().setAbono(cfd.getDescuento().multiply(tipoCambio));
									movimientoDescuento.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_PROVEEDORES.getId());
									movimientoDescuento.getMovimiento().setIdOrigen(idOrigen);
									mapDescuentos.put(impuesto.getIdCuentaDescuentoC(), movimientoDescuento);
								}
							}
							if ((impuesto.getIdCuentaImpuestoA() != null) && (impuesto.getIdCuentaImpuestoA().intValue() > 0)) {
								// A null header amount counts as zero; the sums share the
								// transferred and retained maps with the concept taxes.
								BigDecimal importe = impuestoCfd.getImporte() != null ? impuestoCfd.getImporte().multiply(tipoCambio) : BigDecimal.ZERO;
								if (impuesto.getIdTipoImpuesto().intValue() == TipoImpuesto.TRASLADO.getTipo()) {
									if (mapImpuestosTrasladados.containsKey(impuesto.getIdCuentaImpuestoA())) {
										BigDecimal sumatoria = mapImpuestosTrasladados.get(impuesto.getIdCuentaImpuestoA()).add(importe);
										mapImpuestosTrasladados.put(impuesto.getIdCuentaImpuestoA(), sumatoria);
									} else {
										mapImpuestosTrasladados.put(impuesto.getIdCuentaImpuestoA(), importe);
									}
								} else if (impuesto.getIdTipoImpuesto().intValue() == TipoImpuesto.RETENCION.getTipo()) {
									if (mapImpuestosRetenidos.containsKey(impuesto.getIdCuentaImpuestoA())) {
										BigDecimal sumatoria = mapImpuestosRetenidos.get(impuesto.getIdCuentaImpuestoA()).add(importe);
										mapImpuestosRetenidos.put(impuesto.getIdCuentaImpuestoA(), sumatoria);
									} else {
										mapImpuestosRetenidos.put(impuesto.getIdCuentaImpuestoA(), importe);
									}
								}
							}
						} else {
							// Taxes the catalog cannot match are looked up in the supplier's
							// retention settings by short name. The first setting whose rate
							// validates against the amount is used and the break ends the search;
							// a setting that fails validation lets the next one with the same name
							// be tried.
							for (ConfigImpuestoProveedorVO config : impuestosConfigurados) {
								if (config.getNombreCortoImpuesto().equals(impuestoCfd.getTipoImpuesto())) {
									BigDecimal tasaImpuestoConfigurado = config.getTasa();
									try {
										// Turns the configured percentage into a fraction: 10
										// becomes 0.10, and 1.25 becomes 0.0125.
										tasaImpuestoConfigurado = config.getTasa().divide(new BigDecimal("100"));
									} catch (ArithmeticException ae) {
										tasaImpuestoConfigurado = new BigDecimal(config.getTasa().doubleValue() / 100.0D);
									}
									// validarMontoVsTasa receives the unconverted header amount
									// (zero when null), the unconverted subtotal and that
									// fraction; only the outcome decides whether the setting
									// applies.
									if (validarMontoVsTasa(impuestoCfd.getImporte() != null ? impuestoCfd.getImporte() : BigDecimal.ZERO,
											cfd.getSubtotal(), tasaImpuestoConfigurado)) {
										// The converted amount is what gets posted: 120 at rate 20
										// becomes 2400.
										BigDecimal importe = impuestoCfd.getImporte() != null
												? impuestoCfd.getImporte().multiply(tipoCambio)
												: BigDecimal.ZERO;
										// A validated setting without a positive account posts
										// nothing, and the break still stops the search.
										if ((config.getIdCuentaContableA() != null) && (config.getIdCuentaContableA().intValue() > 0)) {
											if (mapImpuestosConfigurados.containsKey(config.getIdCuentaContableA())) {
												BigDecimal sumatoria = mapImpuestosConfigurados.get(config.getIdCuentaContableA()).add(importe);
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
				// The expense pair is requested for any supplier type with base subtotal minus
				// discount (1000 − 100 = 900); the rate is passed separately to the helper.
				List<MovimientoPolizaTO> movimientoGasto = new ArrayList();
				movimientoGasto.add(getMovimientoGastoAcreedor(
						Integer.valueOf(proveedor.getTipoProveedor().intValue()), proveedor.getIdCuentaGasto(),
						referencia, uuid, cfd.getIdMoneda(), tipoCambio,
						cfd.getSubtotal().subtract(cfd.getDescuento()), TipoPoliza.DIARIO_PROVEEDORES, idOrigen));
				movimientoGasto.add(getMovimientoGastoAcreedorComplementaria(
						Integer.valueOf(proveedor.getTipoProveedor().intValue()), proveedor.getIdCuentaGC(),
						referencia, uuid, cfd.getIdMoneda(), tipoCambio,
						cfd.getSubtotal().subtract(cfd.getDescuento()), TipoPoliza.DIARIO_PROVEEDORES, idOrigen));

				ArrayList<MovimientoPolizaTO> movimientosCompras = new ArrayList();
				// HashMap order; purchase lines within the group follow no fixed order.
				for (Map.Entry<Integer, MovimientoPolizaTO> elemento : mapCompras.entrySet()) {
					movimientosCompras.add(elemento.getValue());
				}
				ArrayList<MovimientoPolizaTO> movimientosDescuentos = new ArrayList();
				for (Map.Entry<Integer, MovimientoPolizaTO> elemento : mapDescuentos.entrySet()) {
					movimientosDescuentos.add(elemento.getValue());
				}
				ArrayList<MovimientoPolizaTO> movimientosImpuestosTrasladados = new ArrayList();
				for (Map.Entry<Integer, BigDecimal> elemento : mapImpuestosTrasladados.entrySet()) {
					// Only positive transferred sums become charge lines.
					if (elemento.getValue().compareTo(BigDecimal.ZERO) == 1) {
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
				ArrayList<MovimientoPolizaTO> movimientosImpuestosRetenidos = new ArrayList();
				// Retained sums become credit lines, again only when positive.
				for (Map.Entry<Integer, BigDecimal> elemento : mapImpuestosRetenidos.entrySet()) {
					if (elemento.getValue().compareTo(BigDecimal.ZERO) == 1) {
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
				// Supplier-configured retentions join the same credit list after the catalog
				// retentions.
				for (Map.Entry<Integer, BigDecimal> elemento : mapImpuestosConfigurados.entrySet()) {
					if (elemento.getValue().compareTo(BigDecimal.ZERO) == 1) {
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
				// Supplier lines for the document total, with flag false and DIOT type NINGUNO,
				// followed by the complementary lines.
				ArrayList<MovimientoPolizaTO> movimientosProveedorAcreedor = getMovimientosProveedorAcreedor(proveedor.getTipoProveedor(),
						proveedor.getIdCuenta(), proveedor.getIdCuentaA(), cfd.getIdCfd(), referencia, uuid, uuid,
						cfd.getIdMoneda(), tipoCambio, cfd.getFecha(), cfd.getTotal(), TipoDIOT.NINGUNO, Boolean.valueOf(false),
						Integer.valueOf(TipoPoliza.DIARIO_PROVEEDORES.getId()));

				movimientosProveedorAcreedor.addAll(getMovimientosProveedorAcreedorComplementaria(proveedor.getTipoProveedor(),
						proveedor.getIdCuentaC(), proveedor.getIdCuentaAC(), cfd.getIdCfd(), referencia, uuid, uuid,
						cfd.getIdMoneda(), tipoCambio, cfd.getFecha(), cfd.getTotal(), TipoDIOT.NINGUNO, Boolean.valueOf(false),
						Integer.valueOf(TipoPoliza.DIARIO_PROVEEDORES.getId())));

				// Expense, purchase, discount, transferred, retained and supplier groups are
				// appended in this order, and empty groups are skipped.
				if ((movimientoGasto != null) && (movimientoGasto.size() > 0)) {
					movimientos.addAll(movimientoGasto);
				}
				if (!this.generalUtils.listIsEmpty(movimientosCompras)) {
					movimientos.addAll(movimientosCompras);
				}
				if (!this.generalUtils.listIsEmpty(movimientosDescuentos)) {
					movimientos.addAll(movimientosDescuentos);
				}
				if (!this.generalUtils.listIsEmpty(movimientosImpuestosTrasladados)) {
					movimientos.addAll(movimientosImpuestosTrasladados);
				}
				if (!this.generalUtils.listIsEmpty(movimientosImpuestosRetenidos)) {
					movimientos.addAll(movimientosImpuestosRetenidos);
				}
				if (!this.generalUtils.listIsEmpty(movimientosProveedorAcreedor)) {
					movimientos.addAll(movimientosProveedorAcreedor);
				}
				// Resolved before posting; without a DIARIO type, the call returns resultado 0
				// with a message naming the type's key, its name and the company, and nothing is
				// posted or audited.
				Integer idTipoPoliza = getIdTipoPoliza(TipoPolizaClave.DIARIO, session);
				if (idTipoPoliza == null) {
					resultado.setResultado(0);
					resultado.setMensaje("No se econtró el tipo de póliza " + TipoPolizaClave.DIARIO.getClave() + "-"
							+ TipoPolizaClave.DIARIO.getNombre() + " para la empresa " + session.getIdEmpresa());
					return resultado;
				}
				// The entry's description, observation, movements and date are appended after the
				// matched taxes in the audit list.
				objetosAuditoria.add(descripcionPoliza);
				objetosAuditoria.add(observacionPoliza);
				objetosAuditoria.add(movimientos);
				objetosAuditoria.add(cfd.getFecha());

				PolizaContableBLImp polizaBL = new PolizaContableBLImp();
				// One DIARIO posting on the document date, using the type id checked above.
				ResultadoWS resultadoWS = polizaBL.generaPolizaContable(descripcionPoliza, observacionPoliza,
						movimientos, cfd.getFecha().toLocalDate(), idTipoPoliza, configuracion, Boolean.valueOf(true), session);
				if (resultadoWS.getResultado() == 0) {
					return resultadoWS;
				}
				// The posting's value is copied into the returned result so the caller receives it
				// on success.
				resultado.setValor(resultadoWS.getValor());
			} else if (isNotaCredito(cfd.getEsquema())) {
				// Credit notes by esquema go to the normal-capture builder, which posts and writes
				// its own audit; its value is copied on success.
				ResultadoWS resultadoWS = generaPolizaContableNotaCreditoCapturaNormalCfd(cfd, proveedor, session);
				if (resultadoWS.getResultado() == 0) {
					return resultadoWS;
				}
				resultado.setValor(resultadoWS.getValor());
			}

			// Audit only for invoices by esquema, after a successful posting.
			if (isFactura(cfd.getEsquema())) {
				RequestGeneraAuditoriaPoliza requestAudPoliza = new RequestGeneraAuditoriaPoliza();
				requestAudPoliza.setIdCfd(cfd.getIdCfd());
				requestAudPoliza.setIdEmpresa(session.getIdEmpresa());
				requestAudPoliza.setTipoFiltroImportacion(TipoCFD.PROVEEDOR.getTipo());
				requestAudPoliza.setTipoUsuarioValidador(TipoOrigenDocumento.PROVEEDOR.getTipo());
				String json = "";
				ObjectMapper mapper = new ObjectMapper();
				// CFDI date format and java.time support for the audit JSON.
				mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
				try {
					json = mapper.writeValueAsString(objetosAuditoria);
				} catch (Exception e) {
					logger.error("Error al mappear el cfdiImportacion " + e.getMessage());
				}
				// The JSON is attached only when serialization did not throw, since json otherwise
				// stays the initial literal.
				if (json != "") {
					requestAudPoliza.setObjeto(json);
				}
				generaAuditoriaPoliza(requestAudPoliza, session);
			}
		} catch (Exception e) {
			// Any exception, including a duplicate local tax description or a missing object code,
			// ends as resultado 0.
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			logger.error("Error al generar la póliza del comprobante (proveedor). CFD: " + cfd.toString() + " - " + e, e);
		}
		return resultado;
	}    

    /**
     * Invoice builder that matches every tax by the type number and type name of its TipoImpuesto
     * plus the parsed rate, and can split the expense and supplier lines over the supplier's cost
     * centers. Header taxes, together with the local ones, are read only when no concept tax
     * reached a transferred or retained account. Supplier retention settings cover header taxes
     * that the catalog does not know. It stops with resultado 0 when the company lacks a DIARIO
     * entry type.
     */
    public ResultadoWS generaPolizaContablePCC(CfdProveedorTO cfd, List<ProveedorCentroCostoTO> centros, Boolean isCancelacion, DBSessionTO session) {
        // Initial success result, replaced by early failures or the catch.
        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_POLIZA_PROCESADA));

        // Objetos de auditoria
        ArrayList<Object> objetosAuditoria = new ArrayList<>();
        objetosAuditoria.add(cfd);

        try {
            ProveedorVO proveedor = getProveedor(cfd.getIdProveedor(), session);
            // Supplier accounts for the document currency are loaded before the cancellation
            // check, so a failing lookup also prevents cancellation.
            asignarCuentasContablesProveedor(proveedor, new MonedaTO(cfd.getIdMoneda()));

            objetosAuditoria.add(proveedor);

            //Cancelacion, ignora todas las demas validaciones
            if (isCancelacion) {
                // Cancellation ignores the document contents and goes straight to the entry
                // lookup.
                return cancelacionPolizaComprobante(cfd, session);
            }

            // The branch here follows the esquema.
            if (isFactura(cfd.getEsquema())) {
                ArrayList<MovimientoPolizaTO> movimientos = new ArrayList<MovimientoPolizaTO>();
                // Single exchange rate for every converted amount below.
                BigDecimal tipoCambio = TipoCambioUtil.calculaTipoCambioODefault(cfd.getFecha().toLocalDate(), Moneda.fromInt(cfd.getIdMoneda()), cfd.getTipoCambio()); 
                ResultadoRegistroVO resultadoRegistroVO = getResultadoRegistroVO(cfd.getIdRegistroProveedor(), session);
                String configuracion = getParametroTipoFolio(session);
                String observacionPoliza = generalUtils.listIsEmpty(cfd.getConceptos()) ? "" : cfd.getConceptos().get(0).getDescripcion();
                String descripcionPoliza = cfd.getSerieYFolio() + " - " + proveedor.getRazonSocial();
                String referencia = cfd.getSerieYFolio();
                // Empty UUID when the registration or its detail is missing.
                String uuid = resultadoRegistroVO != null ? (resultadoRegistroVO.getDetalleRegistroVO() != null ? resultadoRegistroVO.getDetalleRegistroVO().getUuid() : "") : "";
                Integer idOrigen = cfd.getIdCfd();
                StringBuilder sb = new StringBuilder();
                sb.append("Póliza Importación Factura. Cfd: ").append(cfd.getIdCfd());

                //<editor-fold defaultstate="collapsed" desc="MOVIMIENTOS DE COMPRAS; Movimiento de gasto, cuentas de impuesto">
                logger.debug(sb.toString());

                String configTO = confBl.getConfiguracionValor("trasladoIVAsCfdProv", session);
                Boolean desgloseIVAsTras = true;
                // Lower-cased comparison, so "TRUE" keeps the subtotal basis.
                if(configTO != null && configTO.length() > 0)
                    desgloseIVAsTras = configTO.toLowerCase().equals("true") ? true : false;

                // One purchase line per purchase account.
                HashMap<Integer, MovimientoPolizaTO> mapCompras = new HashMap<Integer, MovimientoPolizaTO>();
                HashMap<Integer,BigDecimal> mapImpuestosTrasladados = new HashMap<Integer, BigDecimal>();
                // Sums for taxes known only through supplier retention settings, keyed by the
                // setting's account.
                HashMap<Integer,BigDecimal> mapImpuestosConfigurados = new HashMap<Integer, BigDecimal>();
                HashMap<Integer,BigDecimal> mapImpuestosRetenidos = new HashMap<Integer, BigDecimal>();

                //Impuestos gravados de la empresa
                List<ImpuestoTO> impuestosGravados = getImpuestosTrasladados(session);

                //Impuestos configurados a nivel proveedor
                List<ConfigImpuestoProveedorVO> impuestosConfigurados = getConfiguracionesImpuestosRetenidosProveedor(cfd.getIdProveedor(), session);

                // Movimientos por los conceptos
                if(!generalUtils.listIsEmpty(cfd.getConceptos())){ 
                    // Concept taxes feed the maps first; header taxes are considered only if they
                    // leave both tax maps empty.
                    for(CfdConceptoProveedorTO concepto : cfd.getConceptos()){
                        // Movimientos por los impuestos del concepto

                        if (!generalUtils.listIsEmpty(concepto.getImpuestos())) { 
                            for (CfdImpuestosProveedorTO impuestoConcepto : concepto.getImpuestos()) {
                                BigDecimal tasa = getTasa(impuestoConcepto.getTasa());
                                // The concept tax's catalog id is not used here; its type number,
                                // type name and rate decide the match.
                                ImpuestoTO impuesto = getImpuesto(impuestoConcepto.getTipoImpuesto().getTipo(), impuestoConcepto.getTipoImpuesto().getString(), tasa, "", session);

                                if(impuesto != null) {
                                    // Every matched tax is added to the audit list each time it is
                                    // met.
                                    objetosAuditoria.add(impuesto);

                                    //<editor-fold defaultstate="collapsed" desc="Compras">
                                    // Movimientos por impuesto configurado en el catálogo de impuestos (están en gravado = true) y agregar al monto de compras (agrupado por cuenta de compra)
                                    if((proveedor.getTipoProveedor() == TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo() || proveedor.getTipoProveedor() == TipoProveedorAcreedorAmbos.AMBOS.getTipo()) && isOnTheList(impuestosGravados, impuesto)
                                            && impuesto.getIdCuentaCompra() != null && impuesto.getIdCuentaCompra() > 0 && !mapCompras.containsKey(impuesto.getIdCuentaCompra())) {

                                        BigDecimal monto;

                                        // Si es desgloseIVAsTras entonces se toma en cuenta el subtotal para compras, sino el total
                                        if (desgloseIVAsTras) {
                                            // Net purchase amount: subtotal 1000, discount 100,
                                            // rate 1 gives 900; with the total basis it is (total
                                            // − discount) × rate.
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

                                        // Later taxes pointing to the same purchase account are
                                        // excluded by the containsKey test in the condition.
                                        mapCompras.put(impuesto.getIdCuentaCompra(), movimientoCompras);
                                    }
                                    //</editor-fold>

                                    //<editor-fold defaultstate="collapsed" desc="Impuestos por acreditar y retenciones">
                                    if(impuesto.getIdCuentaImpuestoA()!=null && impuesto.getIdCuentaImpuestoA()>0){
                                        // A null amount counts as zero.
                                        BigDecimal importe = impuestoConcepto.getImporte() != null ? impuestoConcepto.getImporte().multiply(tipoCambio) : BigDecimal.ZERO;

                                        // An Integer compared with an int unboxes; only TRASLADO
                                        // and RETENCION are posted, other tax types are ignored.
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
                        // Runs over the header taxes, which now include the local taxes just
                        // appended to the list returned by cfd.getImpuestos(); this whole block
                        // runs only when the concept taxes produced no transferred or retained
                        // sums and the header lists taxes.
                        BigDecimal tasa = getTasa(impuestoCfd.getTasa());
                        // Matched by type id, type name and the rate parsed from text.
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
                                    // Same net purchase amount as for concept taxes.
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
                                // A null amount counts as zero; it joins the same transferred or
                                // retained sums.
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

                                    try {
                                        // Turns the configured percentage into a fraction, e.g. 4
                                        // becomes 0.04.
                                        tasaImpuestoConfigurado = config.getTasa().divide(new BigDecimal("100"));
                                    } catch (ArithmeticException ae) {
                                        tasaImpuestoConfigurado = new BigDecimal(config.getTasa().doubleValue()/100);
                                    }

                                    // The first setting with this short name whose rate validates
                                    // against the unconverted amount and subtotal is used; the
                                    // break ends the search even when the setting has no account.
                                    if(validarMontoVsTasa(impuestoCfd.getImporte() != null ? impuestoCfd.getImporte() : BigDecimal.ZERO, cfd.getSubtotal(), tasaImpuestoConfigurado)) {

                                        //<editor-fold defaultstate="collapsed" desc="Impuestos por acreditar y retenciones">
                                        // Se usa la cuenta contable configurada en la retención del proveedor (CuentaContableA), sin importar el tipo de impuesto
                                        BigDecimal importe = impuestoCfd.getImporte() != null ? impuestoCfd.getImporte().multiply(tipoCambio) : BigDecimal.ZERO;

                                        // The converted amount goes to the setting's own account,
                                        // whatever the tax type.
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
                    // The expense pair needs a positive expense account on top of the ACREEDOR or
                    // AMBOS type.
                    if(proveedor.getIdCuentaGasto() != null && proveedor.getIdCuentaGasto()> 0) {

                        // A non-empty center list gives one expense pair per center, each scaled
                        // by its percentage.
                        if(centros != null && centros.size() > 0) {
                            // Agregar los conceptos por cada centro, complementaria y en misma cuenta, con el porcentaje del centro aplicado
                            for(ProveedorCentroCostoTO centro : centros) {
                                CentroCostoBLImp centroBL = new CentroCostoBLImp();
                                // The center record supplies the unidad for the main expense line;
                                // a null record throws on getIdUnidad.
                                CentroCostoTO centroTO = centroBL.getById(centro.getIdCentro(), session);

                                // Cuenta de gasto configurada a nivel de proveedor
                                MovimientoPolizaTO movimientoGasto = getMovimientoGastoAcreedor(proveedor.getTipoProveedor(), proveedor.getIdCuentaGasto(), referencia, uuid, cfd.getIdMoneda(), tipoCambio, cfd.getSubtotal().subtract(cfd.getDescuento()), TipoPoliza.DIARIO_PROVEEDORES, idOrigen);
                                // The base for each center is subtotal minus discount as given
                                // (1000 − 100 = 900), with the rate passed to the helper. The
                                // center, its unidad and its project tag the main expense line.
                                movimientoGasto.getMovimiento().setIdCentro(centro.getIdCentro());
                                movimientoGasto.getMovimiento().setIdUnidad(centroTO.getIdUnidad());
                                movimientoGasto.getMovimiento().setIdProyecto(centro.getIdProyecto());
                                // Scales the charge by percentage/100: 900 split 50/50 gives 450
                                // and 450.
                                movimientoGasto.getMovimiento().setCargo(movimientoGasto.getMovimiento().getCargo().multiply(centro.getPorcentaje().divide(new BigDecimal(100))));
                                movimientosGasto.add(movimientoGasto);

                                // 1.2 Validar si se configuró una cuenta complementaria para generar el gasto con un movimiento por el mismo monto
                                movimientoGasto = getMovimientoGastoAcreedorComplementaria(proveedor.getTipoProveedor(), proveedor.getIdCuentaGC(), referencia, uuid, cfd.getIdMoneda(), tipoCambio, cfd.getSubtotal().subtract(cfd.getDescuento()), TipoPoliza.DIARIO_PROVEEDORES, idOrigen);

                                // The complementary line is kept only when the helper returns one;
                                // it is scaled the same way and carries no center tags.
                                if(movimientoGasto != null) {
                                    movimientoGasto.getMovimiento().setCargo(movimientoGasto.getMovimiento().getCargo().multiply(centro.getPorcentaje().divide(new BigDecimal(100))));
                                    movimientosGasto.add(movimientoGasto);
                                }
                            }
                        }else {
                            // Cuenta de gasto configurada a nivel de proveedor
                            MovimientoPolizaTO movimientoGasto = getMovimientoGastoAcreedor(proveedor.getTipoProveedor(), proveedor.getIdCuentaGasto(), referencia, uuid, cfd.getIdMoneda(), tipoCambio, cfd.getSubtotal().subtract(cfd.getDescuento()), TipoPoliza.DIARIO_PROVEEDORES, idOrigen);

                            // Without centers, both lines are kept only when the helper returns
                            // them.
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
                // HashMap order; purchase lines within the group follow no fixed order.
                for(Map.Entry<Integer,MovimientoPolizaTO> elemento : mapCompras.entrySet()) {
                    movimientosCompras.add(elemento.getValue());
                }

                //</editor-fold>

                //<editor-fold defaultstate="collapsed" desc="Impuestos por acreditar agrupados por cuenta">
                ArrayList<MovimientoPolizaTO> movimientosImpuestosTrasladados = new ArrayList<>();
                for(Map.Entry<Integer,BigDecimal> elemento : mapImpuestosTrasladados.entrySet()) {
                    // Only positive transferred sums become charges.
                    if(elemento.getValue().compareTo(BigDecimal.ZERO) == 1){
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
                //</editor-fold>

                //<editor-fold defaultstate="collapsed" desc="Retenciones por acreditar agrupados por cuenta">
                ArrayList<MovimientoPolizaTO> movimientosImpuestosRetenidos = new ArrayList<>();
                for(Map.Entry<Integer,BigDecimal> elemento : mapImpuestosRetenidos.entrySet()) {
                    // Only positive retained sums become credits.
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
                    // Supplier-configured retentions are credited in the same list, after the
                    // catalog retentions.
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

                if(centros != null && centros.size() > 0 ) {
                    // Each center gets the full supplier and complementary lines, rebuilt and
                    // scaled by its percentage.
                    for(ProveedorCentroCostoTO centro : centros) {
                        CentroCostoBLImp centroBL = new CentroCostoBLImp();
                        // Loaded once per center to read its unidad.
                        CentroCostoTO centroTO = centroBL.getById(centro.getIdCentro(), session);

                        List<MovimientoPolizaTO> movimientosProveedor = getMovimientosProveedorAcreedor(proveedor.getTipoProveedor(), proveedor.getIdCuenta(), proveedor.getIdCuentaA(), cfd.getIdCfd(), referencia, uuid, uuid, cfd.getIdMoneda(), tipoCambio, cfd.getFecha(), cfd.getTotal(), TipoDIOT.NINGUNO, false, TipoPoliza.DIARIO_PROVEEDORES.getId());
                        movimientosProveedor.addAll(getMovimientosProveedorAcreedorComplementaria(proveedor.getTipoProveedor(), proveedor.getIdCuentaC(), proveedor.getIdCuentaAC(), cfd.getIdCfd(), referencia, uuid, uuid, cfd.getIdMoneda(), tipoCambio, cfd.getFecha(), cfd.getTotal(), TipoDIOT.NINGUNO, false, TipoPoliza.DIARIO_PROVEEDORES.getId()));

                        //Agrego el centro, proyecto y unidad
                        for(MovimientoPolizaTO mov : movimientosProveedor) {
                            mov.getMovimiento().setIdCentro(centro.getIdCentro());

                            // The unidad is set only when the center record exists and its unidad
                            // is positive; otherwise the line keeps what the helper built.
                            if(centroTO != null && centroTO.getIdUnidad() > 0)
                                mov.getMovimiento().setIdUnidad(centroTO.getIdUnidad());

                            mov.getMovimiento().setIdProyecto(centro.getIdProyecto());

                            //Reajuste de montos por porcentaje
                            mov.getMovimiento().setAbono(mov.getMovimiento().getAbono().multiply(centro.getPorcentaje().divide(new BigDecimal(100))));
                            // The comprobante importe is scaled with the credit: 10000 at 30%
                            // becomes 3000 on both.
                            mov.getComprobante().setImporte(mov.getComprobante().getImporte().multiply(centro.getPorcentaje().divide(new BigDecimal(100))));
                        }

                        movimientosProveedorAcreedor.addAll(movimientosProveedor);
                    }
                } else { 
                    // Without centers, the supplier lines cover the document total once.
                    movimientosProveedorAcreedor = getMovimientosProveedorAcreedor(proveedor.getTipoProveedor(), proveedor.getIdCuenta(), proveedor.getIdCuentaA(), cfd.getIdCfd(), referencia, uuid, uuid, cfd.getIdMoneda(), tipoCambio, cfd.getFecha(), cfd.getTotal(), TipoDIOT.NINGUNO, false, TipoPoliza.DIARIO_PROVEEDORES.getId());
                    movimientosProveedorAcreedor.addAll(getMovimientosProveedorAcreedorComplementaria(proveedor.getTipoProveedor(), proveedor.getIdCuentaC(), proveedor.getIdCuentaAC(), cfd.getIdCfd(), referencia, uuid, uuid, cfd.getIdMoneda(), tipoCambio, cfd.getFecha(), cfd.getTotal(), TipoDIOT.NINGUNO, false, TipoPoliza.DIARIO_PROVEEDORES.getId()));
                }
                //</editor-fold>

                if(movimientosGasto != null && movimientosGasto.size() > 0)
                    movimientos.addAll(movimientosGasto);

                // Groups follow expense, purchase, transferred, retained, supplier; empty ones are
                // skipped.
                if(!generalUtils.listIsEmpty(movimientosCompras))
                    movimientos.addAll(movimientosCompras);

                if(!generalUtils.listIsEmpty(movimientosImpuestosTrasladados))
                    movimientos.addAll(movimientosImpuestosTrasladados);

                if(!generalUtils.listIsEmpty(movimientosImpuestosRetenidos))
                    movimientos.addAll(movimientosImpuestosRetenidos);

                if(!generalUtils.listIsEmpty(movimientosProveedorAcreedor))
                    movimientos.addAll(movimientosProveedorAcreedor);

                // The DIARIO type is checked before posting; when it is missing, the call returns
                // resultado 0 with a message and posts nothing.
                Integer idTipoPoliza = getIdTipoPoliza(TipoPolizaClave.DIARIO, session);

                if(idTipoPoliza == null) {
                    resultado.setResultado(0);
                    resultado.setMensaje("No se econtró el tipo de póliza " + TipoPolizaClave.DIARIO.getClave() + "-" + TipoPolizaClave.DIARIO.getNombre() + " para la empresa " + session.getIdEmpresa() );

                    return resultado;
                }

                // The description, observation, movements and date close the audit list.
                objetosAuditoria.add(descripcionPoliza);
                objetosAuditoria.add(observacionPoliza);
                objetosAuditoria.add(movimientos);
                objetosAuditoria.add(cfd.getFecha());

                //Generacion de la poliza contable
                PolizaContableBLImp polizaBL = new PolizaContableBLImp();
                // One posting; a failure returns before the audit.
                ResultadoWS resultadoWS = polizaBL.generaPolizaContable(descripcionPoliza, observacionPoliza, movimientos, cfd.getFecha().toLocalDate(), idTipoPoliza, configuracion, Boolean.TRUE, session);

                if(resultadoWS.getResultado() == 0) {
                    return resultadoWS;
                }

                // Copies the posting's value into the returned result.
                resultado.setValor(resultadoWS.getValor());
            } else if(isNotaCredito(cfd.getEsquema())) {
                // Credit notes by esquema go to the normal-capture builder, whose value is copied
                // on success.
                ResultadoWS resultadoWS = generaPolizaContableNotaCreditoCapturaNormalCfd(cfd, proveedor, session);

                if(resultadoWS.getResultado() == 0) {
                    return resultadoWS;
                }

                resultado.setValor(resultadoWS.getValor());
            }

            // Audit for invoices by esquema only.
            if(isFactura(cfd.getEsquema())) { 
                RequestGeneraAuditoriaPoliza requestAudPoliza = new RequestGeneraAuditoriaPoliza();
                requestAudPoliza.setIdCfd(cfd.getIdCfd());
                requestAudPoliza.setIdEmpresa(session.getIdEmpresa());
                requestAudPoliza.setTipoFiltroImportacion(TipoCFD.PROVEEDOR.getTipo());
                requestAudPoliza.setTipoUsuarioValidador(TipoOrigenDocumento.PROVEEDOR.getTipo());

                String json = "";
                ObjectMapper mapper = new ObjectMapper();
                mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());

                try {
                    // A serialization error is logged and the request is sent without the JSON.
                    json = mapper.writeValueAsString(objetosAuditoria);
                }catch(Exception e) {
                    logger.error("Error al mappear el cfdiImportacion " + e.getMessage());
                }

                if(json != "")
                    requestAudPoliza.setObjeto(json);

                generaAuditoriaPoliza(requestAudPoliza, session);
            }

        }catch(Exception e) {
            // Any exception ends as resultado 0 with its message.
            resultado.setResultado(0);
            resultado.setMensaje(e.getMessage());
            logger.error("Error al generar la póliza del comprobante (proveedor). CFD: " + cfd.toString() + " - " + e, e);
        }

        return resultado;
    }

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
        // Matches taxes and retention settings as in generaPolizaContablePCC, but splits cost
        // centers by the concepts' SAT product/service keys, each key's net converted amount being
        // divided over that key's centers. Header taxes are classified more broadly than in the
        // other builders: any matched tax not marked RETENCION is charged as transferred. Early
        // returns carry cancellation, a missing DIARIO type or a failed posting.
        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_POLIZA_PROCESADA));

        //Auditoria y rastro de errores
        ArrayList<Object> objetosAuditoria = new ArrayList<>();
        objetosAuditoria.add(cfd);

        try {
            // Obtener la informacion de Proveedor
            ProveedorVO proveedor = getProveedor(cfd.getIdProveedor(), session);
            // Supplier accounts for the document currency are needed before any movement and also
            // before cancellation.
            asignarCuentasContablesProveedor(proveedor, new MonedaTO(cfd.getIdMoneda()));
            
            //Agrega proveedor a auditoria
            objetosAuditoria.add(proveedor);

            // Cancellation happens only after the supplier has loaded.
            if (isCancelacion) {
                return cancelacionPolizaComprobante(cfd, session);
            } 

            // The branch follows the esquema.
            if (isFactura(cfd.getEsquema())) { //Factura

	        	//Lista de movimientos de la poliza
                ArrayList<MovimientoPolizaTO> movimientos = new ArrayList<>();

                // Single exchange rate for every converted amount below.
                BigDecimal tipoCambio = TipoCambioUtil.calculaTipoCambioODefault(cfd.getFecha().toLocalDate(), Moneda.fromInt(cfd.getIdMoneda()), cfd.getTipoCambio());

                ResultadoRegistroVO resultadoRegistroVO = getResultadoRegistroVO(cfd.getIdRegistroProveedor(), session);
                
                String configuracion = getParametroTipoFolio(session);
                String observacionPoliza = generalUtils.listIsEmpty(cfd.getConceptos()) ? "" : cfd.getConceptos().get(0).getDescripcion();
                String descripcionPoliza = cfd.getSerieYFolio() + " - " + proveedor.getRazonSocial(); 
                String referencia = cfd.getSerieYFolio();
                // Empty UUID when the registration or its detail is missing.
                String uuid = resultadoRegistroVO != null ? resultadoRegistroVO.getDetalleRegistroVO() != null ? resultadoRegistroVO.getDetalleRegistroVO().getUuid(): "" : ""; 
                Integer idOrigen = cfd.getIdCfd();
                
                StringBuilder sb = new StringBuilder();
                sb.append("Póliza Importación Factura. Cfd: ").append(cfd.getIdCfd());
                logger.debug(sb.toString());
                
                //Obtener configuracion para saber si se desglosara IVA con subtotal (true) o con total (false)
                String configTO = confBl.getConfiguracionValor("trasladoIVAsCfdProv", session);
                Boolean desgloseIVAsTras = true;
                if(configTO!=null && configTO.length()>0) {
                	// Lower-cased comparison; "TRUE" keeps the subtotal basis.
                	desgloseIVAsTras = (configTO.toLowerCase().equals("true")) ? true : false;
                }
                
                HashMap<Integer, MovimientoPolizaTO> mapCompras = new HashMap<Integer, MovimientoPolizaTO>();
                HashMap<Integer, BigDecimal> mapImpuestosTrasladados = new HashMap<Integer, BigDecimal>();
                HashMap<Integer, BigDecimal> mapImpuestosConfigurados = new HashMap<Integer, BigDecimal>();
                HashMap<Integer, BigDecimal> mapImpuestosRetenidos = new HashMap<Integer, BigDecimal>();
                // Converted base per SAT key, used only when centers are given.
                HashMap<String, BigDecimal> mapClavesSAT = new HashMap<String, BigDecimal>();

                
                List<ImpuestoTO> impuestosGravados = getImpuestosTrasladados(session);
                List<ConfigImpuestoProveedorVO> impuestosConfigurados = getConfiguracionesImpuestosRetenidosProveedor(cfd.getIdProveedor(), session);

                //
                //Paso 1. Obtenemos cuentas de conceptos (desglose de impuestos en cada concepto) y llenamos mapas
                //
                if (!generalUtils.listIsEmpty(cfd.getConceptos())) {
                    for (CfdConceptoProveedorTO concepto : cfd.getConceptos()) {
                        // Si tiene clave de producto / servicio del SAT
                        if (concepto.getClaveProdServ() != null && concepto.getClaveProdServ().length() > 0) {
                            // Obtener el mapa y buscar la clave
                            if (mapClavesSAT.containsKey(concepto.getClaveProdServ())) {
                                BigDecimal sumatoria = mapClavesSAT.get(concepto.getClaveProdServ());
                                // Always net of the concept discount, whatever the IVA basis:
                                // concepts of 500 (discount 50) and 300 with key A at rate 2 give
                                // 900 + 600 = 1500.
                                sumatoria = sumatoria.add(concepto.getImporte().subtract(concepto.getDescuento()).multiply(tipoCambio));
                                mapClavesSAT.put(concepto.getClaveProdServ(), sumatoria);
                            } else {
                                // The first concept of a key seeds its sum; the concept discount
                                // must not be null.
                                mapClavesSAT.put(concepto.getClaveProdServ(), concepto.getImporte().subtract(concepto.getDescuento()).multiply(tipoCambio));
                            }
                        }

                        if (!generalUtils.listIsEmpty(concepto.getImpuestos())) {
                            // Recorrer la lista de impuestos del concepto
                            for (CfdImpuestosProveedorTO impuestoConcepto : concepto.getImpuestos()) {
                                BigDecimal tasa = getTasa(impuestoConcepto.getTasa());
                                // Taxes are matched by type number, type name and parsed rate, not
                                // by catalog id.
                                ImpuestoTO impuesto = getImpuesto(impuestoConcepto.getTipoImpuesto().getTipo(), impuestoConcepto.getTipoImpuesto().getString(), tasa, "", session);

                                if (impuesto != null) {// Agrega el impuesto a lista de auditoria
                                    objetosAuditoria.add(impuesto);

                                    // <1>. Cuenta de Compras
                                    if ( (proveedor.getTipoProveedor() == TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo() 
                                    		|| proveedor.getTipoProveedor() == TipoProveedorAcreedorAmbos.AMBOS.getTipo()) 
                                        && isOnTheList(impuestosGravados, impuesto)) {
                                        // Validar cuenta compra
                                        if (impuesto.getIdCuentaCompra() != null && impuesto.getIdCuentaCompra() > 0) {
                                            // One purchase line per purchase account; later taxes
                                            // on the same account add nothing.
                                            if (!mapCompras.containsKey(impuesto.getIdCuentaCompra())) {
                                            	BigDecimal monto;
                                            	if(desgloseIVAsTras) {
                                            		// (subtotal − discount) × rate with the subtotal
                                            		// basis, (total − discount) × rate with the total
                                            		// basis: 1000, 100 and rate 20 give 18000.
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
                                    	// A null amount counts as zero.
                                    	BigDecimal importe = impuestoConcepto.getImporte() != null ? (impuestoConcepto.getImporte().multiply(tipoCambio)) : BigDecimal.ZERO;
                                        // At concept level only TRASLADO and RETENCION are posted;
                                        // other tax types are ignored.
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
                    	
                        // Local taxes are appended to the list returned by cfd.getImpuestos() and
                        // processed with it. The block runs only when concept taxes produced no
                        // transferred or retained sums and the header lists taxes.
                        if (!generalUtils.listIsEmpty(cfd.getImpuestosLocales())) { // Agregar los Locales a la colección
                            cfd.getImpuestos().addAll(cfd.getImpuestosLocales());
                        }
                        
                        // Recorrer la lista de impuesto
                        for (CfdProveedorImpuestoTO impuestoCfd : cfd.getImpuestos()) {
                            BigDecimal tasa = getTasa(impuestoCfd.getTasa());

                            // Header tax matched by type id, type name and rate.
                            ImpuestoTO impuesto = getImpuesto(impuestoCfd.getIdTipoImpuesto(), impuestoCfd.getTipoImpuesto(), tasa, "", session);
                            if (impuesto!=null) {// Agrega el impuesto a lista de auditoria
                            	objetosAuditoria.add(impuesto);
                            	
                                // <1>. Cuenta de Compras
                                if ( (proveedor.getTipoProveedor() == TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo()
                                		|| proveedor.getTipoProveedor() == TipoProveedorAcreedorAmbos.AMBOS.getTipo()) 
                                    && isOnTheList(impuestosGravados, impuesto)) {

                                    // Validar cuenta compra
                                    if (impuesto.getIdCuentaCompra() != null && impuesto.getIdCuentaCompra() > 0) {
                                        // Same purchase rule as for concept taxes, sharing the
                                        // same map.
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
                                    // At CFD level retained taxes go to the retained map and are
                                    // posted as credits; every other matched tax is posted as a
                                    // charge.
                                    if (impuesto.getIdTipoImpuesto()==TipoImpuesto.RETENCION.getTipo()) {
                                        if (mapImpuestosRetenidos.containsKey(impuesto.getIdCuentaImpuestoA())) {
                                            BigDecimal sumatoria = mapImpuestosRetenidos.get(impuesto.getIdCuentaImpuestoA());
                                            sumatoria = sumatoria.add(importe);
                                            mapImpuestosRetenidos.put(impuesto.getIdCuentaImpuestoA(), sumatoria);
                                        } else {
                                            mapImpuestosRetenidos.put(impuesto.getIdCuentaImpuestoA(), importe);
                                        }
                                    } else if (mapImpuestosTrasladados.containsKey(impuesto.getIdCuentaImpuestoA())) {
                                        BigDecimal sumatoria = mapImpuestosTrasladados.get(impuesto.getIdCuentaImpuestoA());
                                        sumatoria = sumatoria.add(importe);
                                        mapImpuestosTrasladados.put(impuesto.getIdCuentaImpuestoA(), sumatoria);
                                    } else {
                                        mapImpuestosTrasladados.put(impuesto.getIdCuentaImpuestoA(), importe);
                                    }
                                }
                            } else {
                            	// Taxes the catalog cannot match are checked against the
                            	// supplier's retention settings by short name.
                            	for(ConfigImpuestoProveedorVO config : impuestosConfigurados) {
                            		if(config.getNombreCortoImpuesto().equals(impuestoCfd.getTipoImpuesto())) {
                            			
                            			BigDecimal tasaImpuestoConfigurado = config.getTasa();
                            			try {
                            				tasaImpuestoConfigurado = config.getTasa().divide(new BigDecimal("100")); //Tasa tipo 0.xy
                            			}catch(ArithmeticException ae) {
                            				//Si la division exacta falla, se calcula con el valor en doble precision
                            				tasaImpuestoConfigurado = new BigDecimal(config.getTasa().doubleValue() / 100.00);
                            			}
                            			
                            			// Validated against the unconverted amount (zero when
                            			// null) and subtotal; the first valid setting wins.
                            			if(validarMontoVsTasa(impuestoCfd.getImporte() != null ? impuestoCfd.getImporte() : BigDecimal.ZERO, cfd.getSubtotal(), tasaImpuestoConfigurado)) {
                            			
	                            			BigDecimal importe = impuestoCfd.getImporte() != null ? (impuestoCfd.getImporte().multiply(tipoCambio)) : BigDecimal.ZERO;
	                                    	
	                                      	// Only a positive account posts; the break below
	                                      	// applies either way.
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
                // The expense pair applies only to ACREEDOR or AMBOS suppliers.
                if(proveedor.getTipoProveedor() == TipoProveedorAcreedorAmbos.ACREEDOR.getTipo() 
                	|| proveedor.getTipoProveedor() == TipoProveedorAcreedorAmbos.AMBOS.getTipo()) {// Cuenta de gasto 

                    // It also needs a positive expense account; with none, no expense line is
                    // built.
                    if (proveedor.getIdCuentaGasto() != null && proveedor.getIdCuentaGasto() > 0) {
                    	// Verificar si se debera usar centro de costos (Comprobantes clasificados por clave de producto SAT - Desglose con centros de costo)
                    	if(centros!=null && centros.size()>0 
                    		&& mapClavesSAT!=null && !mapClavesSAT.isEmpty()) { // Aplicar con Centros Costos
                    		//
                    		//Recorrer claves
                    		//
                    		mapClavesSAT.forEach((key,importe)->{
                    			// Keys without centers add no expense line, so their share stays
                    			// off the expense side.
                    			if(centros.containsKey(key)) { //Iterar  por cada clave
                    				
                    				for(ClaveSATCentroCostoTO centro : centros.get(key)) {
                    					
                    					//Recuperar el objeto de Centro Costo (Unidad)
                    					CentroCostoBLImp centroBL = new CentroCostoBLImp();
                    					// The center record supplies the unidad; a null record
                    					// throws on getIdUnidad below.
                    					CentroCostoTO centroTO = centroBL.getById(centro.getIdCentro(), session);
                    					
                    					// The base passed in is the amount accumulated for the key,
                    					// so each key's centers split only that key's share.
                    					MovimientoPolizaTO movimientoGasto = getMovimientoGastoAcreedor(proveedor.getTipoProveedor(), proveedor.getIdCuentaGasto(),
                                                referencia, uuid, cfd.getIdMoneda(), tipoCambio, importe, TipoPoliza.DIARIO_PROVEEDORES, idOrigen);
                                		
                                		//Asignarle el centro de costo detectado
                    					movimientoGasto.getMovimiento().setIdCentro(centro.getIdCentro());
                    					// Tags the main expense line with the center's unidad,
                    					// center and project.
                    					movimientoGasto.getMovimiento().setIdUnidad(centroTO.getIdUnidad());
                    					movimientoGasto.getMovimiento().setIdProyecto(centro.getIdProyecto());
                                		
                    					//Calcularle el porcentaje aplicable
                    					movimientoGasto.getMovimiento().setCargo(movimientoGasto.getMovimiento().getCargo().multiply((centro.getPorcentaje().divide(new BigDecimal(100)))));
                                		
                    					//Acumulamos el prorrateo del centro de costo
                                		movimientosGasto.add(movimientoGasto);
                                		
                                		//prorratear cuenta complementaria
                                		movimientoGasto= getMovimientoGastoAcreedorComplementaria(proveedor.getTipoProveedor(), proveedor.getIdCuentaGC(), referencia, uuid, cfd.getIdMoneda(), tipoCambio, importe, TipoPoliza.DIARIO_PROVEEDORES, idOrigen);
                                		// The complementary expense line is scaled with the same
                                		// percentage but left untagged.
                                		movimientoGasto.getMovimiento().setCargo(movimientoGasto.getMovimiento().getCargo().multiply((centro.getPorcentaje().divide(new BigDecimal(100)))));
                                		movimientosGasto.add(movimientoGasto);
                    				}
                    				                                        	                       			
                    			}
                    		});

                    	}else { //Aplicar sin centros de costos
                            // Without a key split, one pair for subtotal minus discount as given,
                            // with the rate passed to the helper.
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
                // HashMap order; purchase lines within the group follow no fixed order.
                for (Map.Entry<Integer, MovimientoPolizaTO> elemento : mapCompras.entrySet()) {
                    movimientosCompras.add(elemento.getValue());
                }

                // Impuestos Trasladados
                ArrayList<MovimientoPolizaTO> movimientosImpuestosTrasladados = new ArrayList<>();
                for (Map.Entry<Integer, BigDecimal> elemento : mapImpuestosTrasladados.entrySet()) {
                    // Only positive transferred sums become charges.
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
                    // Only positive retained sums become credits.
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
                    // Supplier-configured retentions are credited in the same list.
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
                
                // Same condition as the expense split, so both sides switch together.
                if(centros!=null && centros.size()>0 
                		&& mapClavesSAT!=null && !mapClavesSAT.isEmpty()) { // Aplicar con Centros Costos
                    // Keys with no centers produce no supplier lines; when none match, the entry
                    // has no supplier lines at all.
                    for(String key : mapClavesSAT.keySet()) {
        				if(centros.containsKey(key)) { //Iterar  por cada clave
        					
        					for(ClaveSATCentroCostoTO centro : centros.get(key)) {
        						
        						//Recuperar el objeto de Centro Costo (Unidad)
                    			CentroCostoBLImp centroBL = new CentroCostoBLImp();
                    			// Loaded once per center and key pair to read the unidad.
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
                                			// Every supplier line of this center carries its
                                			// unidad, center and project.
                                			x.getMovimiento().setIdUnidad(centroTO.getIdUnidad());
                                			x.getMovimiento().setIdProyecto(centro.getIdProyecto());
                                		
                            				//Calcularle el porcentaje aplicable al movimiento
                            				x.getMovimiento().setAbono(x.getMovimiento().getAbono().multiply((centro.getPorcentaje().divide(new BigDecimal(100)))));
                            		
                            				//Calcularle el porcentaje aplicable al comprobante
                            				x.getComprobante().setImporte(x.getComprobante().getImporte().multiply((centro.getPorcentaje().divide(new BigDecimal(100)))));
                            		
                            				// The same mutated movement is returned, so the
                            				// collected list holds the objects built above.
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
                    // Expense, purchase, transferred, retained and supplier groups are appended in
                    // this order; empty groups are skipped.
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
                

                // Without a DIARIO type, the call returns resultado 0 with an explanatory message
                // and posts nothing.
                Integer idTipoPoliza = getIdTipoPoliza(TipoPolizaClave.DIARIO, session);

            	if (idTipoPoliza == null) {
                    resultado.setResultado(0);
                    resultado.setMensaje("No se econtró el tipo de póliza " + TipoPolizaClave.DIARIO.getClave() + "-" + TipoPolizaClave.DIARIO.getNombre() + " para la empresa " + session.getIdEmpresa());
                    return resultado;
            	}
                
            	//Ingresa datos para auditoria
                objetosAuditoria.add(descripcionPoliza);
                // Audit fields are appended after the matched taxes.
                objetosAuditoria.add(observacionPoliza);
                objetosAuditoria.add(movimientos);
                objetosAuditoria.add(cfd.getFecha());
                
                PolizaContableBLImp polizaBL = new PolizaContableBLImp();
                // One DIARIO posting on the document date; a failure returns before the audit.
                ResultadoWS resultadoWS = polizaBL.generaPolizaContable(descripcionPoliza, observacionPoliza, movimientos, cfd.getFecha().toLocalDate(), idTipoPoliza, configuracion, true, session);
                if (resultadoWS.getResultado() == 0) return resultadoWS;
                // The posting's value is copied into the returned result.
                resultado.setValor(resultadoWS.getValor());               
            } else if (isNotaCredito(cfd.getEsquema())) { // Nota de credito
            	// Credit notes by esquema use the normal-capture builder, which audits itself.
            	ResultadoWS resultadoWS = generaPolizaContableNotaCreditoCapturaNormalCfd(cfd, proveedor, session);
            	if (resultadoWS.getResultado() == 0) return resultadoWS;
                resultado.setValor(resultadoWS.getValor());
            }
            
            // Audit only for invoices by esquema.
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
	            // CFDI date format and java.time support for the JSON.
	            mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
	            try {
	                json = mapper.writeValueAsString(objetosAuditoria);
	            } catch (Exception e) {
	                logger.error("Error al mappear el cfdiImportacion " + e.getMessage());
	            }
	
	            // Compares by content here; a failed serialization leaves the request without
	            // objects.
	            if (!json.equals("")) {
	                requestAudPoliza.setObjeto(json);
	            }
	
	            // Manda llamar al generador de poliza de auditoria
	            generaAuditoriaPoliza(requestAudPoliza, session);
            }

        } catch (Exception e) {
            // Any exception ends as resultado 0 with its message.
            resultado.setResultado(0);
            resultado.setMensaje(e.getMessage());
            logger.error("Error al generar la póliza del comprobante (proveedor). CFD: " + cfd.toString() + " - " + e, e);
        }

        // Returns the success result, carrying the posting's value when an entry was posted.
        return resultado;
    }
    /**
     * Builds the entry for a supplier credit note from its header taxes only, with the sides
     * reversed relative to an invoice: supplier lines are added first, and expense, discount and
     * tax lines are credits. It posts through PolizaContableBLImp and then writes its own audit
     * record without inspecting the posting result, which it returns unchanged. Exceptions
     * propagate to the calling public method, which reports them as resultado 0.
     */
    private ResultadoWS generaPolizaContableNotaCreditoCapturaNormalCfd( CfdProveedorTO cfd, ProveedorVO proveedor, DBSessionTO session ) throws Exception {
        // The movements gathered for the single posting at the end.
        ArrayList<MovimientoPolizaTO> movimientos = new ArrayList<>();
        ArrayList< Object > objetosAuditoria = new ArrayList<>();
        // This builder keeps its own audit list, separate from the caller's.
        objetosAuditoria.add( cfd );
        objetosAuditoria.add( proveedor );
        // The exchange rate is computed again here from the document date, currency and stated
        // rate.
        BigDecimal tipoCambio = TipoCambioUtil.calculaTipoCambioODefault( cfd.getFecha().toLocalDate(), Moneda.fromInt( cfd.getIdMoneda() ), cfd.getTipoCambio() );
        ResultadoRegistroVO resultadoRegistroVO = getResultadoRegistroVO( cfd.getIdRegistroProveedor(), session );
        String configuracion = getParametroTipoFolio( session );
        String observacionPoliza = generalUtils.listIsEmpty( cfd.getConceptos() ) ? "" : cfd.getConceptos().get( 0 ) .getDescripcion();
        String descripcionPoliza = cfd.getSerieYFolio() + " - " + proveedor.getRazonSocial();
        String referencia = cfd.getSerieYFolio();
        // Empty UUID when the registration or its detail is missing.
        String uuid = (resultadoRegistroVO != null) ? resultadoRegistroVO.getDetalleRegistroVO() != null ? resultadoRegistroVO.getDetalleRegistroVO().getUuid() : "" : "";
        Integer idOrigen = cfd.getIdCfd();
        StringBuilder sb = new StringBuilder();
        sb.append( "Póliza Importación Nota Crédito. Cfd: " ).append( cfd.getIdCfd() );
        logger.debug( sb.toString() );
        //Cfd - Impuestos
        HashMap<Integer, MovimientoPolizaTO> mapDescuentos = new HashMap<>();
        // Creditable-tax sums per account; they all become credits below.
        HashMap<Integer, BigDecimal> mapIVAS = new HashMap<>();
        //Obtenemos los impuestos que se pueden afectar
        ArrayList<ImpuestoTO> impuestosGravados = getImpuestosTrasladados( session );
        // A credit note without header taxes produces no discount or tax lines.
        if( !generalUtils.listIsEmpty( cfd.getImpuestos() ) ){
            //Impuestos asociados al CFD
            for( CfdProveedorImpuestoTO impuestoCfd : cfd.getImpuestos() ){
                BigDecimal tasa = getTasa( impuestoCfd.getTasa() );
                // Header tax matched by type id, type name and parsed rate.
                ImpuestoTO impuestoTO = getImpuesto( impuestoCfd.getIdTipoImpuesto(), impuestoCfd.getTipoImpuesto(), tasa, "", session );

                if( impuestoTO != null ){
                    objetosAuditoria.add( impuestoTO );
                    //Cuenta Descuento
                    if( proveedor.getTipoProveedor() == TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo()
                            || proveedor.getTipoProveedor() == TipoProveedorAcreedorAmbos.AMBOS.getTipo() ){
                        // Discount lines only for PROVEEDOR or AMBOS suppliers and only for taxes
                        // in the company's transferred list.
                        if( isOnTheList( impuestosGravados, impuestoTO ) ){
                            if( impuestoTO.getIdCuentaDescuentoC() != null && impuestoTO.getIdCuentaDescuentoC() > 0 ){
                                // One discount credit per discount account.
                                if( !mapDescuentos.containsKey( impuestoTO.getIdCuentaDescuentoC() ) ){
                                    MovimientoPolizaTO movimientoDescuento = new MovimientoPolizaTO();
                                    movimientoDescuento.getMovimiento().setIdMovimiento( 0 );
                                    movimientoDescuento.getMovimiento().setIdCuenta( impuestoTO.getIdCuentaDescuentoC() );
                                    movimientoDescuento.getMovimiento().setReferencia( referencia );
                                    movimientoDescuento.getMovimiento().setReferencia2( uuid );
                                    movimientoDescuento.getMovimiento().setIdMoneda( cfd.getIdMoneda() );
                                    movimientoDescuento.getMovimiento().setTipoCambio( tipoCambio );
                                    // The discount credit is subtotal × rate computed in double
                                    // and then wrapped, so the BigDecimal holds the exact binary
                                    // value of that product: 100 × 20 gives exactly 2000, while
                                    // 0.1 × 1 gives
                                    // 0.1000000000000000055511151231257827021181583404541015625.
                                    movimientoDescuento.getMovimiento().setAbono( new BigDecimal( cfd.getSubtotal().doubleValue() * tipoCambio.doubleValue() ) );
                                    movimientoDescuento.getMovimiento().setOrigenPoliza( TipoPoliza.DIARIO_PROVEEDORES.getId() );
                                    movimientoDescuento.getMovimiento().setIdOrigen( idOrigen );
                                    mapDescuentos.put( impuestoTO.getIdCuentaDescuentoC(), movimientoDescuento );
                                }
                            }
                        }
                    }
                    //Cuenta IVA
                    if( impuestoTO.getIdCuentaImpuestoA() != null && impuestoTO.getIdCuentaImpuestoA() > 0 ){
                        // A null amount counts as zero; amounts on one account add up.
                        BigDecimal importe = impuestoCfd.getImporte() != null ? impuestoCfd.getImporte().multiply( tipoCambio ) : BigDecimal.ZERO;
                        if( mapIVAS.containsKey( impuestoTO.getIdCuentaImpuestoA() ) ){
                            BigDecimal sumatoria = mapIVAS.get( impuestoTO.getIdCuentaImpuestoA() ).add( importe );
                            mapIVAS.put( impuestoTO.getIdCuentaImpuestoA(), sumatoria );
                        } else {
                            mapIVAS.put( impuestoTO.getIdCuentaImpuestoA(), importe );
                        }
                    }
                } else {
                    // Unmatched taxes are skipped, silently for IEPS.
                    if( !TipoImpuestoSAT.IEPS.getDescripcion().equals( impuestoCfd.getTipoImpuesto() ) ){
                        logger.debug( "No se encontró el impuesto: " + impuestoCfd.toString()
                                + ". idEmpresa: " + session.getIdEmpresa() );
                    }
                }
            }
        }
        ArrayList<MovimientoPolizaTO> movimientosDescuentos = new ArrayList<>();
        for( Map.Entry< Integer, MovimientoPolizaTO > elemento : mapDescuentos.entrySet() ){
            movimientosDescuentos.add( elemento.getValue() );
        }
        ArrayList<MovimientoPolizaTO> movimientosIVAS = new ArrayList<>();
        // Every tax account becomes a credit line, including sums of zero or less; this builder
        // applies no positivity filter.
        for( Map.Entry< Integer, BigDecimal > elemento : mapIVAS.entrySet() ){
            MovimientoPolizaTO movimientoIVA = new MovimientoPolizaTO();
            movimientoIVA.getMovimiento().setIdMovimiento( 0 );
            movimientoIVA.getMovimiento().setIdCuenta( elemento.getKey() );
            movimientoIVA.getMovimiento().setReferencia( referencia );
            movimientoIVA.getMovimiento().setReferencia2( uuid );
            movimientoIVA.getMovimiento().setIdMoneda( cfd.getIdMoneda() );
            movimientoIVA.getMovimiento().setTipoCambio( tipoCambio );
            movimientoIVA.getMovimiento().setAbono( elemento.getValue() );
            movimientoIVA.getMovimiento().setOrigenPoliza( TipoPoliza.DIARIO_PROVEEDORES.getId() );
            movimientoIVA.getMovimiento().setIdOrigen( idOrigen );
            movimientosIVAS.add( movimientoIVA );
        }
        //Acreedor + Gasto
        List<MovimientoPolizaTO> movimientosAcreedorGasto = new ArrayList<>();
        // Expense credits only for ACREEDOR or AMBOS suppliers with a positive expense account.
        if( TipoProveedorAcreedorAmbos.ACREEDOR.getTipo() == proveedor.getTipoProveedor() || TipoProveedorAcreedorAmbos.AMBOS.getTipo() == proveedor.getTipoProveedor() ){
            if( proveedor.getIdCuentaGasto() != null && proveedor.getIdCuentaGasto() > 0 ){
                //Cuenta Gasto
                MovimientoPolizaTO movimientoAcreedorGasto = getMovimientoGastoAcreedor( proveedor.getTipoProveedor(), proveedor.getIdCuentaGasto(), referencia, uuid,
                        cfd.getIdMoneda(), tipoCambio,
                        cfd.getSubtotal().subtract( cfd.getDescuento() ), TipoPoliza.DIARIO_PROVEEDORES, idOrigen );
                // The helper's charge is cleared and replaced by a credit of (subtotal − discount)
                // × rate, e.g. (1000 − 100) × 20 = 18000.
                movimientoAcreedorGasto.getMovimiento().setCargo( BigDecimal.ZERO );
                movimientoAcreedorGasto.getMovimiento().setAbono( cfd.getSubtotal().subtract( cfd.getDescuento() ).multiply( tipoCambio ) );
                movimientosAcreedorGasto.add( movimientoAcreedorGasto );
                //Cuenta Gasto Complementaria
                movimientoAcreedorGasto = getMovimientoGastoAcreedor( proveedor.getTipoProveedor(), proveedor.getIdCuentaGC(), referencia, uuid,
                        cfd.getIdMoneda(), tipoCambio,
                        cfd.getSubtotal().subtract( cfd.getDescuento() ), TipoPoliza.DIARIO_PROVEEDORES, idOrigen );
                // The line for the GC account is built with getMovimientoGastoAcreedor and kept
                // only when it is not null.
                if( movimientoAcreedorGasto != null ){
                    movimientoAcreedorGasto.getMovimiento().setCargo( BigDecimal.ZERO );
                    movimientoAcreedorGasto.getMovimiento().setAbono( cfd.getSubtotal().subtract( cfd.getDescuento() ).multiply( tipoCambio ).subtract( cfd.getSubtotal().subtract( cfd.getDescuento() ) ) );
                    movimientosAcreedorGasto.add( movimientoAcreedorGasto );
                }
            }
        }
        //Cuenta Proveedor/Acreedor + Complementaria
        ArrayList<MovimientoPolizaTO> movimientosProveedorAcreedor = getMovimientosProveedorAcreedor( proveedor.getTipoProveedor(),
                proveedor.getIdCuenta(), proveedor.getIdCuentaA(), cfd.getIdCfd(), referencia, uuid, uuid, cfd.getIdMoneda(), tipoCambio, cfd.getFecha(),
                cfd.getTotal(), TipoDIOT.NINGUNO, true, TipoPoliza.DIARIO_PROVEEDORES.getId() );
        // Supplier and complementary lines are requested with true in the flag position where the
        // invoice builders pass false.
        movimientosProveedorAcreedor.addAll( getMovimientosProveedorAcreedorComplementaria( proveedor.getTipoProveedor(),
                proveedor.getIdCuentaC(), proveedor.getIdCuentaAC(), cfd.getIdCfd(), referencia, uuid, uuid, cfd.getIdMoneda(),
                tipoCambio, cfd.getFecha(), cfd.getTotal(), TipoDIOT.NINGUNO, true, TipoPoliza.DIARIO_PROVEEDORES.getId() ) );
        // Order: supplier lines, then expense, discount and tax credits; empty groups are skipped.
        if( !generalUtils.listIsEmpty( movimientosProveedorAcreedor ) ) movimientos.addAll( movimientosProveedorAcreedor );
        if( movimientosAcreedorGasto != null && movimientosAcreedorGasto.size() > 0 ) movimientos.addAll( movimientosAcreedorGasto );
        if( !generalUtils.listIsEmpty( movimientosDescuentos ) ) movimientos.addAll( movimientosDescuentos );
        if( !generalUtils.listIsEmpty( movimientosIVAS ) ) movimientos.addAll( movimientosIVAS );
        // The description, observation, movements and date close this builder's audit list.
        objetosAuditoria.add( descripcionPoliza );
        objetosAuditoria.add( observacionPoliza );
        objetosAuditoria.add( movimientos );
        objetosAuditoria.add( cfd.getFecha() );
        PolizaContableBLImp polizaBL = new PolizaContableBLImp();
        // The posting result is not inspected here: the audit request below is sent in every case
        // and the result goes back to the caller, which checks it.
        ResultadoWS resultadoWS = polizaBL.generaPolizaContable( descripcionPoliza, observacionPoliza, movimientos, cfd.getFecha().toLocalDate(), getIdTipoPoliza( TipoPolizaClave.DIARIO, session ), configuracion, true, session );
        RequestGeneraAuditoriaPoliza requestAudPoliza = new RequestGeneraAuditoriaPoliza();
        requestAudPoliza.setIdCfd( cfd.getIdCfd() );
        requestAudPoliza.setIdEmpresa( session.getIdEmpresa() );
        requestAudPoliza.setTipoFiltroImportacion( TipoCFD.PROVEEDOR.getTipo() );
        requestAudPoliza.setTipoUsuarioValidador( TipoOrigenDocumento.PROVEEDOR.getTipo() );
        String json = "";
        ObjectMapper mapper = new ObjectMapper();
        // CFDI date format and java.time support for the audit JSON.
        mapper.setDateFormat( DateUtils.FECHA_XML_CFDI ).registerModule( new JavaTimeModule() );
        try{
            json = mapper.writeValueAsString( objetosAuditoria );
        } catch( Exception e ){
            logger.error( "Error al mappear el cfdiImportacion " + e.getMessage() );
        }
        // json stays the initial literal only when serialization threw; then the request carries
        // no objects.
        if( json != "" ){
            requestAudPoliza.setObjeto( json );
        }
        // Written even after a failed posting.
        generaAuditoriaPoliza( requestAudPoliza, session );
        // Returns the posting result as is.
        return resultadoWS;
    }

    /**
     * Genera la póliza contable de una nota de crédito de proveedor capturada manualmente
     * y guarda su auditoría.
     */
    private ResultadoWS generaPolizaContableNotaCreditoCapturaManualCfd(CfdProveedorTO cfd, ProveedorVO proveedor, DBSessionTO session) throws Exception {
        // Credit-note counterpart of the first concept builder. Non-taxable concepts credit their
        // converted amount to the discount account of their object code. Taxable concepts add
        // discount and tax credits from taxes matched by catalog id, and the expense lines are
        // flipped from charge to credit. Posting and audit follow the same order as the normal
        // credit-note builder, and the audit is always written.
        ArrayList<MovimientoPolizaTO> movimientos = new ArrayList<MovimientoPolizaTO>();
        ArrayList<Object> objetosAuditoria = new ArrayList();
        objetosAuditoria.add(cfd);
        objetosAuditoria.add(proveedor);

        // One exchange rate for every converted amount in the entry.
        BigDecimal tipoCambio = TipoCambioUtil.calculaTipoCambioODefault(cfd.getFecha().toLocalDate(),
                Moneda.fromInt(cfd.getIdMoneda()), cfd.getTipoCambio());

        ResultadoRegistroVO resultadoRegistroVO = getResultadoRegistroVO(cfd.getIdRegistroProveedor(), session);
        String configuracion = getParametroTipoFolio(session);
        String observacionPoliza = generalUtils.listIsEmpty(cfd.getConceptos()) ? "" : cfd.getConceptos().get(0).getDescripcion();
        String descripcionPoliza = cfd.getSerieYFolio() + " - " + proveedor.getRazonSocial();
        String referencia = cfd.getSerieYFolio();
        // Empty UUID when there is no registration or no detail.
        String uuid = resultadoRegistroVO != null
                ? (resultadoRegistroVO.getDetalleRegistroVO() != null ? resultadoRegistroVO.getDetalleRegistroVO().getUuid() : "")
                : "";
        Integer idOrigen = cfd.getIdCfd();

        StringBuilder sb = new StringBuilder();
        sb.append("Póliza Importación Nota Credito. Cfd: ").append(cfd.getIdCfd());

        logger.debug(sb.toString());

        // 1.- Obtenemos los objetos de imp de todo el sistema
        HashMap<String, ObjetoImpuestoTO> mapObjImp = new HashMap<String, ObjetoImpuestoTO>();
        // The object-code catalog, loaded once per call.
        ObjetoImpuestoBLImp objImpBL = new ObjetoImpuestoBLImp();
        List<ObjetoImpuestoTO> obImpList = objImpBL.getByEntity(new ObjetoImpuestoTO(), session);
        for (ObjetoImpuestoTO obj : obImpList) {
            // Indexed by code; a code with no entry gives null in the lookup below, and the call
            // then throws to the caller.
            mapObjImp.put(obj.getObjetoImpuesto(), obj);
        }

        // 2.- Generando los abonos
        HashMap<Integer, MovimientoPolizaTO> mapDescuentos = new HashMap<Integer, MovimientoPolizaTO>();
        // Creditable-tax sums per account, posted as credits.
        HashMap<Integer, BigDecimal> mapIVAS = new HashMap<Integer, BigDecimal>();

        // 3.- Obtenemos el listado de impuestos
        ArrayList<ImpuestoTO> impuestosGravados = getImpuestosTrasladados(session);

        // The concept list is iterated without a null check; a null list throws to the caller.
        for (CfdConceptoProveedorTO concepto : cfd.getConceptos()) {
            // Concepto no objeto de imp.
            if (concepto.getObjetoImpuesto() != null
                    && !concepto.getObjetoImpuesto().equals(ObjetoDeImpuesto.SI_OBJETO_DE_IMPUESTO)) {
                // A concept with an object code other than SI_OBJETO_DE_IMPUESTO is credited here
                // to the object's discount account, whatever the supplier type.
                ObjetoImpuestoTO objImp = mapObjImp.get(concepto.getObjetoImpuesto().getClave());

                // Without a positive discount account, the concept adds nothing.
                if (objImp.getIdCuentaDescuentoC() != null
                        && objImp.getIdCuentaDescuentoC() > 0) {

                    // A concept of 250 at rate 20 credits 5000.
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
                    if (mapDescuentos.containsKey(objImp.getIdCuentaDescuentoC())) {
                        // A second concept on the same account adds to the existing credit (5000 +
                        // 1000 = 6000), and the movement just built is discarded.
                        MovimientoPolizaTO existente = mapDescuentos.get(objImp.getIdCuentaDescuentoC());
                        existente.getMovimiento().setAbono(existente.getMovimiento().getAbono().add(importe));
                    } else {
                        mapDescuentos.put(objImp.getIdCuentaDescuentoC(), movimientoDescuento);
                    }
                }
            } else {
                // Taxable concepts feed discount and tax credits through their taxes.
                if (!generalUtils.listIsEmpty(concepto.getImpuestos())) {
                    for (CfdImpuestosProveedorTO impuestoCfd : concepto.getImpuestos()) {
                        // Obtenemos el impuesto para cada uno de los conceptos
                        ImpuestoTO impuestoTO = getImpuesto(impuestoCfd.getIdImpuesto(), session);

                        // Taxes are matched by catalog id; unmatched ones are skipped.
                        if (impuestoTO != null) {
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
                                // Created once per discount account. If a non-taxable concept
                                // already used the account, this branch is skipped and the concept
                                // sums stay.
                                movimientoDescuento.getMovimiento().setIdMovimiento(0);
                                movimientoDescuento.getMovimiento().setIdCuenta(impuestoTO.getIdCuentaDescuentoC());
                                movimientoDescuento.getMovimiento().setReferencia(referencia);
                                movimientoDescuento.getMovimiento().setReferencia2(uuid);
                                movimientoDescuento.getMovimiento().setIdMoneda(cfd.getIdMoneda());
                                movimientoDescuento.getMovimiento().setTipoCambio(tipoCambio);
                                // Credits subtotal × rate computed in double, so the value is the
                                // exact binary value of that product.
                                movimientoDescuento.getMovimiento().setAbono(new BigDecimal(cfd.getSubtotal().doubleValue() * tipoCambio.doubleValue()));
                                movimientoDescuento.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_PROVEEDORES.getId());
                                movimientoDescuento.getMovimiento().setIdOrigen(idOrigen);

                                // La cuenta contable funciona como llave del mapa para evitar duplicidad
                                mapDescuentos.put(impuestoTO.getIdCuentaDescuentoC(), movimientoDescuento);
                            }

                            // Agregamos al mapa de IVAS
                            if (impuestoTO.getIdCuentaImpuestoA() != null && impuestoTO.getIdCuentaImpuestoA() > 0) {
                                // A null tax amount counts as zero.
                                BigDecimal importe = impuestoCfd.getImporte() != null ? impuestoCfd.getImporte().multiply(tipoCambio) : BigDecimal.ZERO;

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
                                // Logged only when the unmatched tax is not IEPS.
                                logger.debug("No se encontró el impuesto: " + impuestoCfd.toString() + ". idEmpresa: " + session.getIdEmpresa());
                            }
                        }
                    }
                }
            }
        }

        ArrayList<MovimientoPolizaTO> movimientosDescuentos = new ArrayList<>();
        for (Map.Entry<Integer, MovimientoPolizaTO> elemento : mapDescuentos.entrySet()) {
            movimientosDescuentos.add(elemento.getValue());
        }

        ArrayList<MovimientoPolizaTO> movimientosIVAS = new ArrayList();
        for (Map.Entry<Integer, BigDecimal> elemento : mapIVAS.entrySet()) {
            // Here only positive sums become credit lines.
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

        // Expense credits only for ACREEDOR or AMBOS suppliers with a positive expense account.
        if ((TipoProveedorAcreedorAmbos.ACREEDOR.getTipo() == proveedor.getTipoProveedor()
                || TipoProveedorAcreedorAmbos.AMBOS.getTipo() == proveedor.getTipoProveedor())
                && proveedor.getIdCuentaGasto() != null && proveedor.getIdCuentaGasto() > 0) {
            MovimientoPolizaTO movimientoAcreedorGasto = getMovimientoGastoAcreedor(proveedor.getTipoProveedor().intValue(),
                    proveedor.getIdCuentaGasto(), referencia, uuid, cfd.getIdMoneda(), tipoCambio,
                    cfd.getSubtotal().subtract(cfd.getDescuento()), TipoPoliza.DIARIO_PROVEEDORES, idOrigen);
            // The credit takes the amount the helper put on the charge side, as in the invoice.
            movimientoAcreedorGasto.getMovimiento().setAbono(movimientoAcreedorGasto.getMovimiento().getCargo());
            // Must follow the copy above; clearing the charge first would leave a zero credit.
            movimientoAcreedorGasto.getMovimiento().setCargo(BigDecimal.ZERO);
            movimientosAcreedorGasto.add(movimientoAcreedorGasto);

            movimientoAcreedorGasto = getMovimientoGastoAcreedorComplementaria(proveedor.getTipoProveedor().intValue(),
                    proveedor.getIdCuentaGC(), referencia, uuid, cfd.getIdMoneda(), tipoCambio,
                    cfd.getSubtotal().subtract(cfd.getDescuento()), TipoPoliza.DIARIO_PROVEEDORES, idOrigen);
            if (movimientoAcreedorGasto != null) {
                // The complementary line is flipped the same way, and only when the helper
                // returned one.
                movimientoAcreedorGasto.getMovimiento().setAbono(movimientoAcreedorGasto.getMovimiento().getCargo());
                movimientoAcreedorGasto.getMovimiento().setCargo(BigDecimal.ZERO);
                movimientosAcreedorGasto.add(movimientoAcreedorGasto);
            }
        }
        // Supplier and complementary lines with true in the flag position, for the document total.
        ArrayList<MovimientoPolizaTO> movimientosProveedorAcreedor = getMovimientosProveedorAcreedor(proveedor.getTipoProveedor(),
                proveedor.getIdCuenta(), proveedor.getIdCuentaA(), cfd.getIdCfd(), referencia, uuid, uuid,
                cfd.getIdMoneda(), tipoCambio, cfd.getFecha(),
                cfd.getTotal(), TipoDIOT.NINGUNO, true, TipoPoliza.DIARIO_PROVEEDORES.getId());
        movimientosProveedorAcreedor.addAll(getMovimientosProveedorAcreedorComplementaria(proveedor.getTipoProveedor(),
                proveedor.getIdCuentaC(), proveedor.getIdCuentaAC(), cfd.getIdCfd(), referencia, uuid, uuid,
                cfd.getIdMoneda(), tipoCambio, cfd.getFecha(),
                cfd.getTotal(), TipoDIOT.NINGUNO, Boolean.TRUE, Integer.valueOf(TipoPoliza.DIARIO_PROVEEDORES.getId())));

        // Supplier lines first, then expense, discount and tax credits.
        if (!generalUtils.listIsEmpty(movimientosProveedorAcreedor)) {
            movimientos.addAll(movimientosProveedorAcreedor);
        }

        if (movimientosAcreedorGasto != null && movimientosAcreedorGasto.size() > 0) {
            movimientos.addAll(movimientosAcreedorGasto);
        }

        if (!generalUtils.listIsEmpty(movimientosDescuentos)) {
            movimientos.addAll(movimientosDescuentos);
        }

        if (!generalUtils.listIsEmpty(movimientosIVAS)) {
            movimientos.addAll(movimientosIVAS);
        }
        objetosAuditoria.add(descripcionPoliza);
        objetosAuditoria.add(observacionPoliza);
        objetosAuditoria.add(movimientos);
        objetosAuditoria.add(cfd.getFecha());

        PolizaContableBLImp polizaBL = new PolizaContableBLImp();
        // Posts one DIARIO entry; its result is not inspected before the audit.
        ResultadoWS resultadoWS = polizaBL.generaPolizaContable(descripcionPoliza, observacionPoliza, movimientos,
                cfd.getFecha().toLocalDate(), getIdTipoPoliza(TipoPolizaClave.DIARIO, session),
                configuracion, Boolean.TRUE, session);

        //Guarda auditoria de Póliza.
        RequestGeneraAuditoriaPoliza requestAudPoliza = new RequestGeneraAuditoriaPoliza();
        requestAudPoliza.setIdCfd(cfd.getIdCfd());
        requestAudPoliza.setIdEmpresa(session.getIdEmpresa());
        requestAudPoliza.setTipoFiltroImportacion(TipoCFD.PROVEEDOR.getTipo());
        requestAudPoliza.setTipoUsuarioValidador(TipoOrigenDocumento.PROVEEDOR.getTipo());
        // json stays the initial literal if serialization throws, and the request then carries no
        // objects.
        String json = "";
        ObjectMapper mapper = new ObjectMapper();
        mapper.setDateFormat(DateUtils.FECHA_XML_CFDI)
                .registerModule(new JavaTimeModule());
        try {
            json = mapper.writeValueAsString(objetosAuditoria);
        } catch (Exception e) {
            logger.error("Error al mappear el cfdiImportacion " + e.getMessage());
        }
        if (json != "") {
            requestAudPoliza.setObjeto(json);
        }

        // Written in every case, even after a failed posting.
        generaAuditoriaPoliza(requestAudPoliza, session);

        // The caller decides what a failed result means.
        return resultadoWS;
    }

    /**
     * Método que cancela la póliza del comprobante
     */
    private ResultadoWS cancelacionPolizaComprobante(CfdProveedorTO cfd, DBSessionTO session) {
        // Reports cancellation as success by default and fails (0) only when finding or cancelling
        // the entry throws. A document whose esquema is neither invoice nor credit note, or one
        // with no matching entry, keeps resultado 1 with an explanatory message.
        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_POLIZA_CANCELADA));

        // The check uses the esquema, while the log and the message quote the comprobante type.
        if (!isFactura(cfd.getEsquema()) && !isNotaCredito(cfd.getEsquema())) {
            logger.debug("No se pudo generar póliza de cancelación para el comprobante: " + cfd.toString()
                    + " porque no es una factura. - TipoComprobante: " + cfd.getIdTipoComprobante());
            resultado.setMensaje("No está permitido generar pólizas para el esquema " + cfd.getIdTipoComprobante());
        } else {
            try {
                PolizaBLImp polizaBl = new PolizaBLImp();
                PolizaTO polizaComprobante = null;

                // Finds the entry by origin type DIARIO_PROVEEDORES, document id, document date
                // and the company's DIARIO type id.
                polizaComprobante = polizaBl.getPolizaParaCancelacionComprobante(TipoPoliza.DIARIO_PROVEEDORES.getId(),
                        cfd.getIdCfd(),
                        cfd.getFecha().toLocalDate(),
                        getIdTipoPoliza(TipoPolizaClave.DIARIO, session),
                        session);

                if (polizaComprobante != null) {
                    // The inherited cancelarPoliza receives the entry that was found; its outcome
                    // does not change the result unless it throws.
                    cancelarPoliza(polizaComprobante, session);
                } else {
                    // Nothing found is not treated as a failure; only the message changes.
                    resultado.setMensaje("No se obtuvo ninguna póliza para cancelar");
                }
            } catch (Exception e) {
                // Any exception from the lookup or the cancellation sets resultado 0 with its
                // message.
                resultado.setResultado(0);
                resultado.setMensaje(e.getMessage());

                // The document text and the stack trace are logged separately.
                logger.error("Error al cancelar la póliza del comprobante (proveedor): " + cfd.toString());
                logger.error(e.getMessage(), e);
            }
        }

        return resultado;
    }
}
