/*
 * Requires a P voucher's SubTotal to be present and exactly zero. It returns code 1 with a valid
 * message, or code 0 with a message that says whether the amount was missing or nonzero.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

/**
 *
 * ValidacionSubTotal
 *     Description: Valida SubTotal para que cumpla con las reglas del CFDI para complemento de pago 2.0.
 * 
 */

public class ValidacionSubTotal implements IValidacion {

	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("SubTotal Valido.");
		try {
			// A missing SubTotal is reported separately. Returning early also keeps doubleValue
			// from being called on null.
			if (comprobanteVO.getSubTotal() == null) {
				resultado.setResultado(0);
				resultado.setMensaje("Importe SubTotal no encontrado debe existir y ser 0 para comprobantes P. ");
				return resultado;
			}
			else if (comprobanteVO.getSubTotal().doubleValue() == 0) {
				return resultado;
			}
			else {
				resultado.setResultado(0);
				resultado.setMensaje("Importe SubTotal invalido debe ser 0 para comprobantes P. ");
				return resultado;
			}
		} catch (Exception e) {
			resultado.setResultado(0);
			resultado.setMensaje("Error al validar SubTotal Comprobante. "+ e.getMessage());
			return resultado;
		}			
	}
}
