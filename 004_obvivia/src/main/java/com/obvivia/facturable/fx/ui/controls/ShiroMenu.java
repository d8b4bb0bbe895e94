/*
 * Menu that hides itself when the current Shiro subject lacks the given permission, or when the
 * session's "modulos" set shares no module with the given array. Neither setter makes the menu
 * visible again, so each one can only hide it.
 */
package com.obvivia.facturable.fx.ui.controls;

import com.obvivia.facturable.empresa.enums.Modulo;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

import javafx.scene.control.Menu;

import org.apache.shiro.SecurityUtils;

public class ShiroMenu extends Menu {

	private String permiso;
	private Modulo modulos[];
	
	public ShiroMenu() {
		super();
	}
	
	public Modulo[] getModulos() {
		return modulos;
	}

	public String getPermiso() {
		return permiso;
	}

	public void setPermiso(String permiso) {
		this.permiso = permiso;
		if (!SecurityUtils.getSubject().isPermitted(permiso)) {
			setVisible(false);
		}
	}
	
	@SuppressWarnings("unchecked")
	public void setModulos(Modulo[] modulos) {
		this.modulos = modulos;
		Set<Modulo> session = (Set<Modulo>) SecurityUtils.getSubject().getSession().getAttribute("modulos");
		// A session with no "modulos" attribute hides the menu as well.
		if (session == null || Collections.disjoint(session, Arrays.asList(modulos))) {
			setVisible(false);
		}
	}
	

}
