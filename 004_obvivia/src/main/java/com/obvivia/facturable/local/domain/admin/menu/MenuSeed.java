/*
 * Builds a hard-coded menu tree once, in the constructor: one sales module menu tied to the
 * FACTURACION module, holding four items that each carry a permission string and an action
 * reference.
 */
package com.obvivia.facturable.local.domain.admin.menu;

import com.obvivia.facturable.empresa.enums.Modulo;

import java.util.ArrayList;
import java.util.List;

public class MenuSeed {

	private List<OSSModuleMenu> main;

	public MenuSeed() {
		init();
	}

	private void init() {
		main = new ArrayList<>();

		OSSModuleMenu ventas = new OSSModuleMenu();
		ventas.setCssId("btn-menu-ventas");
		ventas.setCssClass("btn-menu");
		ventas.setText("Ventas");
		ventas.setModulos(new Modulo[] { Modulo.FACTURACION});

		// Arguments are type, CSS class, label, permission string and a reference naming a
		// controller method; the Productos and Listas de Precio items share the same
		// ventas:productos permission.
		ventas.getSubMenus().add(new OSSMenuItem(MenuItemType.SHIRO_ITEM_MENU, "btn-menu-item", "Productos", "ventas:productos", "com.obvivia.facturable.local.ui.menu.MenuController::productosClick"));
		ventas.getSubMenus().add(new OSSMenuItem(MenuItemType.SHIRO_ITEM_MENU, "btn-menu-item", "Listas de Precio", "ventas:productos", "com.obvivia.facturable.local.ui.menu.MenuController::listaspClick"));
		ventas.getSubMenus().add(new OSSMenuItem(MenuItemType.SHIRO_ITEM_MENU, "btn-menu-item", "Clientes", "ventas:clientes", "com.obvivia.facturable.local.ui.menu.MenuController::clientesClick"));
		ventas.getSubMenus().add(new OSSMenuItem(MenuItemType.SHIRO_ITEM_MENU, "btn-menu-item", "Facturas", "ventas:facturacion", "com.obvivia.facturable.local.ui.menu.MenuController::facturasClick"));

		main.add(ventas);
	}

	/**
	 * Returns the live list built in the constructor, so changes made by callers affect this seed.
	 */
	public List<OSSModuleMenu> getMain() {
		return main;
	}
}
