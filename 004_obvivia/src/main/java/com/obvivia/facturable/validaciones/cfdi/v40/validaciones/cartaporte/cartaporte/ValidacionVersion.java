/*
 * Checks the version of the CartaPorte complement. The loop over the comprobante's complement
 * objects stops at the first CartaPorte and fails with resultado 0 when its version is set and is
 * anything other than "2.0". No complement, an empty list, no CartaPorte or a null version all
 * leave the initial success result.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.cartaporte.cartaporte;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionVersion implements IValidacion {
	
	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS result = new ResultadoWS();		
		result.setResultado(1);
		result.setMensaje("Version Cartaporte valida.");
		
		if (comprobanteVO.getComplemento() != null && comprobanteVO.getComplemento().getAny() != null && comprobanteVO.getComplemento().getAny().size() > 0) {
			for (Object any : comprobanteVO.getComplemento().getAny()) {
				if (any instanceof CartaPorte) {
					CartaPorte complementoCP = (CartaPorte)any;
					// Exact string match, so "2.0" passes while "2.00" or "1.0" fail.
					if (complementoCP.getVersion() != null && !complementoCP.getVersion().equals("2.0")) {
						result.setResultado(0);
						result.setMensaje("La version debe ser 2.0");
						return result;
					}
					// Only the first CartaPorte complement is checked
					return result;
				}
			}
		}
		return result;
	}

}
