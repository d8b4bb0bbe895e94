/*
 * Runs a report of invoices with a pending amount, filtered by client, currency, date range,
 * series, date type and two salesperson pickers, with an option to order by client. initialize
 * links each FXML control to a property or list of the report model, so the model holds the filter
 * state the controls edit. Each time the model publishes a new result, the listener repopulates
 * the results table and the summary table below it. Column widths keep each summary total under
 * its matching money column. Export goes to the model's command.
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
import com.obvivia.facturable.local.ui.models.reportes.RptFacturasPendientesClienteModel;

import java.time.LocalDateTime;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

public class RptFacturasPendientesClienteController extends SumReportController<RptFacturasPendientesClienteModel, FacturasPendientesVO>{

	/**
	 * Injected by FXML; configured through the shared client autocomplete helper rather than a
	 * plain bind call.
	 */
	@FXML
	private LabeledAutoComplete<ClienteBase> cliente;
	
	
	@FXML
	private LabeledChoice<MonedaTO> moneda;
	
	@FXML
	private LabeledDateRangePicker rango;
	
	@FXML
	private LabeledChoice<FolioTO> serie;
	
	@FXML
	private LabeledChoice<TipoFecha> tipoFecha;
	
	@FXML
	private LabeledAutoComplete<VendedorTO> vendedor; 
	
	@FXML
	private LabeledAutoComplete<VendedorTO> vendedorT;
	
	@FXML
	private LabeledCheckbox orderByCliente;
	
	/**
	 * The controller creates its own model and hands it to the base class, which exposes it as
	 * this.model for every binding below.
	 */
	public RptFacturasPendientesClienteController() {
		super(new RptFacturasPendientesClienteModel());
	}

	@Override
	public void initialize() {
		// Base controller setup runs first; everything after it only adds bindings and a listener
		// on top.
		super.initialize();
		// Both ends of the range stay in two-way sync with the model's start and end, so a value
		// set on either side shows on the other.
		this.rango.bindBidirectional(this.model.inicialProperty(), this.model.finProperty());
		// Enabling or disabling the range picker flips the model's filtraFechas flag, and changing
		// that flag in the model enables or disables the picker.
		this.rango.enabledProperty().bindBidirectional(this.model.filtraFechasProperty());
		CommonSelectors.configureClientesFacturacionAutocomplete(this.cliente, this.model.getClientes(), this.model.clienteProperty());
		// Choice labels put the currency symbol in square brackets before the currency name.
		this.moneda.bind(this.model.getMonedas(), this.model.monedaProperty(), x-> String.format("[%s] %s", x.getsimbolo(), x.getmoneda()));
		this.serie.bind(this.model.getSeries(), this.model.serieProperty(), FolioTO::getserie);
		this.tipoFecha.bind(this.model.getTiposFecha(), this.model.tipoFechaProperty(), TipoFecha::getValor);
		// Both salesperson pickers draw from the same list but write to separate model properties,
		// so the two filters can hold different people.
		this.vendedor.bind(this.model.getVendedores(), this.model.vendedorProperty(), VendedorTO::getNombreCompleto, CommonSelectors.buildVendedorColumns());
		this.vendedorT.bind(this.model.getVendedores(), this.model.vendedorTProperty(), VendedorTO::getNombreCompleto, CommonSelectors.buildVendedorColumns());
		this.orderByCliente.bindBidirectional(this.model.orderByClienteProperty());
		// result and summary columns are rebuilt whenever a new result arrives
		this.model.resultadoProperty().addListener((ob,oldValue, newValue)->{
			// Clearing both tables first stops each new result from appending another copy of
			// every column.
			this.base.getResultados().getColumns().clear();
			this.base.getSummary().getColumns().clear();
			// Folio cells join series and number with no separator: series "A" and folio 15 give
			// "A15", and a null series gives just "15".
			this.base.getResultados().getColumns().addAll(
					new ColumnBuilder<FacturasPendientesVO, String>("Folio")
						.getter(x-> String.format("%s%s", x.getSerie() != null ? x.getSerie() : "", x.getFolio()) )
						.width(100d)
						.build()
					,new ColumnBuilder<FacturasPendientesVO, LocalDateTime>("Fecha Factura","fecha")
						.width(200d)
						.build()
					,new ColumnBuilder<FacturasPendientesVO, LocalDateTime>("Fecha Vencimiento","vencimiento")
						.width(200d)
						.build()
					,new ColumnBuilder<FacturasPendientesVO, String>("Cliente","razonSocial")
						.width(350d)
						.build()
					,new ColumnBuilder<FacturasPendientesVO, String>("Total Pendiente")
						.getter(x-> Formatter.MONEY_FORMAT.format(x.getNeto()))
						.width(150d)
						.build()
					,new ColumnBuilder<FacturasPendientesVO,String>("Total Factura")
						.getter(x->Formatter.MONEY_FORMAT.format(x.getTotal()))
						.width(150d)
						.build()
					
					);
			// The 850-wide title column equals Folio 100 + two dates at 200 + Cliente 350, so
			// sums[0] and sums[1] sit under Total Pendiente and Total Factura. Each SumRow needs
			// at least two sums, or these getters throw ArrayIndexOutOfBoundsException.
			this.base.getSummary().getColumns().addAll(
					new ColumnBuilder<SumRow, String>("", "title").width(850d).build()
					,new ColumnBuilder<SumRow, String>("")
						.getter(x-> Formatter.MONEY_FORMAT.format(x.getSums()[0]))
						.width(150d)
						.build()
					,new ColumnBuilder<SumRow, String>("")
						.getter(x->Formatter.MONEY_FORMAT.format(x.getSums()[1]))
						.width(150d)
						.build()
					
					);
		});
	}
	
	/**
	 * Action handler that ignores the event; the model's export command does all the work.
	 */
	public void exportar(ActionEvent actionEvent) {
		this.model.getExportCommand().execute();
	}
	
}
