/*
 * Computes one amount for each afectacion of an employee. For each one it lists the names in the
 * formula, fills their values, evaluates the formula and records the concept id, the amount and
 * the afectacion type id. The value map is created once per call and passed back to the helper on
 * every iteration, so a value computed for one formula is reused by the later ones. Results keep
 * the order of getAfectaciones.
 */
package com.obvivia.facturable.nomina.services;

import com.obvivia.facturable.nomina.dto.AfectacionDTO;
import com.obvivia.facturable.nomina.dto.CalculoAfectacionEmpleadoDTO;
import com.obvivia.facturable.nomina.exceptions.CalculoException;
import com.obvivia.facturable.nomina.helpers.FormulaHelper;
import com.obvivia.facturable.nomina.helpers.VariableAfectacionHelper;
import com.obvivia.facturable.nomina.interpretes.InterpreteFormula;
import com.obvivia.facturable.nomina.vo.ResultadoAfectacionVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class CalculoAfectacionService {

	private FormulaHelper formulaHelper = new FormulaHelper();
	private VariableAfectacionHelper variableHelper = new VariableAfectacionHelper();
	private InterpreteFormula interprete = new InterpreteFormula();

	public ArrayList<ResultadoAfectacionVO> calcularAfectacionesPorEmpleado(CalculoAfectacionEmpleadoDTO calculoAfectacionEmpleado, DBSessionTO session) throws CalculoException {
		ArrayList<ResultadoAfectacionVO> resultados = new ArrayList<ResultadoAfectacionVO>();
		HashMap<String, BigDecimal> valores = new HashMap<String, BigDecimal>();
		
		for (AfectacionDTO afectacion : calculoAfectacionEmpleado.getAfectaciones()) {
			ResultadoAfectacionVO resultadoAfectacion = new ResultadoAfectacionVO();
			ArrayList<String> variables = formulaHelper.getVariablesFromExpression(afectacion.getFormula());
			// The returned map replaces valores, so the next afectacion sees every value stored so
			// far.
			valores = variableHelper.getValoresVariables(variables, calculoAfectacionEmpleado, afectacion, valores);
			
			// An invalid formula or a missing value throws IllegalArgumentException here. That
			// ends the loop, and the results built so far are not returned.
			BigDecimal importeResultado = interprete.resolverExpression(afectacion.getFormula(), variables, valores);
			
			resultadoAfectacion.setIdConcepto(afectacion.getIdConcepto());
			resultadoAfectacion.setImporte(importeResultado);
			resultadoAfectacion.setIdTipoAfectacion(afectacion.getTipoAfectacion().getId());
			resultados.add(resultadoAfectacion);
		}
		
		return resultados;
	}

}
