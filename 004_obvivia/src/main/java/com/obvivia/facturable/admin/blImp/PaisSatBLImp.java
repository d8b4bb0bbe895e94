/*
 * Read-only wrapper over PaisSatDAOImp for lookups by id, by example entity and by key.
 */
package com.obvivia.facturable.admin.blImp;

import com.obvivia.facturable.admin.daoImp.PaisSatDAOImp;
import com.obvivia.facturable.empresa.to.PaisTO;

import java.util.ArrayList;

public class PaisSatBLImp {

	private PaisSatDAOImp dao;

	public PaisSatBLImp() {
		dao = new PaisSatDAOImp();
	}

	
	/**
	 * Delegates to the DAO's getById_2 variant.
	 */
	public PaisTO getById(Integer id) {
		return dao.getById_2(id);
	}
	
	public ArrayList<PaisTO> getByEntity(PaisTO pais) {
		return dao.getByEntity(pais);
	}
	
	public PaisTO getByClave(String clave) {
		return dao.getByClave(clave);
	}
}
