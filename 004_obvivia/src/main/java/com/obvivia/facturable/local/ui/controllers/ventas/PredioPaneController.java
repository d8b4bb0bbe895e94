/*
 * Edits a predio's description and predial number through a PredioPaneModel. Both text fields are
 * bound bidirectionally, and the predial field gets a numeric text formatter. Validators and
 * initial focus are attached on a later FX pass, and saving and validation are passed to the
 * model.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.models.ventas.PredioPaneModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;

public class PredioPaneController extends PaneController<PredioPaneModel> {

    @FXML
    private LabeledText descripcion;
    @FXML
    private LabeledText predial;

    public PredioPaneController() {
        super(new PredioPaneModel());
    }

    @Override
    @FXML
    public void initialize() {

        descripcion.bindBidirectional(model.descripcionProperty());
        predial.bindBidirectional(model.predialProperty());
        predial.setTextFormatter(Formatter.getNumericFormatter());

        // Deferred until after initialize returns. Focus then lands on the predial field rather
        // than on the description.
        Platform.runLater(() -> {

            descripcion.setValidator(model.getDescripcionValidator(), visualizer);
            predial.setValidator(model.getPredialValidator(), visualizer);

            predial.requestFocus();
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
