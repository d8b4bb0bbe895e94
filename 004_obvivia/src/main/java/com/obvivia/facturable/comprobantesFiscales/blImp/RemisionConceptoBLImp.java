/*
 * Keeps a remision's line items by replacing them all. insert deletes every existing item for the
 * remision, then inserts each item from its partidas list under that remision's id, stopping at
 * the first DAO result of 0.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.daoImp.RemisionConceptoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.RemisionConceptoTO;
import com.obvivia.facturable.comprobantesFiscales.to.RemisionTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemisionConceptoBLImp {
	
	private RemisionConceptoDAOImp dao;
	private static final Logger logger=LoggerFactory.getLogger(RemisionConceptoBLImp.class);
	
	public RemisionConceptoBLImp(){
		dao=new RemisionConceptoDAOImp();
	}
	
	public List<RemisionConceptoTO> getByRemision(int remisionId, DBSessionTO session) {
		return dao.getByIdPadre(remisionId, session);
	}

	/**
	 * Any DAO result of 0 becomes an exception and is returned as ResultadoWS(0, 0, message).
	 * Items inserted before the failure are not removed here. With an empty partidas list, the
	 * delete's result is returned.
	 */
	public ResultadoWS insert(RemisionTO remision, DBSessionTO session) {
		try{
			ResultadoWS resultado=dao.deleteByIdPadre(remision.getIdRemision(), session);
			if(resultado.getResultado()==0) throw new Exception(resultado.getMensaje());
			
			for(RemisionConceptoTO partida : remision.getPartidas()) {
				// Each item's parent id is overwritten, so every saved item points to this
				// remision regardless of what it carried.
				partida.setIdRemision(remision.getIdRemision());
				resultado=dao.insert(partida, session);
				
				if(resultado.getResultado()==0) throw new Exception(resultado.getMensaje());
			}
			
			return resultado;

		}catch(Exception e){
			logger.error(e.getMessage(),e);
			return new ResultadoWS(0, 0, e.getMessage());
		}
	}

	public ResultadoWS delete(int remisionId, DBSessionTO session) {
		return dao.deleteByIdPadre(remisionId, session);
	}
}
