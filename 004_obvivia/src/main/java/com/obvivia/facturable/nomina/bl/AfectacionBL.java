package com.obvivia.facturable.nomina.bl;

import com.obvivia.facturable.nomina.vo.EmpleadoNominaAvanzadaVO;
import com.obvivia.facturable.nomina.vo.ResultadoAfectacionVO;
import com.obvivia.facturable.nomina.vo.front.InfoExtraAfectacionVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.List;

/**
 * Contract for computing an employee's deductions and perceptions in a payroll; only declares the
 * call, so the rules applied live in the implementing class.
 */
public interface AfectacionBL {

	/**
	 * Calcula las afectaciones del empleado segun las reglas configuradas
	 * 
	 * @param empleado
	 * @param idNomina
	 * @param infoExtraAfectacionList
	 * @param dbSession
	 * @return
	 */
	List<ResultadoAfectacionVO> calcularAfectaciones(EmpleadoNominaAvanzadaVO empleado, Integer idNomina,
			List<InfoExtraAfectacionVO> infoExtraAfectacionList, DBSessionTO dbSession);

}
