/*
 * Wires the advance-payment outflow pane to EgresoAnticipoPaneModel. initialize binds the supplier
 * autocomplete, the two account choices, payment method, currency, date, amount and notes to model
 * properties. It also attaches the model's supplier, payment-method and amount validators to the
 * inherited visualizer. The model is built in the constructor, so it already exists when FXML
 * calls initialize; focus moves to the supplier field once the pane is shown.
 */
package com.obvivia.facturable.local.ui.controllers.tesoreria;

import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.LabeledTextArea;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.tesoreria.EgresoAnticipoPaneModel;

import javafx.application.Platform;
import javafx.fxml.FXML;

public class EgresoAnticipoPaneController extends MovimientoCuentaBaseController<EgresoAnticipoPaneModel> {

  @FXML
  public LabeledAutoComplete<ProveedorVO> proveedor;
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


  public EgresoAnticipoPaneController() {
    super(new EgresoAnticipoPaneModel());
  }

  @FXML
  public void initialize() {
    // CommonSelectors fills the autocomplete from the model's supplier list and keeps the chosen
    // supplier in proveedorProperty.
    CommonSelectors.configureProveedoresAutocomplete(proveedor, model.getProveedores(), model.proveedorProperty());
    proveedor.setValidator(model.getProvValidator(), visualizer);

    // cuenta lists getCuentasE into cuentaEmpProperty and cuentaD lists getCuentasP into
    // cuentaProvProperty; both show the account description.
    cuenta.bind(model.getCuentasE(), model.cuentaEmpProperty(), CuentaPagoTO::getDescripcion);
    cuentaD.bind(model.getCuentasP(), model.cuentaProvProperty(), CuentaPagoTO::getDescripcion);
    mpago.bind(model.getMetodos(), model.mpagoProperty(), MetodoDePagoTO::getLabelCompuesto);
    mpago.setValidator(model.getFormaValidator(), visualizer);

    // Each currency is shown as its symbol in brackets followed by its description.
    moneda.bind(model.getMonedas(), model.monedaProperty(), x -> String.format("[%s] %s", x.getSimbolo(), x.getDescripcion()));

    fecha.bindBidirectional(model.fechaProperty());

    // BigDecimalConverter turns text into the model's BigDecimal in both directions, and the
    // decimal text formatter limits what can be typed.
    monto.bindBidirectional(model.montoProperty(), new BigDecimalConverter());
    monto.setTextFormatter(Formatter.getDecimalFormater());
    monto.setValidator(model.getMontoValidator(), visualizer);
    observacion.bindBidirectional(model.observacionProperty());
    observacion.setTabKeyListner();

    // runLater defers the focus request until the current initialization pass has finished and the
    // field is attached, so it can take focus.
    Platform.runLater(() -> proveedor.requestFocus());
  }
}
