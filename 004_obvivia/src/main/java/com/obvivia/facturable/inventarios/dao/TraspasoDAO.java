/*
 * Declares data access for TraspasoTO records and adds a filtered search to the generic DAO
 * operations.
 */
package com.obvivia.facturable.inventarios.dao;

import com.obvivia.facturable.inventarios.to.TraspasoTO;
import com.obvivia.facturable.inventarios.vo.FiltroSolicitudTraspasoVO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.List;

public interface TraspasoDAO extends GenericDAO<TraspasoTO> {
	/**
	 * Takes a FiltroSolicitudTraspasoVO, the same filter type SolicitudTraspasoDAO.getBySearch
	 * uses.
	 */
	public List<TraspasoTO> getBySearch(FiltroSolicitudTraspasoVO filtro,DBSessionTO dbSession);


}
