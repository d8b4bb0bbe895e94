package com.obvivia.facturable.fx.ui.helpers;

import javafx.beans.property.ObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.SelectionModel;

/**
 * Keeps a property and the selected item of a selection model equal; registered as listener on
 * both, it copies each change to the other side.
 */
public class SelectionModelBidirectionalBinding<T> implements ChangeListener<T> {

	private final ObjectProperty<T> property;
	private final SelectionModel<T> selectionModel;
	/**
	 * Guards against echo: the change copied to the other side fires this listener again and is
	 * ignored.
	 */
	private boolean updating = false;

	public SelectionModelBidirectionalBinding(ObjectProperty<T> property, SelectionModel<T> selectionModel) {
		this.property = property;
		this.selectionModel = selectionModel;
	}

	@Override
	public void changed(ObservableValue<? extends T> observable, T oldValue, T newValue) {
		if (updating) {
			return;
		}
		updating = true;
		try {
			// The same instance must listen on both the property and the selected item, because
			// the source is told apart by identity.
			if (observable == property) {
				if (newValue == null) {
					// A null property value clears the selection rather than selecting null.
					selectionModel.clearSelection();
				} else {
					selectionModel.select(newValue);
				}
			} else {
				property.set(newValue);
			}
		} finally {
			updating = false;
		}
	}
}
