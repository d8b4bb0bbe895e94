/*
 * Controller for a pane that picks one of the Enviroments values. It creates its own
 * EnviromentModel in the constructor, binds the choice control to it, and hands saving and
 * validation to that model.
 */
package com.obvivia.facturable.fx.ui.controllers;

import com.obvivia.facturable.fx.config.Enviroments;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.models.EnviromentModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;

public class EnviromentController extends PaneController<EnviromentModel> {

    @FXML
    private LabeledChoice<Enviroments> ambiente;

    public EnviromentController() {
        super(new EnviromentModel());
    }
    
    @FXML
    public void initialize() {
        // The choice lists the model's ambientes, keeps the selection in ambienteProperty, and
        // shows each constant by its enum name.
        ambiente.bind(model.getAmbientes(), model.ambienteProperty(), Enum::name);
        // Focus is requested on a later pulse because the control may not yet be in a showing
        // scene while initialize runs.
        Platform.runLater(() -> {
            ambiente.requestFocus();
        });
    }

    @Override
    public void save() {
        model.getSaveCommand().execute();
    }

    @Override
    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}
