/*
 * Drives the JavaFX screen for capturing, searching and acting on carta porte invoices, wiring
 * FXML controls to a CartasPorteCP20Model that holds the form state. initialize binds the header,
 * payment and totals controls to model properties, then builds the concept and cargo tables, an
 * extra search column and the context menu for search results. Capture actions open modal
 * DialogPop popups seeded from model data and write back into the model's observable lists only
 * when the popup returns a value. Actions on search results read the first selected item, and
 * initOptions limits the results table to single selection. A validation-error observer subscribed
 * in initialize is unsubscribed by the handler onClose returns.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.cliente.enums.TipoBloqueo;
import com.obvivia.facturable.cliente.to.DireccionCargaTO;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaPorte31.CartaPorte31ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte.UbicacionVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte30.MercanciaVO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoPago;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.Addenda;
import com.obvivia.facturable.contabilidad.enums.TipoPoliza;
import com.obvivia.facturable.contabilidad.vo.ResultadoBusquedaPolizaContableVO;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.empresa.vo.UsoCfdTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fservices.domain.ventas.CfdiRelacionado;
import com.obvivia.facturable.fservices.domain.ventas.DescuentoManual;
import com.obvivia.facturable.fservices.domain.ventas.TiposRelacionCfdi;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoCompleteMultiple;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledRadio;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.LabeledTextArea;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.ui.pops.DialogInitPop;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.ventas.CartaPorteCP20CargaModel;
import com.obvivia.facturable.local.ui.models.ventas.CartaPorteConceptosModel;
import com.obvivia.facturable.local.ui.models.ventas.CartasPorteCP20Model;
import com.obvivia.facturable.local.ui.models.ventas.FacturaReferenciasModel;
import com.obvivia.facturable.local.ui.models.ventas.UbicacionesCP20Model;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.ventas.ReferenciaFacturacion;
import com.obvivia.facturable.ventas.campo.Trasporte;

import de.saxsys.mvvmfx.MvvmFX;
import de.saxsys.mvvmfx.utils.notifications.NotificationObserver;
import de.saxsys.mvvmfx.utils.notifications.WeakNotificationObserver;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.paint.Color;
import javafx.stage.WindowEvent;
import javafx.util.StringConverter;

import org.controlsfx.glyphfont.Glyph;

/**
 * Uses the inherited model, base, visualizer and the totals, btnPrevio, btnShow and btnOptions
 * controls.
 */
public class CartasPorteCP20Controller extends ComprobanteController<CartasPorteCP20Model> {
  @FXML
  private LabeledAutoComplete<ClienteBase> cliente;
  @FXML
  private LabeledChoice<RegimenFiscalTO> regimenEmpresa;
  @FXML
  private LabeledChoice<RegimenFiscalTO> regimenCliente;
  @FXML
  private LabeledChoice<UsoCfdTO> uso;
  @FXML
  private LabeledChoice<FolioTO> serie;
  @FXML
  private LabeledChoice<MonedaTO> moneda;
  @FXML
  private LabeledChoice<FormaDePagoTO> mpago;
  @FXML
  private LabeledChoice<CuentaPagoTO> cuenta;
  @FXML
  private LabeledText tc;
  @FXML
  private LabeledAutoCompleteMultiple<MetodoDePagoTO> fpago;
  @FXML
  private LabeledRadio<TipoPago> tpago;
  @FXML
  private LabeledText descripcion;


  @FXML
  private LabeledText fserie;
  @FXML
  private LabeledAutoComplete<OperadorTO> operador;
  @FXML
  private LabeledAutoComplete<Trasporte> trasporte;
  @FXML
  private LabeledTextArea observaciones;
  @FXML
  private LabeledAutoComplete<VendedorTO> vendedor;

  @FXML
  private LabeledAutoComplete<DireccionCargaTO> origen;
  @FXML
  private LabeledAutoComplete<DireccionCargaTO> destino;

  @FXML
  private LabeledChoice<TiposRelacionCfdi> tipoRelacion;
  @FXML
  private TableView<CfdiRelacionado> tvRelacionados;
  @FXML
  private Button btnRelacionar;
  @FXML
  private Button btnCapturaM;

  @FXML
  private ShiroButton btnGenerar;

  @FXML
  private DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnTerminar;
  @FXML
  private DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnXml;
  @FXML
  private DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnPdf;
  @FXML
  private DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnCancelar;
  @FXML
  private DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnDuplicar;
  @FXML
  private DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnError;
  @FXML
  private DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnEstatusSAT;
  @FXML
  private DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnPolizas;
  @FXML
  private DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnRegeneraPdf;
  @FXML
  private DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnPdfOperador;


