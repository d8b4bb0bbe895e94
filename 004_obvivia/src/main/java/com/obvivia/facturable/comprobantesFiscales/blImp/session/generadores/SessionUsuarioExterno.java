/*
 * Fills a SessionTO for a user of type EXTERNO, whom the factory routes here on login and on
 * company change. Each method stores the company database session in the inherited dbSession field
 * and then runs the shared session, module and configuration steps on the same SessionTO. Both
 * cases log the access under the active company as a CLIENTE_FACTURABLE entity with access type
 * LOGIN_EXTERNO.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.session.generadores;

import com.obvivia.facturable.admin.enums.TipoAcceso;
import com.obvivia.facturable.comprobantesFiscales.blImp.session.AbstractSessionBL;
import com.obvivia.facturable.comprobantesFiscales.to.SessionTO;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;

public class SessionUsuarioExterno extends AbstractSessionBL implements ISessionUsuario {

	@Override
	public void getSessionLogin(SessionTO session) {
		// Loaded first because the configuration step below receives this dbSession value.
		dbSession = getDbSessionEmpresa(session.getEmpresaActiva().getIdCliente(), session.getEmpresaActiva().getIdEmpresa(), session.getUsuario().getIdUsuario());		
		getSession(session);
		getModulosSession(session);
		getConfiguracionesSession(session, dbSession);
	
		//PARA LOS LOGS DE CLIENTE FACTURABLE
		actualizaLogsSession(session.getEmpresaActiva().getIdEmpresa(), TipoEntidad.CLIENTE_FACTURABLE.getTipo(),session.getUsuario().getIdUsuario() , TipoAcceso.LOGIN_EXTERNO.getTipoAcceso(), session.getModulos());
				
	}

	@Override
	public void getSessionCambioEmpresa(SessionTO session) {

		dbSession = getDbSessionEmpresa(session.getEmpresaActiva().getIdCliente(), session.getEmpresaActiva().getIdEmpresa(), session.getUsuario().getIdUsuario());
		getSession(session);
		getModulosSession(session);
		getConfiguracionesSession(session, dbSession);
		
		//PARA LOS LOGS DE CLIENTE FACTURABLE
		actualizaLogsSession(session.getEmpresaActiva().getIdEmpresa(), TipoEntidad.CLIENTE_FACTURABLE.getTipo(), session.getUsuario().getIdUsuario(), TipoAcceso.LOGIN_EXTERNO.getTipoAcceso(), session.getModulos());
		
	}

}
