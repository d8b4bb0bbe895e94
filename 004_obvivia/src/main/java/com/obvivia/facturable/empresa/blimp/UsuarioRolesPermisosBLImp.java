/*
 * Pass-through layer over one DAO, built in the constructor, that reads role names of a user and
 * permission names of roles as string sets. Lookups take a single user id, a single role, or a
 * list of roles; the session-only overload returns a map keyed by integer to role sets.
 */
package com.obvivia.facturable.empresa.blimp;

import com.obvivia.facturable.empresa.daoimp.UsuarioRolesPermisosDAOImp;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class UsuarioRolesPermisosBLImp {
	
	private final UsuarioRolesPermisosDAOImp dao;
	
	public UsuarioRolesPermisosBLImp() {
		dao = new UsuarioRolesPermisosDAOImp();
	}
	
	public Set<String> getRolesUsuario(final int usuarioId, final DBSessionTO session) {
		return dao.getRolesUsuario(usuarioId, session);
	}

	public Set<String> getPermisosRol(final String rol, final DBSessionTO session) {
		return dao.getPermisosRol(rol, session);
	}

	public Set<String> getPermisosRol(final List<String> roles, final DBSessionTO session) {
		return dao.getPermisosRol(roles, session);
	}

	public Map<Integer, Set<String>> getRolesUsuario(final DBSessionTO session) {
		return dao.getRolesUsuario(session);
	}
	
}