  @FXML
  private FTableView<ConceptoCapturaVO> tvConceptos;
  @FXML
  private FTableView<MercanciaVO> tvCargas;

  public DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnAddenda;


  public DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnEmail;

  @FXML
  private Button tabComplemento;
  @FXML
  private Button tabUbicaciones;
  @FXML
  private Button tabFiguras;
  @FXML
  private Button tabImportar;


  /**
   * Kept in a field because the notification center receives it only wrapped in a
   * WeakNotificationObserver; without this strong reference the lambda could be garbage collected
   * and validation errors would stop showing. onClose also needs it to unsubscribe.
   */
  private NotificationObserver errorValidacionFoundObserver;


  private ObjectProperty<BigDecimal> zero = new SimpleObjectProperty<>(BigDecimal.ZERO);

  public CartasPorteCP20Controller() {
    super(new CartasPorteCP20Model(), "mule", "cartaPorteCP20");
  }

  /**
   * super.initialize runs first so that the inherited controls and visualizer exist before the
   * bindings below use them.
   */
  public void initialize() {
    super.initialize();
    CommonSelectors.configureClientesFacturacionAutocomplete(cliente, model.getClientes(), model.clienteBaseProperty());
    cliente.setValidator(model.getClienteValidator(), visualizer);
    cliente.disableProperty().bind(model.clienteEditableProperty().not());
    // Runs after a client is chosen; a client whose bloqueado flag equals BLOQUEADO is rejected by
    // clearing the model's clienteBase, so a blocked client never stays selected.
    cliente.setCallback(() -> {
      if (model.getClienteBase().getBloqueado().equals(TipoBloqueo.BLOQUEADO)) {
        NotificationHelper.showErrorNotif("Cliente bloqueado", "Seleccion un cliente no bloqueado", null);
        model.setClienteBase(null);
      }
    }, true);
    // Choice labels join the code and description in brackets, so a regime with nombre "A" and
    // descripcion "B" shows as "[A] B"; uso and moneda use the same pattern.
    regimenEmpresa.bind(model.getRegimenes(), model.regimenEmpresaProperty(), x -> String.format("[%s] %s", x.getNombre(), x.getDescripcion()));
    regimenEmpresa.setValidator(model.getRegimenEmpresaValidator(), visualizer);
    regimenCliente.bind(model.getRegimenesCliente(), model.regimenClienteProperty(), x -> String.format("[%s] %s", x.getNombre(), x.getDescripcion()));
    regimenCliente.setValidator(model.getRegimenClienteValidator(), visualizer);
    uso.bind(model.getUsos(), model.usoProperty(), x -> String.format("[%s] %s", x.getUsoCFDI(), x.getDescripcion()));
    uso.setValidator(model.getUsoValidator(), visualizer);
    serie.bind(model.getSeries(), model.serieProperty(), FolioTO::getserie);
    moneda.bind(model.getMonedas(), model.monedaProperty(), x -> String.format("[%s] %s", x.getmoneda(), x.getdescripcion()));
    mpago.bind(model.getMetodosPago(), model.metodoPagoProperty(), FormaDePagoTO::getLabel);
    mpago.enabledProperty().bind(model.mpagoEditableProperty());
    cuenta.bind(model.getCuentas(), model.cuentaProperty(),CuentaPagoTO::getDescripcion);
    // Exchange rate text and the model's BigDecimal stay in sync both ways through the converter.
    tc.bindBidirectional(model.tipoCambioProperty(), new BigDecimalConverter());
    // The converter maps labels back to objects by scanning the model's formas de pago for the
    // first exact label match; an unknown label yields null, and with duplicate labels the first
    // entry wins.
    fpago.bind(model.getFormasPago(), model.getSelectedFormas(),
      new StringConverter<MetodoDePagoTO>() {

        @Override
        public String toString(MetodoDePagoTO object) {
          return object.getLabel();
        }

        @Override
        public MetodoDePagoTO fromString(String string) {
          return model.getFormasPago().stream()
            .filter(x -> x.getLabel().equals(string))
            .findFirst().orElse(null);
        }
      },
      new TableColumn[]{
        new ColumnBuilder("Clave", "clave").width(100).build(),
        new ColumnBuilder("Forma de pago", "metodoDePago").width(200).build()
      });
    fpago.disableProperty().bind(model.fpagoEditableProperty().not());
    tpago.bind(model.getTiposPago(), model.tipoPagoProperty(), TipoPago::getString);
    descripcion.bindBidirectional(model.descripcionProperty());
    // The six totals fields are bound both ways with the money format, so values recomputed by the
    // model reformat immediately in the view.
    importe.textProperty().bindBidirectional(model.importeProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
    descuento.textProperty().bindBidirectional(model.descuentoProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
    subtotal.textProperty().bindBidirectional(model.subtotalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
    trasladados.textProperty().bindBidirectional(model.trasladadosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
    retenidos.textProperty().bindBidirectional(model.retenidosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
    total.textProperty().bindBidirectional(model.totalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
    observaciones.bindBidirectional(model.observacionesProperty());
    vendedor.bind(model.getVendedores(), model.vendedorProperty(),
      StringConverterUtil.createConverter(VendedorTO::getNombreCompleto, model.getVendedores()),
      VendedorTO::getNombreCompleto,
      CommonSelectors.buildVendedorColumns());

    // Context menu on the vendor field lets the user fill it with the model's titular or alterno
    // vendor without searching.
    MenuItem vtitular = new MenuItem("Vendedor Titular");
    vtitular.setOnAction(event -> model.setVendedorTitular());
    MenuItem valterno = new MenuItem("Vendedor Alterno");
    valterno.setOnAction(event -> model.setVendedorAlterno());
    vendedor.setContextOptions(vtitular, valterno);
    tipoRelacion.bind(model.getTiposRelacion(), model.tipoRelacionProperty(), Enum::name);
    // Relating CFDIs requires a client, so the button stays disabled while the model's client
    // property is null.
    btnRelacionar.disableProperty().bind(Bindings.isNull(model.clienteProperty()));
    base.getSaveButton().toFront();
    // Generating, previewing and importing merchandise all stay disabled until every validator in
    // the model's form validation passes.
    btnGenerar.disableProperty().bind(model.formValidation().validProperty().not());
    btnPrevio.disableProperty().bind(model.formValidation().validProperty().not());
    tabImportar.disableProperty().bind(model.formValidation().validProperty().not());

    // Deferred because during FXML initialization the root is not yet attached to a scene, so
    // base.getScene() would not be available; the focus request is deferred for the same reason.
    Platform.runLater(() -> {
      base.getScene().addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {

        // SHORTCUT_DOWN matches Ctrl on Windows and Linux and Cmd on macOS, so the combination is
        // Ctrl+N or Cmd+N.
        final KeyCombination keyComb = new KeyCodeCombination(KeyCode.N,
          KeyCombination.SHORTCUT_DOWN);

        public void handle(KeyEvent ke) {
          if (keyComb.match(ke)) {
            // The event is consumed in every mode so the shortcut never reaches other controls;
            // the concept popup opens for the last concept row only when not in search mode.
            ke.consume();
            if (!base.isModoBusqueda())
              abrirPopConcepto(model.getConceptos().size() - 1);
          }
        }
      });
      cliente.requestFocus();
    });


    errorValidacionFoundObserver = (key, data) -> {
      // The notification payload's first element is expected to be the list of validation
      // messages; it is shown in a modal dialog on the FX thread because notifications may arrive
      // from another thread.
      ObservableList<String> errores = (ObservableList<String>) data[0];
      Platform.runLater(() -> {
        DialogPop<ObservableList<String>> view = new DialogPop<>(errores, Scenes.FACTURA_ERRORES_VALIDACION, Configs.getInstance(), "Validaciones");
        view.showAndWait();
      });
    };
    MvvmFX.getNotificationCenter().subscribe("ERROR_VALIDACION", new WeakNotificationObserver(errorValidacionFoundObserver));
    // Table setup runs after the subscriptions; initOptions comes last because it wires
    // initShowButton and the menu items to the search results prepared by initSearch.
    initConceptos();
    initCargas();
    initSearch();
    initOptions();
  }

  /**
   * The eye button is enabled only while a search result is selected and opens the full
   * comprobante in a detail dialog.
   */
  private void initShowButton() {
    btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));
    btnShow.disableProperty().bind(model.areSelected().not());
    btnShow.setOnAction(event -> {
      CfdTO comprobante = model.showEntidad(model.selectedItemesProperty().get(0));
      DialogPop<CfdTO> dialog = new DialogPop<>(comprobante,
        Scenes.FACTURA_DETALLE, Configs.getInstance(), "Comprobante");
      // Next/previous navigation starts at the selected row's index, is limited by the result
      // count, and loads each comprobante through model.showEntidad by index into the search
      // results.
      dialog.showNextPrevButton(index -> model.showEntidad(model.getSearchResult().get(index)), model.selectedIndicesProperty().get(0), model.getSearchResult().size());
      dialog.showAndWait();
    });

  }

  /**
   * Single selection guarantees that index 0 of the selected items is the only selected result,
   * which every result action relies on.
   */
  private void initOptions() {
    initShowButton();
    base.getResultados().getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
    btnOptions.disableProperty().bind(model.areSelected().not());

    // On each selection change whose first sub-change is not a removal, each menu item is re-bound
    // to the newly selected result together with a predicate on its estatus; a change that only
    // removes rows skips the rebinding.
    model.selectedItemesProperty().addListener((ListChangeListener<ResultadoBusquedaComprobanteVO>) c -> {
      if (c.next()) {
        if (!c.wasRemoved()) {
          // Finishing applies only to INCOMPLETA documents, and cancelling applies to INCOMPLETA
          // or PENDIENTE ones.
          mnTerminar.bind(
            model.selectedItemesProperty().get(0),
            o -> o.getEstatus().equals(EstatusDocumento.INCOMPLETA));

          mnCancelar.bind(
            model.selectedItemesProperty().get(0),
            o -> o.getEstatus().equals(EstatusDocumento.INCOMPLETA) || o.getEstatus().equals(EstatusDocumento.PENDIENTE));

          // PDF, regenerated PDF, operator PDF and XML share the same five statuses: PENDIENTE,
          // PAGADA, PARCIAL, CANCELADA and RECUPERADA.
          mnPdf.bind(
            model.selectedItemesProperty().get(0),
            o -> o.getEstatus().equals(EstatusDocumento.PENDIENTE) ||
              o.getEstatus().equals(EstatusDocumento.PAGADA) ||
              o.getEstatus().equals(EstatusDocumento.PARCIAL) ||
              o.getEstatus().equals(EstatusDocumento.CANCELADA) ||
              o.getEstatus().equals(EstatusDocumento.RECUPERADA));

      mnRegeneraPdf.bind(
        model.selectedItemesProperty().get(0),
        o -> o.getEstatus().equals(EstatusDocumento.PENDIENTE) ||
          o.getEstatus().equals(EstatusDocumento.PAGADA) ||
          o.getEstatus().equals(EstatusDocumento.PARCIAL) ||
          o.getEstatus().equals(EstatusDocumento.CANCELADA) ||
          o.getEstatus().equals(EstatusDocumento.RECUPERADA));

      mnPdfOperador.bind(
        model.selectedItemesProperty().get(0),
        o -> o.getEstatus().equals(EstatusDocumento.PENDIENTE) ||
          o.getEstatus().equals(EstatusDocumento.PAGADA) ||
          o.getEstatus().equals(EstatusDocumento.PARCIAL) ||
          o.getEstatus().equals(EstatusDocumento.CANCELADA) ||
          o.getEstatus().equals(EstatusDocumento.RECUPERADA));

          mnXml.bind(
            model.selectedItemesProperty().get(0),
            o -> o.getEstatus().equals(EstatusDocumento.PENDIENTE) ||
              o.getEstatus().equals(EstatusDocumento.PAGADA) ||
              o.getEstatus().equals(EstatusDocumento.PARCIAL) ||
              o.getEstatus().equals(EstatusDocumento.CANCELADA) ||
              o.getEstatus().equals(EstatusDocumento.RECUPERADA));

          // Stamping error details apply to ERROR_AL_GENERAR or PROBLEMA_TIMBRADO, and the SAT
          // status check only to documents in PROCESO_CANCELACION.
          mnError.bind(
            model.selectedItemesProperty().get(0),
            o -> o.getEstatus().equals(EstatusDocumento.ERROR_AL_GENERAR) || o.getEstatus().equals(EstatusDocumento.PROBLEMA_TIMBRADO));

          mnEstatusSAT.bind(
            model.selectedItemesProperty().get(0),
            o -> o.getEstatus().equals(EstatusDocumento.PROCESO_CANCELACION));
        }
      }
    });
  }

  @Override
  protected void initSearch() {
    super.initSearch();
    fserie.bindBidirectional(model.fserieProperty());

    // Each cell looks up the model's payment methods by idFormaDePago and shows that method's
    // clave, or an empty string when no method matches; the lookup is a linear scan per cell.
    TableColumn metColumn = new ColumnBuilder<ResultadoBusquedaComprobanteVO, String>("Método")
      .getter(x -> {
        FormaDePagoTO to = model.getMetodosPago().stream().filter(y -> y.getIdFormaDePago().equals(x.getIdFormaDePago())).findFirst().orElse(null);
        return to != null ? to.getClave() : "";
      }).width(150).build();
    base.getResultados().getColumns().add(metColumn);
  }

  private void initConceptos() {
    // The edit column opens the carta porte concept popup for the clicked row index and is driven
    // by the negation of conceptosEditables.
    TableColumn cmd = TableViewHelper.generateEditColumn((o, integer) -> {
      abrirPopConceptoCartaPorte(integer);
      return o;
    }, model.conceptosEditablesProperty().not());

    TableColumn prodCol = new ColumnBuilder<ConceptoCapturaVO, String>("Descripción", "descripcion").width(200).build();

    // The amount is shown only when the concept has a quantity; rows without one render blank.
    TableColumn imCol = new ColumnBuilder<ConceptoCapturaVO, String>("Importe")
      .getter(x -> {
        if (x.getCantidad() != null)
          return Formatter.MONEY_FORMAT_LONG.format(x.getMonto());
        return "";
      }).width(100).build();

    tvConceptos.getColumns().addAll(cmd,prodCol,imCol);
    // Wrapping the model's list in a SimpleListProperty makes the table display that same list, so
    // additions and removals in the model appear directly in the table.
    tvConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConceptos()));
    // The screen shows busy while any of the save, search, delete, preview or validate commands is
    // running.
    base.busyProperty().bind(model.getSaveCommand().runningProperty()
      .or(model.getSearchCommand().runningProperty())
      .or(model.getDeleteCommand().runningProperty())
      .or(model.getVistaPreviaCommand().runningProperty())
      .or(model.getValidarCommand().runningProperty()));
  }

  private void initCargas() {
    // Cargo rows reuse the concept editability flag, so cargo and concepts become read-only
    // together.
    TableColumn cmd = TableViewHelper.generateEditColumn((o, integer) -> {
      abrirPopCarga(integer);
      return o;
    }, model.conceptosEditablesProperty().not());

    // Quantity and weight use the decimal format and render blank when the value is null.
    TableColumn cantidadCol = new ColumnBuilder<MercanciaVO, String>("Cantidad")
      .getter(x -> {
        if (x.getCantidad() != null)
          return Formatter.DECIMAL_FORMAT.format(x.getCantidad());
        return "";
      }).width(100).build();

    TableColumn umCol = new ColumnBuilder("Unidad", "unidad").width(100).build();
    TableColumn prodCol = new ColumnBuilder<MercanciaVO, String>("Contenido", "descripcion").width(300).build();

    TableColumn vuCol = new ColumnBuilder<MercanciaVO, String>("Peso")
      .getter(x -> {
        if (x.getPesoEnKg() != null)
          return Formatter.DECIMAL_FORMAT.format(x.getPesoEnKg());
        return "";
      }).width(100).build();

    TableColumn claveCol = new ColumnBuilder("BienesTransp", "bienesTransp").width(100).build();

    tvCargas.getColumns().addAll(cmd,cantidadCol,umCol,prodCol,vuCol,claveCol,
      TableViewHelper.generaDeleteColumn((cargaTO, index) -> {
        if (cargaTO.getCantidad().doubleValue() > 0) {
          model.eliminarCarga(index);

        }
        return cargaTO;
      }, x -> x.getCantidad() == null)
    );

    // Same list-wrapping as the concept table, so the table displays the model's cargo list
    // itself.
    tvCargas.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getCargas()));

