/*
 * Drives a JavaFX screen that captures and searches transfer comprobantes through a
 * TrasladosRelacionadosModel, which holds all the form state. initialize binds the client, regime,
 * usage, series and export pickers to model properties and validators, and builds the concept
 * table. It then hooks up search and sets per-status result menus; each result action reads get(0)
 * of the model's selection, which single-selection mode keeps to one row. Concepts and cargo rows
 * are edited in modal DialogPop windows that take the row out of its list and put a row back
 * afterwards. Related CFDIs come either from a search dialog or from manual UUID capture.
 * Validation errors arrive as "ERROR_VALIDACION" notifications, and the handler returned by
 * onClose drops that subscription.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.cliente.enums.TipoBloqueo;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte20.MercanciaVO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.proveedor.TipoPadreAnexoGenerico;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AnexoGenericoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaComprobanteVO;
import com.obvivia.facturable.contabilidad.enums.TipoPoliza;
import com.obvivia.facturable.contabilidad.vo.ResultadoBusquedaPolizaContableVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.vo.UsoCfdTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fservices.domain.ventas.CfdiRelacionado;
import com.obvivia.facturable.fservices.domain.ventas.TiposRelacionCfdi;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.ui.pops.DialogInitPop;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.dialogs.ShortcutsDialog;
import com.obvivia.facturable.local.ui.helpers.ClienteHelper;
import com.obvivia.facturable.local.ui.models.compartido.AnexoGenericoPaneModel;
import com.obvivia.facturable.local.ui.models.ventas.FacturaReferenciasModel;
import com.obvivia.facturable.local.ui.models.ventas.TrasladoConceptosModel;
import com.obvivia.facturable.local.ui.models.ventas.TrasladosRelacionadosModel;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.ventas.ReferenciaFacturacion;

import de.saxsys.mvvmfx.MvvmFX;
import de.saxsys.mvvmfx.utils.notifications.NotificationObserver;
import de.saxsys.mvvmfx.utils.notifications.WeakNotificationObserver;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.paint.Color;
import javafx.stage.WindowEvent;

import org.controlsfx.glyphfont.Glyph;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends the generic ComprobanteController. It relies on inherited members such as base, model,
 * visualizer, btnShow, btnOptions and btnPrevio, which must exist before initialize runs.
 */
public class TrasladosRelacionadosController extends ComprobanteController<TrasladosRelacionadosModel> {

  private static final Logger logger =
      LoggerFactory.getLogger(TrasladosRelacionadosController.class);

  /**
   * Client picker; while the model reports the client as not editable it stays disabled, and a
   * blocked client is rejected right after selection.
   */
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
  private LabeledText fserie;

  @FXML
  private LabeledChoice<Tupla> exportacion;

  @FXML
  private ShiroButton btnGenerar;

  @FXML
  private Button btnGlobal;

  /**
   * Result-row actions; initOptions rebinds each one to the newly selected row with a predicate on
   * that row's EstatusDocumento.
   */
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
  private DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnAcuse;

  @FXML
  private DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnRegeneraPdf;

  @FXML
  private DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnAnexos;

  @FXML
  private Button tabComplemento;

  @FXML
  private Button tabUbicaciones;

  @FXML
  private Button tabFiguras;

  @FXML
  protected ShiroButton btnZip;

  @FXML
  protected ShiroButton btnExcel;

  /**
   * Kept in a field because the subscription wraps it in a WeakNotificationObserver. The strong
   * reference held here keeps the observer reachable while the screen is open, and onClose
   * unsubscribes this same instance.
   */
  private NotificationObserver errorValidacionFoundObserver;

  private TableColumn ieduCol;

  /**
   * Concept rows; its items property is bound bidirectionally to a list property over
   * model.getConceptos(), so edits to that model list show up in the table.
   */
  @FXML
  private FTableView<ConceptoCapturaVO> tvConceptos;

  /**
   * The model is created here and handed to the base class, so every binding in initialize works
   * on this single model instance.
   */
  public TrasladosRelacionadosController() {
    super(new TrasladosRelacionadosModel(), "mule", "factura");
  }

