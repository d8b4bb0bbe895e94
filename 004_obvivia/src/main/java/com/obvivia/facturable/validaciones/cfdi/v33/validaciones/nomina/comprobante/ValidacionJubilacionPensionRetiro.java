/*
 * Checks the JubilacionPensionRetiro node of a payroll receipt against each retirement or pension
 * perception. Each perception of the one-payment or installment type requires the node and then
 * non-zero amounts: totalUnaExhibicion for the one-payment type, totalParcialidad and montoDiario
 * for installments, and ingresoAcumulable for both. The first failing check sets the result to 0
 * and leaves the loop, so the message names that perception. Perceptions of other types never
 * change the result.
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

public class ValidacionJubilacionPensionRetiro extends AbstractValidacionNomina implements IValidacion {
	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("JubilacionPensionRetiro válido");

		ComplementoHelper helper = new ComplementoHelper();
		Nomina complementoNomina = (Nomina) helper.getComplemento(comprobante, Complemento.NOMINA, true);

		// An absent complement or an empty perception list returns the default success result.
		if (complementoNomina != null && complementoNomina.getPercepciones() != null
				&& complementoNomina.getPercepciones().getPercepcion() != null
				&& complementoNomina.getPercepciones().getPercepcion().size() > 0) {
			for (Nomina.Percepciones.Percepcion percepcion : complementoNomina.getPercepciones().getPercepcion()) {
				// Solo aplica a percepciones de jubilación, pensión o retiro en una
				// exhibición o en parcialidades
				if (ClaveTipoPercepcion.JUB_PEN_UNA_EXHIBICION.getClave().equals(percepcion.getTipoPercepcion())
						|| ClaveTipoPercepcion.JUB_PEN_PARCIALIDAD.getClave().equals(percepcion.getTipoPercepcion())) {

					// Without the node none of the amount checks can run, so its absence is
					// reported before any of them.
					if (complementoNomina.getPercepciones().getJubilacionPensionRetiro() == null) {
						resultado.setResultado(0);
						resultado.setMensaje("El nodo 'JubilacionPensionRetiro' es requerido para la percepcion con concepto (" + percepcion.getConcepto() + ") ");
						// break leaves the whole perception loop, not just this perception, so
						// later perceptions are not checked.
						break;
					}
					// En una exhibición: totalUnaExhibicion no puede ser cero
					if (ClaveTipoPercepcion.JUB_PEN_UNA_EXHIBICION.getClave().equals(percepcion.getTipoPercepcion())) {
						// Every matching perception reads the same JubilacionPensionRetiro node. A
						// null amount counts as zero.
						if (complementoNomina.getPercepciones().getJubilacionPensionRetiro().getTotalUnaExhibicion() == null || BigDecimal.ZERO
								.compareTo(complementoNomina.getPercepciones().getJubilacionPensionRetiro().getTotalUnaExhibicion()) == 0) {
							// A null amount, or one equal to zero at any scale (0 or 0.00), fails;
							// compareTo makes 0.00 equal to ZERO, while any non-zero value,
							// including a negative one, passes.
							resultado.setResultado(0);
							resultado.setMensaje("El campo 'totalUnaExhibicion' de la percepcion con concepto (" + percepcion.getConcepto() + ") no puede ser cero ");
							break;
						}
					}
					// En parcialidades: totalParcialidad y montoDiario no pueden ser cero
					else if (ClaveTipoPercepcion.JUB_PEN_PARCIALIDAD.getClave().equals(percepcion.getTipoPercepcion())) {
						// totalParcialidad is checked before montoDiario, so when both are zero
						// only the totalParcialidad message is reported.
						if (complementoNomina.getPercepciones().getJubilacionPensionRetiro().getTotalParcialidad() == null || BigDecimal.ZERO
								.compareTo(complementoNomina.getPercepciones().getJubilacionPensionRetiro().getTotalParcialidad()) == 0) {
							resultado.setResultado(0);
							resultado.setMensaje("El campo 'totalParcialidad' de la percepcion con concepto (" + percepcion.getConcepto() + ") no puede ser cero ");
							break;
						}
						if (complementoNomina.getPercepciones().getJubilacionPensionRetiro().getMontoDiario() == null || BigDecimal.ZERO.compareTo(complementoNomina.getPercepciones().getJubilacionPensionRetiro().getMontoDiario()) == 0) {
							resultado.setResultado(0);
							resultado.setMensaje("El campo 'montoDiario' de la percepcion con concepto (" + percepcion.getConcepto() + ") no puede ser cero ");
							break;
						}
					}
					// En ambos casos el campo ingresoAcumulable en
					// JubilacionPensionRetiro debe ser diferente de cero
					if (complementoNomina.getPercepciones().getJubilacionPensionRetiro().getIngresoAcumulable() == null || BigDecimal.ZERO
							.compareTo(complementoNomina.getPercepciones().getJubilacionPensionRetiro().getIngresoAcumulable()) == 0) {
						// Reached only after the type-specific checks pass; for example, an
						// installment perception with totalParcialidad 1000, montoDiario 50 and
						// ingresoAcumulable 0 fails here.
						resultado.setResultado(0);
						resultado.setMensaje("El campo 'ingresoAcumulable' de la percepcion con concepto (" + percepcion.getConcepto() + ") no puede ser cero ");
						break;
					}
				}
			}
		}
		// With no failure the loop visits every perception, and the result keeps its initial
		// success value.
		return resultado;
	}
}
