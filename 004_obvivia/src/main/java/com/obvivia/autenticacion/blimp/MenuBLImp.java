/*
 * Builds menus for a user type and a set of module ids and renders them as XML strings. The DAO
 * fills a MenuModel with top-level items and then their children. createMenu walks the resulting
 * MenuItem tree recursively, writing nested menuitem elements inside a root element with
 * separators between siblings. The CRUD methods forward to the same MenuDAOImp.
 */
package com.obvivia.autenticacion.blimp;

import com.obvivia.autenticacion.daoimp.MenuDAOImp;
import com.obvivia.autenticacion.to.MenuItem;
import com.obvivia.autenticacion.to.MenuModel;
import com.obvivia.autenticacion.to.MenuTO;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.toolkit.bl.GenericAdminBL;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;

public class MenuBLImp implements GenericAdminBL<MenuTO>{

	private MenuDAOImp dao=null;
	
	public MenuBLImp(){
		dao=new MenuDAOImp();
	}
	
	@Override
	public MenuTO getById(Integer id) {
		return dao.getById(id);
	}

	@Override
	public ArrayList<MenuTO> getByEntity(MenuTO entity) {
		return dao.getByEntity(entity);
	}

	@Override
	public ResultadoWS insert(MenuTO entity) {
		return dao.insert(entity);
	}

	@Override
	public ResultadoWS update(MenuTO entity) {
		return dao.update(entity);
	}

	@Override
	public ResultadoWS delete(MenuTO entity) {
		return dao.delete(entity);
	}
	
	/**
	 * Removes the first PORTAL_PROVEEDORES id from the list passed in, which changes the caller's
	 * list. Parents are then loaded into the model before their children.
	 */
	public ArrayList<MenuItem> getMenuByTipoUsuario(Integer idTipoUsuario, ArrayList<Integer> modulos){
		int index = modulos.indexOf(Modulo.PORTAL_PROVEEDORES.getInt());
		if(index>-1)
			modulos.remove(index);
		MenuModel menu=new MenuModel();
		dao.getParents(menu, idTipoUsuario,modulos);
		dao.getChildren(menu, idTipoUsuario,modulos);
		return menu.getMenuItems();
	}
	
	public String getMenuXML(Integer idTipoUsuario, ArrayList<Integer> modulos){
		ArrayList<MenuItem> items=getMenuByTipoUsuario(idTipoUsuario, modulos);
		return createMenu(items);
	}
	
	/**
	 * Uses the provider DAO queries and, unlike getMenuByTipoUsuario, leaves PORTAL_PROVEEDORES in
	 * the list.
	 */
	public ArrayList<MenuItem> getMenuProveedorByTipoUsuario(Integer idTipoUsuario, ArrayList<Integer> modulos){
		MenuModel menu=new MenuModel();
		dao.getParentsProveedor(menu, idTipoUsuario,modulos);
		dao.getChildrenProveedor(menu, idTipoUsuario,modulos);
		return menu.getMenuItems();
	}
	
	/**
	 * Parents come from the same query as getMenuByTipoUsuario, but children are chosen by the
	 * given names, and the user type is not passed to that step.
	 */
	public ArrayList<MenuItem> getMenuByName(Integer idTipoUsuario, ArrayList<Integer> modulos, ArrayList<String> names){
		MenuModel menu=new MenuModel();
		dao.getParents(menu, idTipoUsuario,modulos);
		dao.getChildrenByName(menu,modulos,names);
		return menu.getMenuItems();
	}
	
	/**
	 * Each top-level item gets its children rendered as a separate root document in xmlChildren,
	 * while the items themselves are returned as objects.
	 */
	public ArrayList<MenuItem> getMenuXMLArrayProveedor(Integer idTipoUsuario, ArrayList<Integer> modulos){
		ArrayList<MenuItem> menus=getMenuProveedorByTipoUsuario(idTipoUsuario, modulos);
		for(MenuItem menu:menus)
			menu.setXmlChildren(createMenu(menu.getChildren()));
		
		return menus;
	}
	
