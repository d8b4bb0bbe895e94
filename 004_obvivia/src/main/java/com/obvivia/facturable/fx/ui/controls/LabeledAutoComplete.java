/*
 * A label, a read-only text field and a search button whose value is picked from a list through an
 * AutoCompleteSelector. The constructor loads the FXML with this object as root and controller,
 * which injects the fields and calls initialize. A bind overload then links the value to an
 * outside property, shows it as text, and wires typing and the button to open the selector. A
 * selection sets the value and runs the optional callback. setContextOptions can turn the button
 * into a menu.
 */
package com.obvivia.facturable.fx.ui.controls;

import com.obvivia.facturable.fx.ui.controls.models.LabeledTextModel;
import com.obvivia.facturable.fx.ui.helpers.AutoCompleteSelector;
import com.obvivia.facturable.fx.utilis.Action;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;

import de.saxsys.mvvmfx.utils.validation.Validator;
import de.saxsys.mvvmfx.utils.validation.visualization.ValidationVisualizer;

import java.io.IOException;
import java.util.List;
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
import javafx.scene.input.KeyCode;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.util.StringConverter;

import org.controlsfx.glyphfont.Glyph;

public class LabeledAutoComplete<T> extends HBox implements LabeledControl {
    @FXML
    private javafx.scene.control.Label label;
    @FXML
    private TextField textField;
    private String tooltip;
    @FXML
    private ShiroButton btnContext;
    private List<T> dataSource;
    /**
     * bind links this value both ways to the caller's property, and the text field displays it
     * through a converter.
     */
    private final ObjectProperty<T> value = new SimpleObjectProperty<>();
    private final ContextMenu cm = new ContextMenu();

    private Function<T, String> comparator;
    private BiFunction<T, String, Boolean> predicate;
    private TableColumn<T, ?>[] columns;
    private Action callback;
    /**
     * When true, the callback is queued with Platform.runLater instead of running straight after a
     * selection.
     */
    private boolean runLater = false;
    private final LabeledTextModel model;
    private final BooleanProperty enabled = new SimpleBooleanProperty(true);
    /**
     * Controls whether the DELETE key clears the bound property in the key handlers bind installs.
     */
    private boolean allowDelete = true;

    @FXML
    public void initialize() {
        label.textProperty().bindBidirectional(model.labelTextProperty());
        textField.textProperty().bindBidirectional(model.inputTextProperty());
        // The selectAll is deferred until after the focus change has been handled. Every focus
        // change, gained or lost, queues one.
        textField.focusedProperty().addListener((observable, oldValue, newValue) -> Platform.runLater(() -> {
            textField.selectAll();
        }));
        // Text comes only from the value. Typed keys go to the key handler that bind installs
        // instead of being entered.
        textField.setEditable(false);
        btnContext.setFocusTraversable(false);
        btnContext.setGraphic(Glyph.create("FontAwesome|SEARCH").color(Color.WHITE));
        // One enabled flag disables both the button and the field.
        btnContext.disableProperty().bind(this.enabled.not());
        textField.disableProperty().bind(this.enabled.not());
    }

    public LabeledAutoComplete() {
        model = new LabeledTextModel();
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("controls/LabeledCmdText.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // A missing or unreadable FXML resource makes construction fail with an unchecked
            // exception.
            throw new RuntimeException(exception);
        }
    }

