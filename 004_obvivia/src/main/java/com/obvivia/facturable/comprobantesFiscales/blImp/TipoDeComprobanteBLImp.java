/*
 * Implements TipoDeComprobanteBL as a pass-through to TipoDeComprobanteDAO. Each method builds a
 * new TipoDeComprobanteDAOImp and returns its result unchanged. This covers resolving a type id
 * from its name, the id and search queries, and inserts, updates and deletes, so no checks or
 * state are added at this layer.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.bl.TipoDeComprobanteBL;
import com.obvivia.facturable.comprobantesFiscales.dao.TipoDeComprobanteDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.TipoDeComprobanteDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.TipoDeComprobanteTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class TipoDeComprobanteBLImp implements TipoDeComprobanteBL
{

	public TipoDeComprobanteBLImp()
	{
	}

	/**
	 * Resolves a type id from its text value; the result for an unknown name is whatever the DAO
	 * returns.
	 */
	@Override
	public Integer getIdTipoComprobante(String tipoComprobante, DBSessionTO session)
	{
		TipoDeComprobanteDAO tipoDeComprobanteDAO = new TipoDeComprobanteDAOImp();
		return tipoDeComprobanteDAO.getIdTipoComprobante(tipoComprobante, session);
	}

	/**
	 * Both this method and getTipoDeComprobantesBySearch take an example TO; how its fields are
	 * matched is decided by the DAO query each one calls.
	 */
	@Override
	public ArrayList<TipoDeComprobanteTO> getTipoDeComprobantesById(TipoDeComprobanteTO tipoDeComprobante, DBSessionTO session)
	{
		TipoDeComprobanteDAO tipoDeComprobanteDAO = new TipoDeComprobanteDAOImp();
		return tipoDeComprobanteDAO.getTipoDeComprobantesById(tipoDeComprobante, session);
	}

	@Override
	public ArrayList<TipoDeComprobanteTO> getTipoDeComprobantesBySearch(TipoDeComprobanteTO tipoDeComprobante, DBSessionTO session)
	{
		TipoDeComprobanteDAO tipoDeComprobanteDAO = new TipoDeComprobanteDAOImp();
		return tipoDeComprobanteDAO.getTipoDeComprobantesBySearch(tipoDeComprobante, session);
	}

	/**
	 * Writes pass the TO unchanged; success or failure is reported only through the DAO's
	 * ResultadoWS.
	 */
	@Override
	public ResultadoWS insertTipoDeComprobante(TipoDeComprobanteTO tipoDeComprobante, DBSessionTO session)
	{
		TipoDeComprobanteDAO tipoDeComprobanteDAO = new TipoDeComprobanteDAOImp();
		return tipoDeComprobanteDAO.insertTipoDeComprobante(tipoDeComprobante, session);
	}

	@Override
	public ResultadoWS updateTipoDeComprobante(TipoDeComprobanteTO tipoDeComprobante, DBSessionTO session)
	{
		TipoDeComprobanteDAO tipoDeComprobanteDAO = new TipoDeComprobanteDAOImp();
		return tipoDeComprobanteDAO.updateTipoDeComprobante(tipoDeComprobante, session);
	}

	@Override
	public ResultadoWS deleteTipoDeComprobante(TipoDeComprobanteTO tipoDeComprobante, DBSessionTO session)
	{
		TipoDeComprobanteDAO tipoDeComprobanteDAO = new TipoDeComprobanteDAOImp();
		return tipoDeComprobanteDAO.deleteTipoDeComprobante(tipoDeComprobante, session);
	}

}
