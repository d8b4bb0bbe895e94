/*
 * Rejects a P voucher whose document-level Descuento is present and not zero, and reports the
 * outcome as code 1 or 0 with a message.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 *
 * ValidacionDescuento
 *     Description: Valida descuento que cumpla con las reglas del CFDI para complemento de pagos 2.0.
 * 
 */
public class ValidacionDescuento	implements IValidacion {

	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Tipo de comprobante Valido.");
		// compareTo ignores scale, so a discount of 0.00 equals ZERO and passes, while 0.01 fails.
		// A null discount also passes, because the null test comes first.
		if (comprobanteVO.getDescuento() != null && comprobanteVO.getDescuento().compareTo(BigDecimal.ZERO) != 0 ) {
			resultado.setResultado(0);
			resultado.setMensaje("No debe existir Descuento para comprobantes tipo P.");
		}
		return resultado;
	}
}
