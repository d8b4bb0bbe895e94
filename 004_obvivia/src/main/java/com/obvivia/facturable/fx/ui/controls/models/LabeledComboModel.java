package com.obvivia.facturable.fx.ui.controls.models;

import com.obvivia.facturable.fx.ui.models.BaseModel;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * Model for a labeled combo box; inputText holds the selected item of type T, or null when nothing
 * is chosen.
 */
public class LabeledComboModel<T> implements BaseModel {

    private final StringProperty labelText = new SimpleStringProperty();
    private final ObjectProperty<T> inputText = new SimpleObjectProperty<>();

    /**
     * Nothing is set up here; both properties start null until set or bound.
     */
    @Override
    public void initialize() {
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
    public Object getInputText() {
        return inputText.get();
    }

    /**
     * Retorna la propiedad del valor del campo de input
     *
     * @return
     */
    public ObjectProperty<T> inputTextProperty() {
        return inputText;
    }

    /**
     * Setea el valor del campo de input
     *
     * @param inputText
     */
    public void setInputText(T inputText) {
        this.inputText.set(inputText);
    }
}
