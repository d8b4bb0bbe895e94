/*
 * Exposes the repository file-type DAO through the generic read and write contract, with a DAO
 * created once per instance. Only the reads catch NotSupportedOperation. The writes pass the DAO
 * result, and any exception, straight back to the caller.
 */
package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.daoImp.TipoArchivoRepositorioDAOImp;
import com.obvivia.facturable.contabilidad.to.TipoArchivoRepositorioTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TipoArchivoRepositorioBLImp implements
		GenericBL<TipoArchivoRepositorioTO> {

	private static final Logger log = LoggerFactory
			.getLogger(TipoArchivoRepositorioBLImp.class);

	private TipoArchivoRepositorioDAOImp dao;

	public TipoArchivoRepositorioBLImp() {
		dao = new TipoArchivoRepositorioDAOImp();
	}

	@Override
	public TipoArchivoRepositorioTO getById(Integer id, DBSessionTO session) {
		// The result stays null when the DAO throws NotSupportedOperation, and the error is
		// logged.
		TipoArchivoRepositorioTO resultado = null;
		try {
			resultado = dao.getById(id, session);
		} catch (NotSupportedOperation e) {
			log.error(e.getMessage(), e);
		}
		return resultado;
	}

	@Override
	public ArrayList<TipoArchivoRepositorioTO> getByEntity(
			TipoArchivoRepositorioTO entity, DBSessionTO session) {
		// Starting from an empty list means a NotSupportedOperation yields an empty list rather
		// than null. When the DAO succeeds, its list replaces this one.
		ArrayList<TipoArchivoRepositorioTO> resultado = new ArrayList<>();
		try {
			resultado = dao.getByEntity(entity, session);
		} catch (NotSupportedOperation e) {
			log.error(e.getMessage(), e);
		}
		return resultado;
	}

	@Override
	public ResultadoWS insert(TipoArchivoRepositorioTO entity, DBSessionTO session) {
		// Insert, update and delete add no handling of their own, so DAO exceptions reach the
		// caller.
		return dao.insert(entity, session);
	}

	@Override
	public ResultadoWS update(TipoArchivoRepositorioTO entity, DBSessionTO session) {
		return dao.update(entity, session);
	}

	@Override
	public ResultadoWS delete(TipoArchivoRepositorioTO entity, DBSessionTO session) {
		return dao.delete(entity, session);
	}
}
