/*
 * Provides read access to SAT states through one EstadoSatDAOImp, created in the constructor and
 * reused by every call. States can be looked up by id (via getById_2), by an example entity, or by
 * state key plus country key.
 */
package com.obvivia.facturable.admin.blImp;

import com.obvivia.facturable.admin.daoImp.EstadoSatDAOImp;
import com.obvivia.facturable.empresa.to.EstadoTO;

import java.util.ArrayList;

public class EstadoSatBLImp {

    private com.obvivia.facturable.admin.daoImp.EstadoSatDAOImp dao;

	public EstadoSatBLImp() {
		this.dao = new com.obvivia.facturable.admin.daoImp.EstadoSatDAOImp();
	}

    public EstadoTO getById(Integer id) {
		return dao.getById_2(id);
	}

    public ArrayList<EstadoTO> getByEntity(EstadoTO entity) {
		return dao.getByEntity(entity);
	}

    public EstadoTO getByClaveEstadoAndClavePais(String claveEstado,String clavePais){
        return dao.getByClaveEstadoAndClavePais(claveEstado, clavePais);
    }
    
    
}
