/*
 * Business layer for modules that forwards each operation to a ModuloDAOImp built in the
 * constructor, including the lookup of module ids tied to a sale.
 */
package com.obvivia.autenticacion.blimp;

import com.obvivia.autenticacion.daoimp.ModuloDAOImp;
import com.obvivia.autenticacion.to.ModuloTO;
import com.obvivia.facturable.toolkit.bl.GenericAdminBL;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class ModuloBLImp implements GenericAdminBL<ModuloTO> {
	
	private ModuloDAOImp dao = null;
	
	public ModuloBLImp() {
		dao = new ModuloDAOImp();
	}

	@Override
	public ModuloTO getById(Integer id) {
		return dao.getById(id);
	}
	
	/**
	 * Outside the generic interface, this returns the module ids that the DAO links to the given
	 * sale id.
	 */
	public ArrayList<Integer> getModulosByIdVenta(Integer idVenta){
		return dao.getModulosByIdVenta(idVenta);
	}
	
	@Override
	public ArrayList<ModuloTO> getByEntity(ModuloTO entity) {
		return dao.getByEntity(entity);
	}

	@Override
	public ResultadoWS insert(ModuloTO entity) {
		return dao.insert(entity);
	}

	@Override
	public ResultadoWS update(ModuloTO entity) {
		return dao.update(entity);
	}

	@Override
	public ResultadoWS delete(ModuloTO entity) {
		return dao.delete(entity);
	}

}
