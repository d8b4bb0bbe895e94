/*
 * Checks that the issuer RFC is present and non-empty and that it matches at least one of the two
 * PatternValidator RFC patterns. Any exception is logged and reported as result 0.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.emisor;

import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.validators.PatternValidator;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
	 * Valida el RFC del emisor
	 */
	public class ValidacionRfc implements IValidacion {
		private static final Logger log = LoggerFactory.getLogger( ValidacionRfc.class );
		/**
		 * Prefix for both rule failures; the exception path uses its own text.
		 */
		private final String RFC = "RFC Emisor inválido: ";
	   
	    @Override
	    public ResultadoWS validar( Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros ) {
	    	ResultadoWS resultado = new ResultadoWS();
	    	resultado.setResultado( 1 );
	    	resultado.setMensaje( "RFC Emisor válido" );

	    	try {
	    		// A null or empty RFC falls to the else branch and fails as missing. A null issuer
	    		// throws here and ends in the catch.
	    		if ( comprobanteVO.getEmisor().getRfc() != null && comprobanteVO.getEmisor().getRfc().length() > 0 ) {
	    			// The RFC passes if either validaRFC call (flag true or false) accepts it; the
	    			// empty then-branch leaves the result at 1. On failure the message quotes both
	    			// pattern constants, so the caller sees the expected formats.
	    			if ( PatternValidator.validaRFC( comprobanteVO.getEmisor().getRfc(), true ) || 
	    					PatternValidator.validaRFC( comprobanteVO.getEmisor().getRfc(), false ) ) {
	    			}
	    			else {
	    				resultado.setResultado( 0 );
	    				resultado.setMensaje( RFC + "Rfc " + "[" + comprobanteVO.getEmisor().getRfc() +"] " + 
	    						"debe cumplir con el patrón de persona física: " + PatternValidator.RFC_PERSONA_FISICA + " o el patrón "
	    						+ "de persona moral: " + PatternValidator.RFC_PERSONA_MORAL );
	    			}
	    		}
	    		else {
	    			resultado.setResultado( 0 );
	    			resultado.setMensaje( RFC + "No se encontró y es requerido" );
	    		}
	    	} catch (Exception e) {
	    		log.error( e.getMessage(), e );
	    		resultado.setResultado( 0 );
	    		resultado.setMensaje( "Error al validar Rfc Emisor: " + e.getMessage() );
			}
	    	return resultado;
	    }
	    
	}
