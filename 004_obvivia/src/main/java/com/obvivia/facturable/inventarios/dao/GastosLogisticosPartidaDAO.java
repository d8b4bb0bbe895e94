/*
 * Declares data access for GastosLogisticosPartidaTO line records and adds a bulk delete by
 * parent.
 */
package com.obvivia.facturable.inventarios.dao;

import com.obvivia.facturable.inventarios.to.GastosLogisticosPartidaTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public interface GastosLogisticosPartidaDAO extends GenericDAO<GastosLogisticosPartidaTO> {

	/**
	 * Has the same method name as the one in GastosLogisticosGastoDAO, but takes a
	 * GastosLogisticosPartidaTO.
	 */
	public ResultadoWS deleteByIdGastosLogisticos(GastosLogisticosPartidaTO gastosLogisticosPartidaTO, DBSessionTO dbSession);

}
