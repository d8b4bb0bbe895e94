/*
 * Applies the receiver NumRegIdTrib rules. For RFC XEXX010101000 the value is required only when
 * the ComercioExterior complement is present. For any other RFC the value must be null. Each
 * failure returns result 0 at once; exceptions are logged and reported as result 0.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.receptor;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantesFiscales.helpers.ComplementoHelper;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Valida registro tributario para el complemento de comercio exterior
 *
 */
public class ValidacionRegistroTributario extends AbstractValidacion implements IValidacion {
	private static final Logger log = LoggerFactory.getLogger( ValidacionRegistroTributario.class );
	private final String REG_TRIB = "Registro Tributario inválido: ";
	
	@Override
	public ResultadoWS validar( Comprobante comprobante, DBSessionTO session, HashMap<String, Object> parametros ) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado( 1 );
		resultado.setMensaje( "Registro Tributario válido" );
		
		try {
			if ( "XEXX010101000".equals( comprobante.getReceptor().getRfc() ) ) {
				ComplementoHelper complementoHelper = new ComplementoHelper();
				// The helper is asked for the COMERCIO_EXTERIOR complement with flag false, and
				// the result is cast to ComercioExterior. Null means no complement, which leaves
				// the tax id optional.
				ComercioExterior complemento = (ComercioExterior) complementoHelper.getComplemento( comprobante, Complemento.COMERCIO_EXTERIOR, false );
				// Null and the empty string both count as missing.
				if ( complemento != null && (comprobante.getReceptor().getNumRegIdTrib() == null  || comprobante.getReceptor().getNumRegIdTrib().isEmpty() ) ) {
					resultado.setResultado( 0 );
					resultado.setMensaje( REG_TRIB + "No se encontró y es requerido para rfc XEXX01010100 con Complemento Comercio Exterior");
					return resultado;
				}
			}
			else {
				// Only null is tested in this branch, so an empty string still fails for a
				// domestic RFC, unlike the foreign branch above.
				if ( comprobante.getReceptor().getNumRegIdTrib() != null ) {
					resultado.setResultado( 0 );
					resultado.setMensaje( REG_TRIB + "No debe existir para rfc Nacional (" + comprobante.getReceptor().getRfc() + ")" );
					return resultado;
				}
			} 
		}catch (Exception e) {
			log.error( e.getMessage(), e );
			resultado.setResultado( 0 );
			resultado.setMensaje( "Error al validar Registro Tributario: " + e.getMessage() );
		}
		return resultado;
	}

}
