/*
 * Backs a supplier-type form. initialize binds the clave and nombre text fields two-way to
 * TiposProveedorModel and fills the padre combo from the model's parent list. Once initialize has
 * returned, it attaches the nombre validator and gives that field focus. save runs the model's
 * save command, and formValidation hands validation over to the model.
 */
package com.obvivia.facturable.local.ui.controllers.proveedores;

import com.obvivia.facturable.comprobantesFiscales.to.proveedor.TipoProveedorTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledCombo;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.local.ui.models.proveedores.TiposProveedorModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;

public class TiposProveedorController extends PaneController<TiposProveedorModel> {

    @FXML
    private LabeledText clave;
    @FXML
    private LabeledText nombre;
    @FXML
    private LabeledCombo<TipoProveedorTO> padre;

    public TiposProveedorController() {
        super(new TiposProveedorModel());
    }

    @FXML
    public void initialize() {
        nombre.bindBidirectional(model.nombreProperty());
        clave.bindBidirectional(model.claveProperty());
        // Each parent is shown as "[nombre] descripcion"; for example, nombre "01" and descripcion
        // "Servicios" display as "[01] Servicios".
        padre.bind(model.getPadres(), model.padreProperty(),
                x -> String.format("[%s] %s", x.getNombre(), x.getDescripcion()));
        // Only nombre gets a validator; clave and padre are left without one.
        Platform.runLater(() -> {
            nombre.setValidator(model.getNombreValidator(), visualizer);
            nombre.requestFocus();
        });
    }


    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return this.model.formValidation();
    }
}
