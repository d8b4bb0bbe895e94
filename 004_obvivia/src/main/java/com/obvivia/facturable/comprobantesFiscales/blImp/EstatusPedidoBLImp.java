/*
 * Deprecated pass-through from EstatusPedidoBL to EstatusPedidoDAOImp: every method forwards its
 * arguments to one DAO and returns its result unchanged.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.bl.EstatusPedidoBL;
import com.obvivia.facturable.comprobantesFiscales.daoImp.EstatusPedidoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.EstatusPedidoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

@Deprecated
public class EstatusPedidoBLImp implements EstatusPedidoBL{
	
	/**
	 * Built once in the constructor and shared by all five methods of an instance; the database
	 * session still comes in on each call.
	 */
	private EstatusPedidoDAOImp dao = null;
	
	public EstatusPedidoBLImp()
	{
		dao = new EstatusPedidoDAOImp();
	}
	
	@Override
	public EstatusPedidoTO getById(Integer id, DBSessionTO session) {
			
		return dao.getById(id, session);
	}

	@Override
	public ArrayList<EstatusPedidoTO> getByEntity(EstatusPedidoTO entity, DBSessionTO session)
	{
		return dao.getByEntity(entity, session);
	}

	/**
	 * Results and any exceptions come straight from the DAO; nothing is checked here.
	 */
	@Override
	public ResultadoWS insert(EstatusPedidoTO entity, DBSessionTO session)
	{
		return dao.insert(entity, session);
	}

	@Override
	public ResultadoWS update(EstatusPedidoTO entity, DBSessionTO session)
	{
		return dao.update(entity, session);
	}

	@Override
	public ResultadoWS delete(EstatusPedidoTO entity, DBSessionTO session)
	{
		return dao.delete(entity, session);
	}
	

	
}
