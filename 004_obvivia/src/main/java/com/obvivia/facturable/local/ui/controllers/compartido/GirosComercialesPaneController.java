/*
 * Edits the single name field of a commercial-line record. The text control is bound both ways to
 * the model's name property, and its validator and focus are set after loading. Save and
 * validation calls pass through to the model created in the constructor.
 */
package com.obvivia.facturable.local.ui.controllers.compartido;

import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.local.ui.models.compartido.GirosComercialesPaneModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;

public class GirosComercialesPaneController extends PaneController<GirosComercialesPaneModel> {
    @FXML private LabeledText nombre;

    public GirosComercialesPaneController() {
        super(new GirosComercialesPaneModel());
    }

    @FXML
    public void initialize() {
        nombre.bindBidirectional(model.nombreProperty());

        // Runs after initialize returns, once the FXML load is done; the validator shares the
        // controller's visualizer, and focus starts on the name field.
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
