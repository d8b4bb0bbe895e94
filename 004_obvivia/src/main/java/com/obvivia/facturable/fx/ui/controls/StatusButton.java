/*
 * Button shown only while its status equals its visibleId. visibleId starts at 9000 and status at
 * 0, so a new button stays hidden until one of them is set to match the other.
 */
package com.obvivia.facturable.fx.ui.controls;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.Button;

public class StatusButton extends Button {
	private final IntegerProperty visibleId = new SimpleIntegerProperty(9000);
	private final IntegerProperty status = new SimpleIntegerProperty();
	
	public StatusButton() {
		// Changes of status or visibleId update visibility. Setting the same status
		// again leaves visibility as it is.
		ChangeListener<Number> visibilidad = (observable, oldValue, newValue) -> setVisible(status.get() == visibleId.get());
		status.addListener(visibilidad);
		visibleId.addListener(visibilidad);
		// The listeners run only on changes, so visibility for the starting values is set here
		// once.
		setVisible(status.get() == visibleId.get());
	}

	public int getVisibleId() {
		return visibleId.get();
	}

	public IntegerProperty visibleIdProperty() {
		return visibleId;
	}

	public void setVisibleId(int visibleId) {
		this.visibleId.set(visibleId);
	}

	public int getStatus() {
		return status.get();
	}

	public IntegerProperty statusProperty() {
		return status;
	}

	public void setStatus(int status) {
		this.status.set(status);
	}

}