	public List<MenuItem> getMenuXMLArray(Integer idTipoUsuario, ArrayList<Integer> modulos){
		ArrayList<MenuItem> menus=getMenuByTipoUsuario(idTipoUsuario, modulos);
		for(MenuItem menu:menus)
			menu.setXmlChildren(createMenu(menu.getChildren()));
		
		return menus;
	}
	
	
	//XML
	public String createMenu(List<MenuItem> items){
		StringBuilder resultado = new StringBuilder();
				
		resultado.append("<root>");
		
		resultado.append(procesaMenu(items));
		
		resultado.append("</root>");
		return resultado.toString();
	}

	/**
	 * Returns a fragment without the root wrapper so it can nest inside a parent element.
	 */
	private String procesaMenu(List<MenuItem> items) {
		StringBuilder child=new StringBuilder();
		for (MenuItem item:items) {
			// Every item after the first is preceded by a separator element.
			if(items.indexOf(item) > 0)
				child.append("<menuitem type=").append("\"separator\"/>");
			// Items whose action is Menu become containers: their element stays open while their
			// children are rendered inside, and is then closed.
			if (item.getAction().equals("Menu")) {
				child.append(createMenuItem(null, null,item));
				if(item.getChildren()!=null && !item.getChildren().isEmpty())
					child.append(procesaMenu(item.getChildren()));
				child.append("</menuitem>");
			}
			else{
				//Se forma el padre
				child.append(createMenuItem(null, null,item));
				
				// Direct-link items get two nested entries, Captura and Búsqueda, whose actions
				// carry the suffixes *1 and *0. An item with action Factura yields Factura*1 and
				// Factura*0.
				if(item.getDirectLinks()){
					child.append(createMenuItem("Captura", 1,item));
					child.append("</menuitem>");
					child.append("<menuitem type=").append("\"separator\"/>");
					child.append(createMenuItem("Búsqueda", 0,item));
					child.append("</menuitem>");
				}
				child.append("</menuitem>");
			}
		}
		return child.toString();
	}

	/**
	 * Writes only the opening tag, so each caller appends the matching closing tag. A non-null
	 * label replaces the item's label, but title always uses the item's own label. A non-null
	 * action is appended to the item's action after an asterisk.
	 */
	private String createMenuItem(String label, Integer action,MenuItem item) {
		StringBuilder menuItem=new StringBuilder();
		menuItem.append("<menuitem ");
		if(label==null)
			menuItem.append("label=").append("\""+item.getLabel()+"\" ");
		else
			menuItem.append("label=").append("\""+label+"\" ");
		menuItem.append("breadCrumb=").append("\""+item.getBreadCrumb()+"\" ");
		menuItem.append("counter=").append("\""+item.getCounter()+"\" ");
		menuItem.append("directLinks=").append("\""+item.getDirectLinks()+"\" ");
		menuItem.append("icon=").append("\""+item.getIcon()+"\" ");
		menuItem.append("ayuda=").append("\""+item.getAyuda()+"\" ");
		menuItem.append("idMenu=").append("\""+item.getIdMenu()+"\" ");
		menuItem.append("order=").append("\""+item.getOrder()+"\" ");
		if(action==null)
			menuItem.append("action=").append("\""+item.getAction());
		else
			menuItem.append("action=").append("\""+item.getAction()+"*"+action);
		menuItem.append("\" ");
		menuItem.append("parameters=").append("\""+item.getParameters()+"\" ");
		menuItem.append("title=").append("\""+item.getLabel()+"\" ");
		menuItem.append("style=").append("\""+item.getStyle()+"\" ");
		menuItem.append("idModulo=").append("\""+item.getIdModulo()+"\" ");
		menuItem.append(">");
		
		return menuItem.toString();
	}
}
