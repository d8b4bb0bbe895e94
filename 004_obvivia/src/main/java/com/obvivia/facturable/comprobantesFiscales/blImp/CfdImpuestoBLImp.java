/*
 * Business layer for per-concept tax rows; each call delegates to a newly created
 * CfdImpuestoDAOImp. Reads by concept, by receipt and tax type, and for the emitted-tax report
 * return the DAO lists. Insert returns the DAO's ResultadoWS, and update wraps the DAO result in a
 * new one. CfdConceptoBLImp uses getImpuestosByConcepto when loading concepts and insertImpuesto
 * when writing them.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.bl.ConceptoImpuestoBL;
import com.obvivia.facturable.comprobantesFiscales.dao.CfdImpuestoDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.CfdImpuestoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.ArrayList;

public class CfdImpuestoBLImp implements ConceptoImpuestoBL {

	private GeneralUtils generalUtils = new GeneralUtils();
	
	/**
	 * Copies the TO list into a list of ImpuestoConceptoDTO, which works because CfdImpuestoTO is
	 * assignable to that type. When the DAO finds nothing the result is null, not an empty list.
	 */
	@Override
	public ArrayList<ImpuestoConceptoDTO> getImpuestosByConcepto(Integer idConcepto, DBSessionTO session) {
		
		CfdImpuestoDAO cfdImpuestoDAO = new CfdImpuestoDAOImp();
		
		ArrayList<CfdImpuestoTO> cfdImpuestos = cfdImpuestoDAO.getCfdImpuestosById(idConcepto, session);
		ArrayList<ImpuestoConceptoDTO> impuestos = null;
		
		if (! generalUtils.listIsEmpty(cfdImpuestos)) {
			
			impuestos = new ArrayList<>();
			
			for(CfdImpuestoTO cfdImpuesto : cfdImpuestos)
				impuestos.add(cfdImpuesto);			
		}
		
		return impuestos;
	}

	@Override
	public ArrayList<CfdImpuestoTO> getImpuestosByTipo(CfdTO cfd, Integer idTipoImpuesto, DBSessionTO session) {
		
		CfdImpuestoDAO cfdImpuestoDAO = new CfdImpuestoDAOImp();
		
		return cfdImpuestoDAO.getCfdImpuestosByTipo(cfd, idTipoImpuesto, session);
	}
	
	/**
	 * Returns the DAO's ResultadoWS unchanged; insertConcepto treats a resultado of 0 as a failed
	 * tax insert and aborts.
	 */
	@Override
	public ResultadoWS insertImpuesto(CfdImpuestoTO cfdImpuesto, DBSessionTO session) {
		
		CfdImpuestoDAO cfdImpuestoDAO = new CfdImpuestoDAOImp();
		ResultadoWS resultadoWS = cfdImpuestoDAO.insertCfdImpuesto(cfdImpuesto, session);
		
		return resultadoWS;
	}
	
	/**
	 * Only valor is set, carrying what updateCfdImpuesto returns.
	 */
	@Override
	public ResultadoWS updateImpuesto(CfdImpuestoTO cfdImpuesto, DBSessionTO session) {
		
		CfdImpuestoDAO cfdImpuestoDAO = new CfdImpuestoDAOImp();
		
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setValor(cfdImpuestoDAO.updateCfdImpuesto(cfdImpuesto, session));
		
		return resultadoWS;
	}
	
	@Override
	public ArrayList<CfdImpuestoTO> getCfdImpuestosEmitidos(FiltroReporteVO filtro, DBSessionTO session) {
		CfdImpuestoDAO dao = new CfdImpuestoDAOImp();
		return dao.getCfdImpuestosEmitidos(filtro, session);
	}
}
