/*
 * Declares the business-logic contract for support incidents: creating one, fetching it with its
 * comments, filtering, closing it, and updating comment read state and counters. Writes return a
 * ResultadoWS, while reads return IncidenciaVO objects.
 */
package com.obvivia.facturable.admin.bl;

import com.obvivia.facturable.admin.vo.IncidenciaVO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface IncidenciaBL 
{
	
	
	/**
	 * Every id is a boxed Integer, so a caller can pass null for any of them. The attachment is
	 * passed as a separate path and file name.
	 */
	public ResultadoWS crearIncidencia(
			
				String asunto,
				String mensaje, 
				Integer idCliente,
				Integer idUsuario, 
				Integer idTipoIncidencia, 
				Integer idServicio,
				String rutaArchivo, 
				String nombreArchivo
			);
	
	public IncidenciaVO getIncidenciaConComentariosById(Integer idIncidencia);
	
	
	/**
	 * Each filter is a boxed value or a list, so any of them may be null. The date bounds arrive
	 * as Strings, and their format is left to the implementation.
	 */
	public ArrayList<IncidenciaVO> filtrarIncidencias(Integer idCliente, Integer idUsuario,
										  Integer idTipoIncidencia,
										  Integer idServicio,  String fechaInicio,
										  String fechaFin, Boolean terminada, Boolean eleida, Boolean activo, ArrayList<Integer> idsEstados);
	
	/**
	 * This method and aumentarNumComentariosNuevos both pair the incident id with a Boolean
	 * cliente flag.
	 */
	public ResultadoWS marcarComentariosLeidos(Integer idIncidencia, Boolean cliente);
	
	public ResultadoWS terminarIncidencia(Integer idIncidencia);
	
	public ResultadoWS aumentarNumComentariosNuevos(Integer idIncidencia, Boolean cliente);
	
}
