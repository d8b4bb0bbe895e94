/*
 * Contract for fetching a SessionFx for given credentials and for refreshing the session's JWT.
 */
package com.obvivia.facturable.fx.services;

import com.obvivia.facturable.fservices.domain.security.Credentials;
import com.obvivia.facturable.fservices.domain.security.SessionFx;

public interface ISessionFxService {
	SessionFx getSession(Credentials creds);
	void loadJWT();
}
