/*
 * Checks the employee contract type in the Nomina complement of a CFDI 4.0 voucher. For eight
 * listed contract types it also checks the employer registro patronal and the employee's
 * social-security data. The complement comes from ComplementoHelper, and when it is absent the
 * check passes. A missing contract type fails first; for a listed type, a missing registro
 * patronal fails next, then an NSS that fails its pattern, and finally every missing field among
 * NSS, start date, risk and integrated salary is gathered into one message.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.empleado;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.Nomina;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantesFiscales.helpers.ComplementoHelper;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.validators.PatternValidator;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacionNomina;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionTipoContrato extends AbstractValidacionNomina implements IValidacion {

	@Override
	public ResultadoWS validar( Comprobante comprobante, DBSessionTO session,HashMap<String, Object> parametros ){
		ResultadoWS resultado	= new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Tipo de contrato del empleado válido");
		ComplementoHelper helper=new ComplementoHelper();
		// The third argument true is passed through to ComplementoHelper. A null return skips
		// every rule and leaves the pass result in place.
		Nomina complementoNomina=(Nomina) helper.getComplemento(comprobante, Complemento.NOMINA, true );
		if( complementoNomina != null ){
			//El tipo de contrato del empleado es requerido
			if( complementoNomina.getReceptor().getTipoContrato() == null || complementoNomina.getReceptor().getTipoContrato().length() <= 0 ){
				resultado.setResultado(0);
				resultado.setMensaje("El tipo de contrato del empleado es requerido");
				return resultado;
				
			}
			// The contract type is compared with the clave of eight CONTRATO_ constants reached
			// through the supertypes. Any other non-empty value passes without further checks.
			if( CONTRATO_TIEMPO_INDETERMINADO.getClave().equals( complementoNomina.getReceptor().getTipoContrato() ) || CONTRATO_OBRA_DETERMINADA.getClave().equals( complementoNomina.getReceptor().getTipoContrato() ) || CONTRATO_TIEMPO_DETERMINADO.getClave().equals( complementoNomina.getReceptor().getTipoContrato()) ||
					CONTRATO_TEMPORADA.getClave().equals( complementoNomina.getReceptor().getTipoContrato() ) || CONTRATO_PRUEBA.getClave().equals( complementoNomina.getReceptor().getTipoContrato()) || CONTRATO_CAPACITACION_INICIAL.getClave().equals( complementoNomina.getReceptor().getTipoContrato()) ||
					CONTRATO_PAGO_HORA_LABORADA.getClave().equals( complementoNomina.getReceptor().getTipoContrato()) || CONTRATO_COMISION_LABORAL.getClave().equals( complementoNomina.getReceptor().getTipoContrato()) ){
				// getEmisor() is tested for null first, so the later calls cannot throw. An empty
				// registro patronal counts as missing.
				if( complementoNomina.getEmisor() == null || complementoNomina.getEmisor().getRegistroPatronal() == null || complementoNomina.getEmisor().getRegistroPatronal().isEmpty() ){
					resultado.setResultado(0);
					resultado.setMensaje("El registro patronal de la empresa es requerido para los tipos de contrato: " + CONTRATO_TIEMPO_INDETERMINADO.print() + "," + CONTRATO_OBRA_DETERMINADA.print() + "," + CONTRATO_TIEMPO_DETERMINADO.print() + ", " + CONTRATO_TEMPORADA.print() + ", "
							+ CONTRATO_PRUEBA.print() + ", " + CONTRATO_CAPACITACION_INICIAL.print() + ", " + CONTRATO_PAGO_HORA_LABORADA.print() +" o " + CONTRATO_COMISION_LABORAL.print() );
					return resultado;
				}
				// Missing fields are collected instead of returning on the first one, and mensaje
				// grows with each gap. For example, a missing NSS and salary give a text ending in
				// "Número de Seguro Social, Salario Diario Integrado".
				Boolean datosEmpleadoCompletosParaTipoContrato=true;
				String mensaje="Cuando el tipo de contrato del empleado es "+ getContratoTextoError( complementoNomina.getReceptor().getTipoContrato()) + "los siguientes datos del empleado son requeridos: ";
				// A present NSS is checked against PatternValidator.NSS. When it is invalid the
				// method returns at once, before the remaining fields are examined.
				if( complementoNomina.getReceptor().getNumSeguridadSocial() != null && !complementoNomina.getReceptor().getNumSeguridadSocial().isEmpty() ){
					if( !PatternValidator.validaNSS(complementoNomina.getReceptor().getNumSeguridadSocial()) ){
						resultado.setResultado(0);
						resultado.setMensaje("El Número de Seguro Social (" + complementoNomina.getReceptor().getNumSeguridadSocial() + ") del empleado es inválido. Debe cumplirse con el patrón: " + PatternValidator.NSS);
						return resultado;
					}
				}else{
					datosEmpleadoCompletosParaTipoContrato = false;
					mensaje+="Número de Seguro Social, ";
				}
				// The start date is tested through its toString(), so a date object whose text is
				// empty also counts as missing.
				if( complementoNomina.getReceptor().getFechaInicioRelLaboral() == null || complementoNomina.getReceptor().getFechaInicioRelLaboral().toString().isEmpty() ){
					datosEmpleadoCompletosParaTipoContrato = false;
					mensaje+="Fecha de Inicio de Relación Laboral, ";
				}
				if( complementoNomina.getReceptor().getRiesgoPuesto() == null || complementoNomina.getReceptor().getRiesgoPuesto().isEmpty() ){
					datosEmpleadoCompletosParaTipoContrato = false;
					mensaje+="Riesgo del Puesto, ";
				}
				if( complementoNomina.getReceptor().getSalarioDiarioIntegrado() == null ){
					datosEmpleadoCompletosParaTipoContrato = false;
					mensaje+="Salario Diario Integrado ";
				}
				if( !datosEmpleadoCompletosParaTipoContrato ){
					resultado.setResultado(0);
					resultado.setMensaje( mensaje );
					return resultado;
				}
			}
		}
		return resultado;
	}
}
