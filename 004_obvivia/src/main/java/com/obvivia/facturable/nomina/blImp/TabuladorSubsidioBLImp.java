/*
 * Serves TabuladorSubsidioTO rows without a session argument, giving each read and update its own
 * TabuladorSubsidioDAOImp. A NotSupportedOperation thrown by the DAO becomes a null from getById,
 * or a ResultadoWS carrying the exception text from update. insert and delete skip the DAO and
 * always return the bundle's not-supported message with valor and resultado both 0.
 */
package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.bl.TabuladorSubsidioBL;
import com.obvivia.facturable.nomina.dao.TabuladorSubsidioDAO;
import com.obvivia.facturable.nomina.daoImp.TabuladorSubsidioDAOImp;
import com.obvivia.facturable.nomina.to.TabuladorSubsidioTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TabuladorSubsidioBLImp implements TabuladorSubsidioBL {
	private static final Logger log = LoggerFactory.getLogger(TabuladorSubsidioBLImp.class);
	
	public TabuladorSubsidioBLImp() {
		
	}

	@Override
	public TabuladorSubsidioTO getById(Integer entityId) {
		TabuladorSubsidioDAO dao = new TabuladorSubsidioDAOImp();
		try {
			return dao.getById(entityId);
		} catch (NotSupportedOperation e) {
			// Logged only at debug, so a caller sees nothing but the null return.
			log.debug(e.getMessage());
			return null;
		}
	}

	@Override
	public ArrayList<TabuladorSubsidioTO> getByEntity(TabuladorSubsidioTO entity) {
		TabuladorSubsidioDAO dao = new TabuladorSubsidioDAOImp();
		return dao.getByEntity(entity);
	}

	@Override
	public ResultadoWS insert(TabuladorSubsidioTO entity) {
		ResultadoWS resultado = new ResultadoWS();
		log.debug(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION));
		resultado.setMensaje(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION));
		// The not-supported reply is the bundle message plus two zeros; the catch in update and
		// the delete method build this same shape.
		resultado.setValor(0);
		resultado.setResultado(0);
		return resultado;
	}

	@Override
	public ResultadoWS update(TabuladorSubsidioTO entity) {
		// Used only on the NotSupportedOperation path; otherwise the DAO's result is passed back
		// directly.
		ResultadoWS resultado = new ResultadoWS();
		
		TabuladorSubsidioDAO dao = new TabuladorSubsidioDAOImp();
		try {
			return dao.update(entity);
		} catch (NotSupportedOperation e) {
			log.debug(e.getMessage());
			// Here the message is the exception's own text rather than the bundle entry used by
			// insert and delete.
			resultado.setMensaje(e.getMessage());
			resultado.setValor(0);
			resultado.setResultado(0);
			return resultado;
		}
	}

	@Override
	public ResultadoWS delete(TabuladorSubsidioTO entity) {
		ResultadoWS resultado = new ResultadoWS();
		log.debug(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION));
		resultado.setMensaje(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION));
		resultado.setValor(0);
		resultado.setResultado(0);
		return resultado;
	}
}
