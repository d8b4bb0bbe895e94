/*
 * Edits the name of a seller group. The text control is two-way bound to the model's name
 * property, and its validator and focus are attached after loading. Save and form validation
 * simply delegate to the model constructed here.
 */
package com.obvivia.facturable.local.ui.controllers.compartido;

import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.local.ui.models.compartido.GruposVendedorPaneModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;

public class GruposVendedorPaneController extends PaneController<GruposVendedorPaneModel> {
    @FXML private LabeledText nombre;

    public GruposVendedorPaneController() {
        super(new GruposVendedorPaneModel());
    }

    @FXML
    public void initialize() {
        nombre.bindBidirectional(model.nombreProperty());

        // Deferred past initialize so the validator and the focus request act on a fully loaded
        // control.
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
