/*
 * Labeled checkbox built from its FXML with itself as both root and controller. initialize binds
 * the label text and the checked state to a LabeledCheckboxModel. The value accessors read and
 * write the checkbox's selected property directly, so the model, the checkbox and any property
 * passed to bindBidirectional stay in step.
 */
package com.obvivia.facturable.fx.ui.controls;

import com.obvivia.facturable.fx.ui.controls.models.LabeledCheckboxModel;

import java.io.IOException;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.Property;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

public class LabeledCheckbox extends HBox {

    @FXML
    private Label label;
    @FXML
    private CheckBox checkbox;
    /**
     * Created at its declaration so it exists before load runs initialize.
     */
    private LabeledCheckboxModel model = new LabeledCheckboxModel();

    @FXML
    public void initialize()
    {
        label.textProperty().bindBidirectional(model.labelTextProperty());
        checkbox.selectedProperty().bindBidirectional(model.inputTextProperty());
    }

    public LabeledCheckbox() {

        FXMLLoader fxmlLoader = new FXMLLoader(
                getClass().getClassLoader().getResource("controls/LabeledCheckbox.fxml"));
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

    public boolean getValue()
    {
        return checkbox.selectedProperty().get();
    }

    public void setValue(boolean val)
    {
        this.checkbox.selectedProperty().set(val);
    }

    public BooleanProperty valueProperty()
    {
        return this.checkbox.selectedProperty();
    }

    /**
     * Adds a further two-way link to the selected property. The model binding made in initialize
     * stays in place, so the given property, the checkbox and the model all change together.
     */
    public void bindBidirectional(Property<Boolean> prop)
    {
        checkbox.selectedProperty().bindBidirectional(prop);
    }

}
