/*
 * Extends GenericBL for SalidaMercanciasTO with a search that maps a FiltroSalidaMercanciasVO to a
 * List of SalidaMercanciasTO.
 */
package com.obvivia.facturable.inventarios.bl;

import com.obvivia.facturable.inventarios.to.SalidaMercanciasTO;
import com.obvivia.facturable.inventarios.vo.FiltroSalidaMercanciasVO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.List;

public interface SalidaMercanciasBL
extends GenericBL<SalidaMercanciasTO> {
	
	public List<SalidaMercanciasTO> getBySearch(FiltroSalidaMercanciasVO pFiltro, DBSessionTO pDBSessionTO);
	
}
