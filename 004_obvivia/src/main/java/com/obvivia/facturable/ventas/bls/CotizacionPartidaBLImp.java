/*
 * Manages the line items of a quotation through a DAO that each instance creates for itself.
 * Saving replaces the items wholesale: insert first deletes every stored item of the quotation,
 * then inserts the quotation's current items one by one under its id.
 */
package com.obvivia.facturable.ventas.bls;

import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.daos.CotizacionPartidaDAOImp;
import com.obvivia.facturable.ventas.to.CotizacionPartidaTO;
import com.obvivia.facturable.ventas.to.CotizacionTO;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CotizacionPartidaBLImp {
	private CotizacionPartidaDAOImp dao;
	private static final Logger log = LoggerFactory.getLogger(CotizacionPartidaBLImp.class);
	public CotizacionPartidaBLImp() {
		this.dao = new CotizacionPartidaDAOImp();
	}
	
	public List<CotizacionPartidaTO> getByCotizacion(int cotizacionId, DBSessionTO session){
		return dao.getByIdPadre(cotizacionId, session);
	}
	
	public ResultadoWS insert(CotizacionTO cotizacion, DBSessionTO session) {
		try {
			ResultadoWS resultado = dao.deleteByIdPadre(cotizacion.getIdCotizacion(), session);
			// A result code of 0 means failure; throwing sends it to the catch, which logs it and
			// returns a failed ResultadoWS with the same message, so the remaining inserts are
			// skipped.
			if(resultado.getResultado() == 0) {
				throw new Exception(resultado.getMensaje());
			}
			
			for(CotizacionPartidaTO partida : cotizacion.getPartidas()) {
				partida.setIdCotizacion(cotizacion.getIdCotizacion());
				resultado = dao.insert(partida, session);
				if(resultado.getResultado() == 0) {
					throw new Exception(resultado.getMensaje());
				}
			}
			// Returns the last insert's result, or the delete's result when the quotation has no
			// items.
			return resultado;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return new ResultadoWS(0,0,e.getMessage());
		}
	}
	
	public ResultadoWS delete(int cotizacionId, DBSessionTO session) {
		return dao.deleteByIdPadre(cotizacionId, session);
	}
}
