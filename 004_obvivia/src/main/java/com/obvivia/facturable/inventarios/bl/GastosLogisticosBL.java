/*
 * Extends GenericBL for GastosLogisticosTO with a FiltroGastosLogisticosVO query and a status
 * update that reports through ResultadoWS.
 */
package com.obvivia.facturable.inventarios.bl;

import com.obvivia.facturable.inventarios.to.GastosLogisticosTO;
import com.obvivia.facturable.inventarios.vo.FiltroGastosLogisticosVO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface GastosLogisticosBL 
extends GenericBL<GastosLogisticosTO> {
	
	/**
	 * Declared to return ArrayList rather than List, so callers may rely on ArrayList methods and
	 * implementations cannot return another List type.
	 */
	public ArrayList<GastosLogisticosTO> getByFiltro(FiltroGastosLogisticosVO filtro, DBSessionTO pDBSessionTO);
	
	public ResultadoWS updateEstatus(GastosLogisticosTO pGastosLogisticosTO, DBSessionTO pDBSessionTO);
	
}
