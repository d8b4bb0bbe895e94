/*
 * Fills a SessionTO for the simple login path; it is the only generator the factory returns for
 * LOGIN_SIMPLE. Each method loads the inherited dbSession from the active company and user, then
 * runs only the shared session and module steps, with no configuration step. It logs the access
 * under the active company as a CLIENTE_FACTURABLE entity: LOGIN_NORMAL on login and
 * CAMBIO_EMPRESA_CLIENTE on a company change.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.session.generadores;

import com.obvivia.facturable.admin.enums.TipoAcceso;
import com.obvivia.facturable.comprobantesFiscales.blImp.session.AbstractSessionBL;
import com.obvivia.facturable.comprobantesFiscales.to.SessionTO;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;

public class SessionUsuarioSimple  extends AbstractSessionBL implements ISessionUsuario {

	@Override
	public void getSessionLogin(SessionTO session) {
		dbSession = getDbSessionEmpresa(session.getEmpresaActiva().getIdCliente(), session.getEmpresaActiva().getIdEmpresa(), session.getUsuario().getIdUsuario());		
		getSession(session);
		// The log call passes session.getModulos(), so it comes after the module step.
		getModulosSession(session);
		
		//PARA LOS LOGS DE CLIENTE FACTURABLE
		actualizaLogsSession(session.getEmpresaActiva().getIdEmpresa(), TipoEntidad.CLIENTE_FACTURABLE.getTipo(),session.getUsuario().getIdUsuario() , TipoAcceso.LOGIN_NORMAL.getTipoAcceso(), session.getModulos());
				
	}

	@Override
	public void getSessionCambioEmpresa(SessionTO session) {
		dbSession = getDbSessionEmpresa(session.getEmpresaActiva().getIdCliente(), session.getEmpresaActiva().getIdEmpresa(), session.getUsuario().getIdUsuario());
		getSession(session);
		getModulosSession(session);
		
		//PARA LOS LOGS DE CLIENTE FACTURABLE
		actualizaLogsSession(session.getEmpresaActiva().getIdEmpresa(), TipoEntidad.CLIENTE_FACTURABLE.getTipo(), session.getUsuario().getIdUsuario(), TipoAcceso.CAMBIO_EMPRESA_CLIENTE.getTipoAcceso(), session.getModulos());
		
	}

}
