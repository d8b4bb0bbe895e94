/*
 * Extends GenericBL for SolicitudTraspasoTO with a FiltroSolicitudTraspasoVO search returning a
 * List and a status update returning a ResultadoWS.
 */
package com.obvivia.facturable.inventarios.bl;

import com.obvivia.facturable.inventarios.to.SolicitudTraspasoTO;
import com.obvivia.facturable.inventarios.vo.FiltroSolicitudTraspasoVO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface SolicitudTraspasoBL
extends GenericBL<SolicitudTraspasoTO> {

	public List<SolicitudTraspasoTO> getBySearch(FiltroSolicitudTraspasoVO pFiltro, DBSessionTO pDBSessionTO);
	
	/**
	 * Declares no checked exceptions, so failures have to surface in the returned ResultadoWS or
	 * as unchecked exceptions.
	 */
	public ResultadoWS updateEstatus(SolicitudTraspasoTO pSolicitudTraspasoTO, DBSessionTO pDBSessionTO);
	
}
