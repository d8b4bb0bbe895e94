package com.obvivia.facturable.local.ui.controllers.inventarios;

import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.local.ui.models.inventarios.AlmacenesPaneModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.fxml.FXML;

/**
 * Pane for one warehouse (code, name and address), opened in a dialog to add a warehouse; the
 * dialog's accept saves it and hands it back with its new id.
 */
public class AlmacenPaneController extends PaneController<AlmacenesPaneModel> {

    @FXML
    private LabeledText codigo;
    @FXML
    private LabeledText nombre;
    @FXML
    private LabeledText direccion;

    public AlmacenPaneController() {
        super(new AlmacenesPaneModel());
    }

    @FXML
    @Override
    public void initialize() {
        // Two-way binds, so the save command reads what was typed.
        codigo.bindBidirectional(model.codigoProperty());
        nombre.bindBidirectional(model.nombreProperty());
        // Only the name gets a validator here; the code and the address have none.
        nombre.setValidator(model.getNombreValidator(), visualizer);
        direccion.bindBidirectional(model.direccionProperty());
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
