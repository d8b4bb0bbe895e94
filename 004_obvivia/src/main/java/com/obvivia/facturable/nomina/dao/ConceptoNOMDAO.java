/*
 * Data-access contract for ConceptoNOMTO, fixing GenericDAO to that type and redeclaring getById,
 * getByEntity, update and delete, each with the caller's DBSessionTO.
 */
package com.obvivia.facturable.nomina.dao;

import com.obvivia.facturable.nomina.to.ConceptoNOMTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface ConceptoNOMDAO extends GenericDAO<ConceptoNOMTO> {

	@Override
	public ConceptoNOMTO getById(Integer id, DBSessionTO dbSessionTO);
	
	@Override
	public ArrayList<ConceptoNOMTO> getByEntity(ConceptoNOMTO conceptoNOMTO, DBSessionTO dbSessionTO);
	
	/**
	 * Returns its outcome as a ResultadoWS, the same result type delete uses, so callers read
	 * success or failure from that object rather than from the entity.
	 */
	@Override
	public ResultadoWS update(ConceptoNOMTO conceptoNOMTO, DBSessionTO dbSessionTO);
	
	@Override
	public ResultadoWS delete(ConceptoNOMTO conceptoNOMTO, DBSessionTO dbSessionTO);
	
}
