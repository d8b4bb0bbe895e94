package com.obvivia.facturable.admin.dao;

import com.obvivia.facturable.admin.to.PaisAdminTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

/**
 * Persistence for countries.
 */
public interface PaisDAO {
	/**
	 * obtiene los pais seleccionados de acuerdo a sus identificadores
	 * @param vo
	 * @return
	 */
	public ArrayList<PaisAdminTO> getPaisesById(PaisAdminTO vo);
	
	/**
	 * obtiene los pais seleccionados de acuerdo a sus identificadores foraneos
	 * @param vo
	 * @return
	 */
	public ArrayList<PaisAdminTO> getPaisesByIdPais(PaisAdminTO vo);
		
	/**
	 * obtiene los paises deseados de acuerdo a los filtros de búsqueda
	 * @param vo
	 * @return
	 */
	public ArrayList<PaisAdminTO> getPaisesBySearch(PaisAdminTO vo);
	
	/**
	 * inserta un pais a la base de datos
	 * @param vo
	 * @return
	 */
	public ResultadoWS insertPais(PaisAdminTO vo);
	
	/**
	 * actualiza un pais en la base de datos
	 * @param vo
	 * @return
	 */
	public ResultadoWS updatePais(PaisAdminTO vo);
	
	/**
	 * borra un pais de la base de datos
	 * @param vo
	 * @return
	 */
	public ResultadoWS deletePais(PaisAdminTO vo);
}
