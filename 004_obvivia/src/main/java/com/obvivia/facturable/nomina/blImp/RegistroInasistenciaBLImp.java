/*
 * Serves absence records by passing each read and write straight to a new
 * RegistroinasistenciaDaoImp, with the caller's DBSessionTO handed through unchanged. No fields
 * are kept, so calls share no state and need no set order; results and failures are whatever the
 * DAO returns or throws.
 */
package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.bl.RegistroInasistenciaBL;
import com.obvivia.facturable.nomina.dao.RegistroInasistenciaDAO;
import com.obvivia.facturable.nomina.daoImp.RegistroinasistenciaDaoImp;
import com.obvivia.facturable.nomina.to.RegistroInasistenciaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class RegistroInasistenciaBLImp implements RegistroInasistenciaBL {

	
	@Override
	public RegistroInasistenciaTO getById(Integer entityId, DBSessionTO dBSessionTO) {
		// A fresh DAO is built inside each method rather than held in a field, so one instance can
		// serve calls with different sessions.
		RegistroInasistenciaDAO dao = new RegistroinasistenciaDaoImp();
		
		return dao.getById(entityId, dBSessionTO);
	}

	
	@Override
	public ArrayList<RegistroInasistenciaTO> getByEntity(RegistroInasistenciaTO entity, DBSessionTO dBSessionTO) {
		RegistroInasistenciaDAO dao = new RegistroinasistenciaDaoImp();
		
		return dao.getByEntity(entity, dBSessionTO);
	}

	
	@Override
	public ResultadoWS insert(RegistroInasistenciaTO entity, DBSessionTO dBSessionTO) {
		RegistroInasistenciaDAO dao = new RegistroinasistenciaDaoImp();
		
		// The DAO's ResultadoWS comes back untouched, so any success or error reporting is
		// produced by the DAO.
		return dao.insert(entity, dBSessionTO);
	}

	
	@Override
	public ResultadoWS update(RegistroInasistenciaTO entity, DBSessionTO dBSessionTO) {
		RegistroInasistenciaDAO dao = new RegistroinasistenciaDaoImp();
		
		return dao.update(entity, dBSessionTO);
	}

	
	@Override
	public ResultadoWS delete(RegistroInasistenciaTO entity, DBSessionTO dBSessionTO) {
		RegistroInasistenciaDAO dao = new RegistroinasistenciaDaoImp();
		
		return dao.delete(entity, dBSessionTO);
	}

}
