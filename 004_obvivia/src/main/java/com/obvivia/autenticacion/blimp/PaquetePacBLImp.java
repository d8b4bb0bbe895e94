/*
 * Business layer for PAC packages that hands single-record work to PaquetePacDAOImp and adds a
 * batch insert, which skips any package the DAO reports as already existing.
 */
package com.obvivia.autenticacion.blimp;

import com.obvivia.facturable.admin.daoImp.PaquetePacDAOImp;
import com.obvivia.facturable.admin.to.PaquetePacTO;
import com.obvivia.facturable.toolkit.bl.GenericAdminBL;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class PaquetePacBLImp implements GenericAdminBL<PaquetePacTO> {
	
	private PaquetePacDAOImp dao = new PaquetePacDAOImp();

	@Override
	public PaquetePacTO getById(Integer id) {
		return dao.getById(id);
	}

	@Override
	public ArrayList<PaquetePacTO> getByEntity(PaquetePacTO entity) {
		return dao.getByEntity(entity);
	}
	
	/**
	 * Each insert performed overwrites resultado, so the return value is the last insert's result.
	 * A null or empty list, or one where every package exists, returns the initial 1. Example: for
	 * A, B, C with B existing, A and C are inserted and C's result is returned.
	 */
	public ResultadoWS insert(ArrayList<PaquetePacTO> paquetes) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		
		if (paquetes != null && paquetes.size() > 0) {
			for (PaquetePacTO paquete : paquetes) {
				if ( !dao.existe(paquete) ) {
					resultado = insert(paquete);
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
