/*
 * Data-access contract for bank reconciliation detail rows. It redeclares the generic id lookup,
 * update and entity search for the detail type and adds no new operations.
 */
package com.obvivia.facturable.cuentasPago.dao;

import com.obvivia.facturable.cuentasPago.to.ConciliacionBancariaDetalleTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface ConciliacionBancariaDetalleDAO extends GenericDAO<ConciliacionBancariaDetalleTO> {
	
	/**
	 * Narrows the generic lookup to the detail type, keyed by the detail id.
	 */
	@Override
	public ConciliacionBancariaDetalleTO getById(Integer idConciliacionBancariaDetalle, DBSessionTO session);
	
	@Override
	public ResultadoWS update(ConciliacionBancariaDetalleTO entity, DBSessionTO session);
	
	@Override
	public ArrayList<ConciliacionBancariaDetalleTO> getByEntity(ConciliacionBancariaDetalleTO entity, DBSessionTO session);
	
}