  @Override
  public void initialize() {
    // Runs first because the base class sets up base, model wiring and the inherited buttons used
    // by the bindings below.
    super.initialize();
    CommonSelectors.configureClientesFacturacionAutocomplete(cliente, model.getClientes(),
        model.clienteBaseProperty());
    cliente.setValidator(model.getClienteValidator(), visualizer);
    cliente.disableProperty().bind(model.clienteEditableProperty().not());
    // After a client is chosen, a client whose bloqueado value is BLOQUEADO triggers an error
    // notification and the model client is cleared, so the validator then sees no client.
    cliente.setCallback(() -> {
      if (model.getClienteBase().getBloqueado().equals(TipoBloqueo.BLOQUEADO)) {
        NotificationHelper.showErrorNotif("Cliente bloqueado", "Seleccione un cliente no bloqueado",
            null);
        model.setClienteBase(null);
      }
    }, true);
    cliente
        .setContextOptions(new MenuItem[] {ClienteHelper.createAgregarClienteMenu(model.getClientes(),
            model.clienteBaseProperty())});
    // Each choice is shown as "[code] description"; for example, a regime named 601 appears as
    // "[601] " followed by its description.
    regimenEmpresa.bind(model.getRegimenes(), model.regimenEmpresaProperty(),
        x -> String.format("[%s] %s", x.getNombre(), x.getDescripcion()));
    regimenEmpresa.setValidator(model.getRegimenEmpresaValidator(), visualizer);
    regimenCliente.bind(model.getRegimenesCliente(), model.regimenClienteProperty(),
        x -> String.format("[%s] %s", x.getNombre(), x.getDescripcion()));
    regimenCliente.setValidator(model.getRegimenClienteValidator(), visualizer);
    uso.bind(model.getUsos(), model.usoProperty(),
        x -> String.format("[%s] %s", x.getUsoCFDI(), x.getDescripcion()));
    uso.setValidator(model.getUsoValidator(), visualizer);
    serie.bind(model.getSeries(), model.serieProperty(), FolioTO::getserie);
    model.regimenEmpresaProperty().addListener((observable, oldValue, newValue) -> {});
    initConceptos();
    base.getSaveButton().toFront();
    // Generating and preview are possible only while the model's whole form validation is valid;
    // any failing field validator disables both buttons.
    btnGenerar.disableProperty().bind(model.formValidation().validProperty().not());
    btnPrevio.disableProperty().bind(model.formValidation().validProperty().not());
    exportacion.bind(model.getExportaciones(), model.exportacionProperty(),
        x -> String.format("[%s] %s", x.getClave(), x.getValor()));
    // Deferred with runLater so focus is requested after the scene has finished laying out the
    // controls.
    Platform.runLater(() -> cliente.requestFocus());
    // The notification carries the error list as its first payload element. The dialog is opened
    // on the FX thread with runLater because the notification may be published from a background
    // command.
    errorValidacionFoundObserver = (s, errors) -> {
      ObservableList<String> errores = (ObservableList<String>) errors[0];
      Platform.runLater(() -> {
        DialogPop<ObservableList<String>> view =
            new DialogPop<>(errores, Scenes.FACTURA_ERRORES_VALIDACION, Configs.getInstance(), "Validaciones");
        view.showAndWait();
      });
    };

    MvvmFX.getNotificationCenter().subscribe("ERROR_VALIDACION",
        new WeakNotificationObserver(errorValidacionFoundObserver));
    // Search and options are wired last, after the capture-side bindings, and initOptions also
    // sets up the show, zip and Excel buttons.
    initSearch();
    initOptions();
  }

  private void createShortcuts() {
    base.getScene().getAccelerators().put(
        new KeyCodeCombination(KeyCode.F1, KeyCombination.CONTROL_DOWN),
        () -> {
          ShortcutsDialog dialog = new ShortcutsDialog(base.getScene());
          dialog.showAndWait();
        });
    base.getScene().getAccelerators().put(
        new KeyCodeCombination(KeyCode.N, KeyCombination.CONTROL_DOWN),
        () -> {
          if (!base.isModoBusqueda()) {
            abrirPopConcepto(model.getConceptos().size() - 1);
          } else {
            base.switchClick(new ActionEvent(base, null));
          }
        });
    base.getScene().getAccelerators().put(
        new KeyCodeCombination(KeyCode.P, KeyCombination.CONTROL_DOWN),
        () -> {
          if (!base.isModoBusqueda()) {
            validaClick(new ActionEvent(base, null));
          }
        });
    base.getScene().getAccelerators().put(
        new KeyCodeCombination(KeyCode.G, KeyCombination.CONTROL_DOWN),
        () -> {
          if (!base.isModoBusqueda()) {
            model.getSaveCommand().execute();
          }
        });
  }

