/*
 * Shows a label with two date pickers for a start and end date, built from an FXML layout that
 * uses this object as both root and controller. A checkbox and the two pickers share one enabled
 * flag in the model, so clearing the box disables both pickers. Both picker values are also kept
 * in step with the model, and with caller properties through bindBidirectional. setRequired and
 * setValidators lock the range on and hide or disable the checkbox.
 */
package com.obvivia.facturable.fx.ui.controls;

import com.obvivia.facturable.fx.ui.controls.models.LabeledDateRangePickerModel;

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
import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.util.StringConverter;

public class LabeledDateRangePicker extends HBox implements LabeledControl {

    @FXML private Label label;
    @FXML private CheckBox enable;
    @FXML private DatePicker pkStart;
    @FXML private DatePicker pkEnd;
    /**
     * Field initializers run before the constructor body, so the model exists when FXMLLoader.load
     * calls initialize and binds the controls to it.
     */
    private LabeledDateRangePickerModel model = new LabeledDateRangePickerModel();

    public LabeledDateRangePicker() {
        // The layout is looked up on the class loader's root, so the path has no leading slash; a
        // load failure is rethrown unchecked, so the constructor never returns a half-built
        // control.
        FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getClassLoader().getResource("controls/LabeledDateRangePicker.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }


    }

    /**
     * Each validator is attached to its own picker, unlike setValidator, which puts one validator
     * on both. Validating the range only makes sense while it is active, so the range is forced on
     * and the checkbox is disabled so the user cannot switch it off.
     */
    public void setValidators(Validator inicioValidator, Validator finValidator, ValidationVisualizer visualizer) {
        visualizer.initVisualization(inicioValidator.getValidationStatus(), pkStart, true);
        visualizer.initVisualization(finValidator.getValidationStatus(), pkEnd, true);
        model.setEnable(true);
        enable.setDisable(true);
    }

    @FXML
    public void initialize() {
        label.textProperty().bindBidirectional(model.labelTextProperty());
        enable.selectedProperty().bindBidirectional(model.enableProperty());
        pkStart.valueProperty().bindBidirectional(model.pkStartProperty());
        pkEnd.valueProperty().bindBidirectional(model.pkEndProperty());
        pkStart.setConverter(generateConverter(pkStart));
        pkEnd.setConverter(generateConverter(pkEnd));
        // Editable follows the model's enable flag both ways, and disable is bound to its
        // negation, so one flag drives both pickers: unchecked means neither typing nor the
        // calendar popup is available.
        pkStart.editableProperty().bindBidirectional(model.enableProperty());
        pkEnd.editableProperty().bindBidirectional(model.enableProperty());
        pkStart.disableProperty().bind(model.enableProperty().not());
        pkEnd.disableProperty().bind(model.enableProperty().not());
    }

    /**
     * Each picker gets its own converter, so the instance initializer can set that picker's prompt
     * text to the lowercase pattern.
     */
    private StringConverter<LocalDate> generateConverter(DatePicker picker) {
        StringConverter<LocalDate> converter = new StringConverter<LocalDate>() {

            final String pattern = "yyyy-MM-dd";
            DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern(pattern);

            {
                picker.setPromptText(pattern.toLowerCase());
            }

            @Override
            public String toString(LocalDate date) {
                if (date != null) {
                    return dateFormatter.format(date);
                } else {
                    return "";
                }
            }

            @Override
            public LocalDate fromString(String string) {
                // Empty or missing text clears the picker instead of failing. Any other text must
                // match four-digit year, two-digit month and two-digit day, or LocalDate.parse
                // throws DateTimeParseException.
                if (string == null || string.isEmpty()) {
                    return null;
                }

                return LocalDate.parse(string, dateFormatter);
            }
        };
        return converter;
    }

    @Override
    public void setValidator(Validator fieldValidator, ValidationVisualizer visualizer) {
        // One validator's status is shown on both pickers, so an error marks the whole range.
        visualizer.initVisualization(fieldValidator.getValidationStatus(), pkStart, true);
        visualizer.initVisualization(fieldValidator.getValidationStatus(), pkEnd, true);
    }

    public String getLabel() {
        return label.textProperty().get();
    }

    public void setLabel(String label) {
        this.label.textProperty().set(label);
    }

    /**
     * The picker value is bound to the model's start property, so this reads the same value the
     * model holds.
     */
    public LocalDate getStart() {
        return pkStart.valueProperty().get();
    }

    public void setStart(LocalDate val) {
        pkStart.valueProperty().set(val);
    }

    public ObjectProperty<LocalDate> startProperty() {
        return pkStart.valueProperty();
    }

    public LocalDate getEnd() {
        return pkEnd.valueProperty().get();
    }

    public void setEnd(LocalDate val) {
        pkEnd.valueProperty().set(val);
    }

    public ObjectProperty<LocalDate> endProperty() {
        return pkEnd.valueProperty();
    }

    @Override
    public boolean isEnabled() {
        return model.enableProperty().get();
    }

    @Override
    public void setEnabled(boolean enabled) {
        model.enableProperty().set(enabled);
    }

    @Override
    public BooleanProperty enabledProperty() {
        return model.enableProperty();
    }

    public void setLabelWidth(double width) {
        label.setMinWidth(width);
    }

    /**
     * These bindings are added on top of the model bindings, so a caller property, the picker and
     * the model all stay in step.
     */
    public void bindBidirectional(Property<LocalDate> start, Property<LocalDate> end) {
        pkStart.valueProperty().bindBidirectional(start);
        pkEnd.valueProperty().bindBidirectional(end);
    }

    /**
     * Setting the model flag already updates the checkbox through the binding; the explicit
     * setSelected keeps them consistent either way. When required, the checkbox is hidden and
     * unmanaged so it takes no space. When not required, the range starts disabled until the user
     * checks the box.
     */
    public void setRequired(boolean required) {
        model.setEnable(required);
        enable.setSelected(required);
        enable.setVisible(!required);
        enable.setManaged(!required);
    }

}
