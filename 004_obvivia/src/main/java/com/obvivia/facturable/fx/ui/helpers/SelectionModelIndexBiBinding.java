package com.obvivia.facturable.fx.ui.helpers;

import javafx.beans.property.IntegerProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.SelectionModel;

/**
 * Keeps an index property and the selected index of a selection model equal; -1 means nothing is
 * selected.
 */
public class SelectionModelIndexBiBinding<T> implements ChangeListener<Number> {

	private final IntegerProperty property;
	private final SelectionModel<T> selectionModel;
	/**
	 * Blocks the change fired back by the other side while this one copies a value.
	 */
	private boolean updating = false;

	public SelectionModelIndexBiBinding(IntegerProperty property, SelectionModel<T> selectionModel) {
		this.property = property;
		this.selectionModel = selectionModel;
	}

	@Override
	public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
		if (updating) {
			return;
		}
		updating = true;
		try {
			// A null value is read as -1, so nothing is selected.
			int index = newValue == null ? -1 : newValue.intValue();
			if (observable == property) {
				// Any negative index clears the selection.
				if (index < 0) {
					selectionModel.clearSelection();
				} else {
					selectionModel.select(index);
				}
			} else {
				property.set(index);
			}
		} finally {
			updating = false;
		}
	}
}
