/*
 * Fills a SessionTO for a PORTAL_PROVEEDOR user, whom the factory routes here on a company change.
 * Both methods load the inherited dbSession from the active company's client and company ids and
 * the user id, then run the shared session, module and configuration steps on the same SessionTO.
 * They log the access under the active company as a CLIENTE_FACTURABLE entity.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.session.generadores;

import com.obvivia.facturable.admin.enums.TipoAcceso;
import com.obvivia.facturable.comprobantesFiscales.blImp.session.AbstractSessionBL;
import com.obvivia.facturable.comprobantesFiscales.to.SessionTO;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;

public class SessionUsuarioProveedor  extends AbstractSessionBL implements ISessionUsuario {

	@Override
	public void getSessionLogin(SessionTO session) {
		
		dbSession = getDbSessionEmpresa(session.getEmpresaActiva().getIdCliente(), session.getEmpresaActiva().getIdEmpresa(), session.getUsuario().getIdUsuario());		
		
		
		getSession(session);
		getModulosSession(session);
		// Receives the dbSession set above, so that assignment has to stay first.
		getConfiguracionesSession(session, dbSession);
	
		
		
		//PARA LOS LOGS DE CLIENTE FACTURABLE
		actualizaLogsSession(session.getEmpresaActiva().getIdEmpresa(), TipoEntidad.CLIENTE_FACTURABLE.getTipo(),session.getUsuario().getIdUsuario() , TipoAcceso.LOGIN_PROVEEDOR.getTipoAcceso(), session.getModulos());
		
	}

	@Override
	public void getSessionCambioEmpresa(SessionTO session) {
		dbSession = getDbSessionEmpresa(session.getEmpresaActiva().getIdCliente(), session.getEmpresaActiva().getIdEmpresa(), session.getUsuario().getIdUsuario());
		
		

		getSession(session);
		getModulosSession(session);
		getConfiguracionesSession(session, dbSession);
		
		actualizaLogsSession(session.getEmpresaActiva().getIdEmpresa(), TipoEntidad.CLIENTE_FACTURABLE.getTipo(),session.getUsuario().getIdUsuario() , TipoAcceso.LOGIN_PROVEEDOR.getTipoAcceso(), session.getModulos());
		
	}

}
