/*
 * Data-access contract for PaqueteNOMTO, fixing GenericDAO to that type and redeclaring getById,
 * getByEntity, update and delete, each with the caller's DBSessionTO.
 */
package com.obvivia.facturable.nomina.dao;

import com.obvivia.facturable.nomina.to.PaqueteNOMTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface PaqueteNOMDAO extends GenericDAO<PaqueteNOMTO> {
	
	@Override
	public PaqueteNOMTO getById(Integer id, DBSessionTO dbSessionTO);
	
	/**
	 * Takes a whole PaqueteNOMTO and returns an ArrayList, unlike getById's single record.
	 */
	@Override
	public ArrayList<PaqueteNOMTO> getByEntity(PaqueteNOMTO entity, DBSessionTO dbSessionTO);
	
	@Override
	public ResultadoWS update(PaqueteNOMTO entity, DBSessionTO dbSessionTO);
	
	@Override
	public ResultadoWS delete(PaqueteNOMTO entity, DBSessionTO dbSessionTO);
	
}
