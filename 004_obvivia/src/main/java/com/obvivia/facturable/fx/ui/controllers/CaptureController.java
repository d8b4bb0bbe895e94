/*
 * Wires a SimpleForm's save button and busy indicator to a FormModel for screens that only capture
 * and save. The @FXML base field must be injected before FXMLLoader calls initialize.
 */
package com.obvivia.facturable.fx.ui.controllers;

import com.obvivia.facturable.fx.ui.components.SimpleForm;
import com.obvivia.facturable.fx.ui.models.FormModel;
import com.obvivia.facturable.fx.utils.FormUtil;

import javafx.fxml.FXML;

public abstract class CaptureController<T extends FormModel> extends BaseController<T>{
    @FXML
    protected SimpleForm base;

    public CaptureController(T model) {
        super(model);
    }

    @FXML
    public void initialize() {
        // Save stays disabled while the model's form validation is not valid, so the save command
        // cannot be started from the button on invalid input.
        base.getSaveButton().disableProperty().bind(model.formValidation().validProperty().not());
        base.getSaveButton().setOnAction((e) -> {
            model.getSaveCommand().execute();
        });
        // The form shows busy exactly while the save command is running.
        base.busyProperty().bind(model.getSaveCommand().runningProperty());
        FormUtil.closeShortcut(base);
    }
}
