/*
 * Business layer for SAT grouping codes that implements GenericBL over CodigoAgrupadorSatDAOImp,
 * one DAO per BL instance. getById, insert and update hand back the DAO's result and let its
 * exceptions through, while getByEntity and delete log failures instead of throwing.
 */
package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.daoImp.CodigoAgrupadorSatDAOImp;
import com.obvivia.facturable.contabilidad.to.CodigoAgrupadorSatTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CodigoAgrupadorSATBLImp implements GenericBL<CodigoAgrupadorSatTO> {

	/**
	 * Shared by all instances; receives the stack traces of the caught failures.
	 */
	private static final Logger log = LoggerFactory.getLogger(CodigoAgrupadorSATBLImp.class);

	private CodigoAgrupadorSatDAOImp dao = new CodigoAgrupadorSatDAOImp();

	@Override
	public CodigoAgrupadorSatTO getById(Integer id, DBSessionTO session) {
		return this.dao.getById(id, session);
	}

	@Override
	public ArrayList<CodigoAgrupadorSatTO> getByEntity(CodigoAgrupadorSatTO entity, DBSessionTO session) {
		// Exceptions are logged and null is returned, so callers treat a failure as no result.
		ArrayList<CodigoAgrupadorSatTO> resultado = null;
		try{
			resultado = this.dao.getByEntity(entity, session);
		}
		catch(Exception e) {
			log.error(e.getMessage(), e);
		}
		return resultado;
	}

	@Override
	public ResultadoWS insert(CodigoAgrupadorSatTO entity, DBSessionTO session) {
		return this.dao.insert(entity, session);
	}

	@Override
	public ResultadoWS update(CodigoAgrupadorSatTO entity, DBSessionTO session) {
		return this.dao.update(entity, session);
	}

	@Override
	public ResultadoWS delete(CodigoAgrupadorSatTO entity, DBSessionTO session) {
		// When the DAO throws, the caller gets this object with valor 0 and the exception message
		// instead of an exception; a normal return passes the DAO's result through untouched.
		ResultadoWS resultado = new ResultadoWS();
		resultado.setValor(0);
		try{
			return this.dao.delete(entity, session);
		}
		catch(Exception e) {
			log.error(e.getMessage(), e);
			resultado.setMensaje(e.getMessage());
		}
		return resultado;
	}

}
