/*
 * Extends GenericBL for TraspasoTO with one search whose filter type is FiltroSolicitudTraspasoVO,
 * the same filter SolicitudTraspasoBL uses.
 */
package com.obvivia.facturable.inventarios.bl;

import com.obvivia.facturable.inventarios.to.TraspasoTO;
import com.obvivia.facturable.inventarios.vo.FiltroSolicitudTraspasoVO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.List;

public interface TraspasoBL
extends GenericBL<TraspasoTO> {

	public List<TraspasoTO> getBySearch(FiltroSolicitudTraspasoVO pFiltro, DBSessionTO pDBSessionTO);
	
}
