/*
 * Shows one country choice bound to the model's country list and its selected-country property.
 * The choice's validator is attached after loading, and save and form validation are forwarded to
 * the model.
 */
package com.obvivia.facturable.local.ui.controllers.compartido;

import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.local.ui.models.compartido.PaisPaneModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;

public class PaisPaneController extends PaneController<PaisPaneModel> {
    @FXML private LabeledChoice<PaisTO>  pais;

    public PaisPaneController() {
        super(new PaisPaneModel());
    }

    @FXML
    public void initialize() {
        // Each PaisTO is labelled in the choice by getpais, and the selection is written to
        // paisAdminProperty.
        pais.bind(model.getPaises(),model.paisAdminProperty(), PaisTO::getpais);

        // The validator is attached after initialize returns, so it applies to the fully loaded
        // choice.
        Platform.runLater(() -> {
            pais.setValidator(model.getPaisValidator(),visualizer);
        });

    }


    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }


}
