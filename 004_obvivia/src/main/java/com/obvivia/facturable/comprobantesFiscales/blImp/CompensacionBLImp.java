package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.blImp.comprobantes.LegacyCfdBlImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.CompensacionDAOImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.IDocumentoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.to.CompensacionTO;
import com.obvivia.facturable.comprobantesFiscales.vo.HistoricoCompensacionesVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoComprobanteVO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CompensacionBLImp implements GenericBL<CompensacionTO> {

	private CompensacionDAOImp dao;
	
	public CompensacionBLImp() {
		this.dao = new CompensacionDAOImp();
	}
	
	@Override
	public CompensacionTO getById(Integer id, DBSessionTO session) {
		return dao.getById(id, session);
	}

	@Override
	public ArrayList<CompensacionTO> getByEntity(CompensacionTO entity, DBSessionTO session) {
		return dao.getByEntity(entity, session);
	}

	@Override
	public ResultadoWS insert(CompensacionTO entity, DBSessionTO session) {
		return dao.insert(entity, session);
	}

	@Override
	public ResultadoWS update(CompensacionTO entity, DBSessionTO session) {
		return dao.update(entity, session);
	}

	@Override
	public ResultadoWS delete(CompensacionTO entity, DBSessionTO session) {
		// The compensation row is removed first, so the pending balance read below already
		// excludes its amount.
		ResultadoWS rw = dao.delete(entity, session);
		LegacyCfdBlImp cfdBL = new LegacyCfdBlImp();
		DocumentoBLImp docBL = new DocumentoBLImp();
		IDocumentoDTO itemCfd = docBL.getById(entity.getIdDocDestino(), session);
		// Status is recomputed from the destination document's total against its current pending
		// balance.
		BigDecimal total = itemCfd.getTotal();
		BigDecimal totalPendiente = docBL.getSaldoPendiente(itemCfd.getIdDocumento(), session);
		PagoComprobanteVO pagoCfd = new PagoComprobanteVO();
		// pagada is always 0 here because removing a compensation can only reopen the document.
		pagoCfd.setPagada(0);
		pagoCfd.setIdDocumento(entity.getIdDocDestino());
		
		/*
		 * Validar que, al eliminar la asociación con la nota de crédito aplicada, se
		 * valide cuál es el nuevo status del CFD. Por default es pendiente de pago, sin
		 * embargo, en caso de que aún conserve asociaciones con notas de crédito
		 * enlazadas, entonces se debe de validar si está parcialmente pagado.
		 * Se hace nuevo cálculo del total pendiente, para volver a validar el status.
		 */
		if (totalPendiente.compareTo(total) == 0) {
			// Pending equal to total means no compensation remains applied, e.g. total 100,
			// pending 100: PENDIENTE.
			cfdBL.setComprobantePagado(pagoCfd, EstatusDocumento.PENDIENTE, session);
		} else {
			// Only a balance strictly between zero and the total marks PARCIAL, e.g. total 100,
			// pending 40. A pending of zero, or anything above the total, leaves the status
			// unchanged.
			if (totalPendiente.compareTo(BigDecimal.ZERO) > 0 && totalPendiente.compareTo(total) < 0) {
				cfdBL.setComprobantePagado(pagoCfd, EstatusDocumento.PARCIAL, session);
			}
		}
		
		return rw;
	}
	
	/**
	 * Método para obtener las compensaciones asociadas a la nota de crédito
	 */
	public ArrayList<HistoricoCompensacionesVO> getHistoricoByNotaCredito(Integer idNotaCredito, Boolean activado, DBSessionTO session) { 
		DocumentoBLImp docBl = new DocumentoBLImp();
		CompensacionTO to = new CompensacionTO();
		to.setIdDocOrigen(idNotaCredito);
		// A null activado is passed as is; how it filters is up to the DAO.
		to.setActivo(activado);
		ArrayList<CompensacionTO> comps = getByEntity(to, session);
		ArrayList<HistoricoCompensacionesVO> history = new ArrayList<HistoricoCompensacionesVO>();
		HistoricoCompensacionesVO vo = null;
		IDocumentoDTO doc = null;
		for (CompensacionTO c : comps) {
			vo = new HistoricoCompensacionesVO();
			vo.setIdCompensacion(c.getIdCompensacion());
			vo.setIdDocOrigen(c.getIdDocOrigen());
			vo.setIdDocDestino(c.getIdDocDestino());
			vo.setFecha(c.getFecha());
			vo.setImporte(c.getImporte());
			// The folio shown is that of the credit note itself, looked up once per compensation,
			// so every row gets the same folio.
			doc = docBl.getById(idNotaCredito, session);
			vo.setFolio(doc.getSerie() + doc.getFolio());
			history.add(vo);
		}
		return history;
	}
	
	/**
	 * Método para obtener las compensaciones aplicadas al comprobante.
	 */
	public ArrayList<HistoricoCompensacionesVO> getHistoricoByComprobante(Integer idDocumento, DBSessionTO session) { 
		DocumentoBLImp docBl = new DocumentoBLImp();
		CompensacionTO to = new CompensacionTO();
		to.setIdDocDestino(idDocumento);
		ArrayList<CompensacionTO> comps = getByEntity(to, session);
		ArrayList<HistoricoCompensacionesVO> history = new ArrayList<HistoricoCompensacionesVO>();
		HistoricoCompensacionesVO vo = null;
		IDocumentoDTO doc = null;
		for (CompensacionTO c : comps) {
			vo = new HistoricoCompensacionesVO();
			vo.setIdCompensacion(c.getIdCompensacion());
			vo.setIdDocOrigen(c.getIdDocOrigen());
			vo.setIdDocDestino(c.getIdDocDestino());
			vo.setFecha(c.getFecha());
			vo.setImporte(c.getImporte());
			// Here the folio is the destination document's, and the credit note's serie and folio
			// come from the compensation row.
			doc = docBl.getById(idDocumento, session);
			vo.setFolio(doc.getSerie() + doc.getFolio());
			vo.setNotaCredito(c.getSerie() + c.getFolio());
			history.add(vo);
		}
		return history;
	}

	public ArrayList<String> getFoliosCompensadosByFolioNC(String serie, String folio, DBSessionTO session) {
		CompensacionDAOImp dao = new CompensacionDAOImp();
		return dao.getFoliosCompensadosByFolioNC(serie, folio, session);
	}
	
	public ArrayList<String> getFoliosDocumentosCompensados(Integer idDocumentoNC, DBSessionTO session) { 
		DocumentoBLImp docBl = new DocumentoBLImp();
		CompensacionTO to = new CompensacionTO();
		to.setIdDocOrigen(idDocumentoNC);
		ArrayList<CompensacionTO> comps = getByEntity(to, session);
		ArrayList<String> folios = new ArrayList<String>();
		IDocumentoDTO doc = null;
		for (CompensacionTO c : comps) {
			// One document lookup per compensation; the result keeps the order returned by
			// getByEntity.
			doc = docBl.getById(c.getIdDocDestino(), session);
			folios.add(doc.getSerie() + doc.getFolio());
		}
		return folios;
	}


	
	/* ACCESOS A DATOS */
	
	/**
	 * Activa un proceso de compensación a partir del ID de la nota de crédito 
	 * @param idDocumento identificador de la nota de crédito
	 * @param session información de session
	 * @return resultado del proceso
	 */
	public ResultadoWS activarByIdDocumento(Integer idDocumento, DBSessionTO session) {
		CompensacionDAOImp dao =new CompensacionDAOImp();
		return dao.activarByIdDocumento(idDocumento, session);
	}

}
