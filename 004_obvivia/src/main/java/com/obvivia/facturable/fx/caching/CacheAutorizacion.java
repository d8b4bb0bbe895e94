/*
 * Keeps roles, a map from integer keys to string sets, and active users in one process-wide enum
 * instance. When a connection is available each set is fetched from the catalog service and
 * written back through CacheUtils; otherwise it is read from those files. The online and offline
 * loaders use the same keys, so an offline start sees what the last online start stored. Getters
 * return null until initCache has run, and also after an offline start with nothing stored.
 */
package com.obvivia.facturable.fx.caching;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.empresa.vo.Rol;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.utils.NetworkMonitor;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.List;
import java.util.Map;
import java.util.Set;

public enum CacheAutorizacion 
{
	INSTANCE;

	/**
	 * Resolved once, when INSTANCE is first touched, so BeanUtil must be able to supply the
	 * service by then.
	 */
	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

	private List<Rol> roles;
	private Map<Integer, Set<String>> rolesUsuarios;
	private List<UsuarioAdminTO> usuarios;

	public List<Rol> getRoles() 
	{
		return roles;
	}

	public Map<Integer, Set<String>> getRolesUsuarios() 
	{
		return rolesUsuarios;
	}

	public List<UsuarioAdminTO> getUsuarios() 
	{
		return usuarios;
	}

	/**
	 * Both branches load roles before users; the connection check decides the source for all three
	 * fields together.
	 */
	public void initCache(DBSessionTO session)
	{
		if(NetworkMonitor.getInstance().checkForConnection()) 
		{
			loadRolesOnline(session);
			loadUsuariosOnline(session);
		}
		else 
		{
			loadRolesOffline(session);
			loadUsuariosOffline(session);
		}
	}

	private void loadUsuariosOffline(DBSessionTO session) 
	{
		usuarios = CacheUtils.loadList("0sr", UsuarioAdminTO.class, session);
	}

	private void loadUsuariosOnline(DBSessionTO session) 
	{
		usuarios = catalogosService.getUsuariosActivos();
		CacheUtils.save(usuarios, "0sr", session);
	}

	private void loadRolesOnline(DBSessionTO session) 
	{
		roles = catalogosService.getRolesFull();
		CacheUtils.save(roles, "0rl", session);
		
		rolesUsuarios = catalogosService.getRolesUsuarios();
		CacheUtils.save(rolesUsuarios, "srl", session);
	}

	private void loadRolesOffline(DBSessionTO session) 
	{
		roles = CacheUtils.loadList("0rl", Rol.class, session);
		rolesUsuarios = CacheUtils.loadMapSet("srl", Integer.class, String.class, session);
	}
}
