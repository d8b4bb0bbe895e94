/*
 * Declares permission lookups by permission, by user type and by user within a module, a menu per
 * user type returned as a String, and insert, update and delete of permissions, each with a
 * DBSessionTO.
 */
package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.to.ModuloTO;
import com.obvivia.facturable.comprobantesFiscales.to.PermisoTO;
import com.obvivia.facturable.empresa.to.UsuarioTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface PermisoBL {

	public abstract ArrayList<PermisoTO> getPermisosById(PermisoTO permisoTO, DBSessionTO session);
	
	public abstract ArrayList<PermisoTO> getPermisosByTipoUsuario(PermisoTO permisoTO, DBSessionTO session);
	
	public abstract ArrayList<PermisoTO> getPermisosByUsuario(UsuarioTO usuarioTO, ModuloTO moduloTO, DBSessionTO session);
	
	public abstract String getMenuByTipoUsuario(UsuarioTO usuarioTO, DBSessionTO session);
	
	/**
	 * Returns an Integer rather than the ResultadoWS used by update and delete, so the insert
	 * outcome is read from that value alone.
	 */
	public abstract Integer insertPermiso(PermisoTO permisoTO, DBSessionTO session);
	
	public abstract ResultadoWS updatePermiso(PermisoTO permisoTO, DBSessionTO session);
	
	/**
	 * Takes the permission id and an idUsuario rather than a PermisoTO.
	 */
	public abstract ResultadoWS deletePermiso(Integer idPermiso, Integer idUsuario, DBSessionTO session);
}
