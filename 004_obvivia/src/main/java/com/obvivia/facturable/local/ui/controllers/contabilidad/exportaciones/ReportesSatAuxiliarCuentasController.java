/*
 * Drives the SAT auxiliary-accounts export form by binding its controls to a
 * ReportesSatAuxCuentasModel and decorating the inherited base form. initialize binds the included
 * header's choices and the request-type field, then adds search filters and result columns
 * (initSearch), the póliza detail table (initDetalle) and the option menu (initOptionMenu). The
 * header choices and the search filters read the same model lists but write to separate
 * properties, so the form and the filters can change without touching each other. A listener on
 * the request type keeps the order number and the procedure number mutually exclusive, enabling at
 * most one of them and clearing the other.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad.exportaciones;

import com.obvivia.facturable.contabilidad.enums.EstatusExportacion;
import com.obvivia.facturable.contabilidad.enums.TipoExportacionSAT;
import com.obvivia.facturable.contabilidad.enums.TipoSolicitudSat;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.to.ExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.PolizaExportacionSatTO;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.local.ui.models.contabilidad.exportaciones.ReportesSatAuxCuentasModel;

import java.math.BigDecimal;

import javafx.beans.property.SimpleListProperty;
import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.MenuButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;

public class ReportesSatAuxiliarCuentasController extends FormController<ReportesSatAuxCuentasModel, ExportacionSatTO> {

	@FXML
	private LabeledChoice<TipoSolicitudSat> solicitud;

	@FXML
	private LabeledText orden;

	@FXML
	private LabeledText tramite;

	@FXML
	private LabeledChoice<EjercicioTO> fejercicio;

	@FXML
	private LabeledChoice<MesReporte> fmes;

	@FXML
	private LabeledChoice<EstatusExportacion> festatus;

	@FXML
	private LabeledChoice<TipoSolicitudSat> fsolicitud;

	@FXML
	private MenuButton btnOptions;

	@FXML
	private TableView<PolizaExportacionSatTO> detalle;

	@FXML
	private TableView<PolizaExportacionSatTO> sumas;
	
	/**
	 * FXMLLoader injects a nested controller into a field named after the include's fx:id plus
	 * "Controller", so the include must carry fx:id "generales".
	 */
	@FXML
	private ReportesGeneralesController generalesController;

	public DynamicMenuItem<ExportacionSatTO> mnGenerarXML;
	public DynamicMenuItem<ExportacionSatTO> mnGenerarZIP;
	public DynamicMenuItem<ExportacionSatTO> mnGenerarPDF;
	public DynamicMenuItem<ExportacionSatTO> mnGenerarXLS;

	public ReportesSatAuxiliarCuentasController() {
		// The model created here is what the inherited model field refers to in every method
		// below.
		super(new ReportesSatAuxCuentasModel(), "mule", "exportaciones");
	}

	@Override
	public void initialize() {

		super.initialize();
		// The save button is gated by the CONTABILIDAD_SAT_GUARDAR permission.
		base.getSaveButton().setPermiso(Permiso.CONTABILIDAD_SAT_GUARDAR.getPermiso());

		// The year is shown through String.format, so the label is the ejercicio value's toString.
		generalesController.ejercicio.bind(model.getEjercicios(), model.ejercicioProperty(), x -> String.format("%s", x.getEjercicio()));
		generalesController.mes.bind(model.getMeses(), model.mesProperty(), x -> x.getMes());
		generalesController.estatus.bind(model.getEstuses(), model.estatusProperty(), x -> x.getNombre());

		solicitud.bind(model.getTipos(), model.tipoProperty(), x -> x.getNombre());
		solicitud.addChangeListener((observable, oldValue, newValue) -> {

			// A change to null is ignored, so clearing the choice leaves the enable flags and both
			// text values as they were.
			if (newValue != null && newValue != oldValue) {
				// Audit-type requests need an order number, so tramite is disabled and emptied;
				// for example, picking DEVOLUCION later flips this: tramite is enabled and orden
				// is emptied.
				if (newValue.equals(TipoSolicitudSat.ACTO_FISCALIZACION) || newValue.equals(TipoSolicitudSat.FISCALIZACION_COMPULSIVA)) {
					model.setOrdenEnable(true);
					model.setTramiteEnable(false);
					model.setTramite("");
				} else if (newValue.equals(TipoSolicitudSat.DEVOLUCION) || newValue.equals(TipoSolicitudSat.COMPENSASION)) {
					model.setTramiteEnable(true);
					model.setOrdenEnable(false);
					model.setOrden("");
				} else {
					// Any other request type needs neither number, so both are disabled and
					// cleared.
					model.setOrdenEnable(false);
					model.setTramiteEnable(false);
					model.setOrden("");
					model.setTramite("");
				}
			}

		});

		// The bidirectional binding makes the model's setTramite("") calls in the listener clear
		// the visible field as well.
		tramite.valueProperty().bindBidirectional(model.tramiteProperty());
		tramite.disableProperty().bind(model.tramiteEnableProperty().not());
		tramite.setValidator(model.getTramiteValidator(), visualizer);

		orden.valueProperty().bindBidirectional(model.ordenProperty());
		orden.disableProperty().bind(model.ordenEnableProperty().not());
		orden.setValidator(model.getOrdenValidator(), visualizer);

		// The options menu stays disabled while nothing is selected in the model.
		btnOptions.disableProperty().bind(model.areSelected().not());

		initSearch();
		initDetalle();
		initOptionMenu();

	}

	private void initSearch() {
		fejercicio.bind(model.getEjercicios(), model.fejercicioProperty(), x -> String.format("%s", x.getEjercicio()));
		fmes.bind(model.getMeses(), model.fmesProperty(), x -> x.getMes());
		festatus.bind(model.getEstuses(), model.festatusProperty(), x -> x.getNombre());
		fsolicitud.bind(model.getTipos(), model.ftipoProperty(), x -> x.getNombre());

		// The stored id is resolved against the model's loaded exercises; a null, zero or negative
		// id, or one not found in that list, shows an empty cell.
		TableColumn<ExportacionSatTO, ?> ejercicioCol = new ColumnBuilder<ExportacionSatTO, String>("Ejercicio").getter(x -> {
			if (x.getIdEjercicio() != null && x.getIdEjercicio() > 0) {
				EjercicioTO ejercicio = model.getEjercicios().stream().filter(c -> c.getIdEjercicio().equals(x.getIdEjercicio())).findFirst().orElse(null);
				if (ejercicio != null && ejercicio.getIdEjercicio() > 0) {
					return ejercicio.getEjercicio().toString();
				}
			}
			return "";
		}).width(100).build();

		TableColumn<ExportacionSatTO, ?> mesCol = new ColumnBuilder<ExportacionSatTO, String>("Mes").getter(x -> {
			if (x.getMes() != null && x.getMes() > 0) {
				// Months are matched as text: an export with mes 3 is compared as "3" against each
				// MesReporte value, and the matching entry's name is shown.
				MesReporte mes = model.getMeses().stream().filter(c -> c.getValue().equals(x.getMes().toString())).findFirst().orElse(null);
				if (mes != null) {
					return mes.getMes();
				}
			}
			return "";
		}).width(100).build();
		// The numeric file type goes through TipoExportacionSAT.fromInt, and the cell shows that
		// type's name.
		TableColumn<ExportacionSatTO, ?> tipoCol = new ColumnBuilder<ExportacionSatTO, String>("Tipo Archivo").getter(x -> TipoExportacionSAT.fromInt(x.getIdTipoArchivo()).getNombre()).width(200).build();
		TableColumn<ExportacionSatTO, ?> solCol = new ColumnBuilder<ExportacionSatTO, String>("Tipo Solicitud").getter(x -> {
			if (x.getTipoSolicitud() != null && x.getTipoSolicitud() > 0) {
				TipoSolicitudSat solicitud = model.getTipos().stream().filter(c -> c.getId() == x.getTipoSolicitud()).findFirst().orElse(null);
				if (solicitud != null) {
					return solicitud.getNombre();
				}
			}

			return "";
		}).width(100).build();
		TableColumn<ExportacionSatTO, ?> estatusCol = new ColumnBuilder<ExportacionSatTO, String>("Estatus").getter(x -> {
			// Unlike the other lookup columns, status id 0 is accepted here, so a status with id 0
			// is still displayed by name.
			if (x.getIdEstatusExportacion() != null && x.getIdEstatusExportacion() >= 0) {
				EstatusExportacion estatus = model.getEstuses().stream().filter(c -> c.getId() == x.getIdEstatusExportacion()).findFirst().orElse(null);
				if (estatus != null) {
					return estatus.getNombre();
				}
			}
			return "";
		}).width(150).build();

		TableColumn<ExportacionSatTO, String> ordenColumn = new TableColumn<>("Número Orden");
		// PropertyValueFactory looks up numeroOrdenProperty() or getNumeroOrden() on each row by
		// reflection, so a renamed getter leaves the cell blank.
		ordenColumn.setCellValueFactory(new PropertyValueFactory<>("numeroOrden"));
		ordenColumn.setEditable(false);
		ordenColumn.setPrefWidth(150);

		TableColumn<ExportacionSatTO, String> tramiteColumn = new TableColumn<>("Número Tramite");
		tramiteColumn.setCellValueFactory(new PropertyValueFactory<>("numeroTramite"));
		tramiteColumn.setEditable(false);
		tramiteColumn.setPrefWidth(150);

		TableColumn<ExportacionSatTO, BigDecimal> genColumn = new TableColumn<>("Generado Por");
		genColumn.setCellValueFactory(new PropertyValueFactory<>("usuario"));
		genColumn.setEditable(false);
		genColumn.setPrefWidth(250);

		// Columns appear in this order, with status placed before request type, unlike the order
		// in which they are built.
		base.getResultados().getColumns().addAll(ejercicioCol, mesCol, tipoCol, estatusCol, solCol, ordenColumn, tramiteColumn, genColumn);

	}

	private void initOptionMenu() {
		btnOptions.disableProperty().bind(model.areSelected().not());

		// Only the first sub-change of each event is inspected; when it is not a removal, every
		// menu item is bound to the element at index 0 with a predicate that returns false.
		model.selectedItemesProperty().addListener((ListChangeListener.Change<? extends ExportacionSatTO> o) -> {
			if ((o.next()) && !o.wasRemoved()) {
				mnGenerarXML.bind(model.selectedItemesProperty().get(0), o1 -> {
					return false;
				});
				mnGenerarZIP.bind(model.selectedItemesProperty().get(0), o1 -> {
					return false;
				});
				mnGenerarPDF.bind(model.selectedItemesProperty().get(0), o1 -> {
					return false;
				});
				mnGenerarXLS.bind(model.selectedItemesProperty().get(0), o1 -> {
					return false;
				});
			}
		});

	}

	private void initDetalle() {

		// Each column reads one property of a PolizaExportacionSatTO row by name; the cells are
		// read-only.
		TableColumn<PolizaExportacionSatTO, String> numeroColumn = new TableColumn<>("Número");
		numeroColumn.setCellValueFactory(new PropertyValueFactory<>("numero"));
		numeroColumn.setEditable(false);
		numeroColumn.setPrefWidth(100);

		TableColumn<PolizaExportacionSatTO, String> descripcionColumn = new TableColumn<>("Descripción");
		descripcionColumn.setCellValueFactory(new PropertyValueFactory<>("descripcion"));
		descripcionColumn.setEditable(false);
		descripcionColumn.setPrefWidth(250);

		TableColumn<PolizaExportacionSatTO, String> tipoPolnColumn = new TableColumn<>("Tipo Póliza");
		tipoPolnColumn.setCellValueFactory(new PropertyValueFactory<>("tipoPoliza"));
		tipoPolnColumn.setEditable(false);
		tipoPolnColumn.setPrefWidth(150);

		TableColumn<PolizaExportacionSatTO, BigDecimal> cargoColumn = new TableColumn<>("Cargo");
		cargoColumn.setCellValueFactory(new PropertyValueFactory<>("cargo"));
		cargoColumn.setEditable(false);
		cargoColumn.setPrefWidth(150);

		TableColumn<PolizaExportacionSatTO, BigDecimal> abonoColumn = new TableColumn<>("Abono");
		abonoColumn.setCellValueFactory(new PropertyValueFactory<>("abono"));
		abonoColumn.setEditable(false);
		abonoColumn.setPrefWidth(150);

		detalle.getColumns().addAll(numeroColumn, descripcionColumn, tipoPolnColumn, cargoColumn, abonoColumn);
		// The SimpleListProperty wraps the model's póliza list, so the table shows that same list
		// and reflects any change the model makes to it.
		detalle.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getPolizas()));

	}

	public void generaZIPClick(ActionEvent actionEvent) {

	}

	public void generaXMLClick(ActionEvent actionEvent) {

	}

	public void generaPDFClick(ActionEvent actionEvent) {

	}

	public void generaXLSClick(ActionEvent actionEvent) {

	}

}
