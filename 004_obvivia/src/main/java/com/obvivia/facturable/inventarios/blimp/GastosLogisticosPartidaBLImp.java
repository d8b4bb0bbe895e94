/*
 * Business layer for the item lines (partidas) of a logistics expense. The single-record methods
 * wrap GastosLogisticosPartidaDAO and log any exception, returning null or a newly built
 * ResultadoWS. The batch insert deletes all lines under a header and reinserts the given list, but
 * it goes on to the inserts only when the delete reports the bundle's generic delete-OK message.
 */
package com.obvivia.facturable.inventarios.blimp;

import com.obvivia.facturable.inventarios.bl.GastosLogisticosPartidaBL;
import com.obvivia.facturable.inventarios.dao.GastosLogisticosPartidaDAO;
import com.obvivia.facturable.inventarios.daoimp.GastosLogicticosPartidaDAOImp;
import com.obvivia.facturable.inventarios.to.GastosLogisticosPartidaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GastosLogisticosPartidaBLImp implements GastosLogisticosPartidaBL{

	private static final Logger log = LoggerFactory.getLogger(GastosLogisticosPartidaBLImp.class);

	/**
	 * Public and set in the constructor, so code outside this class can replace it.
	 */
	public GastosLogisticosPartidaDAO dao;

	public GastosLogisticosPartidaBLImp(){
		dao = new GastosLogicticosPartidaDAOImp();
	}

	@Override
	public GastosLogisticosPartidaTO getById(Integer id, DBSessionTO session) {
		GastosLogisticosPartidaTO resultado = null;

		try {
			resultado = dao.getById(id, session);
		} catch (Exception e) {
			log.error(e.getMessage(),e);
		}

		return resultado;
	}

	@Override
	public List<GastosLogisticosPartidaTO> getByEntity(GastosLogisticosPartidaTO entity, DBSessionTO session) {
		List<GastosLogisticosPartidaTO> resultado = null;

		try {
			resultado = dao.getByEntity(entity, session);
		} catch (Exception e) {
			log.error(e.getMessage(),e);
		}

		return resultado;
	}

	@Override
	public ResultadoWS insert(GastosLogisticosPartidaTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();

		try {

			resultado = dao.insert(entity, session);

		}catch (Exception e) {
			log.error(e.getMessage(),e);
		}

		return resultado;
	}

	@Override
	public ResultadoWS update(GastosLogisticosPartidaTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();

		try {
			resultado = dao.update(entity, session);
		}catch (Exception e) {
			log.error(e.getMessage(),e);
		}

		return resultado;
	}

	@Override
	public ResultadoWS delete(GastosLogisticosPartidaTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();

		try {
			resultado = dao.delete(entity, session);
		} catch (Exception e) {
			log.error(e.getMessage(),e);
		}

		return resultado;
	}

	@Override
	public ResultadoWS insert(Integer idGastosLogisticos, ArrayList<GastosLogisticosPartidaTO> partidas, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		GeneralUtils utils = new GeneralUtils();

		try {
			// Se borra cada GastosLogisticosPartida y se vuelve a hacer el insert
			GastosLogisticosPartidaTO delete = new GastosLogisticosPartidaTO();
			// This line type stores the header id through setIdGastoLogistico, not
			// setIdGastosLogisticos.
			delete.setIdGastoLogistico(idGastosLogisticos);

			// A failed delete stops the inserts, so no line is stored twice.
			ResultadoWS borrado = dao.deleteByIdGastosLogisticos(delete, session);
			// Success is recognised by comparing message text, not the resultado code, so the
			// bundle text and the DAO message must stay identical. On a mismatch the method
			// returns the blank ResultadoWS built at the start, not the delete result.
			if (!Bundle.get(DaosBundle.DELETE_OK_GENERIC).equals(borrado.getMensaje())) throw new Exception(borrado.getMensaje());

			// An empty list leaves the header with no lines after the delete.
			if(!utils.listIsEmpty(partidas)) {

				for (GastosLogisticosPartidaTO partida : partidas) {
					// This overwrites the caller's objects so that every line points at this
					// header.
					partida.setIdGastoLogistico(idGastosLogisticos);

					// Each insert overwrites resultado, so on success the caller sees the last
					// line's result.
					resultado = insert(partida, session);
					if(resultado.getResultado()==0){ // Ocurrio un error al ingresar el registro
						throw new Exception(resultado.getMensaje());
					}
				}

			}

		}catch (Exception e) {
			log.error(e.getMessage(),e);
		}

		return resultado;
	}

}
