package com.obvivia.facturable.fx.ui.controls.models;

import com.obvivia.facturable.fx.ui.models.BaseModel;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Model for a labeled group of radio buttons: the label and the options offered.
 */
public class LabeledRadioModel<T> implements BaseModel {

    private final StringProperty labelText = new SimpleStringProperty();
    /**
     * The same list is returned every time, so controls bound to it see each added or removed
     * option.
     */
    private final ObservableList<T> options = FXCollections.observableArrayList();

    @Override
    public void initialize() {
    }

    public StringProperty labelTextProperty() {
        return labelText;
    }

    /**
     * Callers change the options through this list; there is no setter.
     */
    public ObservableList<T> getOptions() {
        return options;
    }
}
