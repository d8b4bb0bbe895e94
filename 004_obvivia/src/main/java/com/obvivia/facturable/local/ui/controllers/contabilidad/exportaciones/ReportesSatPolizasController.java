/*
 * Drives a JavaFX form that captures SAT exports of accounting journal entries and lists the saved
 * ones. initialize() first runs the inherited setup and then binds every control to a property of
 * the shared model. These are the general data in the nested controller, the request type, and the
 * order and procedure fields, whose enabled state follows the request type. It then builds the
 * search filters, the result columns, the detail grid and the options menu. The result columns
 * turn stored ids into display names by looking them up in the same model lists that feed the
 * choice controls.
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
import com.obvivia.facturable.local.ui.models.contabilidad.exportaciones.ReportesSatPolizasModel;

import java.math.BigDecimal;
import java.util.Objects;

import javafx.beans.property.SimpleListProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.MenuButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.util.Callback;

/**
 * Holds no data of its own: every value shown or edited lives in the model passed to the
 * superclass.
 */
public class ReportesSatPolizasController extends FormController<ReportesSatPolizasModel, ExportacionSatTO> {
	
	/**
	 * Request type of the export being edited; selecting a value toggles the order and procedure
	 * fields.
	 */
	@FXML
	private LabeledChoice<TipoSolicitudSat> solicitud;
	
	@FXML
	private LabeledText orden;
	
	@FXML
	private LabeledText tramite;
	
	/**
	 * The f-prefixed choices are search filters, bound to the model's f* properties rather than to
	 * the edited record.
	 */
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
	
	/**
	 * Lists the journal entries in the model's polizas list.
	 */
	@FXML
	private TableView<PolizaExportacionSatTO> detalle;
	
	@FXML
	private TableView<PolizaExportacionSatTO> sumas;
	
	/**
	 * Nested controller whose year, month and status choices are bound in initialize().
	 */
	@FXML
	private ReportesGeneralesController generalesController;
	
	/**
	 * The four generate items are each rebound to the first selected export whenever the selection
	 * gains items.
	 */
	public DynamicMenuItem<ExportacionSatTO> mnGenerarXML;
	public DynamicMenuItem<ExportacionSatTO> mnGenerarZIP;
	public DynamicMenuItem<ExportacionSatTO> mnGenerarPDF;
	public DynamicMenuItem<ExportacionSatTO> mnGenerarXLS;
	
	public ReportesSatPolizasController() {
		// Creates a fresh model for each controller and hands it to the superclass with two fixed
		// strings.
		super(new ReportesSatPolizasModel(), "mule", "exportaciones");
	}
	
	@Override
	public void initialize() {
		// Must run first, because base, model and visualizer are used by every binding below.
		super.initialize();
		// The save button is tied to the CONTABILIDAD_SAT_GUARDAR permission.
		base.getSaveButton().setPermiso(Permiso.CONTABILIDAD_SAT_GUARDAR.getPermiso());
		// The year is rendered through String.format("%s"), which yields the string form of
		// whatever getEjercicio() returns.
		generalesController.ejercicio.bind(model.getEjercicios(), model.ejercicioProperty(), x -> String.format("%s", x.getEjercicio()));
		generalesController.mes.bind(model.getMeses(), model.mesProperty(), MesReporte::getMes);
		generalesController.estatus.bind(model.getEstuses(), model.estatusProperty(), EstatusExportacion::getNombre);
		solicitud.bind(model.getTipos(), model.tipoProperty(), TipoSolicitudSat::getNombre);
		// The request type decides whether the order number or the procedure number can be captured
		solicitud.addChangeListener((observable, oldValue, newValue) -> {
			TipoSolicitudSat oldSolicitud = oldValue;
			TipoSolicitudSat newSolicitud = newValue;
            // A null value or a repeat of the same type changes nothing, so clearing the choice
            // keeps the fields' current state.
            if(!Objects.isNull(newSolicitud) && newSolicitud != oldSolicitud) {
            	// Fiscalization requests need an order number, so the procedure field is disabled
            	// and emptied.
            	if(newSolicitud.equals(TipoSolicitudSat.ACTO_FISCALIZACION) || newSolicitud.equals(TipoSolicitudSat.FISCALIZACION_COMPULSIVA)) {
            		model.setOrdenEnable(true);
            		model.setTramiteEnable(false);
            		model.setTramite("");
            	}else if(newSolicitud.equals(TipoSolicitudSat.DEVOLUCION) || newSolicitud.equals(TipoSolicitudSat.COMPENSASION)) {
            		model.setTramiteEnable(true);
            		model.setOrdenEnable(false);
            		model.setOrden("");
            	}else {
            		// Any other type needs neither number, so both fields are disabled and
            		// emptied.
            		model.setOrdenEnable(false);
            		model.setTramiteEnable(false);
            		model.setOrden("");
            		model.setTramite("");
            	}
            }
		});
		// The binding is two-way, so typing updates the model and model resets such as
		// setTramite("") clear the field.
		tramite.valueProperty().bindBidirectional(model.tramiteProperty());
		// The field is disabled whenever the model's enable flag is false.
		tramite.disableProperty().bind(model.tramiteEnableProperty().not());
		tramite.setValidator(model.getTramiteValidator(), visualizer);
		orden.valueProperty().bindBidirectional(model.ordenProperty());
		orden.disableProperty().bind(model.ordenEnableProperty().not());
		orden.setValidator(model.getOrdenValidator(), visualizer);
		// The options button is usable only while the model reports a selection.
		btnOptions.disableProperty().bind(model.areSelected().not());
		initSearch();
		initDetalle();
		initOptionMenu();
	}
	
