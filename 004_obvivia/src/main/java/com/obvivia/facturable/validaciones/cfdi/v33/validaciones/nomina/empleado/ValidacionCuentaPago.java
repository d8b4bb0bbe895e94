/*
 * Checks the length of the payroll receiver's bank account in the Nomina complement. It returns a
 * ResultadoWS with resultado 1 for success, or 0 with a message from the first failing rule. The
 * Nomina complement comes from ComplementoHelper, and the check does nothing more when there is no
 * complement or when the account is null or empty, so those cases pass. An account of 18
 * characters passes with no other checks. Any other length needs a non-empty bank and one of four
 * allowed lengths.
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

public class ValidacionCuentaPago extends AbstractValidacionNomina implements IValidacion
{

	@Override
	public ResultadoWS validar( Comprobante comprobante, DBSessionTO dbSession, HashMap<String, Object> datosAdicionales )
	{
		// Starts as success. Each failing branch overwrites the code and message and returns at
		// once.
		ResultadoWS resultado = new ResultadoWS();

		resultado.setResultado( 1 );
		resultado.setMensaje( "Cuenta bancaria válida" );
		
		// Obtener el complemento de nómina del comprobante
    	ComplementoHelper complementoHelper = new ComplementoHelper();
    	Nomina complementoNomina = (Nomina) complementoHelper.getComplemento( comprobante, Complemento.NOMINA, true );
        
    	if( complementoNomina != null && complementoNomina.getReceptor().getCuentaBancaria() != null &&
    		complementoNomina.getReceptor().getCuentaBancaria().toString().length() > 0 )
        {
        	// Una cuenta que no es CLABE (18 caracteres) requiere banco y una longitud válida
        	if( 18 != complementoNomina.getReceptor().getCuentaBancaria().toString().length() )
        	{
            	// With a bank set, only lengths 10, 11, 15 and 16 are accepted. For example, a
            	// 16-character account falls through to success, while a 12-character one fails in
            	// the next block.
            	if( complementoNomina.getReceptor().getBanco() != null && complementoNomina.getReceptor().getBanco().length() > 0 )
            	{
            		if( 10 != complementoNomina.getReceptor().getCuentaBancaria().toString().length() && 11 != complementoNomina.getReceptor().getCuentaBancaria().toString().length() &&
                		15 != complementoNomina.getReceptor().getCuentaBancaria().toString().length() && 16 != complementoNomina.getReceptor().getCuentaBancaria().toString().length() )
                	{
            			resultado.setResultado( 0 );
                 		resultado.setMensaje( "La cuenta bancaria del empleado debería ser de 10 caracteres para número de celular, 11 caraceteres para una cuenta bancaria, 15 caraceteres para tarjeta de débito, crédito o" +
            				"16 caracteres para una tarjeta de servicios" );
              			return resultado;
                	}
            	} else
	       		{
       				// Reached when the account is not 18 characters and the bank is null or empty.
       				// So a 12-character account with no bank gets this 18-character message, not
       				// the list of shorter lengths.
       				resultado.setResultado( 0 );
        			resultado.setMensaje( "La cuenta CLABE configurada del empleado debe ser de 18 caracteres" );
       				return resultado;
       			}
        	}
        }

	   return( resultado );
	}
}
