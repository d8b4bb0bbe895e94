/*
 * Shows a label, a date picker and a minute-resolution time spinner for one date-time value,
 * loaded from FXML with this object as root and controller. The picker and spinner bind to the
 * model's date and time properties. The combined LocalDateTime is read and written only through
 * the model's dateTime property, and callers bind to that.
 */
package com.obvivia.facturable.fx.ui.controls;

import com.obvivia.facturable.fx.ui.controls.models.LabeledDateTimePickerModel;

import de.saxsys.mvvmfx.utils.validation.Validator;
import de.saxsys.mvvmfx.utils.validation.visualization.ValidationVisualizer;

import java.io.IOException;
import java.time.LocalDateTime;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.Property;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

public class LabeledDateTimePicker extends HBox implements LabeledControl {

    @FXML
    private Label label;
    @FXML
    private DatePicker picker;
    @FXML
    private TimeSpinner spinner;
    private LabeledDateTimePickerModel model = new LabeledDateTimePickerModel();

    public LabeledDateTimePicker() {
        // The model is initialized before the FXML load, because the load calls initialize, which
        // binds the controls to the model's properties.
        model.initialize();
        FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getClassLoader().getResource("controls/LabeledDateTimePicker.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }


    }

    @FXML
    public void initialize() {
        label.textProperty().bindBidirectional(model.labelTextProperty());
        picker.valueProperty().bindBidirectional(model.dateProperty());
        // The mode is set before the time binding, so the spinner shows minutes when it first
        // takes the model's time.
        spinner.setMode(TimeSpinner.Mode.MINUTES);
        spinner.timeProperty().bindBidirectional(model.timeProperty());

    }

    @Override
    public void setValidator(Validator fieldValidator, ValidationVisualizer visualizer) {
        // Only the date picker shows the validation state; the time spinner gets no decoration.
        visualizer.initVisualization(fieldValidator.getValidationStatus(), picker, true);
    }

    public String getLabel() {
        return label.textProperty().get();
    }

    public void setLabel(String label) {
        this.label.textProperty().set(label);
    }

    /**
     * The value comes from the model's combined date-time property, not from either control
     * directly.
     */
    public LocalDateTime getValue() {
        return model.dateTimeProperty().get();
    }

    public void setValue(LocalDateTime val) {
        model.dateTimeProperty().set(val);
    }

    public ObjectProperty<LocalDateTime> valueProperty() {
        return model.dateTimeProperty();
    }

    @Override
    public boolean isEnabled() {
        // The enabled state maps to the date picker's editable flag alone; the spinner and the
        // picker's calendar popup do not follow it.
        return picker.editableProperty().get();
    }

    @Override
    public void setEnabled(boolean enabled) {
        picker.editableProperty().set(enabled);
    }

    @Override
    public BooleanProperty enabledProperty() {
        return picker.editableProperty();
    }

    public void setLabelWidth(double width) {
        label.setMinWidth(width);
    }

    public void bindBidirectional(Property<LocalDateTime> prop) {
        model.dateTimeProperty().bindBidirectional(prop);
    }
}
