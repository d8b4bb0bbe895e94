/*
 * Data-access contract for ConfiguracionConceptoTO, typed through GenericDAO. Beyond the generic
 * lookups, update and delete, it adds one lookup that keys its results by the
 * ConfiguracionConcepto enum.
 */
package com.obvivia.facturable.nomina.dao;

import com.obvivia.facturable.nomina.enums.ConfiguracionConcepto;
import com.obvivia.facturable.nomina.to.ConfiguracionConceptoTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.HashMap;

public interface ConfiguracionConceptoDAO extends GenericDAO<ConfiguracionConceptoTO> {
	
	@Override
	public ConfiguracionConceptoTO getById(Integer id, DBSessionTO dbSessionTO);
	
	@Override
	public ArrayList<ConfiguracionConceptoTO> getByEntity(ConfiguracionConceptoTO entity, DBSessionTO dbSessionTO);

	/**
	 * Returns a HashMap from ConfiguracionConcepto constants to String values instead of the
	 * ArrayList getByEntity gives, so a setting is read by its enum key. Being a map, it holds at
	 * most one String per key.
	 */
	public HashMap<ConfiguracionConcepto, String> getConfiguracionesPorConcepto(ConfiguracionConceptoTO entity, DBSessionTO dbSessionTO);
	
	@Override
	public ResultadoWS update(ConfiguracionConceptoTO entity, DBSessionTO dbSessionTO);
	
	@Override
	public ResultadoWS delete(ConfiguracionConceptoTO entity, DBSessionTO dbSessionTO);
	
}
