/*
 * Permission business logic that sends lookups and writes to permission and module DAOs, creating
 * a new DAO object inside each method so no state is held between calls. getPermisosByUsuario
 * resolves a module first and then reuses the permission-by-id query with that module's id.
 * getMenuByTipoUsuario walks menus, submenus and modules through repeated DAO queries and builds
 * one nested menuitem markup string from the results.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.bl.PermisoBL;
import com.obvivia.facturable.comprobantesFiscales.dao.ModuloDAO;
import com.obvivia.facturable.comprobantesFiscales.dao.PermisoDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.ModuloDAOImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.PermisoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.ModuloTO;
import com.obvivia.facturable.comprobantesFiscales.to.PermisoTO;
import com.obvivia.facturable.empresa.to.UsuarioTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PermisoBLImp implements PermisoBL{
	private static final Logger logger = LoggerFactory.getLogger(PermisoBLImp.class);
	
	@Override
	public ArrayList<PermisoTO> getPermisosById(PermisoTO permiso, DBSessionTO session) {
		PermisoDAO permisoDAO = new PermisoDAOImp();		
		return permisoDAO.getPermisosById(permiso,session);
	}
	
	@Override
	public ArrayList<PermisoTO> getPermisosByTipoUsuario(PermisoTO permiso, DBSessionTO session) {
		PermisoDAO permisoDAO = new PermisoDAOImp();		
		return permisoDAO.getPermisosByTipoUsuario(permiso,session);
	}

	/**
	 * Only the first module returned by the parameter search is used. Its id goes into a fresh
	 * PermisoTO with idPermiso 0, which is passed to the same DAO query that getPermisosById uses.
	 */
	@Override
	public ArrayList<PermisoTO> getPermisosByUsuario(UsuarioTO usuario, ModuloTO modulo, DBSessionTO session) {
		ModuloDAO moduloDAO = new ModuloDAOImp();
		//Buscamos el modulo
		ArrayList<ModuloTO> modulos = moduloDAO.getModulosByParametro(modulo, session);
		if(modulos.size()>0){
			ModuloTO itemModulo = modulos.get(0);
			PermisoTO permiso = new PermisoTO();
			permiso.setidPermiso(0);
			permiso.setidModulo(itemModulo.getidModulo());
			PermisoDAO permisoDAO = new PermisoDAOImp();
			return permisoDAO.getPermisosById(permiso,session);
		}
		// When the module search finds nothing this returns null rather than an empty list, so
		// callers must check for null.
		return null;		
	}	
	
	/**
	 * One PermisoTO is reused as the filter for every DAO call. With padre 0 it fetches the
	 * top-level menus, and with padre set to a menu's id it fetches that menu's submenus. idMenu
	 * then selects the modules of a submenu, or of the menu itself when the menu has no submenus.
	 * Each menu becomes a menuitem with data 'Menu', each submenu one with data 'SubMenu', and
	 * each module a self-closing menuitem whose data is its parametro.
	 */
	@Override 
	public String getMenuByTipoUsuario(UsuarioTO usuario, DBSessionTO session) {		
		//Iniciamos la construcción del XML INDIVIDUAL
		PermisoDAO permisoDAO = new PermisoDAOImp();
		PermisoTO permiso = new PermisoTO();
		
		String valorXML ="";
		permiso.setpadre(0);
		ArrayList<PermisoTO> menus = permisoDAO.getMenusByPadre(permiso, session);
		// With no top-level menus the empty string is returned, with no wrapper and no Inicio or
		// Cerrar items.
		if(menus.size()>0){
			valorXML = valorXML + "<>";
			valorXML = valorXML + "<menuitem label='Inicio' data='home'/>";
			// Recorrido de menus padre
			for(PermisoTO itemMenu: menus){
				logger.debug("itemMenu =>"+itemMenu);
				valorXML = valorXML + "<menuitem label='"+itemMenu.getmenu()+"' data='Menu'>";
				// padre is reset on every pass, so the submenu query uses the current menu's id
				// even though idMenu may still hold a submenu id left from the previous menu.
				permiso.setpadre(itemMenu.getidMenu());
				//Revisamos que el menú tenga submenus
				ArrayList<PermisoTO> submenus = permisoDAO.getMenusByPadre(permiso, session);
				if (submenus.size()>0){
					//Si tiene submenus recorremos
					for(PermisoTO itemSubMenu: submenus){
						logger.debug("itemSubMenu => "+itemSubMenu);
						valorXML = valorXML + "<menuitem label='"+itemSubMenu.getmenu()+"' data='SubMenu'>";
						// idMenu changes for each submenu, while padre still holds the parent
						// menu's id during the module query.
						permiso.setidMenu(itemSubMenu.getidMenu());
						//Buscar los modulos dependintes del submenu
						ArrayList<PermisoTO>  modulos = permisoDAO.getModulosByMenu(permiso, session);
						// Recorrido de modulos
						for(PermisoTO itemModulo: modulos){
							logger.debug("itemModulo => "+itemModulo);
							valorXML = valorXML + "<menuitem label='" + itemModulo.getmodulo()+ "' data='" + itemModulo.getparametro() +"'/>";
						}							
						valorXML = valorXML + "</menuitem>";
					}
					// Both branches close the top-level menuitem exactly once. For example, a menu
					// with two submenus of one module each yields: Menu open, then twice SubMenu
					// open, module, SubMenu close, then Menu close.
					valorXML = valorXML + "</menuitem>";
				}else{
					permiso.setidMenu(itemMenu.getidMenu());
					//Buscar los modulos dependintes del menú
					ArrayList<PermisoTO>  modulos = permisoDAO.getModulosByMenu(permiso, session);
					// Recorrido de modulos
					for(PermisoTO itemModulo: modulos){
						logger.debug("itemModulo => "+itemModulo);
						valorXML = valorXML + "<menuitem label='" + itemModulo.getmodulo()+ "' data='" + itemModulo.getparametro() +"'/>";
					}
					valorXML = valorXML + "</menuitem>";
				}
			}
			valorXML = valorXML + "<menuitem label='Cerrar' data='logOut'/>";
			valorXML = valorXML + "</>";
		}		
		return valorXML;
	}

	@Override
	public Integer insertPermiso(PermisoTO permiso, DBSessionTO session) {
		PermisoDAO permisoDAO = new PermisoDAOImp();
		return permisoDAO.insertPermiso(permiso,session);
	}

	@Override
	public ResultadoWS updatePermiso(PermisoTO permiso, DBSessionTO session) {
		PermisoDAO permisoDAO = new PermisoDAOImp();
		return permisoDAO.updatePermiso(permiso,session);
	}

	@Override
	public ResultadoWS deletePermiso(Integer idTipoUsuario, Integer idModulo,
			DBSessionTO session) {
		PermisoDAO permisoDAO = new PermisoDAOImp();
		return permisoDAO.deletePermiso(idTipoUsuario, idModulo, session);
	}
	
}
