/*
 * Business layer for UsuarioEmpresaTO records that passes every call unchanged to one
 * UsuarioEmpresaDAOImp. Lookups and ResultadoWS outcomes therefore come straight from the DAO,
 * with no validation or transformation here.
 */
package com.obvivia.facturable.admin.blImp;

import com.obvivia.facturable.admin.daoImp.UsuarioEmpresaDAOImp;
import com.obvivia.facturable.admin.to.UsuarioEmpresaTO;
import com.obvivia.facturable.toolkit.bl.GenericAdminBL;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class UsuarioEmpresaBLImp implements GenericAdminBL<UsuarioEmpresaTO>{
	
	/**
	 * One DAO per BL instance. Handling of null or empty input is left entirely to it.
	 */
	private UsuarioEmpresaDAOImp dao = new UsuarioEmpresaDAOImp();

	@Override
	public UsuarioEmpresaTO getById(Integer id) {
		return dao.getById(id);
	}

	@Override
	public ArrayList<UsuarioEmpresaTO> getByEntity(UsuarioEmpresaTO entity) {
		return dao.getByEntity(entity);
	}

	@Override
	public ResultadoWS insert(UsuarioEmpresaTO entity) {
		return dao.insert(entity);
	}

	@Override
	public ResultadoWS update(UsuarioEmpresaTO entity) {
		return dao.update(entity);
	}

	@Override
	public ResultadoWS delete(UsuarioEmpresaTO entity) {
		return dao.delete(entity);
	}

}
