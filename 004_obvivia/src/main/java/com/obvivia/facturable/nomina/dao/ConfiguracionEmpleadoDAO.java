/*
 * Data-access contract for ConfiguracionEmpleadoTO, fixing GenericDAO to that type and redeclaring
 * getById, getByEntity, update and delete, each receiving the caller's DBSessionTO.
 */
package com.obvivia.facturable.nomina.dao;

import com.obvivia.facturable.nomina.to.ConfiguracionEmpleadoTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface ConfiguracionEmpleadoDAO extends GenericDAO<ConfiguracionEmpleadoTO> {
	
	@Override
	public ConfiguracionEmpleadoTO getById(Integer id, DBSessionTO dbSessionTO);
	
	/**
	 * Takes a whole ConfiguracionEmpleadoTO as its argument and returns an ArrayList, unlike
	 * getById, which takes an Integer and yields one record.
	 */
	@Override
	public ArrayList<ConfiguracionEmpleadoTO> getByEntity(ConfiguracionEmpleadoTO entity, DBSessionTO dbSessionTO);
	
	@Override
	public ResultadoWS update(ConfiguracionEmpleadoTO entity, DBSessionTO dbSessionTO);
	
	@Override
	public ResultadoWS delete(ConfiguracionEmpleadoTO entity, DBSessionTO dbSessionTO);
	
}
