/*
 * Fills a SessionTO for a SUPER user, whom the factory routes here for both login and company
 * change. Unlike the other generators, the database session is keyed by the user id held in the
 * active company rather than the session's user. makeSessionSuperUsuario also runs on the
 * SessionTO before the shared session, module and configuration steps. The access is logged under
 * the active company as a CLIENTE_FACTURABLE entity.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.session.generadores;

import com.obvivia.facturable.admin.enums.TipoAcceso;
import com.obvivia.facturable.comprobantesFiscales.blImp.session.AbstractSessionBL;
import com.obvivia.facturable.comprobantesFiscales.to.SessionTO;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;

public class SessionUsuarioSuper extends AbstractSessionBL implements ISessionUsuario {

	@Override
	public void getSessionLogin(SessionTO session) {
		dbSession = getDbSessionEmpresa(session.getEmpresaActiva().getIdCliente(), session.getEmpresaActiva().getIdEmpresa(), session.getEmpresaActiva().getIdUsuario());
		// Runs before getSession and the later steps, so those steps see the SessionTO as this
		// call leaves it.
		makeSessionSuperUsuario(session);
		getSession(session);
		getModulosSession(session);
		getConfiguracionesSession(session, dbSession);
		
		//PARA LOS LOGS DE CLIENTE FACTURABLE
		actualizaLogsSession(session.getEmpresaActiva().getIdEmpresa(), TipoEntidad.CLIENTE_FACTURABLE.getTipo(), session.getUsuario().getIdUsuario(), TipoAcceso.LOGIN_SUPER_USUARIO.getTipoAcceso(), session.getModulos());
	}

	@Override
	public void getSessionCambioEmpresa(SessionTO session) {
		dbSession = getDbSessionEmpresa(session.getEmpresaActiva().getIdCliente(), session.getEmpresaActiva().getIdEmpresa(), session.getEmpresaActiva().getIdUsuario());
	
		makeSessionSuperUsuario(session);
		getSession(session);
		getModulosSession(session);
		getConfiguracionesSession(session, dbSession);
		
		//PARA LOS LOGS DE CLIENTE FACTURABLE
		actualizaLogsSession(session.getEmpresaActiva().getIdEmpresa(), TipoEntidad.CLIENTE_FACTURABLE.getTipo(), session.getUsuario().getIdUsuario(), TipoAcceso.CAMBIO_EMPRESA_SUPER.getTipoAcceso(), session.getModulos());
	}

}
