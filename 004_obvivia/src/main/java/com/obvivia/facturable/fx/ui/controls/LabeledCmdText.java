/*
 * A labeled text field with a command button, loaded from FXML with this object as root and
 * controller. initialize binds the label and field text to a LabeledTextModel and makes the field
 * select all its text whenever focus changes. Here "enabled" is the text field's editable flag,
 * and setEnabled also hides the button while disabled and brings it back later through the
 * contextHiddenByDisable flag. Callers set the button's graphic, action and default-button role,
 * and can bind the text two-way to a string property or, through a converter, to a property of
 * type T.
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
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.control.Tooltip;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.util.StringConverter;

/**
 * Clase para construir un comando de entrada de texto
 * Contiene por defecto un boton de comando para ejecutar
 * una accion especificada;
 */
public class LabeledCmdText<T> extends HBox implements LabeledControl {

    /********************************************************
     *                     CONTROLS                         *
     ********************************************************/
    @FXML
    private Label label;

    @FXML
    private TextField textField;

    @FXML
    private ShiroButton btnContext;

    /**
     * Cached copy of the tooltip text; getTooltip returns this value rather than reading the
     * field's tooltip.
     */
    private String tooltip;

    /**
     * Set only when setEnabled(false) hid a visible button, so re-enabling restores just that
     * button; a button the caller kept hidden stays hidden.
     */
    private boolean contextHiddenByDisable;

    //
    // Model
    //
    private final LabeledTextModel model = new LabeledTextModel();

    @FXML
    public void initialize() {
        // Redirect label and text to the model
        label.textProperty().bindBidirectional(model.labelTextProperty());
        textField.textProperty().bindBidirectional(model.inputTextProperty());
        // Runs on both gaining and losing focus; the selectAll is deferred with runLater so it
        // happens after the current focus handling finishes.
        textField.focusedProperty().addListener((observable, oldValue, newValue) ->
                Platform.runLater(() -> textField.selectAll()));
        btnContext.setFocusTraversable(false);
    }

    /**
     * The model is a field initializer, so it exists before load() calls initialize, which binds
     * to it.
     */
    public LabeledCmdText() {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("controls/LabeledCmdText.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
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
        // Editable rather than disabled: a disabled field can still take focus and be selected,
        // but it cannot be typed in.
        return textField.editableProperty().get();
    }

    @Override
    public void setEnabled(boolean enabled) {
        textField.editableProperty().set(enabled);

        // Only hides a visible button; a button hidden here is shown again when re-enabled.
        if (!enabled && btnContext.isVisible()) {
            btnContext.setVisible(false);
            contextHiddenByDisable = true;
        } else if (enabled && contextHiddenByDisable) {
            btnContext.setVisible(true);
            contextHiddenByDisable = false;
        }
    }

    @Override
    public BooleanProperty enabledProperty() {
        // Binding or setting this property directly toggles editability but skips the button
        // handling in setEnabled.
        return textField.editableProperty();
    }


    /**
     * Get the width for the label
     */
    public double getLabelWidth() {
        return label.getWidth();
    }


    /**
     * Set the width for the label
     *
     * @param width Width
     */
    public void setLabelWidth(double width) {
        label.setMinWidth(width);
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

    @Override
    public void setValidator(Validator fieldValidator, ValidationVisualizer visualizer) {
        visualizer.initVisualization(fieldValidator.getValidationStatus(), textField, true);
    }

    //
    // Validaotr mandatory
    //
    public void setValidator(Validator fieldValidator, ValidationVisualizer visualizer, boolean mandatory) {
        // The two-argument overload always passes true for mandatory.
        visualizer.initVisualization(fieldValidator.getValidationStatus(), textField, mandatory);
    }

    public void requestFocus() {
        // The focus request is deferred to a later pulse on the FX thread instead of running at
        // once.
        Platform.runLater(() -> textField.requestFocus());
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
        // Each call builds a new Tooltip and replaces the previous one.
        this.textField.setTooltip(new Tooltip(tooltip));
    }

    //
    // Establecer el texto
    //
    public void bindBidirectional(Property<String> prop) {
        // Adds a binding next to the model binding from initialize; both stay in effect.
        textField.textProperty().bindBidirectional(prop);
    }

    /**
     * Enlazar con cualquir objeto y convertio a String
     *
     * @param prop      Property
     * @param converter String converter
     */
    public void bindBidirectional(Property<T> prop, StringConverter<T> converter) {
        // Edits in the field pass through the converter before they reach the property, and
        // property changes are converted back to text.
        textField.textProperty().bindBidirectional(prop, converter);
    }

    /**
     * text formatter
     *
     * @param formatter Text formatter
     */
    public void setTextFormatter(TextFormatter<?> formatter) {
        textField.setTextFormatter(formatter);
    }

    public void addFocusListener(ChangeListener<? super Boolean> listener) {
        textField.focusedProperty().addListener(listener);
    }

    //
    // Los siguientes metodos son para trabaj con el boton de comandos
    //
    public void addKeyPressListener(EventHandler<KeyEvent> event) {
        // setOnKeyPressed replaces any earlier handler, so only the last one set is active.
        textField.setOnKeyPressed(event);
    }

    //
    // Utilizar un manejador de salto de foco
    //
    public void addKeyPressFilter(EventHandler<KeyEvent> event) {
        // Filters accumulate and run in the capturing phase, before the field's key-pressed
        // handler.
        textField.addEventFilter(KeyEvent.KEY_PRESSED, event);
    }
    //
    // Esstablecer el icono para el boton
    //

    public void setContextGraphic(Node n) {
        btnContext.setGraphic(n);
    }

    //
    // Esstablecer la accion para el boton
    //
    public void setContextAction(EventHandler<ActionEvent> event) {
        btnContext.setOnAction(event);
    }

    public void setDefaultAction(boolean val) {
        // As the default button, it fires when Enter is pressed in the scene and no other node
        // consumes the key.
        btnContext.setDefaultButton(val);
    }

}