    base.busyProperty().bind(model.getSaveCommand().runningProperty()
      .or(model.getSearchCommand().runningProperty())
      .or(model.getDeleteCommand().runningProperty())
      .or(model.getVistaPreviaCommand().runningProperty())
      .or(model.getValidarCommand().runningProperty()));
  }

  /**
   * Both commands run asynchronously in the model, and while they run the busy binding set up in
   * initConceptos marks the screen busy.
   */
  public void previaClick(ActionEvent actionEvent) {
    model.getVistaPreviaCommand().execute();
  }

  public void validaClick(ActionEvent actionEvent) {
    model.getValidarCommand().execute();
  }


  /**
   * The references dialog starts empty and receives a copy of the model's client list; a confirmed
   * reference is handed to model.relacionarRelacionados, and focus returns to the client field
   * afterwards.
   */
  public void refDocumentoClick(ActionEvent actionEvent) {
    DialogPop<ReferenciaFacturacion> dialog = new DialogPop<>(null, Scenes.FACTURA_REFERENCIAS, Configs.getInstance(), "Referencias");
    ((FacturaReferenciasModel) dialog.getModel()).getClientes().addAll(model.getClientes());
    Optional<ReferenciaFacturacion> res = dialog.showAndWait();
    res.ifPresent(vos -> model.relacionarRelacionados(vos));
    Platform.runLater(() -> cliente.requestFocus());

  }

  /**
   * After the model copies the selected document into the form, editing mode is set and the view
   * is switched to the capture form with a synthetic event whose source is the results table.
   */
  public void duplicarClick(ActionEvent actionEvent) {
    model.duplicarFactura(model.selectedItemesProperty().get(0));
    base.setEditing(true);
    base.switchClick(new ActionEvent(base.getResultados(), null));
  }

  public void abrirPdfClick() {
    model.abrirPdf(model.selectedItemesProperty().get(0));
  }

  public void regeneraPdfClick() {
    model.regeneraPdf(model.selectedItemesProperty().get(0));
  }

  public void regeneraPdfOperadorClick() {
    model.regeneraPdfOperador(model.selectedItemesProperty().get(0));
  }

  /**
   * The XML is fetched from the FILES repository of the current database session using the
   * result's file name plus ".xml"; a StorageException becomes an error notification instead of
   * propagating.
   */
  public void abrirXmlClick() {

    try {
      FileHelper.openFile(
        Storage.getInstance().getAsFile(
          new StorageRequest(SessionHelper.getDbSession(), Repository.FILES)
            .setFileName(model.selectedItemesProperty().get(0).getFileName() + ".xml")
        ));
    } catch (StorageException e) {
      NotificationHelper.showErrorNotif("Facturación", "No se pudo abrir el xml", null);
    }
  }

  /**
   * Addresses known for the document seed the dialog; only a confirmed, possibly edited, list is
   * passed to model.enviaEmail together with the same document id.
   */
  public void enviarEmailClick() {
    int docId = model.selectedItemesProperty().get(0).getIdDocumento();
    List<String> emails = model.getEmails(docId);

    DialogPop<List<String>> dialog = new DialogPop<>(emails, Scenes.ENVIO_EMAIL, Configs.getInstance(), "Enviar por correo");
    dialog.showAndWait()
      .ifPresent(x -> model.enviaEmail(docId, x));
  }

  public void cobrarClick(ActionEvent actionEvent) {
    String title = String.format("Cobro de factura %s del cliente: %s",
      model.selectedItemesProperty().get(0).getFolio(),
      model.selectedItemesProperty().get(0).getRazonSocialCliente());
    DialogPop<ResultadoBusquedaComprobanteVO> dialog = new DialogPop<>(model.selectedItemesProperty().get(0),
      Scenes.COBRANZA, Configs.getInstance(), title);
    dialog.showAndWait();
  }

  /**
   * Order matters: editing mode and the editing index are set before the selected document is
   * loaded, totals are recomputed from the loaded data, and only then does the view switch to the
   * form.
   */
  public void terminarClick(ActionEvent actionEvent) {
    base.setEditing(true);
    model.setEditingIndex(model.selectedIndicesProperty().get(0));
    model.editEntidad(model.selectedItemesProperty().get(0));
    model.refrescaTotales();
    base.switchClick(new ActionEvent(base.getResultados(), null));
  }

  public void cancelarClick(ActionEvent actionEvent) {
    String title = String.format("Cobro de factura %s del cliente: %s",
      model.selectedItemesProperty().get(0).getFolio(),
      model.selectedItemesProperty().get(0).getRazonSocialCliente());

    // Elapsed time runs from the document's date to now and toMinutes truncates; issued at 10:00,
    // a request at 10:14 gives 14 and shows the notification, while 10:15 gives 15 and opens the
    // cancellation dialog.
    Duration duration = Duration.between(model.selectedItemesProperty().get(0).getFecha(), LocalDateTime.now());

    if (duration.toMinutes() < 15) {
      Platform.runLater(() -> NotificationHelper.showErrorNotif("Facturación",
        "Deben pasar al menos 2 horas para la cancelación del comprobante a partir de la fecha de emisión", null));
    } else {
      DialogPop<ResultadoBusquedaComprobanteVO> dialog = new DialogPop<>(model.selectedItemesProperty().get(0),
        Scenes.FACTURA_CANCELACION, Configs.getInstance(), title);
      dialog.showAndWait();
    }
  }


  /**
   * Only a SUSTITUCION relation opens the search; any other type, or none, does nothing. The
   * search is limited to the current client and the FACTURA_CFDI_40 document type.
   */
  public void relacionarCfdi(ActionEvent actionEvent) {
    String title = String.format("Cancelaciones del cliente: %s", model.getClienteBase().getRazonSocial());
    if (model.getTipoRelacion() != null && model.getTipoRelacion().equals(TiposRelacionCfdi.SUSTITUCION)) {
      CfdiRelacionado params = new CfdiRelacionado();
      params.setTipo(model.getTipoRelacion());
      params.setClienteId(model.getClienteBase().getIdCliente());
      params.setIdTipoComprobante(TiposComprobante.FACTURA_CFDI_40.getTipo());
      DialogInitPop<List<CfdiRelacionado>, CfdiRelacionado> dialog
        = new DialogInitPop<>(model.getCfdiRelacionados(),
        Scenes.BUSQUEDA_CFDIS_RELACIONADOS, Configs.getInstance(), title, params);
      Optional<List<CfdiRelacionado>> result = dialog.showAndWait();
      // A confirmed selection replaces the whole related list rather than merging with it.
      result.ifPresent(cfdiRelacionados -> {
        model.getCfdiRelacionados().clear();
        model.getCfdiRelacionados().addAll(cfdiRelacionados);
      });
    }
  }

  /**
   * A manual UUID requires a relation type and a client. Each confirmed UUID is appended, so entering the same
   * UUID twice adds two entries.
   */
  public void relacionarCapturaManualCfdi(ActionEvent actionEvent) {
    String title = "Captura Manual de Facturas";
    if (model.getTipoRelacion() != null && model.getClienteBase() != null) {
      DialogPop<String> dialog
        = new DialogPop<>("", Scenes.CAPTURA_MANUAL_UUID, Configs.getInstance(), title);
      Optional<String> result = dialog.showAndWait();
      result.ifPresent(uuid -> {
        CfdiRelacionado relacionado = new CfdiRelacionado();
        relacionado.setClienteId(model.getClienteBase().getIdCliente());
        relacionado.setTipo(model.getTipoRelacion());
        relacionado.setUuid(uuid);
        model.getCfdiRelacionados().add(relacionado);
      });
    }
  }

  public void consultaError(ActionEvent actionEvent) {
    DialogPop<Integer> dialog = new DialogPop<>(
      model.selectedItemesProperty().get(0).getIdComprobante(),
      Scenes.FACTURA_ERRORES_TIMBRADO, Configs.getInstance(), "Error de timbrado");
    dialog.showAndWait();
  }

  public void estatusSat(ActionEvent actionEvent) {
    model.validarEstatusSAT(model.selectedItemesProperty().get(0));
  }

  public void descuentoClick(ActionEvent actionEvent) {
    DialogPop<DescuentoManual> dialog = new DialogPop<>(new DescuentoManual(model.getSubtotal(), model.getDescuento(), ""),
      Scenes.FACTURA_DESCUENTO_MANUAL, Configs.getInstance(), "Descuento");
    Optional<DescuentoManual> res = dialog.showAndWait();
    res.ifPresent(x -> model.aplicaDescuentoManual(x));
  }

  public void polizasClick(ActionEvent actionEvent) {
    ResultadoBusquedaPolizaContableVO entidad = new ResultadoBusquedaPolizaContableVO();
    entidad.setOrigenPoliza(TipoPoliza.DIARIO_FACTURACION.getId());
    entidad.setIdOrigen(model.selectedItemesProperty().get(0).getIdDocumento());
    DialogPop<ResultadoBusquedaPolizaContableVO> dialog = new DialogPop<>(entidad, Scenes.POLIZAS_RELACIONADAS, Configs.getInstance(), "Polizas Relacionadas");
    dialog.showAndWait();
  }

  public EventHandler<WindowEvent> onClose() {
    return e -> MvvmFX.getNotificationCenter().unsubscribe(errorValidacionFoundObserver);
  }

  public void addenda(ActionEvent actionEvent) {
    DialogPop<Addenda> dialog = new DialogPop<>(model.getAddenda(
      model.selectedItemesProperty().get(0).getIdComprobante()), Scenes.CFDI_ADDENDA, Configs.getInstance(), "Addenda");
    dialog.showAndWait();
  }


  /**
   * The row is taken out before editing, and the edited or original item is appended at the end,
   * so an edited row moves to the bottom; with rows [A, B], editing A yields [B, A'] before the
   * model adds its empty row.
   */
  public void abrirPopCarga(int index) {
    MercanciaVO item = model.getCargas().get(index);
    model.eliminarCarga(index);
    // The popup model is told the complement's international transport and entry/exit route, each
    // falling back to an empty string when the complement is absent or the value is null or empty.
    DialogPop<MercanciaVO> dialog = new DialogPop<>(item, Scenes.CARTAPORTE_CP20_CARGA, Configs.getInstance(), "Conceptos",
      mercanciaVOPaneModel -> ((CartaPorteCP20CargaModel) mercanciaVOPaneModel).setTransporteInternacional(model.getComplementoCP() != null &&
        model.getComplementoCP().getTranspInternac() != null &&
        !model.getComplementoCP().getTranspInternac().isEmpty() ? model.getComplementoCP().getTranspInternac() : "",
        model.getComplementoCP() != null &&
          model.getComplementoCP().getViaEntradaSalida() != null &&
          !model.getComplementoCP().getViaEntradaSalida().isEmpty() ? model.getComplementoCP().getViaEntradaSalida() : ""));

    model.getCargas().add(dialog.showAndWait().orElse(item));
    model.agregarCargaVacia();
  }

  /**
   * Like cargo editing, the concept is removed first and then the popup result, or the unchanged
   * item when cancelled, is given back to the model through relacionarConcepto.
   */
  public void abrirPopConceptoCartaPorte(int index) {
    ConceptoCapturaVO item = model.getConceptos().get(index);
    model.eliminarConcepto(index);
    DialogPop<ConceptoCapturaVO> dialog = new DialogPop<>(item, Scenes.CARTAPORTE_CONCEPTO, Configs.getInstance(), "Conceptos");
    ((CartaPorteConceptosModel) dialog.getModel()).setMoneda(model.getMoneda());
    ((CartaPorteConceptosModel) dialog.getModel()).setTipoCambio(model.getTipoCambio());
    model.relacionarConcepto(dialog.showAndWait().orElse(item));
    // drop concepts left without a positive quantity
    model.getConceptos().removeIf(x -> x.getCantidad() == null || x.getCantidad().compareTo(BigDecimal.ZERO) < 1);
  }

  /**
   * The complement is replaced only when the dialog returns a value; cancelling keeps the current
   * complement.
   */
  public void complementoClick(ActionEvent event) {
    DialogPop<CartaPorte31ComplementoVO> dialog = new DialogPop<>(model.getComplementoCP(), Scenes.COMPLEMENTO_CP20, Configs.getInstance(), "Complemento CP31");
    Optional<CartaPorte31ComplementoVO> res = dialog.showAndWait();
    res.ifPresent(x -> model.setComplementoCP(x));
  }

  /**
   * The locations popup receives the client's carta porte data; confirmed results replace the
   * contents of the model's existing list in place, so the list object held by the model stays the
   * same.
   */
  public void ubicacionesClick(ActionEvent event) {
    DialogPop<ObservableList<UbicacionVO>> dialog = new DialogPop<>(model.getUbicaciones(), Scenes.UBICACIONES_CP20, Configs.getInstance(), "Ubicaciones",
      x -> ((UbicacionesCP20Model) x).setCliente(model.getClienteCP()));
    Optional<ObservableList<UbicacionVO>> res = dialog.showAndWait();
    res.ifPresent(x -> {
      model.getUbicaciones().clear();
      model.getUbicaciones().addAll(x);
    });
  }

  /**
   * Transport figures follow the same in-place replacement as locations, applied only on
   * confirmation.
   */
  public void figurasClick(ActionEvent event) {
    DialogPop<ObservableList<OperadorTO>> dialog = new DialogPop<>(model.getFiguras(), Scenes.FIGURAS_TRANSPORTE_CP20, Configs.getInstance(), "Figuras de Transporte");
    Optional<ObservableList<OperadorTO>> res = dialog.showAndWait();
    res.ifPresent(x -> {
      model.getFiguras().clear();
      model.getFiguras().addAll(x);
    });
  }

  /**
   * Imported merchandise replaces the whole cargo list, after which the model adds its empty
   * capture row again.
   */
  public void importarClick(ActionEvent event) {
    DialogPop<ObservableList<MercanciaVO>> dialog = new DialogPop<>(model.getCargas(), Scenes.IMPORTAR_MERCANCIAS_PANE, Configs.getInstance(), "Importar Mercancias");
    Optional<ObservableList<MercanciaVO>> res = dialog.showAndWait();
    res.ifPresent(x -> {
      model.getCargas().clear();
      model.getCargas().addAll(x);
      model.agregarCargaVacia();
    });
  }

}
