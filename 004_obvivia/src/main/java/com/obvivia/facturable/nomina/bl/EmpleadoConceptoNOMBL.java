package com.obvivia.facturable.nomina.bl;

import com.obvivia.facturable.nomina.to.ConceptoNOMTO;
import com.obvivia.facturable.nomina.to.EmpleadoConceptoNOMTO;
import com.obvivia.facturable.nomina.vo.AfectacionVO;
import com.obvivia.facturable.nomina.vo.front.EmpleadoConceptoVO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

/**
 * Manages the employee-to-concept relation table and exposes the same relations as concepts, view
 * objects or afectaciones.
 */
public interface EmpleadoConceptoNOMBL extends GenericBL<EmpleadoConceptoNOMTO> {
	/**
	 * obtiene objetos ConceptoNOMTO por idEmpleado
	 * @param idEmpleado
	 * @param dbSession
	 * @return
	 */
	public ArrayList<ConceptoNOMTO> getConceptosPorEmpleado(int idEmpleado, DBSessionTO dbSession);
	
	/**
	 * Obtiene EmpleadoConceptoVO ordenado por clave del concepto
	 * @param idEmpleado
	 * @param dbSession
	 * @return
	 */
	public ArrayList<EmpleadoConceptoVO>getConceptosVOPorEmpleado(int idEmpleado, DBSessionTO dbSession);
	
	/**
	 * Elimina todas las relaciones (de la tabla) que tenga un idEmpleado que se proporciona
	 * @param idEmpleado
	 * @param dbSession
	 * @return
	 */
	public ResultadoWS deleteRelacionesPorEmpleado(int idEmpleado, DBSessionTO dbSession);

	/**
	 * obtiene los conceptos por idEmpleado y los mapea como objetos AfectacionVO
	 * @param idEmpleado
	 * @param dbSession
	 * @return
	 */
	public ArrayList<AfectacionVO> getConceptosPorEmpleadoComoAfectaciones(int idEmpleado, DBSessionTO dbSession);
}
