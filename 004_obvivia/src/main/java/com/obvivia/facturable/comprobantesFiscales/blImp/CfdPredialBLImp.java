/*
 * Business layer for property tax numbers attached to concepts. Each method creates a new
 * CfdPredialDAOImp and returns its result unchanged, so no state is kept between calls.
 * CfdConceptoBLImp reads rows through getCfdPredialByIdCfdConcepto and writes them one number at a
 * time through insertCfdPredial.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.bl.CfdPredialBL;
import com.obvivia.facturable.comprobantesFiscales.dao.CfdPredialDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.CfdPredialDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.CfdPredialTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;

public class CfdPredialBLImp implements CfdPredialBL {

	@Override
	public ArrayList<CfdPredialTO> getCfdPredialsById(CfdPredialTO cfdPredial, DBSessionTO session) 
	{
		CfdPredialDAO cfdPredialDAO = new CfdPredialDAOImp();
		return cfdPredialDAO.getCfdPredialsById(cfdPredial, session);
	}
	
	/**
	 * The caller in CfdConceptoBLImp guards against both a null and an empty list from this
	 * lookup.
	 */
	@Override
	public List<CfdPredialTO> getCfdPredialByIdCfdConcepto(Integer idCfdConcepto, DBSessionTO session)
	{
		CfdPredialDAO cfdPredialDAO = new CfdPredialDAOImp();
		return cfdPredialDAO.getCfdPredialByIdCfdConcepto(idCfdConcepto, session);
	}

	/**
	 * A resultado of 0 from this insert makes insertConcepto abort with the predial error message.
	 */
	@Override
	public ResultadoWS insertCfdPredial(CfdPredialTO cfdPredial, DBSessionTO session) 
	{
		CfdPredialDAO cfdPredialDAO = new CfdPredialDAOImp();
		return cfdPredialDAO.insertCfdPredial(cfdPredial, session);
	}

	@Override
	public ResultadoWS updateCfdPredial(CfdPredialTO cfdPredial, DBSessionTO session)
	{
		CfdPredialDAO cfdPredialDAO = new CfdPredialDAOImp();		
		return cfdPredialDAO.updateCfdPredial(cfdPredial, session);
	}

	@Override
	public ResultadoWS deleteCfdPredial(CfdPredialTO cfdPredial, DBSessionTO session) 
	{
		CfdPredialDAO cfdPredialDAO = new CfdPredialDAOImp();		
		return cfdPredialDAO.deleteCfdPredial(cfdPredial, session);
	}

}
