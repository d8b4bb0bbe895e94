/*
 * Menu item whose condition is evaluated once, when it is set. A false result hides the item, and
 * a true result leaves its visibility as it was.
 */
package com.obvivia.facturable.fx.ui.controls;

import java.util.function.BooleanSupplier;

import javafx.scene.control.MenuItem;

public class ConditionalMenuItem extends MenuItem {

	private BooleanSupplier condicion;

	public BooleanSupplier getCondicion() {
		return condicion;
	}

	public void setCondicion(BooleanSupplier condicion) {
		this.condicion = condicion;
		if (!condicion.getAsBoolean())
			this.setVisible(false);
	}

}
