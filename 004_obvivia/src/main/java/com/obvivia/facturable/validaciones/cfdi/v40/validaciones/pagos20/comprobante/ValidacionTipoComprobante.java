/*
 * Requires the voucher type to be CTipoDeComprobante.P and reports code 1 or 0 with a message.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.v40.CTipoDeComprobante;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

/**
 *
 * ValidacionTipoComprobante
 *     Description: Valida tipo de comprobante para que cumpla con las reglas del CFDI para complemento de pago 2.0.
 * 
 */
public class ValidacionTipoComprobante	implements IValidacion {

	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Tipo de Comprobante Valido.");
		try {
			// The result of this round trip is discarded. Any exception it throws is caught below,
			// including the one from calling value() on a null type.
			CTipoDeComprobante.fromValue(comprobanteVO.getTipoDeComprobante().value());	
		}
		catch (Exception e) {
		resultado.setResultado(0);
		resultado.setMensaje("Tipo de Comprobante invalido.");
		}
		
		// This check runs after the try block even when that block failed. For a null type, this
		// message therefore replaces "Tipo de Comprobante invalido." Every type other than P fails
		// here.
		if (!CTipoDeComprobante.P.equals(comprobanteVO.getTipoDeComprobante())) {
			resultado.setResultado(0);
			resultado.setMensaje("Tipo de Comprobante invalido debe ser Tipo P.");
		}
		return resultado;
	}
}
