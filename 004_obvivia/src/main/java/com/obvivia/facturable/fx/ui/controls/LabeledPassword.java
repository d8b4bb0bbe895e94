/*
 * Wraps a label and a masked password input in one HBox loaded from controls/LabeledPassword.fxml,
 * with this object as both the FXML root and its controller. The constructor runs the loader,
 * which injects the label and field and then calls initialize, so the accessors work only once
 * construction has finished. Label and input text are bound both ways to a LabeledTextModel, while
 * the accessors read and write the inner controls directly, so both routes see the same values.
 * "Enabled" maps to the field's editable flag.
 */
package com.obvivia.facturable.fx.ui.controls;

import com.obvivia.facturable.fx.ui.controls.models.LabeledTextModel;

import de.saxsys.mvvmfx.utils.validation.Validator;
import de.saxsys.mvvmfx.utils.validation.visualization.ValidationVisualizer;

import java.io.IOException;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.Property;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.util.StringConverter;

public class LabeledPassword extends HBox {

    @FXML
    private Label label;

    @FXML
    private PasswordField textField;

    private String tooltip;

    /**
     * Created by the field initializer, which runs before the constructor body calls the loader,
     * so initialize finds it non-null.
     */
    private LabeledTextModel model = new LabeledTextModel();

    @FXML
    public void initialize()
    {
        label.textProperty().bindBidirectional(model.labelTextProperty());
        textField.textProperty().bindBidirectional(model.inputTextProperty());

        // Fires on focus gain and focus loss alike, since newValue is not checked. runLater defers
        // selectAll until the focus event has been handled.
        textField.focusedProperty().addListener((observable, oldValue, newValue) -> {
            Platform.runLater(() -> textField.selectAll());
        });
    }

    public LabeledPassword() {

        // The path is resolved from the classpath root through the class loader, not relative to
        // this class's package.
        final FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("controls/LabeledPassword.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try
        {
            fxmlLoader.load();
        }
        catch (IOException exception)
        {
            // A missing or unreadable FXML file becomes an unchecked exception, so construction
            // fails outright.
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

    /**
     * Changes only editability, so the field can still be focused and its text selected.
     */
    public void setEnabled(boolean enabled) {
        textField.editableProperty().set(enabled);
    }

    public BooleanProperty enabledProperty() {
        return textField.editableProperty();
    }

    @Deprecated
    public TextField getInputField() {
        return textField;
    }

    public double getLabelWidth() { return label.getWidth(); }
    /**
     * Writes the minimum width, while getLabelWidth reads the laid-out width, so the two values
     * need not match.
     */
    public void setLabelWidth(double width) { label.setMinWidth(width); }

    public void bindBidirectional(Property<String> prop) { textField.textProperty().bindBidirectional(prop); }
    /**
     * The converter maps the bound property's value to text and back, which lets a non-String
     * property drive the field.
     */
    public void bindBidirectional(Property prop, StringConverter converter) { textField.textProperty().bindBidirectional(prop, converter); }

    public void setTextFormatter(TextFormatter formatter) { textField.setTextFormatter(formatter); }

    public void addFocusListener(ChangeListener<? super Boolean> listener) {
        textField.focusedProperty().addListener(listener);
    }

    public StringProperty promptProperty() {
        return textField.promptTextProperty();
    }

    public String getPrompt() {
        return textField.promptTextProperty().get();
    }

    public void setPrompt(String val) {
        textField.promptTextProperty().set(val);
    }

    public void setValidator(Validator fieldValidator, ValidationVisualizer visualizer) {
        // This overload always shows the field as mandatory. Use the three-argument overload to
        // pass false.
        visualizer.initVisualization(fieldValidator.getValidationStatus(), textField,true);
    }

    public void setValidator(Validator fieldValidator, ValidationVisualizer visualizer, boolean mandatory) {
        visualizer.initVisualization(fieldValidator.getValidationStatus(), textField,mandatory);
    }

    public void requestFocus() {
        // Replaces the HBox's own focus request and forwards focus to the inner field. runLater
        // makes it run after the current event handling returns.
        Platform.runLater(() -> textField.requestFocus());
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
        // Builds a new Tooltip on each call. The string is also stored separately, and getTooltip
        // returns that stored copy.
        this.textField.setTooltip(new Tooltip(tooltip));
    }
}
