package com.obvivia.facturable.admin.dao;

import com.obvivia.facturable.admin.to.MensajeClienteTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

/**
 * Persistence for client messages.
 */
public interface MensajeClienteDAO {

	/**
	 * obtiene los Mensajes seleccionados de acuerdo a sus identificadores
	 * foraneos
	 * 
	 * @param vo
	 * @return
	 */
	public ArrayList<MensajeClienteTO> getMensajeClientesById(
			MensajeClienteTO vo);

	/**
	 * obtiene los Mensajes deseados de acuerdo a los filtros de búsqueda
	 * 
	 * @param vo
	 * @return
	 */
	public ArrayList<MensajeClienteTO> getMensajeClientesBySearch(
			MensajeClienteTO vo);

	/**
	 * inserta un Mensaje a la base de datos
	 * 
	 * @param vo
	 * @return
	 */
	public ResultadoWS insertMensajeCliente(MensajeClienteTO vo);

	/**
	 * actualiza un Mensaje en la base de datos
	 * 
	 * @param vo
	 * @return
	 */
	public ResultadoWS updateMensajeCliente(MensajeClienteTO vo);

	/**
	 * borra un Mensaje de la base de datos
	 * 
	 * @param vo
	 * @return
	 */
	public ResultadoWS deleteMensajeCliente(MensajeClienteTO vo);
}
