/*
 * Rejects a P voucher that carries any MetodoPago, and reports code 1 or 0 with a message.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

/**
 *
 * ValidacionMetodoPago
 *     Description: Valida metodo de pago para que cumpla con las reglas del CFDI para complemento de pago 2.0.
 * 
 */

public class ValidacionMetodoPago	implements IValidacion {

	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Tipo de Comprobante Valido.");
		// There is no length test here, unlike the FormaPago and CondicionesDePago checks. Any
		// non-null value fails, whatever it holds.
		if (comprobanteVO.getMetodoPago() != null) {
			resultado.setResultado(0);
			resultado.setMensaje("Metodo de Pago no debe existir para comprobantes tipo P.");
		}
		return resultado;
	}
}
