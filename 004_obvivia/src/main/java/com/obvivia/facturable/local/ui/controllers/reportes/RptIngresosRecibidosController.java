/*
 * Runs an income report over a date range, optionally filtered by assigned and acting salesperson
 * and grouped by a consolidation period. initialize binds the controls to the model, then adds the
 * results and summary columns. It builds them once rather than on each result. Money cells derive
 * net amounts from pairs of fields and leave the cell blank when either is missing. Five summary
 * totals line up under the five money columns, and export goes to the model.
 */
package com.obvivia.facturable.local.ui.controllers.reportes;

import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoIngresosRecibidos;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.extra.pos.domain.reportes.PeriodoConsolidacion;
import com.obvivia.facturable.fx.ui.controllers.SumReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.reportes.RptIngresosRecibidosModel;

import java.time.LocalDateTime;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

public class RptIngresosRecibidosController extends SumReportController<RptIngresosRecibidosModel,ResultadoIngresosRecibidos>{
	
	@FXML
	private LabeledDateRangePicker rango;
	
	/**
	 * The two salesperson fields are filled by the shared vendor autocomplete helper, each feeding
	 * its own model property.
	 */
	@FXML
	private LabeledAutoComplete<VendedorTO> vendedorTitular;
	
	@FXML
	private LabeledAutoComplete<VendedorTO> vendedor;
	
	@FXML
	private LabeledChoice<PeriodoConsolidacion> periodo;

	public RptIngresosRecibidosController() {
		super(new RptIngresosRecibidosModel());
	}
	
	 @Override
	 public void initialize() {
		 // Base setup first; the columns added later are appended to whatever the base tables
		 // already hold.
		 super.initialize();
		 // Only the range values are bound here; no enabled flag ties the picker to the model.
		 this.rango.bindBidirectional(this.model.fechaIniProperty(), this.model.fechaFinProperty());
		 CommonSelectors.configureVendedorAutocomplete(vendedorTitular, this.model.getVendedores(), this.model.vendedorTitularProperty());
		 CommonSelectors.configureVendedorAutocomplete(vendedor, this.model.getVendedores(), this.model.vendedorProperty());
		 // Period choices are labelled with the raw enum constant name.
		 this.periodo.bind(this.model.getPeriodos(), this.model.periodoProperty(), Enum::name);
		 
		 // These columns are added once during initialize, so every result reuses the same layout.
		 this.base.getResultados().getColumns().addAll(
				new ColumnBuilder<ResultadoIngresosRecibidos, LocalDateTime>("Fecha", "fecha")
					.width(150d)
					.build()
				,new ColumnBuilder<ResultadoIngresosRecibidos,String>("Contado")
					.getter(x-> {
						// Contado shows cash minus PUE cancellations, e.g. 1000 - 200 gives 800;
						// if either value is null the cell is blank.
						if (x.getContado() != null && x.getCancelacionPUE() != null) {
							return Formatter.MONEY_FORMAT.format(x.getContado().subtract(x.getCancelacionPUE()));
						}
						return "";
					})
					.width(200d)
					.build()
				,new ColumnBuilder<ResultadoIngresosRecibidos,String>("Credito")
					.getter(x-> {
						// Credito subtracts PPD cancellations from the credit amount under the
						// same both-present rule.
						if (x.getCredito() != null && x.getCancelacionPPD() != null) {
							return Formatter.MONEY_FORMAT.format(x.getCredito().subtract(x.getCancelacionPPD()));
						}
						return "";
					})
					.width(200d)
					.build()
				,new ColumnBuilder<ResultadoIngresosRecibidos, String>("Cancelaciones")
					.getter(x-> {
						if(x.getCancelaciones() != null) {
							return Formatter.MONEY_FORMAT.format(x.getCancelaciones());
						}
						return "";
					})
					.width(200d)
					.build()
				,new ColumnBuilder<ResultadoIngresosRecibidos, String>("Devoluciones")
					.getter(x->{
						if(x.getDevoluciones() != null) {
							return Formatter.MONEY_FORMAT.format(x.getDevoluciones());
						}
						return "";
					})
					.width(200d)
					.build()
				,new ColumnBuilder<ResultadoIngresosRecibidos, String>("Total")
					.getter(x->{
						// Total adds returns back onto the total, e.g. 500 + 50 gives 550; blank
						// if either is null.
						if(x.getTotal() != null && x.getDevoluciones() != null) {
							return Formatter.MONEY_FORMAT.format(x.getTotal().add(x.getDevoluciones()));
						}
						return "";
					})
					.width(200d)
					.build()
					);
		 // The 150 title width matches Fecha, and each 200-wide total sits under Contado, Credito,
		 // Cancelaciones, Devoluciones and Total in order. Each SumRow needs five sums, and they
		 // are formatted without null checks.
		 this.base.getSummary().getColumns().addAll(
					new ColumnBuilder<SumRow, String>("", "title").width(150d).build()
					,new ColumnBuilder<SumRow, String>("")
						.getter(x-> Formatter.MONEY_FORMAT.format(x.getSums()[0]))
						.width(200d)
						.build()
					,new ColumnBuilder<SumRow, String>("")
						.getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[1]))
						.width(200d)
						.build()
					,new ColumnBuilder<SumRow, String>("")
						.getter(x-> Formatter.MONEY_FORMAT.format(x.getSums()[2]))
						.width(200d)
						.build()
					,new ColumnBuilder<SumRow, String>("")
						.getter(x-> Formatter.MONEY_FORMAT.format(x.getSums()[3]))
						.width(200d)
						.build()
					,new ColumnBuilder<SumRow, String>("")
						.getter(x-> Formatter.MONEY_FORMAT.format(x.getSums()[4]))
						.width(200d)
						.build()
					);
	 }
	 
	 
	 /**
	  * Ignores the event and runs the model's export command.
	  */
	 public void exportar(ActionEvent actionEvent) {
		 this.model.getExportCommand().execute();
	 }
}
