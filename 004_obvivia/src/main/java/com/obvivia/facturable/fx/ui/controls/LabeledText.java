/*
 * Combines a label and a single-line text field in one HBox loaded from controls/LabeledText.fxml,
 * with this object as root and controller. It implements LabeledControl, so forms can enable and
 * validate it through that interface. Construction runs the loader, which injects both controls
 * and then calls initialize to bind them to a LabeledTextModel. The other methods delegate to the
 * inner TextField: text, prompt, editability, formatting, tooltips, listeners and the Enter
 * action. The enabled state is the field's editable flag.
 */
package com.obvivia.facturable.fx.ui.controls;

import com.obvivia.facturable.fx.ui.controls.models.LabeledTextModel;

import de.saxsys.mvvmfx.utils.validation.Validator;
import de.saxsys.mvvmfx.utils.validation.visualization.ValidationVisualizer;

import java.io.IOException;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.Property;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.util.StringConverter;

public class LabeledText extends HBox implements LabeledControl {

    @FXML
    private Label label;

    @FXML
    private TextField textField;

    private String tooltip;

    /**
     * Initialized before the constructor body runs the loader, so initialize can bind to it.
     */
    private LabeledTextModel model = new LabeledTextModel();

    @FXML
    public void initialize()
    {
        label.textProperty().bindBidirectional(model.labelTextProperty());
        textField.textProperty().bindBidirectional(model.inputTextProperty());

        // Runs on both focus gain and loss because newValue is ignored. runLater applies selectAll
        // after the focus event has been handled.
        textField.focusedProperty().addListener((observable, oldValue, newValue) -> {
            Platform.runLater(() -> textField.selectAll());
        });
    }

    public LabeledText() {

        // Resolved from the classpath root through the class loader.
        final FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("controls/LabeledText.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try
        {
            fxmlLoader.load();
        }
        catch (IOException exception)
        {
            // Wraps the checked load failure, so construction fails outright instead of leaving
            // the controls uninjected.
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

    @Override
    public boolean isEnabled() {
        return textField.editableProperty().get();
    }

    @Override
    public void setEnabled(boolean enabled) {
        textField.editableProperty().set(enabled);
    }

    @Override
    public BooleanProperty enabledProperty() {
        return textField.editableProperty();
    }

    public double getLabelWidth() { return label.getWidth(); }
    /**
     * The setter writes the minimum width, while the getter reads the laid-out width, so a value
     * set here need not be what getLabelWidth returns.
     */
    public void setLabelWidth(double width) { label.setMinWidth(width); }

    public StringProperty promptProperty() {
        return textField.promptTextProperty();
    }

    public String getPrompt() {
        return textField.promptTextProperty().get();
    }

    public void setPrompt(String val) {
        textField.promptTextProperty().set(val);
    }

    @Override
    public void setValidator(Validator fieldValidator, ValidationVisualizer visualizer) {
        // This overload always marks the field as mandatory in the visualization.
        visualizer.initVisualization(fieldValidator.getValidationStatus(), textField,true);
    }

    public void setValidator(Validator fieldValidator, ValidationVisualizer visualizer, boolean mandatory) {
        visualizer.initVisualization(fieldValidator.getValidationStatus(), textField,mandatory);
    }

    public void requestFocus() {
        // Replaces the HBox's own focus request and forwards focus to the text field after the
        // current event handling returns.
        Platform.runLater(() -> textField.requestFocus());
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
        // Builds a new Tooltip on each call. The string is kept separately for getTooltip.
        this.textField.setTooltip(new Tooltip(tooltip));
    }

    public void bindBidirectional(Property<String> prop) { textField.textProperty().bindBidirectional(prop); }

    public void bindBidirectional(Property prop, StringConverter converter) {
        // The converter maps the bound property's value to text and back, letting a non-String
        // property drive the field.
        textField.textProperty().bindBidirectional(prop, converter);
    }

    public void setTextFormatter(TextFormatter formatter) { textField.setTextFormatter(formatter); }

    /**
     * This binds, rather than returns, the field's formatter property, keeping it and the given
     * property in sync both ways.
     */
    public void textFormatterProperty(ObjectProperty<TextFormatter<?>> formatter) { textField.textFormatterProperty().bindBidirectional(formatter); }

    public void addFocusListener(ChangeListener<? super Boolean> listener) {
        textField.focusedProperty().addListener(listener);
    }

    public void addChangeListener(ChangeListener<String> listener) {
        // The listener sees every text change, whether it comes from typing, setValue or a bound
        // property.
        textField.textProperty().addListener(listener);
    }
    
    @Deprecated
    public TextField getInputField() {
        return this.textField;
    }

    public void setAction(EventHandler<ActionEvent> value) {
        // A TextField fires its action when the user presses Enter, so the handler runs then.
        textField.setOnAction(value);
    }

}
