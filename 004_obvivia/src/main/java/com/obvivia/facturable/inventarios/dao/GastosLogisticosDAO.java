/*
 * Declares data access for GastosLogisticosTO records. It adds a filtered listing and a status
 * update to the generic DAO operations.
 */
package com.obvivia.facturable.inventarios.dao;

import com.obvivia.facturable.inventarios.to.GastosLogisticosTO;
import com.obvivia.facturable.inventarios.vo.FiltroGastosLogisticosVO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface GastosLogisticosDAO extends GenericDAO<GastosLogisticosTO> {
	/**
	 * Lists GastosLogisticosTO records selected by the FiltroGastosLogisticosVO. It returns a
	 * concrete ArrayList.
	 */
	public  ArrayList<GastosLogisticosTO> getByFiltro(FiltroGastosLogisticosVO filtroGastosVO, DBSessionTO dbSession);
	
	/**
	 * Changes the status of the given GastosLogisticosTO and returns the outcome as a ResultadoWS.
	 */
	public ResultadoWS updateEstatus(GastosLogisticosTO gastosTO, DBSessionTO dbSession);

}
