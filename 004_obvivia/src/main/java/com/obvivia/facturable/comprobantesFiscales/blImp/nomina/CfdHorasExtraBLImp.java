/*
 * Business layer for overtime-hour rows that passes reads, single inserts and updates to its DAO.
 * getByEntity turns a NotSupportedOperation into a logged error and a null result. The list insert
 * links every row to a complement id first, and delete is refused locally.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.nomina;

import com.obvivia.facturable.comprobantesFiscales.daoImp.nomina.CfdHorasExtraDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdHorasExtraTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CfdHorasExtraBLImp implements GenericBL<CfdHorasExtraTO>{
	
	private final static Logger logger = LoggerFactory.getLogger(CfdHorasExtraBLImp.class);
	
	/**
	 * Built in the constructor; every method except delete delegates to it.
	 */
	private CfdHorasExtraDAOImp dao;

	public CfdHorasExtraBLImp() {
		dao = new CfdHorasExtraDAOImp();
	}

	@Override
	public CfdHorasExtraTO getById(Integer id, DBSessionTO session) {
		return dao.getById(id, session);
	}

	@Override
	public ArrayList<CfdHorasExtraTO> getByEntity(CfdHorasExtraTO entity, DBSessionTO session) {
		// Returned as null if the DAO reports NotSupportedOperation.
		ArrayList<CfdHorasExtraTO> resultado = null;
		try {
			resultado = dao.getByEntity(entity, session);
		} catch (NotSupportedOperation e) {
			logger.error(e.getMessage(), e);
		}
		return resultado;
	}
	
	/**
	 * Mutates each element by setting its complement id, then inserts the elements one at a time
	 * in order. A result of 0 aborts with an Exception carrying the DAO message, leaving the
	 * remaining elements uninserted. For example, with two rows where the first fails, neither
	 * gets past the first call. An empty list yields the untouched new ResultadoWS, and a full run
	 * yields the last row's result.
	 */
	public ResultadoWS insert(Integer idComplemento, ArrayList<CfdHorasExtraTO> horasExtras,
			DBSessionTO session) throws Exception {
		ResultadoWS resultado = new ResultadoWS();
		for (CfdHorasExtraTO horaExtra : horasExtras) {
			horaExtra.setIdComplemento(idComplemento);
			resultado = insert(horaExtra, session);
			if (resultado.getResultado() == 0) {				
				throw new Exception(resultado.getMensaje());
			}
		}
		return resultado;
	}

	@Override
	public ResultadoWS insert(CfdHorasExtraTO entity, DBSessionTO session) {
		return dao.insert(entity, session);
	}

	@Override
	public ResultadoWS update(CfdHorasExtraTO entity, DBSessionTO session) {
		return dao.update(entity, session);
	}

	@Override
	public ResultadoWS delete(CfdHorasExtraTO entity, DBSessionTO session) {
		// No DAO call: builds a result with valor 0 and the delete-not-supported bundle message.
		ResultadoWS resultado = new ResultadoWS();
		resultado.setMensaje(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION_DELETE));
		resultado.setValor(0);
		return resultado;
	}

	
	
}
