/*
 * Requires the payroll receiver's ClaveEntFed to be set. It reports resultado 0 with a "required"
 * message when the value is null, and resultado 1 otherwise. Only null is rejected; any value that
 * is present is accepted without further checks. A comprobante without a Nomina complement passes.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.nomina.empleado;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.Nomina;
import com.obvivia.facturable.comprobantesFiscales.helpers.ComplementoHelper;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacionNomina;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionLugarServicio extends AbstractValidacionNomina implements IValidacion
{

	@Override
	public ResultadoWS validar( Comprobante comprobante, DBSessionTO dbSession, HashMap<String, Object> datosAdicionales )
	{
		ResultadoWS resultado = new ResultadoWS();

		resultado.setResultado( 1 );
		resultado.setMensaje( "Lugar de servicio válido" );
		
		// Obtener el complemento de nómina del comprobante
    	ComplementoHelper complementoHelper = new ComplementoHelper();
    	Nomina complementoNomina = (Nomina) complementoHelper.getComplemento( comprobante, Complemento.NOMINA, true );
        
    	// The null test on the complement comes first, so the receptor is read only when a
    	// complement exists.
    	if( complementoNomina != null && complementoNomina.getReceptor().getClaveEntFed() == null )
        {
          	resultado.setResultado( 0 );
          	resultado.setMensaje( "El lugar de servicio del empleado es requerido" );
          	return resultado;
        }

	   return( resultado );
	}
}
