/*
 * Edits the version, fecha, autorizacion and leyenda fields of a DonatariaModel created in the
 * constructor. initialize binds each control both ways to its model property, then attaches the
 * model's validators and focuses the date control. save runs the model's save command, and
 * formValidation hands back the model's status.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.local.ui.models.ventas.DonatariaModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;

public class DonatariaController extends PaneController<DonatariaModel>  {

    @FXML
    private LabeledText version;
    @FXML
    private LabeledDatePicker fecha;
    @FXML
    private LabeledText autorizacion;
    @FXML
    private LabeledText leyenda;

    public DonatariaController() {
        super(new DonatariaModel());
    }

    @FXML
    public void initialize() {
        version.bindBidirectional(model.versionProperty());
        autorizacion.bindBidirectional(model.autorizacionProperty());
        leyenda.bindBidirectional(model.leyendaProperty());
        fecha.bindBidirectional(model.fechaProperty());
        // This runs on a later turn of the JavaFX application thread, after initialize has
        // returned. By then the bindings above have already put the model's values into the
        // controls, and only then are validators attached and focus requested.
        Platform.runLater(() -> {
            version.setValidator(model.getVersionValidator(), visualizer);
            autorizacion.setValidator(model.getAutorizacionValidator(), visualizer);
            leyenda.setValidator(model.getLeyendaValidator(), visualizer);
            fecha.setValidator(model.getFechaValidator(), visualizer);
            fecha.requestFocus();
        });
    }


    private void donatariaClick() {

    }

    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() { return model.formValidation(); }
}
