/*
 * Node of a menu tree built from MenuTO rows. Each node keeps its direct child nodes in submenu.
 * getParent searches below a node for the parent whose idMenu matches an item's parent id. After
 * the tree is built, getSubChildren walks it, copies submenu into children and fills in
 * breadcrumbs and parameterised actions. Call it only once the tree is complete, since children
 * stays null until it or setChildren runs.
 */
package com.obvivia.autenticacion.to;

import java.util.ArrayList;

public class MenuItem {

	private String label;
	private String action;
	private String parameters;
	private Integer parent;
	private String style;
	private Boolean directLinks;
	private String breadCrumb;
	private String title;
	private String icon;
	private Integer counter;
	private Integer idMenu;
	private Integer order;
	private Integer idModulo;
	private String ayuda;
	/**
	 * Starts empty, so lookups on a leaf return null instead of failing; addMenuItem appends to
	 * it.
	 */
	private ArrayList<MenuItem> submenu = new ArrayList<MenuItem>();
	/**
	 * Null until getSubChildren or setChildren runs; each getSubChildren call replaces it with a
	 * fresh list.
	 */
	private ArrayList<MenuItem> children;
	private String xmlChildren;

	public MenuItem() {

	}

	/**
	 * Copies every field from the MenuTO; submenu starts empty and children null, so the new node
	 * has no links to other nodes yet.
	 */
	public MenuItem(MenuTO menu) {
		this();
		this.order = menu.getOrder();
		this.label = menu.getLabel();
		this.action = menu.getAction();
		this.parameters = menu.getParameters();
		this.parent = menu.getParent();
		this.style = menu.getStyle();
		this.directLinks = menu.getDirectLinks();
		this.breadCrumb = menu.getBreadcrumb();
		this.title = menu.getTitle();
		this.icon = menu.getIcon();
		this.counter = menu.getCounter();
		this.idMenu = menu.getIdMenu();
		this.idModulo = menu.getIdModulo();
		this.ayuda = menu.getAyuda();
	}

	/**
	 * Appends in call order with no duplicate check, so adding the same item twice lists it twice.
	 */
	public void addMenuItem(Integer id, MenuItem item) {
		this.submenu.add(item);
	}

	/**
	 * Depth-first search for the node whose idMenu equals menuItem's parent id. Direct children
	 * are checked first, then each child's subtree in order, stopping at the first hit. It returns
	 * null when the parent id is null or 0, or when no node below this one matches; this node
	 * itself is never compared.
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
		for (MenuItem menu : this.submenu) {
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

	/**
	 * Looks only one level down and returns the first match; a child whose idMenu is null makes
	 * equals throw NullPointerException.
	 */
	public MenuItem getMenu(Integer id) {
		for (MenuItem menu : this.submenu) {
			if (menu.getIdMenu().equals(id)) {
				return menu;
			}
		}
		return null;
	}

	/**
	 * Rebuilds children from submenu on every call and mutates each child. A parameterised action
	 * becomes "action@parameters" once; a later call leaves an action that already ends with
	 * "@parameters" as it is.
	 */
	public void getSubChildren(String breadCrumb) {
		this.children = new ArrayList<>();
		for (MenuItem menu : this.submenu) {
			// String.valueOf keeps a null action from throwing here. For example, action "ver"
			// with parameters "7" becomes "ver@7", and on a second call it already ends with "@7",
			// so it is left as is.
			if (menu.getParameters() != null && !menu.getParameters().isEmpty()
					&& !String.valueOf(menu.getAction()).endsWith("@" + menu.getParameters())) {
				String newAction = menu.getAction() + "@" + menu.getParameters();
				menu.setAction(newAction);
			}
			// Breadcrumbs build up down the tree: "Inicio->Ventas" on the parent gives
			// "Inicio->Ventas->Reportes" on this child, and the recursive call passes that on.
			String crumb = breadCrumb + "->" + menu.getLabel();
			menu.setBreadCrumb(crumb);
			// Recursing before the add rebuilds each child's own children list and breadcrumbs, so
			// the whole subtree is refreshed on every call.
			menu.getSubChildren(menu.getBreadCrumb());
			this.children.add(menu);
		}
	}

	// Getters

	public String getLabel() {
		return label;
	}

	public String getAction() {
		return action;
	}

	public String getParameters() {

		return parameters;
	}

	public Integer getParent() {
		return parent;
	}

	public String getStyle() {
		return style;
	}

	public Boolean getDirectLinks() {

		return directLinks;
	}

	public String getBreadCrumb() {

		return breadCrumb;
	}

	public void setBreadCrumb(String breadCrumb) {
		this.breadCrumb = breadCrumb;
	}

	public String getTitle() {

		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {

		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public Integer getIdMenu() {
		return idMenu;
	}

	public Integer getCounter() {
		return counter;
	}

	public void setCounter(Integer counter) {
		this.counter = counter;
	}

	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public ArrayList<MenuItem> getSubmenu() {
		return submenu;
	}

	public void setChildren(ArrayList<MenuItem> list) {
		this.children = list;
	}

	public ArrayList<MenuItem> getChildren() {
		return this.children;
	}

	// Setters
	public void setLabel(String label) {
		this.label = label;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	public void setParent(Integer parent) {
		this.parent = parent;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public void setDirectLinks(Boolean directLinks) {
		this.directLinks = directLinks;
	}

	public void setIdMenu(Integer idMenu) {
		this.idMenu = idMenu;
	}

	public String getXmlChildren() {
		return xmlChildren;
	}

	public void setXmlChildren(String xmlChildren) {
		this.xmlChildren = xmlChildren;
	}

	public Integer getIdModulo() {
		return idModulo;
	}

	public void setIdModulo(Integer idModulo) {
		this.idModulo = idModulo;
	}

	public String getAyuda() {
		return ayuda;
	}

	public void setAyuda(String ayuda) {
		this.ayuda = ayuda;
	}

	public void setSubmenu(ArrayList<MenuItem> submenu) {
		this.submenu = submenu;
	}

	@Override
	public String toString() {
		// Includes submenu, so the output prints the whole subtree recursively; once children is
		// built, the same nodes appear a second time.
		return "MenuItem [label=" + label + ", action=" + action + ", parameters=" + parameters + ", parent=" + parent
				+ ", style=" + style + ", directLinks=" + directLinks + ", breadCrumb=" + breadCrumb + ", title="
				+ title + ", icon=" + icon + ", counter=" + counter + ", idMenu=" + idMenu + ", order=" + order
				+ ", idModulo=" + idModulo + ", ayuda=" + ayuda + ", submenu=" + submenu + ", children=" + children
				+ ", xmlChildren=" + xmlChildren + "]";
	}

}
