package com.obvivia.facturable.inventarios.blimp;

import com.obvivia.facturable.inventarios.bl.ConteoPartidaBL;
import com.obvivia.facturable.inventarios.dao.ConteoPartidaDAO;
import com.obvivia.facturable.inventarios.daoimp.ConteoPartidaDAOImp;
import com.obvivia.facturable.inventarios.to.ConteoPartidaTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConteoPartidaBLImp implements ConteoPartidaBL{

	private static final Logger logger = LoggerFactory.getLogger(ConteoPartidaBLImp.class);
	
	private ConteoPartidaDAO dao = new ConteoPartidaDAOImp();
	
	@Override
	public ConteoPartidaTO getById(Integer id, DBSessionTO session) {
		// Returns null when the DAO throws; the error is only logged.
		ConteoPartidaTO resultado = null;
		
		try{					
			resultado = dao.getById(id ,session);
		}catch(Exception e){
			logger.error(e.getMessage(), e);
		}
		
		return resultado;
	}

	
	@Override
	public List<ConteoPartidaTO> getByEntity(ConteoPartidaTO entity, DBSessionTO session) {
		// Returns null rather than an empty list when the DAO throws, which callers that iterate
		// the result must handle.
		List<ConteoPartidaTO> partidas = null;
		try{					
			partidas 	 = dao.getByEntity(entity, session);
		}catch(Exception e){
			logger.error(e.getMessage(), e);
		}
		
		return partidas;
	}


	/**
	 * Replaces a count's lines by deleting all of them and inserting the given list. When the delete
	 * fails nothing is inserted and its result (null if the DAO throws) is returned. Otherwise returns
	 * null for an empty or null list, or when the DAO throws, and
	 * the first failing result otherwise.
	 */
	@Override
	public ResultadoWS insert(Integer idConteo, List<ConteoPartidaTO> partidas, DBSessionTO session) {
		ResultadoWS resultado = null;
		GeneralUtils utils = new GeneralUtils();
		try{
			// primer paso, elimino las partidas existentes
			// The delete gives the number of lines removed, 0 also for a count with none; only its
			// error message marks a failure.
			ResultadoWS resultadoBorrado = deleteByIdConteo(idConteo, session);
			if(resultadoBorrado == null || ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC).equals(resultadoBorrado.getMensaje())){
				return resultadoBorrado;
			}
			
			// segundo paso, agrego las partidas
			if(utils.listIsEmpty(partidas) == false){

				for(ConteoPartidaTO partida: partidas){
					partida.setIdConteo(idConteo);			
					resultado = this.insert(partida, session);
										
					// Stops at the first failed line; lines inserted before it are not undone
					// here. The exception is only logged, so the returned result still carries
					// code 0.
					if(resultado.getResultado() == 0){
						throw new Exception(resultado.getMensaje());
					}
				}				
			}				
		}catch(Exception e){
			logger.error(e.getMessage(), e);
		}
		
		return resultado;
	}

	@Override
	public ResultadoWS insert(ConteoPartidaTO entity, DBSessionTO session) {
		ResultadoWS resultado = null;
		
		try{					
			resultado = dao.insert(entity ,session);
		}catch(Exception e){
			logger.error(e.getMessage(), e);
		}
		
		return resultado;
	}

	@Override
	public ResultadoWS update(ConteoPartidaTO entity, DBSessionTO session) {
		ResultadoWS resultado = null;
		
		try{					
			resultado = dao.update(entity ,session);
		}catch(Exception e){
			logger.error(e.getMessage(), e);
		}
		
		return resultado;
	}

	@Override
	public ResultadoWS delete(ConteoPartidaTO entity, DBSessionTO session) {
		ResultadoWS resultado = null;
		
		try{					
			resultado = dao.delete(entity ,session);
		}catch(Exception e){
			logger.error(e.getMessage(), e);
		}
		
		return resultado;
	}

	
	@Override
	public ResultadoWS deleteByIdConteo(Integer idConteo, DBSessionTO session) {
		ResultadoWS resultado = null;
		
		try{					
			resultado = dao.deleteByIdConteo(idConteo, session);
		}catch(Exception e){
			logger.error(e.getMessage(), e);
		}
		
		return resultado;
	}

}
