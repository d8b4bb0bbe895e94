/*
 * A labeled drop-down selector built from an FXML layout. The constructor creates the model and
 * then loads the layout with this object as both root and controller, so FXMLLoader injects the
 * label, choice box and button and then calls initialize. initialize ties the label and selected
 * value to the model, and makes the choice box's disabled state the inverse of the enabled flag.
 * Items come either from setDataSource, as a copied list, or from bind, which also installs a
 * converter and binds the value to a caller's property. Context options fill a popup menu, which
 * showContext opens under the button.
 */
package com.obvivia.facturable.fx.ui.controls;

import com.obvivia.facturable.fx.ui.controls.models.LabeledComboModel;

import de.saxsys.mvvmfx.utils.validation.Validator;
import de.saxsys.mvvmfx.utils.validation.visualization.ValidationVisualizer;

import java.io.IOException;
import java.util.List;
import java.util.function.Function;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Bounds;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.util.StringConverter;

import org.controlsfx.glyphfont.Glyph;

public class LabeledChoice<T> extends HBox implements LabeledControl {

    /********************************************************
     *                     CONTROLS                         *
     ********************************************************/

    @FXML
    private Label label;

    @FXML
    private ChoiceBox<T> combo;

    @FXML
    private ShiroButton btnContext;

    /**
     * Must be assigned before fxmlLoader.load() runs, because initialize is called during load and
     * dereferences it; the constructor sets it first for that reason.
     */
    private LabeledComboModel<T> model;
    /**
     * Popup holding the context options; whether it has items also decides, in setEnabled, whether
     * the button follows the enabled state.
     */
    private ContextMenu cm = new ContextMenu();
    /**
     * Starts true; initialize binds the choice box's disable property to its negation.
     */
    private final BooleanProperty enabledProperty = new SimpleBooleanProperty(true);

    @FXML
    public void initialize() {

        // Redirect label and text to the model
        label.textProperty().bindBidirectional(model.labelTextProperty());
        // bind later adds a second two-way binding on this same value property, so the model and
        // the caller's property both follow the selection.
        combo.valueProperty().bindBidirectional(model.inputTextProperty());
        btnContext.setFocusTraversable(false);
        btnContext.setGraphic(Glyph.create("FontAwesome|ARROW_DOWN")
                .color(Color.WHITE));
        // Because disable is bound here, availability must be changed through setEnabled; setting
        // a bound property directly throws.
        combo.disableProperty().bind(enabledProperty.not());

    }

    public LabeledChoice() {
        model = new LabeledComboModel<>();
        // The path is resolved through the class loader, so it is relative to the classpath root
        // rather than to this package; a load failure surfaces as an unchecked RuntimeException.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("controls/LabeledChoice.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }

    }

    public ChoiceBox<T> getInputField() {
        return combo;
    }

    public void setDataSource(List<T> dataSource) {
        // Copies the list, so later changes to the caller's list are not shown; once bind has
        // bound itemsProperty, this call fails because the items property is bound.
        combo.setItems(FXCollections.observableArrayList(dataSource));
    }

    public String getLabel() {
        return label.textProperty().get();
    }

    public void setLabel(String label) {
        this.label.textProperty().set(label);
    }

    public Object getValue() {
        return combo.valueProperty().get();
    }

    public void setValue(T val) {
        combo.valueProperty().set(val);
    }

    public ObjectProperty<T> valueProperty() {
        return combo.valueProperty();
    }

    @Override
    public boolean isEnabled() {
        return enabledProperty.get();
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabledProperty.set(enabled);
        // The button follows the enabled state once context options have been set.
        if (btnContext.isVisible() || !cm.getItems().isEmpty()) {
            btnContext.setVisible(enabled);
        }
    }

    @Override
    public BooleanProperty enabledProperty() {
        return enabledProperty;
    }

    public ShiroButton getContextButton() {
        return btnContext;
    }

    /**
     * Establecer datos para el context menu
     *
     * @param items
     */
    public void setContextOptions(MenuItem... items) {
        // Items accumulate across calls, and the button is shown even if the control is currently
        // disabled.
        cm.getItems().addAll(items);
        btnContext.setVisible(true);
    }

    @Override
    public void setValidator(Validator fieldValidator, ValidationVisualizer visualizer) {
        visualizer.initVisualization(fieldValidator.getValidationStatus(), combo, true);
    }

    public void showContext(ActionEvent event) {

        // Button bounds are converted to screen coordinates, so the menu opens at the button's
        // lower edge, 10 pixels left of its right side.
        Bounds bs = btnContext.localToScreen(btnContext.getBoundsInLocal());
        cm.show(LabeledChoice.this, bs.getMaxX() - 10, bs.getMaxY());

    }

    public void bind(ObservableList<T> datasource, ObjectProperty<T> model, Function<T, String> getter) {

        combo.valueProperty().bindBidirectional(model);

        combo.setConverter(new StringConverter<>() {

            @Override
            public String toString(T object) {
                if (object != null) {
                    // Formatting with %s turns a null getter result into the text "null".
                    return String.format("%s", getter.apply(object));
                }
                return "";
            }

            @Override
            public T fromString(String string) {
                // Returns the first item whose getter text equals the string exactly, or null when
                // none matches.
                return datasource.stream()
                        .filter(ap -> getter.apply(ap).equals(string)).findFirst().orElse(null);
            }

        });

        // Items are bound to a list property that wraps the caller's list, so additions and
        // removals there show up in the choice box.
        combo.itemsProperty().bind(new SimpleListProperty<>(datasource));

    }

    /**
     * Items display as "[key] description", but fromString looks items up by the description text
     * alone.
     */
    public void bind(ObservableList<T> datasource, ObjectProperty<T> model,
                     Function<T, String> getterClave, Function<T, String> getterDescripcion) {
        combo.valueProperty().bindBidirectional(model);
        combo.setConverter(new StringConverter<>() {

            @Override
            public String toString(T object) {
                // A null value is shown as empty text, as in the single-getter overload.
                if (object == null) {
                    return "";
                }
                return String.format("[%s] %s",
                        getterClave.apply(object),
                        getterDescripcion.apply(object)
                );
            }

            @SuppressWarnings("unchecked")
            @Override
            public T fromString(String string) {
                return datasource.stream()
                        .filter(ap -> getterDescripcion.apply(ap).equals(string)).findFirst().orElse(null);
            }

        });

        // values
        combo.itemsProperty().bind(new SimpleListProperty<>(datasource));
    }


    /**
     * The listener also fires for changes that arrive through the model binding or a bind call,
     * not only for user picks.
     */
    public void addChangeListener(ChangeListener<T> listener) {
        combo.valueProperty().addListener(listener);
    }

    public double getLabelWidth() {
        return label.getWidth();
    }

    public void setLabelWidth(double width) {
        // Only the minimum width is set; getLabelWidth reports the laid-out width, which can be
        // larger.
        label.setMinWidth(width);
    }


}
