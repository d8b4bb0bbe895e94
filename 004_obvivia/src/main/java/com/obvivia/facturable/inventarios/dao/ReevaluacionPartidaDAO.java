/*
 * Declares data access for ReevaluacionPartidaTO line records and adds a bulk delete by parent.
 */
package com.obvivia.facturable.inventarios.dao;

import com.obvivia.facturable.inventarios.to.ReevaluacionPartidaTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public interface ReevaluacionPartidaDAO extends GenericDAO<ReevaluacionPartidaTO>{

	/**
	 * Takes a ReevaluacionPartidaTO rather than an id, and returns the outcome as a ResultadoWS.
	 */
	public ResultadoWS deleteByIdReevaluacion(ReevaluacionPartidaTO reevaluacionPartidaTO,DBSessionTO dbSession);

}
