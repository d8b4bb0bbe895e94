/*
 * Standalone read contract for PerdedSATTO, not tied to GenericDAO. It offers getById_2 and a list
 * lookup that takes an Integer tipoAfectacion, both with a DBSessionTO.
 */
package com.obvivia.facturable.nomina.dao;

import com.obvivia.facturable.nomina.to.PerdedSATTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

public interface PerdedSATDAO {

	public PerdedSATTO getById_2(Integer id, DBSessionTO dbSessionTO);
	
	public ArrayList<PerdedSATTO> getPerdedSATPorTipoAfectacion(Integer tipoAfectacion, DBSessionTO dbSessionTO);
	
}