	private void initSearch() {
		fejercicio.bind(model.getEjercicios(), model.fejercicioProperty(), x -> String.format("%s", x.getEjercicio()));
		fmes.bind(model.getMeses(), model.fmesProperty(), MesReporte::getMes);
		festatus.bind(model.getEstuses(), model.festatusProperty(), EstatusExportacion::getNombre);
		fsolicitud.bind(model.getTipos(), model.ftipoProperty(), TipoSolicitudSat::getNombre);
		TableColumn<ExportacionSatTO, ?> ejercicioCol = new ColumnBuilder<ExportacionSatTO, String>("Ejercicio").getter(x -> {
			if(!Objects.isNull(x.getIdEjercicio()) && x.getIdEjercicio() > 0) {
				// Matches the stored id against the loaded years: an id of 3 shows the year of the
				// entry whose id is 3, and a missing, non-positive or unmatched id shows an empty
				// cell.
				EjercicioTO ejercicio = model.getEjercicios().stream().filter(c -> c.getIdEjercicio().equals(x.getIdEjercicio())).findFirst().orElse(null);
				if(!Objects.isNull(ejercicio) && ejercicio.getIdEjercicio() > 0) {
					return ejercicio.getEjercicio().toString();
				}
			}
			return "";
		}).width(100).build();
		TableColumn<ExportacionSatTO, ?> mesCol = new ColumnBuilder<ExportacionSatTO, String>("Mes").getter(x -> {
			if(!Objects.isNull(x.getMes()) && x.getMes() > 0) {
				// Months are matched by text: a stored 5 becomes "5" and must equal a MesReporte
				// value exactly, otherwise the cell is blank.
				MesReporte mes = model.getMeses().stream().filter(c -> c.getValue().equals(x.getMes().toString())).findFirst().orElse(null);
				if(!Objects.isNull(mes)) {
					return mes.getMes();
				}
			}
			return "";
		}).width(100).build();
		TableColumn<ExportacionSatTO, ?> tipoCol = new ColumnBuilder<ExportacionSatTO, String>("Tipo Archivo").getter(x -> {
			// The name comes straight from TipoExportacionSAT.fromInt applied to the stored
			// file-type id.
			return TipoExportacionSAT.fromInt(x.getIdTipoArchivo()).getNombre();
		}).width(200).build();
		TableColumn<ExportacionSatTO, ?> solCol = new ColumnBuilder<ExportacionSatTO, String>("Tipo Solicitud").getter(x -> {
			if(!Objects.isNull(x.getTipoSolicitud()) && x.getTipoSolicitud() > 0) {
				// A missing or non-positive request type, or one not found in the model's types,
				// shows an empty cell.
				TipoSolicitudSat solicitud = model.getTipos().stream().filter(c -> c.getId() == x.getTipoSolicitud()).findFirst().orElse(null);
				if(!Objects.isNull(solicitud)) {
					return solicitud.getNombre();
				}
			}
			return "";
		}).width(100).build();
		TableColumn<ExportacionSatTO, ?> estatusCol = new ColumnBuilder<ExportacionSatTO, String>("Estatus").getter(x -> {
			// Unlike the other lookups, a status id of 0 is accepted, so only null or negative ids
			// are skipped.
			if(!Objects.isNull(x.getIdEstatusExportacion()) && x.getIdEstatusExportacion() >= 0) {
				EstatusExportacion estatus = model.getEstuses().stream().filter(c -> c.getId() == x.getIdEstatusExportacion()).findFirst().orElse(null);
				if(!Objects.isNull(estatus)) {
					return estatus.getNombre();
				}
			}
			return "";
		}).width(150).build();
		TableColumn<ExportacionSatTO, String> ordenColumn = new TableColumn<ExportacionSatTO, String>("Número Orden");
		// PropertyValueFactory reads the value by reflection, first trying a numeroOrdenProperty()
		// method and then getNumeroOrden().
		ordenColumn.setCellValueFactory(new PropertyValueFactory<ExportacionSatTO, String>("numeroOrden"));
		ordenColumn.setEditable(false);
		ordenColumn.setPrefWidth(150);
		TableColumn<ExportacionSatTO, String> tramiteColumn = new TableColumn<ExportacionSatTO, String>("Número Tramite");
		tramiteColumn.setCellValueFactory(new PropertyValueFactory<ExportacionSatTO, String>("numeroTramite"));
		tramiteColumn.setEditable(false);
		tramiteColumn.setPrefWidth(150);
		TableColumn<ExportacionSatTO, BigDecimal> genColumn = new TableColumn<ExportacionSatTO, BigDecimal>("Generado Por");
		genColumn.setCellValueFactory(new PropertyValueFactory<ExportacionSatTO, BigDecimal>("usuario"));
		genColumn.setEditable(false);
		genColumn.setPrefWidth(250);
		// The columns are added in this order, so status appears before request type in the
		// results table.
		base.getResultados().getColumns().addAll(ejercicioCol, mesCol, tipoCol, estatusCol, solCol, ordenColumn, tramiteColumn, genColumn);
	}
	
