/*
 * Extends GenericBL for ReciboMercanciasPartidaTO with a bulk insert of a List under one
 * idReciboMercancias, reporting the outcome as a ResultadoWS.
 */
package com.obvivia.facturable.inventarios.bl;

import com.obvivia.facturable.inventarios.to.ReciboMercanciasPartidaTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface ReciboMercanciasPartidaBL 
extends GenericBL<ReciboMercanciasPartidaTO> {
	
	public ResultadoWS insert(Integer idReciboMercancias, List<ReciboMercanciasPartidaTO> listPartidas, DBSessionTO pDBSessionTO);
}
