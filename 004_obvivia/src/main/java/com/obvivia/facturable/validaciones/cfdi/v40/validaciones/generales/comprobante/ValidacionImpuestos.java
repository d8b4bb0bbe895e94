/*
 * Checks the comprobante-level Impuestos node of a CFDI 4.0 comprobante and returns a ResultadoWS
 * with resultado 1 when valid, or 0 with a message naming the first problem found. validar screens
 * the comprobante type first, then runs the retention block and the transfer block in that order.
 * Each block checks catalog codes, amounts and duplicates, and compares the declared total with
 * the node sum through the inherited diferenciaSignificativa. It then compares each tax against
 * the concept-level sums built by getRetencionesPartidas or getTrasladosPartidas. The first
 * failure returns at once, and any exception becomes an invalid result.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.v33.CTipoFactor;
import com.obvivia.facturable.comprobantes.cfdi.v33.XImpuesto;
import com.obvivia.facturable.comprobantes.cfdi.v40.CTipoDeComprobante;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantesFiscales.blImp.ImpuestoBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoFactorImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuestoSAT;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps no state between calls apart from the logger and the message prefix, so one instance can
 * validate many comprobantes in turn.
 */
public class ValidacionImpuestos extends AbstractValidacion implements IValidacion {
    private static final Logger log = LoggerFactory.getLogger(ValidacionImpuestos.class);
    /**
     * Prefix for every failure message from the detailed checks; the exception path in validar
     * builds its own text.
     */
    private static final String IMPUESTOS = "Impuestos Comprobante inválido: ";
    
