/*
 * Pairs a label with a multi-line TextArea in one HBox loaded from controls/LabeledTextArea.fxml,
 * using this object as root and controller. The loader injects both controls and calls initialize.
 * initialize binds the label and text to a LabeledTextModel and selects all text whenever focus
 * changes. The remaining methods delegate to the TextArea, with enabled mapped to its editable
 * flag.
 */
package com.obvivia.facturable.fx.ui.controls;

import com.obvivia.facturable.fx.ui.controls.models.LabeledTextModel;
import com.obvivia.facturable.fx.utilis.KeyUtils;

import de.saxsys.mvvmfx.utils.validation.Validator;
import de.saxsys.mvvmfx.utils.validation.visualization.ValidationVisualizer;

import java.io.IOException;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.Property;
import javafx.beans.property.StringProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;

public class LabeledTextArea extends HBox {

    @FXML
    private Label label;

    @FXML
    private TextArea textField;

    /**
     * Set by the field initializer before the constructor body runs the loader, so initialize can
     * use it.
     */
    private LabeledTextModel model = new LabeledTextModel();

    @FXML
    public void initialize()
    {
        label.textProperty().bindBidirectional(model.labelTextProperty());
        textField.textProperty().bindBidirectional(model.inputTextProperty());

        // Fires on focus gain and loss alike. runLater defers selectAll until the focus event has
        // been processed.
        textField.focusedProperty().addListener((observable, oldValue, newValue) -> {
            Platform.runLater(() -> textField.selectAll());
        });
    }

    public LabeledTextArea() {

        final FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("controls/LabeledTextArea.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try
        {
            fxmlLoader.load();
        }
        catch (IOException exception)
        {
            // Turns a failed FXML load into an unchecked exception, so construction fails
            // outright.
            throw new RuntimeException(exception);
        }
    }

    public String getLabel() {
        return label.textProperty().get();
    }

    public void setLabel(String label) {
        this.label.textProperty().set(label);
    }

    public String getValue() {
        return textField.textProperty().get();
    }

    public void setValue(String val) {
        textField.textProperty().set(val);
    }

    public StringProperty valueProperty() {
        return textField.textProperty();
    }

    public boolean getEnabled() {
        return textField.editableProperty().get();
    }

    public void setEnabled(boolean enabled) {
        // Changes only editability, so the area stays focusable and its text can still be
        // selected.
        textField.editableProperty().set(enabled);
    }

    public BooleanProperty enabledProperty() {
        return textField.editableProperty();
    }

    @Deprecated
    public TextArea getInputField() {
        return textField;
    }

    public double getLabelWidth() { return label.getWidth(); }
    /**
     * Sets the minimum width, while the getter reads the current laid-out width, so the two can
     * differ.
     */
    public void setLabelWidth(double width) { label.setMinWidth(width); }

    public void bindBidirectional(Property<String> prop) { textField.textProperty().bindBidirectional(prop); }

    public void setValidator(Validator fieldValidator, ValidationVisualizer visualizer) {
        // Shown as mandatory by default. The next overload lets callers choose.
        visualizer.initVisualization(fieldValidator.getValidationStatus(), textField,true);
    }

    public void setValidator(Validator fieldValidator, ValidationVisualizer visualizer, boolean mandatory) {
        visualizer.initVisualization(fieldValidator.getValidationStatus(), textField,mandatory);
    }

    public void setTabKeyListner() {
        // Registered as a filter, so KeyUtils.tabHandler sees each key press during event capture,
        // before the TextArea's own key handling. Each call adds another filter.
        textField.addEventFilter(KeyEvent.KEY_PRESSED, KeyUtils.tabHandler(textField));
    }
}
