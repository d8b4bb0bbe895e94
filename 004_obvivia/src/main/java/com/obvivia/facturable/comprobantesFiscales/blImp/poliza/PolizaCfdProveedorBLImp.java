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

/**
 * Builds the accounting journal entry for a supplier CFD, one set of movements per ledger account,
 * and records an audit of the inputs used.
 */
public class PolizaCfdProveedorBLImp extends PolizaAbstract {

    private static final Logger logger = LoggerFactory.getLogger(PolizaCfdProveedorBLImp.class);

    
    
    /**
     * Returns resultado 1 on success; 0 when a nested poliza call fails or any exception is
     * thrown, with the exception message as mensaje. isCancelacion is unboxed, so a null value
     * throws before the try block.
     */
    public ResultadoWS generaPolizaContablePorConcepto(CfdProveedorTO cfd, Boolean isCancelacion,DBSessionTO session) {

    	// Cancellations take a separate path and skip both the entry built here and the audit
    	// request.
    	if(isCancelacion)
    		return cancelacionPolizaComprobante(cfd,session);
    	
         ResultadoWS resultado = new ResultadoWS();
         resultado.setResultado(1);
         resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_POLIZA_PROCESADA));
         
         // Every object that shaped the entry is appended here in order, and the list is
         // serialized to JSON for the audit. The cfd goes first, then the supplier.
         ArrayList<Object> objetosAuditoria = new ArrayList<Object>();
         objetosAuditoria.add(cfd);
         
         try {
        	 
        	ProveedorVO proveedor = getProveedor(cfd.getIdProveedor(),session);
        	// The supplier's ledger accounts are resolved for the document's currency, so this
        	// must run before any movement reads proveedor account ids.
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
 
 
 				
 				// Folio configuration is read once and passed through unchanged to
 				// generaPolizaContable.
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
                 // Taxes are broken out over the subtotal by default. A non-empty setting switches
                 // this only when it is exactly "true" or something else, so "false" or any other
                 // text selects the total.
                 Boolean desgloseIVAsTras = true;
                 if(configTO!=null && configTO.length()>0)
                 	desgloseIVAsTras = configTO.equals("true");
         	
                 // Verificar cuales son los objetos de impuesto.
         	    HashMap<String, ObjetoImpuestoTO> mapObjImp = new HashMap<String, ObjetoImpuestoTO>();
         	    // All tax-object definitions for the session are loaded and keyed by clave, so
         	    // each concept can look up its purchase account without another query.
         	    ObjetoImpuestoBLImp objImpBL = new ObjetoImpuestoBLImp();
         	    List<ObjetoImpuestoTO> obImpList = objImpBL.getByEntity(new ObjetoImpuestoTO(), session);
         	    for(ObjetoImpuestoTO obj : obImpList)
         	    	mapObjImp.put(obj.getObjetoImpuesto(), obj);

                 logger.debug("Póliza Importación Factura. Cfd: " + cfd.getIdCfd());

                 // Informacion a llenar de la poliza.
                 HashMap<Integer, MovimientoPolizaTO> mapCompras = new HashMap<Integer, MovimientoPolizaTO>();
                 // Movements are keyed by account id so several concepts or taxes that hit the
                 // same account produce a single line.
                 HashMap<Integer, MovimientoPolizaTO> mapDescuentos = new HashMap<Integer, MovimientoPolizaTO>();
                 // Tax amounts accumulate per tax account here, and a movement is built only after
                 // all concepts are seen, so zero or negative totals can be dropped.
                 HashMap<Integer,BigDecimal>  mapIVAS = new HashMap<Integer, BigDecimal>();
                 
                 // Only taxes on this trasladados list create purchase and discount movements.
                 // Tax-account accumulation further down applies to every tax that is found.
                 ArrayList<ImpuestoTO> impuestosGravados = getImpuestosTrasladados(session);
                 
                 //  Recorremos información consepto por concepto.            
                for(CfdConceptoProveedorTO concepto : cfd.getConceptos()) {
                 
                	// Si no es objeto de impuesto.
                	if(( proveedor.getTipoProveedor() == TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo() || proveedor.getTipoProveedor() == TipoProveedorAcreedorAmbos.AMBOS.getTipo()) && 
                	   (concepto.getObjetoImpuesto()!= null && !concepto.getObjetoImpuesto().equals(ObjetoDeImpuesto.SI_OBJETO_DE_IMPUESTO))) {
                					// For a PROVEEDOR or AMBOS supplier, a concept whose objeto de
                					// impuesto is anything other than SI_OBJETO_DE_IMPUESTO is
                					// charged straight to that object's purchase account. Its
                					// taxes are not processed.
                					ObjetoImpuestoTO objImp = mapObjImp.get(concepto.getObjetoImpuesto().getClave());
                					if(objImp.getIdCuentaCompra()!=null && objImp.getIdCuentaCompra() > 0) {
                						// The concept import is converted with the exchange rate.
                						// For example, 100 at a rate of 17.5 gives a cargo of
                						// 1750, added to any cargo already held for the same
                						// account.
                						BigDecimal importe = concepto.getImporte().multiply(tipoCambio);
                						if(mapCompras.containsKey(objImp.getIdCuentaCompra())) {
                							BigDecimal sumatoria = mapCompras.get(objImp.getIdCuentaCompra()).getMovimiento().getCargo().add(importe);
                							mapCompras.get(objImp.getIdCuentaCompra()).getMovimiento().setCargo(sumatoria);
                						}else {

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
                					// The continue runs even when the object has no purchase
                					// account, so such a concept adds no movement at all.
                					continue;
                				}
                 	
                 	
                  	// Si el concepto tiene impuestos.
                 	if(!generalUtils.listIsEmpty(concepto.getImpuestos())) {
                 		
                 		//  Recorremos los impuestos.
                 		for(CfdImpuestosProveedorTO impuestoConcepto : concepto.getImpuestos()) {
                 			
                 			
                 			
                 			// A tax that cannot be resolved is skipped. A missing IEPS is expected
                 			// and not logged; other missing taxes are logged at debug level.
                 			ImpuestoTO impuestoTO = getImpuesto(impuestoConcepto.getIdImpuesto(),session);
                 			
                 			if(impuestoTO == null) {
                 				if (!TipoImpuestoSAT.IEPS.getDescripcion().equals(impuestoConcepto.getTipoImpuesto())) {
                 					logger.debug("No se encontró el impuesto: "+impuestoConcepto.toString() +". idEmpresa: "+session.getIdEmpresa());
                 				}
                 				continue;
                 			}
                 			
                 			// Each resolved tax is added to the audit, once per occurrence, so a
                 			// repeated tax shows up several times.
                 			objetosAuditoria.add(impuestoTO);
                 			
                 				// Verificar el tipo de operación.					
                 				if( (proveedor.getTipoProveedor() == TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo() || proveedor.getTipoProveedor() == TipoProveedorAcreedorAmbos.AMBOS.getTipo()) 
                 						&& isOnTheList(impuestosGravados, impuestoTO)) {

                 					//  Validamos si hay dato de la cuenta de compra.
                 					if(impuestoTO.getIdCuentaCompra() != null && impuestoTO.getIdCuentaCompra() > 0) {
                 						
                 						// Ignorar si la cuenta ya existe.
                 						if(!mapCompras.containsKey(impuestoTO.getIdCuentaCompra())) {

                 							// The purchase line for a tax account takes the whole
                 							// document subtotal or total, not the concept amount.
                 							// It is created only the first time that account
                 							// appears; later concepts with the same account are
                 							// ignored rather than summed.
                 							BigDecimal monto;
                 							
                 							// IVAs al Subtotal.
                 							if(desgloseIVAsTras)
                 								monto = cfd.getSubtotal().multiply(tipoCambio);
                 				           	
                 				        	// El total.
                 				           	else
                 				           		monto = cfd.getTotal().multiply(tipoCambio);
                 				           	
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
                 					
                 					//  Validamos si hay descuento y dato de la cuenta de descuento.
                 					if( cfd.getDescuento().compareTo(BigDecimal.ZERO) > 0 &&
                 							impuestoTO.getIdCuentaDescuentoC() != null &&  impuestoTO.getIdCuentaDescuentoC() > 0) {
                 							
                 						// Ignorar si la cuenta ya existe .
                 						if(!mapDescuentos.containsKey(impuestoTO.getIdCuentaDescuentoC())) {
                 							
                     						
                                			// The discount credit always uses the full document
                                			// discount times the rate, once per distinct discount
                                			// account.
                                			MovimientoPolizaTO movimientoDescuento = new MovimientoPolizaTO();                    								
                                			movimientoDescuento.getMovimiento().setIdMovimiento(0);
                                			movimientoDescuento.getMovimiento().setIdCuenta(impuestoTO.getIdCuentaDescuentoC());
                                			movimientoDescuento.getMovimiento().setReferencia(referencia);      								
                                			movimientoDescuento.getMovimiento().setReferencia2(uuid);
                                			movimientoDescuento.getMovimiento().setIdMoneda(cfd.getIdMoneda());
                                			movimientoDescuento.getMovimiento().setTipoCambio(tipoCambio);
                                			movimientoDescuento.getMovimiento().setAbono(cfd.getDescuento().multiply(tipoCambio));                    								
                                			movimientoDescuento.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_PROVEEDORES.getId());      								
                                			movimientoDescuento.getMovimiento().setIdOrigen(idOrigen);
                                			
                                			mapDescuentos.put(impuestoTO.getIdCuentaDescuentoC(), movimientoDescuento);
                                			
                 						}                							
                 					}
                 				}


                 				if(impuestoTO.getIdCuentaImpuestoA() != null && impuestoTO.getIdCuentaImpuestoA() > 0) {

                 					// A missing tax import counts as zero, so the account still
                 					// gets an entry that can be filtered out later.
                 					BigDecimal importe = (impuestoConcepto.getImporte() != null && impuestoConcepto.getImporte() != null ) 
                 											? impuestoConcepto.getImporte().multiply(tipoCambio)  : BigDecimal.ZERO;
                 					
                 							// Cuenta ya registrada, se acumula.
                 							if(mapIVAS.containsKey(impuestoTO.getIdCuentaImpuestoA())) {
                 								
                 								// Tax amounts for the same account are summed across
                 								// all concepts and taxes.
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
					
                // The expense and its complementary movement both use the same monto. On the
                // subtotal path that monto is subtotal minus discount and is not multiplied by
                // tipoCambio, while the total path is converted.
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
                			// Only accounts with a positive accumulated tax amount get a cargo
                			// line, so a zero sum adds nothing.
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
              
				// The supplier or creditor side is built from the unconverted document total, with
				// the currency and exchange rate passed alongside. The uuid is sent both as
				// reference and as second reference.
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
                
                // Description, observation, movements and date go into the audit after all the
                // movements are assembled, so the JSON reflects the final entry.
                objetosAuditoria.add(descripcionPoliza);
                objetosAuditoria.add(observacionPoliza);
                objetosAuditoria.add(movimientos);
                objetosAuditoria.add(cfd.getFecha());
                
                // Generar la poliza contable.
                PolizaContableBLImp polizaBL = new PolizaContableBLImp();
                // Movements are passed in this order: expense, purchases, discounts, taxes,
                // supplier. Order within purchases, discounts and taxes follows HashMap iteration
                // and is not stable.
                ResultadoWS resultadoWS =  polizaBL.generaPolizaContable(descripcionPoliza, observacionPoliza, 
                		movimientos, cfd.getFecha().toLocalDate(), getIdTipoPoliza(TipoPolizaClave.DIARIO, session), 
                		configuracion, true, session);
                
                // On failure the nested result is returned as it is, and no audit request is
                // generated.
                if(resultadoWS.getResultado() == 0) return resultadoWS;
                
             }//  Fin de factura.
             
             
            // Si es una nota de crédito.
            else if(isNotaCredito(cfd.getIdTipoComprobante())){
        		
                // Credit notes delegate entirely to the manual-capture path. Any other voucher
                // type produces no entry but can still reach the audit step.
                ResultadoWS resultadoWS = generaPolizaContableNotaCreditoCapturaManualCfd(cfd,proveedor,session);
                
                // Validar.
                if(resultadoWS.getResultado() == 0) return resultadoWS;
            }
             
            // Si el esquema es de factura.
            if ( isFactura(cfd.getEsquema()) ){

                // Generar la auditoría de la póliza.
                RequestGeneraAuditoriaPoliza requestAudPoliza = new RequestGeneraAuditoriaPoliza();
                requestAudPoliza.setIdCfd(cfd.getIdCfd());
                requestAudPoliza.setIdEmpresa(session.getIdEmpresa());
                requestAudPoliza.setTipoFiltroImportacion(TipoCFD.PROVEEDOR.getTipo());
                requestAudPoliza.setTipoUsuarioValidador(TipoOrigenDocumento.PROVEEDOR.getTipo());

                // Convertir de objeto a JSON.
                String json = "";
                ObjectMapper mapper = new ObjectMapper();
                // The date format and the Java time module are needed so that LocalDate and
                // LocalDateTime values in the audit objects serialize.
                mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
                // A serialization failure is only logged. The audit then goes out without an
                // objeto.
                try { json = mapper.writeValueAsString(objetosAuditoria); } catch (Exception e) { logger.error("Error al mappear el cfdiImportacion " + e.getMessage() ); }
                // The test uses reference comparison against the literal, so it is true only when
                // json still points to the initial "" literal.
                if(json != "") requestAudPoliza.setObjeto(json);
                
                generaAuditoriaPoliza(requestAudPoliza,session);

            }
             
        }catch(Exception e) {
        	// Any exception, including nulls from the cfd getters or a tax object missing from
        	// mapObjImp, turns into a resultado of 0 carrying the exception message.
        	resultado.setResultado(0);
    		resultado.setMensaje(e.getMessage());
    		logger.error("Error al generar la póliza del comprobante por concepto (proveedor). CFD:"+cfd.toString()+" - "+ e,e);
        }
        
        return resultado;
    }
}
