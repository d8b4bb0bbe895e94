/*
 * Extends GenericBL for EquivalenciasCodigoTO. Its search takes an EquivalenciasCodigoVO as input
 * and returns EquivalenciasCodigoVO rows, not the TO type, in an ArrayList.
 */
package com.obvivia.facturable.inventarios.bl;

import com.obvivia.facturable.inventarios.to.EquivalenciasCodigoTO;
import com.obvivia.facturable.inventarios.vo.EquivalenciasCodigoVO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

public interface EquivalenciasCodigoBL
extends GenericBL<EquivalenciasCodigoTO> {

	public ArrayList<EquivalenciasCodigoVO> getBySearch(EquivalenciasCodigoVO pFiltro, DBSessionTO pDBSessionTO);
	
}
