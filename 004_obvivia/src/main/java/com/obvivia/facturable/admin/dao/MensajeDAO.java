package com.obvivia.facturable.admin.dao;

import com.obvivia.facturable.admin.to.MensajeAdminTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

/**
 * Persistence for admin messages.
 */
public interface MensajeDAO {

	/**
	 * obtiene los Mensajes seleccionados de acuerdo a sus identificadores foraneos
	 * @param vo
	 * @return
	 */
	public ArrayList<MensajeAdminTO> getMensajesById(MensajeAdminTO vo);
	
	/**
	 * obtiene los Mensajes deseados de acuerdo a los filtros de búsqueda
	 * @param vo
	 * @return
	 */
	public ArrayList<MensajeAdminTO> getMensajesBySearch(MensajeAdminTO vo);
	
	/**
	 * inserta un Mensaje a la base de datos
	 * @param vo
	 * @return
	 */
	public ResultadoWS insertMensaje(MensajeAdminTO vo);
	
	/**
	 * actualiza un Mensaje en la base de datos
	 * @param vo
	 * @return
	 */
	public ResultadoWS updateMensaje(MensajeAdminTO vo);
	
	/**
	 * borra un Mensaje de la base de datos
	 * @param vo
	 * @return
	 */
	public ResultadoWS deleteMensaje(MensajeAdminTO vo);	
}
