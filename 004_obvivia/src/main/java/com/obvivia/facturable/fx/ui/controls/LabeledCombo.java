/*
 * A labeled auto-complete combo box with an optional context-menu button, loaded from FXML with
 * this object as root and controller. initialize binds the label and value to the model, sets a
 * prompt from the "common" resource bundle, and makes disable the inverse of the enabled flag. The
 * getter-based bind overloads build a StringConverter and pass it on to the
 * converter-and-comparator overload. That overload binds the value to a caller's property, sets
 * the converter, binds the items to the caller's list and passes the comparator to
 * combo.initialize. setEnabled and setContextOptions together decide whether the button is visible
 * and takes part in layout.
 */
package com.obvivia.facturable.fx.ui.controls;

import com.obvivia.facturable.fx.ui.controls.models.LabeledComboModel;
import com.obvivia.facturable.fx.utilis.RB;

import de.saxsys.mvvmfx.utils.validation.Validator;
import de.saxsys.mvvmfx.utils.validation.visualization.ValidationVisualizer;

import java.io.IOException;
import java.util.List;
import java.util.function.Function;

import javafx.application.Platform;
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
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.util.StringConverter;

import org.controlsfx.glyphfont.Glyph;

public class LabeledCombo<T> extends HBox implements LabeledControl{

    /********************************************************
     *                     CONTROLS                         *
     ********************************************************/

    @FXML
    private Label label;

    @FXML
    private ComboBoxAutoComplete<T> combo;

    //
    // Boton de contexto para el combo
    //
    @FXML
    private ShiroButton btnContext;

    /**
     * Set in the constructor before load(), because initialize runs during load and binds to it.
     */
    private LabeledComboModel<T> model;

    private ContextMenu cm = new ContextMenu();

    private final BooleanProperty enabledProperty = new SimpleBooleanProperty(true);

    @FXML
    public void initialize() {

        // Redirect label and text to the model
        label.textProperty().bindBidirectional(model.labelTextProperty());
        combo.valueProperty().bindBidirectional(model.inputTextProperty());
        // The prompt text is read from the "common" resource bundle under the key combobox.propt.
        combo.promptTextProperty().setValue(RB.getInstance("common").get("combobox.propt"));
        btnContext.setFocusTraversable(false);
        btnContext.setGraphic(Glyph.create("FontAwesome|ARROW_DOWN")
                .color(Color.WHITE));
        // With disable bound, availability must go through setEnabled; setting a bound property
        // directly throws.
        combo.disableProperty().bind(enabledProperty.not());

    }

    public LabeledCombo() {

        model = new LabeledComboModel<>();
        // Resolved from the classpath root through the class loader; an IOException during load is
        // rethrown unchecked.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("controls/LabeledCombo.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }

    }

    /**
     * Establecer un validador
     *
     * @param fieldValidator Validator
     * @param visualizer     Validator visualization
     */
    @Override
    public void setValidator(Validator fieldValidator, ValidationVisualizer visualizer) {
        visualizer.initVisualization(fieldValidator.getValidationStatus(), combo, true);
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
        // Enabling also marks the button managed so it takes layout space; disabling only hides
        // it, so a managed button keeps its space while invisible. Example: options set, then
        // disable → hidden but still spaced; enable → visible and managed.
        if (btnContext.isVisible() || !cm.getItems().isEmpty()) {
            btnContext.setVisible(enabled);
            if (enabled) {
                btnContext.setManaged(true);
            }
        }
    }

    @Override
    public BooleanProperty enabledProperty() {
        return enabledProperty;
    }

    public void setDataSource(List<T> dataSource){
        // Copies the list, so later changes to the caller's list do not appear; after a bind call
        // the items property is bound and this fails.
        combo.setItems(FXCollections.observableArrayList(dataSource));
    }

    public ObservableList<T> getDataSource(){
        // Returns the combo's live item list, not a copy.
        return combo.getItems();
    }

    /**
     * Establecer el converter
     * @param converter
     */
    public void setConverter(StringConverter<T> converter){
        combo.setConverter(converter);
    }

    public void setComparator(ComboBoxAutoComplete.AutoCompleteComparator<T> comparator){
        // The comparator goes to the combo's initialize, which the bind overloads also call.
        combo.initialize(comparator);
    }

    public ShiroButton getContextButton() {
        return btnContext;
    }

    //
    // Establecer opciones de menu si el menu de contexto
    //
    public void setContextOptions(MenuItem... items){
        // Items accumulate across calls; nothing removes earlier options.
        cm.getItems().addAll(items);
        // When disabled, the options are added but the button stays as it is until a later
        // setEnabled(true) shows it.
        if(isEnabled()) {
            btnContext.setVisible(true);
            btnContext.setManaged(true);
        }
    }

