/*
 * Accepts a comprobante only when its version string is exactly "3.3" or "4.0", failing with
 * resultado 0 otherwise.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.cartaporte.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionVersion implements IValidacion {
	
	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS result = new ResultadoWS();		
		result.setResultado(1);
		result.setMensaje("Version Valida.");
		
		// Exact string match with no trimming, so "4.00" or a value with surrounding spaces fails.
		if (!comprobante.getVersion().equals("3.3") && !comprobante.getVersion().equals("4.0")) {
			result.setResultado(0);
			result.setMensaje("Versión invalida");
			return result;
		}
		return result;
	}
	
}
