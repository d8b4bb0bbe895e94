/*
 * Drives the project results report screen. It binds the year, month and project selectors to the
 * model, keeps the search button disabled until the project validator passes, and defines the
 * result table columns, including a computed total. PDF export goes through a model command.
 * Spreadsheet export is built here: the model's records are split into one income row and a list
 * of expense rows, and these are passed to a spreadsheet template together with the selected year,
 * month and project name.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad.reportes;

import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.to.UnidadNegocioTO;
import com.obvivia.facturable.contabilidad.vo.ReporteFinancieroProyectosRecordVO;
import com.obvivia.facturable.custom.coexsa.model.Proyecto;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fservices.domain.contabilidad.TipoFiltroCuentas;
import com.obvivia.facturable.fx.ui.controllers.ReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.config.XlsTemplates;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.contabilidad.reportes.EstadoResultadosProyectoModel;
import com.obvivia.facturable.reportes.ExportException;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.reportes.XlsExporter2;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class EstadoResultadosProyectoController extends
		ReportController<EstadoResultadosProyectoModel, ReporteFinancieroProyectosRecordVO> {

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

	/**
	 * Creates a fresh model for each controller and hands it to the superclass, which exposes it
	 * as model to the bindings in initialize and to the export handlers.
	 */
	public EstadoResultadosProyectoController() {
		super(new EstadoResultadosProyectoModel());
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

		//proyecto
		this.fproyecto.bind(model.getProyectos(), model.proyectoProperty(), x -> String.format("%s", x.getNombre()));
		// Attaches the model's project validator to the project choice so that its result is shown
		// through the visualizer.
		this.fproyecto.setValidator(model.getProyectoValidator(), visualizer);
		// Search stays disabled while the project validator reports invalid, so a result query can
		// only start with a project that passes that validator.
		this.base.getSeachButton().disableProperty().bind(Bindings.not(model.getProyectoValidator().getValidationStatus().validProperty()));

		// Each column reads the record property named by the second argument, and the amount
		// columns bind to the String-suffixed properties of the record.
		TableColumn salCol = new ColumnBuilder("Descripci\u00f3n", "descripcion").width(350.).build();
		TableColumn sprCol = new ColumnBuilder("Comentario", "comentario").width(200.).build();
		TableColumn acumCol = new ColumnBuilder("Presupuesto", "acumuladoStr").width(220.).build();
		TableColumn pteCol = new ColumnBuilder("Pendiente", "montoStr").width(220.).build();
		TableColumn exCol = new ColumnBuilder("Pagado", "monto2Str").width(220.).build();
		// Total is computed for each row instead of being read from a property: monto minus
		// monto2, in money format. For example, monto 1500.00 and monto2 400.00 give 1100.00
		// formatted. If either amount is null the cell is left blank rather than failing on
		// subtract.
		TableColumn totCol = new ColumnBuilder<ReporteFinancieroProyectosRecordVO, String>("Total").getter(x -> {
			//En caso de la columna de Total
			if (x.getMonto2() != null && x.getMonto() != null) {
				return Formatter.MONEY_FORMAT.format(x.getMonto().subtract(x.getMonto2()));
			}
			return "";
		}).width(220.).build();


		// The order of the columns in this call is the order in which they appear on screen.
		base.getResultados().getColumns().addAll(salCol, sprCol, acumCol, pteCol, exCol, totCol);
	}

	/**
	 * PDF generation is left entirely to the model's command, which works from the selections
	 * bound in initialize.
	 */
	public void exportarPdf(ActionEvent actionEvent) {
		this.model.getgeneraPdfCommand().execute();
	}

	public void exportarXls(ActionEvent actionEvent) {
		// The first record is taken as the single income row and the rest as expense rows, so this
		// order from the model is required. With no records an error notification is shown and
		// nothing is exported.
		List<ReporteFinancieroProyectosRecordVO> info = this.model.getExcelReporteExcelInfo();
		if (info == null || info.isEmpty()) {
			NotificationHelper.showErrorNotif("Error al exportar", "No hay informaci\u00f3n para exportar", null);
			return;
		}
		// The keys in this map are handed to the spreadsheet template with the report, so each key
		// has to match the name the template uses.
		Map<String, Object> params = new HashMap<>();
		// The first record is wrapped in a one-element list so that ingresos reaches the template
		// as a list, just like egresos.
		params.put("ingresos", Arrays.asList(info.get(0)));
		// Removing index 0 from the same list leaves only the expense rows, so with exactly one
		// record egresos is an empty list.
		info.remove(0);
		params.put("egresos", info);
		// Year, month and project come from the model's current selections, not from the exported
		// records.
		params.put("ejercicio", this.model.getEjercicio().getEjercicio());
		params.put("mes", this.model.getMes().getMes());
		params.put("proyecto", this.model.getProyecto().getNombre());
		FReporte reporte = new FReporte();
		// The file is written to the session's temporary repository under the template's output
		// name format, with the session logo.
		reporte.setParams(params).setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName(XlsTemplates.ESTADO_RESULTADOS_PROYECTO.getOutNameFormat())).setLogo(SessionHelper.getLogo()).setTemplateXls(XlsTemplates.ESTADO_RESULTADOS_PROYECTO.getTemplate());
		try
		{
			// The export writes the file, and the confirmation notification gets a handler that
			// opens that file from its file-system path.
			NotificationHelper.showConformationNotif("", RB.getInstance("mule").get("reporte.descarga"), FileHelper.openFileHandler(XlsExporter2.export(reporte).getPathForFileSystem()));
		}
		catch (ExportException e)
		{
			// An export failure is shown to the user with the exception's message instead of being
			// propagated.
			NotificationHelper.showErrorNotif("Error al exportar", e.getMessage(), null);
		}
	}

}
