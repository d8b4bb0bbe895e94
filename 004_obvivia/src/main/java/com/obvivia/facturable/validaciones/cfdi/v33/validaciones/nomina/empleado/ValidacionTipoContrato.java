/*
 * Requires the receiver's TipoContrato. For the eight employment contract keys, it also demands
 * the employer's RegistroPatronal and then a set of employee fields. Missing employee fields are
 * collected into one message so all of them are reported together. An NSS that is present but
 * fails PatternValidator.validaNSS returns at once. Other contract types, and comprobantes with no
 * Nomina complement, pass once the presence check succeeds.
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

public class ValidacionTipoContrato extends AbstractValidacionNomina implements IValidacion
{

	@Override
	public ResultadoWS validar( Comprobante comprobante, DBSessionTO dbSession, HashMap<String, Object> datosAdicionales )
	{
		ResultadoWS resultado = new ResultadoWS();

		resultado.setResultado( 1 );
		resultado.setMensaje( "Tipo de contrato del empleado válido" );

		// Obtener el complemento de nómina del comprobante
		ComplementoHelper complementoHelper = new ComplementoHelper();
		Nomina complementoNomina = (Nomina) complementoHelper.getComplemento( comprobante, Complemento.NOMINA, true );

		if( complementoNomina != null )
		{
			// Null and empty contract types are both reported as missing before the contract
			// groups are compared.
			if( complementoNomina.getReceptor().getTipoContrato() == null || complementoNomina.getReceptor().getTipoContrato().length() <= 0 )
			{
				resultado.setResultado( 0 );
				resultado.setMensaje( "El tipo de contrato del empleado es requerido" );
				return( resultado );
			} else if( CONTRATO_TIEMPO_INDETERMINADO.getClave().equals( complementoNomina.getReceptor().getTipoContrato() ) ||
					CONTRATO_OBRA_DETERMINADA.getClave().equals( complementoNomina.getReceptor().getTipoContrato() ) ||
					CONTRATO_TIEMPO_DETERMINADO.getClave().equals( complementoNomina.getReceptor().getTipoContrato() ) ||
					CONTRATO_TEMPORADA.getClave().equals( complementoNomina.getReceptor().getTipoContrato() ) ||
					CONTRATO_PRUEBA.getClave().equals( complementoNomina.getReceptor().getTipoContrato() ) ||
					CONTRATO_CAPACITACION_INICIAL.getClave().equals( complementoNomina.getReceptor().getTipoContrato() ) ||
					CONTRATO_PAGO_HORA_LABORADA.getClave().equals( complementoNomina.getReceptor().getTipoContrato() ) ||
					CONTRATO_COMISION_LABORAL.getClave().equals( complementoNomina.getReceptor().getTipoContrato() ) )
			{
				// A missing Emisor is treated the same as a null or empty RegistroPatronal.
				// Employee fields are examined only once the employer has a registration.
				if( complementoNomina.getEmisor() == null || complementoNomina.getEmisor().getRegistroPatronal() == null || complementoNomina.getEmisor().getRegistroPatronal().isEmpty() )
				{
					resultado.setResultado( 0 );
					resultado.setMensaje( "El registro patronal de la empresa es requerido para los tipos de contrato: " +
							CONTRATO_TIEMPO_INDETERMINADO.print() + "," + CONTRATO_OBRA_DETERMINADA.print() + "," + CONTRATO_TIEMPO_DETERMINADO.print() + ", " +
							CONTRATO_TEMPORADA.print() + ", " + CONTRATO_PRUEBA.print() + ", " + CONTRATO_CAPACITACION_INICIAL.print() + ", " + CONTRATO_PAGO_HORA_LABORADA.print() + " o " +
							CONTRATO_COMISION_LABORAL.print() );
					return( resultado );
				} else
				{
					Boolean datosEmpleadoCompletosParaTipoContrato = true;
					// Each missing field appends its label, and the message grows in the order
					// NSS, start date, risk, salary. For example, with NSS and
					// SalarioDiarioIntegrado missing, it ends with "Número de Seguro Social,
					// Salario Diario Integrado ".
					String mensaje = "Cuando el tipo de contrato del empleado es " +
							getContratoTextoError( complementoNomina.getReceptor().getTipoContrato() ) +
							"los siguientes datos del empleado son requeridos: ";

					if( complementoNomina.getReceptor().getNumSeguridadSocial() == null || complementoNomina.getReceptor().getNumSeguridadSocial().isEmpty() )
					{
						datosEmpleadoCompletosParaTipoContrato = false;
						mensaje += "Número de Seguro Social, ";
					} else if( !PatternValidator.validaNSS( complementoNomina.getReceptor().getNumSeguridadSocial() ) )
					{
						// A malformed NSS stops here before the remaining fields are checked, so
						// this format message never lists other missing data.
						resultado.setResultado( 0 );
						resultado.setMensaje( "El Número de Seguro Social (" + complementoNomina.getReceptor().getNumSeguridadSocial() + ") del empleado es inválido. Debe cumplirse con el patrón: " +
								PatternValidator.NSS );
						return( resultado );
					}

					// The start date counts as missing when it is null or when its string form is
					// empty.
					if( complementoNomina.getReceptor().getFechaInicioRelLaboral() == null ||
							complementoNomina.getReceptor().getFechaInicioRelLaboral().toString().isEmpty() )
					{
						datosEmpleadoCompletosParaTipoContrato = false;
						mensaje += "Fecha de Inicio de Relación Laboral, ";
					}

					// Null and empty RiesgoPuesto values are both recorded as missing.
					if( complementoNomina.getReceptor().getRiesgoPuesto() == null || complementoNomina.getReceptor().getRiesgoPuesto().isEmpty() )
					{
						datosEmpleadoCompletosParaTipoContrato = false;
						mensaje += "Riesgo del Puesto, ";
					}

					// Only null is tested for the salary. Any value that is present is accepted.
					if( complementoNomina.getReceptor().getSalarioDiarioIntegrado() == null )
					{
						datosEmpleadoCompletosParaTipoContrato = false;
						mensaje += "Salario Diario Integrado ";
					}

					// Failure depends on the flag, not the message text. The message is returned
					// only if at least one field was found missing.
					if( !datosEmpleadoCompletosParaTipoContrato )
					{
						resultado.setResultado( 0 );
						resultado.setMensaje( mensaje );
						return( resultado );
					}
				}
			}
		}

		return( resultado );
	}
}
