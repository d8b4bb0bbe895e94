/*
 * Edits a business unit: key and name text fields plus a parent chosen from model.getPadres(), all
 * bound two-way to UnidadNegocioPaneModel. Validators are attached after initialization, and save
 * and formValidation forward to the model.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.contabilidad.to.UnidadNegocioTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledCombo;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.local.ui.models.ventas.UnidadNegocioPaneModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;

public class UnidadNegocioPaneController extends PaneController<UnidadNegocioPaneModel> {

    @FXML
    private LabeledText descripcion;
    @FXML
    private LabeledText clave;
    @FXML
    private LabeledCombo<UnidadNegocioTO> padre;

    public UnidadNegocioPaneController() {
        super(new UnidadNegocioPaneModel());
    }

    @FXML
    public void initialize() {
        clave.bindBidirectional(model.claveProperty());
        descripcion.bindBidirectional(model.nombreProperty());
        // Parents are listed as "[clave] descripcion", so key "01" with description "Ventas" shows
        // as "[01] Ventas".
        padre.bind(model.getPadres(), model.padreProperty(), unidadNegocioTO -> String.format("[%s] %s", unidadNegocioTO.getClaveUN(), unidadNegocioTO.getDescripcion()));
        // Deferred to a later FX pass so validators attach and the key field can take focus once
        // the pane is shown.
        Platform.runLater(() -> {
            descripcion.setValidator(model.getNombreValidator(), visualizer);
            clave.setValidator(model.getClaveValidator(), visualizer);
            clave.requestFocus();
        });
    }

    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}
