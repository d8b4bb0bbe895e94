/*
 * Extends GenericBL for ConteoTO with two more operations: a status update that reports through
 * ResultadoWS, and a query that maps a FiltroConteoVO to a List of ConteoTO. Both take the
 * caller's DBSessionTO.
 */
package com.obvivia.facturable.inventarios.bl;

import com.obvivia.facturable.inventarios.to.ConteoTO;
import com.obvivia.facturable.inventarios.vo.FiltroConteoVO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface ConteoBL 
extends GenericBL<ConteoTO> {

	public ResultadoWS updateEstatus(ConteoTO pTO, DBSessionTO pDBSessionTO);	
	
	public List<ConteoTO> getByFiltro(FiltroConteoVO filtro, DBSessionTO DBSessionTO);
}
