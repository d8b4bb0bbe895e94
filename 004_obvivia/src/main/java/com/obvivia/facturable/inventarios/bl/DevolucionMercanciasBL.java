/*
 * Extends GenericBL for DevolucionMercanciasTO with a status update returning ResultadoWS and a
 * FiltroDevolucionMercanciasVO query returning a List, both run against the supplied DBSessionTO.
 */
package com.obvivia.facturable.inventarios.bl;

import com.obvivia.facturable.inventarios.to.DevolucionMercanciasTO;
import com.obvivia.facturable.inventarios.vo.FiltroDevolucionMercanciasVO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface DevolucionMercanciasBL 
extends GenericBL<DevolucionMercanciasTO> {

	/**
	 * Takes the whole DevolucionMercanciasTO rather than an id and a status, so the implementation
	 * reads whatever fields it needs from that object.
	 */
	public ResultadoWS updateEstatus(DevolucionMercanciasTO pTO, DBSessionTO pDBSessionTO);
	
	public List<DevolucionMercanciasTO> getByFiltro(FiltroDevolucionMercanciasVO filtro, DBSessionTO pDBSessionTO);
	
}
