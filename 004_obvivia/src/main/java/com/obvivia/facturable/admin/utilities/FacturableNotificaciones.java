package com.obvivia.facturable.admin.utilities;

import com.obvivia.facturable.admin.blImp.UsuarioBLImp;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.empresa.blimp.RolBlImp;
import com.obvivia.facturable.empresa.vo.Rol;
import com.obvivia.facturable.inboxes.blImp.FacturableInboxBLImp;
import com.obvivia.facturable.inboxes.enums.Prioridad;
import com.obvivia.facturable.inboxes.enums.TipoMensaje;
import com.obvivia.facturable.inboxes.to.FacturableInboxTO;
import com.obvivia.facturable.inboxes.vo.Notificacion;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.List;

public class FacturableNotificaciones {
	
	/**
	 * Notifica a todos los usuarios con rol de super administrador.
	 * @param tipo Tipo del mensaje (Novedad, Sistema, etc).
	 * @param notificacion Informacion de la notificacion.
	 * @param prioridad Que tan relevante es el mensaje.
	 * @param session Informacion de la sesion de usuario.
	 */
	public static void notificarAdmin(TipoMensaje tipo, Notificacion notificacion, Prioridad prioridad, DBSessionTO session){
		// Obtenemos los usuarios con rol de Administrador
		RolBlImp ubl = new RolBlImp();
		// The super-admin role id is narrowed to int with a cast before the lookup.
		List<Integer> usuarios = ubl.getUsuariosByRol((int) Rol.SUPER_ADMIN().getTo().getId(), session);
		
		// Los notificamos
		FacturableInboxBLImp bl = new FacturableInboxBLImp();
		bl.notificar(tipo, usuarios, notificacion, prioridad, session);
	}
	
	/**
	 * Notifica a todos los super administradores y al usuario indicado.
	 * @param tipo Tipo del mensaje (Novedad, Sistema, etc).
	 * @param usuarioId Id del usuario que debe recibir la notificacion.
	 * @param notificacion Informacion de la notificacion.
	 * @param prioridad Importancia del mensaje.
	 * @param session Informacion de la sesion de usuario.
	 */
	public static void notificarAdminYUsuario(TipoMensaje tipo, int usuarioId, Notificacion notificacion, Prioridad prioridad, DBSessionTO session){
		// Obtenemos los usuarios con rol de Administrador
		RolBlImp ubl = new RolBlImp();
		// The id list returned by the role lookup is modified in place, so getUsuariosByRol must
		// return a mutable list.
		List<Integer> usuarios = ubl.getUsuariosByRol((int) Rol.SUPER_ADMIN().getTo().getId(), session);
		// Agregamos el usuario si ya no estaba en la lista de usuarios admin
		if(!usuarios.contains(usuarioId))
			usuarios.add(usuarioId);
		
		// Los notificamos
		FacturableInboxBLImp bl = new FacturableInboxBLImp();
		bl.notificar(tipo, usuarios, notificacion, prioridad, session);
	}
	
	/**
	 * Agrega la notificacion a todos los usuarios con el rol indicado.
	 * @param tipo (Alerta, Notificacion, Novedad, etc).
	 * @param rolId Id del rol.
	 * @param notificacion Informacion de la notificacion.
	 * @param prioridad Que tan relevante es el mensaje.
	 * @param session Informacion de la sesion del usuario.
	 */
	public static void notificarPorRol(TipoMensaje tipo, int rolId, Notificacion notificacion, Prioridad prioridad, DBSessionTO session){
		// Obtenemos los usuarios con el rol deseado
		RolBlImp ubl = new RolBlImp();
		List<Integer> usuarios = ubl.getUsuariosByRol(rolId, session);
		
		// Notificamos
		FacturableInboxBLImp bl = new FacturableInboxBLImp();
		bl.notificar(tipo, usuarios, notificacion, prioridad, session);
	}
	
	/**
	 * The same FacturableInboxTO is reused for every recipient: only idUsuario changes between
	 * inserts, so the object holds the last user's id afterwards. An empty role inserts nothing.
	 */
	public static void notificarPorRol(int rolId, FacturableInboxTO mensaje, DBSessionTO session){
		// Obtenemos los usuarios con el rol deseado
		RolBlImp ubl = new RolBlImp();
		List<Integer> usuarios = ubl.getUsuariosByRol(rolId, session);
		
		// Notificamos
		FacturableInboxBLImp bl = new FacturableInboxBLImp();
		// One insert per user, each with its own call, so an exception part way through leaves
		// earlier users already notified.
		for(Integer usuario : usuarios){
			mensaje.setIdUsuario(usuario);
			bl.insert(mensaje, session);
		}
	}
	
