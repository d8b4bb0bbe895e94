/*
 * Declares data access for ReevaluacionTO records. It adds a filtered listing and a status update
 * to the generic DAO operations.
 */
package com.obvivia.facturable.inventarios.dao;

import com.obvivia.facturable.inventarios.to.ReevaluacionTO;
import com.obvivia.facturable.inventarios.vo.FiltroReevaluacionVO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface ReevaluacionDAO extends GenericDAO<ReevaluacionTO>{
	
	/**
	 * Lists ReevaluacionTO records selected by the FiltroReevaluacionVO criteria.
	 */
	public List<ReevaluacionTO> getByFiltro(FiltroReevaluacionVO filtroReevaluacionVO, DBSessionTO dbSession);

	/**
	 * Changes the status of the given ReevaluacionTO and returns the outcome as a ResultadoWS.
	 */
	public ResultadoWS updateEstatus(ReevaluacionTO reevaluacionTO, DBSessionTO dbSession);

}
