/*
 * Checks the header-level discount of an invoice against its type, its subtotal and the discounts
 * on its line items. The rules run in order and return on the first failure. Types P and T may not
 * carry a header discount at all. The discount may not exceed the subtotal. For types I, E and N
 * that have line items, the header discount must match the sum of the positive line-item
 * discounts. Any exception becomes a code 0 result with the exception text.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.v33.CTipoDeComprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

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
		resultado.setResultado(1);
		resultado.setMensaje("Descuento Comprobante válido");
		try {
			// For P and T, any header discount fails, even an explicit zero.
			if ((comprobanteVO.getTipoDeComprobante().equals(CTipoDeComprobante.P) 
					|| comprobanteVO.getTipoDeComprobante().equals(CTipoDeComprobante.T)) 
					&& comprobanteVO.getDescuento() != null) {
				resultado.setResultado(0);
				resultado.setMensaje(DESC_COMPROBANTE + "No debe existir para el tipo de comprobante");
				return resultado;
			} else if (comprobanteVO.getDescuento() != null 
					&& comprobanteVO.getDescuento().doubleValue() > comprobanteVO.getSubTotal().doubleValue()) {
				// The comparison uses doubles: a discount of 120 against a subtotal of 100 fails,
				// while a discount equal to the subtotal passes.
				resultado.setResultado(0);
				resultado.setMensaje(DESC_COMPROBANTE + "Es mayor que el subtotal del comprobante");
				return resultado;
			} else if ((comprobanteVO.getTipoDeComprobante().equals(CTipoDeComprobante.I) 
					|| comprobanteVO.getTipoDeComprobante().equals(CTipoDeComprobante.E)
					|| comprobanteVO.getTipoDeComprobante().equals(CTipoDeComprobante.N)) 
					&& comprobanteVO.getConceptos() != null 
					&& comprobanteVO.getConceptos().getConcepto() != null
					&& comprobanteVO.getConceptos().getConcepto().size() > 0) {
				// Only line-item discounts above zero are summed; for example, item discounts of
				// 10, null and 5.50 give 15.50.
				BigDecimal descuentoSuma = BigDecimal.ZERO;
				for (Comprobante.Conceptos.Concepto concepto : comprobanteVO.getConceptos().getConcepto()) {
					if (concepto.getDescuento() != null && concepto.getDescuento().doubleValue() > 0) {
						descuentoSuma = descuentoSuma.add(concepto.getDescuento());
					}
				}
				if (comprobanteVO.getDescuento() != null && comprobanteVO.getDescuento().doubleValue() > 0) {
					// Whether the header discount and the sum differ enough to fail is decided by
					// the inherited diferenciaSignificativa, which gets the currency code and the
					// session.
					if (diferenciaSignificativa(comprobanteVO.getDescuento(), descuentoSuma, comprobanteVO.getMoneda().value(), session)) {
						resultado.setResultado(0);
						resultado.setMensaje(DESC_COMPROBANTE + "Sumatoria de descuentos de conceptos no corresponde al descuento del comprobante");
						return resultado;
					}
				} else if (descuentoSuma.doubleValue() > 0){
					resultado.setResultado(0);
					resultado.setMensaje(DESC_COMPROBANTE + "La propiedad no existe pero existen conceptos con descuentos");
					return resultado;
				} else if (comprobanteVO.getDescuento() != null && comprobanteVO.getDescuento().doubleValue() == 0){
					// Reached only when the header discount is an explicit zero and no line item
					// has a discount.
					resultado.setResultado(0);
					resultado.setMensaje(DESC_COMPROBANTE + "No puede ser 0. Si no hay descuentos, la propiedad se omite");
					return resultado;
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje("Error al validar Descuento Comprobante: " + e.getMessage());
			return resultado;
		}
		
		// Types not in P, T, I, E or N, and invoices without line items, pass after the first two
		// rules.
		return resultado;
	}
	
}
