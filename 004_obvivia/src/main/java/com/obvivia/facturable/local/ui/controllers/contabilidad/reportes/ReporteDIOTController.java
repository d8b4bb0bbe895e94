/*
 * Sets up the DIOT report screen. initialize binds the year choice and a single-month autocomplete
 * to ReporteDIOTModel, and the PDF and spreadsheet buttons each execute the matching model
 * command.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad.reportes;

import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.vo.ReporteFinancieroRecordVO;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fx.ui.controllers.ReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.contabilidad.reportes.ReporteDIOTModel;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

public class ReporteDIOTController extends ReportController<ReporteDIOTModel, ReporteFinancieroRecordVO> {

	@FXML
	private LabeledChoice<EjercicioTO> fejercicio;

	@FXML
	private LabeledAutoComplete<MesReporte> fmes;

	public ReporteDIOTController() {
		// The controller builds its own model, which the superclass keeps as model for initialize
		// and for both export handlers.
		super(new ReporteDIOTModel());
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
	 * Both exports work from the model's current year and month selections, and the controller
	 * does no filtering or validation of its own.
	 */
	public void exportarPdf(ActionEvent actionEvent) {
		this.model.getgeneraPdfCommand().execute();
	}

	public void exportarXls(ActionEvent actionEvent) {
		this.model.getgeneraXlsCommand().execute();
	}

}