    public void setContextOptions(MenuItem... items) {
        // The "Buscar" item is added only while the menu is empty and a comparator or predicate
        // has been set by bind, with the comparator checked first. Calling this before bind gives
        // no search item, and later calls only append the given items.
        if (comparator != null && cm.getItems().size() == 0) {
            MenuItem buscar = new MenuItem("Buscar");
            buscar.setOnAction(event -> {
                AutoCompleteSelector<T> selector = new AutoCompleteSelector.AutoCompleteSelectorBuilder<T>()
                    .setLista(dataSource).setPrefix("").setComparator(comparator).setCols(columns).build();
                showSelector(selector);
            });
            cm.getItems().add(buscar);
        } else if (predicate != null && cm.getItems().size() == 0) {
            MenuItem buscar = new MenuItem("Buscar");
            buscar.setOnAction(event -> {
                AutoCompleteSelector<T> selector = new AutoCompleteSelector.AutoCompleteSelectorBuilder<T>()
                    .setLista(dataSource).setPrefix("").setPredicate(predicate).setCols(columns).build();
                showSelector(selector);
            });
            cm.getItems().add(buscar);
        }
        cm.getItems().addAll(items);
        btnContext.setGraphic(Glyph.create("FontAwesome|ARROW_DOWN").color(Color.WHITE));
        // Replaces the handler bind put on the button, so afterwards the button opens the menu and
        // search goes through "Buscar".
        btnContext.setOnAction(event -> {
            showContext();
        });
    }

    public void showContext() {
        Bounds bs = btnContext.localToScreen(btnContext.getBoundsInLocal());
        // The menu opens at the button's bottom-right corner on screen, shifted 10 pixels left.
        cm.show(LabeledAutoComplete.this, bs.getMaxX() - 10, bs.getMaxY());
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
        return this.enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled.set(enabled);
    }

    public double getLabelWidth() {
        // Returns the laid-out width, which can differ from the minimum set by setLabelWidth and
        // is zero before the first layout.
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
        // This form always treats the field as mandatory.
        visualizer.initVisualization(fieldValidator.getValidationStatus(), textField, true);
    }

    public void setValidator(Validator fieldValidator, ValidationVisualizer visualizer, boolean mandatory) {
        visualizer.initVisualization(fieldValidator.getValidationStatus(), textField, mandatory);
    }

    public void requestFocus() {
        // Deferred so the focus request runs after the current event handling.
        Platform.runLater(() -> textField.requestFocus());
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
        // Each call creates a new Tooltip that replaces the previous one.
        this.textField.setTooltip(new Tooltip(tooltip));
    }

    /**
     * Comparator form. The handlers read the dataSource field at event time, so setDataSource
     * affects later searches. cols and comparator stay as passed here.
     */
    public void bind(List<T> datasource, ObjectProperty<T> model, StringConverter<T> converter, Function<T, String> comparator, TableColumn<T, ?>... cols) {
        this.dataSource = datasource;
        this.columns = cols;
        this.comparator = comparator;
        value.bindBidirectional(model);
        textField.textProperty().bindBidirectional(value, converter);
        textField.setOnKeyPressed(event -> {
            // A letter or digit without Ctrl opens the selector with the typed character as
            // prefix; typing "a" builds it with prefix "a". DELETE sets the caller's property to
            // null, which clears value through the two-way binding, unless allowDelete is false.
            // Other keys do nothing.
            if ((event.getCode().isLetterKey() || event.getCode().isDigitKey()) && (!event.isControlDown())) {
                AutoCompleteSelector<T> selector = new AutoCompleteSelector.AutoCompleteSelectorBuilder<T>()
                    .setLista(dataSource).setPrefix(event.getText()).setComparator(comparator).setCols(cols).build();
                showSelector(selector);
            } else {
                if (event.getCode().equals(KeyCode.DELETE) && this.allowDelete) {
                    model.set(null);
                }
            }
        });
        // The button opens the selector with an empty prefix.
        btnContext.setOnAction(event -> {
            AutoCompleteSelector<T> selector = new AutoCompleteSelector.AutoCompleteSelectorBuilder<T>()
                .setLista(dataSource).setPrefix("").setComparator(comparator).setCols(cols).build();
            showSelector(selector);
        });
    }

