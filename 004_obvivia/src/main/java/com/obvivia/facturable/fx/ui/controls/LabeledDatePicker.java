/*
 * A labeled date picker loaded from FXML with this object as root and controller. initialize binds
 * the label and date value to a LabeledDatePickerModel and installs a converter that formats and
 * parses dates with the pattern yyyy-MM-dd, whose lowercase form also becomes the prompt text.
 * Enabled maps to the picker's editable flag, which controls typing into its text part.
 * bindBidirectional adds an outside date property next to the model binding.
 */
package com.obvivia.facturable.fx.ui.controls;

import com.obvivia.facturable.fx.ui.controls.models.LabeledDatePickerModel;

import de.saxsys.mvvmfx.utils.validation.Validator;
import de.saxsys.mvvmfx.utils.validation.visualization.ValidationVisualizer;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.Property;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.util.StringConverter;

public class LabeledDatePicker  extends HBox implements LabeledControl {

    /********************************************************
     *                     CONTROLS                         *
     ********************************************************/
    @FXML
    private Label label;

    @FXML
    private DatePicker picker;

    /**
     * Created at field initialization, so it exists before load() calls initialize, which binds to
     * it.
     */
    private LabeledDatePickerModel model  = new LabeledDatePickerModel();

    public LabeledDatePicker() {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("controls/LabeledDatePicker.fxml"));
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
        // Redirect label and text to the model
        label.textProperty().bindBidirectional(model.labelTextProperty());
        picker.valueProperty().bindBidirectional(model.inputTextProperty());
        picker.setConverter(new StringConverter<LocalDate>() {
            // The pattern gives a four-digit year, two-digit month and two-digit day separated by
            // hyphens.
            final String pattern = "yyyy-MM-dd";
            DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern(pattern);

            {
                // This instance initializer runs when the converter is built, setting the prompt
                // to "yyyy-mm-dd".
                picker.setPromptText(pattern.toLowerCase());
            }

            @Override
            public String toString(LocalDate date) {
                if (date != null) {
                    // A null date shows as empty text, which is what clearing the picker displays.
                    return dateFormatter.format(date);
                } else {
                    return "";
                }
            }

            @Override
            public LocalDate fromString(String string) {
                if (string != null && !string.isEmpty()) {
                    // Text that does not match the pattern makes LocalDate.parse throw; null or
                    // empty text yields null, which clears the value.
                    return LocalDate.parse(string, dateFormatter);
                } else {
                    return null;
                }
            }
        });

    }


    /**
     * Establecer un validador
     *
     * @param fieldValidator Validator
     * @param visualizer     Validator visualization
     */
    @Override
    public void setValidator(Validator fieldValidator, ValidationVisualizer visualizer) {
        visualizer.initVisualization(fieldValidator.getValidationStatus(), picker, true);
    }

    public String getLabel() {
        return label.textProperty().get();
    }

    public void setLabel(String label) {
        this.label.textProperty().set(label);
    }

    public LocalDate getValue() {
        return picker.valueProperty().get();
    }

    public void setValue(LocalDate val) {
        picker.valueProperty().set(val);
    }

    public ObjectProperty<LocalDate> valueProperty() {
        return picker.valueProperty();
    }

    @Override
    public boolean isEnabled() {
        // Editable rather than disabled, so the picker stays focusable while typing is blocked.
        return picker.editableProperty().get();
    }

    @Override
    public void setEnabled(boolean enabled) {
        picker.editableProperty().set(enabled);
    }

    @Override
    public BooleanProperty enabledProperty() {
        // Binding to this property changes only the editable flag.
        return picker.editableProperty();
    }

    public DatePicker getInputField(){
        return picker;
    }

    /**
     * Establecer el ancho de la etiqueta
     * @param width Width
     */
    public void setLabelWidth(double width) {
        // Only the minimum width is set; the label can still grow wider in layout.
        label.setMinWidth(width);
    }

    public void bindBidirectional(Property<LocalDate> prop){
        // Adds a binding next to the model binding; both stay in effect.
        picker.valueProperty().bindBidirectional(prop);
    }

}
