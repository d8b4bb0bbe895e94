/*
 * Edits the single name of a commercial brand. The text control is bound both ways to the model's
 * name property, and its validator and initial focus are applied after loading. Save and
 * validation requests are handed to the model created in the constructor.
 */
package com.obvivia.facturable.local.ui.controllers.compartido;

import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.local.ui.models.compartido.MarcasComercialesPaneModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;

public class MarcasComercialesPaneController extends PaneController<MarcasComercialesPaneModel> {
    @FXML private LabeledText nombre;

    public MarcasComercialesPaneController() {
        super(new MarcasComercialesPaneModel());
    }

    @FXML
    public void initialize() {
        nombre.bindBidirectional(model.nombreProperty());

        // Deferred past initialize so the validator and the focus request apply to a control whose
        // FXML load has finished.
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
