/*
 * Keeps one counter per menu: save inserts a row the first time a menu id is seen and increments
 * it on later calls, deciding by a lookup done first.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.daoImp.ContadorMenuDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.ContadorMenuTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class ContadorMenuBLImp {

	private final ContadorMenuDAOImp dao;

	public ContadorMenuBLImp() {
		this.dao = new ContadorMenuDAOImp();
	}

	/**
	 * limit is passed to the DAO unchanged.
	 */
	public List<ContadorMenuTO> getContadores(int limit, DBSessionTO session) {
		return dao.getContadores(limit, session);
	}

	public List<ContadorMenuTO> getContadoresByMenu(Integer id, DBSessionTO session) {
		return dao.getContadoresByMenu(id, session);
	}

	public ResultadoWS save(int menu, DBSessionTO session) {
		ResultadoWS resultado;
		List<ContadorMenuTO> contadores = getContadoresByMenu(menu, session);
		// A null lookup result and an empty one both count as no row yet, and both lead to an
		// insert.
		if (contadores == null || contadores.isEmpty()) {
			resultado = dao.insert(menu, session);
		} else {
			resultado = dao.increment(menu, session);
		}
		return resultado;
	}

}
