/*
 * Singleton that logs users in through Shiro and checks permissions by briefly assuming another
 * identity. login authenticates the current subject, takes its SessionFx principal, overrides the
 * database credentials from user preferences, stores the results as session attributes and then
 * initialises the authorization cache. Both autorize overloads authenticate a separate subject,
 * run the current user as it to test one permission, and then restore the user's own identity.
 */
package com.obvivia.facturable.fx.services;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.comprobantesFiscales.vo.EmpresaEdicionVO;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.empresa.to.UsuarioTO;
import com.obvivia.facturable.fservices.domain.security.SessionFx;
import com.obvivia.facturable.fx.caching.CacheAutorizacion;
import com.obvivia.facturable.fx.config.ServerConfig;
import com.obvivia.facturable.fx.security.FacturableCodeCacheRealm;
import com.obvivia.facturable.fx.security.LoginException;
import com.obvivia.facturable.fx.security.SecurityCodeAutenticator;
import com.obvivia.facturable.toolkit.config.LocationUtils;
import com.obvivia.facturable.toolkit.config.PropUtil;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.prefs.Preferences;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.mgt.DefaultSecurityManager;
import org.apache.shiro.subject.Subject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginService implements ILoginService {

	private static final ILoginService ourInstance = new LoginService();

	private static final Logger logger = LoggerFactory.getLogger(LoginService.class);

	public static ILoginService getInstance() {
		return ourInstance;
	}

	private LoginService() {
	}

	@Override
	public boolean login(String usuario, String password) throws LoginException {

		UsernamePasswordToken token = new UsernamePasswordToken(usuario, password);
		// The token's host is set to the database server chosen by overrrideDbServidor, which may
		// be null.
		token.setHost(overrrideDbServidor());
		final Subject currentUser = SecurityUtils.getSubject();
		try {
			currentUser.login(token);
			// Expects the fourth principal to be the SessionFx; a missing or different one throws
			// and ends up as a LoginException below.
			SessionFx session = (SessionFx) currentUser.getPrincipals().asList().get(3);

			if (session.getJwt() != null) {
				currentUser.getSession(true).setAttribute("jwt", session.getJwt());
			}
			currentUser.getSession(true).setAttribute("empresas", session.getEmpresas());
			currentUser.getSession(true).setAttribute("empresa", session.getEmpresa());
			currentUser.getSession(true).setAttribute("usuario", session.getUsuario());
			currentUser.getSession(true).setAttribute("tipoCambio", session.getTipoDeCambio());
			currentUser.getSession(true).setAttribute("tipoCambioAnterior", session.getTipoDeCambioAnterior());
			currentUser.getSession(true).setAttribute("clienteId", session.getUsuario().getIdPadre());
			currentUser.getSession(true).setAttribute("configs", session.getConfiguraciones());
			currentUser.getSession(true).setAttribute("sucursales", session.getSucursales());
			currentUser.getSession(true).setAttribute("modulos", session.getModulos());

			currentUser.getSession(true).setAttribute("sucursal", session.getSucursal());
			currentUser.getSession(true).setAttribute("vendedor", session.getVendedor());
			DBSessionTO dbses = session.getDbSession();
			// Patched before it is stored and before initCache, so both see the credentials taken
			// from preferences.
			patchDbSession(dbses);
			currentUser.getSession(true).setAttribute("dbSession", dbses);

			currentUser.getSession(true).setAttribute("caja", session.getCaja());
			CacheAutorizacion.INSTANCE.initCache(dbses);

		} catch (Exception e) {
			// Every failure, Shiro authentication errors included, is rethrown as a LoginException
			// that keeps only the message; the stack trace is not logged.
			logger.error(e.getMessage());
			throw new LoginException(e.getMessage());
		}

		return true;
	}

	/**
	 * Replaces the DB user and password with values saved in user preferences, keeping the
	 * session's own values when a key is absent, and sets the local folder from
	 * params.conexion.folderCliente for the session's company id.
	 */
	private void patchDbSession(DBSessionTO session) {
		Preferences pref = Preferences.userNodeForPackage(ServerConfig.class);
		String usr = pref.get("dbUsuario", session.getDbUsuario());
		String pass = pref.get("dbPassword", session.getDbPassword());

		session.setDbUsuario(usr);
		session.setDbPassword(pass);
		session.setFolderLocal(LocationUtils.get("params.conexion.folderCliente", session.getIdEmpresa()));

	}

	/**
	 * Returns the dbServidor user preference, falling back to the params.conexion.dbServidor
	 * property.
	 */
	private String overrrideDbServidor() {
		Preferences pref = Preferences.userNodeForPackage(ServerConfig.class);
		String defSrv = PropUtil.get("params.conexion.dbServidor", null);
		return pref.get("dbServidor", defSrv);
	}

	@Override
	public boolean autorize(String usuario, String password, String permiso) {

		Subject currentUser = SecurityUtils.getSubject();
		// A fresh subject, so the admin login does not replace the current user's identity.
		Subject adminSubject = new Subject.Builder().buildSubject();

		try {
			// verificar usuario admin
			adminSubject.login(new UsernamePasswordToken(usuario, password));
			// si las credenciales son correctas , se aun con el usr admin y se
			// valida el permiso

			currentUser.runAs(adminSubject.getPrincipals());
			try {
				boolean autorized = currentUser.isPermitted(permiso);
				return autorized;
			} finally {
				// Runs in finally, so the current user reverts to its own identity even if the
				// permission check throws.
				currentUser.releaseRunAs();
			}

		} catch (AuthenticationException e) {
			// Only authentication failures become false; any other exception propagates to the
			// caller.
			logger.error(e.getMessage());
			return false;
		}

	}

	@Override
	public boolean autorize(String code, int empresaId, String permiso) {

		Subject currentUser = SecurityUtils.getSubject();
		Subject adminSubject = new Subject.Builder().buildSubject();

		try {
			// verificar usuario admin
			DefaultSecurityManager sm = new DefaultSecurityManager();
			// A private security manager holding only the code-cache realm authenticates the code
			// token, apart from the global security manager.
			FacturableCodeCacheRealm realm = new FacturableCodeCacheRealm();
			sm.setRealm(realm);

			// A successful login returns a new subject holding the code's principals, which the
			// current user then runs as.
			adminSubject = sm.login(adminSubject, new SecurityCodeAutenticator(code, empresaId));
			UsuarioAdminTO usr = (UsuarioAdminTO) adminSubject.getPrincipals().asList().get(1);

			// si las credenciales son correctas , se aun con el usr admin y se
			// valida el permiso
			currentUser.runAs(adminSubject.getPrincipals());
			try {
				boolean autorized = currentUser.isPermitted(permiso);
				return autorized;
			} finally {
				currentUser.releaseRunAs();
			}

		} catch (AuthenticationException e) {
			logger.error(e.getMessage());
			return false;
		}

	}

	/**
	 * Copies UsuarioAdminTO fields into a UsuarioTO; idCliente and idPadre both take the admin's
	 * parent id.
	 */
	private UsuarioTO convierteUsuario(UsuarioAdminTO uato) {
		UsuarioTO to = new UsuarioTO();
		to.setIdCliente(uato.getIdPadre());
		to.setIdTipoUsuario(uato.getIdTipoUsuario());
		to.setIdUsuario(uato.getIdUsuario());
		to.setNombre(uato.getNombre());
		to.setIdPadre(uato.getIdPadre());

		return to;
	}

	private EmpresaEdicionVO convierteEmpresa(EmpresaTO to) {
		return new EmpresaEdicionVO(to);
	}

}
