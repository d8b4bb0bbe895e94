/*
 * Controls the detailed journal-entry listing screen. It uses ListadoPolizasModel like the summary
 * listing, but fixes the report type to LISTADO_POLIZAS_DETALLADO during initialize, then binds
 * the year, the multiple month selection and the entry type. Both export buttons run the model's
 * commands against those selections.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad.reportes;

import com.obvivia.facturable.contabilidad.enums.ReporteContable;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.to.TipoPolizaTO;
import com.obvivia.facturable.contabilidad.vo.ReporteFinancieroRecordVO;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fx.ui.controllers.ReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoCompleteMultiple;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.contabilidad.reportes.ListadoPolizasModel;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

public class ListadoPolizasDetalladoController extends ReportController<ListadoPolizasModel, ReporteFinancieroRecordVO> {

	@FXML
	private LabeledChoice<EjercicioTO> fejercicio;

	@FXML
	private LabeledAutoCompleteMultiple<MesReporte> fmes;

	@FXML
	private LabeledChoice<TipoPolizaTO> ftipopoliza;

	public ListadoPolizasDetalladoController() {
		// A separate model instance for each screen keeps this screen's fixed report type apart
		// from the summary listing's.
		super(new ListadoPolizasModel());
	}

	@Override
	public void initialize() {
		super.initialize();

		//fijo
		this.model.setReporte(ReporteContable.LISTADO_POLIZAS_DETALLADO);

		// ejercicio
		this.fejercicio.bind(model.getEjercicios(), model.ejercicioProperty(), x -> String.format("%s", x.getEjercicio()));

		// mes
		CommonSelectors.configureReportesMesAutocompleteMultiple(fmes,
				model.getMeses(),
				model.getSelectedMeses());

		//tipo poliza
		this.ftipopoliza.bind(model.getTiposPolizas(), model.tipoPolizaProperty(), x -> String.format("[%s] %s", x.getClave(), x.getDescripcion()));
	}

	/**
	 * The export uses the report type set in initialize. Entry types are labelled as "[clave]
	 * descripcion", so clave 3 with descripcion Ingresos shows as "[3] Ingresos".
	 */
	public void exportarPdf(ActionEvent actionEvent) {
		this.model.getgeneraPdfCommand().execute();
	}

	public void exportarXls(ActionEvent actionEvent) {
		this.model.getgeneraXlsCommand().execute();
	}

}
