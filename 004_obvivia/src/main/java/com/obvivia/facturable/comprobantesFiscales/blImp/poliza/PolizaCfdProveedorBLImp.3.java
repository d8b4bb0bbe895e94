package com.obvivia.facturable.comprobantesFiscales.blImp.poliza;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuestoSAT;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoProveedorAcreedorAmbos;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdConceptoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdImpuestosProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.TipoCambioUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoRegistroVO;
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

public class PolizaCfdProveedorBLImp extends PolizaAbstract {
	private static final Logger logger = LoggerFactory.getLogger(PolizaCfdProveedorBLImp.class);

	public ResultadoWS generaPolizaContablePorConceptoCCC(CfdProveedorTO cfd, HashMap<String, List<ClaveSATCentroCostoTO>> centros, Boolean isCancelacion,  DBSessionTO session) {
		// A cancellation takes a separate path and returns early, so none of the audit or póliza
		// steps below run for it.
		if(isCancelacion) {
			return cancelacionPolizaComprobante(cfd, session);
		}
		
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_POLIZA_PROCESADA));

		ArrayList<Object> objetosAuditoria = new ArrayList<>();
        objetosAuditoria.add(cfd);

		try {
			ProveedorVO proveedor = getProveedor(cfd.getIdProveedor(), session);
			asignarCuentasContablesProveedor(proveedor, new MonedaTO(cfd.getIdMoneda()));
			objetosAuditoria.add(proveedor);
			
			if (isFactura(cfd.getIdTipoComprobante())) {
				ArrayList<MovimientoPolizaTO> movimientos = new ArrayList<>();
	
				// tipoCambio comes from the document date and currency, with the document's own
				// rate used as the default. Every amount below is multiplied by it before it is
				// posted.
				BigDecimal tipoCambio = TipoCambioUtil.calculaTipoCambioODefault(cfd.getFecha().toLocalDate(), Moneda.fromInt(cfd.getIdMoneda()), cfd.getTipoCambio());
				/* Construcción de la póliza */
				ResultadoRegistroVO resultadoRegistroVO = getResultadoRegistroVO(cfd.getIdRegistroProveedor(), session);
				String configuracion = getParametroTipoFolio(session);
				String observacionPoliza = generalUtils.listIsEmpty(cfd.getConceptos()) ? ""
						: cfd.getConceptos().get(0).getDescripcion();
				String descripcionPoliza = cfd.getSerieYFolio() + " - " + proveedor.getRazonSocial();
				String referencia = cfd.getSerieYFolio();
				// When there is no registration record or no detail, the uuid is an empty string,
				// and that empty value is then written as referencia2 on every movement.
				String uuid = (resultadoRegistroVO!=null) ? (resultadoRegistroVO.getDetalleRegistroVO()!=null?resultadoRegistroVO.getDetalleRegistroVO().getUuid():"") : "";
				Integer idOrigen = cfd.getIdCfd();
				
				// The setting decides whether transferred taxes are posted apart from the base:
				// true means base net of discount, false means gross amounts.
				String configTO = confBl.getConfiguracionValor("trasladoIVAsCfdProv", session);
				Boolean desgloseIVAsTras = true; 
				// A missing or empty setting leaves the breakdown on; any non-empty value other
				// than "true" turns it off.
				if(configTO != null && configTO.length() > 0) {
					desgloseIVAsTras = configTO.equals("true");
				}
				
	            logger.debug("Póliza Importación Factura. Cfd: "+cfd.getIdCfd()); 
			    HashMap<Integer, MovimientoPolizaTO> mapCompras = new HashMap<Integer, MovimientoPolizaTO>();
				HashMap<Integer, BigDecimal> mapIVAS = new HashMap<Integer, BigDecimal>();
				HashMap<String, BigDecimal> mapClavesSAT = new HashMap<String, BigDecimal>();
				
				ArrayList<ImpuestoTO> impuestosGravados = getImpuestosTrasladados(session);
				for (CfdConceptoProveedorTO concepto : cfd.getConceptos()) {
					if(concepto.getClaveProdServ() != null && concepto.getClaveProdServ().length() > 0) {
						if(mapClavesSAT.containsKey(concepto.getClaveProdServ())) {
							// With the breakdown on, a concept counts net of its discount (importe
							// − descuento); with it off, only the gross importe is used. Both are
							// converted at tipoCambio, e.g. (500 − 50) × 20 = 9000 at a rate of
							// 20.
							BigDecimal monto = desgloseIVAsTras ? concepto.getImporte().subtract(concepto.getDescuento()).multiply(tipoCambio) :  concepto.getImporte().multiply(tipoCambio);
							BigDecimal sumatoria = mapClavesSAT.get(concepto.getClaveProdServ()).add( monto );
							mapClavesSAT.put(concepto.getClaveProdServ(), sumatoria);
						}else {
							BigDecimal monto = desgloseIVAsTras ? concepto.getImporte().subtract(concepto.getDescuento()).multiply(tipoCambio) :  concepto.getImporte().multiply(tipoCambio);
							mapClavesSAT.put(concepto.getClaveProdServ(), monto);
						}
					}
					
					if (!generalUtils.listIsEmpty(concepto.getImpuestos())) {
						
						 for (CfdImpuestosProveedorTO impuestoConcepto : concepto.getImpuestos()) {
							ImpuestoTO impuestoTO = getImpuesto(impuestoConcepto.getIdImpuesto(), session);
	
							if (impuestoTO != null) {
								objetosAuditoria.add(impuestoTO);
								// Purchase movements apply only to providers of type PROVEEDOR or
								// AMBOS, and only for taxes found in the transferred-taxes list.
								if(proveedor.getTipoProveedor() == TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo() || proveedor.getTipoProveedor() == TipoProveedorAcreedorAmbos.AMBOS.getTipo()) {
									if(isOnTheList(impuestosGravados, impuestoTO)) {
										// Only one purchase movement is made per purchase account.
										// The first tax that points to a given account creates it,
										// and later concepts or taxes with that account are
										// skipped, so the amount is taken from the document once
										// rather than summed.
										if ( impuestoTO.getIdCuentaCompra() != null && impuestoTO.getIdCuentaCompra() > 0 
												&& !mapCompras.containsKey(impuestoTO.getIdCuentaCompra())) {
											// The purchase amount comes from the document header
											// and not from the concept: subtotal less discount
											// when taxes are broken out separately, otherwise
											// total less discount, always multiplied by
											// tipoCambio.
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
			
								if (impuestoTO.getIdCuentaImpuestoA() != null && impuestoTO.getIdCuentaImpuestoA() > 0) {
									// A tax line with no importe adds zero but still registers its
									// account in mapIVAS.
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
									logger.debug("No se encontró el impuesto: " + impuestoConcepto.toString() +". " + "idEmpresa: " + session.getIdEmpresa());
								}
							}
						}
					}
				}
				
				
				List<MovimientoPolizaTO> movimientosGasto = new ArrayList<MovimientoPolizaTO>();
				
				// Gasto movements need an ACREEDOR or AMBOS type and a positive expense account;
				// otherwise this list stays empty.
				if((proveedor.getTipoProveedor() == TipoProveedorAcreedorAmbos.ACREEDOR.getTipo() || proveedor.getTipoProveedor() == TipoProveedorAcreedorAmbos.AMBOS.getTipo())
                		&& proveedor.getIdCuentaGasto() != null && proveedor.getIdCuentaGasto() > 0) {
                	
                	// Cost-centre distribution happens only when claves were collected and a
                	// mapping was supplied. Claves with no entry in centros produce no gasto
                	// movement at all in this branch.
                	if(centros != null && centros.size() > 0 && mapClavesSAT != null && !mapClavesSAT.isEmpty()) {
                		mapClavesSAT.forEach((key, importe) ->{
            				if (centros.containsKey(key)) {
            					for(ClaveSATCentroCostoTO centro : centros.get(key)) {
            						CentroCostoBLImp centroBL = new CentroCostoBLImp();
									CentroCostoTO centroTO = centroBL.getById(centro.getIdCentro(), session);
									MovimientoPolizaTO movimientoGasto = getMovimientoGastoAcreedor(proveedor.getTipoProveedor(), proveedor.getIdCuentaGasto(), referencia, uuid, cfd.getIdMoneda(),
                							tipoCambio, importe, TipoPoliza.DIARIO_PROVEEDORES, idOrigen);
            						
            						movimientoGasto.getMovimiento().setIdCentro(centro.getIdCentro());
            						movimientoGasto.getMovimiento().setIdUnidad(centroTO.getIdUnidad());
									movimientoGasto.getMovimiento().setIdProyecto(centro.getIdProyecto());
            						// The charge is scaled by the same percentage rule as the
            						// credits, so the debits split across cost centres only add
            						// back to the full amount when the percentages for a clave sum
            						// to 100.
            						movimientoGasto.getMovimiento().setCargo(movimientoGasto.getMovimiento().getCargo().multiply(centro.getPorcentaje().divide(new BigDecimal(100))));
            						movimientosGasto.add(movimientoGasto);
            						
            						movimientoGasto = getMovimientoGastoAcreedorComplementaria(proveedor.getTipoProveedor(), proveedor.getIdCuentaGC(), referencia, uuid, cfd.getIdMoneda(),
                							tipoCambio, importe, TipoPoliza.DIARIO_PROVEEDORES, idOrigen);
            						
            						movimientoGasto.getMovimiento().setCargo(movimientoGasto.getMovimiento().getCargo().multiply(centro.getPorcentaje().divide(new BigDecimal(100))));
            						movimientosGasto.add(movimientoGasto);
            					}
            				}
                		});
                		    			
                	}else {
	                    // The fallback gasto amount uses the gross total when the breakdown is
	                    // off, without subtracting the discount, while the purchase movement above
	                    // does subtract it.
	                    BigDecimal monto = desgloseIVAsTras ? cfd.getSubtotal().subtract(cfd.getDescuento()).multiply(tipoCambio) : cfd.getTotal().multiply(tipoCambio);
	                	                		   
	                	movimientosGasto.add(getMovimientoGastoAcreedor(proveedor.getTipoProveedor(), proveedor.getIdCuentaGasto(), referencia, uuid, cfd.getIdMoneda(),
	                			tipoCambio, monto, TipoPoliza.DIARIO_PROVEEDORES, idOrigen));
	
	                	movimientosGasto.add(getMovimientoGastoAcreedorComplementaria(proveedor.getTipoProveedor(), proveedor.getIdCuentaGC(), referencia, uuid, cfd.getIdMoneda(),
	                			tipoCambio, monto, TipoPoliza.DIARIO_PROVEEDORES, idOrigen));
                	}
                }
			
				
				ArrayList<MovimientoPolizaTO> movimientosCompras = new ArrayList<MovimientoPolizaTO>();
				for (Map.Entry<Integer, MovimientoPolizaTO> elemento : mapCompras.entrySet()) {
				  movimientosCompras.add(elemento.getValue());                  
				}
				
				ArrayList<MovimientoPolizaTO> movimientosIVAS = new ArrayList<MovimientoPolizaTO>();
				for (Map.Entry<Integer, BigDecimal> elemento : mapIVAS.entrySet()) {
					// Only a positive accumulated tax gets a movement. Accounts whose sum is zero
					// or negative are dropped, so a net-zero tax leaves no line in the póliza.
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
				// This must use the same condition as the gasto branch so that both sides are
				// split, or neither is.
				if(centros != null && centros.size() > 0 && mapClavesSAT != null && !mapClavesSAT.isEmpty()) {
					for(String key : mapClavesSAT.keySet()) {
        				if (centros.containsKey(key)) {
        					for(ClaveSATCentroCostoTO centro : centros.get(key)) {
        						CentroCostoBLImp centroBL = new CentroCostoBLImp();
        						CentroCostoTO centroTO = centroBL.getById(centro.getIdCentro(), session);
        						
			                	List<MovimientoPolizaTO> movs = getMovimientosProveedorAcreedor(proveedor.getTipoProveedor(), proveedor.getIdCuenta(), proveedor.getIdCuentaA(), cfd.getIdCfd(), referencia, uuid, uuid, 
																					             	cfd.getIdMoneda(), tipoCambio, cfd.getFecha(), mapClavesSAT.get(key), TipoDIOT.NINGUNO, false,
																					             	TipoPoliza.DIARIO_PROVEEDORES.getId());
			                	// This complementary part takes the full document total for every
			                	// cost-centre row, unlike the main part above, which takes the
			                	// amount accumulated for its clave; the percentage below then
			                	// scales whichever amount each row carries.
			                	movs.addAll(getMovimientosProveedorAcreedorComplementaria(proveedor.getTipoProveedor(), proveedor.getIdCuentaC(), proveedor.getIdCuentaAC(), cfd.getIdCfd(), referencia, uuid, uuid,
	             															 cfd.getIdMoneda(), tipoCambio, cfd.getFecha(), cfd.getTotal(), TipoDIOT.NINGUNO, false, TipoPoliza.DIARIO_PROVEEDORES.getId()));
			                	
			                	movimientosProveedorAcreedor.addAll(movs.stream().map(x -> {
									x.getMovimiento().setIdCentro(centro.getIdCentro());
									x.getMovimiento().setIdUnidad(centroTO.getIdUnidad());
									x.getMovimiento().setIdProyecto(centro.getIdProyecto());
									// Each cost-centre row scales the credit and the document
									// amount by its percentage, e.g. 40 gives 1000 × 0.40 = 400.
									// BigDecimal.divide without a scale throws if the percentage
									// over 100 has no exact decimal expansion (33.333… does not,
									// 12.5 gives 0.125), and the exception ends in the outer catch
									// with result 0.
									x.getMovimiento().setAbono(x.getMovimiento().getAbono().multiply(centro.getPorcentaje().divide(new BigDecimal(100))));
									x.getComprobante().setImporte(x.getComprobante().getImporte().multiply(centro.getPorcentaje().divide(new BigDecimal(100))));
									return x;
								}).collect(Collectors.toList()));
        					}
        				}
					}
				}else {
	            movimientosProveedorAcreedor = getMovimientosProveedorAcreedor(proveedor.getTipoProveedor(), proveedor.getIdCuenta(), proveedor.getIdCuentaA(), cfd.getIdCfd(), referencia, uuid, uuid, 
																				             	cfd.getIdMoneda(), tipoCambio, cfd.getFecha(), cfd.getTotal(), TipoDIOT.NINGUNO, false,
																				             	TipoPoliza.DIARIO_PROVEEDORES.getId());
	            movimientosProveedorAcreedor.addAll(getMovimientosProveedorAcreedorComplementaria(proveedor.getTipoProveedor(), proveedor.getIdCuentaC(), proveedor.getIdCuentaAC(), cfd.getIdCfd(), referencia, uuid, uuid,
						 															 cfd.getIdMoneda(), tipoCambio, cfd.getFecha(), cfd.getTotal(), TipoDIOT.NINGUNO, false, TipoPoliza.DIARIO_PROVEEDORES.getId()));
				}
				
				//Gastos
				if(movimientosGasto != null && movimientosGasto.size() > 0) {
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
	
				objetosAuditoria.add(descripcionPoliza);
	            objetosAuditoria.add(observacionPoliza);
	            objetosAuditoria.add(movimientos);
	            objetosAuditoria.add(cfd.getFecha());
	
				PolizaContableBLImp polizaBL = new PolizaContableBLImp();
				ResultadoWS resultadoWS = polizaBL.generaPolizaContable(descripcionPoliza, observacionPoliza, movimientos,
						cfd.getFecha().toLocalDate(), getIdTipoPoliza(TipoPolizaClave.DIARIO, session),
						configuracion, true, session);
	
				// A failed póliza returns the result at once, so no audit record is produced for
				// it.
				if (resultadoWS.getResultado() == 0) {
					return resultadoWS;
				}
			}else if(isNotaCredito(cfd.getIdTipoComprobante())) {
				ResultadoWS resultadoWS = generaPolizaContableNotaCreditoCapturaManualCfd(cfd, proveedor, session);
				
				if (resultadoWS.getResultado() == 0) {
					return resultadoWS;
				}
			}
	
			String esquema = cfd.getEsquema();
	
			// The audit is built from the esquema, not from the comprobante type, so it runs
			// whenever the esquema is a factura, including when a credit note was processed.
			if (isFactura(esquema)) {
				RequestGeneraAuditoriaPoliza requestAudPoliza = new RequestGeneraAuditoriaPoliza();
				requestAudPoliza.setIdCfd(cfd.getIdCfd());
				requestAudPoliza.setIdEmpresa(session.getIdEmpresa());
				requestAudPoliza.setTipoFiltroImportacion(TipoCFD.PROVEEDOR.getTipo());
				requestAudPoliza.setTipoUsuarioValidador(TipoOrigenDocumento.PROVEEDOR.getTipo());
	
				String json = "";
	
				ObjectMapper mapper = new ObjectMapper();
				mapper.setDateFormat(DateUtils.FECHA_XML_CFDI)
						.registerModule(new JavaTimeModule());
	
				try {
					json = mapper.writeValueAsString(objetosAuditoria);
				} catch (Exception e) {
					logger.error("Error al mappear el cfdiImportacion " + e.getMessage());
				}
	
				// This compares references, not contents; it relies on json still being the ""
				// literal assigned above when serialization fails.
				if (json != "")
					requestAudPoliza.setObjeto(json);
	
				generaAuditoriaPoliza(requestAudPoliza, session);
			}
		} catch (Exception e) {
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			logger.error("Error al generar la póliza del comprobante por concepto (proveedor). CFD:"+ cfd.toString() + " - " + e, e);
	
		}
	
		return resultado;
	}

}
