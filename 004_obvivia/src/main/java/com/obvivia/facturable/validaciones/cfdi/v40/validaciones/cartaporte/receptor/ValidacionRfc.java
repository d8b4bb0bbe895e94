/*
 * Checks the receptor RFC of a CFDI 4.0 carta porte and returns a ResultadoWS where resultado 1
 * means valid and 0 means rejected, with the reason in the message. The checks run in order and
 * the first failure returns: a missing RFC, then an RFC matching neither validaRFC pattern, then,
 * for comprobante type "T", an RFC that differs from the emisor's. Any exception thrown along the
 * way is logged and turned into a rejection that carries its message.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.cartaporte.receptor;

import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.validators.PatternValidator;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Valida el RFC del receptor
 * 
 * 
 */
public class ValidacionRfc implements IValidacion {

	private static final Logger log = LoggerFactory.getLogger(ValidacionRfc.class);
	
	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> parametros) {
		// The result starts as a success and each check only overwrites it on failure, so reaching
		// the end means every check passed.
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("RFC Receptor valido.");
		try {
			// An empty string counts as missing, the same as null.
			if(comprobante.getReceptor().getRfc() == null || comprobante.getReceptor().getRfc().length() <= 0) {
				resultado.setResultado(0);
				resultado.setMensaje("No se encontró RFC en Receptor y es requerido");
				return resultado;
			}
			boolean tieneError = false;
			// The RFC is accepted if it matches either variant of validaRFC (the true or the false
			// flag); it fails only when both reject it.
			if (!PatternValidator.validaRFC(comprobante.getReceptor().getRfc(), true) && !PatternValidator.validaRFC(comprobante.getReceptor().getRfc(), false)) {
				resultado.setResultado(0);
				resultado.setMensaje("Rfc ["+comprobante.getReceptor().getRfc()+"] debe cumplir con el patrón de persona física: "+PatternValidator.RFC_PERSONA_FISICA + " o el patrón de persona moral: "+ PatternValidator.RFC_PERSONA_MORAL);
				tieneError = true;
			}
			if(tieneError)
				return resultado;
			//En Tipo de Comprobante con descripción de “Traslado”, el Rfc Receptor debe ser igual que el Rfc Emisor.
			if(comprobante.getTipoDeComprobante().value().equals("T")){
				// String.equals is exact and case-sensitive, so a null emisor RFC or one differing
				// only in letter case is rejected.
				if(!comprobante.getReceptor().getRfc().equals(comprobante.getEmisor().getRfc())) {
					resultado.setResultado(0);
					resultado.setMensaje("En Tipo de Comprobante con descripción de “Traslado”, el Rfc Receptor debe ser igual que el Rfc Emisor.");
					return resultado;
				}				
			}
		}catch(Exception e) {
			// Catching Exception also covers a null receptor or tipo de comprobante, which would
			// otherwise throw out of validar.
			log.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje("Error al validar Rfc Receptor: "+e.getMessage());
			return resultado;
		}
		return resultado;
	}

}
