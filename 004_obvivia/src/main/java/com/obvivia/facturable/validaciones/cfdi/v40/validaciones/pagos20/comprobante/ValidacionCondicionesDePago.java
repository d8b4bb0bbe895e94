/*
 * Rejects a payment-type (P) voucher that carries payment conditions. It returns a ResultadoWS
 * with code 1 and a valid message, or code 0 and an error message; the session and parametros
 * arguments are not read.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

/**
 *
 * ValidacionCondicionesDePago
 *     Description: Valida condiciones de pago que cumplan con las reglas del CFDI para complemento de pago 2.0.
 * 
 */
public class ValidacionCondicionesDePago	implements IValidacion {

	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Tipo de Comprobante Valido.");
		// Both null and an empty string pass. Any text of length one or more fails, even a single
		// space.
		if (comprobanteVO.getCondicionesDePago() != null && comprobanteVO.getCondicionesDePago().length() > 0) {
			resultado.setResultado(0);
			resultado.setMensaje("Condiciones de Pago no debe existir para comprobantes tipo P.");
		}
		return resultado;
	}
}
