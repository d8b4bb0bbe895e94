/*
 * Declares data access for DevolucionMercanciasPartidaTO line records and adds a bulk delete keyed
 * by their parent.
 */
package com.obvivia.facturable.inventarios.dao;

import com.obvivia.facturable.inventarios.to.DevolucionMercanciasPartidaTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public interface DevolucionMercanciasPartidaDAO extends GenericDAO<DevolucionMercanciasPartidaTO> {

	/**
	 * Takes a whole DevolucionMercanciasPartidaTO rather than a bare id, unlike deleteByIdEntrada,
	 * and returns the outcome as a ResultadoWS.
	 */
	public ResultadoWS deleteByIdDevolucionMercancias(DevolucionMercanciasPartidaTO devolucion,DBSessionTO dbSession);

}
