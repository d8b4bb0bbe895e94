/*
 * Declares data access for EquivalenciasCodigoTO records. It adds two lookups that both take and
 * return EquivalenciasCodigoVO.
 */
package com.obvivia.facturable.inventarios.dao;

import com.obvivia.facturable.inventarios.to.EquivalenciasCodigoTO;
import com.obvivia.facturable.inventarios.vo.EquivalenciasCodigoVO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

public interface EquivalenciasCodigoDAO extends GenericDAO<EquivalenciasCodigoTO> {
	/**
	 * Uses the same EquivalenciasCodigoVO type for the search criteria and for each returned row.
	 */
	public ArrayList<EquivalenciasCodigoVO> getBySearch (EquivalenciasCodigoVO equivalenciasCodigoVO, DBSessionTO dbSesionTO);
	
	/**
	 * Returns EquivalenciasCodigoVO rows for the criteria in the given VO, with the same signature
	 * as getBySearch.
	 */
	public ArrayList<EquivalenciasCodigoVO> getProductosDefault (EquivalenciasCodigoVO equivalenciasCodigoVO, DBSessionTO dbSesionTO);
}
