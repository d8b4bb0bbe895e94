/*
 * Business layer for countries: each lookup, insert, update and delete creates a new PaisDAOImp
 * per call and returns its result unchanged. getNombrePais resolves a country id to its name.
 */
package com.obvivia.facturable.admin.blImp;

import com.obvivia.facturable.admin.bl.PaisBL;
import com.obvivia.facturable.admin.dao.PaisDAO;
import com.obvivia.facturable.admin.daoImp.PaisDAOImp;
import com.obvivia.facturable.admin.to.PaisAdminTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class PaisBLImp implements PaisBL {

	@Override
	public ArrayList<PaisAdminTO> getPaisesById(PaisAdminTO pais) {
		PaisDAO paisDAO = new PaisDAOImp();
		return paisDAO.getPaisesById(pais);
	}
	
	@Override
	public ArrayList<PaisAdminTO> getPaisesBySearch(PaisAdminTO pais) {
		PaisDAO paisDAO = new PaisDAOImp();
		return paisDAO.getPaisesBySearch(pais);
	}

	@Override
	public ResultadoWS insertPais(PaisAdminTO pais) {
		PaisDAO paisDAO = new PaisDAOImp();
		return paisDAO.insertPais(pais);
	}


	@Override
	public ResultadoWS updatePais(PaisAdminTO pais) {
		PaisDAO paisDAO = new PaisDAOImp();
		return paisDAO.updatePais(pais);
	}


	@Override
	public ResultadoWS deletePais(PaisAdminTO pais) {
		PaisDAO paisDAO = new PaisDAOImp();
		return paisDAO.deletePais(pais);
	}


	/**
	 * Returns the country name for idPais, or an empty string when the id is not positive or no
	 * row matches; if several rows match, the first one is used.
	 */
	@Override
	public String getNombrePais(Integer idPais) {
		String resultado = "";
		
		if (idPais > 0) {
			PaisDAO paisDAO = new PaisDAOImp();
			PaisAdminTO pais = new PaisAdminTO();
			// Only the country id is set on the filter passed to the by-id lookup.
			pais.setidPais(idPais);
			ArrayList<PaisAdminTO> paises = paisDAO.getPaisesByIdPais(pais);
			
			/** Se recupera el primer registro (debería ser el único) encotrado*/
			if (!paises.isEmpty()) {
				PaisAdminTO itemPais = paises.get(0);
				
				/** Se recupera el nombre del país*/
				resultado = itemPais.getpais();
			}
		}
		
		return resultado;
	}

	
}
