/*
 * Drives a payment-collection form and its three history tables for a CobranzaModel view model.
 * initialize wires each input control to a model property through converters and formatters, fills
 * the bank-account, client-account, payment-method and currency pickers from model lists, and
 * attaches validators once the FX queue runs. The payments, compensations and deleted-payments
 * tables are backed by model lists, so rows the model adds or removes show without a manual
 * refresh. Row actions open a payment's stored XML or PDF, or ask the model to cancel it. save and
 * formValidation just forward to the model, so they rely on initialize having bound the fields
 * first.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoPago;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.HistoricoCompensacionesVO;
import com.obvivia.facturable.comprobantesFiscales.vo.HistoricoPagoComprobanteVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.CellMenuItem;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.LabeledTextArea;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.ventas.CobranzaModel;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.util.Date;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Tab;
import javafx.scene.control.TableColumn;

public class CobranzaController extends PaneController<CobranzaModel> {

  @FXML
  private LabeledAutoComplete<CuentaPagoTO> cbanco;
  
  @FXML
  private LabeledAutoComplete<CuentaPagoTO> ctaCliente;
  
  @FXML
  private LabeledChoice<MetodoDePagoTO> fpago;
  
  @FXML
  private LabeledChoice<Moneda> moneda;
  
  @FXML
  private LabeledDatePicker fecha;
  
  @FXML
  private LabeledText monto, pagado, tc, referencia;
  
  @FXML
  private LabeledLabel restante, equivalente;
  
  @FXML
  private LabeledTextArea observacion;
  
  @FXML
  private FTableView<HistoricoPagoComprobanteVO> pagos, eliminados;
  
  @FXML
  private FTableView<HistoricoCompensacionesVO> compensaciones;
  
  @FXML
  private Tab tpagos, tcompensaciones, teliminados;
  
  /**
   * Builds its own CobranzaModel; the superclass keeps it as the model field that initialize, the
   * row actions, save and formValidation all use.
   */
  public CobranzaController() {
    super(new CobranzaModel());
  }
  
  @Override
  @FXML
  public void initialize() {
    
    // Textos y Bindings
    monto.bindBidirectional(model.montoProperty(), new BigDecimalConverter());
    monto.setTextFormatter(Formatter.getDecimalFormater());
    
    pagado.bindBidirectional(model.pagadoProperty(), new BigDecimalConverter());
    pagado.setTextFormatter(Formatter.getDecimalFormater());
    // The paid amount is still bound to the model so it shows the current value, but the field is
    // disabled and the user cannot edit it.
    pagado.setEnabled(false);
    
    // Exchange rate uses the four-decimal format for both the converter and the text formatter, so
    // a rate such as 17.2345 keeps all four digits, unlike monto and pagado, which use the default
    // converter.
    tc.bindBidirectional(model.tipoCambioProperty(), new BigDecimalConverter(Formatter.DECIMAL4_FORMAT));
    tc.setTextFormatter(Formatter.getTextFormater(Formatter.DECIMAL4_FORMAT));
    
    referencia.bindBidirectional(model.referenciaProperty());
    observacion.bindBidirectional(model.observacionProperty());
    observacion.setTabKeyListner();
    
    // One-way bindings: these labels only follow the model; restante is shown in money format and
    // equivalente with the default converter.
    restante.bind(model.restanteProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
    equivalente.bind(model.equivalenteProperty(), new BigDecimalConverter());
    
    // Cuentas, metodo de pago, moneda y fecha
    cbanco.bind(model.getCuentasE(), model.cuentaEmpProperty(), CuentaPagoTO::getDescripcion, CommonSelectors.buildCuentasPagoColumns());
    ctaCliente.bind(model.getCuentasC(), model.cuentaCteProperty(), CuentaPagoTO::getDescripcion, CommonSelectors.buildCuentasPagoColumns());
    fpago.bind(model.getMetodos(), model.mpagoProperty(), MetodoDePagoTO::getLabel);
    // Currency items show as the code in brackets followed by the description.
    moneda.bind(model.getMonedas(), model.monedaProperty(), x -> String.format("[%s] %s", x.getCodigo(), x.getDescripcion()));
    fecha.bindBidirectional(model.fechaProperty());
    
    // Form Validation
    Platform.runLater(() -> {
      monto.setValidator(model.getMontoValidator(), visualizer);
      monto.requestFocus();
      fpago.setValidator(model.getMetodoValidator(), visualizer);
      moneda.setValidator(model.getMonedaValidator(), visualizer);
      tc.setValidator(model.getTCValidator(), visualizer);
    });
    
    // Binding de tabs...
    tpagos.disableProperty().bind(Bindings.greaterThan(0, Bindings.size(model.getPagos())));
    tcompensaciones.disableProperty().bind(Bindings.greaterThan(0, Bindings.size(model.getCompensaciones())));
    teliminados.disableProperty().bind(Bindings.greaterThan(0, Bindings.size(model.getEliminados())));

    // Inicializando tabla de pagos
    final TableColumn<HistoricoPagoComprobanteVO, Date> feColumn = new ColumnBuilder<HistoricoPagoComprobanteVO, Date>("Fecha", "fecha").width(150).build();
    final TableColumn<HistoricoPagoComprobanteVO, String> imColumn = new ColumnBuilder<HistoricoPagoComprobanteVO, String>("Importe").getter(x -> Formatter.MONEY_FORMAT.format(x.getImporte())).width(100).build();
    final TableColumn<HistoricoPagoComprobanteVO, String> moColumn = new ColumnBuilder<HistoricoPagoComprobanteVO, String>("Moneda", "moneda").width(100).build();
    final TableColumn<HistoricoPagoComprobanteVO, String> esColumn = new ColumnBuilder<HistoricoPagoComprobanteVO, String>("Estatus Doc")
      .getter((HistoricoPagoComprobanteVO x) -> EstatusDocumentoPago.getById(x.getIdEstatusDocumentoPago()).getDescripcion())
      .width(150).build();
    final TableColumn<HistoricoPagoComprobanteVO, String> obsColumn = new ColumnBuilder<HistoricoPagoComprobanteVO, String>("Observaciones", "observaciones").width(250).build();

    // Options-menu item that opens the payment's XML from the FILES repository of the current
    // session. Rows with a null file name do nothing, a StorageException shows an error
    // notification, and the last argument is a row test that is true only when the payment's
    // status is GENERADO.
    final CellMenuItem<HistoricoPagoComprobanteVO> mnXml = new CellMenuItem<>("XML", (x) -> {
      try {
        if (x.getFileName() != null) {
          FileHelper.openFile(Storage.getInstance().getAsFile(new StorageRequest(SessionHelper.getDbSession(), Repository.FILES).setFileName(x.getFileName()+".xml")));
        }
      } catch (StorageException e) {
        NotificationHelper.showErrorNotif("Comprobante Pago", "No se pudo abrir el xml", null);
      }
    }, i -> EstatusDocumentoPago.getById(i.getIdEstatusDocumentoPago()).equals(EstatusDocumentoPago.GENERADO));

    // Same as the XML item, except that it opens the file name plus ".pdf".
    final CellMenuItem<HistoricoPagoComprobanteVO> mnPdf = new CellMenuItem<>("PDF", (x) -> {
      try {
        if (x.getFileName() != null) {
          FileHelper.openFile(Storage.getInstance().getAsFile(new StorageRequest(SessionHelper.getDbSession(), Repository.FILES).setFileName(x.getFileName()+".pdf")));
        }
      } catch (StorageException e) {
        NotificationHelper.showErrorNotif("Comprobante Pago", "No se pudo abrir el pdf", null);
      }
    }, i -> EstatusDocumentoPago.getById(i.getIdEstatusDocumentoPago()).equals(EstatusDocumentoPago.GENERADO));

    // Payments table: five data columns, an options column holding the XML and PDF items, and a
    // delete column.
    pagos.getColumns().addAll(feColumn, imColumn, moColumn, esColumn, obsColumn, TableViewHelper.generaOptionsColumn("Opciones", mnXml, mnPdf), TableViewHelper.generaDeleteColumn((x, i) -> {
      // Deleting a row asks the model to cancel that payment by its id; the lambda hands the same
      // row back to the helper.
      model.cancelaPago(x.getIdPago());
      return x;
    }));
    // The table's items are wrapped around the model's own payments list, so cancelling or
    // reloading in the model updates the table directly.
    pagos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getPagos()));

    // Inicializando tabla de compensaciones
    final TableColumn<HistoricoCompensacionesVO, String> ncColumn = new ColumnBuilder<HistoricoCompensacionesVO, String>("Nota Credito", "notaCredito").width(150).build();
    final TableColumn<HistoricoCompensacionesVO, Date> ncfeColumn = new ColumnBuilder<HistoricoCompensacionesVO, Date>("Fecha", "fecha").width(100).build();
    final TableColumn<HistoricoCompensacionesVO, String> ncimColumn = new ColumnBuilder<HistoricoCompensacionesVO, String>("Importe").getter(x -> Formatter.MONEY_FORMAT.format(x.getImporte())).width(100).build();
    compensaciones.getColumns().addAll(ncColumn, ncfeColumn, ncimColumn);
    compensaciones.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getCompensaciones()));

    // Inicializando tabla de eliminados
    final TableColumn<HistoricoPagoComprobanteVO, Date> efeColumn = new ColumnBuilder<HistoricoPagoComprobanteVO, Date>("Fecha", "fecha").width(150).build();
    final TableColumn<HistoricoPagoComprobanteVO, String> eimColumn = new ColumnBuilder<HistoricoPagoComprobanteVO, String>("Importe").getter(x -> Formatter.MONEY_FORMAT.format(x.getImporte())).width(100).build();
    final TableColumn<HistoricoPagoComprobanteVO, String> emoColumn = new ColumnBuilder<HistoricoPagoComprobanteVO, String>("Moneda", "moneda").width(100).build();
    final TableColumn<HistoricoPagoComprobanteVO, String> eesColumn = new ColumnBuilder<HistoricoPagoComprobanteVO, String>("Estatus Doc")
      .getter((HistoricoPagoComprobanteVO x) -> EstatusDocumentoPago.getById(x.getIdEstatusDocumentoPago()).getDescripcion())
      .width(150).build();
    final TableColumn<HistoricoPagoComprobanteVO, String> eobsColumn = new ColumnBuilder<HistoricoPagoComprobanteVO, String>("Observaciones", "observaciones").width(250).build();
    eliminados.getColumns().addAll(efeColumn, eimColumn, emoColumn, eesColumn, eobsColumn);
    eliminados.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getEliminados()));
  }
  
  /**
   * Saving runs the model's save command; field values are already in the model through the
   * bindings above.
   */
  public void save() {
    model.getSaveCommand().execute();
  }

  /**
   * Returns the model's combined validation status, which callers can check before calling save.
   */
  public ValidationStatus formValidation() {
    return model.formValidation();
  }

}
