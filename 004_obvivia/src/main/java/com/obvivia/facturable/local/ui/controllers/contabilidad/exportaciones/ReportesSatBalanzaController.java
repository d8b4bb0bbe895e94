/*
 * Backs the SAT balance-report export screen, a form over ExportacionSatTO records. initialize
 * sets up its pieces in order: the edit-area choices in the included general controller, the
 * search filters and results columns, the account-balance detail table, and the options menu. The
 * search filters and the edit choices share the model's lists of years, months and statuses but
 * write to separate model properties. The menu items and click handlers pass work to the model's
 * generate commands, and the menu items are rebound to the first selected record whenever the
 * selection changes.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad.exportaciones;

import com.obvivia.facturable.contabilidad.enums.EstatusExportacion;
import com.obvivia.facturable.contabilidad.enums.TipoExportacionSAT;
import com.obvivia.facturable.contabilidad.enums.TipoSolicitudSat;
import com.obvivia.facturable.contabilidad.to.CuentaContableSaldoExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.to.ExportacionSatTO;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.local.ui.models.contabilidad.exportaciones.ReportesSatBalanzaModel;

import java.math.BigDecimal;

import javafx.beans.property.SimpleListProperty;
import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.MenuButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;

public class ReportesSatBalanzaController extends FormController<ReportesSatBalanzaModel, ExportacionSatTO>
{
	/**
	 * Search filters, each bound to an f-prefixed model property so that filtering stays apart
	 * from the record being edited.
	 */
	@FXML private LabeledChoice<EjercicioTO> fejercicio;
	@FXML private LabeledChoice<MesReporte> fmes;
	@FXML private LabeledChoice<EstatusExportacion> festatus;
	@FXML private LabeledChoice<TipoSolicitudSat> fsolicitud;
	@FXML private LabeledDatePicker fechaModificacion;

	@FXML private MenuButton btnOptions;

	/**
	 * Per-account balances of the current record; its items are bound in initDetalle.
	 */
	@FXML private TableView<CuentaContableSaldoExportacionSatTO> detalle;
	@FXML private TableView<CuentaContableSaldoExportacionSatTO> sumas;

	/**
	 * Controller of the included general-data view, injected by FXML through its fx:id plus the
	 * "Controller" suffix; its choices edit the current record's year, month and status.
	 */
	@FXML private ReportesGeneralesController generalesController;

	public DynamicMenuItem<ExportacionSatTO> mnGenerarXML;
	public DynamicMenuItem<ExportacionSatTO> mnGenerarZIP;
	public DynamicMenuItem<ExportacionSatTO> mnGenerarPDF;
	public DynamicMenuItem<ExportacionSatTO> mnGenerarXLS;

	public ReportesSatBalanzaController()
	{
		super(new ReportesSatBalanzaModel(), "mule", "exportaciones");
	}

	@Override
	public void initialize()
	{
		// The parent setup runs first, and only then are the save button and the bindings below
		// configured.
		super.initialize();

		base.getSaveButton().setPermiso(Permiso.CONTABILIDAD_SAT_GUARDAR.getPermiso());

		// These use the same option lists as the search filters in initSearch, but they bind the
		// non-prefixed model properties.
		generalesController.ejercicio.bind(model.getEjercicios(), model.ejercicioProperty(), x -> String.format("%s", x.getEjercicio()));
		generalesController.mes.bind(model.getMeses(), model.mesProperty(), MesReporte::getMes);
		generalesController.estatus.bind(model.getEstuses(), model.estatusProperty(), EstatusExportacion::getNombre);

		// The options menu is disabled while nothing is selected; initOptionMenu sets this same
		// binding again.
		btnOptions.disableProperty().bind(model.areSelected().not());

		initSearch();
		initDetalle();

		initOptionMenu();
	}

	private void initSearch()
	{
		fejercicio.bind(model.getEjercicios(), model.fejercicioProperty(), x -> String.format("%s", x.getEjercicio()));
		fmes.bind(model.getMeses(), model.fmesProperty(), MesReporte::getMes);
		festatus.bind(model.getEstuses(), model.festatusProperty(), EstatusExportacion::getNombre);
		fsolicitud.bind(model.getTipos(), model.ftipoProperty(), TipoSolicitudSat::getNombre);

		// Shows the year value, not the id, by looking the record's idEjercicio up in the loaded
		// years; for example, id 5 shows the year of the EjercicioTO whose id is 5. A null id, an
		// id of zero or less, or an id not found gives an empty cell.
		TableColumn<ExportacionSatTO, ?> ejercicioCol = new ColumnBuilder<ExportacionSatTO, String>("Ejercicio").getter(x -> {

			if(x.getIdEjercicio() != null && x.getIdEjercicio() > 0)
			{
				EjercicioTO ejercicio = model.getEjercicios().stream().filter(c -> c.getIdEjercicio().equals(x.getIdEjercicio())).findFirst().orElse(null);

				if(ejercicio != null && ejercicio.getIdEjercicio() > 0)
				{
					return ejercicio.getEjercicio().toString();
				}
			}

			return "";
		}).width(100).build();

		TableColumn<ExportacionSatTO, ?> mesCol = new ColumnBuilder<ExportacionSatTO, String>("Mes").getter(x -> {

			// Month labels match on text: the MesReporte value must equal the month number written
			// in decimal, so month 3 matches only the value "3".
			if(x.getMes() != null && x.getMes() > 0)
			{
				MesReporte mes = model.getMeses().stream().filter(c -> c.getValue().equals(x.getMes().toString())).findFirst().orElse(null);

				if(mes != null)
				{
					return mes.getMes();
				}
			}

			return "";
		}).width(100).build();

		// The type name comes straight from the enum lookup of idTipoArchivo, with no empty-cell
		// fallback like the other columns have.
		TableColumn<ExportacionSatTO, ?> tipoCol = new ColumnBuilder<ExportacionSatTO, String>("Tipo Archivo").getter(x -> TipoExportacionSAT.fromInt(x.getIdTipoArchivo()).getNombre()).width(200).build();

		TableColumn<ExportacionSatTO, ?> solCol = new ColumnBuilder<ExportacionSatTO, String>("Tipo Solicitud").getter(x -> {

			if(x.getTipoSolicitud() != null && x.getTipoSolicitud() > 0)
			{
				TipoSolicitudSat solicitud = model.getTipos().stream().filter(c -> c.getId() == x.getTipoSolicitud()).findFirst().orElse(null);

				if(solicitud != null)
				{
					return solicitud.getNombre();
				}
			}

			return "";
		}).width(100).build();

		TableColumn<ExportacionSatTO, ?> estatusCol = new ColumnBuilder<ExportacionSatTO, String>("Estatus").getter(x -> 
		{
			// Here the test is >= 0 rather than > 0, so a status with id 0 still gets its name
			// shown.
			if(x.getIdEstatusExportacion() != null && x.getIdEstatusExportacion() >= 0)
			{
				EstatusExportacion estatus = model.getEstuses().stream().filter(c -> c.getId() == x.getIdEstatusExportacion()).findFirst().orElse(null);

				if(estatus != null)
				{
					return estatus.getNombre();
				}
			}
			
			return "";
		}).width(150).build();

		TableColumn<ExportacionSatTO, String> ordenColumn = new TableColumn<>("Número Orden");
		// PropertyValueFactory finds "numeroOrden" by reflection, through a numeroOrdenProperty()
		// method or else a getter; a renamed accessor leaves the cell blank.
		ordenColumn.setCellValueFactory(new PropertyValueFactory<ExportacionSatTO, String>("numeroOrden"));
		ordenColumn.setEditable(false);
		ordenColumn.setPrefWidth(150);

		TableColumn<ExportacionSatTO, String> tramiteColumn = new TableColumn<>("Número Tramite");
		tramiteColumn.setCellValueFactory(new PropertyValueFactory<ExportacionSatTO, String>("numeroTramite"));
		tramiteColumn.setEditable(false);
		tramiteColumn.setPrefWidth(150);

		TableColumn<ExportacionSatTO, BigDecimal> genColumn = new TableColumn<>("Generado Por");
		genColumn.setCellValueFactory(new PropertyValueFactory<ExportacionSatTO, BigDecimal>("usuario"));
		genColumn.setEditable(false);
		genColumn.setPrefWidth(250);

		// The order here sets the display order, so Estatus appears before Tipo Solicitud even
		// though they are declared the other way round.
		base.getResultados().getColumns().addAll(ejercicioCol, mesCol, tipoCol, estatusCol, solCol, ordenColumn, tramiteColumn, genColumn);
	}

	private void initOptionMenu()
	{
		btnOptions.disableProperty().bind(model.areSelected().not());

		// Habilita cada opción según el estatus del primer elemento seleccionado.
		model.selectedItemesProperty().addListener((ListChangeListener<ExportacionSatTO>) c -> {
			// Only the first change in the event is read, and a change that removed items does not
			// rebind, so after a deselection the items keep their last binding.
			if (c.next() && !c.wasRemoved()) {

				// Only the first selected record decides: XML and ZIP require a status other than
				// BORRADOR, while PDF and XLS accept any status id of zero or more.
				mnGenerarXML.bind(model.selectedItemesProperty().get(0), o -> {
					return o.getIdEstatusExportacion() != EstatusExportacion.BORRADOR.getId();
				});				

				mnGenerarZIP.bind(model.selectedItemesProperty().get(0), o -> {
					return o.getIdEstatusExportacion() != EstatusExportacion.BORRADOR.getId();
				});

				mnGenerarPDF.bind(model.selectedItemesProperty().get(0), o -> {
					return o.getIdEstatusExportacion() >= 0;
				});

				mnGenerarXLS.bind(model.selectedItemesProperty().get(0), o -> {
					return o.getIdEstatusExportacion() >= 0;
				});
			}
		});
	}

	/**
	 * Sets up the per-account balance grid: account, name, SAT grouping code and grouping name,
	 * level, then opening balance, charges, credits and closing balance.
	 */
	private void initDetalle()
	{
		TableColumn<CuentaContableSaldoExportacionSatTO, String> numeroColumn = new TableColumn<>("Número Cuenta");
		numeroColumn.setCellValueFactory(new PropertyValueFactory<CuentaContableSaldoExportacionSatTO, String>("noCuenta"));
		numeroColumn.setEditable(false);
		numeroColumn.setPrefWidth(150);

		TableColumn<CuentaContableSaldoExportacionSatTO, String> tipoPolnColumn = new TableColumn<>("Nombre");
		tipoPolnColumn.setCellValueFactory(new PropertyValueFactory<CuentaContableSaldoExportacionSatTO, String>("nombre"));
		tipoPolnColumn.setEditable(false);
		tipoPolnColumn.setPrefWidth(250);

		// Two columns are titled "Agrupador SAT": this one shows the grouping code and the next
		// one shows the grouping name.
		TableColumn<CuentaContableSaldoExportacionSatTO, String> agrupadorColumn = new TableColumn<>("Agrupador SAT");
		agrupadorColumn.setCellValueFactory(new PropertyValueFactory<CuentaContableSaldoExportacionSatTO, String>("codigoAgrupador"));
		agrupadorColumn.setEditable(false);
		agrupadorColumn.setPrefWidth(100);

		TableColumn<CuentaContableSaldoExportacionSatTO, String> abonoColumn = new TableColumn<>("Agrupador SAT");
		abonoColumn.setCellValueFactory(new PropertyValueFactory<CuentaContableSaldoExportacionSatTO, String>("nombreCodigoAgrupador"));
		abonoColumn.setEditable(false);
		abonoColumn.setPrefWidth(150);

		TableColumn<CuentaContableSaldoExportacionSatTO, Integer> cargoColumn = new TableColumn<>("Nivel");
		cargoColumn.setCellValueFactory(new PropertyValueFactory<CuentaContableSaldoExportacionSatTO, Integer>("nivel"));
		cargoColumn.setEditable(false);
		cargoColumn.setPrefWidth(100);

		TableColumn<CuentaContableSaldoExportacionSatTO, BigDecimal> rubroColumn = new TableColumn<>("Saldo Inicial");
		rubroColumn.setCellValueFactory(new PropertyValueFactory<CuentaContableSaldoExportacionSatTO, BigDecimal>("saldoInicial"));
		rubroColumn.setEditable(false);
		rubroColumn.setPrefWidth(100);

		TableColumn<CuentaContableSaldoExportacionSatTO, BigDecimal> cargosColumn = new TableColumn<>("Cargos");
		cargosColumn.setCellValueFactory(new PropertyValueFactory<CuentaContableSaldoExportacionSatTO, BigDecimal>("cargos"));
		cargosColumn.setEditable(false);
		cargosColumn.setPrefWidth(100);

		TableColumn<CuentaContableSaldoExportacionSatTO, BigDecimal> abonosColumn = new TableColumn<>("Abonos");
		abonosColumn.setCellValueFactory(new PropertyValueFactory<CuentaContableSaldoExportacionSatTO, BigDecimal>("abonos"));
		abonosColumn.setEditable(false);
		abonosColumn.setPrefWidth(100);

		TableColumn<CuentaContableSaldoExportacionSatTO, BigDecimal> saldoColumn = new TableColumn<>("Saldo Final");
		saldoColumn.setCellValueFactory(new PropertyValueFactory<CuentaContableSaldoExportacionSatTO, BigDecimal>("saldoFinal"));
		saldoColumn.setEditable(false);
		saldoColumn.setPrefWidth(100);

		detalle.getColumns().addAll(numeroColumn, tipoPolnColumn, agrupadorColumn, abonoColumn, cargoColumn, rubroColumn, cargosColumn, abonosColumn, saldoColumn);
		// The new SimpleListProperty wraps the model's cuentas-saldos list, so the table shows
		// that same list and follows changes to its contents; sumas gets no columns or items here.
		detalle.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getCuentasSaldos()));
	}

	/**
	 * The four click handlers only run the matching model command and ignore the event; this one
	 * runs the ZIP generation command.
	 */
	public void generaZIPClick(ActionEvent actionEvent) {
		model.getGeneraZIPCommand().execute();
	}

	public void generaXMLClick(ActionEvent actionEvent) {
		model.getGeneraXMLCommand().execute();
	}

	public void generaPDFClick(ActionEvent actionEvent) {
		model.getGeneraPDFCommand().execute();
	}

	public void generaXLSClick(ActionEvent actionEvent) {
		model.getGeneraXLSCommand().execute();
	}
}
