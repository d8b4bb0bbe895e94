/*
 * Declares data access for SalidaMercanciasTO records and adds a filtered search to the generic
 * DAO operations.
 */
package com.obvivia.facturable.inventarios.dao;

import com.obvivia.facturable.inventarios.to.SalidaMercanciasTO;
import com.obvivia.facturable.inventarios.vo.FiltroSalidaMercanciasVO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.List;

public interface SalidaMercanciasDAO extends GenericDAO<SalidaMercanciasTO> {
	/**
	 * Lists SalidaMercanciasTO records selected by the FiltroSalidaMercanciasVO criteria, using
	 * the caller's DBSessionTO.
	 */
	public List<SalidaMercanciasTO> getBySearch(FiltroSalidaMercanciasVO filtro,DBSessionTO dbSession);

}
