/*
 * Composite labeled field for choosing several items at once, shown as comma-joined text that
 * cannot be typed into. Construction loads the FXML with this object as both root and controller,
 * and initialize wires the label, the text and the enable flag. bind mirrors the caller's list
 * into the internal selection and renders that selection as text. It also makes letter and digit
 * keys, and the button, open a multiple selector built from a shared builder. A confirmed result
 * replaces the whole selection and then runs the optional callback.
 */
package com.obvivia.facturable.fx.ui.controls;

import com.obvivia.facturable.fx.ui.controls.models.LabeledTextModel;
import com.obvivia.facturable.fx.ui.helpers.AutoCompleteMultipleSelector;
import com.obvivia.facturable.fx.utilis.Action;

import de.saxsys.mvvmfx.utils.validation.Validator;
import de.saxsys.mvvmfx.utils.validation.visualization.ValidationVisualizer;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.util.StringConverter;

import org.controlsfx.glyphfont.Glyph;

public class LabeledAutoCompleteMultiple<T> extends HBox implements  LabeledControl {

    @FXML
    private Label label;
    @FXML
    private TextField textField;
    private String tooltip;
    @FXML
    private ShiroButton btnContext;
    private List<T> dataSource;
    /**
     * Internal selection. bind keeps its contents in step with the caller's list in both
     * directions, and the text is derived from it.
     */
    private final ObservableList<T> selected = FXCollections.observableArrayList();

    private final ContextMenu cm = new ContextMenu();
    private TableColumn<T, ?>[] columns;
    private Action callback;
    private boolean runLater = false;
    /**
     * Created at its declaration so it exists before the constructor's load call runs initialize.
     */
    private final LabeledTextModel model = new LabeledTextModel();
    private final BooleanProperty enabled = new SimpleBooleanProperty(true);

    @FXML
    public void initialize()
    {
        label.textProperty().bindBidirectional(model.labelTextProperty());
        textField.textProperty().bindBidirectional(model.inputTextProperty());
        textField.focusedProperty().addListener((observable, oldValue, newValue) ->
        {
            Platform.runLater(() -> textField.selectAll());
        });
        // Read-only text here; setEnabled uses a separate flag, so the field stays non-typable.
        textField.setEditable(false);
        btnContext.setFocusTraversable(false);
        btnContext.setGraphic(Glyph.create("FontAwesome|SEARCH").color(Color.WHITE));
        btnContext.disableProperty().bind(this.enabled.not());
        textField.disableProperty().bind(this.enabled.not());
    }

