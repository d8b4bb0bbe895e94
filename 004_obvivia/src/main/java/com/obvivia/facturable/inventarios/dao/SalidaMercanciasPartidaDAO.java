/*
 * Declares data access for SalidaMercanciasPartidaTO line records. They can be deleted and fetched
 * as a group by their parent idSalida.
 */
package com.obvivia.facturable.inventarios.dao;

import com.obvivia.facturable.inventarios.to.SalidaMercanciasPartidaTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface SalidaMercanciasPartidaDAO extends GenericDAO<SalidaMercanciasPartidaTO> {
	/**
	 * Deletes by the Integer idSalida alone and returns the outcome as a ResultadoWS.
	 */
	public ResultadoWS deleteByIdSalida(Integer idSalida,DBSessionTO dbSession);
	/**
	 * Fetches the partidas of one idSalida as a concrete ArrayList.
	 */
	public ArrayList<SalidaMercanciasPartidaTO> getBySearch(Integer idSalida,DBSessionTO dbSession);

}
