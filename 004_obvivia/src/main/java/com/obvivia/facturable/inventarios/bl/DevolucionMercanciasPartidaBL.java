/*
 * Adds to GenericBL for DevolucionMercanciasPartidaTO a bulk insert of a List of
 * DevolucionMercanciasPartidaTO under one idDevolucionMercancias, reporting the outcome as a
 * ResultadoWS.
 */
package com.obvivia.facturable.inventarios.bl;

import com.obvivia.facturable.inventarios.to.DevolucionMercanciasPartidaTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface DevolucionMercanciasPartidaBL 
extends GenericBL<DevolucionMercanciasPartidaTO> {

	public ResultadoWS insert(Integer idDevolucionMercancias, List<DevolucionMercanciasPartidaTO> listPartidas, DBSessionTO pDBSessionTO);
	
}
