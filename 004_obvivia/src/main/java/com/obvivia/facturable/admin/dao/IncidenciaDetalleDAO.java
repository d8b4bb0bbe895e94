package com.obvivia.facturable.admin.dao;

import com.obvivia.facturable.admin.to.IncidenciaDetalleTO;
import com.obvivia.facturable.admin.vo.IncidenciaDetalleVO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

/**
 * Persistence for incident comments and their read or unread state for each side.
 */
public interface IncidenciaDetalleDAO {

	/**
	 * Obtiene el detalle de una incidencia con los datos del usuario que la comenta
	 * @param idIncidencia
	 * @return
	 */
	public ArrayList<IncidenciaDetalleVO> getComentariosVOByIncidencia(Integer idIncidencia);
	
	/**
	 * Inserta en la base de datos la información del comentario a una incidencia
	 * @param incidenciaDetalle
	 * @return
	 */
	public ResultadoWS insert(IncidenciaDetalleTO incidenciaDetalle);
	
	/**
	 * Verifica si una incidencia tiene comentarios sin leer
	 * @param idIncidencia
	 * @param esCliente - si es true es del cliente, si no del distribuidor
	 * @return
	 */
	public Boolean tieneComentariosSinLeer(Integer idIncidencia, Boolean esCliente);
	
	/**
	 * Cuando el usuario visualiza la incidencia, se marcan todos sus comentarios como leidos
	 * @param idIncidencia
	 * @param esCliente - si es true es del cliente, si no del distribuidor
	 * @return
	 */
	public ResultadoWS marcarComentariosLeidos(Integer idIncidencia, Boolean esCliente);
}
