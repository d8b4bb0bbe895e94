/*
 * Declares data access for GastosLogisticosGastoTO records and adds a bulk delete by parent.
 */
package com.obvivia.facturable.inventarios.dao;

import com.obvivia.facturable.inventarios.to.GastosLogisticosGastoTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public interface GastosLogisticosGastoDAO extends GenericDAO<GastosLogisticosGastoTO> {
	/**
	 * Takes a GastosLogisticosGastoTO rather than an id, and returns the outcome as a ResultadoWS.
	 */
	public ResultadoWS deleteByIdGastosLogisticos(GastosLogisticosGastoTO gastosLogisticosGastoTO, DBSessionTO dbSession);

	

}
