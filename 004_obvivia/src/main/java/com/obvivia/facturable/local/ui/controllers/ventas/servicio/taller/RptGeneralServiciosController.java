/*
 * Drives the general service report screen. Filter controls bind two-way to
 * RptGeneralServiciosModel properties, and the result and summary columns are set once in
 * initialize. A selected row can be opened in a detail dialog that loads the full service from the
 * model. Unlike the commission report, the column layout never changes between searches, and the
 * summary carries three money sums instead of two.
 */
package com.obvivia.facturable.local.ui.controllers.ventas.servicio.taller;

import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.fx.ui.controllers.SumReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete2;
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
import com.obvivia.facturable.local.ui.models.ventas.servicio.taller.RptGeneralServiciosModel;
import com.obvivia.facturable.toolkit.to.Catalogo;
import com.obvivia.facturable.ventas.servicio.taller.EstatusServicio;
import com.obvivia.facturable.ventas.servicio.taller.TipoServicioVehiculo;
import com.obvivia.facturable.ventas.servicio.taller.enums.TipoFechaServicio;
import com.obvivia.facturable.ventas.servicio.taller.vos.ReporteServicioVehiculoVO;
import com.obvivia.facturable.ventas.servicio.taller.vos.ServicioVehiculoVO;

import javafx.beans.binding.Bindings;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class RptGeneralServiciosController extends SumReportController<RptGeneralServiciosModel, ReporteServicioVehiculoVO> {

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
	private LabeledChoice<TipoServicioVehiculo> tipo;

	@FXML
	private LabeledText razon;

	@FXML
	private LabeledText placa;

	@FXML
	private LabeledText folio;

	@FXML
	private Button btnExportar;

	@FXML
	private ShiroButton btnShow;

	public RptGeneralServiciosController() {
		super(new RptGeneralServiciosModel());
	}

	@Override
	public void initialize() {
		super.initialize();
		
		// The two ends of the range write to separate model properties; the enabled state is
		// two-way so the model can switch the date filter off.
		rango.bindBidirectional(model.fechaIniProperty(), model.fechaFinProperty());
		rango.enabledProperty().bindBidirectional(model.fechaEnabledProperty());
		rango.setRequired(true);
		
		
		estatus.bind(model.getEstatuses(), model.estatusProperty(), Enum::name);
		// Service types are catalog entries, so their display text comes from Catalogo::getNombre
		// instead of an enum name.
		tipo.bind(model.getTipos(), model.tipoServicioVehiculoProperty(), Catalogo::getNombre);
		tipoFecha.bind(model.getTiposFechaServicio(), model.tipoFechaProperty(), Enum::name);
		sucursal.bind(model.getSucursales(), model.sucursalProperty(), SucursalTO::getSucursal,
				new ColumnBuilder<SucursalTO, String>("Nombre").getter(SucursalTO::getSucursal).width(300)
						.build());
		CommonSelectors.configureVendedorAutocomplete(vendedor, model.getVendedores(), model.vendedorProperty());
		// Free-text filters for razón social, plate and folio; each edit goes straight into its
		// model property.
		razon.bindBidirectional(model.razonSocialProperty());
		placa.bindBidirectional(model.placaProperty());
		folio.bindBidirectional(model.folioProperty());
		// Refacciones and M.O. show an empty cell when their amount is null, while Total is always
		// formatted. The nine columns before Refacciones add up to
		// 100+200+150+150+100+110+110+110+110 = 1140, which the summary offsets below must match.
		base.getResultados().getColumns().addAll(
				new ColumnBuilder<ReporteServicioVehiculoVO, String>("Folio", "folio").width(100).build(),
				new ColumnBuilder<ReporteServicioVehiculoVO, String>("Cliente", "cliente").width(200).build(),
				new ColumnBuilder<ReporteServicioVehiculoVO, String>("Fecha", "fechaCaptura").width(150).build(),
				new ColumnBuilder<ReporteServicioVehiculoVO, String>("Servicio", "tipoServicio").width(150).build(),
				new ColumnBuilder<ReporteServicioVehiculoVO, String>("Estatus").getter(x -> x.getEstatus().name()).width(100).build(),
				new ColumnBuilder<ReporteServicioVehiculoVO, String>("Marca", "marca").width(110).build(),
				new ColumnBuilder<ReporteServicioVehiculoVO, String>("Modelo", "modelo").width(110).build(),
				new ColumnBuilder<ReporteServicioVehiculoVO, String>("Color", "color").width(110).build(),
				new ColumnBuilder<ReporteServicioVehiculoVO, String>("Placa", "placas").width(110).build(),
				new ColumnBuilder<ReporteServicioVehiculoVO, String>("Refacciones").getter(x -> x.getImporteRecacciones() != null ? Formatter.MONEY_FORMAT.format(x.getImporteRecacciones()) : "").currecyComparator().width(100).build(),
				new ColumnBuilder<ReporteServicioVehiculoVO, String>("M.O.").getter(x -> x.getImporteManoObra() != null ? Formatter.MONEY_FORMAT.format(x.getImporteManoObra()) : "").currecyComparator().width(100).build(),
				new ColumnBuilder<ReporteServicioVehiculoVO, String>("Total").getter(x -> Formatter.MONEY_FORMAT.format(x.getTotal())).currecyComparator().width(100).build()
				);
		
		// 1030 + 110 = 1140 reaches the Refacciones column, so the three 100-wide cells that
		// follow put sums[0], sums[1] and sums[2] under Refacciones, M.O. and Total; changing any
		// result width above means changing these offsets too.
		base.getSummary().getColumns().addAll(
				new ColumnBuilder<SumRow, String>("", "title").width(1030).build(),
				new ColumnBuilder<SumRow, String>("").getter(x -> "").width(110).build(),
				new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[0])).width(100).build(),
				new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[1])).width(100).build(),
				new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[2])).width(100).build()
				);
		
		btnExportar.setOnAction(event -> model.getExportCommand().execute());
		btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));
		// Disabled whenever nothing is selected, so the handler's get(0) always finds a row.
		btnShow.disableProperty().bind(Bindings.isNotEmpty(base.getResultados().getSelectionModel().getSelectedItems()).not());
		btnShow.setOnAction(event -> {
			// Only the first selected row is used; the model expands that report row into the full
			// ServicioVehiculoVO that the detail scene displays.
			ServicioVehiculoVO mo = model.getServicioCompleto(base.getResultados().getSelectionModel().getSelectedItems().get(0));
			DialogPop<ServicioVehiculoVO> dialog = new DialogPop<ServicioVehiculoVO>(mo, Scenes.SERVICIO_A_DETALLE,
					Configs.getInstance(), "Detalle de Servicio");
			// Modal wait: the handler does not return until the dialog is closed.
			dialog.showAndWait();
		});
		
	}

}