	private void initOptionMenu() {
		btnOptions.disableProperty().bind(model.areSelected().not());
		// The listener reads only the first change in each batch, through a single c.next() call.
		model.selectedItemesProperty().addListener((ListChangeListener.Change<? extends ExportacionSatTO> c) -> {
			// For a change that removes nothing, all four menu items are rebound to element 0 of
			// the current selection.
			if(c.next() && !c.wasRemoved()) {
				// The second argument to bind is a predicate that returns false for every export.
				mnGenerarXML.bind(model.selectedItemesProperty().get(0), o -> false);
				mnGenerarZIP.bind(model.selectedItemesProperty().get(0), o -> false);
				mnGenerarPDF.bind(model.selectedItemesProperty().get(0), o -> false);
				mnGenerarXLS.bind(model.selectedItemesProperty().get(0), o -> false);
			}
		});
	}
	
	private void initDetalle() {
		TableColumn<PolizaExportacionSatTO, String> numeroColumn = new TableColumn<PolizaExportacionSatTO, String>("Número");
		numeroColumn.setCellValueFactory(new PropertyValueFactory<PolizaExportacionSatTO, String>("numero"));
		numeroColumn.setEditable(false);
		numeroColumn.setPrefWidth(100);
		TableColumn<PolizaExportacionSatTO, String> descripcionColumn = new TableColumn<PolizaExportacionSatTO, String>("Descripción");
		descripcionColumn.setCellValueFactory(new PropertyValueFactory<PolizaExportacionSatTO, String>("descripcion"));
		descripcionColumn.setEditable(false);
		descripcionColumn.setPrefWidth(250);
		TableColumn<PolizaExportacionSatTO, String> tipoPolnColumn = new TableColumn<PolizaExportacionSatTO, String>("Tipo Póliza");
		tipoPolnColumn.setCellValueFactory(new PropertyValueFactory<PolizaExportacionSatTO, String>("tipoPoliza"));
		tipoPolnColumn.setEditable(false);
		tipoPolnColumn.setPrefWidth(150);
		TableColumn<PolizaExportacionSatTO, BigDecimal> cargoColumn = new TableColumn<PolizaExportacionSatTO, BigDecimal>("Cargo");
		cargoColumn.setCellValueFactory(new PropertyValueFactory<PolizaExportacionSatTO, BigDecimal>("cargo"));
		cargoColumn.setEditable(false);
		cargoColumn.setPrefWidth(150);
		TableColumn<PolizaExportacionSatTO, BigDecimal> abonoColumn = new TableColumn<PolizaExportacionSatTO, BigDecimal>("Abono");
		abonoColumn.setCellValueFactory(new PropertyValueFactory<PolizaExportacionSatTO, BigDecimal>("abono"));
		abonoColumn.setEditable(false);
		abonoColumn.setPrefWidth(150);
		// Every detail column is read-only and filled through property names on
		// PolizaExportacionSatTO.
		detalle.getColumns().addAll(numeroColumn, descripcionColumn, tipoPolnColumn, cargoColumn, abonoColumn);
		// Wraps the model's polizas list in a list property, so the table shows that same list and
		// follows its changes.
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
