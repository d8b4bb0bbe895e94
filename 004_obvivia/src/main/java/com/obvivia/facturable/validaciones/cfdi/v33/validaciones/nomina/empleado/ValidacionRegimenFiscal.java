/*
 * Checks that the payroll receiver's TipoRegimen is present and matches the receiver's
 * TipoContrato. Contract keys, taken from the inherited CONTRATO_* constants, fall into two
 * groups, and each group accepts its own set of REGIMEN_* keys. The eight employment contracts
 * allow only the sueldo, jubilado or pensionado regimes. The no-relation, retirement and "otro"
 * contracts allow the asimilado regimes, REGIMEN_OTRO and REGIMEN_JUBILADOS_O_PENSIONADOS. Any
 * other contract value, including null, leaves the regime unchecked. Failures return resultado 0
 * with text from getRegimenEmpleadoTextoError and getContratoTextoError.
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

public class ValidacionRegimenFiscal extends AbstractValidacionNomina implements IValidacion
{

	@Override
	public ResultadoWS validar( Comprobante comprobante, DBSessionTO dbSession, HashMap<String, Object> datosAdicionales )
	{
		ResultadoWS resultado = new ResultadoWS();

		resultado.setResultado( 1 );
		resultado.setMensaje( "Régimen del empleado válido" );

		// Obtener el complemento de nómina del comprobante
		ComplementoHelper complementoHelper = new ComplementoHelper();
		Nomina complementoNomina = (Nomina) complementoHelper.getComplemento( comprobante, Complemento.NOMINA, true );

		if( complementoNomina != null )
		{
			// Only a null regime is rejected as missing; after this point the regime is checked
			// against the group chosen by contract type.
			if( complementoNomina.getReceptor().getTipoRegimen() == null )
			{
				resultado.setResultado( 0 );
				resultado.setMensaje( "El régimen del empleado es requerido" );
				return( resultado );
			}

			// Starts true, so a contract outside both groups ends with the regime accepted.
			Boolean tipoRegimenValido = true;

			// Every comparison calls equals on the constant's clave, not on the receiver's value.
			// So a null TipoContrato matches neither group and falls through to success instead of
			// throwing.
			if( CONTRATO_TIEMPO_INDETERMINADO.getClave()
					.equals( complementoNomina.getReceptor().getTipoContrato() ) ||
					CONTRATO_OBRA_DETERMINADA.getClave()
							.equals( complementoNomina.getReceptor().getTipoContrato() ) ||
					CONTRATO_TIEMPO_DETERMINADO.getClave()
							.equals( complementoNomina.getReceptor().getTipoContrato() ) ||
					CONTRATO_TEMPORADA.getClave()
							.equals( complementoNomina.getReceptor().getTipoContrato() ) ||
					CONTRATO_PRUEBA.getClave()
							.equals( complementoNomina.getReceptor().getTipoContrato() ) ||
					CONTRATO_CAPACITACION_INICIAL.getClave()
							.equals( complementoNomina.getReceptor().getTipoContrato() ) ||
					CONTRATO_PAGO_HORA_LABORADA.getClave()
							.equals( complementoNomina.getReceptor().getTipoContrato() ) ||
					CONTRATO_COMISION_LABORAL.getClave()
							.equals( complementoNomina.getReceptor().getTipoContrato() ) )
			{
				// For example, an indefinite-term contract with REGIMEN_JUBILADO's key passes. The
				// same contract with REGIMEN_ASIMILADO_HONORARIO's key fails here.
				tipoRegimenValido = REGIMEN_SUELDO.getClave()
						.equals( complementoNomina.getReceptor().getTipoRegimen() ) ||
						REGIMEN_JUBILADO.getClave()
								.equals( complementoNomina.getReceptor().getTipoRegimen() ) ||
						REGIMEN_PENSIONADO.getClave()
								.equals( complementoNomina.getReceptor().getTipoRegimen() );

				if( !tipoRegimenValido )
				{
					resultado.setResultado( 0 );
					// The message names the rejected regime and the contract type, then lists the
					// three regimes this group accepts.
					resultado.setMensaje( "El régimen " + getRegimenEmpleadoTextoError( complementoNomina.getReceptor().getTipoRegimen() ) + " del empleado  es inválido. Para el tipo de contrato " +
							getContratoTextoError( complementoNomina.getReceptor().getTipoContrato() ) + " el tipo de régimen debe ser: " + REGIMEN_SUELDO.print() + ", " +
							REGIMEN_JUBILADO.print() + " o " + REGIMEN_PENSIONADO.print() );
					return( resultado );
				}
			} else if( CONTRATO_NO_EXISTE_RELACION_TRABAJO.getClave()
					.equals( complementoNomina.getReceptor().getTipoContrato() ) ||
					CONTRATO_JUBILACION_PENSION_RETIRO.getClave()
							.equals( complementoNomina.getReceptor().getTipoContrato() ) ||
					CONTRATO_OTRO.getClave().equals( complementoNomina.getReceptor().getTipoContrato() ) )
			{
				// Any one of these nine regime keys satisfies the no-relation, retirement and
				// "otro" contract types.
				tipoRegimenValido = REGIMEN_ASIMILADO_MIEMBRO_SOCIEDAD_COOPERATIVA_PRODUCCION.getClave()
						.equals( complementoNomina.getReceptor().getTipoRegimen() ) ||
						REGIMEN_ASIMILADO_INTEGRANTE_SOCIEDAD_ASOCIACION_CIVIL.getClave()
								.equals( complementoNomina.getReceptor().getTipoRegimen() ) ||
						REGIMEN_ASIMILADO_MIEMBRO_CONSEJO.getClave()
								.equals( complementoNomina.getReceptor().getTipoRegimen() ) ||
						REGIMEN_ASIMILADO_COMISIONISTA.getClave()
								.equals( complementoNomina.getReceptor().getTipoRegimen() ) ||
						REGIMEN_ASIMILADO_HONORARIO.getClave()
								.equals( complementoNomina.getReceptor().getTipoRegimen() ) ||
						REGIMEN_ASIMILADO_ACCION.getClave()
								.equals( complementoNomina.getReceptor().getTipoRegimen() ) ||
						REGIMEN_ASMILADO_OTRO.getClave()
								.equals( complementoNomina.getReceptor().getTipoRegimen() ) ||
						REGIMEN_OTRO.getClave().equals( complementoNomina.getReceptor().getTipoRegimen() ) ||
						REGIMEN_JUBILADOS_O_PENSIONADOS.getClave()
								.equals( complementoNomina.getReceptor().getTipoRegimen() );
				if( !tipoRegimenValido )
				{
					resultado.setResultado( 0 );
					// The message is built the same way as the first group's, with the asimilado
					// and REGIMEN_OTRO entries as the choices.
					resultado.setMensaje( "El régimen " + getRegimenEmpleadoTextoError( complementoNomina.getReceptor().getTipoRegimen() ) + " del empleado es inválido. Para el tipo de contrato " +
							getContratoTextoError( complementoNomina.getReceptor().getTipoContrato() ) + " el tipo de régimen debe ser: " +
							REGIMEN_ASIMILADO_MIEMBRO_SOCIEDAD_COOPERATIVA_PRODUCCION.print() + ", " + REGIMEN_ASIMILADO_INTEGRANTE_SOCIEDAD_ASOCIACION_CIVIL.print() + ", " +
							REGIMEN_ASIMILADO_MIEMBRO_CONSEJO.print() + ", " + REGIMEN_ASIMILADO_COMISIONISTA.print() + ", " + REGIMEN_ASIMILADO_HONORARIO.print() + ", " +
							REGIMEN_ASIMILADO_ACCION.print() + ", " + REGIMEN_ASMILADO_OTRO.print() + " o " + REGIMEN_OTRO.print() );
					return( resultado );
				}
			}
		}

		return( resultado );
	}
}
