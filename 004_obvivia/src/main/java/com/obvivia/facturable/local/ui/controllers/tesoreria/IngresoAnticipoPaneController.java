/*
 * Drives a form that records money received from a client into a company account and can
 * optionally issue a fiscal receipt (CFDI) for it. The client, both accounts, payment method,
 * currency, date, amount and notes are bound to IngresoAnticipoPaneModel properties. A second
 * group binds the emit flag, the fiscal regime and the CFDI use. Validators are attached to
 * client, company account, payment method, amount, regime and use, and are shown through the
 * inherited visualizer. The second account choice here comes from the client's account list and
 * property. Currencies are labelled by code instead of by symbol.
 */
package com.obvivia.facturable.local.ui.controllers.tesoreria;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.vo.UsoCfdTO;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.LabeledTextArea;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.tesoreria.IngresoAnticipoPaneModel;

import javafx.application.Platform;
import javafx.fxml.FXML;

public class IngresoAnticipoPaneController extends MovimientoCuentaBaseController<IngresoAnticipoPaneModel> {

	@FXML
	public LabeledAutoComplete<ClienteBase> cliente;

	@FXML
	public LabeledChoice<CuentaPagoTO> cuenta;

	@FXML
	public LabeledChoice<CuentaPagoTO> cuentaD;

	@FXML
	public LabeledChoice<MetodoDePagoTO> mpago;

	@FXML
	public LabeledDatePicker fecha;

	@FXML
	public LabeledText monto;

	@FXML
	public LabeledChoice<Moneda> moneda;

	@FXML
	public LabeledTextArea observacion;

	@FXML
	private LabeledAutoComplete<RegimenFiscalTO> regimen;

	@FXML
	private LabeledChoice<UsoCfdTO> uso;

	@FXML
	private LabeledCheckbox emitir;

	public IngresoAnticipoPaneController() {
		super(new IngresoAnticipoPaneModel());
	}

	@FXML
	public void initialize() {
		// The column layout for client suggestions comes from CommonSelectors, and the field shows
		// the razón social.
		cliente.bind(model.getClientes(), model.clienteProperty(), ClienteBase::getRazonSocial, CommonSelectors.buildClienteFacturaColumns());
		cliente.setValidator(model.getCteValidator(), visualizer);

		cuenta.bind(model.getCuentasE(), model.cuentaEmpProperty(), CuentaPagoTO::getDescripcion);
		cuenta.setValidator(model.getCtaValidator(), visualizer);

		// The list and property come from the client side (getCuentasC, cuentaCteProperty); this
		// choice has no validator.
		cuentaD.bind(model.getCuentasC(), model.cuentaCteProperty(), CuentaPagoTO::getDescripcion);

		mpago.bind(model.getMetodos(), model.mpagoProperty(), MetodoDePagoTO::getLabelCompuesto);
		mpago.setValidator(model.getFormaValidator(), visualizer);

		// Currencies are labelled "[code] description".
		moneda.bind(model.getMonedas(), model.monedaProperty(), x -> String.format("[%s] %s", x.getCodigo(), x.getDescripcion()));

		fecha.bindBidirectional(model.fechaProperty());

		// The amount text is converted to BigDecimal in both directions, and the decimal formatter
		// restricts the input.
		monto.bindBidirectional(model.montoProperty(), new BigDecimalConverter());
		monto.setTextFormatter(Formatter.getDecimalFormater());
		monto.setValidator(model.getMontoValidator(), visualizer);

		observacion.bindBidirectional(model.observacionProperty());
		observacion.setTabKeyListner();

		// Generación de comprobante
		emitir.bindBidirectional(model.emitirCfdProperty());
		
		// The regime autocomplete is built by CommonSelectors over the model's regime list and
		// selected-regime property, and the validator is attached separately afterwards.
		CommonSelectors.configureRegimenAutocomplete(regimen, model.getRegimenes(), model.regimenProperty());
		regimen.setValidator(model.getRegimenValidator(), visualizer);

		// CFDI uses are labelled "[usoCFDI] description" and are validated by the model's use
		// validator.
		uso.bind(model.getUsos(), model.usoProperty(), x -> String.format("[%s] %s", x.getUsoCFDI(), x.getDescripcion()));
		uso.setValidator(model.getUsoValidator(), visualizer);

		// Focus moves to the client field through runLater, after initialize returns.
		Platform.runLater(() -> cliente.requestFocus());
	}

}