    //
    // Mostrar context en el metodo de comando del combo
    //
    public  void showContext(ActionEvent event){
        Bounds bs = btnContext.localToScreen(btnContext.getBoundsInLocal());
        // The menu opens at the button's lower edge, 10 pixels left of its right side, in screen
        // coordinates.
        cm.show(LabeledCombo.this,bs.getMaxX() - 10, bs.getMaxY());
    }

    /**
     * Requerir foco
     */
    public void requestFocus(){
        Platform.runLater(() -> combo.requestFocus());
    }

    public void bind(ObservableList<T> datasource, ObjectProperty<T> model, Function<T,String> getter) {
        // Default matching is a case-insensitive substring test: typing "cas" matches an item
        // whose getter text is "Cash", because "cash" contains "cas"; a null getter result would
        // throw.
        bind(datasource, model, getter, (typedText, objectToCompare) ->
                getter.apply(objectToCompare).toLowerCase().contains(typedText.toLowerCase()));
    }


    public void bind(ObservableList<T> datasource, ObjectProperty<T> model,
                     Function<T,String> getter, ComboBoxAutoComplete.AutoCompleteComparator<T> comparator){
        bind(datasource,model, new StringConverter<>() {

            @Override
            public String toString(T object) {
                if(object != null) {
                    // A null getter result formats as the text "null"; a null item gives an empty
                    // string.
                    return String.format("%s", getter.apply(object));
                }
                return "";
            }

            @Override
            public T fromString(String string) {
                // Returns the first item whose getter text equals the string exactly, or null when
                // there is no match.
                return datasource.stream()
                        .filter(ap -> getter.apply(ap).equals(string)).findFirst().orElse(null);
            }

        }, comparator);
    }


    /**
     * Bind con un metodo de converter personalizado
     * @param datasource  Origen de datos
     * @param model       Modelo
     * @param getterClave Get para la clave
     * @param getterDescripcion Get para la descripcion
     */
    public void bind(ObservableList<T> datasource, ObjectProperty<T> model,
                     Function<T, String> getterClave, Function<T, String> getterDescripcion,
                     ComboBoxAutoComplete.AutoCompleteComparator<T> comparator){
        bind(datasource, model, new StringConverter<>() {

            @Override
            public String toString(T object) {
                // No null check here, so an empty value passes null to both getters.
                return String.format("[%s] %s",
                        getterClave.apply(object),
                        getterDescripcion.apply(object)
                );
            }

            @SuppressWarnings("unchecked")
            @Override
            public T fromString(String string) {
                // Items display as "[key] description", but lookup compares only the description
                // text.
                return datasource.stream()
                        .filter(ap -> getterDescripcion.apply(ap).equals(string)).findFirst().orElse(null);
            }

        }, comparator);
    }

    /**
     * Enlazar con el modelo utlizando  un stringConverter personalizado
     * @param datasource
     * @param model
     * @param converter
     * @param comparator
     */
    public void bind(ObservableList<T> datasource, ObjectProperty<T> model,
                     StringConverter<T> converter, ComboBoxAutoComplete.AutoCompleteComparator<T> comparator){
        // values
        combo.valueProperty().bindBidirectional(model);
        // Combo converter
        combo.setConverter(converter);
        // values
        combo.itemsProperty().bind(new SimpleListProperty<>(datasource));
        // Comparator
        combo.initialize(comparator);
    }


    /**
     * Enlazar con un valor utlilzando una logica para comparar
     * @param datasource  Origen de los datos
     * @param model       Modelo
     * @param converter   Converter
     * @param getterComparator get para el comparador
     */
    public void bind(ObservableList<T> datasource, ObjectProperty<T> model,
                     StringConverter<T> converter, Function<T,String> getterComparator){
        // values
        combo.valueProperty().bindBidirectional(model);
        // Combo converter
        combo.setConverter(converter);
        // values
        combo.itemsProperty().bind(new SimpleListProperty<>(datasource));
        // Default comparator
        if(getterComparator != null){
            // With a null getterComparator, initialize is not called, so the combo keeps whatever
            // comparator it already had.
            combo.initialize((typedText, objectToCompare) ->
                    getterComparator.apply(objectToCompare).toLowerCase().contains(typedText.toLowerCase()));
        }
    }

    @Deprecated
    public ComboBoxAutoComplete getInputField() {
        // Returns the raw type, so callers lose the element type T.
        return combo;
    }

    public void addChangeListener(ChangeListener<T> listener) {
        // Also fires for changes that come through the model or bind bindings.
        combo.valueProperty().addListener(listener);
    }

}
