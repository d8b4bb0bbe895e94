/*
 * Drives a form for an account movement in which an entity from the model's RFC list is paired
 * with an origin account, a destination account, a payment method, a currency, a date, an amount,
 * a note and one reference. Each control is bound to the matching property on InEgOtrosPaneModel,
 * which the constructor creates and hands to MovimientoCuentaBaseController. Only the entity,
 * payment-method and amount controls get validators, whose state appears through the inherited
 * visualizer. Focus goes to the entity field once initialization finishes.
 */
package com.obvivia.facturable.local.ui.controllers.tesoreria;

import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.contabilidad.to.RfcTO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.LabeledTextArea;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.models.tesoreria.InEgOtrosPaneModel;

import javafx.application.Platform;
import javafx.fxml.FXML;

public class InEgOtrosPaneController extends MovimientoCuentaBaseController<InEgOtrosPaneModel> {

	@FXML
	public LabeledAutoComplete<RfcTO> entidad;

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
	public LabeledText ref1;

	public InEgOtrosPaneController() {
		super(new InEgOtrosPaneModel());
	}

	@FXML
	public void initialize() {
		// The field displays the razón social, and the popup shows the RFC and name columns.
		entidad.bind(model.getEntidades(), model.entidadProperty(), RfcTO::getRazonSocial,
				new ColumnBuilder<RfcTO, String>("RFC").getter(RfcTO::getRFC).width(100d).build(), new ColumnBuilder<RfcTO, String>("Nombre").getter(RfcTO::getRazonSocial).width(200d).build());
		entidad.setValidator(model.getEntidadValidator(), visualizer);

		// The two account choices draw on separate model lists, getCuentasE and getCuentasD, and
		// write to separate properties.
		cuenta.bind(model.getCuentasE(), model.cuentaEmpProperty(), CuentaPagoTO::getDescripcion);
		cuentaD.bind(model.getCuentasD(), model.cuentaDestProperty(), CuentaPagoTO::getDescripcion);
		mpago.bind(model.getMetodos(), model.mpagoProperty(), MetodoDePagoTO::getLabelCompuesto);
		mpago.setValidator(model.getFormaValidator(), visualizer);

		// Currencies are labelled "[symbol] description".
		moneda.bind(model.getMonedas(), model.monedaProperty(), x -> String.format("[%s] %s", x.getSimbolo(), x.getDescripcion()));

		fecha.bindBidirectional(model.fechaProperty());

		// The amount text is converted to BigDecimal in both directions, and the decimal formatter
		// restricts the input.
		monto.bindBidirectional(model.montoProperty(), new BigDecimalConverter());
		monto.setTextFormatter(Formatter.getDecimalFormater());
		monto.setValidator(model.getMontoValidator(), visualizer);

		observacion.bindBidirectional(model.observacionProperty());
		observacion.setTabKeyListner();

		ref1.bindBidirectional(model.referencia1Property());

		// Focus is requested through runLater, so it happens after initialize returns.
		Platform.runLater(() -> entidad.requestFocus());
	}

}
