/*
 * Checks that the employee's tipoRegimen fits the tipoContrato in the payroll receptor. Contract
 * types fall into two groups, each built from constants inherited from AbstractValidacionNomina
 * and compared by their getClave() value, and each group accepts only its own set of regime
 * claves. A null tipoRegimen fails as required. A contract type in neither group, including a null
 * one, passes without a regime check. The first failure returns result 0 with a message built from
 * getRegimenEmpleadoTextoError, getContratoTextoError and the print() text of the allowed regimes.
 * Without a payroll complement the result stays valid.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.empleado;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.Nomina;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantesFiscales.helpers.ComplementoHelper;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacionNomina;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionRegimenFiscal extends AbstractValidacionNomina implements IValidacion{


	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Régimen del empleado válido");
		
		ComplementoHelper helper = new ComplementoHelper();
		Nomina complementoNomina = (Nomina)helper.getComplemento(comprobante, Complemento.NOMINA, true);
		if(complementoNomina != null){
			// Only null counts as missing here; any other value, empty or not, goes on to the
			// group checks.
			if(complementoNomina.getReceptor().getTipoRegimen() != null){
				
				// Starts as true so that a contract type outside both groups leaves the regime
				// unchecked and the result valid.
				Boolean tipoRegimenValido = true;
				// Each comparison calls equals on the constant's clave, so a null tipoContrato
				// matches none of these eight constants. It also fails the second group's test and
				// therefore passes.
				if(	CONTRATO_TIEMPO_INDETERMINADO.getClave().equals(complementoNomina.getReceptor().getTipoContrato())
					|| CONTRATO_OBRA_DETERMINADA.getClave().equals(complementoNomina.getReceptor().getTipoContrato())
					|| CONTRATO_TIEMPO_DETERMINADO.getClave().equals(complementoNomina.getReceptor().getTipoContrato())
					|| CONTRATO_TEMPORADA.getClave().equals(complementoNomina.getReceptor().getTipoContrato())
					|| CONTRATO_PRUEBA.getClave().equals(complementoNomina.getReceptor().getTipoContrato())
					|| CONTRATO_CAPACITACION_INICIAL.getClave().equals(complementoNomina.getReceptor().getTipoContrato())
					|| CONTRATO_PAGO_HORA_LABORADA.getClave().equals(complementoNomina.getReceptor().getTipoContrato())
					|| CONTRATO_COMISION_LABORAL.getClave().equals(complementoNomina.getReceptor().getTipoContrato())
					){
						// For the eight contract types above, the regime must match
						// REGIMEN_SUELDO, REGIMEN_JUBILADO or REGIMEN_PENSIONADO. For example, a
						// CONTRATO_PRUEBA contract whose regime matches REGIMEN_SUELDO passes,
						// while one matching none of the three fails.
						tipoRegimenValido = REGIMEN_SUELDO.getClave().equals(complementoNomina.getReceptor().getTipoRegimen())
						|| REGIMEN_JUBILADO.getClave().equals(complementoNomina.getReceptor().getTipoRegimen())
						|| REGIMEN_PENSIONADO.getClave().equals(complementoNomina.getReceptor().getTipoRegimen());
						if(!tipoRegimenValido){
							resultado.setResultado(0);
							resultado.setMensaje("El régimen "+getRegimenEmpleadoTextoError(complementoNomina.getReceptor().getTipoRegimen())+" del empleado  es inválido. Para el tipo de contrato "+getContratoTextoError(complementoNomina.getReceptor().getTipoContrato())+" el tipo de régimen debe ser: "+REGIMEN_SUELDO.print()+", "+REGIMEN_JUBILADO.print()+" o "+REGIMEN_PENSIONADO.print());
							return resultado;
						}

				} else if(	CONTRATO_NO_EXISTE_RELACION_TRABAJO.getClave().equals(complementoNomina.getReceptor().getTipoContrato())
						|| CONTRATO_JUBILACION_PENSION_RETIRO.getClave().equals(complementoNomina.getReceptor().getTipoContrato())
						|| CONTRATO_OTRO.getClave().equals(complementoNomina.getReceptor().getTipoContrato())
						){
					// For contracts matching CONTRATO_NO_EXISTE_RELACION_TRABAJO,
					// CONTRATO_JUBILACION_PENSION_RETIRO or CONTRATO_OTRO, the regime must match
					// one of the nine constants compared here.
					tipoRegimenValido = REGIMEN_ASIMILADO_MIEMBRO_SOCIEDAD_COOPERATIVA_PRODUCCION.getClave().equals(complementoNomina.getReceptor().getTipoRegimen())
									    || REGIMEN_ASIMILADO_INTEGRANTE_SOCIEDAD_ASOCIACION_CIVIL.getClave().equals(complementoNomina.getReceptor().getTipoRegimen())
									    || REGIMEN_ASIMILADO_MIEMBRO_CONSEJO.getClave().equals(complementoNomina.getReceptor().getTipoRegimen())
									    || REGIMEN_ASIMILADO_COMISIONISTA.getClave().equals(complementoNomina.getReceptor().getTipoRegimen())
									    || REGIMEN_ASIMILADO_HONORARIO.getClave().equals(complementoNomina.getReceptor().getTipoRegimen())
									    || REGIMEN_ASIMILADO_ACCION.getClave().equals(complementoNomina.getReceptor().getTipoRegimen())
									    || REGIMEN_ASMILADO_OTRO.getClave().equals(complementoNomina.getReceptor().getTipoRegimen())
									    || REGIMEN_OTRO.getClave().equals(complementoNomina.getReceptor().getTipoRegimen())
									    || REGIMEN_JUBILADOS_O_PENSIONADOS.getClave().equals(complementoNomina.getReceptor().getTipoRegimen())
									    ;
						if(!tipoRegimenValido){
							resultado.setResultado(0);
							resultado.setMensaje("El régimen "+getRegimenEmpleadoTextoError(complementoNomina.getReceptor().getTipoRegimen())+" del empleado es inválido. Para el tipo de contrato "+getContratoTextoError(complementoNomina.getReceptor().getTipoContrato())+" el tipo de régimen debe ser: "+REGIMEN_ASIMILADO_MIEMBRO_SOCIEDAD_COOPERATIVA_PRODUCCION.print()+", "+REGIMEN_ASIMILADO_INTEGRANTE_SOCIEDAD_ASOCIACION_CIVIL.print()+", "+REGIMEN_ASIMILADO_MIEMBRO_CONSEJO.print()+", "+REGIMEN_ASIMILADO_COMISIONISTA.print()+", "+REGIMEN_ASIMILADO_HONORARIO.print()+", "+REGIMEN_ASIMILADO_ACCION.print()+", "+REGIMEN_ASMILADO_OTRO.print()+" o "+REGIMEN_OTRO.print());
							return resultado;
						}
				}
			}else {
				// Reached only when tipoRegimen is null, before any contract type is looked at.
				resultado.setResultado(0);
				resultado.setMensaje("El régimen del empleado es requerido");
				return resultado;
			}
		}
		return resultado;
	}
}
