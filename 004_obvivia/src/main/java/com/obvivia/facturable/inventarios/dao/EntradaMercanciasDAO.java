/*
 * Declares data access for EntradaMercanciasTO records and adds a filtered search to the generic
 * DAO operations.
 */
package com.obvivia.facturable.inventarios.dao;

import com.obvivia.facturable.inventarios.to.EntradaMercanciasTO;
import com.obvivia.facturable.inventarios.vo.FiltroEntradaMercanciasVO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.List;

public interface EntradaMercanciasDAO extends GenericDAO<EntradaMercanciasTO> {
	
	/**
	 * Lists EntradaMercanciasTO records selected by the FiltroEntradaMercanciasVO criteria, using
	 * the caller's DBSessionTO.
	 */
	public List<EntradaMercanciasTO> getBySearch(FiltroEntradaMercanciasVO filtro,DBSessionTO dbSession);


}
