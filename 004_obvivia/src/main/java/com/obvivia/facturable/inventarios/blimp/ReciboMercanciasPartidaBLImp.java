/*
 * Business layer for the line items of a goods receipt, delegating to a ReciboMercanciasPartidaDAO
 * created in the constructor. Each method catches any exception, logs it and returns what it holds
 * at that point; the lookups return null and the single-item writes return a new ResultadoWS. The
 * list form of insert replaces all line items of a receipt, together with their customs data held
 * by ReciboMercanciasAduanaBLImp.
 */
package com.obvivia.facturable.inventarios.blimp;

import com.obvivia.facturable.inventarios.bl.ReciboMercanciasPartidaBL;
import com.obvivia.facturable.inventarios.dao.ReciboMercanciasPartidaDAO;
import com.obvivia.facturable.inventarios.daoimp.ReciboMercanciasPartidaDAOImp;
import com.obvivia.facturable.inventarios.to.ReciboMercanciasPartidaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReciboMercanciasPartidaBLImp implements ReciboMercanciasPartidaBL {

	private static final Logger log= LoggerFactory.getLogger(ReciboMercanciasPartidaBLImp.class);

	/**
	 * The field is public and not final, so callers can replace the DAO after construction.
	 */
	public ReciboMercanciasPartidaDAO dao;

	public ReciboMercanciasPartidaBLImp() {
		dao = new ReciboMercanciasPartidaDAOImp();
	}
	
	@Override
	public ReciboMercanciasPartidaTO getById(Integer id, DBSessionTO session) {
		ReciboMercanciasPartidaTO resultado = null;
		try {
			resultado = dao.getById (id, session);
		} catch (Exception e) {
			log.error (e.getMessage(), e);
		}
		return resultado;
	}
	
	@Override
	public List<ReciboMercanciasPartidaTO> getByEntity(ReciboMercanciasPartidaTO entity, DBSessionTO session) {
		List<ReciboMercanciasPartidaTO> resultado = null;

		try {
			resultado = dao.getByEntity (entity, session);
		} catch (Exception e) {
			log.error (e.getMessage(), e);
		}
		return resultado;
	}
	
	@Override
	public ResultadoWS insert(ReciboMercanciasPartidaTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS ();

		try {
			resultado = dao.insert (entity, session);
		} catch (Exception e) {
			log.error (e.getMessage(), e);
		}
		return resultado;
	}
	
	@Override
	public ResultadoWS update(ReciboMercanciasPartidaTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS ();
		try {
			resultado = dao.update (entity, session);
		} catch (Exception e) {
			log.error (e.getMessage(), e);
		}
		return resultado;
	}
	
	@Override
	public ResultadoWS delete(ReciboMercanciasPartidaTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS ();
		try {
			resultado = dao.delete (entity, session);
		} catch (Exception e) {
			log.error (e.getMessage(), e);
		}
		return resultado;
	}

	@Override
	public ResultadoWS insert(Integer idReciboMercancia, List<ReciboMercanciasPartidaTO> partidas, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS ();
		GeneralUtils utils = new GeneralUtils ();

		try {
			ReciboMercanciasPartidaTO delete = new ReciboMercanciasPartidaTO ();
			delete.setIdReciboMercancia(idReciboMercancia);
			// Customs data is deleted before the line items, since its rows are tied to them; a
			// failed delete of the line items stops the inserts, so no line is stored twice.
			new ReciboMercanciasAduanaBLImp ().deleteAllByReciboMercancias(idReciboMercancia, session);
			ResultadoWS borrado = dao.deleteByIdReciboMercancia(delete, session);
			// The delete counts as done only when its message equals the bundle's
			// DELETE_OK_GENERIC text. Any other message throws before a single insert, and
			// resultado is then still the ResultadoWS built at the start.
			if (!Bundle.get(DaosBundle.DELETE_OK_GENERIC).equals(borrado.getMensaje())) throw new Exception(borrado.getMensaje());
			if (!utils.listIsEmpty(partidas)) {
				for (ReciboMercanciasPartidaTO partida : partidas) {
					partida.setIdReciboMercancia(idReciboMercancia);
					resultado = insert(partida, session);
					// The valor of a successful insert is taken as the new line item's id and
					// passed to insertAll as idPartida, and resultado then holds insertAll's
					// result.
					if (resultado.isSuccess() && partida.getInfoAduanera() != null && !partida.getInfoAduanera().isEmpty())
						resultado = new ReciboMercanciasAduanaBLImp().insertAll(resultado.getValor(), partida.getInfoAduanera(), session);
					// A resultado of zero from either the line insert or its customs insert stops
					// the loop, and line items already inserted stay in place.
					if (resultado.getResultado() == 0)
						throw new Exception(resultado.getMensaje());
				}
			}
		} catch (Exception e) {
			log.error (e.getMessage(), e);
		}

		return resultado;
	}
}
