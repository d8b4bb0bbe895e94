/*
 * Returns roles and permissions taken from mock JSON resources, and only while the env property is
 * "dev". Roles come from the classpath resource named by dev.roles.mock. Permissions come from
 * UsuarioRolesPermisosBLImp for the given role names, using the DBSessionTO of a SessionFx read
 * from the resource named by dev.session.mock. Results stay in static maps keyed by username, with
 * no session check, and read or parse failures become LoginException.
 */
package com.obvivia.facturable.fx.security;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvivia.facturable.empresa.blimp.UsuarioRolesPermisosBLImp;
import com.obvivia.facturable.fservices.domain.security.SessionFx;
import com.obvivia.facturable.toolkit.config.PropUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.apache.shiro.authz.Authorizer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FakeAutorizer extends AbstractAutorizer  implements Authorizer{
	private static final Logger log = LoggerFactory.getLogger(FakeAutorizer.class);	
	private static final Map<String, Set<String>>  roles = new HashMap<>();
	private static final Map<String, Set<String>>  permisos = new HashMap<>();
	
	
	@Override
	protected Set<String> getRoleNamesForUser(String username) throws LoginException{
		// A cached entry is returned before the env check runs.
		if(roles.containsKey(username)) {
			return roles.get(username);
		} 
		
		// Outside dev, every uncached lookup fails with LoginException.
		if (!PropUtil.get("env").equals("dev")) {
			log.debug("Autenticacion no valida para el ambiente");
			throw new LoginException("Autenticacion no valida para el ambiente");
		}
		
		ObjectMapper mapper = new ObjectMapper();
		
		try {
			// The resource is resolved through FakeRealm's class loader and read whole as UTF-8.
			String lista = IOUtils.toString(FakeRealm.class.getClassLoader().getResource(PropUtil.get("dev.roles.mock")), 
					StandardCharsets.UTF_8);

			// Jackson reads the JSON array into a LinkedHashSet, which keeps file order and drops
			// repeated role names.
			LinkedHashSet<String> data = mapper.readValue(lista, LinkedHashSet.class);
			roles.put(username, data);
			return data;			
			
		} catch (IOException e) {
			log.error(e.getMessage(),  e);
			throw new LoginException("Inteno de autenticacion no fue exitoso");
		}		
	}
	
	@Override
	protected Set<String> getPermissions(String username, Collection<String> roleNames)throws LoginException{
		if(permisos.containsKey(username)) {
			return permisos.get(username);
		} 
		
		if (!PropUtil.get("env").equals("dev")) {
			log.debug("Autenticacion no valida para el ambiente");
			throw new LoginException("Autenticacion no valida para el ambiente");
		}
				
		UsuarioRolesPermisosBLImp usuarioRolesPermisosBL = new UsuarioRolesPermisosBLImp();
		ObjectMapper mapper = new ObjectMapper();
		
		try {
			//obtenemos la definicion de la session de usuario
			String lista = IOUtils.toString(FakeRealm.class.getClassLoader().getResource(PropUtil.get("dev.session.mock")), 
					StandardCharsets.UTF_8);
			
			SessionFx session = mapper.readValue(lista, SessionFx.class);
			// Permissions are cached per username, so later calls with other role names return
			// this first set.
			Set<String> data = new LinkedHashSet( usuarioRolesPermisosBL.getPermisosRol(new ArrayList<>( roleNames), session.getDbSession())); 		
			permisos.put(username, data);
			return data;		
			
			
		} catch (IOException e) {
			log.error(e.getMessage(),  e);
			throw new LoginException("Inteno de autenticacion no fue exitoso");
		}			
	}
}
