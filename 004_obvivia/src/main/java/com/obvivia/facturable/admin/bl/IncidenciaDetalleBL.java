/*
 * Declares the business-logic contract for incident comments: listing them, inserting one,
 * splitting one, and marking them as read.
 */
package com.obvivia.facturable.admin.bl;

import com.obvivia.facturable.admin.to.IncidenciaDetalleTO;
import com.obvivia.facturable.admin.vo.IncidenciaDetalleVO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface IncidenciaDetalleBL 
{
	
	public ArrayList<IncidenciaDetalleVO> getComentariosVOByIncidencia(Integer idIncidencia);
	
	/**
	 * Beside the comment itself, it takes two flags, cliente and terminar, which the caller must
	 * supply.
	 */
	public ResultadoWS insert(IncidenciaDetalleTO comentario, Boolean cliente, Boolean terminar);
	
	/**
	 * Expands one IncidenciaDetalleVO into a list of them.
	 */
	public ArrayList<IncidenciaDetalleVO> descomponerComentario(IncidenciaDetalleVO comentario);
	
	public ResultadoWS leerComentarios(Integer idIncidencia, Boolean cliente); 
	
}
