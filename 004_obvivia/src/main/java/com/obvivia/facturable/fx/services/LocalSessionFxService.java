/*
 * In-process ISessionFxService that passes credentials straight to SessionFxService; it issues no
 * JWT, so loadJWT leaves the session untouched.
 */
package com.obvivia.facturable.fx.services;

import com.obvivia.facturable.fservices.SessionFxService;
import com.obvivia.facturable.fservices.domain.security.Credentials;
import com.obvivia.facturable.fservices.domain.security.SessionFx;

public class LocalSessionFxService implements ISessionFxService {

	private final SessionFxService sessionService = new SessionFxService();

	@Override
	public SessionFx getSession(Credentials creds) {
		return sessionService.getSession(creds);
	}

	@Override
	public void loadJWT() {
		//intentionally unimplemented
	}
}
