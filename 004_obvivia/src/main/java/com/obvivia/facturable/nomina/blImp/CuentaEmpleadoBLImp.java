/*
 * Business layer for employee bank accounts that wraps one CuentaEmpleadoDAOImp, created in the
 * constructor and shared by every call on the instance. The DAO methods may throw
 * NotSupportedOperation, and each wrapper catches it so callers get a fallback value instead: an
 * empty transfer object from getById and null from the other wrappers. insert first runs
 * getByEntity with the same entity and writes only when nothing matches.
 */
package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.daoImp.CuentaEmpleadoDAOImp;
import com.obvivia.facturable.nomina.to.CuentaEmpleadoTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class CuentaEmpleadoBLImp implements GenericBL<CuentaEmpleadoTO> {

	private CuentaEmpleadoDAOImp dao;
	
	public CuentaEmpleadoBLImp() {
		dao = new CuentaEmpleadoDAOImp();
	}

	@Override
	public CuentaEmpleadoTO getById(Integer id, DBSessionTO session) {
		// Starts as an empty transfer object, so a caught NotSupportedOperation yields that object
		// rather than null.
		CuentaEmpleadoTO resultado = new CuentaEmpleadoTO();
		try {
			resultado = dao.getById(id, session);
		} catch (NotSupportedOperation e) {
			//TODO log se puede lanzar en algun caso
		}
		
		return resultado;
	}

	@Override
	public ArrayList<CuentaEmpleadoTO> getByEntity(CuentaEmpleadoTO entity, DBSessionTO session) {
		ArrayList<CuentaEmpleadoTO> resultado = null;
		try {
			resultado = dao.getByEntity(entity, session);
		} catch (NotSupportedOperation e) {
			//TODO log, no puede lanzar excepción la clase base
		}
		
		return resultado;
	}

	@Override
	public ResultadoWS insert(CuentaEmpleadoTO entity, DBSessionTO session) {
		//validando si existe la cuenta
		ArrayList<CuentaEmpleadoTO> cuentas = this.getByEntity(entity, session);
		
		ResultadoWS resultado = new ResultadoWS();
		// A null list, which getByEntity returns when the DAO threw, counts as no match; when a
		// match exists, the newly built ResultadoWS is returned and no insert is made.
		if(cuentas == null || cuentas.isEmpty()) {
			resultado = dao.insert(entity, session);
		}
		
		return resultado;
	}

	@Override
	public ResultadoWS update(CuentaEmpleadoTO entity, DBSessionTO session) {
		ResultadoWS resultado = null;
		try {
			resultado = dao.update(entity, session);
		} catch (NotSupportedOperation e) {
			//TODO log, no puede lanzar excepcion base
		}
		return resultado;
	}

	@Override
	public ResultadoWS delete(CuentaEmpleadoTO entity, DBSessionTO session) {
		ResultadoWS resultado = null;
		try {
			resultado = dao.delete(entity, session);
		} catch (NotSupportedOperation e) {
			//TODO log no puede lanzar por acceso base
		}
		return resultado;
	}

}
