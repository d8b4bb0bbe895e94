/*
 * Extends GenericBL for ReevaluacionTO with a FiltroReevaluacionVO query returning a List and a
 * status update returning a ResultadoWS, both against the given DBSessionTO.
 */
package com.obvivia.facturable.inventarios.bl;

import com.obvivia.facturable.inventarios.to.ReevaluacionTO;
import com.obvivia.facturable.inventarios.vo.FiltroReevaluacionVO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface ReevaluacionBL 
extends GenericBL<ReevaluacionTO> {
	
	public List<ReevaluacionTO> getByFiltro(FiltroReevaluacionVO filtro, DBSessionTO pDBSessionTO);
	public ResultadoWS updateEstatus(ReevaluacionTO pReevaluacionTO, DBSessionTO pDBSessionTO);
}
