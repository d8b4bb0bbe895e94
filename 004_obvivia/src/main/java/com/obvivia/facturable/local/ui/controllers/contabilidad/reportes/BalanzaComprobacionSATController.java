/*
 * Sets up the SAT trial balance screen with a fiscal year choice and a single month picker, both
 * bound to properties of BalanzaComprobacionSATModel. No result columns are added here, and the
 * PDF handler runs the model's PDF command.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad.reportes;

import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.vo.ReporteFinancieroRecordVO;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fx.ui.controllers.ReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.contabilidad.reportes.BalanzaComprobacionSATModel;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

public class BalanzaComprobacionSATController extends ReportController<BalanzaComprobacionSATModel, ReporteFinancieroRecordVO> {

	@FXML 
	private LabeledChoice<EjercicioTO> fejercicio;

	@FXML 
	private LabeledAutoComplete<MesReporte> fmes;	
	
	public BalanzaComprobacionSATController(  ) {
		super(new BalanzaComprobacionSATModel());
	}

    @Override
    public void initialize() {
    	super.initialize();

        // Year labels use String.format("%s", ...), so a null year reads as "null".
        fejercicio.bind(
        		model.getEjercicios(), model.ejercicioProperty(), 
        		x -> String.format("%s", x.getEjercicio()));
    	// A single-month picker: the chosen month goes into the model's mes property.
    	CommonSelectors.configureReportesMesAutocomplete(fmes, model.getMeses(), model.mesProperty());
    }
    
	/**
	 * The model's command reads the year and month the pickers have stored.
	 */
	public void exportarPdf(ActionEvent actionEvent) {
		model.getgeneraPdfCommand().execute();
	}

	public void exportarXls(ActionEvent actionEvent) {
		;
	}

}
