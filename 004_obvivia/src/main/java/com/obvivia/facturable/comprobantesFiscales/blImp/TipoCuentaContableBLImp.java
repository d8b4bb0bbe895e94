/*
 * Implements TipoCuentaContableBL by forwarding every read and write unchanged to one
 * TipoCuentaContableDAOImp held per instance. Results, including any failure reported in
 * ResultadoWS, come from that DAO alone, and this layer adds no checks of its own.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.bl.TipoCuentaContableBL;
import com.obvivia.facturable.comprobantesFiscales.daoImp.TipoCuentaContableDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.TipoCuentaContableTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class TipoCuentaContableBLImp implements TipoCuentaContableBL
{
	/**
	 * Created with the BL instance and shared by all five methods on it.
	 */
	private TipoCuentaContableDAOImp dao = new TipoCuentaContableDAOImp();

	@Override
	public TipoCuentaContableTO getById(Integer id, DBSessionTO session)
	{
		return dao.getById(id, session);
	}

	@Override
	public ArrayList<TipoCuentaContableTO> getByEntity(TipoCuentaContableTO entity, DBSessionTO session)
	{
		return dao.getByEntity(entity, session);
	}

	@Override
	public ResultadoWS insert(TipoCuentaContableTO entity, DBSessionTO session)
	{
		return dao.insert(entity, session);
	}

	@Override
	public ResultadoWS update(TipoCuentaContableTO entity, DBSessionTO session)
	{
		return dao.update(entity, session);
	}

	@Override
	public ResultadoWS delete(TipoCuentaContableTO entity, DBSessionTO session)
	{
		return dao.delete(entity, session);
	}
}
