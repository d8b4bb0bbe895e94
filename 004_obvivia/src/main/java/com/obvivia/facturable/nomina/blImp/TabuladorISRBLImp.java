/*
 * Serves TabuladorISRTO rows with no DBSessionTO parameter on any method. getById, getByEntity and
 * update go to a new TabuladorISRDAOImp per call. getById turns NotSupportedOperation into null,
 * and update turns it into a ResultadoWS with the exception message. insert and delete never reach
 * the DAO and always reply with the bundle's not-supported text.
 */
package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.bl.TabuladorISRBL;
import com.obvivia.facturable.nomina.dao.TabuladorISRDAO;
import com.obvivia.facturable.nomina.daoImp.TabuladorISRDAOImp;
import com.obvivia.facturable.nomina.to.TabuladorISRTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TabuladorISRBLImp implements TabuladorISRBL {
	private static final Logger log = LoggerFactory.getLogger(TabuladorISRBLImp.class);
	
	public TabuladorISRBLImp() {
		
	}

	@Override
	public TabuladorISRTO getById(Integer entityId) {
		TabuladorISRDAO dao = new TabuladorISRDAOImp();
		try {
			return dao.getById(entityId);
		} catch (NotSupportedOperation e) {
			// The failure is recorded only at debug level; the caller just receives null.
			log.debug(e.getMessage());
			return null;
		}
	}

	@Override
	public ArrayList<TabuladorISRTO> getByEntity(TabuladorISRTO entity) {
		TabuladorISRDAO dao = new TabuladorISRDAOImp();
		return dao.getByEntity(entity);
	}

	@Override
	public ResultadoWS insert(TabuladorISRTO entity) {
		ResultadoWS resultado = new ResultadoWS();
		log.debug(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION));
		resultado.setMensaje(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION));
		// The message plus valor 0 and resultado 0 form the not-supported reply; delete and the
		// catch in update fill the same three fields.
		resultado.setValor(0);
		resultado.setResultado(0);
		return resultado;
	}

	@Override
	public ResultadoWS update(TabuladorISRTO entity) {
		// Made before the call but filled and returned only if the DAO throws
		// NotSupportedOperation; on success the DAO's own result goes back instead.
		ResultadoWS resultado = new ResultadoWS();
		
		TabuladorISRDAO dao = new TabuladorISRDAOImp();
		try {
			return dao.update(entity);
		} catch (NotSupportedOperation e) {
			log.debug(e.getMessage());
			resultado.setMensaje(e.getMessage());
			resultado.setValor(0);
			resultado.setResultado(0);
			return resultado;
		}
	}

	@Override
	public ResultadoWS delete(TabuladorISRTO entity) {
		ResultadoWS resultado = new ResultadoWS();
		// Like insert, this builds the reply without creating a DAO, so no delete request ever
		// reaches the data layer.
		log.debug(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION));
		resultado.setMensaje(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION));
		resultado.setValor(0);
		resultado.setResultado(0);
		return resultado;
	}
}
