/*
 * Decides whether the user of a database session holds a permission, using Apache Shiro wildcard
 * matching. The user's roles are loaded first, then the permissions of those roles are gathered,
 * and each one is tested in turn against the required permission.
 */
package com.obvivia.facturable.fservices.domain.utils;

import com.obvivia.facturable.empresa.blimp.UsuarioRolesPermisosBLImp;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.shiro.authz.Permission;
import org.apache.shiro.authz.permission.WildcardPermission;

public class PermisoHelper {
	public static boolean tienePermiso(Permiso permiso, DBSessionTO session) {
		// Passes on the enum's permission string, so both overloads share one check.
		return tienePermiso(permiso.getPermiso(), session);
	}

	public static boolean tienePermiso(String permiso, DBSessionTO session) {
		UsuarioRolesPermisosBLImp usuarioRolesPermisosBL = new UsuarioRolesPermisosBLImp();
		Set<String> roles = usuarioRolesPermisosBL.getRolesUsuario(session.getIdUsuario().intValue(), session);

		// The LinkedHashSet drops permission strings that several roles share and keeps them in
		// first-seen order.
		Set<String> permisos = new LinkedHashSet<>(
				usuarioRolesPermisosBL.getPermisosRol(new ArrayList<>(roles), session));

		Permission requiredPermission = new WildcardPermission(permiso);
		// Returns on the first permission that grants the required one, so a held "ventas:*"
		// accepts a required "ventas:crear". With no roles or no permissions the loop does not run
		// and the result is false.
		for (String permString : permisos) {
			Permission userPermission = new WildcardPermission(permString);
			// Verifica si alguno de los permisos del usuario lo otorga (implies)
			if (userPermission.implies(requiredPermission)) {
				return true;
			}
		}
		return false;
	}
}
