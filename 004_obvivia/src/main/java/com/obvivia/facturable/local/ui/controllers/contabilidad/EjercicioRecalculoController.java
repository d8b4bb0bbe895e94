/*
 * Backs the dialog that recalculates one month of a fiscal year. A labeled choice lists the
 * model's months and writes the chosen one into the model's month property. Saving runs the
 * recalcular command, and validation comes from the model.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad;

import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.local.ui.models.contabilidad.EjerciciosDetailModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.fxml.FXML;

public class EjercicioRecalculoController extends PaneController<EjerciciosDetailModel> {

    @FXML
    private LabeledChoice<MesReporte> mes;

    public EjercicioRecalculoController() {
        super(new EjerciciosDetailModel());
    }

    @FXML
    public void initialize() {
        // Options come from getMeses and are labeled by getMes. The selection stays bound to
        // mesProperty.
        mes.bind(model.getMeses(), model.mesProperty(), MesReporte::getMes);
    }

    @Override
    public void save() {
        model.getRecalcularCommand().execute();
    }

    @Override
    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}
