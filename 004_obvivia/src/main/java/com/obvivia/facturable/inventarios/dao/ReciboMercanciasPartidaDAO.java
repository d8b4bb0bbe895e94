/*
 * Declares data access for ReciboMercanciasPartidaTO line records and adds a bulk delete by
 * parent.
 */
package com.obvivia.facturable.inventarios.dao;

import com.obvivia.facturable.inventarios.to.ReciboMercanciasPartidaTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public interface ReciboMercanciasPartidaDAO extends GenericDAO<ReciboMercanciasPartidaTO>{

	/**
	 * Takes a ReciboMercanciasPartidaTO rather than an id, and returns the outcome as a
	 * ResultadoWS.
	 */
	public ResultadoWS deleteByIdReciboMercancia(ReciboMercanciasPartidaTO reciboMercanciaPartidaTO,DBSessionTO dbSession);

}
