/*
 * Declares permission reads by id, by user type, menus by parent and modules by menu. Each read
 * takes a PermisoTO as its criteria. It also declares insert, update and a delete keyed by user
 * type and menu.
 */
package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.PermisoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface PermisoDAO {
	public ArrayList<PermisoTO> getPermisosById( PermisoTO permisoTO , DBSessionTO dbSessionTO);
	public ArrayList<PermisoTO> getPermisosByTipoUsuario( PermisoTO permisoTO , DBSessionTO dbSessionTO);
	/**
	 * Returns an Integer, unlike the ResultadoWS returned by the other writes here.
	 */
	public Integer insertPermiso( PermisoTO permisoTO , DBSessionTO dbSessionTO);
	public ResultadoWS updatePermiso( PermisoTO permisoTO , DBSessionTO dbSessionTO);
	/**
	 * Identifies the row by the pair idTipoUsuario and idMenu instead of by a PermisoTO.
	 */
	public ResultadoWS deletePermiso( Integer idTipoUsuario , Integer idMenu , DBSessionTO dbSessionTO);
	public ArrayList<PermisoTO> getMenusByPadre( PermisoTO permisoTO , DBSessionTO dbSessionTO);
	public ArrayList<PermisoTO> getModulosByMenu( PermisoTO permisoTO , DBSessionTO dbSessionTO);
}
