package com.obvivia.facturable.inventarios.dao;

import com.obvivia.facturable.inventarios.to.ConteoPartidaTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

/**
 * Data access for ConteoPartidaTO lines belonging to a count.
 */
public interface ConteoPartidaDAO extends GenericDAO<ConteoPartidaTO> {

	/**
	 * Removes every line of the count with the given id in one call, outcome reported through
	 * ResultadoWS.
	 */
	public ResultadoWS deleteByIdConteo(Integer idConteo,DBSessionTO dbSession);
}
