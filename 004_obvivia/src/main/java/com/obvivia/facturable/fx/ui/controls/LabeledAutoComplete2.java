/*
 * Composite labeled field whose text cannot be typed into; its value is chosen from a popup
 * selector instead. The constructor loads the FXML with this object as both root and controller,
 * and that load runs initialize, which wires the label, the text and the enable flag. A bind
 * overload then stores the data source, the filter and the columns. It also links the value to the
 * caller's property and to the text, and installs key and button handlers. Those handlers build a
 * fresh LazyAutoCompleteSelector, write a confirmed pick to the value and then run the optional
 * callback.
 */
package com.obvivia.facturable.fx.ui.controls;

import com.obvivia.facturable.fx.ui.controls.models.LabeledTextModel;
import com.obvivia.facturable.fx.ui.helpers.LazyAutoCompleteSelector;
import com.obvivia.facturable.fx.ui.helpers.LazyAutoCompleteSelector.AutoCompleteSelectorBuilder;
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

public class LabeledAutoComplete2<T> extends HBox implements  LabeledControl{

    @FXML
    private Label label;
    @FXML
    private TextField textField;
    private String tooltip;
    @FXML
    private ShiroButton btnContext;
    /**
     * Receives the typed prefix and returns the candidate items. The list-based bind overloads
     * wrap a fixed list in a function that ignores the prefix.
     */
    private Function<String, List<T>> dataSourceGenerator;
    private final ObjectProperty<T> value = new SimpleObjectProperty<>();
    private Function<T, String>  descriptionGetter;
    /**
     * Minimum prefix length handed to each selector. It is read whenever a selector is built, so a
     * change applies to the next open.
     */
    private int minLength = 3;
    private AutoCompleteSelectorBuilder.TriggerMode triggerMode = AutoCompleteSelectorBuilder.TriggerMode.A_DEMANDA;

    private final ContextMenu cm = new ContextMenu();
    /**
     * Filter that the selector applies to each item and the typed text. It stays null until bind
     * runs, and setContextOptions checks it to decide whether to add the Buscar entry.
     */
    private BiFunction<T, String, Boolean> predicate;
    private TableColumn<T, ?>[] columns;
    private Action callback;
    private boolean runLater = false;
    private final LabeledTextModel model;
    /**
     * Drives the disabled state of both the text field and the button, which initialize binds to
     * its negation.
     */
    private final BooleanProperty enabled = new SimpleBooleanProperty(true);
    private boolean allowDelete=true;

    @FXML
    public void initialize()
    {
        label.textProperty().bindBidirectional(model.labelTextProperty());
        textField.textProperty().bindBidirectional(model.inputTextProperty());
        // The selection is deferred to a later pulse so it runs after the focus change has been
        // processed. It fires when the field loses focus as well as when it gains it.
        textField.focusedProperty().addListener((observable, oldValue, newValue) ->
        {
            Platform.runLater(() -> textField.selectAll());
        });
        textField.setEditable(false);
        btnContext.setFocusTraversable(false);
        btnContext.setGraphic(Glyph.create("FontAwesome|SEARCH").color(Color.WHITE));
        // These disable properties are bound, so setting them directly fails; change them only
        // through setEnabled.
        btnContext.disableProperty().bind(enabled.not());
        textField.disableProperty().bind(enabled.not());
    }

