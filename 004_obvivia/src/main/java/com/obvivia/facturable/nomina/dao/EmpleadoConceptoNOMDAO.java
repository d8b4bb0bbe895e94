/*
 * Data-access contract for EmpleadoConceptoNOMTO, typed through GenericDAO. It adds two operations
 * addressed by a primitive int idEmpleado rather than by an entity.
 */
package com.obvivia.facturable.nomina.dao;

import com.obvivia.facturable.nomina.to.EmpleadoConceptoNOMTO;
import com.obvivia.facturable.nomina.vo.AfectacionVO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface EmpleadoConceptoNOMDAO extends GenericDAO<EmpleadoConceptoNOMTO> {
	
	@Override
	public ArrayList<EmpleadoConceptoNOMTO> getByEntity(EmpleadoConceptoNOMTO empleadoConceptoNOMTO, DBSessionTO dbSessionTO);
	
	@Override
	public ResultadoWS delete(EmpleadoConceptoNOMTO empleadoConceptoNOMTO, DBSessionTO dbSessionTO);

	/**
	 * The int parameter cannot be null, unlike the Integer ids elsewhere. The outcome comes back
	 * as a ResultadoWS, as with delete.
	 */
	public ResultadoWS deleteRelacionesPorEmpleado(int idEmpleado, DBSessionTO dbSessionTO);
	
	/**
	 * Returns AfectacionVO objects, not EmpleadoConceptoNOMTO, so the records for the given
	 * idEmpleado arrive in the AfectacionVO shape.
	 */
	public ArrayList<AfectacionVO> getConceptosPorEmpleadoComoAfectaciones(int idEmpleado, DBSessionTO dbSessionTO);
	
}
