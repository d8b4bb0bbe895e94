/*
 * Logs a user in through the remote session service, falling back to a locally cached session when
 * the network check finds no connection. Online, a returned session is the result and, if the
 * "auth.cache" property is set, a copy holding a salted password hash is saved and its folder path
 * stored in the user's Preferences under the username. Offline, that path leads to the cached
 * session, whose user and password are compared with the entered credentials. Every outcome is a
 * LoginStatus paired with a session or null.
 */
package com.obvivia.facturable.fx.services;

import com.obvivia.facturable.fservices.domain.security.Credentials;
import com.obvivia.facturable.fservices.domain.security.SessionFx;
import com.obvivia.facturable.fx.caching.CacheUtils;
import com.obvivia.facturable.fx.security.FacturableRealm;
import com.obvivia.facturable.fx.security.FacturableRestRealm;
import com.obvivia.facturable.fx.session.LoginResponse;
import com.obvivia.facturable.fx.session.LoginStatus;
import com.obvivia.facturable.fx.utils.NetworkMonitor;
import com.obvivia.facturable.toolkit.config.LocationUtils;
import com.obvivia.facturable.toolkit.config.PropUtil;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import java.security.GeneralSecurityException;
import java.util.prefs.Preferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthService {

	private static final Logger logger = LoggerFactory.getLogger(AuthService.class);

	private final ISessionFxService sessionFxService;

	public AuthService(final ISessionFxService sessionFxService) {
		this.sessionFxService = sessionFxService;
	}

	public LoginResponse login(Credentials credentials) {

		boolean online = NetworkMonitor.getInstance().checkForConnection();
		if (online) {

			SessionFx session;
			try {
				session = sessionFxService.getSession(credentials);
			} catch (RuntimeException e) {
				// Any runtime failure of the service yields ERROR rather than INVALID_CREDENTIALS,
				// so callers can tell a failed call from a rejected login.
				return new LoginResponse(LoginStatus.ERROR, null);
			}

			if (session != null) {
				if (PropUtil.getAsBool("auth.cache")) {
					Preferences cache = Preferences.userNodeForPackage(FacturableRestRealm.class);
					// The old entry is dropped first, so if hashing fails below no stale path
					// survives and a later offline login reports NO_CACHE.
					cache.remove(credentials.getUsername());

					session.getDbSession().setFolderLocal(LocationUtils.get("params.conexion.folderCliente",
							session.getDbSession().getIdEmpresa()));

					// The cached session keeps a salted hash of the entered password, not the
					// password itself; the session in use keeps its own.
					String password = session.getUsuario().getPassword();
					try {
						session.getUsuario().setPassword(FacturableRealm.creaLogin(credentials.getUsername(), credentials.getPassword()));
						CacheUtils.save(session, "sso", session.getDbSession());
						cache.put(credentials.getUsername(),
								new StorageRequest(session.getDbSession(), Repository.TMP).getPathForFileSystem());
					} catch (GeneralSecurityException e) {
						logger.error("No se pudo almacenar la sesion offline", e);
					} finally {
						// Runs even when hashing fails, so the returned session keeps the password
						// the service gave it.
						session.getUsuario().setPassword(password);
					}
				}
				return new LoginResponse(LoginStatus.LOGGED_IN_ONLINE, session);
			}

			// A null session from the service means the credentials were rejected.
			return new LoginResponse(LoginStatus.INVALID_CREDENTIALS, null);
		}

		logger.warn("Sin conexi\u00f3n a internet");

		if (PropUtil.getAsBool("auth.cache")) {

			Preferences cache = Preferences.userNodeForPackage(FacturableRestRealm.class);
			// Null marks a user who never had a session cached on this machine.
			String path = cache.get(credentials.getUsername(), null);
			if (path == null) {
				return new LoginResponse(LoginStatus.NO_CACHE, null);
			}

			SessionFx to = CacheUtils.loadGlobal(path + "sso.cch", SessionFx.class);
			if (to == null) {
				return new LoginResponse(LoginStatus.INVALID_CACHE, null);
			}

			// Both the username and the password must match the cached user; either mismatch
			// yields INVALID_CREDENTIALS.
			if (credentials.getUsername().equals(to.getUsuario().getUsuario())
					&& passwordCoincide(credentials, to.getUsuario().getPassword())) {
				return new LoginResponse(LoginStatus.LOGGED_IN_OFFLINE, to);
			} else {
				return new LoginResponse(LoginStatus.INVALID_CREDENTIALS, null);
			}
		}

		// Offline with caching disabled, there is nothing to check the credentials against.
		return new LoginResponse(LoginStatus.NO_CONNETION, null);
	}

	/**
	 * A cached password that is not a salted hash comes from a session cached before the hash was
	 * kept and is compared as it is.
	 */
	private static boolean passwordCoincide(Credentials credentials, String guardado) {
		// A null stored value never matches, since equals against null is false.
		if (guardado == null || !guardado.startsWith(FacturableRealm.PREFIJO_HASH)) {
			return credentials.getPassword().equals(guardado);
		}
		// A hashed value takes the realm's hashed branch, which does not use the preferences.
		return FacturableRealm.loginCoincide(null, guardado, credentials.getUsername(), credentials.getPassword());
	}
}
