/*
 * Form pane for closing a workshop service: delivery date and time, mechanic, commission and
 * observations are bound two-way to TerminarServicioPaneModel. initialize binds the values first,
 * then defers attaching validators and the initial focus until after the current FX event.
 * Validation status is read from the model.
 */
package com.obvivia.facturable.local.ui.controllers.ventas.servicio.taller;

import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledDateTimePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.LabeledTextArea;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.ventas.servicio.taller.TerminarServicioPaneModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;

public class TerminarServicioPaneController extends PaneController<TerminarServicioPaneModel> {

    @FXML
    private LabeledDateTimePicker fechaEntrega;

    @FXML
    private LabeledAutoComplete<VendedorTO> mecanico;

    @FXML
    private LabeledText comision;

    @FXML
    private LabeledTextArea observaciones;

    public TerminarServicioPaneController() {
        // The model is created before FXML injection so that initialize can bind to it.
        super(new TerminarServicioPaneModel());
    }

    @Override
    public void save() {

    }

    @Override
    public ValidationStatus formValidation() {
        return model.formValidation();
    }

    @FXML
    public void initialize() {
        fechaEntrega.bindBidirectional(model.fentregaProperty());
        // The mechanic autocomplete takes its choices from the model's mechanic list, writes the
        // selection into mecanicoProperty, shows each VendedorTO by full name and uses the vendor
        // columns from CommonSelectors.
        mecanico.bind(
                model.getMecanicos(),
                model.mecanicoProperty(),
                VendedorTO::getNombreCompleto,
                CommonSelectors.buildVendedorColumns());
        // The commission is parsed from and formatted to DECIMAL_FORMAT text on its way to the
        // model's BigDecimal.
        comision.bindBidirectional(model.comisionProperty(), new BigDecimalConverter(Formatter.DECIMAL_FORMAT));
        observaciones.bindBidirectional(model.observacionProperty());

        // Validators and focus are set in runLater, so they run after initialize has returned;
        // visualizer is inherited from PaneController.
        Platform.runLater(() -> {
            mecanico.setValidator(model.getMecanicoValidator(), visualizer);
            comision.setValidator(model.getComisionValidator(), visualizer);
            fechaEntrega.setValidator(model.getFechaValidator(), visualizer);
            // Focus starts on the delivery date, the first field to fill.
            fechaEntrega.requestFocus();
        });
    }
}
