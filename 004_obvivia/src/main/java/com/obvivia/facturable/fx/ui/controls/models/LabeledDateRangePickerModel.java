/*
 * Holds the state of a labelled date-range picker as JavaFX properties: a caption, an enabled flag
 * and a start and an end date. Each getter and setter reads or writes the same property object
 * that the matching ...Property method returns, so binding to that property and calling the setter
 * change one shared value. initialize adds no listeners, so the two dates stay independent and no
 * order between start and end is kept here.
 */
package com.obvivia.facturable.fx.ui.controls.models;

import com.obvivia.facturable.fx.ui.models.BaseModel;

import java.time.LocalDate;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class LabeledDateRangePickerModel implements BaseModel {

    private final StringProperty labelText = new SimpleStringProperty();
    /**
     * Starts as true, so the picker is enabled until something sets it to false.
     */
    private final BooleanProperty enable = new SimpleBooleanProperty(true);
    /**
     * Both dates are null until set, and either may be set without the other.
     */
    private final ObjectProperty<LocalDate> pkStart = new SimpleObjectProperty<>();
    private final ObjectProperty<LocalDate> pkEnd = new SimpleObjectProperty<>();

    @Override
    public void initialize() {
    }

    /**
     * Retorna el titulo del campo
     */
    public String getLabelText() {
        return labelText.get();
    }

    public StringProperty labelTextProperty() {
        return labelText;
    }

    /**
     * Setea el titulo del campo
     */
    public void setLabelText(String labelText) {
        this.labelText.set(labelText);
    }

    public boolean isEnable() {
        return enable.get();
    }

    public BooleanProperty enableProperty() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable.set(enable);
    }

    public LocalDate getPkStart() {
        return pkStart.get();
    }

    public ObjectProperty<LocalDate> pkStartProperty() {
        return pkStart;
    }

    public void setPkStart(LocalDate pkStart) {
        this.pkStart.set(pkStart);
    }

    public LocalDate getPkEnd() {
        return pkEnd.get();
    }

    public ObjectProperty<LocalDate> pkEndProperty() {
        return pkEnd;
    }

    public void setPkEnd(LocalDate pkEnd) {
        this.pkEnd.set(pkEnd);
    }
}
