/*
 * Builds a labeled row of radio buttons for a list of options of any type, loaded from
 * controls/LabeledRadio.fxml with this object as root and controller. Buttons exist only after one
 * of the bind methods runs. Each bind appends one RadioButton per option to this HBox, stores the
 * option as the button's user data and puts it in a shared ToggleGroup. Two listeners then keep
 * the selected property and the toggle group in step. Each listener skips the update when the
 * other side already matches, so changes do not bounce back and forth.
 */
package com.obvivia.facturable.fx.ui.controls;

import com.obvivia.facturable.fx.ui.controls.models.LabeledRadioModel;

import java.io.IOException;
import java.util.List;
import java.util.function.Function;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;

public class LabeledRadio<T>  extends HBox {

    @FXML
    private Label label;

    /**
     * Holds the chosen option, or null when no button is selected.
     */
    private final ObjectProperty<T> selected = new SimpleObjectProperty<>();

    private LabeledRadioModel<T> model;

    private ToggleGroup tg= new ToggleGroup();

    @FXML
    public void initialize()
    {
        label.textProperty().bindBidirectional(model.labelTextProperty());
    }

    public LabeledRadio() {

        // Assigned before load, because load calls initialize, which dereferences the model.
        model = new LabeledRadioModel<T>();

        final FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("controls/LabeledRadio.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try
        {
            fxmlLoader.load();
        }
        catch (IOException exception)
        {
            throw new RuntimeException(exception);
        }
    }

    public String getLabel() {
        return label.textProperty().get();
    }

    public void setLabel(String label) {
        this.label.textProperty().set(label);
    }

    /**
     * Options must be non-null, since equals is called on each one. Binding first copies source's
     * current value into selected. The matching button is then preselected before any listener
     * exists, so the initial choice fires no listener. Each call appends another set of buttons
     * and registers another pair of listeners.
     */
    public void bind(List<T> dataSource, ObjectProperty<T> source, Function<T,String> getter) {

        model.getOptions().addAll(dataSource);

        this.selected.bindBidirectional(source);

        for (T option :dataSource) {
            RadioButton button = new RadioButton(getter.apply(option));
            button.setUserData(option);
            button.setToggleGroup(tg);
            this.getChildren().add(button);
            if (option.equals(source.get())) {
                button.setSelected(true);
                this.selected.set(option);
            }
        }

        // Carries user clicks outward. For example, clicking option B's button sets selected to B,
        // and the bidirectional binding passes B on to source.
        tg.selectedToggleProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue != null)
                selected.set((T) newValue.getUserData());
            else
                selected.set(null);
        });

        // Carries external changes inward: setting source to C selects the button whose user data
        // equals C. After a click, the selected toggle already holds the new value, so this does
        // nothing. If no option matches, selectToggle receives null.
        this.selected.addListener((observable, oldValue, newValue) -> {
            if (tg.getSelectedToggle() == null) {
                tg.selectToggle(tg.getToggles().stream().filter(c -> c.getUserData().equals(this.selected.get())).findFirst().orElse(null));
            } else if (!tg.getSelectedToggle().getUserData().equals(newValue)) {
                tg.selectToggle(tg.getToggles().stream().filter(c -> c.getUserData().equals(this.selected.get())).findFirst().orElse(null));
            }
        });

    }

    /**
     * Preselects the option at selectedIndex. With options A, B, C and index 1, B is selected. An
     * index below 0 or past the end selects nothing and leaves selected unchanged.
     */
    public void bind(List<T> dataSource, int selectedIndex, Function<T,String> getter) {
        model.getOptions().addAll(dataSource);
        int idx = 0;
        for (T option :dataSource) {
            RadioButton button = new RadioButton(getter.apply(option));
            button.setUserData(option);
            button.setToggleGroup(tg);
            if (idx == selectedIndex) {
                button.setSelected(true);
                this.selected.set(option);
            }
            this.getChildren().add(button);
            idx++;
        }

        tg.selectedToggleProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue != null)
                selected.set((T) newValue.getUserData());
            else
                selected.set(null);
        });

        this.selected.addListener((observable, oldValue, newValue) -> {
            // Uses the same echo guard as the other bind, folded into one condition.
            if (tg.getSelectedToggle() == null || !tg.getSelectedToggle().getUserData().equals(newValue)) {
                tg.selectToggle(tg.getToggles().stream().filter(c -> c.getUserData().equals(this.selected.get())).findFirst().orElse(null));
            }
        });
    }

    public ObjectProperty<T> selectedProperty() {
        return this.selected;
    }

    public void setSelected(T selected) {
        this.selected.set(selected);
        // Selects the toggle directly as well, so this works even before bind has registered the
        // property listener.
        tg.selectToggle(tg.getToggles().stream().filter(c -> c.getUserData().equals(selected)).findFirst().orElse(null));
    }

    public T getSelected() {
        return this.selected.get();
    }
}
