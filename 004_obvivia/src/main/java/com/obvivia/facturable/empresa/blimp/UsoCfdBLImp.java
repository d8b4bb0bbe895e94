package com.obvivia.facturable.empresa.blimp;

import com.obvivia.facturable.empresa.daoimp.UsoCfdDAOImp;
import com.obvivia.facturable.empresa.vo.UsoCfdTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.List;

/**
 * Lookups in the SAT catalogue of CFDI uses.
 */
public class UsoCfdBLImp {

	/**
	 * Each instance creates its own DAO and holds no other state.
	 */
	private final UsoCfdDAOImp dao = new UsoCfdDAOImp();

	/**
	 * The uses a receiver may take: those for individuals or companies as the filter's flags say,
	 * and for the filter's receiver regime when it has one. An empty filter gives every use.
	 */
	public List<UsoCfdTO> getUsoCfdByRegimen(UsoCfdTO filtro, DBSessionTO session) {
		return dao.getByFiltro(filtro, session);
	}

	/**
	 * Looks up one use by its code. What comes back for an unknown code is up to the DAO.
	 */
	public UsoCfdTO getUsoCfdByCodigo(String codigo, DBSessionTO session) {
		return dao.getByCodigo(codigo, session);
	}
}
