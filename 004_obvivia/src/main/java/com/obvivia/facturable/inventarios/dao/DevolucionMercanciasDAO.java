/*
 * Declares data access for DevolucionMercanciasTO records. It adds a filtered listing and a status
 * update to the generic DAO operations, and every call runs in the caller's DBSessionTO.
 */
package com.obvivia.facturable.inventarios.dao;

import com.obvivia.facturable.inventarios.to.DevolucionMercanciasTO;
import com.obvivia.facturable.inventarios.vo.FiltroDevolucionMercanciasVO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface DevolucionMercanciasDAO extends GenericDAO<DevolucionMercanciasTO> {
	
	/**
	 * Lists DevolucionMercanciasTO records selected by the FiltroDevolucionMercanciasVO criteria.
	 * It returns a List interface rather than a concrete ArrayList.
	 */
	List<DevolucionMercanciasTO>getByFiltro(FiltroDevolucionMercanciasVO filtro,DBSessionTO dbSesionTO);

	/**
	 * Changes the status of the given devolucion and returns the outcome as a ResultadoWS.
	 */
	public ResultadoWS updateEstatus(DevolucionMercanciasTO devolucion, DBSessionTO dbSession);

}
