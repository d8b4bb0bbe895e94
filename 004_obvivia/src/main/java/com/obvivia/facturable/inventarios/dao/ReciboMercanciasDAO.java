/*
 * Declares data access for ReciboMercanciasTO records. It adds a filtered listing that returns
 * ReciboMercanciasVO rows, plus a status update.
 */
package com.obvivia.facturable.inventarios.dao;

import com.obvivia.facturable.inventarios.to.ReciboMercanciasTO;
import com.obvivia.facturable.inventarios.to.ReciboMercanciasVO;
import com.obvivia.facturable.inventarios.vo.FiltroReciboMercaciasVO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface ReciboMercanciasDAO extends GenericDAO<ReciboMercanciasTO>{
	
	/**
	 * Returns ReciboMercanciasVO rows, a type imported from the to package, rather than
	 * ReciboMercanciasTO.
	 */
	public List<ReciboMercanciasVO> getByFiltro(FiltroReciboMercaciasVO filtroReciboMercanciasVO, DBSessionTO dbSession);
	/**
	 * Changes the status of the given ReciboMercanciasTO and returns the outcome as a ResultadoWS.
	 */
	public ResultadoWS updateEstatus(ReciboMercanciasTO reciboMercanciaTO, DBSessionTO dbSession);

}
