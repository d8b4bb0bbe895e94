/*
 * Sets up the SAT journal listing screen on CuentasContablesSATModel. initialize binds the year
 * choice and a single-month autocomplete to the model. The only export this controller offers is
 * PDF, through the model's command.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad.reportes;

import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.vo.ReporteFinancieroRecordVO;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fx.ui.controllers.ReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.contabilidad.reportes.CuentasContablesSATModel;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

public class ListadoPolizasSATController extends ReportController<CuentasContablesSATModel, ReporteFinancieroRecordVO> {


	@FXML
	private LabeledChoice<EjercicioTO> fejercicio;

	@FXML
	private LabeledAutoComplete<MesReporte> fmes;

	public ListadoPolizasSATController() {
		// Unlike the other listing screens, this one is backed by CuentasContablesSATModel rather
		// than ListadoPolizasModel, and it sets no report type.
		super(new CuentasContablesSATModel());
	}

	@Override
	public void initialize() {
		super.initialize();

		// ejercicio
		this.fejercicio.bind(model.getEjercicios(), model.ejercicioProperty(), x -> String.format("%s", x.getEjercicio()));

		// mes
		CommonSelectors.configureReportesMesAutocomplete(fmes,
				model.getMeses(),
				model.mesProperty());
	}

	/**
	 * PDF generation runs with the year and month bound in initialize, and this controller has no
	 * spreadsheet action.
	 */
	public void exportarPdf(ActionEvent actionEvent) {
		this.model.getgeneraPdfCommand().execute();
	}

}
