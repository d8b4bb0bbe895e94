package com.obvivia.facturable.fx.security;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authz.AuthorizationException;
import org.apache.shiro.authz.Authorizer;
import org.apache.shiro.authz.Permission;
import org.apache.shiro.authz.UnauthorizedException;
import org.apache.shiro.authz.permission.WildcardPermission;
import org.apache.shiro.subject.PrincipalCollection;

/**
 * Shiro authorizer over the roles of a user and the permissions of those roles, as subclasses
 * find them. Permission strings are Shiro wildcard permissions ("*", "ventas:*",
 * "ventas:productos"). A failure to read them denies.
 */
public abstract class AbstractAutorizer implements Authorizer {

	protected abstract Set<String> getRoleNamesForUser(String username) throws LoginException;

	protected abstract Set<String> getPermissions(String username, Collection<String> roleNames) throws LoginException;

	/**
	 * Id of the current Shiro session, or null when there is none.
	 */
	protected static Object idSesionActual() {
		// getSession(false) never creates a session just to read its id.
		org.apache.shiro.session.Session s = SecurityUtils.getSubject().getSession(false);
		return s == null ? null : s.getId();
	}

	/**
	 * Whether the user's entry in the cache was filled in the current Shiro session.
	 */
	protected static boolean enCache(Map<String, Set<String>> cache, Map<String, Object> cacheSesion, String username) {
		Object id = idSesionActual();
		// An entry counts only if it was filled under the current session id. With no session,
		// nothing is ever reported as cached.
		return cache.containsKey(username) && id != null && id.equals(cacheSesion.get(username));
	}

	private String username(PrincipalCollection principals) {
		// The primary principal is turned into a string. With no principals the subclass receives
		// a null username.
		return principals == null || principals.isEmpty() ? null : String.valueOf(principals.getPrimaryPrincipal());
	}

	private Set<String> roles(PrincipalCollection principals) {
		try {
			Set<String> roles = getRoleNamesForUser(username(principals));
			// A lookup failure or a null set both mean the user has no roles.
			return roles == null ? Collections.emptySet() : roles;
		} catch (LoginException e) {
			return Collections.emptySet();
		}
	}

	@Override
	public boolean isPermitted(PrincipalCollection principals, String permission) {
		return isPermitted(principals, new WildcardPermission(permission));
	}

	@Override
	public boolean isPermitted(PrincipalCollection principals, Permission permission) {
		if (principals == null || principals.isEmpty()) {
			return false;
		}
		Set<String> permisos;
		try {
			// Roles are resolved first and handed to the subclass. A failure or a null set denies.
			permisos = getPermissions(username(principals), roles(principals));
		} catch (LoginException e) {
			return false;
		}
		if (permisos == null) {
			return false;
		}
		// Each stored string is parsed on every check. "*" implies anything, and "ventas:*"
		// implies "ventas:productos".
		return permisos.stream().anyMatch(p -> new WildcardPermission(p).implies(permission));
	}

	@Override
	public boolean[] isPermitted(PrincipalCollection principals, String... permissions) {
		boolean[] result = new boolean[permissions.length];
		for (int i = 0; i < permissions.length; i++) {
			result[i] = isPermitted(principals, permissions[i]);
		}
		return result;
	}

	@Override
	public boolean[] isPermitted(PrincipalCollection principals, List<Permission> permissions) {
		boolean[] result = new boolean[permissions.size()];
		for (int i = 0; i < permissions.size(); i++) {
			result[i] = isPermitted(principals, permissions.get(i));
		}
		return result;
	}

	@Override
	public boolean isPermittedAll(PrincipalCollection principals, String... permissions) {
		// An empty array gives true, as allMatch does on an empty stream.
		return Arrays.stream(permissions).allMatch(p -> isPermitted(principals, p));
	}

	@Override
	public boolean isPermittedAll(PrincipalCollection principals, Collection<Permission> permissions) {
		// An empty collection gives true.
		return permissions.stream().allMatch(p -> isPermitted(principals, p));
	}

	@Override
	public void checkPermission(PrincipalCollection principals, String permission) throws AuthorizationException {
		if (!isPermitted(principals, permission)) {
			throw new UnauthorizedException("Sin permiso: " + permission);
		}
	}

	@Override
	public void checkPermission(PrincipalCollection principals, Permission permission) throws AuthorizationException {
		if (!isPermitted(principals, permission)) {
			throw new UnauthorizedException("Sin permiso: " + permission);
		}
	}

	@Override
	public void checkPermissions(PrincipalCollection principals, String... permissions) throws AuthorizationException {
		// Stops at the first missing permission; the exception names only that one.
		for (String p : permissions) {
			checkPermission(principals, p);
		}
	}

	@Override
	public void checkPermissions(PrincipalCollection principals, Collection<Permission> permissions) throws AuthorizationException {
		for (Permission p : permissions) {
			checkPermission(principals, p);
		}
	}

	@Override
	public boolean hasRole(PrincipalCollection principals, String roleIdentifier) {
		// Role names must match exactly, case included.
		return principals != null && !principals.isEmpty() && roles(principals).contains(roleIdentifier);
	}

	@Override
	public boolean[] hasRoles(PrincipalCollection principals, List<String> roleIdentifiers) {
		boolean[] result = new boolean[roleIdentifiers.size()];
		for (int i = 0; i < roleIdentifiers.size(); i++) {
			result[i] = hasRole(principals, roleIdentifiers.get(i));
		}
		return result;
	}

	@Override
	public boolean hasAllRoles(PrincipalCollection principals, Collection<String> roleIdentifiers) {
		// An empty collection gives true.
		return roleIdentifiers.stream().allMatch(r -> hasRole(principals, r));
	}

	@Override
	public void checkRole(PrincipalCollection principals, String role) throws AuthorizationException {
		if (!hasRole(principals, role)) {
			throw new UnauthorizedException("Sin rol: " + role);
		}
	}

	@Override
	public void checkRoles(PrincipalCollection principals, Collection<String> roles) throws AuthorizationException {
		for (String r : roles) {
			checkRole(principals, r);
		}
	}

	@Override
	public void checkRoles(PrincipalCollection principals, String... roles) throws AuthorizationException {
		checkRoles(principals, Arrays.asList(roles));
	}
}
