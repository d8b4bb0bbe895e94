/*
 * Extends GenericBL for SolicitudTraspasoPartidaTO with a delete, a bulk insert and a lookup, each
 * keyed by an Integer parent id.
 */
package com.obvivia.facturable.inventarios.bl;

import com.obvivia.facturable.inventarios.to.SolicitudTraspasoPartidaTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface SolicitudTraspasoPartidaBL 
extends GenericBL<SolicitudTraspasoPartidaTO> {
	
	public ResultadoWS deleteByIdSolicitudEntrada(Integer pIdSolicitud, DBSessionTO DBSessionTO);

	/**
	 * Input and output both use ArrayList rather than List, so a List obtained elsewhere has to be
	 * copied before it can be passed in.
	 */
	public ResultadoWS insert(Integer pIdSolicitudTraspaso, ArrayList<SolicitudTraspasoPartidaTO> pArrSolicitudTraspasoPartidaTO, DBSessionTO pDBSessionTO);

	public ArrayList<SolicitudTraspasoPartidaTO> getBySearch(Integer pIdSolicitudTraspaso, DBSessionTO pDBSessionTO);
}
