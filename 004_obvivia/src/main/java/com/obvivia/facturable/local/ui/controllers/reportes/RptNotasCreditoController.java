/*
 * Runs a credit-note report filtered by client, currency and date range. It extends the plain
 * report controller, so there is no summary table. initialize links the range, client and currency
 * controls to the model and adds a fixed set of result columns once. Money cells that are null
 * show as blank rather than formatted. Export is delegated to the model.
 */
package com.obvivia.facturable.local.ui.controllers.reportes;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoNotaDeCredito;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fx.ui.controllers.ReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.reportes.RptNotasCreditoModel;

import java.time.LocalDateTime;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

public class RptNotasCreditoController extends ReportController<RptNotasCreditoModel, ResultadoNotaDeCredito>{
	
	@FXML
	private LabeledAutoComplete<ClienteBase> cliente;
	
	@FXML
	private LabeledChoice<MonedaTO> moneda;
	
	@FXML
	private LabeledDateRangePicker rango;
	
	@FXML
	private LabeledAutoComplete<VendedorTO> vendedor;
	
	@FXML
	private LabeledChoice<FolioTO> serie;
	
	@FXML
	private LabeledChoice<EstatusDocumento> estatus;
	
	/**
	 * A new model is built per controller and handed to the base class as this.model.
	 */
	public RptNotasCreditoController() {
		super(new RptNotasCreditoModel());
	}

	@Override
	public void initialize() {
		// Base setup runs before the bindings and columns below are added.
		super.initialize();
		
		// Range start and end are kept in two-way sync with fechaIni and fechaFin.
		this.rango.bindBidirectional(this.model.fechaIniProperty(), this.model.fechaFinProperty());
		CommonSelectors.configureClientesFacturacionAutocomplete(this.cliente, this.model.getClientes(), this.model.clienteProperty());
		// Currency labels here bracket the currency code and follow it with its description,
		// unlike the symbol-and-name labels of the invoice reports.
		this.moneda.bind(this.model.getMonedas(), this.model.monedaProperty(), x-> String.format("[%s] %s", x.getmoneda(), x.getdescripcion()));
		
		// Added once at initialize, so the column set is the same for every result.
		this.base.getResultados().getColumns().addAll(
				new ColumnBuilder<ResultadoNotaDeCredito,String>("Folio")
					.getter(x-> String.format("%s%s", x.getSerie() != null ? x.getSerie() : "", x.getFolio()))
					.width(100d)
					.build()
				,new ColumnBuilder<ResultadoNotaDeCredito,LocalDateTime>("Fecha", "fecha")	
					.width(200d)
					.build()
				,new ColumnBuilder<ResultadoNotaDeCredito, String>("Cliente", "razonSocial")
					.width(350d)
					.build()
				,new ColumnBuilder<ResultadoNotaDeCredito, String>("SubTotal")
					.getter(x-> {
						// Each money getter checks its value for null first, so a missing amount
						// shows an empty cell.
						if (x.getImporte() != null) {
							return Formatter.MONEY_FORMAT.format(x.getImporte());
						}
						return "";
					
					})
					.width(150d)
					.build()
				,new ColumnBuilder<ResultadoNotaDeCredito, String>("Traslados")
					.getter(x->{
						if (x.getTraslados() != null) {
							return Formatter.MONEY_FORMAT.format(x.getTraslados());
						}
						return  "";
					})
					.width(150d)
					.build()
				,new ColumnBuilder<ResultadoNotaDeCredito, String>("Retenciones")
					.getter(x-> {
						if (x.getRetenciones() != null) {
							return Formatter.MONEY_FORMAT.format(x.getRetenciones());
						}
						return "";
					})
					.width(150)
					.build()
				,new ColumnBuilder<ResultadoNotaDeCredito, String>("Total")
					.getter(x->{
						// The Total column shows the neto value, not a separate total field.
						if (x.getNeto() != null) {
							return Formatter.MONEY_FORMAT.format(x.getNeto());
						}
						return "";
					})
					.width(150d)
					.build()
				,new ColumnBuilder<ResultadoNotaDeCredito, String>("Factura Acreditada", "factura")
					.width(100d)
					.build()
				,new ColumnBuilder<ResultadoNotaDeCredito, String>("Nota Credito", "notaDeCredito")
					.width(100d)
					.build()
				);
	}
	
	/**
	 * Ignores the event; the model's export command performs the export.
	 */
	public void exportar(ActionEvent actionEvent) {
		this.model.getExportCommand().execute();
	}

}