    public LabeledAutoCompleteMultiple() {

        FXMLLoader fxmlLoader = new FXMLLoader(
                getClass().getClassLoader().getResource("controls/LabeledCmdText.fxml"));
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

    public ObservableList<T> getSelected() {
        return selected;
    }

    /**
     * Enabled state is stored in its own flag; the field and the button are disabled with it.
     */
    @Override
    public boolean isEnabled() {
        return this.enabled.get();
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled.set(enabled);
    }

    @Override
    public BooleanProperty enabledProperty()
    {
        return this.enabled;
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
        visualizer.initVisualization(fieldValidator.getValidationStatus(), textField,true);
    }
    /**
     * The caller decides here whether the field is shown as mandatory; the two-argument form
     * always passes true.
     */
    public void setValidator(Validator fieldValidator, ValidationVisualizer visualizer, boolean mandatory) {
        visualizer.initVisualization(fieldValidator.getValidationStatus(), textField,mandatory);
    }

    public void requestFocus()
    {
        Platform.runLater(() -> textField.requestFocus());
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip)
    {
        this.tooltip = tooltip;
        textField.setTooltip(new Tooltip(tooltip));
    }

    /**
     * Opens the selector without a custom predicate.
     */
    public void bind(List<T> datasource, ObservableList<T> selected, StringConverter<T> converter, TableColumn<T, ?>... cols)
    {
        // The selector always starts with an empty prefix and receives the caller's list as the
        // current selection.
        bind(datasource, selected, converter, cols, new AutoCompleteMultipleSelector.AutoCompleteSelectorBuilder()
                .setLista(datasource)
                .setPrefix("")
                .setSelected(selected)
                .setCols(cols));
    }

    public void bind(List<T> datasource, ObservableList<T> selected, StringConverter<T> converter, TableColumn<T, ?>[] cols, BiFunction<T, String, Boolean> predicate)
    {
        bind(datasource, selected, converter, cols, new AutoCompleteMultipleSelector.AutoCompleteSelectorBuilder()
                .setLista(datasource)
                .setPrefix("")
                .setSelected(selected)
                .setCols(cols)
                .setPredicate(predicate));
    }

    /**
     * Shared body of both public overloads. The builder is kept and built anew on each open, so
     * every open starts from the same settings.
     */
    private void bind(List<T> datasource, ObservableList<T> selected, StringConverter<T> converter, TableColumn<T, ?>[] cols, AutoCompleteMultipleSelector.AutoCompleteSelectorBuilder<T> builder)
    {
        this.dataSource = datasource;
        this.columns = cols;
        // A content binding copies elements between two separate lists rather than making both
        // sides share one list.
        Bindings.bindContentBidirectional(this.selected, selected);
        // Joins items with commas and splits text on commas. Items rendered as "Ana" and "Beto"
        // become "Ana,Beto", and "Ana,Beto" splits back into two lookups through the element
        // converter.
        StringConverter<ObservableList<T>> newconverter = new StringConverter<ObservableList<T>>() {
            @Override
            public String toString(ObservableList<T> list)
            {
                return list.stream().map(converter::toString).collect(Collectors.joining(","));
            }

            @Override
            public ObservableList<T> fromString(String string)
            {
                return FXCollections.observableArrayList(Arrays.stream(string.split(",")).map(converter::fromString).collect(Collectors.toList()));
            }
        };

        // Wrapping the selection in a list property lets the text follow each addition and
        // removal.
        textField.textProperty().bindBidirectional(new SimpleListProperty<>(this.selected), newconverter);
        textField.setOnKeyPressed(event ->
        {
            // Unlike the single-value control, this ignores the Control key and does not use the
            // typed character as a prefix.
            if (event.getCode().isLetterKey() || event.getCode().isDigitKey())
            {
                AutoCompleteMultipleSelector<T> selector = builder.build();
                showSelector(selector);
            }
        });
        // The button always opens the selector; no context menu is offered here.
        btnContext.setOnAction(event ->
        {
            AutoCompleteMultipleSelector<T> selector = builder.build();
            showSelector(selector);
        });
    }

    public void addFocusListener(ChangeListener<? super Boolean> listener)
    {
        textField.focusedProperty().addListener(listener);
    }

    public void addChangeListener(ChangeListener<String> listener)
    {
        textField.textProperty().addListener(listener);
    }

    public List<T> getDataSource() {
        return dataSource;
    }

    public void setCallback(Action callback) {
        setCallback(callback, false);
    }

    /**
     * With runLater true, the callback is deferred to a later pulse instead of running inside the
     * event handler.
     */
    public void setCallback(Action callback, boolean runLater)
    {
        this.callback = callback;
        this.runLater = runLater;
    }

    private void runCallback()
    {
        if(callback!=null) {
            if (runLater)
                Platform.runLater(()->callback.execute());
            else
                callback.execute();
        }
    }

    private void showSelector(AutoCompleteMultipleSelector<T> selector)
    {
        selector.showAndWait().ifPresent(vo ->
        {
            // Clearing before adding replaces the selection rather than merging into it. Listeners
            // see one change to an empty list before the new items arrive.
            selected.clear();
            selected.addAll(vo);
            // Runs after the selection is updated, so the callback sees the new items.
            runCallback();
        });
    }

    /**
     * Returns the array stored by bind, not a copy.
     */
    public TableColumn<T, ?>[] getColumns() {
        return columns;
    }
}
