/*
 * Runs a detailed report of invoices with a pending amount, filtered by client, currency, two
 * salesperson pickers, date range, series and date type. It also has tax breakdown, currency
 * breakdown and order-by-client switches. initialize binds every control two-way or through a list
 * to the report model, so the model holds all filter state. Each new result rebuilds the results
 * and summary columns in two stages that must stay in step. Width sums line up eight totals under
 * their money columns, and a trailing blank column covers the rest.
 */
package com.obvivia.facturable.local.ui.controllers.reportes;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FacturasPendientesVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fx.ui.controllers.SumReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.importacion.enums.TipoFecha;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.reportes.RptFacturasPendientesModel;

import java.time.LocalDateTime;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

public class RptFacturasPendientesController extends SumReportController<RptFacturasPendientesModel, FacturasPendientesVO>{
	
	@FXML
	private LabeledAutoComplete<ClienteBase> cliente;
	
	@FXML
	private LabeledChoice<MonedaTO> moneda;
	
	@FXML
	private LabeledAutoComplete<VendedorTO> vendedor;
	
	@FXML
	private LabeledAutoComplete<VendedorTO> vendedorT;
	
	@FXML
	private LabeledDateRangePicker rango;
	
	@FXML
	private LabeledChoice<FolioTO> serie;
	
	@FXML
	private LabeledChoice<TipoFecha> tipoFecha;
	
	/**
	 * Two-way bound to the model's desgloseImpuestos flag; the column layout built below does not
	 * change with it, so any effect comes from the model's query.
	 */
	@FXML
	private LabeledCheckbox desgloseImpuestos;
	
	/**
	 * Same relay for desgloseMoneda; the Moneda and T.C. columns are added whatever its value.
	 */
	@FXML
	private LabeledCheckbox desgloseMoneda;
	
	@FXML
	private LabeledCheckbox orderByCliente;
	
	
	/**
	 * The controller owns a fresh model instance, passed up so the base class exposes it as
	 * this.model.
	 */
	public RptFacturasPendientesController() {
		super(new RptFacturasPendientesModel());
	}

