package com.obvivia.facturable.admin.dao;

import com.obvivia.facturable.admin.to.TipoUsuarioAdminTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

/**
 * Persistence for user types: search and write operations.
 */
public interface TipoUsuarioDAO {

	/**
	 * obtiene los tipos de usuario deseados de acuerdo a los filtros de búsqueda
	 * @param vo
	 * @return
	 */
	public ArrayList<TipoUsuarioAdminTO> getTipoUsuariosBySearch(TipoUsuarioAdminTO vo);
	
	/**
	 * inserta un tipo de usuario a la base de datos
	 * @param vo
	 * @return
	 */
	public ResultadoWS insertTipoUsuario(TipoUsuarioAdminTO vo);
	
	/**
	 * actualiza un tipo de usuario en la base de datos
	 * @param vo
	 * @return
	 */
	public ResultadoWS updateTipoUsuario(TipoUsuarioAdminTO vo);
	
	/**
	 * borra un tipo de usuario de la base de datos
	 * @param vo
	 * @return
	 */
	public ResultadoWS deleteTipoUsuario(TipoUsuarioAdminTO vo);	
}
