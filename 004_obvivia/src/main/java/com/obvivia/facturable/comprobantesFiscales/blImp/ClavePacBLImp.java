/*
 * Business layer for the PAC keys of a company. Every method builds its own ClavePacDAOImp and
 * delegates to it, so no state is kept between calls. Insert and update first run validaPacPrevio
 * against the keys of the session's company. They reach the DAO only when no other record already
 * uses that PAC.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.bl.ClavePacBL;
import com.obvivia.facturable.comprobantesFiscales.dao.ClavePacDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.ClavePacDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.ClavePacTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.Map;

public class ClavePacBLImp implements ClavePacBL {


	@Override
	public ArrayList<ClavePacTO> getClavePacById(ClavePacTO clavePac, DBSessionTO session) {
		ClavePacDAO clavePacDAO =new ClavePacDAOImp();
		
		return clavePacDAO.getClavePacById(clavePac, session);
	}
	
	@Override
	public ArrayList<ClavePacTO> getClavePacByIdEmpresa(Integer idEmpresa, DBSessionTO session) {
		ClavePacDAO clavePacDAO = new ClavePacDAOImp();
		return clavePacDAO.getClavePacByIdEmpresa(idEmpresa, session);
	}
	
	@Override
	public ResultadoWS insertClavePac(ClavePacTO clavePac, DBSessionTO session) {
		ClavePacDAO clavePacDAO =new ClavePacDAOImp();
		ResultadoWS resultado = new ResultadoWS();
		
		// When the check finds a duplicate, the DAO is not called, and the returned ResultadoWS is
		// a fresh one carrying only this message.
		if(!validaPacPrevio(clavePac, session)) {
			resultado = clavePacDAO.insertClavePac(clavePac, session);
		}else {
			resultado.setMensaje("Este PAC ya esta registrado");
		}
		
		return resultado;
		
	}

	
	@Override
	public ResultadoWS updateClavePac(ClavePacTO clavePac, DBSessionTO session) {
		ClavePacDAO clavePacDAO =new ClavePacDAOImp();
		ResultadoWS resultado = new ResultadoWS();
		
		// This uses the same duplicate rule as insert. validaPacPrevio skips the record's own id,
		// so saving a record without changing its PAC passes.
		if(!validaPacPrevio(clavePac, session)) {
			resultado = clavePacDAO.updateClavePac(clavePac, session);
		}else {
			resultado.setMensaje("Este PAC ya esta registrado");
		}
		
		return resultado;
	}	
	
	/**
	 * Returns true when another key of the session's company already has the same PAC. The list is
	 * read by session.getIdEmpresa(), not by anything in clavePac, and a null list gives false.
	 * Example: when editing id 5 with PAC 3, a stored row with id 5 and PAC 3 is ignored, but a
	 * row with id 7 and PAC 3 marks a repeat. With an id of null or 0, any row with PAC 3 matches.
	 */
	private Boolean validaPacPrevio(ClavePacTO clavePac, DBSessionTO session) {
		Boolean seRepite = false;
		ClavePacDAO clavePacDAO = new ClavePacDAOImp();
		
		ArrayList<ClavePacTO> claves = clavePacDAO.getClavePacByIdEmpresa(session.getIdEmpresa(), session);
		if(claves!=null) {
			
			for(ClavePacTO clave:claves) {
				if((clavePac.getIdClavePac() != null) && !clavePac.getIdClavePac().equals(0)) {//el idClavePAC viene cuando se edita un registro
					if(clave.getPac().equals(clavePac.getPac()) && !clave.getIdClavePac().equals(clavePac.getIdClavePac())){
						seRepite = true;
					}
				}else {
					if(clave.getPac().equals(clavePac.getPac())){
						seRepite = true;
					}
				}
			}
		}
		
		return seRepite;
	}
	

	
	
	@Override
	public ResultadoWS deleteClavePac(ClavePacTO clavePac, DBSessionTO session) {
		ClavePacDAO clavePacDAO = new ClavePacDAOImp();
		return clavePacDAO.deleteClavePac(clavePac, session);
	}



	@Override
	public ClavePacTO getClavePac(DBSessionTO session) {
		ClavePacDAO dao = new ClavePacDAOImp();
		return dao.getClavePac(session);
	}


	public Map<String,String> getSeguridadPAC(String pac,DBSessionTO session) {
		ClavePacDAOImp dao = new ClavePacDAOImp();
		return dao.getSeguridadPAC(pac,session);
	}


	@Override
	public ClavePacTO getClavePacByPac(Integer idPac, DBSessionTO session) {
		ClavePacDAO dao = new ClavePacDAOImp();
		return dao.getClavePacByPac(idPac, session);
	}
	
}
