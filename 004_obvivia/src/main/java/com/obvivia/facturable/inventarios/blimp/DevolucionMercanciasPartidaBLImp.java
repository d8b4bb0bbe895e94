/*
 * Handles the lines of a goods return. Single-line operations pass straight to the DAO, logging
 * any exception and returning null or a fresh ResultadoWS instead of rethrowing. The list form of
 * insert replaces all stored lines of one return: it first deletes them by return id, then inserts
 * each given line stamped with that id. DevolucionMercanciasBLImp calls it on both insert and
 * update of a return.
 */
package com.obvivia.facturable.inventarios.blimp;

import com.obvivia.facturable.inventarios.bl.DevolucionMercanciasPartidaBL;
import com.obvivia.facturable.inventarios.dao.DevolucionMercanciasPartidaDAO;
import com.obvivia.facturable.inventarios.daoimp.DevolucionMercanciasPartidaDAOImp;
import com.obvivia.facturable.inventarios.to.DevolucionMercanciasPartidaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DevolucionMercanciasPartidaBLImp implements DevolucionMercanciasPartidaBL {

	private static final Logger log = LoggerFactory.getLogger(DevolucionMercanciasPartidaBLImp.class);
	/**
	 * Public and set per instance, so it can be reassigned from outside.
	 */
	public DevolucionMercanciasPartidaDAO dao = new DevolucionMercanciasPartidaDAOImp();
	
	@Override
	public DevolucionMercanciasPartidaTO getById(Integer id, DBSessionTO session) {
		DevolucionMercanciasPartidaTO resultado = null;
		try{
			resultado = dao.getById(id, session);
		}catch(Exception e){
			log.error(e.getMessage(),e);
		}
		return resultado;
	}

	@Override
	public List<DevolucionMercanciasPartidaTO> getByEntity(DevolucionMercanciasPartidaTO entity, DBSessionTO session) {
		// Returns null, not an empty list, if the DAO throws; DevolucionMercanciasBLImp.getById
		// stores whatever comes back as the return's lines.
		List<DevolucionMercanciasPartidaTO> resultado = null;
		try{
			resultado = dao.getByEntity(entity, session);
		}catch(Exception e){
			log.error(e.getMessage(),e);
		}
		return resultado;
	}

	@Override
	public ResultadoWS insert(DevolucionMercanciasPartidaTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		try{
			resultado = dao.insert(entity, session);
		}catch(Exception e){
			log.error(e.getMessage(),e);
		}
		return resultado;
	}

	@Override
	public ResultadoWS update(DevolucionMercanciasPartidaTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		try{
			resultado = dao.update(entity, session);
		}catch(Exception e){
			log.error(e.getMessage(),e);
		}
		return resultado;
	}

	@Override
	public ResultadoWS delete(DevolucionMercanciasPartidaTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		try{
			resultado = dao.delete(entity, session);
		}catch(Exception e){
			log.error(e.getMessage(),e);
		}
		return resultado;
	}

	@Override
	public ResultadoWS insert(Integer idDevolucionMercancia, List<DevolucionMercanciasPartidaTO> partidas, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		GeneralUtils utils = new GeneralUtils();
		try{
			DevolucionMercanciasPartidaTO delete = new DevolucionMercanciasPartidaTO();
			delete.setIdDevolucionMercancias(idDevolucionMercancia);
			// The delete runs even when the list is empty; if it fails nothing is inserted.
			ResultadoWS borrado = dao.deleteByIdDevolucionMercancias(delete, session);
			// The delete counts as successful only when its message equals the bundle's generic
			// delete-OK text; its result code is not consulted.
			if (!Bundle.get(DaosBundle.DELETE_OK_GENERIC).equals(borrado.getMensaje())) throw new Exception(borrado.getMensaje());
			if( !utils.listIsEmpty(partidas) ){
				for( DevolucionMercanciasPartidaTO partida : partidas ){
					// Overwrites any id the incoming line carries, so every line attaches to the
					// given return.
					partida.setIdDevolucionMercancias(idDevolucionMercancia);
					resultado = insert(partida, session);
					if( resultado.getResultado()==0  ){
						throw new Exception(resultado.getMensaje());
					}
				}
			}
		
		}catch( Exception e ){
			log.error(e.getMessage(),e);
		}
		return resultado;
	}

}
