/*
 * Business layer for the line items (partidas) of a transfer request, which forwards each call to
 * one DAO built in the constructor. Several methods catch the DAO's exceptions, log them and
 * return whatever result they held at that point, so callers see a failure only in the returned
 * value. The batch insert first deletes every partida of the request and then inserts the given
 * ones in order, stopping at the first failure.
 */
package com.obvivia.facturable.inventarios.blimp;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.inventarios.bl.SolicitudTraspasoPartidaBL;
import com.obvivia.facturable.inventarios.daoimp.SolicitudTraspasoPartidaDAOImp;
import com.obvivia.facturable.inventarios.to.SolicitudTraspasoPartidaTO;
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

public class SolicitudTraspasoPartidaBLImp implements SolicitudTraspasoPartidaBL {
	private static final Logger log = LoggerFactory.getLogger(SolicitudTraspasoPartidaBLImp.class);

	/**
	 * Created once per instance and shared by every method.
	 */
	private SolicitudTraspasoPartidaDAOImp solicitudPartidaDAO;

	public SolicitudTraspasoPartidaBLImp() {
		solicitudPartidaDAO = new SolicitudTraspasoPartidaDAOImp();
	}

	@Override
	public SolicitudTraspasoPartidaTO getById(Integer id, DBSessionTO session) {

		// Stays null when the DAO throws NotSupportedOperation, so callers must handle null.
		SolicitudTraspasoPartidaTO resultado = null;
		try {
			resultado = solicitudPartidaDAO.getById(id, session);
		} catch (NotSupportedOperation e) {
			log.error(e.getMessage(), e);
		}
		return resultado;
	}

	
	@Override
	public List<SolicitudTraspasoPartidaTO> getByEntity(SolicitudTraspasoPartidaTO entity, DBSessionTO session) {

		// The empty list is returned only when the DAO throws; otherwise the DAO's own list is
		// returned.
		List<SolicitudTraspasoPartidaTO> resultado = new ArrayList<SolicitudTraspasoPartidaTO>();
		try {
			resultado = solicitudPartidaDAO.getByEntity(entity, session);
		} catch (NotSupportedOperation e) {
			log.error(e.getMessage(), e);
		}
		return resultado;
	}

	/**
	 * Unlike getById, this lets NotSupportedOperation reach the caller.
	 */
	public SolicitudTraspasoPartidaTO getByIdSolicitudIdProducto(Integer idSolicitud, Integer idProducto, DBSessionTO session) throws NotSupportedOperation {
		return solicitudPartidaDAO.getByIdSolicitudIdProducto(idSolicitud, idProducto, session);
	}

	@Override
	public ResultadoWS insert(SolicitudTraspasoPartidaTO entity, DBSessionTO session) {
		// If the DAO throws, the caller gets this default ResultadoWS.
		ResultadoWS resultado = new ResultadoWS();

		try {
			resultado = solicitudPartidaDAO.insert(entity, session);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return resultado;
	}

	@Override
	public ResultadoWS insert(Integer idSolicitud, ArrayList<SolicitudTraspasoPartidaTO> partidas, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		GeneralUtils utils = new GeneralUtils();
		try {
			// Runs even when partidas is empty or null, so passing no partidas clears the
			// solicitud. If it fails nothing is inserted.
			ResultadoWS borrado = deleteByIdSolicitudEntrada(idSolicitud, session);
			// The delete counts as successful only when its message equals the bundle's generic
			// delete-OK text. Any other message skips all inserts, and the method returns the
			// default ResultadoWS.
			if (!Bundle.get(DaosBundle.DELETE_OK_GENERIC).equals(borrado.getMensaje())) throw new Exception(borrado.getMensaje());
			if (!utils.listIsEmpty(partidas)) {
				for (SolicitudTraspasoPartidaTO partida : partidas) {
					// Overwrites the request id on the caller's objects.
					partida.setIdSolicitud(idSolicitud);
					resultado = insert(partida, session);
					// A result of 0 marks a failed insert and stops the loop. Partidas inserted
					// before it are not removed here.
					if (resultado.getResultado() == 0) {
						throw new Exception(resultado.getMensaje());
					}
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

		// Holds the last partida's insert result. With no partidas it is the default ResultadoWS,
		// even though the delete ran.
		return resultado;
	}

	@Override
	public ResultadoWS update(SolicitudTraspasoPartidaTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();

		try {
			resultado = solicitudPartidaDAO.update(entity, session);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return resultado;
	}

	@Override
	public ResultadoWS delete(SolicitudTraspasoPartidaTO entity, DBSessionTO session) {
		// Returns null on an exception, where insert and update return a default ResultadoWS.
		ResultadoWS resultado = null;
		try {
			resultado = solicitudPartidaDAO.delete(entity, session);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return resultado;
	}

	@Override
	public ResultadoWS deleteByIdSolicitudEntrada(Integer idSolicitud, DBSessionTO session) {
		// The batch insert calls this first, and its message decides whether any inserts happen.
		return solicitudPartidaDAO.deleteByIdSolicitud(idSolicitud, session);
	}

	@Override
	public ArrayList<SolicitudTraspasoPartidaTO> getBySearch(Integer idSolicitud, DBSessionTO session) {
		return solicitudPartidaDAO.getBySearch(idSolicitud, session);
	}

	public ResultadoWS updateCantidadPendiente(SolicitudTraspasoPartidaTO entity, DBSessionTO session) {
		return solicitudPartidaDAO.updateCantidadPendiente(entity, session); 
	}

	public EstatusDocumentoAdmin getSolicitudTraspasoEstatus(Integer id, DBSessionTO session) {
		return solicitudPartidaDAO.getSolicitudTraspasoEstatus(id, session);
	}

	

}
