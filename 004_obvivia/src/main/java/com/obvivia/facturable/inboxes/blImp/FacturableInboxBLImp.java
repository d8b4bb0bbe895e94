/*
 * Business layer for the in-app notification inbox. Queries and the insert, read and deactivate
 * operations pass straight through to one FacturableInboxDAOImp held for the instance's lifetime.
 * The notificar overloads all lead into the five-argument version, which builds an unread, active
 * FacturableInboxTO stamped with the current time and inserts it. The shorter overloads default
 * the priority to PRIORIDAD_BAJA, and the list overload calls the five-argument version once per
 * user.
 */
package com.obvivia.facturable.inboxes.blImp;

import com.obvivia.facturable.inboxes.bl.InboxBL;
import com.obvivia.facturable.inboxes.daoImp.FacturableInboxDAOImp;
import com.obvivia.facturable.inboxes.enums.Prioridad;
import com.obvivia.facturable.inboxes.enums.TipoMensaje;
import com.obvivia.facturable.inboxes.to.FacturableInboxTO;
import com.obvivia.facturable.inboxes.to.FiltroInboxTO;
import com.obvivia.facturable.inboxes.vo.Notificacion;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

import java.time.LocalDateTime;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FacturableInboxBLImp implements InboxBL {

	private static final Logger logger = LoggerFactory.getLogger(FacturableInboxBLImp.class);

	private final FacturableInboxDAOImp dao = new FacturableInboxDAOImp();


	@Override
	public List<FacturableInboxTO> getAllMensajes(DBSessionTO session) {
		return dao.getAllMensajes(session);
	}

	@Override
	public List<FacturableInboxTO> getMensajesByRango(RangoFechasVO rango, DBSessionTO session) {
		return dao.getMensajesByRango(rango, session);
	}
	
	public List<FacturableInboxTO> getMensajesByFiltro(FiltroInboxTO filtro, DBSessionTO session){
		return dao.getMensajesByFiltro(filtro, session);
	}

	@Override
	public List<FacturableInboxTO> getMensajesSinLeerHoy(DBSessionTO session) {
		return dao.getMensajesSinLeerHoy(session);
	}

	@Override
	public List<FacturableInboxTO> getAllMensajes(Boolean leido, DBSessionTO session) {
		return dao.getAllMensajes(leido, session);
	}
	
	@Override
	public ResultadoWS setLeido(Integer idInbox, DBSessionTO session) {
		return dao.setLeido(idInbox, session);
	}
	
	public ResultadoWS insert(FacturableInboxTO entity, DBSessionTO session) {
		return dao.insert(entity, session);
	}
	
	@Override
	public ResultadoWS desactivar(Integer idInbox, DBSessionTO session) {
		return dao.desactivar(idInbox, session);
	}
	
	
	
	public ResultadoWS notificar(TipoMensaje tipo, int usuarioId, String asunto, String mensaje, DBSessionTO session) {
		// Wraps asunto and mensaje in a Notificacion, whose getTitulo later supplies the inbox
		// subject.
		return notificar(tipo, usuarioId, new Notificacion(asunto, mensaje), Prioridad.PRIORIDAD_BAJA, session);
	}

	public ResultadoWS notificar(TipoMensaje tipo, int usuarioId, Notificacion notificacion, DBSessionTO session) {
		return notificar(tipo, usuarioId, notificacion, Prioridad.PRIORIDAD_BAJA, session);
	}
	
	/**
	 * Crea una notificación no leída y activa para el usuario indicado
	 */	
	public ResultadoWS notificar(TipoMensaje tipo, int usuarioId, Notificacion notificacion, Prioridad prioridad, DBSessionTO session) {
		
		// The message type is set through the constructor. fecha comes from LocalDateTime.now(),
		// so it is the server's local time at the moment of the call.
		FacturableInboxTO inbox = new FacturableInboxTO(tipo);
		inbox.setIdUsuario(usuarioId);
		inbox.setPrioridad(prioridad);
		inbox.setAsunto(notificacion.getTitulo());
		inbox.setMensaje(notificacion.getMensaje());
		inbox.setFecha(LocalDateTime.now());
		inbox.setLeido(false);
		inbox.setActivo(true);
		
		return dao.insert(inbox, session);
	}
	
	/**
	 * Inserts one notification per user id in list order, each in its own DAO call. Only the
	 * ResultadoWS of the last user is returned, so earlier results are not reported. An empty list
	 * returns null, and a null element throws when unboxed to int.
	 */
	public ResultadoWS notificar(TipoMensaje tipo, List<Integer> usuariosId, Notificacion notificacion, Prioridad prioridad, DBSessionTO session) {
		
		ResultadoWS rw = null;
		
		for (int usuarioId : usuariosId) {
			rw = notificar(tipo, usuarioId, notificacion, prioridad, session);
		}
		
		return rw;
	}
}
