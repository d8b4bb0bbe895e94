/*
 * Requires a P voucher's Total to be present and exactly zero. It returns code 1 with a valid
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
 * ValidacionTotal
 *     Description: Valida Total para que cumpla con las reglas del CFDI para complemento de pago 2.0.
 * 
 */

public class ValidacionTotal implements IValidacion {

	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Importe Total Valido.");
		try {
			// Returning here keeps a null Total from reaching doubleValue below.
			if (comprobanteVO.getTotal() == null) {
				resultado.setResultado(0);
				resultado.setMensaje("Importe Total no encontrado debe existir y ser 0 para comprobantes P. ");
				return resultado;
			}
			// The amount is compared as a double, so 0 and 0.00 pass, while 0.01 goes to the else
			// branch and fails.
			if (comprobanteVO.getTotal().doubleValue() == 0) {
				return resultado;
			}
			else {
				resultado.setResultado(0);
				resultado.setMensaje("Importe Total invalido debe ser 0 para comprobantes P. ");
				return resultado;
			}
		} catch (Exception e) {
			resultado.setResultado(0);
			resultado.setMensaje("Error al validar Total Comprobante. "+ e.getMessage());
			return resultado;
		}			
	}
}
