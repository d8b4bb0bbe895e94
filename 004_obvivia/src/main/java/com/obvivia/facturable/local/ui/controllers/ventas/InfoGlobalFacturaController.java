/*
 * Binds a small form of global invoice data to its model: a periodicity choice and a month choice,
 * both shown by enum name, plus a numeric year field. Validators are attached after initialize,
 * and save and validation are handed to the model.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.MesesFacturacion;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.Periodicidad;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.models.ventas.InfoGlobalFacturaModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.util.converter.IntegerStringConverter;

public class InfoGlobalFacturaController extends PaneController<InfoGlobalFacturaModel> {

    @FXML
    private LabeledChoice<Periodicidad> periodicidad;

    @FXML
    private LabeledChoice<MesesFacturacion> mes;

    @FXML
    private LabeledText anio;

    public InfoGlobalFacturaController() {
        super(new InfoGlobalFacturaModel());
    }

    @FXML
    public void initialize() {
        this.periodicidad.bind(this.model.getPeriodicidades(), this.model.periodicidadProperty(), Enum::name);
        this.mes.bind(this.model.getMeses(), this.model.mesProperty(), Enum::name);
        // The year text is converted to and from an Integer, and the numeric formatter limits what
        // can be typed.
        this.anio.bindBidirectional(this.model.anioProperty(), new IntegerStringConverter());
        this.anio.setTextFormatter(Formatter.getNumericFormatter());
        // Queued on the FX thread, so the three validators attach after initialize has returned,
        // using the visualizer inherited from PaneController.
        Platform.runLater(() -> {
            this.periodicidad.setValidator(this.model.getPeriodicidadValidator(), this.visualizer);
            this.mes.setValidator(this.model.getMesValidator(), this.visualizer);
            this.anio.setValidator(this.model.getAnioValidator(), this.visualizer);
        });
    }

    public void save() {
        this.model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return this.model.formValidation();
    }

}
