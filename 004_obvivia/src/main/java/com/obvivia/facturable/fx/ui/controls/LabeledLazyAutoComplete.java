/*
 * Lets the user pick an object of type T through a LazyAutoCompleteSelector dialog instead of
 * typing into the field. The field is read-only and shows the chosen value through a converter.
 * The bind overloads wire a data source, a filter predicate and table columns to the control.
 * After that, a letter or digit key, the button, or a "Buscar" menu entry opens the selector,
 * which blocks until it closes. A chosen item is written into value, which reaches the caller's
 * property and the text, and then the optional callback runs. Call bind before setContextOptions,
 * since the menu entry needs the predicate and each one replaces the button's action.
 */
package com.obvivia.facturable.fx.ui.controls;

import com.obvivia.facturable.fx.ui.controls.models.LabeledTextModel;
import com.obvivia.facturable.fx.ui.helpers.LazyAutoCompleteSelector;
import com.obvivia.facturable.fx.utilis.Action;

import de.saxsys.mvvmfx.utils.validation.Validator;
import de.saxsys.mvvmfx.utils.validation.visualization.ValidationVisualizer;

import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Bounds;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.util.StringConverter;

import org.controlsfx.glyphfont.Glyph;

@Deprecated
public class LabeledLazyAutoComplete<T> extends HBox implements LabeledControl {

    @FXML
    private Label label;
    @FXML
    private TextField textField;
    private String tooltip;
    @FXML
    private ShiroButton btnContext;
    private Function<String, List<T>> dataSourceGenerator;
    /**
     * Holds the selected object. The caller's property and the field text are bound to it, so a
     * selection made here reaches both.
     */
    private final ObjectProperty<T> value = new SimpleObjectProperty<>();
    /**
     * minLength and triggerMode are copied into each new selector when it opens, so changes only
     * affect selectors opened afterwards.
     */
    private int minLength = 3;
    private LazyAutoCompleteSelector.AutoCompleteSelectorBuilder.TriggerMode triggerMode = LazyAutoCompleteSelector.AutoCompleteSelectorBuilder.TriggerMode.A_DEMANDA;
    private final ContextMenu cm = new ContextMenu();
    private BiFunction<T, String, Boolean> predicate;
    private TableColumn<T, ?>[] columns;
    private Action callback;
    /**
     * Chooses whether the callback runs right after a selection or on a later pulse of the JavaFX
     * thread.
     */
    private boolean runLater = false;
    private final LabeledTextModel model;
    /**
     * Starts true. Clearing it disables both the text field and the button, and the key handler
     * does nothing on a disabled field.
     */
    private final BooleanProperty enabled = new SimpleBooleanProperty(true);

    @FXML
    public void initialize() {
        label.textProperty().bindBidirectional(model.labelTextProperty());
        textField.textProperty().bindBidirectional(model.inputTextProperty());
        // Selecting all is deferred so it happens after JavaFX has finished its own focus
        // handling, so the whole text is highlighted whenever focus changes.
        textField.focusedProperty().addListener((observable, oldValue, newValue) -> {
            Platform.runLater(() -> textField.selectAll());
        });
        // The field cannot be edited, so text only changes when a selection updates value through
        // the converter.
        textField.setEditable(false);

        btnContext.setFocusTraversable(false);
        btnContext.setGraphic(Glyph.create("FontAwesome|SEARCH").color(Color.WHITE));

        btnContext.disableProperty().bind(enabled.not());
        textField.disableProperty().bind(enabled.not());

    }

    public LabeledLazyAutoComplete() {
        model = new LabeledTextModel();
        // This control reuses the LabeledCmdText layout, which must declare the label, textField
        // and btnContext ids injected above.
        FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getClassLoader().getResource("controls/LabeledCmdText.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }

    }

    public void setContextOptions(MenuItem... items) {
        // The search entry is only added when a predicate exists, that is after a bind call.
        // Called before bind, the menu holds only the caller's items.
        if (predicate != null) {
            MenuItem buscar = new MenuItem("Buscar");
            buscar.setOnAction(event -> {
                LazyAutoCompleteSelector<T> selector = initSelector("");
                showSelector(selector);
            });
            cm.getItems().add(buscar);
        }
        cm.getItems().addAll(items);
        btnContext.setGraphic(Glyph.create("FontAwesome|ARROW_DOWN").color(Color.WHITE));
        // This replaces any search action that bind gave the button, so after this call the button
        // opens the menu and search is reached through the "Buscar" entry.
        btnContext.setOnAction(event -> {
            showContext();
        });
    }

    public void showContext() {
        Bounds bs = btnContext.localToScreen(btnContext.getBoundsInLocal());
        cm.show(this, bs.getMaxX() - 10, bs.getMaxY());
    }

    public String getLabel() {
        return label.textProperty().get();
    }

    public void setLabel(String label) {
        this.label.textProperty().set(label);
    }

    public T getValue() {
        return value.get();
    }

    public ObjectProperty<T> valueProperty() {
        return value;
    }

    public void setValue(T value) {
        this.value.set(value);
    }

    @Override
    public boolean isEnabled() {
        return enabled.get();
    }

    @Override
    public BooleanProperty enabledProperty() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled.set(enabled);
    }

