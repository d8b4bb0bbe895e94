package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.empresa.vo.Locacion;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.local.ui.models.ventas.ClienteUbicacionModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.fxml.FXML;

/**
 * Pane that shows a client's location (latitude, longitude); the location is the dialog's result.
 */
public class ClienteUbicacionController extends PaneController<ClienteUbicacionModel> {

    @FXML
    private LabeledLabel ubicacion;

    public ClienteUbicacionController() {
        super(new ClienteUbicacionModel());
    }

    @FXML
    @Override
    public void initialize() {
        // An empty location shows as empty text; otherwise latitude and longitude are joined by a
        // comma, e.g. 19.4326 and -99.1332 give "19.4326, -99.1332".
        ubicacion.bind(model.locacionProperty(), (Locacion l) -> l == null ? "" : String.format("%s, %s", l.getLatitud(), l.getLongitud()));
    }

    @Override
    public void save() {
        // Saving is delegated to the model's command; this controller keeps no state of its own.
        model.getSaveCommand().execute();
    }

    @Override
    public ValidationStatus formValidation() {
        // The dialog asks the model for validation, so the model's rules decide whether the
        // location can be accepted.
        return model.formValidation();
    }
}
