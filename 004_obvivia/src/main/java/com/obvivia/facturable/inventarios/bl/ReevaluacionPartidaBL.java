/*
 * Extends GenericBL for ReevaluacionPartidaTO with bulk deletion and bulk insertion relative to a
 * parent.
 */
package com.obvivia.facturable.inventarios.bl;

import com.obvivia.facturable.inventarios.to.ReevaluacionPartidaTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface ReevaluacionPartidaBL 
extends GenericBL<ReevaluacionPartidaTO> {

	
	/**
	 * Selects by a ReevaluacionPartidaTO rather than by an Integer id, unlike the insert below it.
	 */
	public ResultadoWS deleteByIdReevaluacion(ReevaluacionPartidaTO vo, DBSessionTO pDBSessionTO);
	/**
	 * Takes the parent idReevaluacion separately from the list it applies to.
	 */
	public ResultadoWS insert(Integer idReevaluacion, List<ReevaluacionPartidaTO> listPartidas, DBSessionTO pDBSessionTO);
}
