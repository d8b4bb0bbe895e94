/*
 * Fills a SessionTO for ordinary company users. The factory picks it for PRINCIPAL and NORMAL on a
 * company change and for most types on login. Both methods set the inherited dbSession from the
 * active company and user, then run the shared session, module and configuration steps on the same
 * object. They log the access for the active company as a CLIENTE_FACTURABLE entity.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.session.generadores;

import com.obvivia.facturable.admin.enums.TipoAcceso;
import com.obvivia.facturable.comprobantesFiscales.blImp.session.AbstractSessionBL;
import com.obvivia.facturable.comprobantesFiscales.to.SessionTO;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;

public class SessionUsuarioFacturable extends AbstractSessionBL implements ISessionUsuario {
	public SessionUsuarioFacturable() {}
	
	@Override
	public void getSessionLogin(SessionTO session) {
		dbSession = getDbSessionEmpresa(session.getEmpresaActiva().getIdCliente(), session.getEmpresaActiva().getIdEmpresa(), session.getUsuario().getIdUsuario());
		getSession(session);
		getModulosSession(session);
		getConfiguracionesSession(session, dbSession);
		
		//PARA LOS LOGS DE CLIENTE FACTURABLE
		actualizaLogsSession(session.getEmpresaActiva().getIdEmpresa(), TipoEntidad.CLIENTE_FACTURABLE.getTipo(), session.getUsuario().getIdUsuario(), TipoAcceso.LOGIN_NORMAL.getTipoAcceso(), session.getModulos());
		
	}

	/**
	 * Runs the same steps as login; only the logged access type changes, to
	 * CAMBIO_EMPRESA_CLIENTE.
	 */
	@Override
	public void getSessionCambioEmpresa(SessionTO session) {

		dbSession = getDbSessionEmpresa(session.getEmpresaActiva().getIdCliente(), session.getEmpresaActiva().getIdEmpresa(), session.getUsuario().getIdUsuario());
		getSession(session);
		getModulosSession(session);
		getConfiguracionesSession(session, dbSession);
	
		//PARA LOS LOGS DE CLIENTE FACTURABLE
		actualizaLogsSession(session.getEmpresaActiva().getIdEmpresa(), TipoEntidad.CLIENTE_FACTURABLE.getTipo(),session.getUsuario().getIdUsuario(), TipoAcceso.CAMBIO_EMPRESA_CLIENTE.getTipoAcceso(), session.getModulos());
	}

}
