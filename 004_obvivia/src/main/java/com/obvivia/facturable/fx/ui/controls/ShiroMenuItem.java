package com.obvivia.facturable.fx.ui.controls;

import com.obvivia.facturable.empresa.enums.Modulo;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

import javafx.scene.control.MenuItem;

import org.apache.shiro.SecurityUtils;

public class ShiroMenuItem extends MenuItem {

	private String permiso;
	private Modulo modulos[];
	
	public ShiroMenuItem() {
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
		
		if(permiso != null) {
			// Visible if any of the pipe-separated permissions is granted
			String permisos[] = permiso.split("\\|");
			// Visibility is reset first, so "a|b" ends visible when only b is granted and hidden
			// when neither is.
			setVisible(false);
			for(String p : permisos) {
				if (SecurityUtils.getSubject().isPermitted(p)) {
					setVisible(true);
				}
			}
			if (modulos != null) {
				setModulos(modulos);
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	public void setModulos(Modulo[] modulos) {
		this.modulos = modulos;
		Set<Modulo> session = (Set<Modulo>) SecurityUtils.getSubject().getSession().getAttribute("modulos");
		// This only hides the item. A later setPermiso call reapplies this check, so the
		// order of the two setters does not matter.
		if (session == null || Collections.disjoint(session, Arrays.asList(modulos))) {
			setVisible(false);
		}
	}
	

}
