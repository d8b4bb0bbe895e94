/*
 * Backs a report screen that takes an ejercicio and one month and exports the result as PDF. The
 * constructor hands a new AuxiliarFoliosSATModel to ReportController, which exposes it as model.
 * initialize runs the inherited setup first and then binds both FXML controls to the model's lists
 * and properties.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad.reportes;

import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.vo.ReporteFinancieroRecordVO;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fx.ui.controllers.ReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.contabilidad.reportes.AuxiliarFoliosSATModel;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

public class AuxiliarFoliosSATController extends
        ReportController<AuxiliarFoliosSATModel,ReporteFinancieroRecordVO> {

    @FXML
    private LabeledChoice<EjercicioTO> fejercicio;
    @FXML
    private LabeledAutoComplete<MesReporte> fmes;

    public AuxiliarFoliosSATController(){
        super(new AuxiliarFoliosSATModel());
    }

    @Override
    public void initialize() {
        super.initialize();

        // Each ejercicio entry is shown as its getEjercicio() value rendered with %s, and the
        // choice is written to model.ejercicioProperty().
        fejercicio.bind(model.getEjercicios(),model.ejercicioProperty(),x -> String.format("%s",x.getEjercicio()));
        CommonSelectors.configureReportesMesAutocomplete(fmes,model.getMeses(),model.mesProperty());
    }

    /**
     * No arguments are passed, so the PDF command sees the filters only through the model
     * properties bound in initialize.
     */
    public void exportarPdf(ActionEvent actionEvent) {
        model.getgeneraPdfCommand().execute();
    }

    public void exportarXls(ActionEvent actionEvent) {
    }
}
