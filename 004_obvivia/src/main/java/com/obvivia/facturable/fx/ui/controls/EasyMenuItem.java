/*
 * Menu item built in one call from its text and the action it runs when chosen.
 */
package com.obvivia.facturable.fx.ui.controls;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.MenuItem;

public class EasyMenuItem extends MenuItem {

	public EasyMenuItem(String text, EventHandler<ActionEvent> action) {
		super(text);
		setOnAction(action);
	}
}
