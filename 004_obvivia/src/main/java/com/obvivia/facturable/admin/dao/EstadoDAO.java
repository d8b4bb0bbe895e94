package com.obvivia.facturable.admin.dao;

import com.obvivia.facturable.admin.to.EstadoAdminTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

/**
 * Persistence for states: lookups, searches and writes.
 */
public interface EstadoDAO {
	/**
	 * obtiene los estados seleccionados de acuerdo a sus identificadores
	 * @param vo
	 * @return
	 */
	public ArrayList<EstadoAdminTO> getEstadosById(EstadoAdminTO vo);
	
	/**
	 * obtiene los estados seleccionados de acuerdo a sus identificadores foraneos
	 * @param vo
	 * @return
	 */
	public ArrayList<EstadoAdminTO> getEstadosByIdEstado(EstadoAdminTO vo);
		
	/**
	 * obtiene los estados deseados de acuerdo a los filtros de búsqueda
	 * @param vo
	 * @return
	 */
	public ArrayList<EstadoAdminTO> getEstadosBySearch(EstadoAdminTO vo);
	
	/**
	 * inserta un estado a la base de datos
	 * @param vo
	 * @return
	 */
	public ResultadoWS insertEstado(EstadoAdminTO vo);
	
	/**
	 * actualiza un estado en la base de datos
	 * @param vo
	 * @return
	 */
	public ResultadoWS updateEstado(EstadoAdminTO vo);
	
	/**
	 * borra un estado de la base de datos
	 * @param vo
	 * @return
	 */
	public ResultadoWS deleteEstado(EstadoAdminTO vo);
}
