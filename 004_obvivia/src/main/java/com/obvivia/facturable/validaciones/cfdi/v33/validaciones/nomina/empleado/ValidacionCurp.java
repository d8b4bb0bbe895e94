/*
 * Requires the payroll receiver's CURP to be present and to pass PatternValidator.validaCURP. It
 * returns resultado 1 on success, or 0 with a message saying whether the value was missing or
 * malformed. When the comprobante has no Nomina complement, nothing is checked and the result
 * stays a success.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.nomina.empleado;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.Nomina;
import com.obvivia.facturable.comprobantesFiscales.helpers.ComplementoHelper;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.validators.PatternValidator;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacionNomina;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionCurp extends AbstractValidacionNomina implements IValidacion
{

	@Override
	public ResultadoWS validar( Comprobante comprobante, DBSessionTO dbSession, HashMap<String, Object> datosAdicionales )
	{
		ResultadoWS resultado = new ResultadoWS();

		resultado.setResultado( 1 );
		resultado.setMensaje( "CURP del empleado válida" );
		
		// Obtener el complemento de nómina del comprobante
    	ComplementoHelper complementoHelper = new ComplementoHelper();
    	Nomina complementoNomina = (Nomina) complementoHelper.getComplemento( comprobante, Complemento.NOMINA, true );
        
    	if( complementoNomina != null )
        {
        	// Null and empty are both reported as missing before any pattern check, so validaCURP
        	// is only called with a non-empty string.
        	if( complementoNomina.getReceptor().getCurp() == null || complementoNomina.getReceptor().getCurp().length() <= 0 )
        	{
             	resultado.setResultado( 0 );
             	resultado.setMensaje( "La CURP del empleado es requerida" );
             	return resultado;
        	} else if( !PatternValidator.validaCURP( complementoNomina.getReceptor().getCurp() ) )
            {
            	resultado.setResultado( 0 );
            	// The message quotes the rejected value next to PatternValidator.CURP so the
            	// caller can compare them directly.
            	resultado.setMensaje( "La CURP (" + complementoNomina.getReceptor().getCurp() + ") del empleado es inválida. Debe cumplirse con el patrón " +
            	              PatternValidator.CURP );
            	return resultado;
            }
        }

	   return( resultado );
	}
}
