/*
 * Validates the comprobante-level Descuento against three rules applied in order, returning at the
 * first failure. The Descuento must be absent for types P and T, and it must not exceed SubTotal.
 * For types I, E and N it must agree with the sum of the concepts' discounts. That last comparison
 * is delegated to diferenciaSignificativa from AbstractValidacion, which receives the currency
 * code and the session and decides whether a gap counts. Any exception along the way is logged and
 * reported as a failed result instead of propagating.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.v40.CTipoDeComprobante;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.math.BigDecimal;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionDescuento extends AbstractValidacion implements IValidacion {
	private static final Logger log = LoggerFactory.getLogger(ValidacionDescuento.class);
	private final String DESC_COMPROBANTE = "Descuento Comprobante inválido: ";
	
	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		// The result defaults to valid, and each failing rule returns at once, so a single rule's
		// message is reported.
		resultado.setResultado(1);
		resultado.setMensaje("Descuento Comprobante válido");
		 try {
	            if (comprobanteVO != null && comprobanteVO.getTipoDeComprobante() != null &&
	                    (comprobanteVO.getTipoDeComprobante().equals(CTipoDeComprobante.P)
	                            || comprobanteVO.getTipoDeComprobante().equals(CTipoDeComprobante.T))
	                    && comprobanteVO.getDescuento() != null) {
	                resultado.setResultado(0);
	                resultado.setMensaje(DESC_COMPROBANTE + "No debe existir para el tipo de comprobante");
	                return resultado;
	            }

	            // The values are compared as doubles, and a null SubTotal with a Descuento present
	            // throws into the catch block. Example: a Descuento of 150.00 against a SubTotal
	            // of 100.00 fails here.
	            if (comprobanteVO != null && comprobanteVO.getDescuento() != null &&
	                    comprobanteVO.getDescuento().doubleValue() > comprobanteVO.getSubTotal().doubleValue()) {
	                resultado.setResultado(0);
	                resultado.setMensaje(DESC_COMPROBANTE + "Es mayor que el subtotal del comprobante");
	                return resultado;
	            }

	            if (comprobanteVO != null && comprobanteVO.getTipoDeComprobante() != null &&
	                    (comprobanteVO.getTipoDeComprobante().equals(CTipoDeComprobante.I)
	                            || comprobanteVO.getTipoDeComprobante().equals(CTipoDeComprobante.E)
	                            || comprobanteVO.getTipoDeComprobante().equals(CTipoDeComprobante.N))
	                    && comprobanteVO.getConceptos() != null && comprobanteVO.getConceptos().getConcepto() != null &&
	                    comprobanteVO.getConceptos().getConcepto().size() > 0) {

	                // Only strictly positive concept discounts are added; null, zero and negative
	                // values are skipped. Example: concepts with 10.00, null and 5.50 give 15.50.
	                BigDecimal descuentoSuma = BigDecimal.ZERO;
	                for (Comprobante.Conceptos.Concepto concepto : comprobanteVO.getConceptos().getConcepto()) {
	                    if (concepto.getDescuento() != null && concepto.getDescuento().doubleValue() > 0) {
	                        descuentoSuma = descuentoSuma.add(concepto.getDescuento());
	                    }
	                }

	                // A Descuento of zero is treated like an absent one, so it falls to the else
	                // branch instead of the comparison.
	                if (comprobanteVO.getDescuento() != null && comprobanteVO.getDescuento().doubleValue() > 0) {
	                    // getMoneda() must be non-null here, or the call throws and the catch
	                    // block reports an error result.
	                    if (diferenciaSignificativa(comprobanteVO.getDescuento(), descuentoSuma,
	                            comprobanteVO.getMoneda().value(), session)) {
	                        resultado.setResultado(0);
	                        resultado.setMensaje(DESC_COMPROBANTE + "Sumatoria de descuentos de conceptos no corresponde al descuento del comprobante");
	                        return resultado;
	                    }
	                } else {
	                    // Example: an absent Descuento with concepts summing 15.50 fails, while an
	                    // absent Descuento with every concept discount null or zero passes.
	                    if (descuentoSuma.doubleValue() > 0) {
	                        resultado.setResultado(0);
	                        resultado.setMensaje(DESC_COMPROBANTE + "La propiedad no existe pero existen conceptos con descuentos");
	                        return resultado;
	                    }
	                }
	            }
	        } catch (Exception e) {
	            log.error(e.getMessage(), e);
	            resultado.setResultado(0);
	            resultado.setMensaje("Error al validar Descuento Comprobante: " + e.getMessage());
	        }
		return resultado;
	}
}
