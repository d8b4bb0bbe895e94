/*
 * Extends GenericBL for SalidaMercanciasPartidaTO with three operations keyed by a parent id: a
 * delete, a bulk insert of a List, and a lookup that returns a List. Each takes the caller's
 * DBSessionTO.
 */
package com.obvivia.facturable.inventarios.bl;

import com.obvivia.facturable.inventarios.to.SalidaMercanciasPartidaTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface SalidaMercanciasPartidaBL 
extends GenericBL<SalidaMercanciasPartidaTO> {

	/**
	 * No throws clause is declared, so an implementation cannot throw checked exceptions. It must
	 * report problems in the ResultadoWS or by unchecked exceptions.
	 */
	public ResultadoWS deleteByIdEntrada(Integer pIdSalida, DBSessionTO DBSessionTO);

	public ResultadoWS insert(Integer pIdSalidaMercancias, List<SalidaMercanciasPartidaTO> listPartidas, DBSessionTO pDBSessionTO);

	public List<SalidaMercanciasPartidaTO> getBySearch(Integer pIdSalidaMercancias, DBSessionTO pDBSessionTO);
	
	
}