    public double getLabelWidth() {
        return label.getWidth();
    }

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

    /**
     * Unlike the override above, which always passes true, this lets the caller pass the
     * visualizer's required flag.
     */
    public void setValidator(Validator fieldValidator, ValidationVisualizer visualizer, boolean mandatory) {
        visualizer.initVisualization(fieldValidator.getValidationStatus(), textField, mandatory);
    }

    public void requestFocus() {
        Platform.runLater(() -> {
            textField.requestFocus();
        });
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
        textField.setTooltip(new Tooltip(tooltip));
    }

    public void bind(Function<String, List<T>> dataSourceGenerator,
                     ObjectProperty<T> model,
                     StringConverter<T> converter,
                     Function<T, String> comparator,
                     TableColumn<T, ?>... cols) {
        // Matches case-insensitively by substring of the comparator's text: with a comparator
        // returning "Blue Widget" and typed text "wid", "blue widget" contains "wid", so the item
        // passes.
        bind(dataSourceGenerator, model, converter, (t, s) -> {
            return comparator.apply(t).toLowerCase().contains(s.toLowerCase());
        }, cols);

    }

    public void bind(
            Function<String, List<T>> dataSourceGenerator,
            ObjectProperty<T> model,
            StringConverter<T> converter,
            TableColumn<T, ?>... cols) {
        // The predicate accepts every item, so all results from the data source are offered.
        bind(dataSourceGenerator, model, converter, (t, s) -> {
            return true;
        }, cols);

    }

    public void bind(
            Function<String, List<T>> dataSourceGenerator,
            ObjectProperty<T> model,
            StringConverter<T> converter,
            BiFunction<T, String, Boolean> predicate,
            TableColumn<T, ?>... cols) {
        this.dataSourceGenerator = dataSourceGenerator;
        this.columns = cols;
        this.predicate = predicate;
        // The caller's property and value are bound both ways, so a value set by either side shows
        // in the field through the converter.
        value.bindBidirectional(model);
        textField.textProperty().bindBidirectional(value, converter);
        // Typing a letter or digit opens the selector with that character as prefix
        textField.setOnKeyPressed(event -> {
            // Only a letter or digit without Ctrl opens the selector. Arrows, Tab and shortcuts
            // such as Ctrl+C fall through, and the typed character becomes the selector's starting
            // prefix.
            if ((!event.getCode().isLetterKey() && !event.getCode().isDigitKey()) || event.isControlDown()) {
                return;
            }
            LazyAutoCompleteSelector<T> selector = initSelector(event.getText());
            showSelector(selector);
        });

        // The button opens the selector with an empty prefix, so the user starts from no filter
        // text.
        btnContext.setOnAction(event -> {
            LazyAutoCompleteSelector<T> selector = initSelector("");
            showSelector(selector);
        });

    }

    public void addFocusListener(ChangeListener<? super Boolean> listener) {
        textField.focusedProperty().addListener(listener);
    }

    public void addChangeListener(ChangeListener<String> listener) {
        textField.textProperty().addListener(listener);
    }

    public void showContextButton(boolean show) {
        // Only visibility changes; the button stays managed, so its space in the layout remains.
        btnContext.setVisible(show);
    }

    /**
     * Returns null until a bind overload has stored a data source.
     */
    public Function<String, List<T>> getDataSourceGenerator() {
        return dataSourceGenerator;
    }

    public void setCallback(Action callback) {
        // This overload runs the callback at once, not deferred.
        setCallback(callback, false);
    }

    public void setCallback(Action callback, boolean runLater) {
        this.callback = callback;
        this.runLater = runLater;
    }

    private void runCallback() {
        if (callback != null) {
            if (runLater) {
                Platform.runLater(() -> callback.execute());
            } else {
                callback.execute();
            }
        }
    }

    /**
     * A new selector is built on every open from the current data source, predicate, columns,
     * minLength and triggerMode.
     */
    private LazyAutoCompleteSelector<T> initSelector(String prefix) {
        LazyAutoCompleteSelector<T> selector = new LazyAutoCompleteSelector.AutoCompleteSelectorBuilder<T>()
                .setGenerator(dataSourceGenerator)
                .setPrefix(prefix)
                .setPredicate(predicate)
                .setCols(columns)
                .setMinLength(minLength)
                .setTriggerMode(triggerMode)
                .build();
        return selector;
    }

    private void showSelector(LazyAutoCompleteSelector<T> selector) {
        // showAndWait blocks until the dialog closes. Cancelling gives an empty Optional, which
        // leaves value unchanged and skips the callback. A choice is stored first, so the callback
        // sees the new value.
        Optional<T> vo = selector.showAndWait();
        vo.ifPresent(val -> {
            value.set(val);
            runCallback();
        });
    }

    public int getPrefixMinLength() {
        return minLength;
    }

    public void setPrefixMinLength(int minLength) {
        this.minLength = minLength;
    }

    public LazyAutoCompleteSelector.AutoCompleteSelectorBuilder.TriggerMode getTriggerMode() {
        return triggerMode;
    }

    public void setTriggerMode(LazyAutoCompleteSelector.AutoCompleteSelectorBuilder.TriggerMode triggerMode) {
        this.triggerMode = triggerMode;
    }

}
