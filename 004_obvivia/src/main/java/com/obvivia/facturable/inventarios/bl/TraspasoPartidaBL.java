/*
 * Extends GenericBL for TraspasoPartidaTO with a delete, a bulk insert and a lookup, each keyed by
 * an Integer pIdTraspaso.
 */
package com.obvivia.facturable.inventarios.bl;

import com.obvivia.facturable.inventarios.to.TraspasoPartidaTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface TraspasoPartidaBL 
extends GenericBL<TraspasoPartidaTO> {
	
	public ResultadoWS deleteByIdTraspaso(Integer pIdTraspaso, DBSessionTO DBSessionTO);

	/**
	 * Insert and getBySearch use List, so any List implementation can be passed in or returned.
	 */
	public ResultadoWS insert(Integer pIdTraspaso, List<TraspasoPartidaTO> listPartidas, DBSessionTO pDBSessionTO);

	public List<TraspasoPartidaTO> getBySearch(Integer pIdTraspaso, DBSessionTO pDBSessionTO);
}
