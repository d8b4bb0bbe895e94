package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.comercioexterior.comprobante.emisor;

import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

/**
 * Requires Comprobante.Emisor.Nombre to be present and non-empty whenever an Emisor exists.
 */
public class ValidacionEmisorNombre extends AbstractValidacion implements IValidacion {
	/**
	 * Atributo privado para obtener el mensaje que será retornando si existe un
	 * error
	 */
	private final StringBuilder FAIL = new StringBuilder( "Comprobante.Emisor.Nombre" ).append( " inválido: " );

	/**
	 * Atributo privado para obtener el mensaje que será retornando si es exitosa el
	 * proceso de validación
	 */
	private final StringBuilder SUCCESS = new StringBuilder( "Comprobante.Emisor.Nombre" ).append( " válido: " );

	/**
	 * Atributo privado para guardar el mensaje
	 */
	private final StringBuilder MSG = new StringBuilder( "" );

	/**
	 * Metodo de iplementación de la interfas para ejecutar la validación
	 */
	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String,Object> input) {
		final ResultadoWS resultado = new ResultadoWS();
		MSG.setLength(0);
		//default validación correcta
		resultado.setResultado( 1 );
		resultado.setMensaje( SUCCESS.toString() );
		//validación
		comprobante = ( Comprobante ) input.get( "comprobante" );
		// A missing Emisor passes this check; only an Emisor with a null or empty Nombre fails.
		if ( comprobante.getEmisor() != null && ( comprobante.getEmisor().getNombre() == null || comprobante.getEmisor().getNombre().isEmpty() ) ) {
			resultado.setResultado( 0 );
			MSG
			    .append( coma( MSG ) )
			    .append( " el atributo " )
			    .append( "Comprobante.Emisor.Nombre" )
			    .append( " se debe registrar" );
		}
		// The failure text is FAIL followed by MSG.
		if ( MSG.length() > 0 ) {
			resultado.setResultado( 0 );
			resultado.setMensaje( new StringBuilder(FAIL).append( MSG ).toString() );
		}
		return resultado;
	}
}
