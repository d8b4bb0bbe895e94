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
 * Builds supplier accounting entries (pólizas) for a supplier CFD: expense or purchase debits, tax
 * debits, and supplier or creditor credits, optionally split across cost centers.
 */
public class PolizaCfdProveedorBLImp extends PolizaAbstract {
	private static final Logger logger = LoggerFactory.getLogger(PolizaCfdProveedorBLImp.class);

	/**
	 * Cancellation takes a separate path and skips all entry building and the audit record;
	 * isCancelacion must not be null, since unboxing it would throw before the try block.
	 */
	public ResultadoWS generaPolizaContablePorConceptoPCC(CfdProveedorTO cfd, List<ProveedorCentroCostoTO> centros, Boolean isCancelacion, DBSessionTO session) {
		if (isCancelacion)
			return cancelacionPolizaComprobante(cfd, session);
		ResultadoWS resultado = new ResultadoWS();
		// Starts as success; only the catch block or a failed save or credit-note result changes
		// the outcome.
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_POLIZA_PROCESADA));
		
		// Collects everything used to build the entry, in order, and is serialized to JSON for the
		// audit record at the end.
		ArrayList<Object> objetosAuditoria = new ArrayList<>();
		objetosAuditoria.add(cfd);
		
		try {
			ProveedorVO proveedor = getProveedor(cfd.getIdProveedor(), session);
			// Accounts are assigned for the document's currency, so the provider accounts read
			// below depend on this call running first.
			asignarCuentasContablesProveedor(proveedor, new MonedaTO(cfd.getIdMoneda().intValue()));
			
			objetosAuditoria.add(proveedor);
			// Only invoices get the full entry here; credit notes are delegated and other types
			// produce no entry.
			if (isFactura(cfd.getIdTipoComprobante())) {
				ArrayList<MovimientoPolizaTO> movimientos = new ArrayList<MovimientoPolizaTO>();
				//Obtenemos el tipo de cambio
				BigDecimal tipoCambio = TipoCambioUtil.calculaTipoCambioODefault(cfd.getFecha().toLocalDate(), Moneda.fromInt(cfd.getIdMoneda()), cfd.getTipoCambio());
				//Consultamos el registro, para obtener el UUID del comprobante
				ResultadoRegistroVO resultadoRegistroVO =
						getResultadoRegistroVO(cfd.getIdRegistroProveedor(), session);
				// The folio configuration is read before any entries are built and is passed
				// unchanged to generaPolizaContable.
				String configuracion = getParametroTipoFolio(session);
				//Obtenemos datos de la poliza
				String observacionPoliza = generalUtils.listIsEmpty(cfd.getConceptos())?"":cfd.getConceptos().get(0).getDescripcion();
				String descripcionPoliza = cfd.getSerieYFolio() + " - " + proveedor.getRazonSocial();
				
				String referencia = cfd.getSerieYFolio();
				// Missing registry data or detail gives an empty UUID, so Referencia2 may be blank
				// but is never null.
				String uuid = (resultadoRegistroVO != null)?((resultadoRegistroVO.getDetalleRegistroVO() !=null)?
						resultadoRegistroVO.getDetalleRegistroVO().getUuid():""):"";
				//Obtenemos el valor de origen
				Integer idOrigen = cfd.getIdCfd();
				
				// Missing or empty configuration keeps the IVA breakdown on; any value other than
				// "true" turns it off.
				String configTO = confBl.getConfiguracionValor("trasladoIVAsCfdProv", session);
				Boolean desgloseIVAsTras = true;
				if(configTO != null && configTO.length() > 0) {
					desgloseIVAsTras = configTO.equals("true")?true : false;
				}
				logger.debug("P\u00f3liza Importaci\u00f3n Factura. Cfd: " + cfd.getIdCfd());
				//Datos para operación contable
				HashMap<Integer, MovimientoPolizaTO> mapCompras = new HashMap<Integer, MovimientoPolizaTO>();
				// Keyed by creditable tax account; amounts are summed across all concepts.
				HashMap<Integer, BigDecimal> mapIVAS = new HashMap<Integer, BigDecimal>();
				
				
				//Debe
				ArrayList<ImpuestoTO> impuestosGravados = getImpuestosTrasladados(session);
				for(CfdConceptoProveedorTO concepto : cfd.getConceptos()) {
					if (!generalUtils.listIsEmpty(concepto.getImpuestos())) {
						for(CfdImpuestosProveedorTO impuestoConcepto : concepto.getImpuestos() ) {
							// A tax id that cannot be resolved is skipped entirely, so it
							// contributes neither a purchase debit nor a tax amount.
							ImpuestoTO impuestoTO = getImpuesto(impuestoConcepto.getIdImpuesto(), session); 
							
							if(impuestoTO != null) {
								objetosAuditoria.add(impuestoTO);
								
								//Compras - Debe - Solo en caso de ser AMBOS o PROVEEDOR
								if (((proveedor.getTipoProveedor().intValue() == TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo()) ||
										(proveedor.getTipoProveedor().intValue() == TipoProveedorAcreedorAmbos.AMBOS.getTipo())) && 
										isOnTheList(impuestosGravados, impuestoTO) &&
										impuestoTO.getIdCuentaCompra() != null && impuestoTO.getIdCuentaCompra().intValue() > 0 &&
										!mapCompras.containsKey(impuestoTO.getIdCuentaCompra())) {
									// With the breakdown on, subtotal minus discount is debited
									// and the taxes go separately; with it off, total minus
									// discount is debited. Example: subtotal 100, discount 10,
									// rate 20 gives 1800.
									BigDecimal monto;
									if(desgloseIVAsTras){
										monto = ((cfd.getSubtotal().subtract(cfd.getDescuento()).multiply(tipoCambio)));
									}else{
										monto = ((cfd.getTotal().subtract(cfd.getDescuento()).multiply(tipoCambio)));
									}
									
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
									// A null tax amount counts as zero, so the tax account still
									// gets a map entry but is filtered out later.
									BigDecimal importe = (impuestoConcepto.getImporte() != null ?
											impuestoConcepto.getImporte().multiply(tipoCambio) : BigDecimal.ZERO);
									if (mapIVAS.containsKey(impuestoTO.getIdCuentaImpuestoA())) {
										BigDecimal sumatoria = mapIVAS.get(impuestoTO.getIdCuentaImpuestoA()).add(importe);
										mapIVAS.put(impuestoTO.getIdCuentaImpuestoA(), sumatoria);
									} else {
										mapIVAS.put(impuestoTO.getIdCuentaImpuestoA(), importe);
									}
								}
							} else {
								// A missing IEPS tax is expected and not logged; any other missing
								// tax is logged at debug level.
								if (!TipoImpuestoSAT.IEPS.getDescripcion().equals(impuestoConcepto.getTipoImpuesto())) {
									logger.debug("No se encontr\u00f3 el impuesto: " + impuestoConcepto.toString() + ". idEmpresa: " + session.getIdEmpresa());
								}
							}
						}
					}	
				}
		    //Gastos - Debe (para ambos y acreedor)
			List<MovimientoPolizaTO> movimientosGasto = new ArrayList<>();
			// The expense debit applies only to creditor or both types that have a positive
			// expense account.
			if (((proveedor.getTipoProveedor().intValue() == TipoProveedorAcreedorAmbos.ACREEDOR.getTipo()) ||
					(proveedor.getTipoProveedor().intValue() == TipoProveedorAcreedorAmbos.AMBOS.getTipo())) 
					&& proveedor.getIdCuentaGasto() != null && proveedor.getIdCuentaGasto().intValue() > 0) {
				
				BigDecimal monto;
				if(desgloseIVAsTras){
					monto = (cfd.getSubtotal().subtract(cfd.getDescuento()).multiply(tipoCambio));
				}else{
					// Unlike the purchase debit, the no-breakdown expense amount does not subtract
					// the discount.
					monto = (cfd.getTotal().multiply(tipoCambio));
				}

				// Each cost center receives its percentage of the expense and complementary
				// amounts. Example: 1800 at 25 gives 450. The percentages are not checked to add
				// up to 100.
				if (centros!=null && centros.size()>0){
					//Cargo proporcional por los centros asociados al Proveedor.
					for(ProveedorCentroCostoTO centro : centros){

						MovimientoPolizaTO movimientoGasto =  getMovimientoGastoAcreedor(proveedor.getTipoProveedor().intValue(),proveedor.getIdCuentaGasto(),referencia,
								uuid,cfd.getIdMoneda(),tipoCambio,monto, TipoPoliza.DIARIO_PROVEEDORES, idOrigen);

						movimientoGasto.getMovimiento().setIdCentro(centro.getIdCentro());
						movimientoGasto.getMovimiento().setIdProyecto(centro.getIdProyecto());
						// divide(100) without a scale throws if the quotient does not terminate,
						// but dividing by 100 always terminates.
						movimientoGasto.getMovimiento().setCargo(movimientoGasto.getMovimiento().getCargo().multiply(centro.getPorcentaje().divide(new BigDecimal(100))));
						movimientosGasto.add(movimientoGasto);

						movimientoGasto =  getMovimientoGastoAcreedorComplementaria(proveedor.getTipoProveedor().intValue(),proveedor.getIdCuentaGC(),referencia,
								uuid,cfd.getIdMoneda(),tipoCambio,monto, TipoPoliza.DIARIO_PROVEEDORES, idOrigen);

						movimientoGasto.getMovimiento().setCargo(movimientoGasto.getMovimiento().getCargo().multiply(centro.getPorcentaje().divide(new BigDecimal(100))));
						movimientosGasto.add(movimientoGasto);
					}
				}
				else{
					movimientosGasto.add(getMovimientoGastoAcreedor(Integer.valueOf(proveedor.getTipoProveedor().intValue()),proveedor.getIdCuentaGasto(),referencia,
							uuid,cfd.getIdMoneda(),tipoCambio,monto, TipoPoliza.DIARIO_PROVEEDORES, idOrigen));
					movimientosGasto.add(getMovimientoGastoAcreedorComplementaria(Integer.valueOf(proveedor.getTipoProveedor().intValue()),proveedor.getIdCuentaGC(),referencia,
							uuid,cfd.getIdMoneda(),tipoCambio,monto, TipoPoliza.DIARIO_PROVEEDORES, idOrigen));
				}
			}
			
				//Debe - Compras
			ArrayList<MovimientoPolizaTO> movimientosCompras = new ArrayList<MovimientoPolizaTO>();
			for(Map.Entry<Integer, MovimientoPolizaTO> elemento : mapCompras.entrySet()){  
				movimientosCompras.add(elemento.getValue());
			}
				//Debe - Ivas
			ArrayList<MovimientoPolizaTO> movimientosIVAS = new ArrayList<>();
			for(Map.Entry<Integer, BigDecimal> elemento : mapIVAS.entrySet()){  
				// Only positive sums are posted; zero or net-negative tax totals are dropped.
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
			// Supplier credits are scaled per cost center, both the movement credit and the linked
			// comprobante amount, so they stay consistent with each other.
			if (centros!=null && centros.size()>0){
				for (ProveedorCentroCostoTO centro : centros ){
					CentroCostoBLImp centroBL = new CentroCostoBLImp();
					// Each cost center is looked up to get its unit; a null result would fail on
					// getIdUnidad and abort the whole entry.
					CentroCostoTO centroTO = centroBL.getById(centro.getIdCentro(), session);

					List<MovimientoPolizaTO> tmp = getMovimientosProveedorAcreedor(proveedor.getTipoProveedor(),proveedor.getIdCuenta(),proveedor.getIdCuentaA(),cfd.getIdCfd(),
							referencia,uuid,uuid,cfd.getIdMoneda(), tipoCambio,cfd.getFecha(),cfd.getTotal(), TipoDIOT.NINGUNO, false, TipoPoliza.DIARIO_PROVEEDORES.getId());
					//Agregamos las complementarias
					tmp.addAll(getMovimientosProveedorAcreedorComplementaria(proveedor.getTipoProveedor(),proveedor.getIdCuentaC(),proveedor.getIdCuentaAC(),cfd.getIdCfd(),
                            referencia,uuid,uuid,cfd.getIdMoneda(), tipoCambio,cfd.getFecha(),cfd.getTotal(), TipoDIOT.NINGUNO, false, TipoPoliza.DIARIO_PROVEEDORES.getId()));

					for (MovimientoPolizaTO mov : tmp){
						mov.getMovimiento().setIdCentro(centro.getIdCentro());
						mov.getMovimiento().setIdUnidad(centroTO.getIdUnidad());
						mov.getMovimiento().setIdProyecto(centro.getIdProyecto());
						mov.getMovimiento().setAbono(mov.getMovimiento().getAbono().multiply(centro.getPorcentaje().divide(new BigDecimal(100))));
						mov.getComprobante().setImporte(mov.getComprobante().getImporte().multiply(centro.getPorcentaje().divide(new BigDecimal(100))));
					}
					movimientosProveedorAcreedor.addAll(tmp);
				}
			}
			else{
				movimientosProveedorAcreedor = getMovimientosProveedorAcreedor(proveedor.getTipoProveedor(),proveedor.getIdCuenta(),proveedor.getIdCuentaA(),cfd.getIdCfd(),
						referencia,uuid,uuid,cfd.getIdMoneda(), tipoCambio,cfd.getFecha(),cfd.getTotal(), TipoDIOT.NINGUNO, false, TipoPoliza.DIARIO_PROVEEDORES.getId());
				movimientosProveedorAcreedor.addAll(getMovimientosProveedorAcreedorComplementaria(proveedor.getTipoProveedor(),proveedor.getIdCuentaC(),proveedor.getIdCuentaAC(),cfd.getIdCfd(),
                        referencia,uuid,uuid,cfd.getIdMoneda(), tipoCambio,cfd.getFecha(),cfd.getTotal(), TipoDIOT.NINGUNO, false, TipoPoliza.DIARIO_PROVEEDORES.getId()));
			}

			//Nos aseguramos de no colocar las que esten vacias
			if (movimientosGasto != null && movimientosGasto.size()>0){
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
			objetosAuditoria.add(descripcionPoliza);
			objetosAuditoria.add(observacionPoliza);
			objetosAuditoria.add(movimientos);
			objetosAuditoria.add(cfd.getFecha());
				
			//Guardamos la poliza
			PolizaContableBLImp polizaBL = new PolizaContableBLImp();
			// The entry is dated by the document date and saved as a DIARIO type; a 0 result is
			// returned directly and no audit is written.
			ResultadoWS resultadoWS = polizaBL.generaPolizaContable(descripcionPoliza, observacionPoliza,
					movimientos, cfd.getFecha().toLocalDate(),
					getIdTipoPoliza(TipoPolizaClave.DIARIO, session), configuracion, true, session);
			if (resultadoWS.getResultado() == 0) {
				return resultadoWS;
			}
		} else {
			if (isNotaCredito(cfd.getIdTipoComprobante())) {
				// Credit notes are built elsewhere; a 0 result is returned as is, otherwise the
				// audit step still runs.
				ResultadoWS resultadoWS = generaPolizaContableNotaCreditoCapturaManualCfd(cfd, proveedor, session);
				if (resultadoWS.getResultado() == 0) {
					return resultadoWS;
				}
			} 
		}
		
		// The audit is tied to the document's schema, not its voucher type, so a credit note can
		// also be audited.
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
                json = mapper.writeValueAsString(objetosAuditoria);
            } catch(Exception e){
                logger.error("Error al mappear el cfdiImportacion " + e.getMessage());
            }
			
			// This is a reference comparison; it works because json is either the same "" literal
			// or a new serialized string.
			if(json != "") {
				requestAudPoliza.setObjeto(json);
			}
			
			generaAuditoriaPoliza(requestAudPoliza,session);
		}
	} catch (Exception e) {
		resultado.setResultado(0);
		resultado.setMensaje(e.getMessage());
		logger.error("Error al generar la p\u00f3liza del comprobante por concepto (proveedor). CFD:" + cfd.toString() + " - " + e, e);
	}
	
	return resultado;
  }

}
