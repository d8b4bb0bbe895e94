package com.obvivia.facturable.fx.ui.controls.models;

import com.obvivia.facturable.fx.ui.models.BaseModel;

import java.time.LocalDate;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * Model for a labeled date picker; the value lives in the picker property and is null until a date
 * is chosen.
 */
public class LabeledDatePickerModel implements BaseModel {

    private final StringProperty labelText = new SimpleStringProperty();
    private final ObjectProperty<LocalDate> picker = new SimpleObjectProperty<>();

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
        return picker.get();
    }

    /**
     * Retorna la propiedad del valor del campo de input
     *
     * @return
     */
    public ObjectProperty<LocalDate> inputTextProperty() {
        return picker;
    }

    /**
     * Setea el valor del campo de input
     *
     * @param inputText
     */
    public void setInputText(LocalDate inputText) {
        picker.set(inputText);
    }

}
