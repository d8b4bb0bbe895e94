/*
 * Read-only wrapper over MunicipioSatDAOImp that returns the DAO's results unchanged, whether
 * looking up by id, by example entity, or by municipality key plus state key.
 */
package com.obvivia.facturable.admin.blImp;

import com.obvivia.facturable.admin.daoImp.MunicipioSatDAOImp;
import com.obvivia.facturable.empresa.to.MunicipioTO;

import java.util.ArrayList;

public class MunicipioSatBLImp {

	private MunicipioSatDAOImp dao;

	public MunicipioSatBLImp() {
		dao = new MunicipioSatDAOImp();
	}

	
	/**
	 * Delegates to the DAO's getById_2 variant.
	 */
	public MunicipioTO getById(Integer id) {
		return dao.getById_2(id);
	}
	
	public ArrayList<MunicipioTO> getByEntity(MunicipioTO entity) {
		return dao.getByEntity(entity);
	}
	
	public MunicipioTO getMunicipioByClaveMunicipioAndClaveEstado(String claveMunicipo, String claveEstado) {
		return dao.getMunicipioByClaveMunicipioAndClaveEstado(claveMunicipo, claveEstado);
	}
}
