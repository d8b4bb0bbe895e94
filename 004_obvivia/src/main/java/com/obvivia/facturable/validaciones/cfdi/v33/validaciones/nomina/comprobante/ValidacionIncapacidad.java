/*
 * Checks that a payroll receipt's disability records back up the two amounts that depend on them.
 * It takes the Nomina complement from the Comprobante through ComplementoHelper, then checks
 * deductions first and perceptions second. The first disability deduction and the first disability
 * subsidy perception each need a non-empty Incapacidades list, and the summed ImporteMonetario of
 * that list must equal the entry's amount. The result starts as success (1), and the first failing
 * check returns at once with 0 and a message, so a deduction failure hides any perception problem.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.nomina.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.Nomina;
import com.obvivia.facturable.comprobantesFiscales.helpers.ComplementoHelper;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacionNomina;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.math.BigDecimal;
import java.util.HashMap;

public class ValidacionIncapacidad extends AbstractValidacionNomina implements IValidacion {
	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Incapacidades válidas");

		ComplementoHelper helper = new ComplementoHelper();
		Nomina complementoNomina = (Nomina) helper.getComplemento(comprobante, Complemento.NOMINA, true);

		// Without a Nomina complement nothing is checked and the default success result is
		// returned.
		if (complementoNomina != null) {
			// Si se captura la deducción por incapacidad, debe existir el campo
			// Incapacidades y la suma de sus importes debe coincidir con el importe
			// de la deducción.
			if (complementoNomina.getDeducciones() != null && complementoNomina.getDeducciones().getDeduccion() != null
					&& complementoNomina.getDeducciones().getDeduccion().size() > 0) {
				for (Nomina.Deducciones.Deduccion deduccion : complementoNomina.getDeducciones().getDeduccion()) {
					// The key comes from the inherited DEDUCCION_INCAPACIDAD constant; deductions
					// with any other key are passed over without affecting the result.
					if (DEDUCCION_INCAPACIDAD.getClave().equals(deduccion.getTipoDeduccion())) {
						if (complementoNomina.getIncapacidades() == null
								|| complementoNomina.getIncapacidades().getIncapacidad() == null
								|| complementoNomina.getIncapacidades().getIncapacidad().size() <= 0) {
							resultado.setResultado(0);
							resultado.setMensaje("Los datos de incapacidades son requeridas cuando se captura la deducción " + DEDUCCION_INCAPACIDAD.print());
							return resultado;
						}

						// The sum starts at zero and skips records whose ImporteMonetario is null,
						// so those add nothing; for example 300.00, 200.00 and one null give
						// 500.00.
						BigDecimal importesMonetariosIncapacidades = new BigDecimal("0.00");
						for (Nomina.Incapacidades.Incapacidad incapacidad : complementoNomina.getIncapacidades().getIncapacidad()) 
						{
							if (incapacidad.getImporteMonetario() != null)
								importesMonetariosIncapacidades = importesMonetariosIncapacidades.add(incapacidad.getImporteMonetario());
						}
						// compareTo ignores scale, so a sum of 500.00 matches a deduction Importe
						// of 500 or 500.0, which equals would not do; any other difference, even
						// 0.01, fails.
						if(importesMonetariosIncapacidades.compareTo(deduccion.getImporte()) != 0)
						{
							resultado.setResultado(0);
							resultado.setMensaje("La suma del valor de los campos 'Importe Pagado' (" + importesMonetariosIncapacidades + ") de las incapacidades " + 
									"debe ser igual  a la suma del valor de los campos 'importe' (" + deduccion.getImporte() + ") de la deducción " + DEDUCCION_INCAPACIDAD.print());
							return resultado;
						}
						// Solo se valida la primera deducción por incapacidad
						break;
					}
				}
			}
			// Si se captura la percepción de subsidio por incapacidad, debe existir
			// el campo Incapacidades y la suma de sus importes debe coincidir con
			// importeGravado + importeExento de la percepción.
			if (complementoNomina.getPercepciones() != null
					&& complementoNomina.getPercepciones().getPercepcion() != null
					&& complementoNomina.getPercepciones().getPercepcion().size() > 0) {
				// Reached after the deduction loop passes or finds no disability deduction; the
				// same Incapacidades list is summed again here, independently of the deduction
				// check.
				for (Nomina.Percepciones.Percepcion percepcion : complementoNomina.getPercepciones().getPercepcion()) {
					if (PERCEPCION_SUBSIDIO_POR_INCAPACIDAD.getClave().equals(percepcion.getTipoPercepcion())) {
						if (complementoNomina.getIncapacidades() == null
								|| complementoNomina.getIncapacidades().getIncapacidad() == null
								|| complementoNomina.getIncapacidades().getIncapacidad().size() <= 0) {
							resultado.setResultado(0);
							resultado.setMensaje("Los datos de incapacidades son requeridas cuando se captura la percepción " + PERCEPCION_SUBSIDIO_POR_INCAPACIDAD.print());
							return resultado;
						}
						
						// Example: incapacidades of 150.00 and 50.00 pass against a perception
						// with ImporteGravado 120.00 and ImporteExento 80.00, since both sides
						// total 200.00.
						BigDecimal importesMonetariosIncapacidades = new BigDecimal("0.00");
						for (Nomina.Incapacidades.Incapacidad incapacidad : complementoNomina.getIncapacidades().getIncapacidad()) 
						{
							if (incapacidad.getImporteMonetario() != null)
								importesMonetariosIncapacidades = importesMonetariosIncapacidades.add(incapacidad.getImporteMonetario());
						}
						// A null ImporteExento or ImporteGravado throws NullPointerException
						// here, since nothing catches it in this method.
						if(importesMonetariosIncapacidades.compareTo(percepcion.getImporteExento().add(percepcion.getImporteGravado())) != 0)
						{
							resultado.setResultado(0);
							resultado.setMensaje("La suma del valor de los campos 'Importe' (" + importesMonetariosIncapacidades + ") de las incapacidades " + 
									"debe ser igual a la suma del valor de los campos 'importeGravado' e 'importeExento' (" + percepcion.getImporteExento().add(percepcion.getImporteGravado()) + ") de la percepción " + PERCEPCION_SUBSIDIO_POR_INCAPACIDAD.print());
							return resultado;
						}
						// Solo se valida la primera percepción de subsidio por incapacidad
						return resultado;
					}
				}
			}
		}
		// Reached with the initial success result when no check failed and no subsidy perception
		// returned earlier.
		return resultado;
	}
}
