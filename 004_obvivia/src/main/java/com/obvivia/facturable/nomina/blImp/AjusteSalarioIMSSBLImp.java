/*
 * Wraps the salary-adjustment DAO behind the generic business interface. Id lookups, inserts,
 * updates and deletes pass straight through with the caller's DB session. Search by example is not
 * offered: it logs an error and yields null.
 */
package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.daoImp.AjuesteSalarioIMSSDAOImp;
import com.obvivia.facturable.nomina.to.AjusteSalarioIMSSTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AjusteSalarioIMSSBLImp implements GenericBL<AjusteSalarioIMSSTO>{

	private static final Logger log = LoggerFactory.getLogger(AjusteSalarioIMSSBLImp.class);
	
	/**
	 * One DAO instance is created per BL object and reused by every call on it.
	 */
	private AjuesteSalarioIMSSDAOImp dao = new AjuesteSalarioIMSSDAOImp();
	
	
	@Override
	public AjusteSalarioIMSSTO getById(Integer id, DBSessionTO session) {
		return dao.getById(id, session);
	}

	@Override
	public ArrayList<AjusteSalarioIMSSTO> getByEntity(AjusteSalarioIMSSTO entity, DBSessionTO session) {
		// Callers get null here, not an empty list, so a loop over the result needs a null check
		// first.
		log.error(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION_GET_BY_ENTITY));
		return null;
	}

	@Override
	public ResultadoWS insert(AjusteSalarioIMSSTO entity, DBSessionTO session) {
		return dao.insert(entity, session);
	}

	@Override
	public ResultadoWS update(AjusteSalarioIMSSTO entity, DBSessionTO session) {
		return dao.update(entity, session);
	}

	@Override
	public ResultadoWS delete(AjusteSalarioIMSSTO entity, DBSessionTO session) {
		return dao.delete(entity, session);
	}

}
