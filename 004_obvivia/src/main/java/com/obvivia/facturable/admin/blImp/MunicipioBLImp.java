/*
 * Business layer for municipalities: each lookup, insert, update and delete creates a new
 * MunicipioDAOImp per call and returns its result unchanged. getNombreMunicipio turns a
 * municipality id into its name.
 */
package com.obvivia.facturable.admin.blImp;

import com.obvivia.facturable.admin.bl.MunicipioBL;
import com.obvivia.facturable.admin.dao.MunicipioDAO;
import com.obvivia.facturable.admin.daoImp.MunicipioDAOImp;
import com.obvivia.facturable.admin.to.MunicipioAdminTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class MunicipioBLImp implements MunicipioBL{

	@Override
	public ArrayList<MunicipioAdminTO> getMunicipiosById(MunicipioAdminTO municipio) {
		MunicipioDAO municipioDAO = new MunicipioDAOImp();
		return municipioDAO.getMunicipiosById(municipio);
	}
	
	@Override
	public ArrayList<MunicipioAdminTO> getMunicipiosBySearch(MunicipioAdminTO municipio) {
		MunicipioDAO municipioDAO = new MunicipioDAOImp();
		return municipioDAO.getMunicipiosBySearch(municipio);
	}

	@Override
	public ResultadoWS insertMunicipio(MunicipioAdminTO municipio) {
		MunicipioDAO municipioDAO = new MunicipioDAOImp();
		return municipioDAO.insertMunicipio(municipio);
	}


	@Override
	public ResultadoWS updateMunicipio(MunicipioAdminTO municipio) {
		MunicipioDAO municipioDAO = new MunicipioDAOImp();
		return municipioDAO.updateMunicipio(municipio);
	}


	@Override
	public ResultadoWS deleteMunicipio(MunicipioAdminTO municipio) {
		MunicipioDAO municipioDAO = new MunicipioDAOImp();
		return municipioDAO.deleteMunicipio(municipio);
	}


	/**
	 * Returns the municipality's name, or an empty string when idMunicipio is zero or negative, in
	 * which case the DAO is not called.
	 */
	@Override
	public String getNombreMunicipio(Integer idMunicipio) {
		String resultado = "";
		
		if (idMunicipio > 0) {
			MunicipioDAO municipioDAO = new MunicipioDAOImp();
			MunicipioAdminTO municipio = new MunicipioAdminTO();
			// The filter carries only the municipality id; country and state are set to 0.
			municipio.setidPais(0);
			municipio.setidEstado(0);
			municipio.setidMunicipio(idMunicipio);
			
			ArrayList<MunicipioAdminTO> municipios = municipioDAO.getMunicipiosByIdMunicipio(municipio);
			
			/** Se recupera el primer registro (debería ser el único) encotrado*/
			MunicipioAdminTO itemMunicipio = municipios.get(0);
			
			/** Se recupera el nombre del municipio*/
			resultado = itemMunicipio.getmunicipio();
		}
		
		return resultado;
	}

	
}
