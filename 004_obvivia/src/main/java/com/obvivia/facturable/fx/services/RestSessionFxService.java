/*
 * Gets sessions from a REST backend. It logs in at baseUrl/login for a JWT access token, posts the
 * same credentials with that token to the session-fx endpoint, and attaches the token to the
 * returned SessionFx, giving null if either call yields nothing. loadJWT repeats the login with
 * the stored user's credentials to refresh the jwt session attribute.
 */
package com.obvivia.facturable.fx.services;

import com.obvivia.facturable.fservices.domain.security.Credentials;
import com.obvivia.facturable.fservices.domain.security.JwtResponse;
import com.obvivia.facturable.fservices.domain.security.SessionFx;
import com.obvivia.facturable.fx.rest.AbstractRestService;
import com.obvivia.facturable.fx.utils.SessionHelper;

import org.apache.shiro.SecurityUtils;

public class RestSessionFxService extends AbstractRestService implements ISessionFxService {

	/**
	 * Built from baseUrl as the superclass has already initialised it.
	 */
	private final String url = String.format("%s/session-fx/", baseUrl);

	public String login(Credentials creds) {
		JwtResponse response = post(String.format("%s/login", baseUrl), creds, JwtResponse.class);
		if (response != null) {
			return response.getAccessToken();
		}
		return null;
	}

	@Override
	public SessionFx getSession(Credentials creds) {
		String jwt = login(creds);

		if (jwt != null) {
			SessionFx ses = post(url, creds, jwt, SessionFx.class);
			if (ses != null) {
				ses.setJwt(jwt);
			}
			return ses;
		}
		return null;
	}

	@Override
	public void loadJWT() {
		Credentials creds = new Credentials();
		creds.setUsername(SessionHelper.getUsuarioTO().getUsuario());
		creds.setPassword(SessionHelper.getUsuarioTO().getPassword());
		JwtResponse response = post(String.format("%s/login", baseUrl), creds, JwtResponse.class);

		if (response != null) {
			SecurityUtils.getSubject().getSession().setAttribute("jwt", response.getAccessToken());
		}

	}
}
