package com.obvivia.facturable.local.ui.controllers.tesoreria;

import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.local.ui.models.tesoreria.FacturaVencimientoModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;

/**
 * Pane of the supplier invoice's new due date (Scenes.VENCIMIENTO_FACTURA): the date is bound to
 * the model, which the dialog hands back as its entity.
 */
public class FacturaVencimientoPaneController extends PaneController<FacturaVencimientoModel> {

    @FXML
    private LabeledDatePicker fecha;

    public FacturaVencimientoPaneController() {
        super(new FacturaVencimientoModel());
    }

    @FXML
    @Override
    public void initialize() {
        // Two-way bind, so the chosen date is the one the model hands back.
        fecha.bindBidirectional(model.fechaProperty());
        // Attached with runLater on a later FX pulse, after initialize returns; until then the
        // date field has no validator.
        Platform.runLater(() -> fecha.setValidator(model.getFechaValidator(), visualizer));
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
