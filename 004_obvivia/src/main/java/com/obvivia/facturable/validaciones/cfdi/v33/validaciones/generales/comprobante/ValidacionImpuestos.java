/*
 * Checks the Impuestos node of a CFDI 3.3 comprobante and returns a ResultadoWS holding 1 with a
 * success message, or 0 with the first failure found. Transfer (T) and payment (P) comprobantes
 * must have no Impuestos node. For every other type, retentions are checked first and transfers
 * second, in the same way: each tax code must resolve in the XImpuesto catalog, duplicates are
 * rejected, the entries must add up to the declared total, and each tax's amount must match the
 * sum that a private helper gathers from the concept lines. Transfers that carry a rate are also
 * matched against the tax catalog read through ImpuestoBLImp with the session.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.v33.CTipoDeComprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.CTipoFactor;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.XImpuesto;
import com.obvivia.facturable.comprobantesFiscales.blImp.ImpuestoBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoFactorImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuestoSAT;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionImpuestos extends AbstractValidacion implements IValidacion {
	private static final Logger log = LoggerFactory.getLogger(ValidacionImpuestos.class);
	/**
	 * Prefix shared by the rejection messages built below, so each failure reads as an invalid
	 * Impuestos node followed by its reason.
	 */
	private static final String IMPUESTOS = "Impuestos Comprobante inválido: ";
	
	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		
		// The result starts as valid. Each failing check overwrites the code and the message and
		// returns at once, so only the first failure is reported.
		resultado.setResultado(1);
		resultado.setMensaje("Impuestos Comprobante válido");
		
		// T and P comprobantes are settled by the first checks: with an Impuestos node they fail,
		// and without one they pass and skip every tax check below.
		try{
			//Si es pago o Traslado no debe existir el nodo impuestos
			if((comprobanteVO.getTipoDeComprobante().equals(CTipoDeComprobante.T) || comprobanteVO.getTipoDeComprobante().equals(CTipoDeComprobante.P)) &&
					comprobanteVO.getImpuestos() != null){
				resultado.setResultado(0);
				resultado.setMensaje(IMPUESTOS+"No debe existir para el tipo de comprobante");
				return resultado;
			}
			else if(comprobanteVO.getTipoDeComprobante().equals(CTipoDeComprobante.T) || comprobanteVO.getTipoDeComprobante().equals(CTipoDeComprobante.P))
				return resultado;
			
			//Validaciones generales
			if(comprobanteVO.getImpuestos()!=null && comprobanteVO.getImpuestos().getTotalImpuestosRetenidos() != null && comprobanteVO.getImpuestos().getTotalImpuestosRetenidos().doubleValue() >= 0){
				// Reached only when a non-negative TotalImpuestosRetenidos is declared. If the
				// total is missing or negative while Retencion entries exist, the 'faltante'
				// branch below handles it. No total and no entries passes.
				if(comprobanteVO.getImpuestos().getRetenciones() != null && comprobanteVO.getImpuestos().getRetenciones().getRetencion()!= null && comprobanteVO.getImpuestos().getRetenciones().getRetencion().size() > 0){
					//Existen Retenciones
					HashMap<String, BigDecimal> impuestosDistinct = new HashMap<String,BigDecimal>();
					// Running total of every entry's importe, compared with
					// TotalImpuestosRetenidos once the loop ends.
					BigDecimal retencionSuma = BigDecimal.ZERO;
					for(Comprobante.Impuestos.Retenciones.Retencion retencion : comprobanteVO.getImpuestos().getRetenciones().getRetencion() ){
						retencionSuma = retencionSuma.add(retencion.getImporte());
						
						try{
							
							// The code is accepted if either lookup succeeds, first as a catalog
							// value and then as a description. The entry is rejected only when
							// both throw.
							XImpuesto.fromValue(retencion.getImpuesto());

						}
						catch(Exception ex1){
							try{
								
								XImpuesto.fromDescripton(retencion.getImpuesto());
								
							}
							catch(Exception ex2){
								resultado.setResultado(0);
								resultado.setMensaje(IMPUESTOS+"Impuesto Traslado inválido ["+retencion.getImpuesto()+"]. No existe en el catálogo del SAT");
								return resultado;
							}
						}
						
						// Each tax may appear once among Retenciones, keyed by its code alone, and
						// a null or negative importe rejects the entry. For example, two entries
						// with impuesto 001 fail as duplicates on the second.
						if(retencion.getImporte() != null && !(retencion.getImporte().doubleValue() < 0)){
							if(!impuestosDistinct.containsKey(retencion.getImpuesto()))
								impuestosDistinct.put(retencion.getImpuesto(), retencion.getImporte());
							else{
								resultado.setResultado(0);
								resultado.setMensaje(IMPUESTOS+"Impuestos duplicados en nodo Retenciones");
								return resultado;
							}
						}
						else{
							resultado.setResultado(0);
							resultado.setMensaje(IMPUESTOS+"Impuesto ["+retencion.getImpuesto()+"] en Nodo Retenciones con importe inválido");
							return resultado;
						}
					}
					
					// The inherited comparison receives both amounts, the currency code and the
					// session, and decides whether they differ enough to reject.
					if(diferenciaSignificativa(comprobanteVO.getImpuestos().getTotalImpuestosRetenidos(), retencionSuma, comprobanteVO.getMoneda().value(), session)){
						resultado.setResultado(0);
						resultado.setMensaje(IMPUESTOS+"Nodo TotalImpuestosRetenidos diferente a la sumatoria de los nodos Retención");
						return resultado;
					}
					
					// Per-tax sums of all concept-level retentions. Only codes present in both
					// maps are compared, so a comprobante tax with no concept counterpart is not
					// checked here.
					HashMap<String, BigDecimal> impuestosConceptosDistinct = getRetencionesPartidas(comprobanteVO);
					
					for(Map.Entry<String, BigDecimal> entry : impuestosDistinct.entrySet()) {
						if(impuestosConceptosDistinct.containsKey(entry.getKey()))
							if(diferenciaSignificativa(entry.getValue(), impuestosConceptosDistinct.get(entry.getKey()),comprobanteVO.getMoneda().value(),session)){
								resultado.setResultado(0);
								resultado.setMensaje(IMPUESTOS+"Impuesto ["+entry.getKey()+"] sumatoria de conceptos diferente al total de retención en comprobante");
								return resultado;
							}
					}					
 				}else if(comprobanteVO.getImpuestos().getTotalImpuestosRetenidos().doubleValue() > 0){
					// A total is declared but there are no Retencion entries. A zero total is
					// accepted; only a positive one fails.
					resultado.setResultado(0);
					resultado.setMensaje(IMPUESTOS+"Nodo TotalImpuestosRetenidos presente sin nodos Retencion presentes");
					return resultado;
				}
			}else if(comprobanteVO.getImpuestos() != null && comprobanteVO.getImpuestos().getRetenciones()!=null && comprobanteVO.getImpuestos().getRetenciones().getRetencion()!= null && comprobanteVO.getImpuestos().getRetenciones().getRetencion().size() > 0){
				// Retencion entries exist while the total is missing or negative.
				resultado.setResultado(0);
				resultado.setMensaje(IMPUESTOS+"Nodo TotalImpuestosRetenidos faltante y existen nodos retención");
				return resultado;
			}
			
			if(comprobanteVO.getImpuestos()!=null && comprobanteVO.getImpuestos().getTotalImpuestosTrasladados() != null && comprobanteVO.getImpuestos().getTotalImpuestosTrasladados().doubleValue() >= 0){
				// Same flow as the retentions, but entries are keyed by impuesto, tipo factor and
				// TasaOCuota, so one tax may appear several times at different rates or factors.
				if(comprobanteVO.getImpuestos().getTraslados()!=null && comprobanteVO.getImpuestos().getTraslados().getTraslado() != null && comprobanteVO.getImpuestos().getTraslados().getTraslado().size() > 0){
					//Existen traslados
					HashMap<String, BigDecimal> impuestosDistinct = new HashMap<String,BigDecimal>();
					// Exempt entries (no TasaOCuota) still add their importe here, but they skip
					// the catalog match and the duplicate check below.
					BigDecimal trasladoSuma = BigDecimal.ZERO;
					for(Comprobante.Impuestos.Traslados.Traslado traslado : comprobanteVO.getImpuestos().getTraslados().getTraslado() ){
						trasladoSuma = trasladoSuma.add(traslado.getImporte());
						
						try{
							
							XImpuesto.fromValue(traslado.getImpuesto());

						}
						catch(Exception ex1){
							try{
								
								XImpuesto.fromDescripton(traslado.getImpuesto());
								
							}
							catch(Exception ex2){
								resultado.setResultado(0);
								resultado.setMensaje(IMPUESTOS+"Impuesto Traslado Inválido ["+traslado.getImpuesto()+"]. No existe en el catálogo del SAT");
								return resultado;
							}
						}
						
						// Only entries with a TasaOCuota are matched against the tax catalog and
						// registered in the duplicate map.
						if(traslado.getTasaOCuota()!=null) {
							//validacion del tipo de impuesto 
							ImpuestoBLImp impuestoBL = new ImpuestoBLImp();
							ImpuestoTO find = new ImpuestoTO();
							// The catalog lookup combines the rate, the factor id and the SAT tax
							// type. The tax type is resolved by code first, then by description.
							find.setTasaSAT(new BigDecimal(traslado.getTasaOCuota()));
							if(traslado.getTipoFactor()!=null)
								find.setIdRangoFijo(TipoFactorImpuesto.getByClave(traslado.getTipoFactor().value()).getId());
							else{
								find.setIdRangoFijo(TipoFactorImpuesto.TASA.getId());
								// A missing TipoFactor defaults to TASA and is written back to the
								// entry, so the key and the factor comparison below can call
								// value() on it.
								traslado.setTipoFactor(CTipoFactor.TASA);
							}
							//revisar el tipo impuesto
							if(TipoImpuestoSAT.getByClave(traslado.getImpuesto())!=null)
								find.setTipoImpuestoSAT(TipoImpuestoSAT.getByClave(traslado.getImpuesto()));
							else
								find.setTipoImpuestoSAT(TipoImpuestoSAT.getByDescripcion(traslado.getImpuesto()));
									
							ImpuestoTO impuesto = impuestoBL.getImpuestoByTasaSAT(find, session);
							// Only a catalog row with a positive id is compared. When no row is
							// found, the entry passes this step. The declared code (or its
							// description when it is not a code) must equal the row's, and so must
							// the factor, ignoring case.
							if(impuesto!=null && impuesto.getIdImpuesto()!=null && impuesto.getIdImpuesto()>0) {
								if(TipoImpuestoSAT.getByClave(traslado.getImpuesto())!=null) {
									if(!traslado.getImpuesto().equals(impuesto.getTipoImpuestoSAT().getClave()) || !traslado.getTipoFactor().value().toLowerCase().equals(impuesto.getTipoFactor().getTipoFactor().toLowerCase())) {
										resultado.setResultado(0);
										resultado.setMensaje(IMPUESTOS+"Impuesto Traslado con tasaOcuota: "+"["+traslado.getTasaOCuota()+"] tipo Impuesto y tipo Factor no corresponden");
										return resultado;
									}
								}
								else{ //Validacion con la descripcion
									if(!traslado.getImpuesto().equals(impuesto.getTipoImpuestoSAT().getDescripcion()) || !traslado.getTipoFactor().value().toLowerCase().equals(impuesto.getTipoFactor().getTipoFactor().toLowerCase())) {
										resultado.setResultado(0);
										resultado.setMensaje(IMPUESTOS+"Impuesto Traslado con tasaOcuota: "+"["+traslado.getTasaOCuota()+"] tipo Impuesto y tipo Factor no corresponden");
										return resultado;
									}									
								}
							}
							// Key example: impuesto 002, factor Tasa and rate 0.160000 give
							// "002-Tasa-0.160000". The same triple appearing twice rejects the
							// node.
							if(!impuestosDistinct.containsKey(traslado.getImpuesto() +"-"+traslado.getTipoFactor().value() +"-"+(traslado.getTasaOCuota() != null ? traslado.getTasaOCuota(): "EXENTO")))
								impuestosDistinct.put(traslado.getImpuesto() +"-"+traslado.getTipoFactor().value() +"-"+(traslado.getTasaOCuota() != null ? traslado.getTasaOCuota(): "EXENTO"), traslado.getImporte());
							else{
								resultado.setResultado(0);
								resultado.setMensaje(IMPUESTOS+"Impuestos duplicados en nodo Traslados");
								return resultado;
							}
						}
					} //Fin de Traslados
					
					// This sum includes exempt entries, while the per-key check below covers only
					// rated ones.
					if(diferenciaSignificativa(comprobanteVO.getImpuestos().getTotalImpuestosTrasladados(), trasladoSuma, comprobanteVO.getMoneda().value(), session)){
						resultado.setResultado(0);
						resultado.setMensaje(IMPUESTOS+"Nodo TotalImpuestosTrasladados diferente a la suma de los nodos Traslado");
						return resultado;
					}
					
					// Keys are built in the same format as impuestosDistinct, so each rated
					// transfer is matched with the summed concept transfers of the same tax,
					// factor and rate.
					HashMap<String, BigDecimal> impuestosConceptosDistinct = getTrasladosPartidas(comprobanteVO);
					
					for(Map.Entry<String, BigDecimal> entry : impuestosDistinct.entrySet()) {
						if(impuestosConceptosDistinct.containsKey(entry.getKey()))
							if(diferenciaSignificativa(entry.getValue(), impuestosConceptosDistinct.get(entry.getKey()),comprobanteVO.getMoneda().value(),session)){
								resultado.setResultado(0);
								resultado.setMensaje(IMPUESTOS+"Impuesto ["+entry.getKey()+"] sumatoria de conceptos diferente a el total de traslados en comprobante");
								return resultado;
							}
					}	
					
				} else if(comprobanteVO.getImpuestos().getTotalImpuestosTrasladados().doubleValue() > 0){
					// A zero total without Traslado entries is accepted; only a positive one
					// fails.
					resultado.setResultado(0);
					resultado.setMensaje(IMPUESTOS+"Nodo TotalImpuestosTrasladados presente sin nodos traslado presentes");
					return resultado;
				}
			}
			else if(comprobanteVO.getImpuestos() != null && comprobanteVO.getImpuestos().getTraslados()!=null && comprobanteVO.getImpuestos().getTraslados().getTraslado()!= null && comprobanteVO.getImpuestos().getTraslados().getTraslado().size() > 0){
				// Traslado entries exist while the total is missing or negative.
				resultado.setResultado(0);
				resultado.setMensaje(IMPUESTOS+"Nodo TotalImpuestosTrasladados faltante y existen nodos traslado");
				return resultado;
			}
		}
		catch(Exception e){
			// Any exception raised above, such as one from a null field, is logged and turned into
			// a 0 result carrying the exception message.
			log.error(e.getMessage(), e);
			
			resultado.setResultado(0);
			resultado.setMensaje("Error al validar Impuestos Comprobante: "+ e.getMessage());
		}		
		return resultado;
	}
	
	/**
	 * Sums the concept-level retention importes per tax code across all concepts. The map is empty
	 * when there are no concepts or none has retentions. Example: concepts retaining 10.00 and
	 * 5.50 of tax 001 give 001 → 15.50.
	 */
	private HashMap<String,BigDecimal> getRetencionesPartidas(Comprobante comprobanteVO){
		HashMap<String,BigDecimal> impuestosDistinct = new HashMap<String,BigDecimal>();
		
		if(comprobanteVO.getConceptos() != null && comprobanteVO.getConceptos().getConcepto() != null && comprobanteVO.getConceptos().getConcepto().size() > 0){
			
			for(Comprobante.Conceptos.Concepto concepto : comprobanteVO.getConceptos().getConcepto()){
				
				if(concepto.getImpuestos() != null && concepto.getImpuestos().getRetenciones() != null && concepto.getImpuestos().getRetenciones().getRetencion() != null && concepto.getImpuestos().getRetenciones().getRetencion().size() > 0){
					
					for(Comprobante.Conceptos.Concepto.Impuestos.Retenciones.Retencion retencion : concepto.getImpuestos().getRetenciones().getRetencion()){
						
						if(impuestosDistinct.containsKey(retencion.getImpuesto())){
							BigDecimal tmpImporte = impuestosDistinct.get(retencion.getImpuesto());
							
							impuestosDistinct.put(retencion.getImpuesto(), tmpImporte.add(retencion.getImporte()));
						}
						else
							impuestosDistinct.put(retencion.getImpuesto(), retencion.getImporte());
						
					}
					
				}
			}
		}
		
		return impuestosDistinct;
	}
	
	/**
	 * Sums the concept-level transfer importes per tax-factor-rate key. Entries without a
	 * TasaOCuota are skipped, so exempt amounts never take part in the per-key comparison in
	 * validar.
	 */
	private HashMap<String,BigDecimal> getTrasladosPartidas(Comprobante comprobanteVO){
		HashMap<String,BigDecimal> impuestosDistinct = new HashMap<String,BigDecimal>();
		
		if(comprobanteVO.getConceptos() != null && comprobanteVO.getConceptos().getConcepto() != null && comprobanteVO.getConceptos().getConcepto().size() > 0){
			
			for(Comprobante.Conceptos.Concepto concepto : comprobanteVO.getConceptos().getConcepto()){
				
				if(concepto.getImpuestos() != null && concepto.getImpuestos().getTraslados() != null && concepto.getImpuestos().getTraslados().getTraslado() != null && concepto.getImpuestos().getTraslados().getTraslado().size() > 0){
					
					for(Comprobante.Conceptos.Concepto.Impuestos.Traslados.Traslado traslado : concepto.getImpuestos().getTraslados().getTraslado()){
						if(traslado.getTasaOCuota()!=null) { //se omiten los exentos
							if(impuestosDistinct.containsKey(traslado.getImpuesto() +"-"+traslado.getTipoFactor().value() +"-"+(traslado.getTasaOCuota() != null ? traslado.getTasaOCuota(): "EXENTO"))){
								BigDecimal tmpImporte = impuestosDistinct.get(traslado.getImpuesto() +"-"+traslado.getTipoFactor().value() +"-"+(traslado.getTasaOCuota() != null ? traslado.getTasaOCuota(): "EXENTO"));
								
								// Adds the importe to the running sum stored under the same key it
								// was read from.
								impuestosDistinct.put(traslado.getImpuesto() +"-"+traslado.getTipoFactor().value() +"-"+traslado.getTasaOCuota(), tmpImporte.add(traslado.getImporte()));
							}
							else
								impuestosDistinct.put(traslado.getImpuesto() +"-"+traslado.getTipoFactor().value() +"-"+(traslado.getTasaOCuota() != null ? traslado.getTasaOCuota(): "EXENTO"), traslado.getImporte());
						}
					}
					
				}
			}
		}
		
		return impuestosDistinct;
	}
}
