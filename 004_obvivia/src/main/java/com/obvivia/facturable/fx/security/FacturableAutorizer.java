/*
 * Supplies Shiro role names and permission strings for a user, read from the database through
 * UsuarioRolesPermisosBLImp and kept in static maps keyed by username. getRoleNamesForUser finds
 * the DBSessionTO among the principals of FacturableCodeRealm, or else in the Shiro session
 * attribute "dbSession", and loads the user's roles. getPermissions loads the permissions of the
 * given role names using the "dbSession" attribute. Each stored set is paired with the id from
 * idSesionActual, and enCache uses that pair to decide whether the stored set may be returned.
 */
package com.obvivia.facturable.fx.security;

import com.obvivia.facturable.empresa.blimp.UsuarioRolesPermisosBLImp;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authz.Authorizer;

public class FacturableAutorizer extends AbstractAutorizer implements Authorizer {
	
	/**
	 * Static maps keyed by username, shared by all instances; an entry is reused only within the
	 * Shiro session that filled it, so later changes in the database are not seen in that session.
	 */
	private static final Map<String, Set<String>>  roles = new HashMap<>();
	private static final Map<String, Set<String>>  permisos = new HashMap<>(); 
	private static final Map<String, Object>  rolesSesion = new HashMap<>();
	private static final Map<String, Object>  permisosSesion = new HashMap<>();
	
	@Override
	protected Set<String> getRoleNamesForUser(String username){
		// A hit returns the very Set instance stored earlier, so every caller in that session
		// shares it.
		if(enCache(roles, rolesSesion, username)) {
			return roles.get(username);
		}
		
		// A DBSessionTO placed among this realm's principals takes precedence over the "dbSession"
		// session attribute.
		DBSessionTO session = getSessionFromExternal();

		if(session == null) {
			session = (DBSessionTO) SecurityUtils.getSubject().getSession().getAttribute("dbSession");
		}		
		
		UsuarioRolesPermisosBLImp usuarioRolesPermisosBL = new UsuarioRolesPermisosBLImp();
		Set<String> data = usuarioRolesPermisosBL.getRolesUsuario(session.getIdUsuario(), session);

		roles.put(username, data);
		// Stores the current session id next to the roles, so a lookup from a later session is not
		// served this entry.
		rolesSesion.put(username, idSesionActual());
		return data;		
	}
	
	private DBSessionTO getSessionFromExternal() {
		DBSessionTO session = null;
		// fromRealm keeps only principals added under FacturableCodeRealm.NAME; the first
		// DBSessionTO among them is returned, and null is returned when there is none.
		Collection<?> principals = SecurityUtils.getSubject().getPrincipals().fromRealm(FacturableCodeRealm.NAME);
		if(principals == null) {
			return session;
		}
		
		//hacemos seguro el cast de los principals
		for (Iterator iterator = principals.iterator(); iterator.hasNext();) {
			Object s = iterator.next();
			if(s instanceof DBSessionTO) {
				session = (DBSessionTO)s;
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
		
		UsuarioRolesPermisosBLImp usuarioRolesPermisosBL = new UsuarioRolesPermisosBLImp();

		//obtenemos la sesion del usuario logueado
		DBSessionTO session = (DBSessionTO)SecurityUtils.getSubject().getSession().getAttribute("dbSession");
		// The permissions are cached by username, not by role set, so a second call in the same
		// session with different roleNames still gets this first result.
		Set<String> data = new LinkedHashSet( usuarioRolesPermisosBL.getPermisosRol(new ArrayList<>( roleNames), session)); 
		
		permisos.put(username, data);
		permisosSesion.put(username, idSesionActual());
		return data;
	}
}