	@Override
	public void initialize() {
		super.initialize();
		// The picker's start and end track the model's inicial and fin values in both directions.
		this.rango.bindBidirectional(this.model.inicialProperty(), this.model.finProperty());
		// Disabling the picker clears the model's filtraFechas flag and the reverse, so the flag
		// and the control never disagree.
		this.rango.enabledProperty().bindBidirectional(this.model.filtraFechasProperty());
		CommonSelectors.configureClientesFacturacionAutocomplete(this.cliente, this.model.getClientes(), this.model.clienteProperty());
		this.moneda.bind(this.model.getMonedas(), this.model.monedaProperty(), x-> String.format("[%s] %s", x.getsimbolo(), x.getmoneda()));
		// Both pickers share one salesperson list but write to different properties, letting the
		// filters select distinct people.
		this.vendedor.bind(this.model.getVendedores(), this.model.vendedorProperty(), VendedorTO::getNombreCompleto, CommonSelectors.buildVendedorColumns());
		this.vendedorT.bind(this.model.getVendedores(), this.model.vendedorTProperty(), VendedorTO::getNombreCompleto, CommonSelectors.buildVendedorColumns());
		this.serie.bind(this.model.getSeries(), this.model.serieProperty(), FolioTO::getserie);
		this.tipoFecha.bind(this.model.getTiposFecha(), this.model.tipoFechaProperty(), TipoFecha::getValor);
		this.desgloseImpuestos.bindBidirectional(this.model.desgloseImpuestosProperty());
		this.desgloseMoneda.bindBidirectional(this.model.desgloseMonedaProperty());
		this.orderByCliente.bindBidirectional(this.model.orderByClienteProperty());
		// result and summary columns are rebuilt whenever a new result arrives
		this.model.resultadoProperty().addListener((ob,oldValue, newValue)->{
			// Without clearing, every result change would append a further full set of columns to
			// both tables.
			this.base.getResultados().getColumns().clear();
			this.base.getSummary().getColumns().clear();
			// Series and folio are concatenated directly, e.g. "B" and 7 give "B7"; a null series
			// leaves only the number.
			this.base.getResultados().getColumns().addAll(
					new ColumnBuilder<FacturasPendientesVO, String>("Folio")
						.getter(x-> String.format("%s%s", x.getSerie() != null ? x.getSerie() : "", x.getFolio()) )
						.width(100d)
						.build()
					,new ColumnBuilder<FacturasPendientesVO, LocalDateTime>("Fecha","fecha")
						.width(200d)
						.build()
					,new ColumnBuilder<FacturasPendientesVO, String>("Cliente","razonSocial")
						.width(350d)
						.build()
					,new ColumnBuilder<FacturasPendientesVO, String>("Folio Fiscal", "folioFiscal")
								.width(300d)
								.build()
					,new ColumnBuilder<FacturasPendientesVO, String>("Moneda","moneda")
						.width(100d)
						.build()
					,new ColumnBuilder<FacturasPendientesVO, Double>("T.C.", "tipoCambio")
						.width(100)
						.build()
					,new ColumnBuilder<FacturasPendientesVO, String>("SubTotal Pendiente")
						.getter(x-> Formatter.MONEY_FORMAT.format(x.getImporte()))
						.width(150d)
						.build()
					,new ColumnBuilder<FacturasPendientesVO, String>("Descuento")
						.getter(x-> Formatter.MONEY_FORMAT.format(x.getDescuento()))
						.width(150d)
						.build()
					,new ColumnBuilder<FacturasPendientesVO, String>("Retenciones")
								.getter(x-> {
									// A null retention amount shows as an empty cell instead of
									// reaching the formatter.
									if(x.getRetenciones() != null) {
										return Formatter.MONEY_FORMAT.format(x.getRetenciones());
									}
									return "";
								})
								.width(150d)
								.build()
					,new ColumnBuilder<FacturasPendientesVO, String>("Traslados")
								.getter(x-> {
									if(x.getTraslados() != null) {
										return Formatter.MONEY_FORMAT.format(x.getTraslados());
									}
									return "";
								})
								.width(150d)
								.build()
					);
			// The title width 1150 equals Folio 100 + Fecha 200 + Cliente 350 + Folio Fiscal 300 +
			// Moneda 100 + T.C. 100. That places sums[0] to sums[3] under SubTotal Pendiente,
			// Descuento, Retenciones and Traslados. Unlike the Retenciones and Traslados cells,
			// these sums are formatted with no null check.
			this.base.getSummary().getColumns().addAll(
					new ColumnBuilder<SumRow, String>("", "title").width(1150d).build()
					,new ColumnBuilder<SumRow, String>("")
						.getter(x-> Formatter.MONEY_FORMAT.format(x.getSums()[0]))
						.width(150d)
						.build()
					,new ColumnBuilder<SumRow, String>("")
						.getter(x->Formatter.MONEY_FORMAT.format(x.getSums()[1]))
						.width(150d)
						.build()
					,new ColumnBuilder<SumRow, String>("")
						.getter(x->Formatter.MONEY_FORMAT.format(x.getSums()[2]))
						.width(150d)
						.build()
					,new ColumnBuilder<SumRow, String>("")
						.getter(x->Formatter.MONEY_FORMAT.format(x.getSums()[3]))
						.width(150d)
						.build()
					);
			
			// Appended after the first batch, so these columns start right after Traslados. Moving
			// either addAll pair breaks the alignment with the summary row.
			this.base.getResultados().getColumns().addAll(
					new ColumnBuilder<FacturasPendientesVO, String>("Total Pendiente")
						.getter(x-> Formatter.MONEY_FORMAT.format(x.getNeto()))
						.width(150d)
						.build()
					,new ColumnBuilder<FacturasPendientesVO, String>("Total Pagado")
						.getter(x-> Formatter.MONEY_FORMAT.format(x.getTotalPagado()))
						.width(150d)
						.build()
					,new ColumnBuilder<FacturasPendientesVO, String>("Total N.C.")
						.getter(x-> Formatter.MONEY_FORMAT.format(x.getTotalNotaCredito()))
						.width(150d)
						.build()
					,new ColumnBuilder<FacturasPendientesVO,String>("Total Factura")
						.getter(x->Formatter.MONEY_FORMAT.format(x.getTotal()))
						.width(150d)
						.build()
					,new ColumnBuilder<FacturasPendientesVO, LocalDateTime>("Vencimiento","vencimiento")
						.width(150d)
						.build()
					,new ColumnBuilder<FacturasPendientesVO,String>("Observaciones","observaciones")
						.width(150d)
						.build()
					,new ColumnBuilder<FacturasPendientesVO,String>("Proyecto","proyecto")
						.width(100d)
						.build()
					,new ColumnBuilder<FacturasPendientesVO, String>("Vendedor")
						.getter(x->x.getVendedor())
						.width(200d)
						.build()
					,new ColumnBuilder<FacturasPendientesVO, String>("Vendedor Titular")
						.getter(x->x.getVendedorTitular())
						.width(200d)
						.build()
					);
			
			// sums[4] to sums[7] land under Total Pendiente, Total Pagado, Total N.C. and Total
			// Factura. The closing 800 width equals Vencimiento 150 + Observaciones 150 + Proyecto
			// 100 + Vendedor 200 + Vendedor Titular 200. Each SumRow needs at least eight sums, or
			// these getters throw.
			this.base.getSummary().getColumns().addAll(
					new ColumnBuilder<SumRow, String>("")
						.getter(x-> Formatter.MONEY_FORMAT.format(x.getSums()[4]))
						.width(150d)
						.build()
					,new ColumnBuilder<SumRow, String>("")
						.getter(x->Formatter.MONEY_FORMAT.format(x.getSums()[5]))
						.width(150d)
						.build()
						,new ColumnBuilder<SumRow, String>("")
						.getter(x->Formatter.MONEY_FORMAT.format(x.getSums()[6]))
						.width(150d)
						.build()
						,new ColumnBuilder<SumRow, String>("")
						.getter(x->Formatter.MONEY_FORMAT.format(x.getSums()[7]))
						.width(150d)
						.build()
					,new ColumnBuilder<SumRow, String>("", "")
						.width(800d)
						.build()
					
					);
		});
	}
	
	/**
	 * Ignores the event and delegates to the model's export command.
	 */
	public void exportar(ActionEvent actionEvent) {
		this.model.getExportCommand().execute();
	}
}
