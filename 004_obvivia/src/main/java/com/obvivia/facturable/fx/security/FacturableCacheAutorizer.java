package com.obvivia.facturable.fx.security;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.fx.caching.CacheAutorizacion;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authz.Authorizer;

/**
 * Authorizer that reads roles and permissions from CacheAutorizacion in memory instead of the
 * database.
 */
public class FacturableCacheAutorizer extends AbstractAutorizer implements Authorizer {

	/**
	 * Static maps keyed by username; an entry is reused only within the Shiro session that filled
	 * it, so a later login with the same code (e.g. in another company) is read again.
	 */
	private static final Map<String, Set<String>>  roles = new HashMap<>();
	private static final Map<String, Set<String>>  permisos = new HashMap<>();
	private static final Map<String, Object>  rolesSesion = new HashMap<>();
	private static final Map<String, Object>  permisosSesion = new HashMap<>();
	
	@Override
	protected Set<String> getRoleNamesForUser(String username){
		if(enCache(roles, rolesSesion, username)) {
			return roles.get(username);
		}
		
		UsuarioAdminTO usuarioTo = getUsuarioFromExternal();

		// Falls back to the "usuario" session attribute when no UsuarioAdminTO principal from
		// FacturableCodeCacheRealm exists; if both are missing, the next call throws
		// NullPointerException.
		if(usuarioTo == null) {
			usuarioTo = (UsuarioAdminTO) SecurityUtils.getSubject().getSession().getAttribute("usuario");
		}		

		//cargamos los roles del usuario		
		Set<String> data = CacheAutorizacion.INSTANCE.getRolesUsuarios().get(usuarioTo.getIdUsuario());
		// A user with no entry in getRolesUsuarios() is stored as null, and later calls return
		// that null from the cache.
		roles.put(username, data);
		rolesSesion.put(username, idSesionActual());
		return data;		
	}
	
	private UsuarioAdminTO getUsuarioFromExternal() {
		UsuarioAdminTO session = null;
		Collection<?> principals = SecurityUtils.getSubject().getPrincipals().fromRealm(FacturableCodeCacheRealm.NAME);
		if(principals == null) {
			return session;
		}
		
		//hacemos seguro el cast de los principals
		for (Iterator iterator = principals.iterator(); iterator.hasNext();) {
			Object s = iterator.next();
			if(s instanceof UsuarioAdminTO) {
				session = (UsuarioAdminTO)s;
				break;
			}
		}
		
		return session;
	}	
	
	@Override
	protected Set<String> getPermissions(String username, Collection<String> roleNames){
		if(enCache(permisos, permisosSesion, username)) {
			return permisos.get(username);
		}
		
		//obtenemos la definicion de los roles del usuario logueado
		Set<String> data = new HashSet();
		// Permissions of every named role are merged; a role name matching no cached role
		// contributes nothing, and null permissions are skipped.
		for (String rol : roleNames) {
			data.addAll(
					CacheAutorizacion.INSTANCE.getRoles().stream()
					//obtenemos el objeto rol
					.filter(x -> x.getTo().getNombre().equals(rol))
					//obtenemos el stream de permisos
					.flatMap(y -> y.getPermisos().stream().filter(Objects::nonNull))
					//obtenemos la cadena donde se almacena el valor del enum Permiso
					.map(Permiso::getPermiso)
					//almacenamos en un Set
					.collect(Collectors.toSet())
					);
		}

		permisos.put(username, data);
		permisosSesion.put(username, idSesionActual());
		
		return data;
	}

}
