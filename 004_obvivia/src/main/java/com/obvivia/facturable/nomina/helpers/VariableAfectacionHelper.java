/*
 * Fills a name-to-value map for the four names DIAS_LABORABLES, SALARIO_DIARIO, DIAS_FALTADOS and
 * DIAS_TRABAJADOS, taking the values from the employee's periodicity, the asegurado's daily salary
 * and the dates under the FALTAS extra. A name already in the map keeps its value, so each value
 * is computed once per map. Names outside these four get no entry. The caller can pass the
 * returned map back on later calls so that those calls reuse the values already stored.
 */
package com.obvivia.facturable.nomina.helpers;

import com.obvivia.facturable.nomina.dto.AfectacionDTO;
import com.obvivia.facturable.nomina.dto.CalculoAfectacionEmpleadoDTO;
import com.obvivia.facturable.nomina.enums.Periodicidad;
import com.obvivia.facturable.nomina.enums.TipoInfoExtra;
import com.obvivia.facturable.nomina.exceptions.CalculoException;
import com.obvivia.facturable.nomina.vo.front.InfoExtraAfectacionVO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VariableAfectacionHelper {
	public HashMap<String, BigDecimal> getValoresVariables(ArrayList<String> variables,
			CalculoAfectacionEmpleadoDTO empleado, AfectacionDTO afectacion, HashMap<String, BigDecimal> valores)
					throws CalculoException {

		Map<TipoInfoExtra, InfoExtraAfectacionVO> extras = empleado.getExtras();

		// A null map starts a new one, which is the map returned.
		if (valores == null) {
			valores = new HashMap<String, BigDecimal>();
		}

		for (String variable : variables) {
			if ("DIAS_LABORABLES".equals(variable)) {
				if (!valores.containsKey(variable)) {
					BigDecimal diasLaborables = null;
					// Only SEMANAL yields 6. For any other periodicity the key is stored with a
					// null value, and because containsKey is then true it is never recomputed;
					// InterpreteFormula rejects that null when the name is evaluated.
					if (Periodicidad.SEMANAL == empleado.getPeriodicidad()) {
						diasLaborables = new BigDecimal("6");
					}
					valores.put("DIAS_LABORABLES", diasLaborables);
				}
			} else if ("SALARIO_DIARIO".equals(variable)) {
				if (!valores.containsKey(variable)) {
					valores.put("SALARIO_DIARIO", empleado.getAsegurado().getSalarioDiario());
				}
			} else if ("DIAS_FALTADOS".equals(variable)) {
				if (!valores.containsKey(variable)) {
					if (extras.containsKey(TipoInfoExtra.FALTAS)) {
						InfoExtraAfectacionVO info = extras.get(TipoInfoExtra.FALTAS);
						if (info.getFechas() != null && !info.getFechas().isEmpty()) {
							// The count of absence dates becomes the value, so three dates give 3.
							// A missing or empty date list gives ZERO.
							valores.put("DIAS_FALTADOS", new BigDecimal(info.getFechas().size()));
						} else {
							valores.put("DIAS_FALTADOS", BigDecimal.ZERO);
						}
					} else {
						valores.put("DIAS_FALTADOS", BigDecimal.ZERO);
					}
				}
			} else if ("DIAS_TRABAJADOS".equals(variable)) {
				if (!valores.containsKey(variable)) {
					if (extras.containsKey(TipoInfoExtra.FALTAS)) {
						InfoExtraAfectacionVO info = extras.get(TipoInfoExtra.FALTAS);
						if (info.getFechas() != null && !info.getFechas().isEmpty()) {
							// Worked days are 6 minus the number of absence dates, so two dates
							// give 4.
							valores.put("DIAS_TRABAJADOS",
									new BigDecimal("6").subtract(new BigDecimal(info.getFechas().size())));
						} else {
							// Sin fechas de faltas se trabajaron todos los días
							valores.put("DIAS_TRABAJADOS", new BigDecimal("6"));
						}
					} else {
						valores.put("DIAS_TRABAJADOS", new BigDecimal("6"));
					}
				}
			}
		}

		return valores;
	}
}
