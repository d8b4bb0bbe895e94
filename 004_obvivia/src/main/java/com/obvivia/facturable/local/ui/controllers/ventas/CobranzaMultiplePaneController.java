/*
 * Connects a JavaFX form for recording one collection against several customer invoices to a
 * CobranzaMultiplePaneModel. Most inputs are bound two-way to model properties, and several also
 * get a model validator whose errors appear through the inherited visualizer. The invoice table
 * shares the model's invoice list. Rows can be ticked, and their amount to pay and factoring
 * amount can be edited, with each edit written straight into the model's item. A factoring button
 * opens a dialog and passes any accepted details to the model.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.factoraje.FactorajeDetalleTO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.LabeledTextArea;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.domain.ventas.CobranzaMO;
import com.obvivia.facturable.local.ui.controllers.tesoreria.PagosMultiplesComprobanteBaseController;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.ventas.CobranzaMultiplePaneModel;

import java.util.Optional;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleListProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;

/**
 * Controller para la generación de cobros multiples.
 */
public class CobranzaMultiplePaneController extends PagosMultiplesComprobanteBaseController<CobranzaMultiplePaneModel>{
	
	@FXML public LabeledAutoComplete<ClienteBase> cliente;
	@FXML private LabeledChoice<RegimenFiscalTO> regimenCliente;
	@FXML public LabeledAutoComplete<RegimenFiscalTO> regimen;
	@FXML public LabeledAutoComplete<CuentaPagoTO> cbanco;
	@FXML public LabeledAutoComplete<CuentaPagoTO> ctaCliente;
	@FXML public LabeledChoice<MetodoDePagoTO> fpago;
	@FXML public LabeledDatePicker fecha;
	@FXML public LabeledText monto;
	@FXML public LabeledChoice<Moneda> moneda;
	@FXML public LabeledText referencia;
	@FXML public LabeledTextArea observacion;
	@FXML public LabeledText tipoCambio;
	@FXML private LabeledCheckbox generar;
	@FXML private LabeledLabel msjSustitucion;
	@FXML public LabeledDateRangePicker rango;
	@FXML private LabeledChoice<FormaDePagoTO> mpago;
	@FXML public LabeledText tipoCambioC;
	@FXML public Label total;
	@FXML public Label diferencia;
	@FXML private CheckBox imprimir;
	
	@FXML
	public FTableView<CobranzaMO> tvFacturas;
	
	/**
	 * The model is created once per controller and handed to the superclass, which keeps it as the
	 * model field that initialize and the handlers use.
	 */
	public CobranzaMultiplePaneController() {
		super(new CobranzaMultiplePaneModel());
	}

