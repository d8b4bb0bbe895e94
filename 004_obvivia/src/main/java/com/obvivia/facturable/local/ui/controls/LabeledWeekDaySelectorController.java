/*
 * Keeps a label and seven weekday check boxes from FXML in two-way sync with a fresh selector
 * model created in the constructor. Once the loader has injected the controls, the initialize
 * method ties each control to its matching model property. After that, code that reads or sets the
 * model sees and changes the screen directly.
 */
package com.obvivia.facturable.local.ui.controls;

import com.obvivia.facturable.fx.ui.controllers.BaseController;

import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;

public class LabeledWeekDaySelectorController extends BaseController<LabeledWeekDaySelectorModel> {

    @FXML
    private Label label;
    @FXML
    private CheckBox monday;
    @FXML
    private CheckBox tuesday;
    @FXML
    private CheckBox wednesday;
    @FXML
    private CheckBox thursday;
    @FXML
    private CheckBox friday;
    @FXML
    private CheckBox saturday;
    @FXML
    private CheckBox sunday;

    public LabeledWeekDaySelectorController() {
        super(new LabeledWeekDaySelectorModel());
    }

    @FXML
    public void initialize() {
        // These bindings are bidirectional, so a click on a box updates the model and a model
        // change updates the box. This is only possible here, after injection, because the fields
        // are still null in the constructor.
        label.textProperty().bindBidirectional(model.labelTextProperty());
        monday.selectedProperty().bindBidirectional(model.mondayProperty());
        tuesday.selectedProperty().bindBidirectional(model.tuesdayProperty());
        wednesday.selectedProperty().bindBidirectional(model.wednesdayProperty());
        thursday.selectedProperty().bindBidirectional(model.thursdayProperty());
        friday.selectedProperty().bindBidirectional(model.fridayProperty());
        saturday.selectedProperty().bindBidirectional(model.saturdayProperty());
        sunday.selectedProperty().bindBidirectional(model.sundayProperty());
    }

}
