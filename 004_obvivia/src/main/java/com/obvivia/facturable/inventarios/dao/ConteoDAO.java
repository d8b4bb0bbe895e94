/*
 * Declares data access for ConteoTO records. It adds a filtered listing and a status update to the
 * generic DAO operations, and each call takes a DBSessionTO for its database session.
 */
package com.obvivia.facturable.inventarios.dao;

import com.obvivia.facturable.inventarios.to.ConteoTO;
import com.obvivia.facturable.inventarios.vo.FiltroConteoVO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface ConteoDAO extends GenericDAO<ConteoTO> {
	
	/**
	 * Lists ConteoTO records selected by the criteria in the given FiltroConteoVO.
	 */
	List<ConteoTO>getByFiltro(FiltroConteoVO filtro,DBSessionTO dbSesionTO);

	/**
	 * Reports the outcome as a ResultadoWS instead of returning the updated ConteoTO.
	 */
	public ResultadoWS updateEstatus(ConteoTO conteo, DBSessionTO dbSession);
}
