/*
 * Drives the service-commission report screen. Filter controls bind two-way to
 * RptComisionesServiciosModel properties, and the results table shows the model's search result
 * list. Each search first rebuilds the result and summary columns from the agrupado checkbox,
 * giving either one row per service or one per vendedor, and then runs the model's search command.
 * A selected row can be opened in a detail dialog, and the export and PDF actions just run model
 * commands.
 */
package com.obvivia.facturable.local.ui.controllers.ventas.servicio.taller;

import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.fx.ui.controllers.SumReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete2;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.ventas.servicio.taller.RptComisionesServiciosModel;
import com.obvivia.facturable.ventas.servicio.taller.EstatusServicio;
import com.obvivia.facturable.ventas.servicio.taller.enums.TipoFechaServicio;
import com.obvivia.facturable.ventas.servicio.taller.vos.ReporteServicioVehiculoVO;
import com.obvivia.facturable.ventas.servicio.taller.vos.ServicioVehiculoVO;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleListProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class RptComisionesServiciosController extends SumReportController<RptComisionesServiciosModel, ReporteServicioVehiculoVO> {

	@FXML
	private LabeledChoice<TipoFechaServicio> tipoFecha;

	@FXML
	private LabeledDateRangePicker rango;

	@FXML
	private LabeledAutoComplete2<SucursalTO> sucursal;

	@FXML
	private LabeledChoice<EstatusServicio> estatus;

	@FXML
	private LabeledAutoComplete<VendedorTO> vendedor;

	@FXML
	private LabeledText placa;

	@FXML
	private LabeledCheckbox fAgrupado;

	@FXML
	private Button btnExportar;

	@FXML
	private ShiroButton btnShow;

	/**
	 * Detail-mode columns, built once and reattached on every non-grouped search. Money values are
	 * turned into strings in the getter, so the comparator set by the builder receives those
	 * formatted texts when the user sorts.
	 */
	TableColumn[] reporteCols = new TableColumn[] {
			new ColumnBuilder<ReporteServicioVehiculoVO, String>("Folio", "folio").width(100)
					.build(),
			new ColumnBuilder<ReporteServicioVehiculoVO, String>("Mecanico",
					"vendedorNombre").width(200).build(),
			new ColumnBuilder<ReporteServicioVehiculoVO, String>("Cliente", "cliente")
					.width(200).build(),
			new ColumnBuilder<ReporteServicioVehiculoVO, String>("Fecha", "fechaCaptura")
					.width(150).build(),
			new ColumnBuilder<ReporteServicioVehiculoVO, String>("Servicio",
					"tipoServicio").width(150).build(),
			new ColumnBuilder<ReporteServicioVehiculoVO, String>("Estatus")
					.getter(x -> x.getEstatus().name()).width(100).build(),
			new ColumnBuilder<ReporteServicioVehiculoVO, Integer>("# Factura")
					.getter(ReporteServicioVehiculoVO::getNoFactura).numericComparator().width(100).build(),
			new ColumnBuilder<ReporteServicioVehiculoVO, String>("Marca", "marca")
					.width(110).build(),
			new ColumnBuilder<ReporteServicioVehiculoVO, String>("Modelo", "modelo")
					.width(110).build(),
			new ColumnBuilder<ReporteServicioVehiculoVO, String>("Placa", "placas")
					.width(110).build(),
			new ColumnBuilder<ReporteServicioVehiculoVO, String>("Comisión")
					.getter(x -> Formatter.DECIMAL_FORMAT.format(x.getComision())).currecyComparator().width(100)
					.build(),
			new ColumnBuilder<ReporteServicioVehiculoVO, String>("Total")
					.getter(x -> Formatter.MONEY_FORMAT.format(x.getTotal())).currecyComparator().width(100).build() };
	
	/**
	 * Grouped-mode columns, with one row per vendedor; the 300 + 100 of width before Comisión is
	 * the 400 that the summary's 290 + 110 offset matches.
	 */
	TableColumn[] agrupadoCols = new TableColumn[] {
			new ColumnBuilder<ReporteServicioVehiculoVO, String>("Vendedor", "vendedorNombre").width(300)
					.build(),
			new ColumnBuilder<ReporteServicioVehiculoVO, String>("Servicios")
					.getter(x -> Formatter.INT_FORMAT_SEPARATED.format(x.getCantidadServicios())).numericComparator().width(100).build(),
			new ColumnBuilder<ReporteServicioVehiculoVO, String>("Comisión")
					.getter(x -> Formatter.DECIMAL_FORMAT.format(x.getComision())).currecyComparator().width(100).build(),
			new ColumnBuilder<ReporteServicioVehiculoVO, String>("Total")
					.getter(x -> Formatter.MONEY_FORMAT.format(x.getTotal())).currecyComparator().width(100).build() };

	
	public RptComisionesServiciosController() {
		super(new RptComisionesServiciosModel());
	}

	@Override
	public void initialize() {
		super.initialize();
		// Bound one-way to a wrapper around the model's search result list, so whatever the search
		// command puts in that list appears in the table.
		base.getResultados().itemsProperty().bind(new SimpleListProperty<ReporteServicioVehiculoVO>(model.getSearchResult()));
		rango.bindBidirectional(model.fechaIniProperty(), model.fechaFinProperty());
		// The enabled state is two-way, so the model as well as the control can switch the date
		// filter on or off.
		rango.enabledProperty().bindBidirectional(model.fechaEnabledProperty());
		rango.setRequired(true);
		
		
		// Each choice lists the model's values, stores the pick in the model property and shows
		// the enum's name as its text.
		estatus.bind(model.getEstatuses(), model.estatusProperty(), Enum::name);
		tipoFecha.bind(model.getTiposFechaServicio(), model.tipoFechaProperty(), Enum::name);
		// The branch autocomplete shows getSucursal as its text and gets one 300-wide column that
		// also shows getSucursal.
		sucursal.bind(model.getSucursales(), model.sucursalProperty(), SucursalTO::getSucursal,
				new ColumnBuilder<SucursalTO, String>("Nombre").getter(SucursalTO::getSucursal).width(300)
						.build());
		CommonSelectors.configureVendedorAutocomplete(vendedor, model.getVendedores(), model.vendedorProperty());
		placa.bindBidirectional(model.placaProperty());
		
		// The flag is only read when the search button is pressed, so toggling it changes no
		// columns until the next search.
		fAgrupado.bindBidirectional(model.agrupadoMecanicoProperty());
		
		// Replaces the base search action so the columns are rebuilt before the query runs, and
		// the results never land under the previous mode's column set.
		base.getSeachButton().setOnAction(event -> {
			configurarColumnasReporte();
			model.getSearchCommand().execute();
		});
		
		btnExportar.setOnAction(event -> model.getExportCommand().execute());
		btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));
		// Disabled exactly when no row is selected, which is why the handler below can read get(0)
		// without an empty check.
		btnShow.disableProperty().bind(Bindings.isNotEmpty(base.getResultados().getSelectionModel().getSelectedItems()).not());
		btnShow.setOnAction(event -> {
			// Only the first selected row is opened; the model turns that report row into the full
			// ServicioVehiculoVO that the dialog shows.
			ServicioVehiculoVO mo = model.getServicioCompleto(base.getResultados().getSelectionModel().getSelectedItems().get(0));
			DialogPop<ServicioVehiculoVO> dialog = new DialogPop<ServicioVehiculoVO>(mo, Scenes.SERVICIO_A_DETALLE,
					Configs.getInstance(), "Detalle de Servicio");
			// showAndWait keeps this handler from returning until the dialog is closed.
			dialog.showAndWait();
		});
		
	}

	/**
	 * The summary columns must line up under the result columns. In grouped mode, 290 + 110 puts
	 * the sums under Comisión and Total; in detail mode, 1220 + 110 puts them under Comisión
	 * and Total.
	 */
	private void configurarColumnasReporte() {
		// Both tables are cleared first; otherwise each search would append another full set of
		// columns after the previous one.
		base.getResultados().getColumns().clear();
		base.getSummary().getColumns().clear();
		if (model.agrupadoMecanicoProperty().get()) {
			// The same column instances from the field are reused on each grouped search, so their
			// widths and getters never change.
			base.getResultados().getColumns().addAll(agrupadoCols);
			// In both modes sums[0] is the commission and sums[1] the total.
			base.getSummary().getColumns().addAll(
					new ColumnBuilder<SumRow, String>("", "title").width(290).build(),
					new ColumnBuilder<SumRow, String>("").getter(x -> "").width(110).build(),
					new ColumnBuilder<SumRow, String>("")
							.getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[0])).width(100).build(),
					new ColumnBuilder<SumRow, String>("")
							.getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[1])).width(100).build());
		} else {
			base.getResultados().getColumns().addAll(reporteCols);
			base.getSummary().getColumns().addAll(
					new ColumnBuilder<SumRow, String>("", "title").width(1220).build(),
					new ColumnBuilder<SumRow, String>("").getter(x -> "").width(110).build(),
					new ColumnBuilder<SumRow, String>("")
							.getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[0])).width(100).build(),
					new ColumnBuilder<SumRow, String>("")
							.getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[1])).width(100).build());
		}

	}

	/**
	 * Takes an ActionEvent so it can serve as an FXML onAction handler; it runs the model's PDF
	 * command, which is separate from the export command behind btnExportar.
	 */
	public void exportarPdf(ActionEvent actionEvent) {
		model.getgeneraPdfCommand().execute();
	}

}
