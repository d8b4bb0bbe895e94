/*
 * Drives a JavaFX screen that captures and searches transfer comprobantes, with all state and
 * commands held in a TrasladosModel handed to the ComprobanteController base. initialize binds the
 * capture form controls to model properties and validators, builds the concept table, and
 * subscribes to the ERROR_VALIDACION notification. It then sets up the search panel and the option
 * menu for search results. The result handlers act on the first selected result, and the table is
 * kept to single selection, so that is the only one; most of them open a DialogPop scene and block
 * until it closes. The validation subscription stays active until the handler returned by onClose
 * runs.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.cliente.enums.TipoBloqueo;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.proveedor.TipoPadreAnexoGenerico;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AnexoGenericoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaComprobanteVO;
import com.obvivia.facturable.contabilidad.enums.TipoPoliza;
import com.obvivia.facturable.contabilidad.vo.ResultadoBusquedaPolizaContableVO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.vo.UsoCfdTO;
import com.obvivia.facturable.folios.to.FolioTO;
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
import com.obvivia.facturable.local.ui.models.ventas.TrasladosModel;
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
 * Passes a new model and two string keys to the base constructor; model, base, visualizer,
 * btnPrevio, btnShow and btnOptions are not declared here and come from the base class.
 */
public class TrasladosController extends ComprobanteController<TrasladosModel> {
    private static final Logger logger = LoggerFactory.getLogger(TrasladosController.class);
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
    protected ShiroButton btnZip;

    @FXML
    protected ShiroButton btnExcel;

    /**
     * Kept in a field so the same instance can later be passed to unsubscribe in onClose; the
     * notification center is only given a WeakNotificationObserver wrapping it, so this field is
     * the strong reference that keeps the observer alive while the controller lives.
     */
    private NotificationObserver errorValidacionFoundObserver;

    private TableColumn ieduCol;

    @FXML
    private FTableView<ConceptoCapturaVO> tvConceptos;

    public TrasladosController() {
        super(new TrasladosModel(), "mule", "factura");
    }

    @Override
    public void initialize() {
        super.initialize();
        // The autocomplete reads from and writes to the model's clienteBase property, so the other
        // client-dependent fields are driven from the model, not from the control.
        CommonSelectors.configureClientesFacturacionAutocomplete(cliente, model.getClientes(), model.clienteBaseProperty());
        cliente.setValidator(model.getClienteValidator(), visualizer);
        cliente.disableProperty().bind(model.clienteEditableProperty().not());
        // After a client is picked, a blocked one is rejected: an error notification is shown and
        // the model's client is reset to null, which clears the selection.
        cliente.setCallback(() -> {
            if (model.getClienteBase().getBloqueado().equals(TipoBloqueo.BLOQUEADO)) {
                NotificationHelper.showErrorNotif("Cliente bloqueado", "Seleccione un cliente no bloqueado", null);
                model.setClienteBase(null);
            }
        }, true);
        cliente.setContextOptions(ClienteHelper.createAgregarClienteMenu(model.getClientes(), model.clienteBaseProperty()));

        // Each regime shows as its name in brackets followed by its description; a regime named X
        // with description Y is listed as "[X] Y".
        regimenEmpresa.bind(model.getRegimenes(), model.regimenEmpresaProperty(), x -> String.format("[%s] %s", x.getNombre(), x.getDescripcion()));
        regimenEmpresa.setValidator(model.getRegimenEmpresaValidator(), visualizer);
        regimenCliente.bind(model.getRegimenesCliente(), model.regimenClienteProperty(), x -> String.format("[%s] %s", x.getNombre(), x.getDescripcion()));
        regimenCliente.setValidator(model.getRegimenClienteValidator(), visualizer);
        uso.bind(model.getUsos(), model.usoProperty(), x -> String.format("[%s] %s", x.getUsoCFDI(), x.getDescripcion()));
        uso.setValidator(model.getUsoValidator(), visualizer);
        serie.bind(model.getSeries(), model.serieProperty(), FolioTO::getserie);
        model.regimenEmpresaProperty().addListener((observable, oldValue, newValue) -> {
        });


        initConceptos();

        base.getSaveButton().toFront();
        // Generate and preview stay disabled until the model's whole form validation reports
        // valid, so neither command can start from an invalid form.
        btnGenerar.disableProperty().bind(model.formValidation().validProperty().not());
        btnPrevio.disableProperty().bind(model.formValidation().validProperty().not());


        exportacion.bind(model.getExportaciones(), model.exportacionProperty(), x -> String.format("[%s] %s", x.getClave(), x.getValor()));

        // Focus is requested on a later pulse, because a request made before the control sits in a
        // showing window has no effect.
        Platform.runLater(() -> cliente.requestFocus());

        // The publisher puts the error list in the first payload slot; the dialog is opened
        // through runLater so it is built on the FX thread whichever thread posted the
        // notification.
        errorValidacionFoundObserver = (s, errors) -> {
            ObservableList<String> errores = (ObservableList<String>) errors[0];
            Platform.runLater(() -> {
                DialogPop<ObservableList<String>> view = new DialogPop(errores, Scenes.FACTURA_ERRORES_VALIDACION, Configs.getInstance(), "Validaciones");
                view.showAndWait();
            });
        };
        MvvmFX.getNotificationCenter().subscribe("ERROR_VALIDACION", new WeakNotificationObserver(errorValidacionFoundObserver));

        // Search setup runs before initOptions, whose bindings depend on the search results and
        // the selection.
        initSearch();
        initOptions();
    }


