/*
 * Declares data access for TraspasoPartidaTO line records. They can be deleted and fetched as a
 * group by an Integer id.
 */
package com.obvivia.facturable.inventarios.dao;

import com.obvivia.facturable.inventarios.to.TraspasoPartidaTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface TraspasoPartidaDAO extends GenericDAO<TraspasoPartidaTO> {
	/**
	 * Keys the delete on a parameter named idSolicitud and returns the outcome as a ResultadoWS.
	 */
	public ResultadoWS deleteByIdSolicitud(Integer idSolicitud,DBSessionTO dbSession);

	/**
	 * Fetches the TraspasoPartidaTO rows for that same idSolicitud as a concrete ArrayList.
	 */
	public ArrayList<TraspasoPartidaTO> getBySearch(Integer idSolicitud, DBSessionTO dbSession);

}
