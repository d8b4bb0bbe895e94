package com.obvivia.autenticacion.to;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds a menu tree from MenuTO rows; a child can only be attached once its parent has already
 * been added.
 */
public class MenuModel {

	private static final Logger log = LoggerFactory.getLogger(MenuModel.class);

	private ArrayList<MenuItem> menu = new ArrayList<MenuItem>();

	private ArrayList<MenuItem> menuItems;

	public MenuModel() {

	}

	/**
	 * The id argument is only passed down and never used. An item whose parent is not yet in the
	 * tree is logged and dropped, not queued, so rows must arrive parents first.
	 */
	public void addMenuItem(Integer id, MenuTO menuTo) {
		MenuItem newMenuItem = new MenuItem(menuTo);
		MenuItem parent = getParent(newMenuItem);

		// Si es el menu principal.
		if (parent == null && (menuTo.getParent() == null || menuTo.getParent() == 0)) {
			this.menu.add(newMenuItem);
		} else if (parent != null) { // Es un subitem
			parent.addMenuItem(id, newMenuItem);
		} else {
			log.error("Este item no tiene padre: " + newMenuItem.toString());
		}

	}

	/**
	 * Same lookup as MenuItem.getParent, starting from the top-level list: roots first, then each
	 * subtree depth-first.
	 */
	public MenuItem getParent(MenuItem menuItem) {
		MenuItem parent = null;
		// Se verifica si tiene padre
		if (menuItem.getParent() == null || menuItem.getParent() == 0) {
			return null;
		}
		// Se procede a buscar al padre
		parent = this.getMenu(menuItem.getParent());
		if (parent != null) {
			return parent;
		}
		// Si no se encontro en los menus principales, se busca entre los subitems
		for (MenuItem menu : this.menu) {
			// Se realiza la busqueda recursiva de forma horizontal desde el punto de
			// inicio.
			parent = menu.getParent(menuItem);
			// Se valida si se encontro al padre
			if (parent != null) {
				break;
			}
		}
		return parent;
	}

	public MenuItem getMenu(Integer id) {
		for (MenuItem menu : this.menu) {
			if (menu.getIdMenu().equals(id)) {
				return menu;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		StringBuilder report = new StringBuilder();
		for (MenuItem item : this.menu) {
			report.append(item.toString());
		}
		return report.toString();
	}

	/**
	 * Recomputes breadcrumbs and children on every call; the action suffix from getSubChildren is
	 * applied only once.
	 */
	public ArrayList<MenuItem> getMenuItems() {

		menuItems = new ArrayList<MenuItem>();

		for (MenuItem menuItem : menu) {
			String breadCrumb = "Inicio->" + menuItem.getLabel();
			menuItem.setBreadCrumb(breadCrumb);
			menuItem.getSubChildren(menuItem.getBreadCrumb());
			this.menuItems.add(menuItem);
		}

		return menuItems;
	}

}
