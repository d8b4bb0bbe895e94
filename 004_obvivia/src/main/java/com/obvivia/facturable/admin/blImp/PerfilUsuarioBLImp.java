/*
 * Business layer for user profiles that implements the generic admin contract by passing each call
 * to one PerfilUsuarioDAOImp.
 */
package com.obvivia.facturable.admin.blImp;

import com.obvivia.facturable.admin.daoImp.PerfilUsuarioDAOImp;
import com.obvivia.facturable.admin.to.PerfilUsuarioTO;
import com.obvivia.facturable.toolkit.bl.GenericAdminBL;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class PerfilUsuarioBLImp implements GenericAdminBL<PerfilUsuarioTO> {

	/**
	 * Set in the constructor, and every method reads and writes through it.
	 */
	private PerfilUsuarioDAOImp dao = null;
	
	public PerfilUsuarioBLImp() {
		this.dao = new PerfilUsuarioDAOImp();
	}
	
	@Override
	public PerfilUsuarioTO getById(Integer id) {
		return this.dao.getById(id);
	}

	@Override
	public ArrayList<PerfilUsuarioTO> getByEntity(PerfilUsuarioTO entity) {
		return this.dao.getByEntity(entity);
	}

	@Override
	public ResultadoWS insert(PerfilUsuarioTO entity) {
		return this.dao.insert(entity);
	}

	@Override
	public ResultadoWS update(PerfilUsuarioTO entity) {
		return this.dao.update(entity);
	}

	@Override
	public ResultadoWS delete(PerfilUsuarioTO entity) {
		return this.dao.delete(entity);
	}

	
}
