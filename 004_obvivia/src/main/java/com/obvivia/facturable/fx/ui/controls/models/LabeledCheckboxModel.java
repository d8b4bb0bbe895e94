package com.obvivia.facturable.fx.ui.controls.models;

import com.obvivia.facturable.fx.ui.models.BaseModel;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * Model for a labeled checkbox; inputText holds the checked state as a boolean, not text, and
 * starts false.
 */
public class LabeledCheckboxModel implements BaseModel {

    private final StringProperty labelText = new SimpleStringProperty();
    private final BooleanProperty inputText = new SimpleBooleanProperty();

    /**
     * Nothing is set up here, so both properties start unbound; labelText starts null.
     */
    @Override
    public void initialize() {
        // NO IMPLEMENTADO
    }

    /**
     * Retorna el titulo del campo
     *
     * @return
     */
    public String getLabelText() {
        return labelText.get();
    }

    /**
     * Retorna la propiedad del titulo del campo
     *
     * @return
     */
    public StringProperty labelTextProperty() {
        return labelText;
    }

    /**
     * Setea el titulo del campo
     *
     * @param labelText
     */
    public void setLabelText(String labelText) {
        this.labelText.set(labelText);
    }

    /**
     * Retorna el valor del campo de input
     *
     * @return
     */
    public boolean isInputText() {
        return inputText.get();
    }

    /**
     * Retorna la propiedad del valor del campo de input
     *
     * @return
     */
    public BooleanProperty inputTextProperty() {
        // Bind the checkbox selected property to this property to keep the view and the model in
        // sync.
        return inputText;
    }

    /**
     * Setea el valor del campo de input
     *
     * @param inputText
     */
    public void setInputText(boolean inputText) {
        this.inputText.set(inputText);
    }
}
