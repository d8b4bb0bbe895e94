/*
 * Business layer for incapacidad rows: getById, single insert and update delegate to the DAO.
 * getByEntity catches NotSupportedOperation, logs it and returns null. The list insert assigns the
 * parent complement id to every element before inserting, and delete returns a refusal without
 * reaching the DAO.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.nomina;

import com.obvivia.facturable.comprobantesFiscales.daoImp.nomina.CfdIncapacidadDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdIncapacidadTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CfdIncapacidadBLImp implements GenericBL<CfdIncapacidadTO> {

	private final static Logger logger = LoggerFactory.getLogger(CfdIncapacidadBLImp.class);
	
	/**
	 * Assigned in the constructor; used by every operation except delete.
	 */
	private CfdIncapacidadDAOImp dao;

	public CfdIncapacidadBLImp() {
		dao = new CfdIncapacidadDAOImp();
	}

	@Override
	public CfdIncapacidadTO getById(Integer id, DBSessionTO session) {
		return dao.getById(id, session);
	}

	@Override
	public ArrayList<CfdIncapacidadTO> getByEntity(CfdIncapacidadTO entity, DBSessionTO session) {
		// Left null when the DAO throws NotSupportedOperation.
		ArrayList<CfdIncapacidadTO> resultado = null;
		try {
			resultado = dao.getByEntity(entity, session);
		} catch (NotSupportedOperation e) {
			logger.error(e.getMessage(), e);
		}
		return resultado;
	}
	
	/**
	 * Each element gets idComplemento written into it before being inserted, so the caller's
	 * objects change. Inserts run in list order and stop at the first result of 0, which is thrown
	 * as an Exception with the DAO message. For example, with four elements where the third fails,
	 * two are inserted. An empty list returns the new default ResultadoWS.
	 */
	public ResultadoWS insert(Integer idComplemento, ArrayList<CfdIncapacidadTO> incapacidades, DBSessionTO session)
			throws Exception {

		ResultadoWS resultado = new ResultadoWS();
		for (CfdIncapacidadTO incapacidad : incapacidades) {
			incapacidad.setIdComplemento(idComplemento);
			resultado = insert(incapacidad, session);
			if (resultado.getResultado() == 0) {
				throw new Exception(resultado.getMensaje());
			}
		}
		return resultado;
	}

	@Override
	public ResultadoWS insert(CfdIncapacidadTO entity, DBSessionTO session) {
		return dao.insert(entity, session);
	}

	@Override
	public ResultadoWS update(CfdIncapacidadTO entity, DBSessionTO session) {
		return dao.update(entity, session);
	}

	@Override
	public ResultadoWS delete(CfdIncapacidadTO entity, DBSessionTO session) {
		// Never calls the DAO; it only reports valor 0 and the delete-not-supported message.
		ResultadoWS resultado = new ResultadoWS();
		resultado.setValor(0);
		resultado.setMensaje(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION_DELETE));
		return resultado;
	}
}
