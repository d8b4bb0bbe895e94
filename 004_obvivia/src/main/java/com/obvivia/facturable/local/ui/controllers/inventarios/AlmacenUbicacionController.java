package com.obvivia.facturable.local.ui.controllers.inventarios;

import com.obvivia.facturable.empresa.vo.Locacion;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledCmdText;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.local.ui.models.inventarios.AlmacenUbicacionModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

/**
 * Pane that finds a warehouse's location from an address: the postal code fills country, state
 * and municipality, and "Localizar" looks the address up; the location found is the dialog's
 * result.
 */
public class AlmacenUbicacionController extends PaneController<AlmacenUbicacionModel> {

    @FXML
    private LabeledText calle;
    @FXML
    private LabeledText noExterior;
    @FXML
    private LabeledCmdText cpostal;
    @FXML
    private LabeledLabel pais;
    @FXML
    private LabeledLabel estado;
    @FXML
    private LabeledLabel municipio;
    @FXML
    private LabeledLabel ubicacion;

    public AlmacenUbicacionController() {
        super(new AlmacenUbicacionModel());
    }

    @FXML
    @Override
    public void initialize() {
        // The address fields bind both ways, so the model reads what was typed.
        calle.bindBidirectional(model.calleProperty());
        noExterior.bindBidirectional(model.noExteriorProperty());
        cpostal.bindBidirectional(model.cPostalProperty());
        // The postal code's action asks the model to fill country, state and municipality, which
        // the read-only labels below then show.
        cpostal.setContextAction(event -> model.asignaMunicipio());
        pais.bind(model.paisProperty());
        estado.bind(model.estadoProperty());
        municipio.bind(model.municipioProperty());
        // Shown as "latitude, longitude"; a null location shows empty text instead of failing.
        ubicacion.bind(model.locacionProperty(), (Locacion l) -> l == null ? "" : String.format("%s, %s", l.getLatitud(), l.getLongitud()));
    }

    @FXML
    public void localizarClick(ActionEvent event) {
        // Fills the location from the address; the ubicacion label follows through its binding.
        model.localizar();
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
