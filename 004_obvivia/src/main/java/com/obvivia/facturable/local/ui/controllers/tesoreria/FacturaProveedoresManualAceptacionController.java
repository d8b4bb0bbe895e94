package com.obvivia.facturable.local.ui.controllers.tesoreria;

import com.obvivia.facturable.fx.ui.controllers.BaseController;
import com.obvivia.facturable.local.ui.controllers.proveedores.ValidacionesPaneController;
import com.obvivia.facturable.local.ui.models.tesoreria.FacturasProveedoresManualAceptacionModel;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

/**
 * Review of a manually captured supplier invoice (Scenes.ACEPTACION_XML_FACTURA_MANUAL): its
 * validations and detail, shown by the two included panes whose models the screen's model fills,
 * and the acceptance (finalizar) or rejection (revertir) of it.
 */
public class FacturaProveedoresManualAceptacionController extends BaseController<FacturasProveedoresManualAceptacionModel> {

    @FXML
    private ValidacionesPaneController validacionesController;
    @FXML
    private FacturaProveedorDetailController detalleController;

    public FacturaProveedoresManualAceptacionController() {
        super(new FacturasProveedoresManualAceptacionModel());
    }

    @FXML
    public void initialize() {
        // The included panes' controllers are injected before initialize runs, so their models can
        // be handed over here for this model to fill.
        model.setValidacionesModel(validacionesController.getModel());
        model.setFacturaDetailModel(detalleController.getModel());
    }

    public void finalizarClick(ActionEvent actionEvent) {
        model.getFinalizarCmd().execute();
    }

    public void revertirClick(ActionEvent actionEvent) {
        model.getRevertirCmd().execute();
    }
}
