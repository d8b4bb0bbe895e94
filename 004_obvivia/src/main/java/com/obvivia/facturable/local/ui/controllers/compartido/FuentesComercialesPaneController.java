/*
 * Edits one name field for a commercial-source record. The text control is bound both ways to the
 * model's name property, and its validator and focus are attached once loading finishes. Saving
 * and form validation go straight to the model built in the constructor.
 */
package com.obvivia.facturable.local.ui.controllers.compartido;

import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.local.ui.models.compartido.FuentesComercialesPaneModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;

public class FuentesComercialesPaneController extends PaneController<FuentesComercialesPaneModel> {
    @FXML private LabeledText nombre;

    public FuentesComercialesPaneController() {
        super(new FuentesComercialesPaneModel());
    }

    @FXML
    public void initialize() {
        nombre.bindBidirectional(model.nombreProperty());

        // Deferred until after initialize returns, so validation and the focus request happen once
        // the FXML load has completed rather than during it.
        Platform.runLater(() -> {
            nombre.setValidator(model.getNombreValidator(), visualizer);
            nombre.requestFocus();
        });

    }


    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}