    /**
     * Same wiring as the comparator form, but filtering with a predicate over an item and the
     * typed text. The stored predicate is what setContextOptions uses when no comparator is set.
     */
    public void bind(List<T> datasource, ObjectProperty<T> model, StringConverter<T> converter, BiFunction<T, String, Boolean> predicate, TableColumn<T, ?>... cols) {
        this.dataSource = datasource;
        this.columns = cols;
        this.predicate = predicate;
        value.bindBidirectional(model);
        textField.textProperty().bindBidirectional(value, converter);
        textField.setOnKeyPressed(event -> {
            if ((event.getCode().isLetterKey() || event.getCode().isDigitKey()) && (!event.isControlDown())) {
                AutoCompleteSelector<T> selector = new AutoCompleteSelector.AutoCompleteSelectorBuilder<T>()
                    .setLista(dataSource).setPrefix(event.getText()).setPredicate(predicate).setCols(cols).build();
                showSelector(selector);
            } else {
                if (event.getCode().equals(KeyCode.DELETE) && this.allowDelete) {
                    model.set(null);
                }
            }
        });
        btnContext.setOnAction(event -> {
            AutoCompleteSelector<T> selector = new AutoCompleteSelector.AutoCompleteSelectorBuilder<T>()
                .setLista(dataSource).setPrefix("").setPredicate(predicate).setCols(cols).build();
            showSelector(selector);
        });
    }

    public void bind(List<T> datasource, ObjectProperty<T> model, Function<T, String> comparator, TableColumn<T, ?>... cols) {
        this.dataSource = datasource;
        this.columns = cols;
        this.comparator = comparator;
        value.bindBidirectional(model);
        // No converter is passed to this overload; one is built by StringConverterUtil from the
        // comparator and the list given here.
        textField.textProperty().bindBidirectional(value, StringConverterUtil.createConverter(comparator, datasource));
        textField.setOnKeyPressed(event -> {
            if ((event.getCode().isLetterKey() || event.getCode().isDigitKey()) && (!event.isControlDown())) {
                AutoCompleteSelector<T> selector = new AutoCompleteSelector.AutoCompleteSelectorBuilder<T>()
                    .setLista(dataSource).setPrefix(event.getText()).setComparator(comparator).setCols(cols).build();
                showSelector(selector);
            } else {
                if (event.getCode().equals(KeyCode.DELETE) && this.allowDelete) {
                    model.set(null);
                }
            }
        });
        btnContext.setOnAction(event -> {
            AutoCompleteSelector<T> selector = new AutoCompleteSelector.AutoCompleteSelectorBuilder<T>()
                .setLista(dataSource).setPrefix("").setComparator(comparator).setCols(cols).build();
            showSelector(selector);
        });
    }

    public void addFocusListener(ChangeListener<? super Boolean> listener) {
        textField.focusedProperty().addListener(listener);
    }

    public void addChangeListener(ChangeListener<String> listener) {
        this.textField.textProperty().addListener(listener);
    }

    public void showContextButton(boolean show) {
        btnContext.setVisible(show);
    }

    public List<T> getDataSource() {
        return dataSource;
    }

    public void setCallback(Action callback) {
        setCallback(callback, false);
    }

    public void setCallback(Action callback, boolean runLater) {
        this.callback = callback;
        this.runLater = runLater;
    }

    private void runCallback() {
        if (callback != null) {
            if (runLater) {
                // When runLater is set, the callback runs after the selection handling has
                // finished instead of inside the click or key event.
                Platform.runLater(() -> callback.execute());
            } else {
                callback.execute();
            }
        }
    }

    private void showSelector(AutoCompleteSelector<T> selector) {
        // Waits for the selector to close. Only a present result sets value, which also updates
        // the bound property, and runs the callback, so closing without a choice changes nothing.
        selector.showAndWait()
            .ifPresent(vo -> {
                value.set(vo);
                runCallback();
            });
    }

    public boolean isAllowDelete() {
        return allowDelete;
    }

    public void setAllowDelete(boolean allowDelete) {
        this.allowDelete = allowDelete;
    }

    public void setDataSource(List<T> datasource) {
        // Replaces only the list that later searches read. Existing bindings and converters are
        // not rebuilt.
        this.dataSource = datasource;
    }
}
