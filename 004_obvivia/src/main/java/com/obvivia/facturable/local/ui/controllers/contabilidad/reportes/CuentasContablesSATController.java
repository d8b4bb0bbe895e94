/*
 * Sets up a screen with a fiscal year choice and a single month picker, both bound to properties
 * of a ListadoPolizasSATModel it creates. No result columns are added here, and the PDF handler
 * runs that model's PDF command.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad.reportes;

import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.vo.ReporteFinancieroRecordVO;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fx.ui.controllers.ReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.contabilidad.reportes.ListadoPolizasSATModel;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

public class CuentasContablesSATController extends ReportController<ListadoPolizasSATModel, ReporteFinancieroRecordVO> {

	@FXML 
	private LabeledChoice<EjercicioTO> fejercicio;

	@FXML 
	private LabeledAutoComplete<MesReporte> fmes;	
	
	public CuentasContablesSATController(  ) {
		super(new ListadoPolizasSATModel());
	}

    @Override
    public void initialize() {
    	super.initialize();

        // Labels come from String.format("%s", ...), so a null year shows as "null".
        fejercicio.bind(
        		model.getEjercicios(), model.ejercicioProperty(), 
        		x -> String.format("%s", x.getEjercicio()));
    	// The chosen month goes into the model's mes property.
    	CommonSelectors.configureReportesMesAutocomplete(fmes, model.getMeses(), model.mesProperty());
        
    }
    
	/**
	 * The PDF command works from the year and month already stored in the model.
	 */
	public void exportarPdf(ActionEvent actionEvent) {
		model.getgeneraPdfCommand().execute();
	}

	public void exportarXls(ActionEvent actionEvent) {
		;
	}

}
