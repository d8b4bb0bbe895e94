/*
 * Backs a report screen that takes an ejercicio and one month and exports the result as PDF. The
 * constructor gives ReportController a new AuxiliarMovimientosSATModel. initialize runs the
 * inherited setup and then binds the year choice and the month autocomplete to the model's lists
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
import com.obvivia.facturable.local.ui.models.contabilidad.reportes.AuxiliarMovimientosSATModel;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

public class AuxiliarMovimientosSATController  extends
        ReportController<AuxiliarMovimientosSATModel,ReporteFinancieroRecordVO> {

    @FXML
    private LabeledChoice<EjercicioTO> fejercicio;
    @FXML
    private LabeledAutoComplete<MesReporte> fmes;

    public AuxiliarMovimientosSATController(){
        super(new AuxiliarMovimientosSATModel());
    }

    @Override
    public void initialize() {
        super.initialize();

        // Each ejercicio is displayed as its getEjercicio() value, and the selection lands in
        // model.ejercicioProperty().
        fejercicio.bind(model.getEjercicios(),model.ejercicioProperty(),x -> String.format("%s",x.getEjercicio()));
        CommonSelectors.configureReportesMesAutocomplete(fmes,model.getMeses(),model.mesProperty());

    }

    /**
     * The command receives no arguments, so it works from the ejercicio and month already held in
     * the model.
     */
    public void exportarPdf(ActionEvent actionEvent) {
        model.getgeneraPdfCommand().execute();
    }

    public void exportarXls(ActionEvent actionEvent) {
    }
}
