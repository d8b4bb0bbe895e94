/*
 * Authenticates a UsernamePasswordToken by building Credentials, with the token's host as server
 * when present, and logging in through an AuthService backed by the ISessionFxService bean. If
 * that call throws RestClientException, the login is repeated with a LocalSessionFxService. Only
 * LOGGED_IN_ONLINE or LOGGED_IN_OFFLINE with at least one company is accepted, and the principals
 * then hold the username, user id, user name and the session object. Every other outcome becomes
 * AuthenticationException.
 */
package com.obvivia.facturable.fx.security;

import com.obvivia.facturable.fservices.domain.security.Credentials;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.services.AuthService;
import com.obvivia.facturable.fx.services.ISessionFxService;
import com.obvivia.facturable.fx.services.LocalSessionFxService;
import com.obvivia.facturable.fx.session.LoginResponse;
import com.obvivia.facturable.fx.session.LoginStatus;

import org.apache.shiro.authc.AccountException;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.realm.Realm;
import org.apache.shiro.subject.SimplePrincipalCollection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.client.RestClientException;

public class FacturableRestRealm implements Realm {

	private static final Logger logger = LoggerFactory.getLogger(FacturableRestRealm.class);

	@Override
	public String getName() {
		return "FacturableRestRealm";		
	}

	@Override
	public boolean supports(AuthenticationToken authenticationToken) {		
		return true;
	}

	@Override
	public AuthenticationInfo getAuthenticationInfo(AuthenticationToken authenticationToken)throws AuthenticationException {
		UsernamePasswordToken upToken = (UsernamePasswordToken) authenticationToken;
		Credentials creds = new Credentials();

		creds.setUsername(upToken.getUsername());
		creds.setPassword(new String(upToken.getPassword()));
		
		// Without a host, the server field is left unset.
		if(upToken.getHost() != null) {
			creds.setServer(upToken.getHost());
		}
		
		LoginResponse to;
		
		try {					
			// The service bean is fetched through BeanUtil on each login, and a new AuthService
			// wraps it each time.
			AuthService authService = new AuthService(BeanUtil.getBean(ISessionFxService.class));
			to = authService.login(creds);		
		} catch (RestClientException e ) {
			AuthService authService = new AuthService(new LocalSessionFxService());
			to = authService.login(creds);
		}

		// Online and offline logins count alike; any other status falls through to the exception
		// carrying that status's message.
		if(to != null && (to.getStatus() == LoginStatus.LOGGED_IN_ONLINE || to.getStatus() == LoginStatus.LOGGED_IN_OFFLINE)) {
			
			if(to.getSession().getEmpresas() == null  || to.getSession().getEmpresas().isEmpty()) {
				logger.error("Login no exitoso: " + creds.getUsername());
				throw new AccountException("La cuenta no esta configurada correctamente");
			}
			
			SimplePrincipalCollection principals = new SimplePrincipalCollection();
		
			principals.add(creds.getUsername(),this.getName());
			principals.add(to.getSession().getUsuario().getIdUsuario(),this.getName());
			principals.add(to.getSession().getUsuario().getNombre(),this.getName());
			principals.add(to.getSession(), this.getName());
	
			return new SimpleAuthenticationInfo(principals, creds.getPassword().toCharArray());

		}
		
		// A null response has no status to report, so it gets a fixed message instead.
		if(to == null) {
			throw new AuthenticationException("Intento de autenticacion no fue exitoso");
		}
		throw new AuthenticationException(to.getStatus().getMessage());
	}

	
}
