/*
 * Business layer for PAC packages over a single PaquetePacDAOImp, adding a bulk insert that skips
 * packages already stored.
 */
package com.obvivia.facturable.admin.blImp;

import com.obvivia.facturable.admin.daoImp.PaquetePacDAOImp;
import com.obvivia.facturable.admin.to.PaquetePacTO;
import com.obvivia.facturable.toolkit.bl.GenericAdminBL;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class PaquetePacBLImp implements GenericAdminBL<PaquetePacTO> {

	private PaquetePacDAOImp dao;
	
	public PaquetePacBLImp() {
		dao = new PaquetePacDAOImp();
	}
	
	@Override
	public PaquetePacTO getById(Integer id) {
		return dao.getById(id);
	}

	@Override
	public ArrayList<PaquetePacTO> getByEntity(PaquetePacTO entity) {
		return dao.getByEntity(entity);
	}

	/**
	 * Skips a null or empty list, and skips each package the DAO reports as existing. Returns the
	 * last insert's result, or code 1 with no message if nothing was inserted. For example, with
	 * three packages of which two exist, one insert runs and its result is returned.
	 */
	public ResultadoWS insert(ArrayList<PaquetePacTO> paquetes) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		
		if (paquetes != null && paquetes.size() > 0) {
			
			for (PaquetePacTO paquete: paquetes) {
				if (dao.existe(paquete) == false) {
					resultado = this.insert(paquete);
				}
			}
		}
		
		return resultado;
	}
	
	@Override
	public ResultadoWS insert(PaquetePacTO entity) {
		return dao.insert(entity);
	}

	@Override
	public ResultadoWS update(PaquetePacTO entity) {
		return dao.update(entity);
	}

	@Override
	public ResultadoWS delete(PaquetePacTO entity) {
		return dao.delete(entity);
	}

	
}