    @Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO dbSessionTO, HashMap<String, Object> mapValidParams) {

        // Starts as valid, and each check below only overwrites it on failure, so a comprobante
        // that passes everything returns resultado 1 with this message.
        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setResultado(1);
        resultadoWS.setMensaje("Impuestos Comprobante válido");

        try {
            // Types T and P must carry no Impuestos node. This branch marks the result invalid but
            // does not return, so control leaves the if-chain and reaches the final return.
            if ((comprobanteVO.getTipoDeComprobante().equals(CTipoDeComprobante.T) || comprobanteVO.getTipoDeComprobante().equals(CTipoDeComprobante.P))
                    && comprobanteVO.getImpuestos() != null) {
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(IMPUESTOS + "No debe existir para el tipo de comprobante");
            } else if ((comprobanteVO.getTipoDeComprobante().equals(CTipoDeComprobante.T) || comprobanteVO.getTipoDeComprobante().equals(CTipoDeComprobante.P)) && comprobanteVO.getImpuestos() == null) {
                // T or P without Impuestos has nothing further to check and is returned valid at
                // once.
                return resultadoWS;
            } else {
            //Validar Impuestos Retenciones y Traslados
            if (comprobanteVO.getImpuestos() != null && comprobanteVO.getImpuestos().getTotalImpuestosRetenidos() != null && comprobanteVO.getImpuestos().getTotalImpuestosRetenidos().doubleValue() >= 0) {
                    //Recorrer Nodos de Retencion y sumar los Importes	
                    if (comprobanteVO.getImpuestos().getRetenciones() != null && comprobanteVO.getImpuestos().getRetenciones().getRetencion() != null && comprobanteVO.getImpuestos().getRetenciones().getRetencion().size() > 0) {
                        // Per-tax amounts from the comprobante Retencion nodes, keyed by the
                        // Impuesto string exactly as written, so one tax given once as a code and
                        // once as a description makes two keys.
                        HashMap<String, BigDecimal> impuestosDistinct = new HashMap<String, BigDecimal>();
                        // Sum of every Retencion importe, compared after the loop with
                        // TotalImpuestosRetenidos.
                        BigDecimal sumaRetenciones = BigDecimal.ZERO;
                        for (Comprobante.Impuestos.Retenciones.Retencion retencion : comprobanteVO.getImpuestos().getRetenciones().getRetencion()) {
                            sumaRetenciones = sumaRetenciones.add(retencion.getImporte());
                            // The tax is accepted if it parses as a catalog code (fromValue) or,
                            // failing that, as a description (fromDescripton); the node is
                            // rejected only when both lookups throw.
                            try {
	                            XImpuesto.fromValue(retencion.getImpuesto());
	                        } catch (Exception e) {
	                        	try {
		                            XImpuesto.fromDescripton(retencion.getImpuesto());
	                        	}catch(Exception e1) {
	                                resultadoWS.setResultado(0);
	                                resultadoWS.setMensaje(IMPUESTOS + "Impuesto Traslado inválido [" + retencion.getImpuesto() + "]. No existe en el catálogo del SAT");
	                                return resultadoWS;
	                        	}
	                        }
                            // Zero is allowed; only a missing or negative importe is rejected.
                            if (retencion.getImporte() == null || retencion.getImporte().doubleValue() < 0) {
                                resultadoWS.setResultado(0);
                                resultadoWS.setMensaje(IMPUESTOS + "Impuesto [" + retencion.getImpuesto() + "] en Nodo Retenciones con importe inválido");
                                return resultadoWS;
                            }
                            //Existen impuestos repetidos
                            if (!impuestosDistinct.containsKey(retencion.getImpuesto())) {
                                impuestosDistinct.put(retencion.getImpuesto(), retencion.getImporte());
                            } else {
                                resultadoWS.setResultado(0);
                                resultadoWS.setMensaje(IMPUESTOS + "Impuestos duplicados en nodo Retenciones");
                                return resultadoWS;
                        	}
                        }
                        // The comparison is delegated to the inherited diferenciaSignificativa,
                        // which also receives the currency code and the DB session; a true result
                        // means the declared total and the node sum disagree.
                        if (diferenciaSignificativa(comprobanteVO.getImpuestos().getTotalImpuestosRetenidos(), sumaRetenciones, comprobanteVO.getMoneda().value(), dbSessionTO)) {
                            resultadoWS.setResultado(0);
                            resultadoWS.setMensaje(IMPUESTOS + "Nodo TotalImpuestosRetenidos diferente a la sumatoria de los nodos Retención");
                            return resultadoWS;
                        }
                        // Recorrer los conceptos y sumar los impuestos Distintos
                        HashMap<String, BigDecimal> impuestosConceptosDistinct = getRetencionesPartidas(comprobanteVO);
                        // Only taxes present both on the comprobante and on the concepts are
                        // compared, so a tax found on just one side passes. Example: comprobante
                        // 001=15.50 matches concepts 001=10.00+5.50, while a comprobante value of
                        // 16.00 is compared against 15.50.
                        for (Map.Entry<String, BigDecimal> impuestoConcepto : impuestosDistinct.entrySet()) {
                        	if (impuestosConceptosDistinct.containsKey(impuestoConcepto.getKey()) && diferenciaSignificativa(impuestoConcepto.getValue(), impuestosConceptosDistinct.get(impuestoConcepto.getKey()), comprobanteVO.getMoneda().value(), dbSessionTO)) {
                            	resultadoWS.setResultado(0);
                                resultadoWS.setMensaje(IMPUESTOS + "Impuesto [" + impuestoConcepto.getKey() + "] sumatoria de conceptos diferente al total de retención en comprobante");
                                return resultadoWS;
                        	}
                        }
                    } else if (comprobanteVO.getImpuestos().getTotalImpuestosRetenidos().doubleValue() > 0) {
                    	resultadoWS.setResultado(0);
                        resultadoWS.setMensaje(IMPUESTOS + "Nodo TotalImpuestosRetenidos presente sin nodos Retencion presentes");
                        return resultadoWS;
                    }
                
            } else if (comprobanteVO.getImpuestos() != null && comprobanteVO.getImpuestos().getRetenciones() != null && comprobanteVO.getImpuestos().getRetenciones().getRetencion() != null && comprobanteVO.getImpuestos().getRetenciones().getRetencion().size() > 0 ) {
            	// Reached when TotalImpuestosRetenidos is missing or negative; this is an error
            	// only if Retencion nodes exist.
            	resultadoWS.setResultado(0);
                resultadoWS.setMensaje(IMPUESTOS + "Nodo TotalImpuestosRetenidos faltante y existen nodos retención");
                return resultadoWS;
            }
            // The transfer block runs only if the retention block did not return. It mirrors the
            // retentions, but it keys taxes by Impuesto, TipoFactor and TasaOCuota.
            if (comprobanteVO.getImpuestos() != null && comprobanteVO.getImpuestos().getTotalImpuestosTrasladados() != null && comprobanteVO.getImpuestos().getTotalImpuestosTrasladados().doubleValue() >= 0) {
                    if (comprobanteVO.getImpuestos().getTraslados() != null && comprobanteVO.getImpuestos().getTraslados().getTraslado() != null && comprobanteVO.getImpuestos().getTraslados().getTraslado().size() > 0) {
                        // Keys take the form Impuesto-TipoFactor value-TasaOCuota. For example, a
                        // 002 transfer at 0.160000 whose factor value is Tasa gives
                        // 002-Tasa-0.160000, so the same tax at two rates makes two entries.
                        HashMap<String, BigDecimal> impuestosDistinct = new HashMap<String, BigDecimal>();
                        BigDecimal sumaTraslados = BigDecimal.ZERO;
                        for (Comprobante.Impuestos.Traslados.Traslado traslado : comprobanteVO.getImpuestos().getTraslados().getTraslado()) {
                            //Sumar solo Traslados con importe positivo
                            if (traslado.getImporte() != null && traslado.getImporte().doubleValue() > 0) {
                                // A null or negative importe is not rejected here; it simply stays
                                // out of the sum.
                                sumaTraslados = sumaTraslados.add(traslado.getImporte());
                            }
                            // Uses the same two-step catalog lookup as the retentions: first by
                            // code, then by description.
                            try {
	                            XImpuesto.fromValue(traslado.getImpuesto());
	                        } catch (Exception e) {
	                        	try {
		                            XImpuesto.fromDescripton(traslado.getImpuesto());
	                        	}catch(Exception e1) {
	                                resultadoWS.setResultado(0);
	                                resultadoWS.setMensaje(IMPUESTOS + "Impuesto Traslado Inválido [" + traslado.getImpuesto() + "]. No existe en el catálogo del SAT");
	                                return resultadoWS;
	                        	}
	                        }
                            // Everything inside this block, including the duplicate check, applies
                            // only to transfers with a TasaOCuota. A transfer without one is only
                            // catalog-checked and, if positive, summed.
                            if (traslado.getTasaOCuota() != null ) {
                            	 // Builds a new business object and query template for each
                            	 // transfer, and the rate lookup goes through the caller's DB
                            	 // session.
                            	 ImpuestoBLImp impuestoBL = new ImpuestoBLImp();
                                 ImpuestoTO impuestoTO = new ImpuestoTO();
                                 ImpuestoTO impuesto = null;
                                 //Obtener el rango fijo
                                 impuestoTO.setTasaSAT(traslado.getTasaOCuota());
                                 // The factor clave is mapped to its TipoFactorImpuesto id. When
                                 // TipoFactor is absent, the rate is looked up as TASA and the
                                 // input node itself is set to TASA, so the keys built later never
                                 // see a null factor.
                                 if (traslado.getTipoFactor() != null) {
                                 	impuestoTO.setIdRangoFijo(TipoFactorImpuesto.getByClave(traslado.getTipoFactor().value()).getId());
                                 }else {
                                 	impuestoTO.setIdRangoFijo(TipoFactorImpuesto.TASA.getId());
                                 	traslado.setTipoFactor(CTipoFactor.TASA);
                                 
                                 }
                                 
                                 // Resolves the Impuesto string as a clave first and as a
                                 // description otherwise, in the same order as the catalog check
                                 // above.
                                 if (TipoImpuestoSAT.getByClave(traslado.getImpuesto()) != null) {
                                 	impuestoTO.setTipoImpuestoSAT(TipoImpuestoSAT.getByClave(traslado.getImpuesto()));
                                 }else {
                                 	impuestoTO.setTipoImpuestoSAT(TipoImpuestoSAT.getByDescripcion(traslado.getImpuesto()));
                                 }
                                 //Validar que exista Tasa y el Tipo de Factor corresponda
                                 impuesto = impuestoBL.getImpuestoByTasaSAT(impuestoTO, dbSessionTO);
                                 // A rate with no catalog row, or a row without a positive id,
                                 // passes without further checks. When a row is found, its tax and
                                 // factor must match the node, and the factor comparison ignores
                                 // case.
                                 if (impuesto != null && impuesto.getIdImpuesto() != null && impuesto.getIdImpuesto() > 0) {
                                	 // Compares the node's tax in the form it was written: against
                                	 // the row's clave when it parsed as a clave, otherwise
                                	 // against the row's description.
                                	 if (TipoImpuestoSAT.getByClave(traslado.getImpuesto()) != null) {
	                                    if (!traslado.getImpuesto().equals(impuesto.getTipoImpuestoSAT().getClave()) || !traslado.getTipoFactor().value().toLowerCase().equals(impuesto.getTipoFactor().getTipoFactor().toLowerCase())) {
	                                    	 resultadoWS.setResultado(0);
	                                         resultadoWS.setMensaje(IMPUESTOS + "Impuesto Traslado con tasaOcuota: [" + traslado.getTasaOCuota() + "] tipo Impuesto y tipo Factor no corresponden");
	                                         return resultadoWS;
	                                    }
                                	 }else {
                                		 if (!traslado.getImpuesto().equals(impuesto.getTipoImpuestoSAT().getDescripcion()) || !traslado.getTipoFactor().value().toLowerCase().equals(impuesto.getTipoFactor().getTipoFactor().toLowerCase())) {
	                                    	 resultadoWS.setResultado(0);
	                                         resultadoWS.setMensaje(IMPUESTOS + "Impuesto Traslado con tasaOcuota: [" + traslado.getTasaOCuota() + "] tipo Impuesto y tipo Factor no corresponden");
	                                         return resultadoWS;
	                                    }
                                	 }
                                 }
                                //Existen impuestos repetidos
                                if (!impuestosDistinct.containsKey(traslado.getImpuesto() + "-" + traslado.getTipoFactor().value() + "-" + (traslado.getTasaOCuota() != null ? traslado.getTasaOCuota() : "EXENTO"))) {
                                    impuestosDistinct.put(traslado.getImpuesto() + "-" + traslado.getTipoFactor().value() + "-" + (traslado.getTasaOCuota() != null ? traslado.getTasaOCuota() : "EXENTO"), traslado.getImporte());
                                } else {
                                    // Two nodes with equal Impuesto, factor and TasaOCuota count
                                    // as duplicates, while the same tax at different rates is
                                    // allowed.
                                    resultadoWS.setResultado(0);
                                    resultadoWS.setMensaje(IMPUESTOS + "Impuestos duplicados en nodo Traslados");
                                    return resultadoWS;
                            	}
                            }
                        }
                        // The declared TotalImpuestosTrasladados is compared with the sum of
                        // positive importes only.
                        if (diferenciaSignificativa(comprobanteVO.getImpuestos().getTotalImpuestosTrasladados(), sumaTraslados, comprobanteVO.getMoneda().value(), dbSessionTO)) {
                            resultadoWS.setResultado(0);
                            resultadoWS.setMensaje(IMPUESTOS + "Nodo TotalImpuestosTrasladados diferente a la suma de los nodos Traslado");
                            return resultadoWS;
                        }
                        // Recorrer los conceptos y sumar los Impuestos Distintos
                        HashMap<String, BigDecimal> impuestosConceptosDistinct = getTrasladosPartidas(comprobanteVO);
                        // As with retentions, a key missing on either side is not compared.
                        // BigDecimal keys keep their scale, so 0.16 and 0.160000 produce different
                        // keys and are never paired.
                        for (Map.Entry<String, BigDecimal> impuestoConcepto : impuestosDistinct.entrySet()) {
                        	if (impuestosConceptosDistinct.containsKey(impuestoConcepto.getKey()) && diferenciaSignificativa(impuestoConcepto.getValue(), impuestosConceptosDistinct.get(impuestoConcepto.getKey()), comprobanteVO.getMoneda().value(), dbSessionTO)) {
                            	resultadoWS.setResultado(0);
                                resultadoWS.setMensaje(IMPUESTOS + "Impuesto [" + impuestoConcepto.getKey() + "] sumatoria de conceptos diferente a el total de traslados en comprobante");
                                return resultadoWS;
                        	}
                        }
                    } else if (comprobanteVO.getImpuestos().getTotalImpuestosTrasladados().doubleValue() > 0) {
                    	// With no Traslado nodes, a zero total is accepted and a positive one is
                    	// rejected.
                    	resultadoWS.setResultado(0);
                        resultadoWS.setMensaje(IMPUESTOS + "Nodo TotalImpuestosTrasladados presente sin nodos traslado presentes");
                        return resultadoWS;
                    }
                
            } else if (comprobanteVO.getImpuestos() != null && comprobanteVO.getImpuestos().getTraslados() != null && comprobanteVO.getImpuestos().getTraslados().getTraslado() != null && comprobanteVO.getImpuestos().getTraslados().getTraslado().size() > 0 && 
            		comprobanteVO.getConceptos() != null && comprobanteVO.getConceptos().getConcepto() != null && comprobanteVO.getConceptos().getConcepto().size() > 0) {
            	// TotalImpuestosTrasladados is missing or negative while Traslado nodes exist.
            	// This is allowed only if every concept transfer is Exento, and when there are no
            	// concepts this branch is never entered.
            	for (Comprobante.Conceptos.Concepto concepto : comprobanteVO.getConceptos().getConcepto()) {
            		if (concepto.getImpuestos() != null && concepto.getImpuestos().getTraslados() != null && concepto.getImpuestos().getTraslados().getTraslado() != null && concepto.getImpuestos().getTraslados().getTraslado().size() > 0) {
            			for (Comprobante.Conceptos.Concepto.Impuestos.Traslados.Traslado traslado : concepto.getImpuestos().getTraslados().getTraslado()) {
            				// A concept transfer with a null TipoFactor throws here and ends in
            				// the generic error path below.
            				if (!traslado.getTipoFactor().equals(CTipoFactor.EXENTO)) {
            					resultadoWS.setResultado(0);
            		            resultadoWS.setMensaje(IMPUESTOS + "Nodo TotalImpuestosTrasladados faltante y existen nodos traslado");
            		            return resultadoWS;
            				}
            			}
            		}
            	}
            }
            }

        } catch (Exception e) {
            // Any runtime failure, such as a missing Moneda, is logged and reported as invalid
            // with the exception message, instead of propagating to the caller.
            log.error(e.getMessage(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje("Error al validar Impuestos Comprobante: " + e.getMessage());
        }
        return resultadoWS;
    }
    
    /**
     * Sums concept-level Retencion importes per Impuesto string across all concepts. Concepts
     * without retentions add nothing, and no concepts gives an empty map. Example: concepts with
     * 001 at 10.00 and at 5.50 give {001=15.50}.
     */
    private HashMap<String, BigDecimal> getRetencionesPartidas(Comprobante comprobanteVO) {
        HashMap<String, BigDecimal> impuestosDistinct = new HashMap<String, BigDecimal>();
        if (comprobanteVO.getConceptos() != null && comprobanteVO.getConceptos().getConcepto() != null && comprobanteVO.getConceptos().getConcepto().size() > 0) {
            for (Comprobante.Conceptos.Concepto concepto : comprobanteVO.getConceptos().getConcepto()) {
                if (concepto.getImpuestos() != null && concepto.getImpuestos().getRetenciones() != null && concepto.getImpuestos().getRetenciones().getRetencion() != null && concepto.getImpuestos().getRetenciones().getRetencion().size() > 0) {
                    for (Comprobante.Conceptos.Concepto.Impuestos.Retenciones.Retencion retencion : concepto.getImpuestos().getRetenciones().getRetencion()) {
                        if (impuestosDistinct.containsKey(retencion.getImpuesto())) {
                            BigDecimal tmpImporte = impuestosDistinct.get(retencion.getImpuesto());
                            impuestosDistinct.put(retencion.getImpuesto(), tmpImporte.add(retencion.getImporte()));
                        } else {
                            impuestosDistinct.put(retencion.getImpuesto(), retencion.getImporte());
                        }
                    }
                }
            }
        }
        return impuestosDistinct;
    }

    /**
     * Works like getRetencionesPartidas but for transfers, using the
     * Impuesto-TipoFactor-TasaOCuota key built in validar and skipping transfers without a
     * TasaOCuota.
     */
    private HashMap<String, BigDecimal> getTrasladosPartidas(Comprobante comprobanteVO) {
        HashMap<String, BigDecimal> impuestosDistinct = new HashMap<String, BigDecimal>();
        if (comprobanteVO.getConceptos() != null && comprobanteVO.getConceptos().getConcepto() != null && comprobanteVO.getConceptos().getConcepto().size() > 0) {
            for (Comprobante.Conceptos.Concepto concepto : comprobanteVO.getConceptos().getConcepto()) {
                if (concepto.getImpuestos() != null && concepto.getImpuestos().getTraslados() != null && concepto.getImpuestos().getTraslados().getTraslado() != null && concepto.getImpuestos().getTraslados().getTraslado().size() > 0) {
                    for (Comprobante.Conceptos.Concepto.Impuestos.Traslados.Traslado traslado : concepto.getImpuestos().getTraslados().getTraslado()) {
                    	// Uses the same filter as validar, so both sides of the per-key comparison
                    	// cover the same set of transfers.
                    	if (traslado.getTasaOCuota() != null) {
	                        if (impuestosDistinct.containsKey(traslado.getImpuesto() + "-" + traslado.getTipoFactor().value() + "-" + (traslado.getTasaOCuota() != null ? traslado.getTasaOCuota() : "EXENTO"))) {
	                            BigDecimal tmpImporte = impuestosDistinct.get(traslado.getImpuesto() + "-" + traslado.getTipoFactor().value() + "-" + (traslado.getTasaOCuota() != null ? traslado.getTasaOCuota() : "EXENTO"));
	                            impuestosDistinct.put(traslado.getImpuesto() + "-" + traslado.getTipoFactor().value() + "-" + traslado.getTasaOCuota(), tmpImporte.add(traslado.getImporte()));
	                        } else {
	                            impuestosDistinct.put(traslado.getImpuesto() + "-" + traslado.getTipoFactor().value() + "-" + (traslado.getTasaOCuota() != null ? traslado.getTasaOCuota() : "EXENTO"), traslado.getImporte());
	                        }
                        }
                    }
                }
            }
        }
        return impuestosDistinct;
    }

}
