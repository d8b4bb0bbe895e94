/*
 * Shows a single ejercicio field bound two-way to EjercicioPaneModel and attaches the model's
 * ejercicio and digit validators to it after initialization. Saving and form validation are
 * delegated to the model.
 */
package com.obvivia.facturable.local.ui.controllers.compartido;

import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.local.ui.models.compartido.EjercicioPaneModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;

public class EjercicioPaneController extends PaneController<EjercicioPaneModel>{

    @FXML
    private LabeledText ejercicio;

    public EjercicioPaneController() {
        super(new EjercicioPaneModel());
    }

    @FXML
    public void initialize() {
        // Here the field's valueProperty() is bound directly, whereas the other panes call
        // bindBidirectional on the control itself.
        ejercicio.valueProperty().bindBidirectional(model.ejercicioProperty());
        Platform.runLater(()->{
            ejercicio.setValidator(model.getEjercicioValidator(), visualizer);
            // The ejercicio validator and then the digit validator are attached to the same field,
            // both deferred with Platform.runLater.
            ejercicio.setValidator(model.getDigitosValidator(), visualizer);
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
