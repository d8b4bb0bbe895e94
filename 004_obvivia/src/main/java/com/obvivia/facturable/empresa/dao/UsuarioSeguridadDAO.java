/*
 * Data-access contract for UsuarioSeguridadTO records, taking every operation from GenericDAO
 * unchanged.
 */
package com.obvivia.facturable.empresa.dao;

import com.obvivia.facturable.empresa.to.UsuarioSeguridadTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;

public interface UsuarioSeguridadDAO extends GenericDAO<UsuarioSeguridadTO> {
		
}