	/**
	 * Notifica al usuario indicado.
	 * @param tipo (Alerta, Notificacion, Novedad, etc).
	 * @param usuarioId Id del usuario.
	 * @param asunto Descripcion del mensaje
	 * @param mensaje Cuerpo del mensaje
	 * @param prioridad Que tan relevante es el mensaje.
	 * @param session Informacion de la sesion del usuario.
	 */
	public static void notificarPorUsuario(TipoMensaje tipo, int usuarioId, String asunto, String mensaje, Prioridad prioridad, DBSessionTO session){
		FacturableInboxBLImp bl = new FacturableInboxBLImp();
		// Wraps asunto and mensaje in a new Notificacion before delegating to the single-user
		// overload of notificar.
		bl.notificar(tipo, usuarioId, new Notificacion(asunto, mensaje), prioridad, session);
	}
	
	/**
	 * Notifica al usuario indicado.
	 * @param tipo (Alerta, Notificacion, Novedad, etc).
	 * @param usuarioId Id del usuario.
	 * @param notificacion Información de la notificación.
	 * @param prioridad Que tan relevante es el mensaje.
	 * @param session Informacion de la sesion del usuario.
	 */
	public static void notificarPorUsuario(TipoMensaje tipo, int usuarioId, Notificacion notificacion, Prioridad prioridad, DBSessionTO session){
		FacturableInboxBLImp bl = new FacturableInboxBLImp();
		bl.notificar(tipo, usuarioId, notificacion, prioridad, session);
	}
	
	/**
	 * Notifica a todos los usuarios indicados.
	 * @param tipo (Alerta, Notificacion, Novedad, etc).
	 * @param usuarioIds Lista de Ids de los usuarios.
	 * @param asunto Descripcion del mensaje.
	 * @param mensaje Cuerpo del mensaje.
	 * @param prioridad Que tan relevante es el mensaje.
	 * @param session Informacion de la sesion del usuario.
	 */
	public static void notificarPorUsuario(TipoMensaje tipo, List<Integer> usuarioIds, String asunto, String mensaje, Prioridad prioridad, DBSessionTO session){
		FacturableInboxBLImp bl = new FacturableInboxBLImp();
		bl.notificar(tipo, usuarioIds, new Notificacion(asunto, mensaje), prioridad, session);
	}
	
	/**
	 * Notifica a todos los usuarios indicados.
	 * @param tipo (Alerta, Notificacion, Novedad, etc).
	 * @param usuarioIds Lista de Ids de los usuarios.
	 * @param notificacion Información de la notificación.
	 * @param prioridad Que tan relevante es el mensaje.
	 * @param session Informacion de la sesion del usuario.
	 */
	public static void notificarPorUsuario(TipoMensaje tipo, List<Integer> usuarioIds, Notificacion notificacion, Prioridad prioridad, DBSessionTO session){
		FacturableInboxBLImp bl = new FacturableInboxBLImp();
		bl.notificar(tipo, usuarioIds, notificacion, prioridad, session);
	}
	
	/**
	 * Notifica a todos los usuarios de la empresa que tienen el estatus de activo.
	 * @param tipo (Alerta, Notificacion, Novedad, etc).
	 * @param notificacion Informacion de la notificacion.
	 * @param prioridad Que tan relevante es el mensaje.
	 * @param session Informacion de la sesion del usuario.
	 */
	public static void notificarTodosEmpresa(TipoMensaje tipo, Notificacion notificacion, Prioridad prioridad, DBSessionTO session){
		// Obtenemos todos los usuarios activos de la empresa
		UsuarioBLImp ubl = new UsuarioBLImp();
		// Only active users of the session's company are included; session must be non-null
		// because getIdEmpresa is called on it.
		List<UsuarioAdminTO> usuarios = ubl.getUsuariosActivos(session.getIdEmpresa());
		
		// Notificamos individualmente a cada uno de los usuarios
		FacturableInboxBLImp bl = new FacturableInboxBLImp();
		for(UsuarioAdminTO usuario : usuarios){
			// Users are notified one by one; getIdUsuario is unboxed, so a user without an id
			// makes intValue throw.
			bl.notificar(tipo, usuario.getIdUsuario().intValue(), notificacion, prioridad, session);
		}
	}
	
	/**
	 * As in notificarPorRol, the one mensaje object is mutated for each user before insert and
	 * ends holding the last user's id.
	 */
	public static void notificarTodosEmpresa(FacturableInboxTO mensaje, DBSessionTO session){
		// Obtenemos todos los usuarios activos de la empresa
		UsuarioBLImp ubl = new UsuarioBLImp();
		List<UsuarioAdminTO> usuarios = ubl.getUsuariosActivos(session.getIdEmpresa());
		
		// Notificamos individualmente a cada uno de los usuarios
		FacturableInboxBLImp bl = new FacturableInboxBLImp();
		for(UsuarioAdminTO usuario : usuarios){
			mensaje.setIdUsuario(usuario.getIdUsuario());
			bl.insert(mensaje, session);
		}
	}
}
