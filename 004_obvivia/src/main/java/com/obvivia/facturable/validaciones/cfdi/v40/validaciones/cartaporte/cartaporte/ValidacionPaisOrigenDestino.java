/*
 * Validates the PaisOrigenDestino field of a CartaPorte complement against TranspInternac. It
 * returns a ResultadoWS with 1 and a success message unless a rule fails, in which case it sets 0
 * and a specific message.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.cartaporte.cartaporte;

import com.obvivia.facturable.comprobantes.cfdi.v33.CPais;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

/**
 * When TranspInternac is "Sí", PaisOrigenDestino must be a valid catalog country, and when it is
 * not "Sí", the field must be absent. Only the first CartaPorte is checked.
 */
public class ValidacionPaisOrigenDestino implements IValidacion {

	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Cartaporte - PaisOrigenDestino valido.");
		
		// A null complemento or an empty any list leaves the default result of 1.
		if( comprobanteVO.getComplemento() != null &&
			comprobanteVO.getComplemento().getAny() != null &&
			comprobanteVO.getComplemento().getAny().size() > 0 )
		{
			for(Object d : comprobanteVO.getComplemento().getAny())
			if( d instanceof CartaPorte ) {
				CartaPorte complementoCP = (CartaPorte)d;

				if( complementoCP.getTranspInternac() != null && complementoCP.getTranspInternac().equals("Sí")) {
					// When EntradaSalidaMerc is filled, the check stops here without looking at
					// PaisOrigenDestino, so the result stays 1 even if no country is given.
					if( complementoCP.getEntradaSalidaMerc() != null && !complementoCP.getEntradaSalidaMerc().isEmpty())
						break;

					if( complementoCP.getPaisOrigenDestino() != null) {
						try {
							// A country counts as valid when CPais.fromValue accepts its value;
							// any exception sets 0, and the break after the try ends the scan
							// either way.
							CPais.fromValue(complementoCP.getPaisOrigenDestino().value());
						}
						catch (Exception e) {
							resultado.setResultado(0);
							resultado.setMensaje("Pais registrado invalido");
						}
						break;
					} else {
						resultado.setResultado(0);
						resultado.setMensaje("Cuando TranspInternac contenga el valor “Si”, se debe registrar un pais del catalogo en PaisOrigenDestino");
						break;
					}
				}
				else {
					if( complementoCP.getPaisOrigenDestino() == null) {
						break;
					} else {
						resultado.setResultado(0);
						resultado.setMensaje("Cuando TranspInternac contenga el valor “No”, PaisOrigenDestino no debe existir.");
						break;
					}
				}
			}
		}
	
		return resultado;
	}
}
