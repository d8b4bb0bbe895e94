/*
 * Business layer for departments that holds one DepartamentoDAOImp, created in the constructor and
 * reused by every call. It passes each lookup, insert, update and delete straight to that DAO
 * together with the caller's DBSessionTO. It implements no interface, so callers use this class
 * directly.
 */
package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.daoImp.DepartamentoDAOImp;
import com.obvivia.facturable.nomina.to.DepartamentoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class DepartamentoBLImp {

	private DepartamentoDAOImp	dao;

	public DepartamentoBLImp() {
		this.dao = new DepartamentoDAOImp();
	}

	public DepartamentoTO getDepartamentoById(Integer id, DBSessionTO session) {
		return dao.getById(id, session);
	}

	public ArrayList<DepartamentoTO> getByEntity(DepartamentoTO entity, DBSessionTO session) {
		return dao.getByEntity(entity, session);
	}

	public ResultadoWS insert(DepartamentoTO entity, DBSessionTO session) {
		return dao.insert(entity, session);
	}

	public ResultadoWS update(DepartamentoTO entity, DBSessionTO session) {
		return dao.update(entity, session);
	}

	public ResultadoWS delete(DepartamentoTO entity, DBSessionTO session) {
		return dao.delete(entity, session);
	}

}
