package com.obvivia.facturable.admin.blImp;

import com.obvivia.facturable.admin.bl.IncidenciaBL;
import com.obvivia.facturable.admin.bl.IncidenciaDetalleBL;
import com.obvivia.facturable.admin.dao.IncidenciaDAO;
import com.obvivia.facturable.admin.daoImp.IncidenciaDAOImp;
import com.obvivia.facturable.admin.enums.EstatusIncidencia;
import com.obvivia.facturable.admin.enums.TipoComentario;
import com.obvivia.facturable.admin.to.IncidenciaTO;
import com.obvivia.facturable.admin.vo.IncidenciaDetalleVO;
import com.obvivia.facturable.admin.vo.IncidenciaVO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IncidenciaBLImp implements IncidenciaBL {

	private static final Logger	log	= LoggerFactory.getLogger(IncidenciaBLImp.class);

	@Override
	public ResultadoWS crearIncidencia(String mensaje, String asunto, Integer tipoIncidencia, Integer idUsuario, Integer idOrigen, Integer idDestino, String nombreOrigen, String nombreDestino) {
		// Creates the incidence as pending and, only if the insert reports 1, stores the first
		// message as one or more detail rows; the returned result is the last insert's.
		IncidenciaDAO dao = new IncidenciaDAOImp();
		IncidenciaTO incidencia = new IncidenciaTO();
		incidencia.setIdEstatus(EstatusIncidencia.PENDIENTE.getIdEstatus());
		incidencia.setIdUsuario(idUsuario);
		incidencia.setIdOrigen(idOrigen);
		incidencia.setIdDestino(idDestino);
		incidencia.setTipoIncidencia(tipoIncidencia);
		incidencia.setAsunto(asunto);
		incidencia.setNombreOrigen(nombreOrigen);
		incidencia.setNombreDestino(nombreDestino);
		// On success the DAO result carries the new incidence id in getValor(), which the detail
		// rows need.
		ResultadoWS resultado = dao.insert(incidencia);
		if (1 == resultado.getResultado()) {
			//si se acaba de crear la incidencia insertar el comentario, marcar como leido en el usuario origen(ya que se acaba de insertar por él).
			Integer idIncidencia = resultado.getValor();
			IncidenciaDetalleBL incidenciaDetalleBl = new IncidenciaDetalleBLImp();
			IncidenciaDetalleVO vo = new IncidenciaDetalleVO();
			vo.setIdIncidencia(idIncidencia);
			vo.setIdUsuario(idUsuario);
			// The creator wrote the message, so it starts read on the origin side and unread on
			// the destination side.
			vo.setLeidoOrigen(true);//marcar como leído a mi
			vo.setLeidoDestino(false);//marcar como no leído a peticion para que cause el marcador correcto en el admin
			vo.setTipoComentario(TipoComentario.COMENTARIO.getTipoComentario());
			vo.setComentario(mensaje);
			vo.setOrigen(true);
			//insertar el comentario, dividido en partes si es muy largo.
			try {
				// Messages over 512 characters become several rows; a 1100 character message gives
				// 512, 512 and 76.
				ArrayList<IncidenciaDetalleVO> comentarios = incidenciaDetalleBl.descomponerComentario(vo); //separar los comentarios
				for (IncidenciaDetalleVO detalle : comentarios) {
					// Each pass overwrites resultado, so a failed chunk followed by a successful
					// one still reports success; counter and termination are skipped because the
					// incidence was just created.
					resultado = incidenciaDetalleBl.insert(detalle, false, false); //no aumentar contador de comentarios nuevos, ni terminar la incidencia.
				}
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				// An exception in any chunk turns the whole call into a failure, though earlier
				// chunks stay inserted.
				resultado.setResultado(0);
				resultado.setMensaje("No se pudo insertar correctamente el comentario de la incidencia: " + idIncidencia);
			}			
		}
		return resultado;
	}
	
	@Override
	public IncidenciaVO getIncidenciaConComentariosById(Integer idIncidencia) {
		//obtener incidencia en base al Id
		IncidenciaDAO dao = new IncidenciaDAOImp();
		// The comments are attached without checking that the incidence was found.
		IncidenciaVO incidencia  = dao.getIncidenciaVOById(idIncidencia);
		//obtener los comentarios de esa incidencia
		IncidenciaDetalleBL incidenciaDetalleBl = new IncidenciaDetalleBLImp();
		ArrayList<IncidenciaDetalleVO> comentarios = incidenciaDetalleBl.getComentariosVOByIncidencia(idIncidencia);
		//agregar la lista de comentarios en la incidencia
		incidencia.setComentarios(comentarios);
		return incidencia;
	}
	
	@Override
	public ArrayList<IncidenciaVO> filtrarIncidencias (Integer idUsuario, Integer idOrigen, Integer idDestino, Integer idEstatus, String fechaInicio, String fechaFin,  Boolean filtrarSoloNoLeidos, Boolean isRecibidas, Boolean isDespacho, ArrayList<Integer> tiposIncidencia) {
		 IncidenciaDAO dao = new IncidenciaDAOImp();
		 return dao.filtrarIncidencias(idUsuario, idOrigen, idDestino, idEstatus, fechaInicio, fechaFin, filtrarSoloNoLeidos, isRecibidas, isDespacho, tiposIncidencia);
	}

	@Override
	public ResultadoWS marcarComentariosLeidos(Integer idIncidencia, Boolean leidoOrigen) {
		IncidenciaDAO dao = new IncidenciaDAOImp();
		// The new-comment count is reset to 0 first, and the detail rows are marked read only when
		// that update returns 1.
		ResultadoWS resultado = dao.actualizarNumComentariosNuevos (idIncidencia, 0, leidoOrigen);
		if (resultado.getResultado() == 1) {
			//si se actualizó el número de comentarios, actualizar el valor leido en el detalle.
			IncidenciaDetalleBL incidenciaDetalleBl = new IncidenciaDetalleBLImp();
			resultado = incidenciaDetalleBl.leerComentarios(idIncidencia, leidoOrigen);
		}
		return resultado;
	}
	
	@Override
	public ResultadoWS terminarIncidencia(Integer idIncidencia) {
		 IncidenciaDAO dao = new IncidenciaDAOImp();
		 return dao.terminarIncidencia(idIncidencia);
	}

	@Override
	public ResultadoWS aumentarNumComentariosNuevos(Integer idIncidencia, Boolean isOrigen) {
		 IncidenciaDAO dao = new IncidenciaDAOImp();
		 return dao.aumentarNumComentariosNuevos(idIncidencia, isOrigen);
	}

}
