/*
 * Runs a service-order report screen: the filter controls (date type, date range, branch, document
 * status, line status, collaborator, client, seller and grouping) are bound two-way to the model,
 * and the model's search result list feeds the results table. Each search first rebuilds the
 * result and summary columns for the grouping chosen at that moment, then runs the model's search
 * command. The eye button loads the full order for the first selected row through the model and
 * shows it in a modal detail dialog. Export and PDF generation only run the model's commands.
 */
package com.obvivia.facturable.local.ui.controllers.ventas.ordenes.servicio;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.empresa.to.Colaborador;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.fx.ui.controllers.SumReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete2;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.ventas.orden.servicio.RptOrdenesServiciosModel;
import com.obvivia.facturable.ventas.ordenes.servicio.enums.EstatusOrdenServicio;
import com.obvivia.facturable.ventas.ordenes.servicio.enums.TipoAgrupamientoOrden;
import com.obvivia.facturable.ventas.ordenes.servicio.enums.TipoFechaOrden;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.OrdenServicioVO;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.ReporteServiciosVO;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleListProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class RptOrdenesServiciosController
		extends SumReportController<RptOrdenesServiciosModel, ReporteServiciosVO> {

	@FXML
	private LabeledChoice<TipoFechaOrden> tipoFecha;
	@FXML
	private LabeledDateRangePicker rango;

	@FXML
	private LabeledAutoComplete2<SucursalTO> sucursal;

	@FXML
	private LabeledChoice<EstatusDocumentoAdmin> estatus;

	@FXML
	private LabeledChoice<EstatusOrdenServicio> estatusP;

	@FXML
	private LabeledAutoComplete<Colaborador> colaborador;

	@FXML
	private LabeledAutoComplete<ClienteBase> cliente;

	@FXML
	private LabeledAutoComplete<VendedorTO> vendedor;

	@FXML
	private LabeledChoice<TipoAgrupamientoOrden> tipoAgrupamiento;

	@FXML
	private Button btnExportar;

	@FXML
	private ShiroButton btnShow;

	/**
	 * Columns used when no grouping is chosen. Null dates and statuses show as empty text, so rows
	 * without them still render. Comisión and Total are shown as money-formatted strings and sort
	 * through currecyComparator.
	 */
	TableColumn[] reporteCols = { new ColumnBuilder("Folio", "folio").width(100).build(),
			new ColumnBuilder<ReporteServiciosVO, String>("Fecha Captura").getter(x -> x.getFechaCaptura() != null ? x.getFechaCaptura().toString() : "").width(100)
					.build(),
			new ColumnBuilder<ReporteServiciosVO, String>("Fecha Estimada").getter(x -> x.getFechaEstimada() != null ? x.getFechaEstimada().toString() : "")
					.width(100).build(),
			new ColumnBuilder<ReporteServiciosVO, String>("Fecha Entrega").getter(x -> x.getFechaEntrega() != null ? x.getFechaEntrega().toString() : "").width(100)
					.build(),
			new ColumnBuilder<ReporteServiciosVO, String>("Fecha Cierre").getter(x -> x.getFechaCierre() != null ? x.getFechaCierre().toString() : "").width(100)
					.build(),
			new ColumnBuilder<ReporteServiciosVO, String>("Estatus Orden").getter(x -> x.getEstatus() != null ? x.getEstatus().getNombre() : "").width(100)
					.build(),
			new ColumnBuilder<ReporteServiciosVO, String>("Estatus Partida").getter(x -> x.getEstatusP() != null ? x.getEstatusP().name() : "").width(100)
					.build(),
			new ColumnBuilder("Producto", "producto").width(200).build(),
			new ColumnBuilder("Vendedor", "vendedor").width(200).build(),
			new ColumnBuilder("Colaborador", "colaborador").width(200).build(),
			new ColumnBuilder("Cliente", "cliente").width(200).build(),
			new ColumnBuilder<ReporteServiciosVO, String>("Comisión").getter(x -> Formatter.MONEY_FORMAT.format(x.getComision())).currecyComparator().width(100).build(),
			new ColumnBuilder<ReporteServiciosVO, String>("Total").getter(x -> Formatter.MONEY_FORMAT.format(x.getTotal())).currecyComparator().width(100).build() };
	
	/**
	 * Columns shown for AGRUPADO_CLIENTE: one wide name column (800) followed by the commission
	 * and total.
	 */
	TableColumn[] agrupadoClienteCols=new TableColumn[] { 
		new ColumnBuilder("Cliente", "cliente").width(800).build(),
		new ColumnBuilder<ReporteServiciosVO, String>("Comisión").getter(x -> Formatter.MONEY_FORMAT.format(x.getComision())).currecyComparator().width(100).build(),
		new ColumnBuilder<ReporteServiciosVO, String>("Total").getter(x -> Formatter.MONEY_FORMAT.format(x.getTotal())).currecyComparator().width(100).build()
	};
	
	
	/**
	 * Columns shown for AGRUPADO_COLABORADOR, laid out like the client grouping.
	 */
	TableColumn[] agrupadoColaboradorCols=new TableColumn[] { 
		new ColumnBuilder("Colaborador", "colaborador").width(800).build(),
		new ColumnBuilder<ReporteServiciosVO, String>("Comisión").getter(x -> Formatter.MONEY_FORMAT.format(x.getComision())).currecyComparator().width(100).build(),
		new ColumnBuilder<ReporteServiciosVO, String>("Total").getter(x -> Formatter.MONEY_FORMAT.format(x.getTotal())).currecyComparator().width(100).build()
	};
	
	/**
	 * Columns shown for AGRUPADO_PRODUCTO, adding a Facturado column that shows isFacturada() as
	 * SI or NO.
	 */
	TableColumn[] agrupadoProductoCols=new TableColumn[] { 
			new ColumnBuilder("Producto", "producto").width(800).build(),
			new ColumnBuilder<ReporteServiciosVO, String>("Comisión").getter(x -> Formatter.MONEY_FORMAT.format(x.getComision())).currecyComparator().width(100).build(),
			new ColumnBuilder<ReporteServiciosVO, String>("Total").getter(x -> Formatter.MONEY_FORMAT.format(x.getTotal())).currecyComparator().width(100).build(),
			new ColumnBuilder<ReporteServiciosVO, String>("Facturado").getter(x->x.isFacturada()?"SI":"NO").width(100).build()
		};
	
		/**
		 * Columns shown for AGRUPADO_ORDEN. Unlike reporteCols, the Estatus getter reads
		 * getEstatus().getNombre() with no null check.
		 */
		TableColumn[] agrupadoServicioCols=new TableColumn[] { 
				new ColumnBuilder("Folio", "folio").width(100).build(),
				new ColumnBuilder<ReporteServiciosVO, String>("Fecha Captura").getter(x -> x.getFechaCaptura() != null ? x.getFechaCaptura().toString() : "").width(200).build(),
				new ColumnBuilder<ReporteServiciosVO, String>("Fecha Estimada").getter(x -> x.getFechaEstimada() != null ? x.getFechaEstimada().toString() : "").width(200).build(),
				new ColumnBuilder<ReporteServiciosVO, String>("Fecha Entrega").getter(x -> x.getFechaEntrega() != null ? x.getFechaEntrega().toString() : "").width(200).build(),
				new ColumnBuilder<ReporteServiciosVO, String>("Estatus").getter(x -> x.getEstatus().getNombre()).width(100).build(),
				new ColumnBuilder<ReporteServiciosVO, String>("Comisión").getter(x -> Formatter.MONEY_FORMAT.format(x.getComision())).currecyComparator().width(100).build(),
				new ColumnBuilder<ReporteServiciosVO, String>("Total").getter(x -> Formatter.MONEY_FORMAT.format(x.getTotal())).currecyComparator().width(100).build(),
				new ColumnBuilder<ReporteServiciosVO, String>("Facturado").getter(x->x.isFacturada()?"SI":"NO").width(100).build()
			};

	public RptOrdenesServiciosController() {
		// The model is created here and handed to the base class, so `model` already exists when
		// initialize runs.
		super(new RptOrdenesServiciosModel());
	}

	@Override
	public void initialize() {
		super.initialize();
		// The table reads its items through a list property that wraps the model's search result
		// list, so rows the search command puts in that list appear without further calls.
		base.getResultados().itemsProperty().bind(new SimpleListProperty<ReporteServiciosVO>(model.getSearchResult()));

		// Start and end dates, and whether the range is enabled at all, stay in sync with the
		// model in both directions.
		rango.bindBidirectional(model.fechaIniProperty(), model.fechaFinProperty());
		rango.enabledProperty().bindBidirectional(model.fechaEnabledProperty());
		
		// Each choice gets its option list, the model property holding the selection, and the
		// function that turns an option into its label.
		estatus.bind(model.getEstatuses(), model.estatusProperty(), EstatusDocumentoAdmin::getNombre);
		estatusP.bind(model.getEstatusesP(), model.estatusPProperty(), Enum::name);
		tipoFecha.bind(model.getTiposFechaOrden(), model.tipoFechaProperty(), Enum::name);
		tipoAgrupamiento.bind(model.getTiposAgrupamientos(), model.tipoAgrupamientoProperty(), Enum::name);

		// The branch autocomplete shows its candidates in a single 300-wide Nombre column.
		sucursal.bind(model.getSucursales(), model.sucursalProperty(), SucursalTO::getSucursal,
				new TableColumn[] { new ColumnBuilder<SucursalTO, String>("Nombre").getter(SucursalTO::getSucursal).width(300).build() });


		CommonSelectors.configureVendedorAutocomplete(vendedor, model.getVendedores(), model.vendedorProperty());
		CommonSelectors.configureColaboradorAutocomplete(colaborador, model.getColaboradores(), model.colaboradorProperty());
		CommonSelectors.configureClientesFacturacionAutocomplete(cliente, model.getClientes(), model.clienteProperty());
		

		// Columns are rebuilt before the search runs, so the layout always matches the grouping
		// that is selected when Search is pressed.
		base.getSeachButton().setOnAction(event -> {
			configurarColumnasReporte();
			model.getSearchCommand().execute();
		});
		btnExportar.setOnAction(event -> model.getExportCommand().execute());

		btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));
		// isNotEmpty(...).not() is true while nothing is selected, so the button stays disabled
		// until a row is picked.
		btnShow.disableProperty().bind(Bindings.isNotEmpty(base.getResultados().getSelectionModel().getSelectedItems()).not());
		btnShow.setOnAction(event -> {
			// Only the first selected row is used. The model turns that report row into a full
			// OrdenServicioVO before the dialog is built.
			OrdenServicioVO mo = model.getOrdenServicioCompleto(
					base.getResultados().getSelectionModel().getSelectedItems().get(0));
			DialogPop<OrdenServicioVO> dialog = new DialogPop<>(mo, Scenes.ORDEN_SERVICIO_A_DETALLE, Configs.getInstance(),
					"Detalle de Orden");
			// showAndWait blocks this handler until the detail dialog is closed.
			dialog.showAndWait();
		});

	}

	/**
	 * Both tables are cleared first, so repeated searches never stack column sets. Each grouping
	 * value is tested in a separate if. A non-null grouping other than the four listed leaves the
	 * results table with no columns, while the summary still gets its columns.
	 */
	private void configurarColumnasReporte() {
		base.getResultados().getColumns().clear();
		base.getSummary().getColumns().clear();
		if(model.getTipoAgrupamiento()!=null) {
			if(model.getTipoAgrupamiento().equals(TipoAgrupamientoOrden.AGRUPADO_ORDEN)) {
				base.getResultados().getColumns().addAll(agrupadoServicioCols);
			}
			if(model.getTipoAgrupamiento().equals(TipoAgrupamientoOrden.AGRUPADO_CLIENTE)) {
				base.getResultados().getColumns().addAll(agrupadoClienteCols);
			}
			if(model.getTipoAgrupamiento().equals(TipoAgrupamientoOrden.AGRUPADO_COLABORADOR)) {
				base.getResultados().getColumns().addAll(agrupadoColaboradorCols);
			}
			if(model.getTipoAgrupamiento().equals(TipoAgrupamientoOrden.AGRUPADO_PRODUCTO)) {
				base.getResultados().getColumns().addAll(agrupadoProductoCols);
			}
			
			// The summary gets a fresh column set on every call: a title column (700), a blank
			// spacer (100), then the first two entries of each SumRow's sums as money. If sums
			// holds fewer than two values, those getters would index past the end.
			base.getSummary().getColumns().addAll(
					new TableColumn[] { new ColumnBuilder("", "title").width(700).build(),
							new ColumnBuilder("").getter(x -> "").width(100).build(),
							new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[0])).width(100).build(),
							new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[1])).width(100).build() });
		}else {
			// With no grouping, the full detail columns are used, and the summary's title and
			// spacer are widened to 1400 and 110 to match the wider table.
			base.getResultados().getColumns().addAll(reporteCols);
			base.getSummary().getColumns().addAll(
					new TableColumn[] { new ColumnBuilder("", "title").width(1400).build(),
							new ColumnBuilder("").getter(x -> "").width(110).build(),
							new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[0])).width(100).build(),
							new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[1])).width(100).build() });
		}
	}
	
	/**
	 * Takes an ActionEvent so it can serve as an event handler. The event is ignored and only the
	 * model's PDF command runs.
	 */
	public void exportarPdf(ActionEvent actionEvent) {
		model.getgeneraPdfCommand().execute();
	}

}
