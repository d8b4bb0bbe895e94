/*
 * Builds a session for the simple login. It asks SessionUsuarioFactory for the LOGIN_SIMPLE
 * generator, which is SessionUsuarioSimple whatever the user type, and lets that generator fill
 * the given SessionTO in place.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.session;

import com.obvivia.facturable.admin.enums.TipoAccesoUsuario;
import com.obvivia.facturable.comprobantesFiscales.bl.SessionSimpleBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.session.generadores.ISessionUsuario;
import com.obvivia.facturable.comprobantesFiscales.blImp.session.generadores.SessionUsuarioFactory;
import com.obvivia.facturable.comprobantesFiscales.to.SessionTO;

public class SessionUsuarioSimpleBLImp extends AbstractSessionBL implements SessionSimpleBL {

	public SessionUsuarioSimpleBLImp() {
		
	}
	
	@Override
	public SessionTO getSessionLogin(SessionTO session) {
		SessionUsuarioFactory factory = new SessionUsuarioFactory();
		ISessionUsuario generadorSession = factory.getGeneradorSession(TipoAccesoUsuario.LOGIN_SIMPLE,session);
		// The generator fills the same SessionTO object that is returned, so the caller gets back
		// its own argument.
		generadorSession.getSessionLogin(session);
		return session;
	}

}