	@FXML
	public void initialize() {
		// The client autocomplete draws its options from the model's client list and writes the
		// chosen client into the model's client property.
		CommonSelectors.configureClientesFacturacionAutocomplete(cliente, model.getClientes(), model.clienteProperty());
		cliente.setValidator(model.getClienteValidator(), visualizer);
		
		generar.bindBidirectional(model.generarProperty());
		
		CommonSelectors.configureRegimenAutocomplete(regimen, model.getRegimenes(), model.regimenProperty());
		regimen.setValidator(model.getRegimenValidator(), visualizer);
		
		// Each customer regime is shown as "[name] description", so a regime with name X and
		// description Y displays "[X] Y".
		regimenCliente.bind(model.getRegimenesCliente(), model.regimenClienteProperty(),
				x -> String.format("[%s] %s", x.getNombre(), x.getDescripcion()));
		regimenCliente.setValidator(model.getRegimenClienteValidator(), visualizer);
		
		// The company and customer account selectors show each account's description plus the
		// shared account columns; neither selector gets a validator here.
		cbanco.bind(model.getCuentasE(), model.cuentaEmpProperty(), CuentaPagoTO::getDescripcion, CommonSelectors.buildCuentasPagoColumns());
		
		ctaCliente.bind(model.getCuentasC(), model.cuentaCteProperty(), CuentaPagoTO::getDescripcion,
				CommonSelectors.buildCuentasPagoColumns());
		
		fpago.bind(model.getFormas(), model.fpagoProperty(), MetodoDePagoTO::getLabelCompuesto);
		fpago.setValidator(model.getFormaValidator(), visualizer);
		
		// Currencies are labelled "[code] description", in the same pattern as the customer
		// regimes.
		moneda.bind(model.getMonedas(), model.monedaProperty(), 
				x -> String.format("[%s] %s", x.getCodigo(), x.getDescripcion()));
		
		fecha.bindBidirectional(model.fechaProperty());
		
		// Text is converted to and from BigDecimal, the formatter limits typing to the decimal
		// format, and the model's validator flags an invalid amount.
		monto.bindBidirectional(model.montoProperty(), new BigDecimalConverter());
		monto.setTextFormatter(Formatter.getDecimalFormater());
		monto.setValidator(model.getMontoValidator(), visualizer);
		
		referencia.bindBidirectional(model.referenciaProperty());
		
		observacion.bindBidirectional(model.observacionProperty());
		observacion.setTabKeyListner();
		
		// Total and difference are plain labels; binding their text to the model with the money
		// format makes model changes appear formatted.
		total.textProperty().bindBidirectional(model.totalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
		diferencia.textProperty().bindBidirectional(model.diferenciaProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
		
		// The exchange rate uses the four-decimal format for both conversion and typing, while
		// tipoCambioC below uses the default decimal converter.
		tipoCambio.bindBidirectional(model.tipoCambioProperty(), new BigDecimalConverter(Formatter.DECIMAL4_FORMAT));
		tipoCambio.setTextFormatter(Formatter.getTextFormater(Formatter.DECIMAL4_FORMAT));
		msjSustitucion.bind(model.msjSustitucionProperty());
		
		// The date range writes both ends into the model, and its enabled state and the model's
		// filtraFechas flag follow each other in both directions.
		rango.bindBidirectional(model.inicialProperty(), model.finProperty());
		rango.enabledProperty().bindBidirectional(model.filtraFechasProperty());
		
		mpago.bind(model.getMetodosPago(), model.mpagoProperty(), FormaDePagoTO::getLabel);
		
		tipoCambioC.bindBidirectional(model.tipoCambioCProperty(), new BigDecimalConverter());
		tipoCambioC.setTextFormatter(Formatter.getDecimalFormater());
		
		// Series and folio are joined with a space, and an empty string replaces a null, so series
		// "A" with a null folio shows "A ".
		TableColumn<CobranzaMO, String> folioColumn = new ColumnBuilder<CobranzaMO, String>("Folio")
				.getter(x -> String.format("%s %s", x.getCfd().getSerie() != null ? x.getCfd().getSerie() : "",
						x.getCfd().getFolio() != null ? x.getCfd().getFolio() : ""))
				.width(100).build();
		// The invoice date is formatted directly, so each row's CFD is expected to carry a date.
		TableColumn<CobranzaMO, String> fechaColumn = new ColumnBuilder<CobranzaMO, String>("Fecha Factura")
				.getter(x -> x.getCfd().getFecha().format(Formatter.DATE_FORMAT)).width(180).build();
		TableColumn<CobranzaMO, String> totalColumn = new ColumnBuilder<CobranzaMO, String>("Total")
				.getter(x -> Formatter.MONEY_FORMAT.format(x.getCfd().getTotal())).width(150).build();
		TableColumn<CobranzaMO, String> pendienteColumn = new ColumnBuilder<CobranzaMO, String>("Total Pendiente")
				.getter(x -> Formatter.MONEY_FORMAT.format(x.getCfd().gettotalPendiente())).width(200).build();
		// The invoice's currency id is mapped through Moneda.fromInt, and an id with no match
		// gives null, which shows as an empty cell.
		TableColumn<CobranzaMO, String> monedaColumn = new ColumnBuilder<CobranzaMO, String>("Moneda").getter(x -> {
			Moneda mon = Moneda.fromInt(x.getCfd().getMoneda().getidMoneda());
			if (mon != null) return mon.getDescripcion();
			return "";
		}).width(130).build();

		// The cell is a live binding formatted "$%,.2f", so 1234.5 shows as "$1,234.50" and
		// follows later changes. An edit parses the formatted text back into a BigDecimal and
		// stores it on the model item at the edited row.
		TableColumn<CobranzaMO, String> pagarColumn = new ColumnBuilder<CobranzaMO, String>("Total a Pagar")
				.callback((TableColumn.CellDataFeatures<CobranzaMO, String> cd) -> Bindings.format("$%,.2f", cd.getValue().pagarProperty()))
				.editable((row, val) -> {
					// Indexing the model list by table row works because the table's items are
					// that same list.
					model.getFacturas().get(row).setPagar(Formatter.convertFormattedStringToBigDecimal(val));
					return null;
				})
				.width(200).build();

		// Works like the pay column, but reads and writes the factoring amount.
		TableColumn<CobranzaMO, String> factorajeColumn = new ColumnBuilder<CobranzaMO, String>("Factoraje")
				.callback((TableColumn.CellDataFeatures<CobranzaMO, String> cd) -> Bindings.format("$%,.2f", cd.getValue().factorajeProperty()))
				.editable((row, val) -> {
					model.getFacturas().get(row).setFactoraje(Formatter.convertFormattedStringToBigDecimal(val));
					return null;
				})
				.width(200).build();

		// Read-only: no edit handler, so it only reflects the model's converted pending amount.
		TableColumn<CobranzaMO, String> calculadoColumn = new ColumnBuilder<CobranzaMO, String>("Convertido")
				.callback((TableColumn.CellDataFeatures<CobranzaMO, String> cd) -> Bindings.format("$%,.2f", cd.getValue().pendienteCalculadoProperty()))
				.width(200).build();

		tvFacturas.setEditable(true);
		// The first column is a selection checkbox per row. Its header checkbox handler consumes
		// the event and sets every row's selection to the header's state.
		tvFacturas.getColumns().addAll(TableViewHelper.generateCheckColumn("selected", "Seleccionado",
				index -> tvFacturas.getItems().get(index).selectedProperty(),
				checkBox -> e -> {
					e.consume();
					tvFacturas.getItems().forEach(i -> i.setSelected(checkBox.isSelected()));
				}), folioColumn, fechaColumn, totalColumn, pendienteColumn, monedaColumn, calculadoColumn, pagarColumn, factorajeColumn);
		// Wrapping the model's list means the table shows that same list, so rows added or removed
		// in the model appear in the table, and row indices match list indices.
		tvFacturas.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getFacturas()));
		imprimir.selectedProperty().bindBidirectional(model.imprimirProperty());
		
		// The focus request is deferred with runLater instead of being made during initialization.
		Platform.runLater(() -> cliente.requestFocus());
	}
	
	@Override
	public CobranzaMultiplePaneModel getModel() {
		return model;
	}
	
	/**
	 * Opens the factoring detail dialog on a new empty FactorajeDetalleTO. Only a result present
	 * in the returned Optional reaches the model, and an empty result leaves the model untouched.
	 */
	public void factorClick(ActionEvent actionEvent) {
		final DialogPop<FactorajeDetalleTO> dialog = new DialogPop<>(new FactorajeDetalleTO(),
				Scenes.COBRANZA_MULTIPLE_INFORMACION_FACTORAJE, Configs.getInstance());
		final Optional<FactorajeDetalleTO> result = dialog.showAndWait();
		result.ifPresent(factoraje -> model.informacionFactorajeAccept(factoraje));
	}
}
