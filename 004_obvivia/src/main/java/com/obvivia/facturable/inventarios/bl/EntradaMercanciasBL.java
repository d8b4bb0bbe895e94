/*
 * Extends GenericBL for EntradaMercanciasTO with a single search that takes a
 * FiltroEntradaMercanciasVO and returns a List of EntradaMercanciasTO through the given
 * DBSessionTO.
 */
package com.obvivia.facturable.inventarios.bl;

import com.obvivia.facturable.inventarios.to.EntradaMercanciasTO;
import com.obvivia.facturable.inventarios.vo.FiltroEntradaMercanciasVO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.List;

public interface EntradaMercanciasBL
extends GenericBL<EntradaMercanciasTO> {
	
	public List<EntradaMercanciasTO> getBySearch(FiltroEntradaMercanciasVO pFiltro, DBSessionTO pDBSessionTO);
	
}
