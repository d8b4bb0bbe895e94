/*
 * Data-access contract for PaqueteConceptoNOMTO, typed through GenericDAO. It redeclares
 * getByEntity, insert and delete, and adds a map-shaped lookup and a bulk removal keyed by
 * idPaquete.
 */
package com.obvivia.facturable.nomina.dao;

import com.obvivia.facturable.nomina.to.PaqueteConceptoNOMTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.HashMap;

public interface PaqueteConceptoNOMDAO extends GenericDAO<PaqueteConceptoNOMTO> {
	
	@Override
	public ArrayList<PaqueteConceptoNOMTO> getByEntity(PaqueteConceptoNOMTO entity, DBSessionTO dbSessionTO);
	
	@Override
	public ResultadoWS insert(PaqueteConceptoNOMTO entity, DBSessionTO dbSessionTO);
	
	@Override
	public ResultadoWS delete(PaqueteConceptoNOMTO entity, DBSessionTO dbSessionTO);
	
	/**
	 * Returns a HashMap keyed by Integer instead of getByEntity's list. As a map, it holds at most
	 * one PaqueteConceptoNOMTO per key.
	 */
	public HashMap<Integer, PaqueteConceptoNOMTO> getPaqueteConceptoNOMPorPaquete(PaqueteConceptoNOMTO entity, DBSessionTO dbSessionTO);

	/**
	 * Takes only an Integer idPaquete rather than an entity, and reports the outcome of the
	 * removal as a ResultadoWS.
	 */
	public ResultadoWS eliminarRelacionesPorPaquete(Integer idPaquete, DBSessionTO dbSessionTO);
	
}
