/*
 * Edits the name of a seller type. A single text control is bound two ways to the model's nombre
 * property, and its validator and focus are set up on a later pass of the FX thread. Saving and
 * validation are handed to the model.
 */
package com.obvivia.facturable.local.ui.controllers.compartido;

import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.local.ui.models.compartido.TiposVendedorPaneModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;

public class TiposVendedorPaneController extends PaneController<TiposVendedorPaneModel> {

    @FXML
    private LabeledText nombre;

    public TiposVendedorPaneController() {
        super(new TiposVendedorPaneModel());
    }

    @FXML
    @Override
    public void initialize() {

        nombre.bindBidirectional(model.nombreProperty());

        // The validator and the focus request run after initialize has returned, not during it.
        Platform.runLater(() -> {

            nombre.setValidator(model.getNombreValidator(), visualizer);
            nombre.requestFocus();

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
