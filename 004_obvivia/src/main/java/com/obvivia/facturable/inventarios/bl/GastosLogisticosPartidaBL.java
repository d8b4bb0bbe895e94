/*
 * Extends GenericBL for GastosLogisticosPartidaTO with a bulk insert under one idGastosLogisticos,
 * reported as a ResultadoWS.
 */
package com.obvivia.facturable.inventarios.bl;

import com.obvivia.facturable.inventarios.to.GastosLogisticosPartidaTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface GastosLogisticosPartidaBL
extends GenericBL<GastosLogisticosPartidaTO> {
	
	/**
	 * The list parameter is typed ArrayList, so a caller holding any other List must copy it into
	 * an ArrayList first.
	 */
	public ResultadoWS insert(Integer idGastosLogisticos, ArrayList<GastosLogisticosPartidaTO> arrPartidas, DBSessionTO pDBSessionTO);
	
}
