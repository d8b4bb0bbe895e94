/*
 * Edits the clave and nombre fields of a service type. Both text controls are bound two ways to
 * the model. Their validators and the initial focus on nombre are set up on a later pass of the FX
 * thread. Saving and validation are handed to the model.
 */
package com.obvivia.facturable.local.ui.controllers.compartido;

import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.local.ui.models.compartido.TiposServiciosPaneModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;

public class TiposServiciosPaneController extends PaneController<TiposServiciosPaneModel> {

    @FXML
    private LabeledText clave, nombre;

    public TiposServiciosPaneController() {
        super(new TiposServiciosPaneModel());
    }

    @FXML
    @Override
    public void initialize() {

        clave.bindBidirectional(model.claveProperty());
        nombre.bindBidirectional(model.nombreProperty());

        // Attaching the validators and requesting focus are deferred with runLater, so they run
        // after initialize has returned.
        Platform.runLater(() -> {

            clave.setValidator(model.getClaveValidator(), visualizer);
            nombre.setValidator(model.getNombreValidator(), visualizer);

            nombre.requestFocus();

        });
    }

    @Override
    public void save() {
        // Saving is done by the model's save command, which works from the bound properties.
        model.getSaveCommand().execute();
    }

    @Override
    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}
