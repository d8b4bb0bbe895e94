/*
 * Data-access contract for CalculoTO, typed through GenericDAO, that redeclares the single-record
 * lookup, the list lookup, update and delete, each taking a DBSessionTO.
 */
package com.obvivia.facturable.nomina.dao;

import com.obvivia.facturable.nomina.to.CalculoTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface CalculoDAO extends GenericDAO<CalculoTO> {

	@Override
	public CalculoTO getById(Integer id, DBSessionTO dbSessionTO);
	
	/**
	 * Takes a whole CalculoTO instead of an Integer id and yields an ArrayList, so the result is a
	 * list rather than the single record getById gives.
	 */
	@Override
	public ArrayList<CalculoTO> getByEntity(CalculoTO entity, DBSessionTO dbSessionTO);
	
	@Override
	public ResultadoWS update(CalculoTO entity, DBSessionTO dbSessionTO);
	
	@Override
	public ResultadoWS delete(CalculoTO entity, DBSessionTO dbSessionTO);
	
}
