/*
 * Declares data access for SolicitudTraspasoTO records. It adds a filtered search and a status
 * update to the generic DAO operations.
 */
package com.obvivia.facturable.inventarios.dao;

import com.obvivia.facturable.inventarios.to.SolicitudTraspasoTO;
import com.obvivia.facturable.inventarios.vo.FiltroSolicitudTraspasoVO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface SolicitudTraspasoDAO extends GenericDAO<SolicitudTraspasoTO> {
	/**
	 * Lists SolicitudTraspasoTO records selected by the FiltroSolicitudTraspasoVO.
	 * TraspasoDAO.getBySearch takes this same filter type.
	 */
	public List<SolicitudTraspasoTO> getBySearch(FiltroSolicitudTraspasoVO filtro,DBSessionTO dbSession);

	/**
	 * Changes the status of the given solicitud and returns the outcome as a ResultadoWS.
	 */
	public ResultadoWS updateEstatus(SolicitudTraspasoTO solicitudTraspaso, DBSessionTO dbSession);

}
