package com.obvivia.facturable.admin.dao;

import com.obvivia.facturable.admin.to.IncidenciaTO;
import com.obvivia.facturable.admin.vo.IncidenciaVO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

/**
 * Persistence for incidents, including their counters of new comments.
 */
public interface IncidenciaDAO {

	/**
	 * Obtiene la información general de una incidencia según su id
	 * @param idIncidencia
	 * @return
	 */
	public IncidenciaVO getIncidenciaVOById(Integer idIncidencia);
	
	/**
	 * Inserta en la base de datos la información de una incidencia con sus datos generales
	 * @param incidencia
	 * @return
	 */
	public ResultadoWS insert(IncidenciaTO incidencia);
	
	/**
	 * Filtra las incidencias con los datos deseados
	 * @param idCliente
	 * @param idUsuario
	 * @param idCategoria
	 * @param idEstatus
	 * @param fechaInicial
	 * @param fechaFinal
	 * @param terminada
	 * @param conComentariosNuevos
	 * @param activa
	 * @param idsIncidencias
	 * @return
	 */
	public ArrayList<IncidenciaVO> filtrarIncidencias(Integer idCliente, Integer idUsuario, Integer idCategoria, Integer idEstatus, String fechaInicial, String fechaFinal, Boolean terminada, Boolean conComentariosNuevos, Boolean activa, ArrayList<Integer> idsIncidencias);
	
	/**
	 * Actualiza en la base de datos el numero de comentarios nuevos que tiene una incidencia (para el distribuidor o para el cliente segun sea el caso)
	 * @param idIncidencia
	 * @param numComentariosNuevos
	 * @param esCliente
	 * @return
	 */
	public ResultadoWS actualizarNumComentariosNuevos(Integer idIncidencia, Integer numComentariosNuevos, Boolean esCliente);
	
	/**
	 * Cambia el estatus de una incidencia a Terminada en la base de datos
	 * @param idIncidencia
	 * @return
	 */
	public ResultadoWS terminarIncidencia(Integer idIncidencia);
	
	/**
	 * Aumenta en la base de datos el numero de comentarios nuevos que tiene una incidencia (para el distribuidor o para el cliente segun corresponda)
	 * @param idIncidencia
	 * @param esCliente
	 * @return
	 */
	public ResultadoWS aumentarNumComentariosNuevos(Integer idIncidencia, Boolean esCliente);
}
