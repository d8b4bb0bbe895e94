/*
 * Checks the RFC on the comprobante's own Receptor, not on the Nomina complement. The RFC must be
 * present, must not be classified by RFCUtil.isPersonaMoral, and must pass
 * PatternValidator.validaRFC with the flag set to true. The first failure returns resultado 0 with
 * its message; otherwise resultado stays 1.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.nomina.empleado;

import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantesFiscales.utilities.RFCUtil;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.validators.PatternValidator;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacionNomina;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionRfc extends AbstractValidacionNomina implements IValidacion
{

	@Override
	public ResultadoWS validar( Comprobante comprobante, DBSessionTO dbSession, HashMap<String, Object> datosAdicionales )
	{
		ResultadoWS resultado = new ResultadoWS();

		resultado.setResultado( 1 );
		resultado.setMensaje( "RFC del empleado válido" );

		if( comprobante.getReceptor()
				.getRfc() != null &&
				comprobante.getReceptor()
						.getRfc()
						.length() > 0 )
		{
			// The persona moral test runs before the pattern check. An RFC classified as moral
			// therefore gets the persona física message even if it would also fail the pattern.
			if( RFCUtil.isPersonaMoral( comprobante.getReceptor()
					.getRfc() ) )
			{
				resultado.setResultado( 0 );
				resultado.setMensaje( "El rfc del empleado" + comprobante.getReceptor()
						.getRfc() + " debe ser de persona física" );
				return( resultado );
			}

			if( !PatternValidator.validaRFC( comprobante.getReceptor()
					.getRfc(), true ) )
			{
				resultado.setResultado( 0 );
				resultado.setMensaje( "El RFC (" + comprobante.getReceptor()
						.getRfc() + ") del empleado es inválido. Debe cumplirse con el patrón: " +
						PatternValidator.RFC_PERSONA_FISICA );
				return( resultado );
			}
		} else
		{
			// Null and empty RFCs both end here, so this check fails when the RFC is absent. The
			// complement-based checks, by contrast, pass when there is no nómina.
			resultado.setResultado( 0 );
			resultado.setMensaje( "El RFC del empleado es requerido." );
			return( resultado );
		}

		return( resultado );
	}
}
