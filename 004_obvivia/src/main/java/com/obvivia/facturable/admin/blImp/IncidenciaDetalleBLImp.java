package com.obvivia.facturable.admin.blImp;

import com.obvivia.facturable.admin.bl.IncidenciaBL;
import com.obvivia.facturable.admin.bl.IncidenciaDetalleBL;
import com.obvivia.facturable.admin.dao.IncidenciaDetalleDAO;
import com.obvivia.facturable.admin.daoImp.IncidenciaDetalleDAOImp;
import com.obvivia.facturable.admin.to.IncidenciaDetalleTO;
import com.obvivia.facturable.admin.vo.IncidenciaDetalleVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

/**
 * Business logic for incidence comments: splitting long text and inserting rows with optional side
 * effects.
 */
public class IncidenciaDetalleBLImp implements IncidenciaDetalleBL {
	
	@Override
	public ArrayList<IncidenciaDetalleVO> getComentariosVOByIncidencia(Integer idIncidencia) {
		IncidenciaDetalleDAO dao = new IncidenciaDetalleDAOImp();
		return dao.getComentariosVOByIncidencia(idIncidencia);
	}

	@Override
	public ResultadoWS insert(IncidenciaDetalleTO entity, Boolean terminarIncidencia, Boolean aumentarContador) {
		// This default success result is replaced by the DAO result right after.
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
		IncidenciaDetalleDAO dao = new IncidenciaDetalleDAOImp();
		//insertar el comentario
		resultado = dao.insert(entity);
		// The side effects run only after a successful insert, and each one replaces resultado, so
		// the caller sees the outcome of the last step taken.
		if (resultado.getResultado() == 1) {
			//sí se insertó con éxito realizar acciones adicionales si se deseán.
			IncidenciaBL incidenciaBl = new IncidenciaBLImp();
			// The origin flag chooses which side's new-comment counter goes up.
			if(aumentarContador) {
				//si se desea aumentar el número de comentarios aumentar el número de comentarios de la incidencia del usuario correspondiente
				//ya que cuando no se indica que es origen el comentario viene del administrador.
				resultado = incidenciaBl.aumentarNumComentariosNuevos(entity.getIdIncidencia(), entity.getOrigen());
			}
			// Termination runs after the counter, so its result is what gets returned when both
			// are requested.
			if(terminarIncidencia) {
				//terminar la incidencia con el comentario.
				resultado = incidenciaBl.terminarIncidencia(entity.getIdIncidencia());
			}
		}
		return resultado;
	}

	@Override
	public ArrayList<IncidenciaDetalleVO> descomponerComentario(IncidenciaDetalleVO vo) {
		ArrayList<IncidenciaDetalleVO> comentarios = new ArrayList<IncidenciaDetalleVO>();
        // The text is split at exact character positions, not at word boundaries.
        int MAX_CARACTERES_COMENTARIO = 512; //caracteres permitidos
		String comentarioOriginal = vo.getComentario();
		// A null comment throws here.
		if( MAX_CARACTERES_COMENTARIO < comentarioOriginal.length()) {
			//dividir la cadena en pequeñas cadenas.
			while( MAX_CARACTERES_COMENTARIO < comentarioOriginal.length()) {
				String comentarioRecortado =comentarioOriginal.substring(0, MAX_CARACTERES_COMENTARIO);
				//agregar a la lista las cadenas de 512 caracteres.
				IncidenciaDetalleVO detalle = new IncidenciaDetalleVO();
				detalle.setIdIncidencia(vo.getIdIncidencia());
				detalle.setComentario(comentarioRecortado);
				detalle.setIdUsuario(vo.getIdUsuario());
				detalle.setLeidoOrigen(vo.getLeidoOrigen());
				detalle.setLeidoDestino(vo.getLeidoDestino());
				detalle.setTipoComentario(vo.getTipoComentario());
				detalle.setOrigen(vo.getOrigen());
				comentarios.add(detalle);
				//actualizar el comentario recortando los caracteres que se almacenaron.
				comentarioOriginal = comentarioOriginal.substring(MAX_CARACTERES_COMENTARIO, comentarioOriginal.length());
			}
			//agregar el resto de caracteres, si no está vacío.
			if(!comentarioOriginal.isEmpty() && comentarioOriginal.length() > 0){
				IncidenciaDetalleVO detalle = new IncidenciaDetalleVO();
				detalle.setIdIncidencia(vo.getIdIncidencia());
				detalle.setComentario(comentarioOriginal);
				detalle.setIdUsuario(vo.getIdUsuario());
				detalle.setLeidoOrigen(vo.getLeidoOrigen());
				detalle.setLeidoDestino(vo.getLeidoDestino());
				detalle.setTipoComentario(vo.getTipoComentario());
				detalle.setOrigen(vo.getOrigen());
				comentarios.add(detalle);
			}
		} else {
        	//si no supera los 512 caracteres ningún cambio.
			comentarios.add(vo);
        }
		return comentarios;
	}
	
	@Override
	public ResultadoWS leerComentarios(Integer idIncidencia, Boolean leidoOrigen) {
		IncidenciaDetalleDAO dao = new IncidenciaDetalleDAOImp();
		return dao.marcarComentariosLeidos(idIncidencia, leidoOrigen);
	};
	
}
