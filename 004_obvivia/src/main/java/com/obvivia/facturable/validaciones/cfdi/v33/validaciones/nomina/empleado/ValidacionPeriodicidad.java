/*
 * Checks the payroll receiver's PeriodicidadPago. It must be present, and it may not equal the
 * inherited OTRA_PERIODICIDAD key when the complement's TipoNomina is CTipoNomina.O. Resultado 1
 * means valid and 0 carries the message. Without a Nomina complement the check passes.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.nomina.empleado;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.CTipoNomina;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.Nomina;
import com.obvivia.facturable.comprobantesFiscales.helpers.ComplementoHelper;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacionNomina;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionPeriodicidad extends AbstractValidacionNomina implements IValidacion
{

	@Override
	public ResultadoWS validar( Comprobante comprobante, DBSessionTO dbSession, HashMap<String, Object> datosAdicionales )
	{
		ResultadoWS resultado = new ResultadoWS();

		resultado.setResultado( 1 );
		resultado.setMensaje( "Periodicidad de empleado válida" );

		// Obtener el complemento de nómina del comprobante
		ComplementoHelper complementoHelper = new ComplementoHelper();
		Nomina complementoNomina = (Nomina) complementoHelper.getComplemento( comprobante, Complemento.NOMINA, true );

		if( complementoNomina != null )
		{
			// Null and empty are both treated as missing and rejected before the periodicity key
			// is compared.
			if( complementoNomina.getReceptor().getPeriodicidadPago() == null || complementoNomina.getReceptor().getPeriodicidadPago().length() <= 0 )
			{
				resultado.setResultado( 0 );
				resultado.setMensaje( "La periodicidad del empleado es requerida" );
				return( resultado );
			} else if( complementoNomina.getReceptor().getPeriodicidadPago().equals( OTRA_PERIODICIDAD.getClave() ) && complementoNomina.getTipoNomina().equals( CTipoNomina.O ) )
			{
				// Reached only when both conditions hold: the periodicity equals
				// OTRA_PERIODICIDAD.getClave() and the TipoNomina is O. The same periodicity with
				// any other TipoNomina is accepted.
				resultado.setResultado( 0 );
				resultado.setMensaje( "Si la nómina es Ordinaria, la periodicidad del empleado no puede ser " + OTRA_PERIODICIDAD.print() );
				return( resultado );
			}
		}

		return( resultado );
	}
}
