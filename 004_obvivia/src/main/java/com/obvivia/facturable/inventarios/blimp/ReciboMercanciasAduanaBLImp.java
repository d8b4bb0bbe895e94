/*
 * Thin business layer over ReciboMercanciasAduanaDAOImp for the customs records of received goods,
 * reached by record, by line item (partida) or by receipt. Every method except insertAll passes
 * straight through to the single DAO created in the constructor. insertAll replaces the customs
 * records of a line item with the active entries of a list.
 */
package com.obvivia.facturable.inventarios.blimp;

import com.obvivia.facturable.inventarios.daoimp.reportes.ReciboMercanciasAduanaDAOImp;
import com.obvivia.facturable.inventarios.to.ReciboMercanciasAduanaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class ReciboMercanciasAduanaBLImp {
	private ReciboMercanciasAduanaDAOImp dao;
	
	public ReciboMercanciasAduanaBLImp() {
		this.dao = new ReciboMercanciasAduanaDAOImp();
	}
	
	public ReciboMercanciasAduanaTO getByIdReciboMercanciaAduana(int idReciboMercanciaAduana, DBSessionTO session) {
		return dao.getByIdReciboMercanciaAduana(idReciboMercanciaAduana, session);
	}
	
	public List<ReciboMercanciasAduanaTO> getAllByIdPartida(int idPartida, DBSessionTO session) {
		return dao.getAllByIdPartida(idPartida, session);
	}
	
	public ResultadoWS insertReciboMercanciasAduana(ReciboMercanciasAduanaTO entidad, DBSessionTO session) {
		return dao.insertReciboMercanciasAduana(entidad, session);
	}
	
	/**
	 * Deletes every record of the line item first, then inserts each active entry after setting
	 * its idPartida; inactive entries are skipped. For three entries with the second inactive, two
	 * inserts run. A failed delete or insert is returned at once, and rows already deleted or
	 * inserted are not restored here. A null or empty list leaves the line item with no records
	 * and still returns the success message.
	 */
	public ResultadoWS insertAll(int idPartida, List<ReciboMercanciasAduanaTO> entidades, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS(1,0, "Informacion aduanera agregada exitosamente");
		ResultadoWS rws = dao.deleteAllByPartida(idPartida, session);
		if (!rws.isSuccess())
			return rws;
		if (entidades != null && !entidades.isEmpty()) {
			for (ReciboMercanciasAduanaTO entidad : entidades) {
				if (entidad.isActivo()) {
					entidad.setIdPartida(idPartida);
					rws = dao.insertReciboMercanciasAduana(entidad, session);
					if (!rws.isSuccess()) 
						return rws;
				}
			}
		}
		return resultado;
	}
	
	public ResultadoWS updateReciboMercanciasAduana(ReciboMercanciasAduanaTO entidad, DBSessionTO session) {
		return dao.updateReciboMercanciasAduana(entidad, session);
	}
	
	public List<ReciboMercanciasAduanaTO> getInfoAduanaByReciboMercancias(int idRecibo, DBSessionTO session) {
		return dao.getInfoAduanaByReciboMercancia(idRecibo, session);
	}
	
	public ResultadoWS deleteReciboMercanciasAduana(int idReciboMercanciasAduana, DBSessionTO session) {
		return dao.deleteReciboMercanciasAduana(idReciboMercanciasAduana, session);
	}
	
	public ResultadoWS deleteAllByPartida(int idPartida, DBSessionTO session) {
		return dao.deleteAllByPartida(idPartida, session);
	}
	
	public ResultadoWS deleteAllByReciboMercancias(int idRecibo, DBSessionTO session) {
		return dao.deleteAllByReciboMercancia(idRecibo, session);
	}
}
