/*
 * Declares data access for SolicitudTraspasoPartidaTO line records. They can be deleted and
 * fetched as a group by their parent idSolicitud.
 */
package com.obvivia.facturable.inventarios.dao;

import com.obvivia.facturable.inventarios.to.SolicitudTraspasoPartidaTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface SolicitudTraspasoPartidaDAO extends GenericDAO<SolicitudTraspasoPartidaTO> {
	/**
	 * Deletes by the Integer idSolicitud alone and returns the outcome as a ResultadoWS.
	 */
	public ResultadoWS deleteByIdSolicitud(Integer idSolicitud,DBSessionTO dbSession);

	/**
	 * Fetches the partidas of one idSolicitud as a concrete ArrayList.
	 */
	public ArrayList<SolicitudTraspasoPartidaTO> getBySearch(Integer idSolicitud, DBSessionTO dbSession);


}
