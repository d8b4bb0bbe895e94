package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.cartaporte.cartaporte;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

/**
 * Checks that EntradaSalidaMerc is present exactly when TranspInternac is "Sí". Only the first
 * CartaPorte is checked, because every branch breaks out of the loop.
 */
public class ValidacionEntradaSalidaMerc implements IValidacion {

	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Cartaporte - E/S Mercancia valida.");

		if( comprobanteVO.getComplemento() != null &&
			comprobanteVO.getComplemento().getAny() != null &&
			comprobanteVO.getComplemento().getAny().size() > 0 )
		{
			for(Object d : comprobanteVO.getComplemento().getAny())
				if( d instanceof CartaPorte ) {
					CartaPorte complementoCP = (CartaPorte)d;

					// The comparison is exact and case-sensitive. Any value other than "Sí",
					// including null, takes the "No" branch.
					if( complementoCP.getTranspInternac() != null && complementoCP.getTranspInternac().equals("Sí")) {
						if( complementoCP.getEntradaSalidaMerc() != null && !complementoCP.getEntradaSalidaMerc().isEmpty())
							break;
						else {
							resultado.setResultado(0);
							resultado.setMensaje("Cuando TranspInternac contenga el valor “Sí”, se debe capturar información en EntradaSalidaMerc.");
							break;
						}
					}
					else {
						// Here an empty string counts the same as a missing value.
						if( complementoCP.getEntradaSalidaMerc() == null || complementoCP.getEntradaSalidaMerc().isEmpty())
							break;
						else {
							resultado.setResultado(0);
							resultado.setMensaje("Cuando TranspInternac contenga el valor “No”, no se debe capturar información en EntradaSalidaMerc.");
							break;
						}
					}
				}
		}
		return resultado;
	}
}
