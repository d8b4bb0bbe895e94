/*
 * Handles tax types through TipoImpuestoDAO, creating a new TipoImpuestoDAOImp for each call.
 * Lookups, searches, inserts, updates and deletes are forwarded unchanged. getNombreTipoImpuesto
 * builds its own filter TO, reuses the by-id lookup and returns the name of the first row found.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.bl.TipoImpuestoBL;
import com.obvivia.facturable.comprobantesFiscales.dao.TipoImpuestoDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.TipoImpuestoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.TipoImpuestoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class TipoImpuestoBLImp implements TipoImpuestoBL
{

	/**
	 * The example TO's fields are passed as they are; matching is defined by the DAO query.
	 */
	@Override
	public ArrayList<TipoImpuestoTO> getTipoImpuestosById(TipoImpuestoTO tipoImpuesto, DBSessionTO session)
	{
		TipoImpuestoDAO tipoImpuestoDAO = new TipoImpuestoDAOImp();
		return tipoImpuestoDAO.getTipoImpuestosById(tipoImpuesto, session);
	}

	@Override
	public ArrayList<TipoImpuestoTO> getTipoImpuestosBySearch(TipoImpuestoTO tipoImpuesto, DBSessionTO session)
	{
		TipoImpuestoDAO tipoImpuestoDAO = new TipoImpuestoDAOImp();
		return tipoImpuestoDAO.getTipoImpuestosBySearch(tipoImpuesto, session);
	}

	@Override
	public ResultadoWS insertTipoImpuesto(TipoImpuestoTO tipoImpuesto, DBSessionTO session)
	{
		TipoImpuestoDAO tipoImpuestoDAO = new TipoImpuestoDAOImp();
		return tipoImpuestoDAO.insertTipoImpuesto(tipoImpuesto, session);
	}

	@Override
	public ResultadoWS updateTipoImpuesto(TipoImpuestoTO tipoImpuesto, DBSessionTO session)
	{
		TipoImpuestoDAO tipoImpuestoDAO = new TipoImpuestoDAOImp();
		return tipoImpuestoDAO.updateTipoImpuesto(tipoImpuesto, session);
	}

	@Override
	public ResultadoWS deleteTipoImpuesto(TipoImpuestoTO tipoImpuesto, DBSessionTO session)
	{
		TipoImpuestoDAO tipoImpuestoDAO = new TipoImpuestoDAOImp();
		return tipoImpuestoDAO.deleteTipoImpuesto(tipoImpuesto, session);
	}

	/**
	 * The filter carries the requested id and activo 0. The first row of the result supplies the
	 * name, so an empty result makes get(0) throw IndexOutOfBoundsException, and when several rows
	 * match only the first name is returned.
	 */
	@Override
	public String getNombreTipoImpuesto(Integer idTipoImpuesto, DBSessionTO session)
	{
		TipoImpuestoDAO tipoImpuestoDAO = new TipoImpuestoDAOImp();
		TipoImpuestoTO tipoImpuesto = new TipoImpuestoTO();
		tipoImpuesto.setidTipoImpuesto(idTipoImpuesto);
		tipoImpuesto.setactivo(0);
		ArrayList<TipoImpuestoTO> tiposImpuestos = tipoImpuestoDAO.getTipoImpuestosById(tipoImpuesto, session);
		TipoImpuestoTO itemTipoImpuesto = tiposImpuestos.get(0);
		return itemTipoImpuesto.gettipoImpuesto();

	}
}
