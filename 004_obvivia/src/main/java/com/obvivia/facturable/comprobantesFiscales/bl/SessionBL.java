/*
 * Declares three ways to obtain a SessionTO from a basic SessionTO and a requestorValue string:
 * login, company change and external user.
 */
package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.to.SessionTO;

public interface SessionBL {

	public SessionTO getSessionLogin(SessionTO basicSessionTO, String requestorValue);

	public SessionTO getSessionCambioDeEmpresa(SessionTO basicSessionTO, String requestorValue);
	
	public SessionTO getSessionUsuarioExterno(SessionTO basicSessionTO, String requestorValue);

}
