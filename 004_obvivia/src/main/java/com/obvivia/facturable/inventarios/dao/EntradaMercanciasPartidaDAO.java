/*
 * Declares data access for EntradaMercanciasPartidaTO line records. It lets them be deleted and
 * fetched as a group through their parent idEntrada.
 */
package com.obvivia.facturable.inventarios.dao;

import com.obvivia.facturable.inventarios.to.EntradaMercanciasPartidaTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface EntradaMercanciasPartidaDAO extends GenericDAO<EntradaMercanciasPartidaTO> {

	/**
	 * Deletes by the Integer idEntrada alone, so no partida TO has to be built first.
	 */
	public ResultadoWS deleteByIdEntrada(Integer idEntrada,DBSessionTO dbSession);

	/**
	 * Fetches the partidas of one idEntrada as a concrete ArrayList rather than a List.
	 */
	public ArrayList<EntradaMercanciasPartidaTO> getBySearch(Integer idEntrada, DBSessionTO dbSession);


}
