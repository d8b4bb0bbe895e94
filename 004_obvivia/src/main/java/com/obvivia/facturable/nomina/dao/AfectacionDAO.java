/*
 * Data-access contract for AfectacionTO, typed through GenericDAO. It redeclares only getById,
 * getByEntity and delete, each taking the caller's DBSessionTO, and leaves any other GenericDAO
 * operation as inherited.
 */
package com.obvivia.facturable.nomina.dao;

import com.obvivia.facturable.nomina.to.AfectacionTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface AfectacionDAO extends GenericDAO<AfectacionTO> {

	@Override
	public AfectacionTO getById(Integer id, DBSessionTO dbSessionTO);

	@Override
	public ArrayList<AfectacionTO> getByEntity(AfectacionTO afectacionTO, DBSessionTO dbSessionTO);

	@Override
	public ResultadoWS delete(AfectacionTO afectacionTO, DBSessionTO dbSessionTO);
	
}
