/*
 * Data-access contract for RegistroInasistenciaTO, fixing GenericDAO to that type and redeclaring
 * getById, getByEntity, update and delete, each with the caller's DBSessionTO.
 */
package com.obvivia.facturable.nomina.dao;

import com.obvivia.facturable.nomina.to.RegistroInasistenciaTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface RegistroInasistenciaDAO extends GenericDAO<RegistroInasistenciaTO> {

	@Override
	public RegistroInasistenciaTO getById(Integer id, DBSessionTO dbSessionTO);
	
	/**
	 * Takes a whole RegistroInasistenciaTO rather than an Integer id and returns an ArrayList, so
	 * it can yield several records where getById yields one.
	 */
	@Override
	public ArrayList<RegistroInasistenciaTO> getByEntity(RegistroInasistenciaTO registroInasistenciaTO, DBSessionTO dbSessionTO);
	
	@Override
	public ResultadoWS update(RegistroInasistenciaTO registroInasistenciaTO, DBSessionTO dbSessionTO);
	
	@Override
	public ResultadoWS delete(RegistroInasistenciaTO registroInasistenciaTO, DBSessionTO dbSessionTO);
	
}
