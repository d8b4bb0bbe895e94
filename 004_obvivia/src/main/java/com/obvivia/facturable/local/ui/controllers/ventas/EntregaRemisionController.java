/*
 * Shows one fechaEntrega date-time picker, bound both ways to the fentrega property of an
 * EntregaRemisionModel made in the constructor. Form validation is answered by that model.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledDateTimePicker;
import com.obvivia.facturable.local.ui.models.ventas.EntregaRemisionModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;

public class EntregaRemisionController extends PaneController<EntregaRemisionModel>  {

    @FXML
    private LabeledDateTimePicker fechaEntrega;

    public EntregaRemisionController() {
        super(new EntregaRemisionModel());
    }

    @FXML
    public void initialize() {
        fechaEntrega.bindBidirectional(model.fentregaProperty());
        // Focus is requested on a later run of the JavaFX thread, after initialize has returned.
        Platform.runLater(() -> fechaEntrega.requestFocus());
    }

    public void save() {
    }

    public ValidationStatus formValidation() { return model.formValidation(); }
}