    public LabeledAutoComplete2() {
        // The model must exist before load, because load calls initialize, which binds to it.
        model = new LabeledTextModel();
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

    public void setContextOptions(MenuItem... items)
    {
        // The Buscar entry is added only if bind ran earlier; called before bind, the menu holds
        // just the given items. Each call appends again, so a second call duplicates the entries.
        if(predicate!=null)
        {
            MenuItem buscar = new MenuItem("Buscar");
            buscar.setOnAction(event -> initSelectorAndShow(""));
            cm.getItems().add(buscar);
        }
        cm.getItems().addAll(items);
        btnContext.setGraphic(Glyph.create("FontAwesome|ARROW_DOWN").color(Color.WHITE));
        // Replaces the selector action that bind installed on the button. A later bind call puts
        // the selector action back.
        btnContext.setOnAction(event -> showContext());
    }

    public void showContext()
    {
        Bounds bs = btnContext.localToScreen(btnContext.getBoundsInLocal());
        // Anchors the menu at the button's lower right corner in screen coordinates, 10 pixels to
        // the left.
        cm.show(this, bs.getMaxX()-10, bs.getMaxY());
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

    public void setValue(T value)
    {
        this.value.set(value);
    }

    @Override
    public boolean isEnabled() {
        return enabled.get();
    }

    @Override
    public BooleanProperty enabledProperty()
    {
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
        // Sets only the minimum width, so the label can still grow past it. getLabelWidth reports
        // the laid-out width instead.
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
        // The two-argument form always marks the field as mandatory.
        visualizer.initVisualization(fieldValidator.getValidationStatus(), textField,true);
    }
    public void setValidator(Validator fieldValidator, ValidationVisualizer visualizer, boolean mandatory) {
        visualizer.initVisualization(fieldValidator.getValidationStatus(), textField,mandatory);
    }

    public void requestFocus()
    {
        // Focus goes to the inner text field rather than this box, and the request is deferred to
        // a later pulse.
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

    public void bind(List<T> datasource, ObjectProperty<T> model, StringConverter<T> converter, Function<T, String> comparator, TableColumn<T, ?>... cols)
    {
        bind(s -> datasource, model, converter, comparator, cols);
    }

    public void bind(Function<String, List<T>> dataSourceGenerator, ObjectProperty<T> model, StringConverter<T> converter, Function<T, String> comparator, TableColumn<T, ?>... cols)
    {
        // Turns a description function into a case-insensitive substring test. With a description
        // of "Acme Corp" and typed "co", "acme corp" contains "co", so the item matches.
        bind(dataSourceGenerator, model, converter, (c, n) -> comparator.apply(c).toLowerCase().contains(n.toLowerCase()), cols);
    }

    public void bind(List<T> datasource, ObjectProperty<T> model, Function<T, String> comparator, TableColumn<T, ?>... cols)
    {
        // The converter is derived from the same description function and the fixed list.
        bind(s->datasource, model, StringConverterUtil.createConverter(comparator, datasource), comparator, cols);
    }

    public void bind(Function<String, List<T>> dataSourceGenerator, ObjectProperty<T> model, StringConverter<T> converter, TableColumn<T, ?>... cols)
    {
        // Accepts every item, so any narrowing is left to the generator.
        bind(dataSourceGenerator, model, converter, (c, n) -> true, cols);
    }

    public void bind(List<T> datasource, ObjectProperty<T> model, StringConverter<T> converter, BiFunction<T, String, Boolean> predicate, TableColumn<T, ?>... cols)
    {
        bind(s -> datasource, model, converter, predicate, cols);
    }

    /**
     * Every other bind overload ends here.
     */
    public void bind(Function<String, List<T>> dataSourceGenerator, ObjectProperty<T> model, StringConverter<T> converter, BiFunction<T, String, Boolean> predicate, TableColumn<T, ?>... cols)
    {
        this.dataSourceGenerator = dataSourceGenerator;
        this.columns = cols;
        this.predicate = predicate;
        // Through this link, a pick written to value reaches the caller's property, and changes
        // made there show up here.
        value.bindBidirectional(model);

        // Renders the value as the field's text through the converter.
        textField.textProperty().bindBidirectional(value, converter);
        textField.setOnKeyPressed(event ->
        {
            // Combinations with Control are excluded so shortcuts do not open the selector. The
            // pressed character becomes the starting prefix: pressing "a" opens the selector with
            // prefix "a".
            if ((event.getCode().isLetterKey() || event.getCode().isDigitKey()) && !event.isControlDown()) {
                  initSelectorAndShow(event.getText());
            }
            else if(event.getCode().equals(KeyCode.DELETE) && allowDelete)
            {
                // Clears the caller's property, and through the two-way link this also clears this
                // control's value.
                model.set(null);
            }
        });

        // The search button opens the selector with an empty prefix.
        btnContext.setOnAction(event -> initSelectorAndShow(""));
    }

    public void addFocusListener(ChangeListener<? super Boolean> listener)
    {
        textField.focusedProperty().addListener(listener);
    }

    public void addChangeListener(ChangeListener<String> listener)
    {
        textField.textProperty().addListener(listener);
    }

    public void showContextButton(boolean show)
    {
        btnContext.setVisible(show);
    }

    public Function<String, List<T>> getDataSourceGenerator() {
        return dataSourceGenerator;
    }

    public void setCallback(Action callback) {
        setCallback(callback, false);
    }

    /**
     * With runLater true, the callback runs on a later pulse, after the current event handling
     * instead of inside it.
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

    private void initSelectorAndShow(String prefix)
    {
        // A new selector is built on every open. Settings changed after bind, such as minimum
        // length, trigger mode or description getter, therefore take effect on the next open.
        LazyAutoCompleteSelector<T> sel = new AutoCompleteSelectorBuilder<T>()
                .setGenerator(dataSourceGenerator)
                .setPrefix(prefix)
                .setPredicate(predicate)
                .setCols(columns)
                .setMinLength(minLength)
                .setTriggerMode(triggerMode)
                .setDescriptionGetter(descriptionGetter)
                .build();
        // showAndWait blocks until the selector closes. An empty result leaves the value unchanged
        // and skips the callback.
        sel.showAndWait().ifPresent(vo ->
        {
            // The value is set first so the callback can read the new selection.
            value.set(vo);
            runCallback();
        });
    }

    public int getPrefixMinLength() {
        return minLength;
    }

    public void setPrefixMinLength(int minLength)
    {
        this.minLength = minLength;
    }

    public AutoCompleteSelectorBuilder.TriggerMode getTriggerMode() {
        return triggerMode;
    }

    public void setTriggerMode(AutoCompleteSelectorBuilder.TriggerMode triggerMode) {
        this.triggerMode = triggerMode;
    }

    public Function<T, String> getDescriptionGetter() {
        return descriptionGetter;
    }

    public void setDescriptionGetter(Function<T, String> descriptionGetter) {
        this.descriptionGetter = descriptionGetter;
    }

    public boolean isAllowDelete() {
        return allowDelete;
    }

    public void setAllowDelete(boolean allowDelete) {
        this.allowDelete = allowDelete;
    }
}
