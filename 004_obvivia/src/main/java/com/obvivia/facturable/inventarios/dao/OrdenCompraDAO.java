/*
 * Declares data access for OrdenCompraTO records. It adds a filtered listing and a status update
 * to the generic DAO operations.
 */
package com.obvivia.facturable.inventarios.dao;

import com.obvivia.facturable.inventarios.to.OrdenCompraTO;
import com.obvivia.facturable.inventarios.vo.FiltroOrdenCompraVO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface OrdenCompraDAO extends GenericDAO<OrdenCompraTO> {
	
	/**
	 * Lists OrdenCompraTO records selected by the FiltroOrdenCompraVO, as a concrete ArrayList.
	 */
	public  ArrayList<OrdenCompraTO> getByFiltro(FiltroOrdenCompraVO filtroOrdenCompraVO, DBSessionTO dbSession);

	/**
	 * Changes the status of the given OrdenCompraTO and returns the outcome as a ResultadoWS.
	 */
	public ResultadoWS updateEstatus(OrdenCompraTO ordenCompraTO, DBSessionTO dbSession);

}
