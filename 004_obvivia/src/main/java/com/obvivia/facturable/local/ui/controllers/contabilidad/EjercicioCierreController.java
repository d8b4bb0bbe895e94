/*
 * Backs the dialog pane for closing months of a fiscal year. It builds its own
 * EjerciciosDetailModel, marks month closing as editable, and binds a list selector to the model's
 * free and selected MesReporte lists. Saving runs the model's cierres command, and validation
 * comes from the model.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad;

import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.ListViewSelector;
import com.obvivia.facturable.local.ui.models.contabilidad.EjerciciosDetailModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.util.function.Function;

import javafx.fxml.FXML;

public class EjercicioCierreController extends PaneController<EjerciciosDetailModel> {

    @FXML
    private ListViewSelector<MesReporte> cierresSelector;

    public EjercicioCierreController() {
        super(new EjerciciosDetailModel());
    }

    @FXML
    public void initialize() {
        model.setIsCierreEditable(true);
        // A month whose value is 3 is listed as "[3] " followed by its getMes text; the second
        // function gives only the getMes text. The cast fixes the method reference's target type
        // as Function.
        cierresSelector.bind(model.getMesesLibres(), model.getMesesSeleccionados(), x -> String.format("[%s] %s", x.getValue(), x.getMes()), (Function<MesReporte, String>) MesReporte::getMes);
    }

    @Override
    public void save() {
        model.getCierresCommand().execute();
    }

    @Override
    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}
