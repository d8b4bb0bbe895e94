/*
 * Generic data-access contract for inbox rows of type T: fetch by id, list all, by date range,
 * unread today or by read flag, insert, and mark a row read or inactive by id. Each call uses the
 * caller's DBSessionTO, and writes report through ResultadoWS.
 */
package com.obvivia.facturable.inboxes.dao;

import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

import java.util.List;

public interface InboxDAO<T> {
	public T getById(Integer id, DBSessionTO session);
	public List<T> getAllMensajes(DBSessionTO session);
	public List<T> getMensajesByRango(RangoFechasVO rango, DBSessionTO session);
	public ResultadoWS insert(T entity, DBSessionTO session);
	public ResultadoWS setLeido(Integer id, DBSessionTO session);
	public ResultadoWS desactivar(Integer id, DBSessionTO session);
	public List<T> getMensajesSinLeerHoy(DBSessionTO session);
	public List<T> getAllMensajes(boolean leido, DBSessionTO session);
}
