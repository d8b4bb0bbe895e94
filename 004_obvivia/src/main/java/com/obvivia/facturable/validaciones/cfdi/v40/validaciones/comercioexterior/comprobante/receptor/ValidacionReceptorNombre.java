package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.comercioexterior.comprobante.receptor;

import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

/**
 * Requires Comprobante.Receptor.Nombre to be present and non-empty whenever a Receptor exists.
 */
public class ValidacionReceptorNombre extends AbstractValidacion implements IValidacion {
	/**
	 * Atributo privado para obtener el mensaje que será retornando si existe un
	 * error
	 */
	private final StringBuilder FAIL = new StringBuilder( "Comprobante.Receptor.Nombre" ).append( " inválido: " );

	/**
	 * Atributo privado para obtener el mensaje que será retornando si es exitosa el
	 * proceso de validación
	 */
	private final StringBuilder SUCCESS = new StringBuilder( "Comprobante.Receptor.Nombre" ).append( " válido: " );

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
		// default validación correcta
		resultado.setResultado( 1 );
		resultado.setMensaje( SUCCESS.toString() );
		comprobante = ( Comprobante ) input.get( "comprobante" );
		
		// A missing Receptor passes this check; only a Receptor with a null or empty Nombre fails.
		if ( comprobante.getReceptor() != null && ( comprobante.getReceptor().getNombre() == null || comprobante.getReceptor().getNombre().isEmpty() ) ) {
			MSG
			    .append( coma( MSG ) )
			    .append( " el atributo " )
			    .append( "Comprobante.Receptor.Nombre" )
			    .append( " se debe registrar" );
		}
		
		if ( MSG.length() > 0 ) {
			resultado.setResultado( 0 );
			resultado.setMensaje( new StringBuilder(FAIL).append( MSG ).toString() );
		}
		return resultado;
	}
}
