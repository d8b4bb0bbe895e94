/*
 * A String-only variant of the labeled radio row that reuses controls/LabeledRadio.fxml. Each
 * option string serves as both the button text and its user data. setDataSource builds the buttons
 * in a ToggleGroup and links the group to a StringProperty through two listeners. Each listener
 * skips updates the other side already matches. Clearing the group's selection sets the property
 * to an empty string rather than null.
 */
package com.obvivia.facturable.fx.ui.controls;

import com.obvivia.facturable.fx.ui.controls.models.LabeledRadioModel;

import java.io.IOException;
import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;

public class LabeledRadioS extends HBox {

    @FXML
    private Label label;

    private StringProperty selected = new SimpleStringProperty();

    private LabeledRadioModel<String> model;

    private ToggleGroup tg= new ToggleGroup();

    @FXML
    public void initialize()
    {
        label.textProperty().bindBidirectional(model.labelTextProperty());
    }

    public LabeledRadioS() {

        // Assigned before load, since the initialize callback that load triggers binds to it.
        model = new LabeledRadioModel<String>();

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
     * Preselects the option at selectedIndex before any listener is added, so that initial choice
     * fires none. For example, options [Yes, No] with index 1 select No, while an out-of-range
     * index selects nothing. Each call appends more buttons and more listeners.
     */
    public void setDataSource(List<String> options, int selectedIndex) {

        model.getOptions().addAll(options);
        int idx = 0;
        for (String option :options) {
            RadioButton button = new RadioButton(option);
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
                selected.set((String) newValue.getUserData());
            else
                selected.set("");
        });

        this.selected.addListener((observable, oldValue, newValue) -> {
            // Moves the selection to the button whose text equals the new value, unless that
            // button is already selected. If the value matches no option, selectToggle receives
            // null.
            if (tg.getSelectedToggle() == null || !tg.getSelectedToggle().getUserData().equals(newValue)) {
                tg.selectToggle(tg.getToggles().stream().filter(c -> ((String) c.getUserData()).equals((this.selected.get()))).findFirst().orElse(null));
            }
        });

    }

    public StringProperty selectedProperty() {
        return this.selected;
    }

    public void setSelected(String selected) {
        this.selected.set(selected);
        // Also selects the toggle directly, so this works before setDataSource has registered the
        // property listener.
        tg.selectToggle(tg.getToggles().stream().filter(c -> ((String) c.getUserData()).equals(selected)).findFirst().orElse(null));
    }

    public String getSelected() {
        return this.selected.get();
    }
}
