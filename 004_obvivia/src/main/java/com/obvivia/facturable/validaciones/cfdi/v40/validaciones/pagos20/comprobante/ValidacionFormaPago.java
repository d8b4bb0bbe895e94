/*
 * Rejects a P voucher that sets FormaPago. It returns code 1 with a valid message or code 0 with
 * an error message, and it does not read session or parametros.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

/**
 *
 * ValidacionFormaPago
 *     Description: Valida forma de pago que cumpla con las reglas del CFDI para complemento de pago 2.0.
 * 
 */

public class ValidacionFormaPago	implements IValidacion {

	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Tipo de Comprobante Valido.");
		// Null and empty strings both count as absent. A value such as "01", or even a blank
		// space, fails.
		if (comprobanteVO.getFormaPago() != null && comprobanteVO.getFormaPago().length() > 0) {
			resultado.setResultado(0);
			resultado.setMensaje("Forma de Pago no debe existir para comprobantes tipo P.");
		}
		return resultado;
	}
}
