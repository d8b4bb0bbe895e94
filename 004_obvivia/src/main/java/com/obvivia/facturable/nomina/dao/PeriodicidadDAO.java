/*
 * Read-only data-access contract for PeriodicidadTO through ReadOnlyGenericDAO, adding lookups
 * that depend on idVersionCatalogoSAT.
 */
package com.obvivia.facturable.nomina.dao;

import com.obvivia.facturable.nomina.to.PeriodicidadTO;
import com.obvivia.facturable.toolkit.dao.ReadOnlyGenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

public interface PeriodicidadDAO extends ReadOnlyGenericDAO<PeriodicidadTO> {

	/**
	 * Needs both the String clave and idVersionCatalogoSAT to return a single PeriodicidadTO.
	 */
	public PeriodicidadTO getByClave(String clave, Integer idVersionCatalogoSAT, DBSessionTO dbSessionTO);
	
	public ArrayList<PeriodicidadTO> getByVersion(PeriodicidadTO entity, DBSessionTO dbSessionTO);
	
}
