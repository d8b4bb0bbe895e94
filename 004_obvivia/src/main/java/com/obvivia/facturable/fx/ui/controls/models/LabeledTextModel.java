package com.obvivia.facturable.fx.ui.controls.models;

import com.obvivia.facturable.fx.ui.models.BaseModel;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * Model for a labeled text field: the label and the text typed.
 */
public class LabeledTextModel implements BaseModel {

    /**
     * Both texts start null; initialize sets nothing.
     */
    private final StringProperty labelText = new SimpleStringProperty();
    private final StringProperty inputText = new SimpleStringProperty();

    @Override
    public void initialize() {
    }

    public StringProperty labelTextProperty() {
        return labelText;
    }

    public StringProperty inputTextProperty() {
        return inputText;
    }
}
