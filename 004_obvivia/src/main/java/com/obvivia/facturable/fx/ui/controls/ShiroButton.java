/*
 * Button that hides itself and gives up its layout space when the current Shiro subject lacks the
 * permission passed to setPermiso.
 */
package com.obvivia.facturable.fx.ui.controls;

import javafx.scene.control.Button;

import org.apache.shiro.SecurityUtils;

public class ShiroButton extends Button {

	private String permiso;

	public String getPermiso() {
		return permiso;
	}

	public void setPermiso(String permiso) {
		this.permiso = permiso;
		if (!SecurityUtils.getSubject().isPermitted(permiso)) {
			setVisible(false);
			setManaged(false);
		}
	}
	

}
