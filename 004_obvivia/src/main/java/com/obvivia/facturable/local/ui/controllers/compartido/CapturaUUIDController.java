/*
 * Single-field form for a UUID. The text field is bound both ways to the model's uuidId property,
 * and save and formValidation pass straight to the model's save command and validator.
 */
package com.obvivia.facturable.local.ui.controllers.compartido;

import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.local.ui.models.compartido.CapturaUUIDModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.fxml.FXML;

public class CapturaUUIDController extends PaneController<CapturaUUIDModel> {

    //  <editor-fold defaultstate="collapsed" desc="Propiedades">
    @FXML
    private LabeledText uuid;
    //  </editor-fold>

    public CapturaUUIDController()
    {
        super(new CapturaUUIDModel());
    }

    @FXML
    public void initialize() {

        // Two-way binding lets text set by the model also appear in the field.
        uuid.bindBidirectional(model.uuidIdProperty());
    }

    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}
