/*
 * Binds a form for transfers between own accounts to TraspasosCtasPropiasPaneModel. Source and
 * destination accounts, payment method and currency are choices over lists held by the model,
 * while date, amount and notes are two-way bound fields. The payment method, amount and notes
 * carry model validators, and their results are shown through the inherited visualizer.
 */
package com.obvivia.facturable.local.ui.controllers.tesoreria;

import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.LabeledTextArea;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.models.tesoreria.TraspasosCtasPropiasPaneModel;

import javafx.application.Platform;
import javafx.fxml.FXML;

public class TraspasosCtasPropiasPaneController extends MovimientoCuentaBaseController<TraspasosCtasPropiasPaneModel> {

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


	public TraspasosCtasPropiasPaneController() {
		super(new TraspasosCtasPropiasPaneModel());
	}

	public void initialize()
	{

		// Accounts are labelled as "[tipo] descripcion", so an account of type X described as Y
		// reads "[X] Y". Currencies below use the same pattern with their code.
		cuenta.bind(model.getCuentasE(),
				model.cuentaEmpProperty(),
				x->String.format("[%s] %s",x.getTipo(),x.getDescripcion()));
		cuentaD.bind(model.getCuentasD(),
				model.cuentaDestProperty(),
				x->String.format("[%s] %s",x.getTipo(),x.getDescripcion()));
		mpago.bind(model.getMetodos(),
				model.mpagoProperty(),
				MetodoDePagoTO::getLabelCompuesto);
		mpago.setValidator(model.getFormaValidator(), visualizer);
		moneda.bind(model.getMonedas(),
				model.monedaProperty(),
				x->String.format("[%s] %s",x.getCodigo(),x.getDescripcion()));
		fecha.bindBidirectional(model.fechaProperty());
		// The amount text converts to and from the model's BigDecimal property, and the shared
		// decimal text formatter is applied to the field's input.
		monto.bindBidirectional(model.montoProperty() ,new BigDecimalConverter());
		monto.setTextFormatter(Formatter.getDecimalFormater());
		monto.setValidator(model.getMontoValidator(), visualizer);
		observacion.bindBidirectional(model.observacionProperty());
		observacion.setTabKeyListner();
		observacion.setValidator(model.getObservacionValidator(), visualizer);
		
		// Focus is requested on a later run of the FX thread, after initialize has returned, so
		// the destination account field receives it once the form is set up.
		Platform.runLater(() -> cuentaD.requestFocus());
	}

}
