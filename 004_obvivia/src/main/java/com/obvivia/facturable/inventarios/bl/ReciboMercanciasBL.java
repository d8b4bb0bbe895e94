/*
 * Extends GenericBL for ReciboMercanciasTO with a status update and a FiltroReciboMercaciasVO
 * query. The query returns ReciboMercanciasVO, a type imported from the to package, rather than
 * ReciboMercanciasTO.
 */
package com.obvivia.facturable.inventarios.bl;

import com.obvivia.facturable.inventarios.to.ReciboMercanciasTO;
import com.obvivia.facturable.inventarios.to.ReciboMercanciasVO;
import com.obvivia.facturable.inventarios.vo.FiltroReciboMercaciasVO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface ReciboMercanciasBL 
extends GenericBL<ReciboMercanciasTO> {

	public ResultadoWS updateEstatus(ReciboMercanciasTO reciboMercanciasTO, DBSessionTO pBbSessionTO);
	
	public List<ReciboMercanciasVO> getByFiltro(FiltroReciboMercaciasVO filtro, DBSessionTO pDBSessionTO);
	
}
