/*
 * Extends GenericBL for ConteoPartidaTO with bulk operations keyed by a parent idConteo. One
 * removes by that id and one inserts a whole list under it, and each returns a ResultadoWS.
 */
package com.obvivia.facturable.inventarios.bl;

import com.obvivia.facturable.inventarios.to.ConteoPartidaTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface ConteoPartidaBL
extends GenericBL<ConteoPartidaTO> {

	
	public ResultadoWS deleteByIdConteo(Integer idConteo, DBSessionTO pDbSessionTO);
	
	/**
	 * The id is passed apart from the list, so an implementation can link each ConteoPartidaTO to
	 * it; this signature does not fix whether it does.
	 */
	public ResultadoWS insert(Integer idConteo, List<ConteoPartidaTO> listConteoPartidasTO, DBSessionTO pDbSessionTO);
	
}