  private void initShowButton() {
    // The eye button needs a selection. Incomplete invoices only get a warning, and any other
    // status loads the full CfdTO through model.showEntidad.
    btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));
    btnShow.disableProperty().bind(model.areSelected().not());
    btnShow.setOnAction(event -> {
      if (model.selectedItemesProperty().get(0).getEstatus()
          .equals(EstatusDocumento.INCOMPLETA)) {
        NotificationHelper.showWarningNotif("Visualización",
            "No se puden visualizar facturas incompletas", null);

        return;
      }
      CfdTO mo = model.showEntidad(model.selectedItemesProperty().get(0));
      DialogPop<CfdTO> dialog =
          new DialogPop<>(mo, Scenes.FACTURA_DETALLE, Configs.getInstance(), "Comprobante");
      // Next/previous navigation walks the search result list. It starts at the selected index, is
      // bounded by the result count, and reloads each entry with showEntidad.
      dialog.showNextPrevButton(
          index -> model.showEntidad(model.getSearchResult().get(index)),
          model.selectedIndicesProperty().get(0),
          model.getSearchResult().size());
      dialog.showAndWait();
    });
    btnZip.setGraphic(Glyph.create("FontAwesome|FILE_ZIP_ALT").color(Color.WHITE));
    // Zip and Excel exports stay disabled while the search result list is empty; one or more
    // results enable them.
    btnZip.disableProperty()
        .bind(Bindings.size(model.getSearchResult()).lessThanOrEqualTo(0));
    btnZip.setOnAction(ev ->
        model.getZipCommand().execute());
    btnExcel.setGraphic(Glyph.create("FontAwesome|FILE_EXCEL_ALT").color(Color.WHITE));
    btnExcel.disableProperty()
        .bind(Bindings.size(model.getSearchResult()).lessThanOrEqualTo(0));
    btnExcel.setOnAction(ev ->
        model.getExportarCommand().execute());
  }

  private void initOptions() {
    initShowButton();
    // Single selection means selectedItemesProperty holds at most one row, which is why every
    // action below reads only index 0.
    base.getResultados().getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
    btnOptions.disableProperty().bind(model.areSelected().not());
    model.selectedItemesProperty().addListener((ListChangeListener<ResultadoBusquedaComprobanteVO>) c -> {
      // Only the first change in the event is looked at, and a change that removed items is
      // skipped. Clearing the selection therefore leaves the menus bound to the previous row.
      if (c.next() && !c.wasRemoved()) {

          // Terminar applies only to INCOMPLETA documents, while cancel also allows PENDIENTE
          // ones.
          mnTerminar.bind(model.selectedItemesProperty().get(0),
              o -> o.getEstatus().equals(EstatusDocumento.INCOMPLETA));

          mnCancelar.bind(model.selectedItemesProperty().get(0),
              o -> o.getEstatus().equals(EstatusDocumento.INCOMPLETA) || o
                  .getEstatus().equals(EstatusDocumento.PENDIENTE));

          // PDF, regenerate PDF, XML and attachments share one status set: PENDIENTE, PAGADA,
          // PARCIAL, CANCELADA and RECUPERADA.
          mnPdf.bind(model.selectedItemesProperty().get(0),
              o -> o.getEstatus().equals(EstatusDocumento.PENDIENTE) || o
                  .getEstatus().equals(EstatusDocumento.PAGADA) || o
                  .getEstatus().equals(EstatusDocumento.PARCIAL) || o
                  .getEstatus().equals(EstatusDocumento.CANCELADA) || o
                  .getEstatus().equals(EstatusDocumento.RECUPERADA));

          mnRegeneraPdf.bind(model.selectedItemesProperty().get(0),
              o -> o.getEstatus().equals(EstatusDocumento.PENDIENTE) || o
                  .getEstatus().equals(EstatusDocumento.PAGADA) || o
                  .getEstatus().equals(EstatusDocumento.PARCIAL) || o
                  .getEstatus().equals(EstatusDocumento.CANCELADA) || o
                  .getEstatus().equals(EstatusDocumento.RECUPERADA));

          mnXml.bind(model.selectedItemesProperty().get(0),
              o -> o.getEstatus().equals(EstatusDocumento.PENDIENTE) || o
                  .getEstatus().equals(EstatusDocumento.PAGADA) || o
                  .getEstatus().equals(EstatusDocumento.PARCIAL) || o
                  .getEstatus().equals(EstatusDocumento.CANCELADA) || o
                  .getEstatus().equals(EstatusDocumento.RECUPERADA));

          // Error details fit ERROR_AL_GENERAR and PROBLEMA_TIMBRADO, the SAT status check fits
          // PROCESO_CANCELACION, and the acuse fits CANCELADA.
          mnError.bind(model.selectedItemesProperty().get(0),
              o -> o.getEstatus().equals(EstatusDocumento.ERROR_AL_GENERAR) || o
                  .getEstatus().equals(EstatusDocumento.PROBLEMA_TIMBRADO));
          mnEstatusSAT.bind(model.selectedItemesProperty().get(0),
              o -> o.getEstatus().equals(EstatusDocumento.PROCESO_CANCELACION));
          mnAcuse.bind(model.selectedItemesProperty().get(0),
              o -> o.getEstatus().equals(EstatusDocumento.CANCELADA));

        mnAnexos.bind(model.selectedItemesProperty().get(0),
            o -> o.getEstatus().equals(EstatusDocumento.PENDIENTE) || o
                .getEstatus().equals(EstatusDocumento.PAGADA) || o
                .getEstatus().equals(EstatusDocumento.PARCIAL) || o
                .getEstatus().equals(EstatusDocumento.CANCELADA) || o
                .getEstatus().equals(EstatusDocumento.RECUPERADA));

      }
    });
  }

  @Override
  protected void initSearch() {
    super.initSearch();
    // Adds the series filter on top of the inherited search setup; the binding is two-way, so the
    // text field and model.fserieProperty stay equal.
    fserie.bindBidirectional(model.fserieProperty());
  }

  @Override
  protected void abrirPopConcepto(int index) {
    // The concept is taken out of the list before the dialog opens and added back afterwards. If
    // the dialog is dismissed, the item open in it is added back unchanged, so the row is never
    // lost.
    ConceptoCapturaVO item = model.getConceptos().get(index);
    model.eliminarConcepto(index);
    // Held in an AtomicReference so the continue-button lambda can swap in the next row it opens.
    // Dismissing the dialog then returns whichever row is open at that moment.
    AtomicReference<ConceptoCapturaVO> actual = new AtomicReference<>(item);
    // The dialog's concept model is loaded with the product catalog and price list id, then given
    // the currency and exchange rate before it is shown.
    DialogPop<ConceptoCapturaVO> dialog = new DialogPop<>(item, Scenes.CONCEPTO_TRASLADO,
        Configs.getInstance(), "Conceptos", x -> ((TrasladoConceptosModel)x)
        .load(model.getProductos(), model.getListaPrecioId()));
    ((TrasladoConceptosModel) dialog.getModel()).setMoneda(model.getMoneda());
    ((TrasladoConceptosModel) dialog.getModel()).setTipoCambio(model.getTipoCambio());
    // The size is checked after the removal. With [A, B, C], opening index 2 leaves size 2, so
    // index equals size and the continue button appears. Opening index 0 of [A, B] leaves size 1
    // and also qualifies. Opening index 0 of [A, B, C] leaves size 2 and does not.
    if (index == 0 && model.getConceptos().size() == 1 || index == model.getConceptos().size()) {
      AtomicInteger continueIdx = new AtomicInteger(index);
      // Each continue passes the saved concept to relacionarConcepto, moves the counter to the
      // next index, and takes the row there out of the list to open it next. get needs a row to
      // exist at that index once relacionarConcepto returns.
      dialog.showContinueButton(saved -> {
        model.relacionarConcepto(saved);
        continueIdx.set(continueIdx.get() + 1);
        ConceptoCapturaVO nuevo = model.getConceptos().get(continueIdx.get());
        model.eliminarConcepto(continueIdx.get());
        actual.set(nuevo);
        return nuevo;
     });
    }
    // Whatever the dialog returns last, or the item open in it if it was dismissed, is added back.
    // This balances the removal made before the dialog opened.
    model.relacionarConcepto(
        dialog.showAndWait().orElse(actual.get())
      );
  }

  private void initConceptos() {
    // The edit column opens the concept dialog for the clicked row index and returns the row
    // unchanged; it is disabled whenever the model says concepts are not editable.
    TableColumn cmd = TableViewHelper.generateEditColumn((o, integer) -> {
      abrirPopConcepto(integer);
      return o;
    }, model.conceptosEditablesProperty().not());
    TableColumn cantidadCol = new ColumnBuilder<ConceptoCapturaVO, String>("Cantidad", "Cantidad").width(200).build();
    TableColumn unidadCol = new ColumnBuilder<ConceptoCapturaVO, String>("Unidad")
        .getter(x -> {
          if (x.getCantidad() != null && x.getUnidad() != null) {
            return x.getUnidad().getunidad();
          }
          return "";
        }).width(200).build();
    TableColumn prodCol = new ColumnBuilder<ConceptoCapturaVO, String>("Producto", "descripcion").width(500).build();
    tvConceptos.getColumns().addAll(cmd, cantidadCol, unidadCol, prodCol);
    // The delete action removes a row only when its quantity is greater than zero, so a zero
    // quantity leaves it in place. The helper also receives a predicate that tests for a null
    // quantity.
    TableColumn delCol = TableViewHelper.<ConceptoCapturaVO>generaDeleteColumn((conceptoMO, index) -> {
      if (conceptoMO.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
        model.eliminarConcepto(index);
      }
      return conceptoMO;
    }, x -> x.getCantidad() == null);
    tvConceptos.getColumns().add(delCol);
    tvConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConceptos()));
    // The screen shows as busy while any of these is running: save, search, delete, preview, zip,
    // export or acuse, or while the model is validating.
    base.busyProperty().bind(model.getSaveCommand().runningProperty()
        .or(model.getSearchCommand().runningProperty())
        .or(model.getDeleteCommand().runningProperty())
        .or(model.getVistaPreviaCommand().runningProperty()
        .or(model.validatingProperty())).or(model.getZipCommand().runningProperty())
        .or(model.getExportarCommand().runningProperty())
        .or(model.getAcuseCommand().runningProperty()));
  }

  public void previaClick(ActionEvent actionEvent) {
    model.getVistaPreviaCommand().execute();
  }

  public void validaClick(ActionEvent actionEvent) {
    // Stops a second validation from starting while one is still running; the user gets a warning
    // instead.
    if (model.getValidarCommand().isNotRunning()) {
      model.getValidarCommand().execute();
    } else {
      NotificationHelper.showWarningNotif("Facturación",
          "La factura anterior no ha terminado de ejecutar", null);
    }
  }

  public void refDocumentoClick(ActionEvent actionEvent) {
    // Opens the references dialog with no starting value, after copying the client list into its
    // model and initializing its references with true.
    DialogPop<ReferenciaFacturacion> dialog =
        new DialogPop<>(null, Scenes.FACTURA_REFERENCIAS, Configs.getInstance(), "Referencias",
            paneModel -> {
              ((FacturaReferenciasModel) paneModel).getClientes().addAll(model.getClientes());
              ((FacturaReferenciasModel) paneModel).inicializarReferencias(true);
            });
    Optional<ReferenciaFacturacion> res = dialog.showAndWait();
    // A confirmed reference goes to model.relacionarRelacionados; on dismissal the model is left
    // unchanged. In both cases focus goes back to the client field afterwards.
    res.ifPresent(vos -> model.relacionarRelacionados(vos));
    Platform.runLater(() -> cliente.requestFocus());
  }

  public void duplicarClick(ActionEvent actionEvent) {
    // The selected result is copied into the form, and the screen is then set to editing and
    // switched from the results view to capture.
    model.duplicarFactura(model.selectedItemesProperty().get(0));
    base.setEditing(true);
    base.switchClick(new ActionEvent(base.getResultados(), null));
  }

  public void regeneraPdfClick() {
    model.regeneraPdf(model.selectedItemesProperty().get(0));
  }

  public void abrirPdfClick() {
    model.abrirPdf(model.selectedItemesProperty().get(0));
  }

  public void abrirXmlClick() {
    try {
      // The XML is read from the FILES repository of the current database session under the row's
      // file name plus ".xml". A StorageException is logged and shown as an error notification.
      FileHelper.openFile(Storage.getInstance()
        .getAsFile(new StorageRequest(SessionHelper.getDbSession(), Repository.FILES)
        .setFileName(model.selectedItemesProperty().get(0).getFileName() + ".xml")));
    } catch (StorageException e) {
      logger.error(e.getMessage(), e);
      NotificationHelper.showErrorNotif("Facturación", "No se pudo abrir el xml", null);
    }
  }

  public void enviarEmailClick() {
    // Recipients are preloaded from the model for the document id; the email is sent only if the
    // dialog is confirmed with a list.
    int docId  = model.selectedItemesProperty().get(0).getIdDocumento();
    List<String> emails = model.getEmails(docId);
    DialogPop<List<String>> dialog =
        new DialogPop<>(emails, Scenes.ENVIO_EMAIL, Configs.getInstance(), "Enviar por correo");
    dialog.showAndWait().ifPresent(x -> model.enviaEmail(docId, x));
  }

  public void terminarClick(ActionEvent actionEvent) {
    // Order matters here. The editing index is set before the entity is loaded, and totals are
    // recomputed from the loaded data before the view switches to capture.
    base.setEditing(true);
    model.setEditingIndex(model.selectedIndicesProperty().get(0));
    model.editEntidad(model.selectedItemesProperty().get(0));
    model.refrescaTotales();
    base.switchClick(new ActionEvent(base.getResultados(), null));
  }

  public void cancelarClick(ActionEvent actionEvent) {
    String title = String.format("Cancelacion de factura %s del cliente: %s",
        model.selectedItemesProperty().get(0).getFolio(),
        model.selectedItemesProperty().get(0).getRazonSocialCliente());
    // Measures the time from the document date to now. 60 * 0.25 is 15.0, so a document 14 minutes
    // old gets the error notification and one 15 minutes old opens the cancellation dialog.
    Duration duration =  Duration.between(model.selectedItemesProperty().get(0).getFecha(),
        LocalDateTime.now());
    if (duration.toMinutes() < (60 * 0.25)) {
      Platform.runLater(
          () -> NotificationHelper.showErrorNotif("Facturación", "Deben pasar al menos 2"
              + " horas para la cancelación del comprobante a partir de la fecha de emisión", null));
    } else {
      DialogPop<ResultadoBusquedaComprobanteVO> dialog =
          new DialogPop<>(model.selectedItemesProperty().get(0), Scenes.FACTURA_CANCELACION,
              Configs.getInstance(),
              title);
      dialog.showAndWait();
    }
  }

  public void consultaError(ActionEvent actionEvent) {
    // The timbrado error dialog gets only the comprobante id and looks up the details itself.
    DialogPop<Integer> dialog = new DialogPop<>(
        model.selectedItemesProperty().get(0).getIdComprobante(),
        Scenes.FACTURA_ERRORES_TIMBRADO,
        Configs.getInstance(),
        "Error de timbrado");
    dialog.showAndWait();
  }

  public void estatusSat(ActionEvent actionEvent) {
    model.validarEstatusSAT(model.selectedItemesProperty().get(0));
  }

  public void polizasClick(ActionEvent actionEvent) {
    // Builds the filter for related policies: origin DIARIO_FACTURACION, the row's document id as
    // idPagoMultiple, and its comprobante id as idOrigen.
    ResultadoBusquedaPolizaContableVO entidad = new ResultadoBusquedaPolizaContableVO();
    entidad.setOrigenPoliza(TipoPoliza.DIARIO_FACTURACION.getId());
    entidad.setIdPagoMultiple(model.selectedItemesProperty().get(0).getIdDocumento());
    entidad.setIdOrigen(model.selectedItemesProperty().get(0).getIdComprobante());
    DialogPop<ResultadoBusquedaPolizaContableVO> dialog = new DialogPop<>(entidad,
        Scenes.POLIZAS_RELACIONADAS,
        Configs.getInstance(),
        "Polizas Relacionadas");
    dialog.showAndWait();
  }

  public EventHandler<WindowEvent> onClose() {
    // The returned handler only unsubscribes; the owner must attach it to the window's close
    // event.
    return e -> MvvmFX.getNotificationCenter().unsubscribe(errorValidacionFoundObserver);
  }

  public void abrirPopCarga(int index) {
    // The same take-out-and-put-back pattern as concepts, except that List.add appends, so the
    // edited row moves to the end. Editing A in [A, B] gives [B, A], and a fresh empty cargo row
    // is then requested.
    MercanciaVO item = model.getCargas().get(index);
    model.eliminarCarga(index);
    DialogPop<MercanciaVO> dialog = new DialogPop<>(item, Scenes.CARTAPORTE_CP20_CARGA,
        Configs.getInstance(), "Conceptos");
    model.getCargas().add(dialog.showAndWait().orElse(item));
    model.agregarCargaVacia();
  }

  public void acuseClick(ActionEvent actionEvent) {
    model.getAcuseCommand().execute();
  }

  public void anexosClick(ActionEvent actionEvent) {
    // The attachment pane starts from an empty AnexoGenericoTO, scoped to the selected comprobante
    // with parent type FACTURA. Its grid is refreshed before the dialog is shown.
    DialogPop<AnexoGenericoTO> dialog =
        new DialogPop<>(new AnexoGenericoTO(), Scenes.ANEXOS_GENERICOS, Configs.getInstance(),
            "Anexos");
    ((AnexoGenericoPaneModel) dialog.getModel())
        .setDocumentoId(model.selectedItemesProperty().get(0).getIdComprobante());
    ((AnexoGenericoPaneModel) dialog.getModel()).setTipoPadre(TipoPadreAnexoGenerico.FACTURA);
    ((AnexoGenericoPaneModel) dialog.getModel()).actualizarGrid();
    dialog.showAndWait();
  }

  public void relacionarCfdi(ActionEvent actionEvent) {
    String title = "";
    // The search dialog is opened only for substitution or advance-payment relations and a
    // chosen client. Other relation types use manual capture.
    if (model.getClienteBase() != null && (
        (model.getTipoRelacion() != null
            && model.getTipoRelacion().equals(TiposRelacionCfdi.SUSTITUCION)) ||
        (model.getTipoRelacion() != null
            && model.getTipoRelacion().equals(TiposRelacionCfdi.ANTICIPOS))
       )) {
      // Sets the title according to the relation type; the enclosing check already guarantees one
      // of these two branches matches.
      if (model.getTipoRelacion() != null
          && model.getTipoRelacion().equals(TiposRelacionCfdi.SUSTITUCION)) {
        title = String.format("Cancelaciones del cliente: %s",
            model.getClienteBase().getRazonSocial());
      } else if (model.getTipoRelacion() != null
          && model.getTipoRelacion().equals(TiposRelacionCfdi.ANTICIPOS)) {
        title = String.format("Anticipos del cliente: %s",
            model.getClienteBase().getRazonSocial());
      }
      // The search covers only CFDI 4.0 invoices of the chosen client with the current relation
      // type.
      CfdiRelacionado params = new CfdiRelacionado();
      params.setTipo(model.getTipoRelacion());
      params.setClienteId(model.getClienteBase().getIdCliente());
      params.setIdTipoComprobante(TiposComprobante.FACTURA_CFDI_40.getTipo());
      DialogInitPop<List<CfdiRelacionado>, CfdiRelacionado> dialog =
            new DialogInitPop<>(model.getCfdiRelacionados(), Scenes.BUSQUEDA_CFDIS_RELACIONADOS,
                                      Configs.getInstance(), title, params);
      Optional<List<CfdiRelacionado>> result = dialog.showAndWait();
      // A confirmed selection replaces the whole related-CFDI list (clear, then addAll);
      // dismissing the dialog leaves the list as it was.
      result.ifPresent(cfdiRelacionados -> {
        model.getCfdiRelacionados().clear();
        model.getCfdiRelacionados().addAll(cfdiRelacionados);
      });
    }
  }

  public void relacionarCapturaManualCfdi(ActionEvent actionEvent) {
    String title = "Captura Manual de Facturas";
    // Manual capture needs a relation type and a client, because each entry carries them. Each
    // confirmed UUID is added, and duplicates are not checked here.
    if (model.getTipoRelacion() != null && model.getClienteBase() != null) {
      // The UUID dialog opens with an empty string, and nothing is added when it is dismissed.
      DialogPop<String> dialog =
          new DialogPop<>("", Scenes.CAPTURA_MANUAL_UUID, Configs.getInstance(),
              title);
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
}
