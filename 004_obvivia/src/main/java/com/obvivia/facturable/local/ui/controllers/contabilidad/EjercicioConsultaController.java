/*
 * Backs the read-only month query dialog of a fiscal year. Its wiring matches the closing pane:
 * the same model type and the same selector binding over free and selected months. Here closing is
 * marked as not editable, and saving runs the model's consultas command instead.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad;

import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.ListViewSelector;
import com.obvivia.facturable.local.ui.models.contabilidad.EjerciciosDetailModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.util.function.Function;

import javafx.fxml.FXML;

public class EjercicioConsultaController extends PaneController<EjerciciosDetailModel> {
    @FXML
    private ListViewSelector<MesReporte> cierresSelector;

    public EjercicioConsultaController() {
        super(new EjerciciosDetailModel());
    }

    @FXML
    public void initialize() {
        // This false flag is the one setting, besides the command, that separates this pane from
        // the closing pane, which sets it true.
        model.setIsCierreEditable(false);
        // Entries read as "[value] month text", and the cast sets the target type of the method
        // reference.
        this.cierresSelector.bind(this.model.getMesesLibres(), this.model.getMesesSeleccionados(), mesReporte -> String.format("[%s] %s", mesReporte.getValue(), mesReporte.getMes()), (Function<MesReporte, String>) MesReporte::getMes);
    }

    @Override
    public void save() {
        model.getConsultasCommand().execute();
    }

    @Override
    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}
