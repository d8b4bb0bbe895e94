package com.obvivia.facturable.admin.dao;

import com.obvivia.facturable.admin.to.MunicipioAdminTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

/**
 * Persistence for municipalities.
 */
public interface MunicipioDAO {
	/**
	 * obtiene los municipios seleccionados de acuerdo a sus identificadores
	 * @param vo
	 * @return
	 */
	public ArrayList<MunicipioAdminTO> getMunicipiosById(MunicipioAdminTO vo);
	
	/**
	 * obtiene los municipios seleccionados de acuerdo a sus identificadores foraneos
	 * @param vo
	 * @return
	 */
	public ArrayList<MunicipioAdminTO> getMunicipiosByIdMunicipio(MunicipioAdminTO vo);
		
	/**
	 * obtiene los municipios deseados de acuerdo a los filtros de búsqueda
	 * @param vo
	 * @return
	 */
	public ArrayList<MunicipioAdminTO> getMunicipiosBySearch(MunicipioAdminTO vo);
	
	/**
	 * inserta un municipio a la base de datos
	 * @param vo
	 * @return
	 */
	public ResultadoWS insertMunicipio(MunicipioAdminTO vo);
	
	/**
	 * actualiza un municipio en la base de datos
	 * @param vo
	 * @return
	 */
	public ResultadoWS updateMunicipio(MunicipioAdminTO vo);
	
	/**
	 * borra un municipio de la base de datos
	 * @param vo
	 * @return
	 */
	public ResultadoWS deleteMunicipio(MunicipioAdminTO vo);
}
