/*
 * Business layer for the items (partidas) of a transfer, delegating to a TraspasoPartidaDAOImp
 * that the constructor creates. The lookup, update and delete methods catch the DAO's exceptions
 * and only log them, so callers get null or an empty list instead. The bulk insert replaces all of
 * a transfer's items: it deletes them through deleteByIdTraspaso, then inserts each new item
 * through the single-item insert so that its product check applies, and it stops at the first
 * failure.
 */
package com.obvivia.facturable.inventarios.blimp;

import com.obvivia.facturable.inventarios.bl.TraspasoPartidaBL;
import com.obvivia.facturable.inventarios.dao.TraspasoPartidaDAO;
import com.obvivia.facturable.inventarios.daoimp.TraspasoPartidaDAOImp;
import com.obvivia.facturable.inventarios.to.TraspasoPartidaTO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TraspasoPartidaBLImp implements TraspasoPartidaBL{
	private static final Logger log = LoggerFactory.getLogger(TraspasoPartidaBLImp.class);
	
	private TraspasoPartidaDAO traspasoPartidaDAO;
	
	public TraspasoPartidaBLImp(){
		traspasoPartidaDAO = new TraspasoPartidaDAOImp();
	}
	
	/* MÃ©todos heredados */
	@Override
	public TraspasoPartidaTO getById(Integer id, DBSessionTO session) {
		// Stays null when the DAO throws NotSupportedOperation, since the exception is only
		// logged.
		TraspasoPartidaTO resultado = null;
		try{
			resultado = traspasoPartidaDAO.getById(id, session);
		}catch(NotSupportedOperation e){
			log.error(e.getMessage(), e);
		}
		return resultado;
	}
	
	@Override
	public List<TraspasoPartidaTO> getByEntity(TraspasoPartidaTO entity, DBSessionTO session) {
		// Starts as an empty list, so a NotSupportedOperation from the DAO gives the caller an
		// empty result instead of null.
		List<TraspasoPartidaTO> resultado = new ArrayList<TraspasoPartidaTO>();
		try{
			resultado = traspasoPartidaDAO.getByEntity(entity, session);
		}catch(NotSupportedOperation e){
			log.error(e.getMessage(), e);
		}
		return resultado;
	}
	
	@Override
	public List<TraspasoPartidaTO> getBySearch(Integer IdTraspaso, DBSessionTO session){
		// Unlike getById and getByEntity, this passes the DAO's exceptions straight to the caller.
		return traspasoPartidaDAO.getBySearch(IdTraspaso, session);
	}

	@Override
	public ResultadoWS insert(TraspasoPartidaTO entity, DBSessionTO session) {
		// A product id of zero is rejected without calling the DAO. The bulk insert treats the
		// resulting resultado of 0 as a failure.
		if (entity.getIdProducto() == 0) {
			return new ResultadoWS(0,0, "El producto no esta provisto");
		}
		return traspasoPartidaDAO.insert(entity, session);
	}
	
	@Override
	public ResultadoWS insert(Integer IdTraspaso, List<TraspasoPartidaTO> partidas, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		GeneralUtils utils = new GeneralUtils();
		try{
			// Runs before the inserts even when the list is empty, so an empty or null list clears
			// the transfer's items. If it fails nothing is inserted.
			ResultadoWS borrado = deleteByIdTraspaso(IdTraspaso, session);
			// The delete counts as successful only when its message equals the DELETE_OK_GENERIC
			// bundle text. Any other message aborts before any insert, and the caller then gets
			// the default-constructed ResultadoWS.
			if (!Bundle.get(DaosBundle.DELETE_OK_GENERIC).equals(borrado.getMensaje())) throw new Exception(borrado.getMensaje());
			if(!utils.listIsEmpty(partidas)){
				for(TraspasoPartidaTO partida : partidas){
					// Each item is tagged with the transfer id before it is inserted, which
					// overwrites any id it already carried.
					partida.setIdTraspaso(IdTraspaso);
					resultado = insert(partida, session);
					// Stops at the first failed item and returns that item's ResultadoWS. Items
					// inserted before the failure are not removed here.
					if(resultado.getResultado()==0){
						throw new Exception(resultado.getMensaje());
					}
				}
			}
		}catch(Exception e){
			log.error(e.getMessage(), e);
		}
		return resultado;
	}
	
	@Override
	public ResultadoWS update(TraspasoPartidaTO entity, DBSessionTO session) {
		// Any exception from the DAO is logged, and null is returned.
		ResultadoWS resultado = null;
		try{
			resultado = traspasoPartidaDAO.update(entity, session);
		}catch(Exception e){
			log.error(e.getMessage(), e);
		}
		return resultado;
	}
	
	@Override
	public ResultadoWS delete(TraspasoPartidaTO entity, DBSessionTO session) {
		ResultadoWS resultado = null;
		try{
			resultado = traspasoPartidaDAO.delete(entity, session);
		}catch(Exception e){
			log.error(e.getMessage(), e);
		}
		return resultado;
	}
	
	@Override
	public ResultadoWS deleteByIdTraspaso(Integer IdTraspaso,DBSessionTO session){
		return traspasoPartidaDAO.deleteByIdSolicitud(IdTraspaso, session);
	}

}