    private void createShortcuts() {
        base.getScene().getAccelerators().put(new KeyCodeCombination(KeyCode.F1, KeyCombination.CONTROL_DOWN), (Runnable) () -> {
            ShortcutsDialog dialog = new ShortcutsDialog(base.getScene());
            dialog.showAndWait();
        });

        base.getScene().getAccelerators().put(new KeyCodeCombination(KeyCode.N, KeyCombination.CONTROL_DOWN), (Runnable) () -> {
            if (!base.isModoBusqueda()) {
                abrirPopConcepto(model.getConceptos().size() - 1);
            } else {
                base.switchClick(new ActionEvent(base, null));
            }

        });

        base.getScene().getAccelerators().put(new KeyCodeCombination(KeyCode.P, KeyCombination.CONTROL_DOWN), (Runnable) () -> {
            if (!base.isModoBusqueda()) {
                validaClick(new ActionEvent(base, null));
            }

        });

        base.getScene().getAccelerators().put(new KeyCodeCombination(KeyCode.G, KeyCombination.CONTROL_DOWN), (Runnable) () -> {
            if (!base.isModoBusqueda()) {
                model.getSaveCommand().execute();
            }

        });

    }


    /**
     * Wires the result-toolbar buttons; show and options depend on a selection, while zip and
     * Excel depend only on there being results.
     */
    private void initShowButton() {
        btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));
        btnShow.disableProperty().bind(model.areSelected().not());
        btnShow.setOnAction(event -> {
            // Incomplete documents have no viewable detail, so show stops with a warning before
            // asking the model for the entity.
            if (model.selectedItemesProperty().get(0).getEstatus().equals(EstatusDocumento.INCOMPLETA)) {
                NotificationHelper.showWarningNotif("Visualización", "No se puden visualizar facturas incompletas", null);
                return;
            }
            CfdTO mo = model.showEntidad(model.selectedItemesProperty().get(0));
            DialogPop<CfdTO> dialog = new DialogPop<>(mo, Scenes.FACTURA_DETALLE, Configs.getInstance(), "Comprobante");
            // The detail dialog can step through the whole search result list, starting from the
            // selected index and loading each entry through model.showEntidad.
            dialog.showNextPrevButton(index -> model.showEntidad(model.getSearchResult().get(index)),
                    model.selectedIndicesProperty().get(0), model.getSearchResult().size());
            dialog.showAndWait();
        });

        btnZip.setGraphic(Glyph.create("FontAwesome|FILE_ZIP_ALT").color(Color.WHITE));
        // Zip and Excel export are disabled while the search result list is empty.
        btnZip.disableProperty().bind(Bindings.size(model.getSearchResult()).lessThanOrEqualTo(0));
        btnZip.setOnAction(ev -> model.getZipCommand().execute());

        btnExcel.setGraphic(Glyph.create("FontAwesome|FILE_EXCEL_ALT").color(Color.WHITE));
        btnExcel.disableProperty().bind(Bindings.size(model.getSearchResult()).lessThanOrEqualTo(0));
        btnExcel.setOnAction(ev -> model.getExportarCommand().execute());

    }

    private void initOptions() {
        initShowButton();
        // Single selection makes get(0) on the selected items and indices the only selected row in
        // every handler below.
        base.getResultados().getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
        btnOptions.disableProperty().bind(model.areSelected().not());
        // On each selection change that adds a row, every menu item is rebound to a status test on
        // the new row; a change that only removes rows leaves the previous bindings in place, and
        // only the first change in the batch is examined.
        model.selectedItemesProperty().addListener((ListChangeListener<ResultadoBusquedaComprobanteVO>) c -> {
            if (c.next() && !c.wasRemoved()) {
                mnTerminar.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumento.INCOMPLETA));
                // Cancel is offered only for INCOMPLETA or PENDIENTE documents.
                mnCancelar.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumento.INCOMPLETA) || o.getEstatus().equals(EstatusDocumento.PENDIENTE));
                // PDF, regenerate PDF, XML and attachments share the same five statuses, which are
                // the ones where a generated file exists for the document.
                mnPdf.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumento.PENDIENTE) ||
                        o.getEstatus().equals(EstatusDocumento.PAGADA) ||
                        o.getEstatus().equals(EstatusDocumento.PARCIAL) ||
                        o.getEstatus().equals(EstatusDocumento.CANCELADA) ||
                        o.getEstatus().equals(EstatusDocumento.RECUPERADA)
                );
                mnRegeneraPdf.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumento.PENDIENTE) ||
                        o.getEstatus().equals(EstatusDocumento.PAGADA) ||
                        o.getEstatus().equals(EstatusDocumento.PARCIAL) ||
                        o.getEstatus().equals(EstatusDocumento.CANCELADA) ||
                        o.getEstatus().equals(EstatusDocumento.RECUPERADA)
                );
                mnXml.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumento.PENDIENTE) ||
                        o.getEstatus().equals(EstatusDocumento.PAGADA) ||
                        o.getEstatus().equals(EstatusDocumento.PARCIAL) ||
                        o.getEstatus().equals(EstatusDocumento.CANCELADA) ||
                        o.getEstatus().equals(EstatusDocumento.RECUPERADA)
                );
                // The error viewer is offered only for documents that failed to generate or had a
                // stamping problem.
                mnError.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumento.ERROR_AL_GENERAR) ||
                        o.getEstatus().equals(EstatusDocumento.PROBLEMA_TIMBRADO)
                );
                mnEstatusSAT.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumento.PROCESO_CANCELACION));
                mnAcuse.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumento.CANCELADA));
                mnAnexos.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumento.PENDIENTE) ||
                        o.getEstatus().equals(EstatusDocumento.PAGADA) ||
                        o.getEstatus().equals(EstatusDocumento.PARCIAL) ||
                        o.getEstatus().equals(EstatusDocumento.CANCELADA) ||
                        o.getEstatus().equals(EstatusDocumento.RECUPERADA)
                );
            }
        });

    }

    /**
     * Adds the series filter to the base search setup, kept in two-way sync with the model's
     * fserie property.
     */
    @Override
    protected void initSearch() {
        super.initSearch();
        fserie.bindBidirectional(model.fserieProperty());
    }

    @Override
    protected void abrirPopConcepto(int index) {
        // The concept is taken out of the list before the dialog opens. It is always put back
        // through relacionarConcepto, either as the edited result or as the item open in it if the
        // dialog is closed without a value, so canceling does not lose the row.
        ConceptoCapturaVO item = model.getConceptos().get(index);
        model.eliminarConcepto(index);
        // Holds the concept that is currently open in the dialog; the continue callback replaces
        // it, so a cancel after continuing puts back the latest row and not the first one.
        AtomicReference<ConceptoCapturaVO> actual = new AtomicReference<>(item);
        // The dialog model is loaded with the product catalog and the price list, then given the
        // document's currency and exchange rate so prices in the concept match the comprobante.
        DialogPop<ConceptoCapturaVO> dialog = new DialogPop<>(item, Scenes.CONCEPTO_TRASLADO, Configs.getInstance(), "Conceptos", x -> ((TrasladoConceptosModel) x).load(model.getProductos(), model.getListaPrecioId()));
        ((TrasladoConceptosModel) dialog.getModel()).setMoneda(model.getMoneda());
        ((TrasladoConceptosModel) dialog.getModel()).setTipoCambio(model.getTipoCambio());
        //Modo continuar solo funciona cuando se agrega el concepto al final
        if ((index == 0 && model.getConceptos().size() == 1) || (index == model.getConceptos().size())) {
            // Tracks which row the dialog is editing. For example, continuing from index 2 relates
            // the saved concept, moves to index 3, takes that row out of the list and returns it
            // as the dialog's next item.
            AtomicInteger continueIdx = new AtomicInteger(index);
            dialog.showContinueButton(saved -> {
                model.relacionarConcepto(saved);
                continueIdx.set(continueIdx.get() + 1);
                ConceptoCapturaVO nuevo = model.getConceptos().get(continueIdx.get());
                model.eliminarConcepto(continueIdx.get());
                actual.set(nuevo);
                return nuevo;
            });
        }
        // An empty result means the dialog was closed without saving, so the row held in actual is
        // reinserted unchanged.
        model.relacionarConcepto(dialog.showAndWait().orElse(actual.get()));

    }

    private void initConceptos() {
        // The edit column is disabled while concepts are not editable; its callback opens the
        // concept dialog for the clicked row index and leaves the row object itself unchanged.
        TableColumn cmd = TableViewHelper.generateEditColumn((o, integer) -> {
            abrirPopConcepto(integer);
            return o;
        }, model.conceptosEditablesProperty().not());
        TableColumn cantidadCol = new ColumnBuilder<ConceptoCapturaVO, String>("Cantidad", "Cantidad").width(200).build();
        // The unit column is blank unless the row has both a quantity and a unit, so a row without
        // a quantity shows no unit even if one is set.
        TableColumn unidadCol = new ColumnBuilder<ConceptoCapturaVO, String>("Unidad").getter(x -> {
            if (x.getCantidad() != null && x.getUnidad() != null) {
                return x.getUnidad().getunidad();
            }
            return "";
        }).width(200).build();
        TableColumn prodCol = new ColumnBuilder<ConceptoCapturaVO, String>("Producto", "descripcion").width(500).build();
        tvConceptos.getColumns().addAll(cmd, cantidadCol, unidadCol, prodCol);
        // Delete removes a row only when its quantity is above zero, so a row with quantity 0
        // stays; the column is disabled for rows whose quantity is null, which keeps the compareTo
        // call from seeing null.
        TableColumn delCol = TableViewHelper.<ConceptoCapturaVO>generaDeleteColumn((conceptoMO, index) -> {
            if (conceptoMO.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
                model.eliminarConcepto(index);
            }
            return conceptoMO;
        }, x -> x.getCantidad() == null);
        tvConceptos.getColumns().add(delCol);
        // Wrapping the model's list in a property makes the table display the model's own list, so
        // additions and removals in the model appear without copying.
        tvConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConceptos()));
        // The screen shows as busy while any of these commands or the validation is running, which
        // covers saves, searches, previews, exports and acknowledgment requests.
        base.busyProperty().bind(
                model.getSaveCommand().runningProperty()
                        .or(model.getSearchCommand().runningProperty())
                        .or(model.getDeleteCommand().runningProperty())
                        .or(model.getVistaPreviaCommand().runningProperty())
                        .or(model.validatingProperty())
                        .or(model.getZipCommand().runningProperty())
                        .or(model.getExportarCommand().runningProperty())
                        .or(model.getAcuseCommand().runningProperty())
        );

    }

    public void previaClick(ActionEvent actionEvent) {
        model.getVistaPreviaCommand().execute();
    }

    /**
     * Validation is not queued: a second request while one is still running only shows a warning.
     */
    public void validaClick(ActionEvent actionEvent) {
        if (model.getValidarCommand().isNotRunning()) {
            model.getValidarCommand().execute();
        } else {
            NotificationHelper.showWarningNotif("Facturación", "La factura anterior no ha terminado de ejecutar", null);
        }
    }

    /**
     * The references dialog starts empty and receives the model's client list; a confirmed result
     * is handed to the model, and focus goes back to the client field either way.
     */
    public void refDocumentoClick(ActionEvent actionEvent) {
        DialogPop<ReferenciaFacturacion> dialog = new DialogPop<>(null, Scenes.FACTURA_REFERENCIAS, Configs.getInstance(), "Referencias");
        ((FacturaReferenciasModel) dialog.getModel()).getClientes().addAll(model.getClientes());
        Optional<ReferenciaFacturacion> res = dialog.showAndWait();
        res.ifPresent(vos -> model.relacionarRelacionados(vos));
        Platform.runLater(() -> cliente.requestFocus());
    }


    /**
     * The model copies the selected document into the form first; then editing mode is set and the
     * view switches from results to capture.
     */
    public void duplicarClick(ActionEvent actionEvent) {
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

    /**
     * The XML is fetched from the FILES repository of the current session under the result's file
     * name plus ".xml"; a storage failure is logged and reported instead of being thrown.
     */
    public void abrirXmlClick() {
        try {
            FileHelper.openFile(Storage.getInstance().getAsFile(new StorageRequest(SessionHelper.getDbSession(), Repository.FILES).setFileName(model.selectedItemesProperty().get(0).getFileName() + ".xml")));
        } catch (StorageException e) {
            logger.error(e.getMessage(), e);
            NotificationHelper.showErrorNotif("Facturación", "No se pudo abrir el xml", null);
        }

    }

    public void enviarEmailClick() {
        // The document id is read once so that the address lookup and the later send use the same
        // document even if the selection changes while the dialog is open.
        int docId = model.selectedItemesProperty().get(0).getIdDocumento();
        List<String> emails = model.getEmails(docId);
        DialogPop<List<String>> dialog = new DialogPop<>(emails, Scenes.ENVIO_EMAIL, Configs.getInstance(), "Enviar por correo");
        dialog.showAndWait().ifPresent(x -> model.enviaEmail(docId, x));
    }

    /**
     * Resumes an incomplete document: editing mode and the row index are set before the entity
     * loads into the form, totals are recomputed from the loaded concepts, and only then does the
     * view switch to capture.
     */
    public void terminarClick(ActionEvent actionEvent) {
        base.setEditing(true);
        model.setEditingIndex(model.selectedIndicesProperty().get(0));
        model.editEntidad(model.selectedItemesProperty().get(0));
        model.refrescaTotales();
        base.switchClick(new ActionEvent(base.getResultados(), null));
    }

    public void cancelarClick(ActionEvent actionEvent) {
        String title = String.format("Cancelacion de factura %s del cliente: %s", model.selectedItemesProperty().get(0).getFolio(), model.selectedItemesProperty().get(0).getRazonSocialCliente());
        // Cancellation is refused while less than 15 whole minutes have passed since the
        // document's date; with a date of 10:00 it is refused at 10:10, and from 10:15 the
        // cancellation dialog opens.
        Duration duration = Duration.between(model.selectedItemesProperty().get(0).getFecha(), LocalDateTime.now());
        if (duration.toMinutes() < 15) {
            Platform.runLater(() -> NotificationHelper.showErrorNotif("Facturación", "Deben pasar al menos 2 horas para la cancelación del comprobante", null));

        } else {
            DialogPop<ResultadoBusquedaComprobanteVO> dialog = new DialogPop<>(model.selectedItemesProperty().get(0), Scenes.FACTURA_CANCELACION, Configs.getInstance(), title);
            dialog.showAndWait();
        }
    }

    public void consultaError(ActionEvent actionEvent) {
        // The stamping-error dialog receives only the comprobante id and loads the error details
        // itself.
        DialogPop<Integer> dialog = new DialogPop<>(model.selectedItemesProperty().get(0).getIdComprobante(), Scenes.FACTURA_ERRORES_TIMBRADO, Configs.getInstance(), "Error de timbrado");
        dialog.showAndWait();
    }

    public void estatusSat(ActionEvent actionEvent) {
        model.validarEstatusSAT(model.selectedItemesProperty().get(0));
    }

    /**
     * Builds a search entity for the related ledger entries: the origin is the billing journal
     * type, the document id goes in the multiple-payment field and the comprobante id is the
     * origin id.
     */
    public void polizasClick(ActionEvent actionEvent) {
        ResultadoBusquedaPolizaContableVO entidad = new ResultadoBusquedaPolizaContableVO();
        entidad.setOrigenPoliza(TipoPoliza.DIARIO_FACTURACION.getId());
        entidad.setIdPagoMultiple(model.selectedItemesProperty().get(0).getIdDocumento());
        entidad.setIdOrigen(model.selectedItemesProperty().get(0).getIdComprobante());
        DialogPop<ResultadoBusquedaPolizaContableVO> dialog = new DialogPop<>(entidad, Scenes.POLIZAS_RELACIONADAS, Configs.getInstance(), "Polizas Relacionadas");
        dialog.showAndWait();
    }

    /**
     * Returns the close handler that removes the validation-error subscription made in initialize.
     */
    public EventHandler<WindowEvent> onClose() {
        return e -> {
            MvvmFX.getNotificationCenter().unsubscribe(errorValidacionFoundObserver);
        };
    }

    /**
     * Runs through the model's acknowledgment command, whose running state is part of the busy
     * binding.
     */
    public void acuseClick(ActionEvent actionEvent) {
        model.getAcuseCommand().execute();
    }

    /**
     * The attachments model gets the comprobante id and the FACTURA parent type before
     * actualizarGrid, so the grid already lists that document's attachments when the dialog opens.
     */
    public void anexosClick(ActionEvent actionEvent) {
        AnexoGenericoTO anexo = new AnexoGenericoTO();
        DialogPop<AnexoGenericoTO> dialog = new DialogPop<>(anexo, Scenes.ANEXOS_GENERICOS, Configs.getInstance(), "Anexos");
        ((AnexoGenericoPaneModel) dialog.getModel()).setDocumentoId(model.selectedItemesProperty().get(0).getIdComprobante());
        ((AnexoGenericoPaneModel) dialog.getModel()).setTipoPadre(TipoPadreAnexoGenerico.FACTURA);
        ((AnexoGenericoPaneModel) dialog.getModel()).actualizarGrid();
        dialog.showAndWait();
    }
}
