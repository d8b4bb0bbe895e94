/*
 * Serves the TipoComprobanteBL lookups by id and by example entity through one
 * TipoComprobanteDAOImp. That DAO is created along with each BL instance and reused by every call
 * on it, and results come back exactly as the DAO returns them.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.bl.TipoComprobanteBL;
import com.obvivia.facturable.comprobantesFiscales.daoImp.TipoComprobanteDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.TipoComprobanteTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class TipoComprobanteBLImp implements TipoComprobanteBL
{
	private TipoComprobanteDAOImp dao = new TipoComprobanteDAOImp();

	@Override
	public TipoComprobanteTO getById(Integer id, DBSessionTO session)
	{
		return dao.getById(id, session);
	}

	@Override
	public ArrayList<TipoComprobanteTO> getByEntity(TipoComprobanteTO entity, DBSessionTO session)
	{
		return dao.getByEntity(entity, session);
	}

	@Override
	public ResultadoWS insert(TipoComprobanteTO entity, DBSessionTO session)
	{
		return null;
	}

	@Override
	public ResultadoWS update(TipoComprobanteTO entity, DBSessionTO session)
	{
		return null;
	}

	@Override
	public ResultadoWS delete(TipoComprobanteTO entity, DBSessionTO session)
	{
		return null;
	}
}
