/*
 * Data-access contract for ConfiguracionPatronTO, fixing GenericDAO to that type and redeclaring
 * getById, getByEntity, update and delete, each receiving the caller's DBSessionTO.
 */
package com.obvivia.facturable.nomina.dao;

import com.obvivia.facturable.nomina.to.ConfiguracionPatronTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface ConfiguracionPatronDAO extends GenericDAO<ConfiguracionPatronTO> {
	
	@Override
	public ConfiguracionPatronTO getById(Integer id, DBSessionTO dbSessionTO);
	
	/**
	 * Takes a ConfiguracionPatronTO rather than an id and returns an ArrayList, so several records
	 * can come back where getById gives one.
	 */
	@Override
	public ArrayList<ConfiguracionPatronTO> getByEntity(ConfiguracionPatronTO entity, DBSessionTO dbSessionTO);
	
	@Override
	public ResultadoWS update(ConfiguracionPatronTO entity, DBSessionTO dbSessionTO);
	
	@Override
	public ResultadoWS delete(ConfiguracionPatronTO entity, DBSessionTO dbSessionTO);
	
}
