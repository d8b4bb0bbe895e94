/*
 * Shows a read-only label and value pair loaded from FXML, with an optional button that opens a
 * context menu of caller-supplied items. The button's visibility, layout space and disabled state
 * all follow one withContext flag, which is false until setContextOptions or showContextButton
 * sets it. The value text can be set directly or bound to a property, one way, through a
 * StringConverter, or through a display-only function.
 */
package com.obvivia.facturable.fx.ui.controls;

import com.obvivia.facturable.fx.ui.controls.models.LabeledTextModel;

import java.io.IOException;
import java.util.function.Function;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.Property;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Bounds;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.util.StringConverter;

import org.controlsfx.glyphfont.Glyph;

public class LabeledLabel extends HBox {

    @FXML
    private Label label;
    @FXML
    private Label textField;
    private String tooltip;
    private final LabeledTextModel model;
    @FXML
    private ShiroButton btnContext;
    private final ContextMenu cm = new ContextMenu();
    /**
     * Drives the context button: while false, the button is disabled, hidden and unmanaged, so the
     * value takes its space.
     */
    private final BooleanProperty withContext = new SimpleBooleanProperty(false);

    @FXML
    public void initialize() {
        label.textProperty().bindBidirectional(model.labelTextProperty());
        // The value label and the model's input text are bound both ways, so setValue and the
        // model stay in step.
        textField.textProperty().bindBidirectional(model.inputTextProperty());
        btnContext.setFocusTraversable(false);
        btnContext.setGraphic(Glyph.create("FontAwesome|SEARCH").color(Color.WHITE));

        btnContext.disableProperty().bind(withContext.not());
        btnContext.visibleProperty().bind(withContext);
        btnContext.managedProperty().bind(withContext);
    }

    public LabeledLabel() {
        model = new LabeledTextModel();

        FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getClassLoader().getResource("controls/LabeledLabel.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }

    }

    /**
     * Each call adds items to the same menu, so calling it twice accumulates entries. It also
     * turns the button on, swaps the search icon for an arrow and makes the button open the menu.
     */
    public void setContextOptions(MenuItem ... items) {
        withContext.set(true);
        cm.getItems().addAll(items);
        btnContext.setGraphic(Glyph.create("FontAwesome|ARROW_DOWN").color(Color.WHITE));
        btnContext.setOnAction(event -> {
            showContext();
        });
    }

    public void showContext() {
        // The button's bounds are converted to screen coordinates so the menu opens under the
        // button, 10 pixels left of its right edge.
        Bounds bs = btnContext.localToScreen(btnContext.getBoundsInLocal());
        cm.show(this, bs.getMaxX() - 10, bs.getMaxY());
    }

    public void showContextButton(boolean show ) {
        withContext.set(show);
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

    /**
     * Once bind(Property<String>) has been used, the text is one-way bound, and JavaFX throws if
     * it is set directly.
     */
    public void setValue(String val) {
        textField.textProperty().set(val);
    }

    public StringProperty valueProperty() {
        return textField.textProperty();
    }

    public double getLabelWidth() {
        return label.getWidth();
    }

    public void setLabelWidth(double width) {
        label.setMinWidth(width);
    }

    public void requestFocus() {
        // Focus is requested on a later pulse of the JavaFX thread, so a call made while the scene
        // is still being built still takes effect.
        Platform.runLater(() -> {
            textField.requestFocus();
        });
    }

    public String getTooltip() {
        return tooltip;
    }

    /**
     * The string is kept for getTooltip, and a new Tooltip replaces any earlier one on the value.
     */
    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
        textField.setTooltip(new Tooltip(tooltip));
    }

    /**
     * This is a one-way binding: the displayed text follows the property, and the text cannot be
     * set directly afterwards.
     */
    public void bind(Property<String> prop) {
        textField.textProperty().bind(prop);
    }

    /**
     * The binding is two-way: text written back is turned into a value by the converter.
     */
    public void bind(Property prop, StringConverter converter) {
        textField.textProperty().bindBidirectional(prop, converter);
    }

    // One-way display: text typed back is never converted into a value
    public <T> void bind(Property prop, Function<T,String> getter) {
        textField.textProperty().bindBidirectional(prop, new StringConverter<T>() {
            @Override
            public String toString(T object) {
                return getter.apply(object);
            }

            @Override
            public T fromString(String string) {
                return null;
            }
        });
    }

    public void setLabelStyleClass(String clazz) {
        // Style classes are appended without a duplicate check, so repeated calls add the same
        // class again.
        label.getStyleClass().add(clazz);
    }

    public void setValueStyleClass(String clazz) {
        textField.getStyleClass().add(clazz);
    }

    public ObservableList<String> getLabelStyleClass() {
        return label.getStyleClass();
    }

    public ObservableList<String> getValueStyleClass() {
        return textField.getStyleClass();
    }

    public void setLabelStyle(String style) {
         label.setStyle(style);
    }

    public void setLabelValueStyle(String style) {
        textField.setStyle(style);
    }

    public String getLabelStyle() {
        return label.getStyle();
    }

    public String getLabelValueStyle() {
        return textField.getStyle();
    }

    /**
     * The same inline style goes on both labels and on this HBox itself.
     */
    public void setAllStyle(String style) {
        label.setStyle(style);
        textField.setStyle(style);
        setStyle(style);
    }
}
