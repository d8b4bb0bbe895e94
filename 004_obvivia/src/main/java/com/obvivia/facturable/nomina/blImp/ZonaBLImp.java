/*
 * Fulfils GenericBL for ZonaTO by forwarding getById, insert and update to a ZonaDAOImp, and
 * guards getByEntity against NotSupportedOperation. delete never reaches the DAO: it logs the
 * bundle's not-supported message at error level and returns null, so callers must handle a null
 * ResultadoWS.
 */
package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.daoImp.ZonaDAOImp;
import com.obvivia.facturable.nomina.to.ZonaTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZonaBLImp implements GenericBL<ZonaTO> {
	private static final Logger log = LoggerFactory.getLogger(ZonaBLImp.class);

	/**
	 * Public and not final, so outside code can read or swap the DAO that every method here uses.
	 */
	public ZonaDAOImp dao = new ZonaDAOImp();

	@Override
	public ZonaTO getById(Integer entityId, DBSessionTO dBSessionTO) {
		return dao.getById(entityId, dBSessionTO);
	}

	@Override
	public ArrayList<ZonaTO> getByEntity(ZonaTO entity, DBSessionTO dBSessionTO) {
		// Starts as an empty list so that, if the DAO throws NotSupportedOperation, the caller
		// gets an empty list instead of null.
		ArrayList<ZonaTO> resultado = new ArrayList<ZonaTO>();
		try {
			resultado = dao.getByEntity(entity, dBSessionTO);
		} catch (NotSupportedOperation e) {
		}
		return resultado;
	}

	@Override
	public ResultadoWS insert(ZonaTO entity, DBSessionTO dBSessionTO) {
		return dao.insert(entity, dBSessionTO);
	}

	@Override
	public ResultadoWS update(ZonaTO entity, DBSessionTO dBSessionTO) {
		return dao.update(entity, dBSessionTO);
	}

	@Override
	public ResultadoWS delete(ZonaTO entity, DBSessionTO dBSessionTO) {
		// Unlike the Tabulador classes, this logs at error level and returns no result object at
		// all.
		log.error(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION));
		return null;
	}
}
