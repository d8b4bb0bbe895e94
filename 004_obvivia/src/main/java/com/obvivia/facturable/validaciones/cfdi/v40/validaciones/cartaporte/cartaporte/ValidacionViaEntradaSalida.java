/*
 * Cross-checks TranspInternac and ViaEntradaSalida on the first CartaPorte in the complement list,
 * starting from a success result and returning at once with resultado 0 and a message on the first
 * rule broken. When TranspInternac is "Sí", ViaEntradaSalida must be non-empty and accepted by
 * CTipoDeServicio.fromValue. Any other TranspInternac value, null included, requires
 * ViaEntradaSalida to be null or empty. A comprobante with no CartaPorte passes.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.cartaporte.cartaporte;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CTipoDeServicio;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

/**
 * Enforces that ViaEntradaSalida is filled exactly when TranspInternac is "Sí" on the first
 * CartaPorte complement.
 */
public class ValidacionViaEntradaSalida implements IValidacion {
	
	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS result = new ResultadoWS();		
		result.setResultado(1);
		result.setMensaje("Cartaporte - TranspInternac valido.");
		
		if (comprobanteVO.getComplemento() != null && comprobanteVO.getComplemento().getAny() != null && comprobanteVO.getComplemento().getAny().size() > 0) {
			for (Object any : comprobanteVO.getComplemento().getAny()) {
				if (any instanceof CartaPorte) {
					CartaPorte complementoCP = (CartaPorte)any;
					// The match is exact and case-sensitive, so "si", "SI" or "Si" take the else
					// branch and are treated like "No".
					if (complementoCP.getTranspInternac() != null && complementoCP.getTranspInternac().equals("Sí")) {
						
						// An empty string counts the same as null, so "" here reaches the
						// missing-key message.
						if (complementoCP.getViaEntradaSalida() != null && !complementoCP.getViaEntradaSalida().isEmpty()) {
							
							try{
			                	// The return value is discarded; the call serves only to throw for
			                	// a value outside the enum, and any exception it raises is
			                	// reported as an invalid key.
			                	CTipoDeServicio.fromValue(complementoCP.getViaEntradaSalida());
			                } catch(Exception e){
			                	result.setResultado(0);
								result.setMensaje("La Clave de Transporte registrada es invalida");
								return result;
			                }
						} else {
							result.setResultado(0);
							result.setMensaje("Cuando TranspInternac contenga el valor “Sí”, se debe capturar clave en ViaEntradaSalida.");
							return result;
						}
						
					} else {
						// With TranspInternac null this same rule applies, so a CartaPorte lacking
						// TranspInternac but carrying a ViaEntradaSalida fails.
						if (complementoCP.getViaEntradaSalida() != null && !complementoCP.getViaEntradaSalida().isEmpty()) {
							result.setResultado(0);
							result.setMensaje("Cuando TranspInternac contenga el valor “No”, no se debe capturar información en ViaEntradaSalida.");
							return result;
						}
					}
					// Only the first CartaPorte complement is checked
					return result;
				}
			}
		}
		return result;
	}
	
}
