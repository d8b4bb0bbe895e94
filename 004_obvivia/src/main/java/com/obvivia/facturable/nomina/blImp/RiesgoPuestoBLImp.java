/*
 * Forwards RiesgoPuestoTO lookups by id or filter entity, inserts and updates, with the caller's
 * session, to one RiesgoPuestoDAOImp, returning its results as they are.
 */
package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.daoImp.RiesgoPuestoDAOImp;
import com.obvivia.facturable.nomina.to.RiesgoPuestoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class RiesgoPuestoBLImp {

	/**
	 * Created with each BLImp instance and reused by every method on it.
	 */
	private RiesgoPuestoDAOImp dao = new RiesgoPuestoDAOImp();

	public RiesgoPuestoTO  getRiesgoPuestoById(Integer entityId,DBSessionTO dBSessionTO){
		return dao.getById(entityId,dBSessionTO);
	}


	public ArrayList<RiesgoPuestoTO> getByEntity(RiesgoPuestoTO entity,DBSessionTO dBSessionTO){
		return dao.getByEntity(entity,dBSessionTO);
	}


	public ResultadoWS insert(RiesgoPuestoTO entity,DBSessionTO dBSessionTO){
		return dao.insert(entity,dBSessionTO);
	}


	public ResultadoWS update(RiesgoPuestoTO entity,DBSessionTO dBSessionTO){
		return dao.update( entity,dBSessionTO);
	}
}
