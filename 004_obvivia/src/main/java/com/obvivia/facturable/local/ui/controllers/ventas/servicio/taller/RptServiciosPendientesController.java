/*
 * Shows a summed report of vehicle services, with date, branch, status, company name, plate and
 * folio filters bound to the report model. initialize binds the filters, then builds the result
 * columns and a summary row that shows the first running sum as money. Two buttons act on the
 * report. Export runs the model's export command. The eye button loads the full service for the
 * first selected row through the model and opens it in a modal detail dialog.
 */
package com.obvivia.facturable.local.ui.controllers.ventas.servicio.taller;

import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.fx.ui.controllers.SumReportController;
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
import com.obvivia.facturable.local.ui.models.ventas.servicio.taller.RptServiciosPendientesModel;
import com.obvivia.facturable.ventas.servicio.taller.EstatusServicio;
import com.obvivia.facturable.ventas.servicio.taller.enums.TipoFechaServicio;
import com.obvivia.facturable.ventas.servicio.taller.vos.ReporteServicioVehiculoVO;
import com.obvivia.facturable.ventas.servicio.taller.vos.ServicioVehiculoVO;

import javafx.beans.binding.Bindings;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

/**
 * Uses the summing report base, so besides base.getResultados() there is a base.getSummary() table
 * of SumRow totals.
 */
public class RptServiciosPendientesController extends SumReportController<RptServiciosPendientesModel, ReporteServicioVehiculoVO>{
	@FXML
	private LabeledChoice<TipoFechaServicio> tipoFecha;
	@FXML
	private LabeledDateRangePicker rango;
	@FXML
	private LabeledAutoComplete2<SucursalTO> sucursal;
	@FXML
	private LabeledChoice<EstatusServicio> estatus;
	@FXML
	private LabeledText razon;
	@FXML
	private LabeledText placa;
	@FXML
	private LabeledText folio;	
	
	/**
	 * Unlike the detailed report, export is wired in code through setOnAction rather than through
	 * a handler method.
	 */
	@FXML
	private Button btnExportar;
	@FXML
	private ShiroButton btnShow;
	
	public RptServiciosPendientesController() {
		super(new RptServiciosPendientesModel());
	}

	@Override
	public void initialize() {
		super.initialize();
		rango.bindBidirectional(model.fechaIniProperty(), model.fechaFinProperty());
		// The picker's enabled state is shared two ways with the model, so the model can switch
		// the date filter on or off and the picker follows.
		rango.enabledProperty().bindBidirectional(model.fechaEnabledProperty());
		// Marks the date range as required input for the form.
		rango.setRequired(true);
		estatus.bind(model.getEstatuses(), model.estatusProperty(), Enum::name);
		tipoFecha.bind(model.getTiposFechaServicio(), model.tipoFechaProperty(), Enum::name);
		// Branches are both displayed and listed in the lookup's single "Nombre" column by
		// SucursalTO::getSucursal.
		sucursal.bind(model.getSucursales(), model.sucursalProperty(), SucursalTO::getSucursal, 
				new ColumnBuilder<SucursalTO, String>("Nombre").getter(SucursalTO::getSucursal)
					.width(300).build()
				);
		razon.bindBidirectional(model.razonSocialProperty());
		placa.bindBidirectional(model.placaProperty());
		folio.bindBidirectional(model.folioProperty());
		
		// Total shows money text and uses the builder's currency comparator, because its cell
		// value is a formatted string rather than a number.
		base.getResultados().getColumns().addAll(
				new ColumnBuilder<ReporteServicioVehiculoVO,String>("Folio","folio")
					.width(100).build(),
				new ColumnBuilder<ReporteServicioVehiculoVO,String>("Cliente","cliente")
					.width(200).build(),
				new ColumnBuilder<ReporteServicioVehiculoVO,String>("Fecha","fechaCaptura")
					.width(150).build(),
				new ColumnBuilder<ReporteServicioVehiculoVO,String>("Estatus").getter(x->x.getEstatus().name())
					.width(100).build(),
				new ColumnBuilder<ReporteServicioVehiculoVO,String>("Observaciones","observaciones")
					.width(200).build(),
				new ColumnBuilder<ReporteServicioVehiculoVO,String>("Total").getter(x->Formatter.MONEY_FORMAT.format(x.getTotal()))
				.currecyComparator()
				.width(100).build()
		);
		
		// The summary has three columns: the row title, a blank spacer, and getSums()[0] formatted
		// as money; only index 0 of the sums is shown.
		base.getSummary().getColumns().addAll(
				new ColumnBuilder<SumRow,String>("","title")
					.width(600).build(),
				new ColumnBuilder<SumRow,String>("").getter(x->"")
					.width(110).build(),
				new ColumnBuilder<SumRow,String>("").getter(x->Formatter.MONEY_FORMAT.format(x.getSums()[0]))
					.width(100).build()
		);
		
		btnExportar.setOnAction(x->model.getExportCommand().execute());
		
		// Sets the eye icon in white on the detail button.
		btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));
		// Only enabled while a row is selected
		btnShow.disableProperty().bind(Bindings.isNotEmpty(base.getResultados().getSelectionModel().getSelectedItems()).not());
		// The binding above disables the button on an empty selection, so get(0) always has a row
		// when this handler runs from the button.
		btnShow.setOnAction(event -> {
			// The report row is only a summary, so the model is asked for the complete
			// ServicioVehiculoVO before the dialog opens.
			ServicioVehiculoVO servicio = model.getServicioCompleto(base.getResultados().getSelectionModel().getSelectedItems().get(0));
			DialogPop<ServicioVehiculoVO> dialog = new DialogPop<ServicioVehiculoVO>(servicio, Scenes.SERVICIO_A_DETALLE, Configs.getInstance(), "Detalle de Servicio");
			// showAndWait blocks this handler until the detail dialog closes.
			dialog.showAndWait();
			
		});
	}
	
}
