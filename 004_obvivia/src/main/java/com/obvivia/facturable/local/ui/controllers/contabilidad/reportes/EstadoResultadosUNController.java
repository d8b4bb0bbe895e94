/*
 * Sets up the results-by-business-unit report screen. initialize binds the year, month, account
 * filter, force-update checkbox, business unit and project selectors to the matching model
 * properties, then adds three table columns. Both export actions only execute model commands, so
 * the content of an export comes from the model's state for those bound selections.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad.reportes;

import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.to.UnidadNegocioTO;
import com.obvivia.facturable.contabilidad.vo.ReporteFinancieroRecordVO;
import com.obvivia.facturable.custom.coexsa.model.Proyecto;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fservices.domain.contabilidad.TipoFiltroCuentas;
import com.obvivia.facturable.fx.ui.controllers.ReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.contabilidad.reportes.EstadoResultadosUNModel;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class EstadoResultadosUNController extends ReportController<EstadoResultadosUNModel, ReporteFinancieroRecordVO> {

	@FXML
	private LabeledChoice<EjercicioTO> fejercicio;

	@FXML
	private LabeledAutoComplete<MesReporte> fmes;

	@FXML
	private LabeledChoice<TipoFiltroCuentas> ffiltroCuentas;

	@FXML
	private LabeledCheckbox fforzarUpdate;

	@FXML
	private LabeledChoice<UnidadNegocioTO> funidad;

	@FXML
	private LabeledChoice<Proyecto> fproyecto;

	public EstadoResultadosUNController() {
		// Each controller builds its own model and passes it to the superclass, which then serves
		// it as model to the bindings.
		super(new EstadoResultadosUNModel());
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

		// filtro cuentas
		this.ffiltroCuentas.bind(model.getFiltrosCuentas(), model.filtroCuentaProperty(), x -> String.format("%s", x.getTipo()));

		// check forzar
		this.fforzarUpdate.bindBidirectional(model.filtroforzarProperty());

		// unidad
		this.funidad.bind(model.getUnidades(), model.unidadProperty(), x -> String.format("[%s] %s", x.getClaveUN(), x.getDescripcion()));

		// filtro proyecto
		this.fproyecto.bind(model.getProyectos(), model.proyectoProperty(), x -> String.format("%s", x.getNombre()));

		// There are three columns bound by property name, with the amount shown through its String
		// form montoStr and no computed total column.
		TableColumn salCol = new ColumnBuilder("Descripci\u00f3n", "descripcion").width(300.).build();
		TableColumn sprCol = new ColumnBuilder("Comentario", "comentario").width(300.).build();
		TableColumn exCol = new ColumnBuilder("Monto", "montoStr").width(250.).build();

		base.getResultados().getColumns().addAll(salCol, sprCol, exCol);
	}

	/**
	 * PDF and spreadsheet export both go through model commands, and the controller adds no checks
	 * of its own before running them.
	 */
	public void exportarPdf(ActionEvent actionEvent) {
		this.model.getgeneraPdfCommand().execute();
	}

	public void exportarXls(ActionEvent actionEvent) {
		this.model.getgeneraXlsCommand().execute();
	}

}
