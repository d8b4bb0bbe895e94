/*
 * Drives the JavaFX screen for capturing and searching transfer invoices that carry the carta
 * porte complement. It binds each form control to a property or list in TrasladosCP20Model, and
 * opens modal DialogPop dialogs to edit concepts, cargo lines, locations, transport figures, the
 * complement and related CFDIs. Each dialog's result is written back into the model's lists. In
 * search mode, the menu items and buttons act on the first entry of the model's selected items,
 * and single selection makes that the only entry. initialize must run after the FXML fields are
 * injected, and it calls super.initialize before any binding here.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.cliente.enums.TipoBloqueo;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaPorte31.CartaPorte31ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte.UbicacionVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte30.MercanciaVO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.proveedor.TipoPadreAnexoGenerico;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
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
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.dialogs.ShortcutsDialog;
import com.obvivia.facturable.local.ui.helpers.ClienteHelper;
import com.obvivia.facturable.local.ui.models.compartido.AnexoGenericoPaneModel;
import com.obvivia.facturable.local.ui.models.ventas.FacturaReferenciasModel;
import com.obvivia.facturable.local.ui.models.ventas.TrasladoConceptosModel;
import com.obvivia.facturable.local.ui.models.ventas.TrasladosCP20Model;
import com.obvivia.facturable.local.ui.models.ventas.UbicacionesCP20Model;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.ventas.ReferenciaFacturacion;

import de.saxsys.mvvmfx.MvvmFX;
import de.saxsys.mvvmfx.utils.notifications.NotificationObserver;
import de.saxsys.mvvmfx.utils.notifications.WeakNotificationObserver;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiFunction;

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
 * Couples the FXML controls to a TrasladosCP20Model that is built in the constructor and reached
 * through the inherited model field. Most handlers read or replace the model's state and then open
 * a dialog.
 */
public class TrasladosCP20Controller extends ComprobanteController<TrasladosCP20Model> {
    private static final Logger logger = LoggerFactory.getLogger(TrasladosCP20Controller.class);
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
     * Kept in a field because the notification center gets it only through a
     * WeakNotificationObserver. Without this strong reference the lambda could be garbage
     * collected, and validation errors would stop opening their dialog.
     */
    private NotificationObserver errorValidacionFoundObserver;
    private TableColumn ieduCol;
    @FXML
    private FTableView<MercanciaVO> tvCargas;

    public TrasladosCP20Controller(){
        super(new TrasladosCP20Model(), "mule", "factura");
    }

    @Override
    public void initialize() {
        super.initialize();
        // The autocomplete offers the model's client list and writes the chosen client into
        // clienteBaseProperty, which the callback below reads.
        CommonSelectors.configureClientesFacturacionAutocomplete(cliente, model.getClientes(), model.clienteBaseProperty());


        cliente.setValidator(model.getClienteValidator(), visualizer);
        // The client field is disabled whenever the model marks the client as not editable.
        cliente.disableProperty().bind(model.clienteEditableProperty().not());

        cliente.setCallback(() -> {
            // A blocked client is rejected as soon as it is picked. The selection is cleared back
            // to null, so the client validator treats the field as empty again.
            if (model.getClienteBase().getBloqueado().equals(TipoBloqueo.BLOQUEADO)) {
                NotificationHelper.showErrorNotif("Cliente bloqueado", "Seleccione un cliente no bloqueado", null);
                model.setClienteBase(null);
            }
        }, true);

        // The context menu lets a new client be added straight into the same client list and
        // selection property the autocomplete uses.
        cliente.setContextOptions(new MenuItem[]{ClienteHelper.createAgregarClienteMenu(model.getClientes(), model.clienteBaseProperty())});

        // Regime and usage choices show as "[code] description", for example "[601] General",
        // taken from the TO's name or usage code and its description.
        regimenEmpresa.bind(model.getRegimenes(), model.regimenEmpresaProperty(), x -> String.format("[%s] %s", x.getNombre(), x.getDescripcion()));
        regimenEmpresa.setValidator(model.getRegimenEmpresaValidator(), visualizer);

        regimenCliente.bind(model.getRegimenesCliente(), model.regimenClienteProperty(), x -> String.format("[%s] %s", x.getNombre(), x.getDescripcion()));
        regimenCliente.setValidator(model.getRegimenClienteValidator(), visualizer);

        uso.bind(model.getUsos(), model.usoProperty(), x -> String.format("[%s] %s", x.getUsoCFDI(), x.getDescripcion()));
        uso.setValidator(model.getUsoValidator(), visualizer);

        serie.bind(model.getSeries(), model.serieProperty(), FolioTO::getserie);

        model.regimenEmpresaProperty().addListener((observable, oldValue, newValue) -> {
        });

        // The cargo table is built here, and initCargas also binds the base view's busy flag, so
        // it has to run after super.initialize has set up base.
        initCargas();

        //Mandar el boton de guardar al frente
        base.getSaveButton().toFront();

        // Botones para validar y generar
        btnGenerar.disableProperty().bind(model.formValidation().validProperty().not());
        // Both buttons stay disabled until every validator in the model's form validation passes.
        btnPrevio.disableProperty().bind(model.formValidation().validProperty().not());
        // Deferred with runLater so focus is requested once the scene is shown; requesting it
        // earlier would be ignored.
        Platform.runLater(() -> cliente.requestFocus());
        errorValidacionFoundObserver = (s, errors) -> {
            // The first payload element of an ERROR_VALIDACION message is expected to be the list
            // of error strings; any other type fails this cast.
            ObservableList<String> errores = (ObservableList<String>) errors[0];
            // The dialog is shown on the JavaFX application thread, whichever thread published the
            // notification.
            Platform.runLater(() -> {
                DialogPop<ObservableList<String>> view = new DialogPop(errores,
                        Scenes.FACTURA_ERRORES_VALIDACION, Configs.getInstance(), "Validaciones");
                view.showAndWait();
            });
        };
        // Subscribes through a weak wrapper, so the subscription does not keep this controller
        // alive.
        MvvmFX.getNotificationCenter().subscribe("ERROR_VALIDACION", new WeakNotificationObserver(errorValidacionFoundObserver));
        initSearch();
        initOptions();
    }

    /**
     * Registers Ctrl+F1, Ctrl+N, Ctrl+P and Ctrl+G on the base scene, so base.getScene() must
     * already be non-null when this runs.
     */
    private void createShortcuts() {
        base.getScene().getAccelerators().put(new KeyCodeCombination(KeyCode.F1, KeyCombination.CONTROL_DOWN), () -> {
            ShortcutsDialog dialog = new ShortcutsDialog(base.getScene());
            dialog.showAndWait();
        });

        base.getScene().getAccelerators().put(new KeyCodeCombination(KeyCode.N, KeyCombination.CONTROL_DOWN), () -> {
            // Outside search mode, Ctrl+N opens the concept dialog on the last row. In search mode
            // it switches the view instead.
            if (!base.isModoBusqueda()) {
                abrirPopConcepto(model.getConceptos().size() - 1);
            } else {
                base.switchClick(new ActionEvent(base, null));
            }
        });

        // Ctrl+P and Ctrl+G do nothing in search mode; otherwise they run validation or the save
        // command.
        base.getScene().getAccelerators().put(new KeyCodeCombination(KeyCode.P, KeyCombination.CONTROL_DOWN), () -> {
            if (!base.isModoBusqueda()) {
                validaClick(new ActionEvent(base, null));
            }
        });

        base.getScene().getAccelerators().put(new KeyCodeCombination(KeyCode.G, KeyCombination.CONTROL_DOWN), () -> {
            if (!base.isModoBusqueda()) {
                model.getSaveCommand().execute();
            }
        });
    }

    /**
     * Sets up the view, zip and Excel buttons of the search results.
     */
    private void initShowButton() {
        this.btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));
        // The view button is enabled only while a result is selected, so the get(0) calls below
        // always have an element.
        btnShow.disableProperty().bind(model.areSelected().not());
        // Incomplete documents are refused with a warning before the model is asked to load them.
        btnShow.setOnAction(event -> {
            if (model.selectedItemesProperty().get(0).getEstatus().equals(EstatusDocumento.INCOMPLETA)) {
                NotificationHelper.showWarningNotif("Visualización", "No se puden visualizar facturas incompletas", null);
                return;
            }
            CfdTO mo = model.showEntidad(model.selectedItemesProperty().get(0));

            DialogPop<CfdTO> dialog = new DialogPop(mo, Scenes.FACTURA_DETALLE, Configs.getInstance(), "Comprobante");
            // Next and previous navigation starts at the selected row's index and runs over the
            // whole search result. Each step loads the entity at the new index, for example index
            // 3 of 10 results.
            dialog.showNextPrevButton(index -> {
                return model.showEntidad(model.getSearchResult().get(index));
            }, model.selectedIndicesProperty().get(0), model.getSearchResult().size());
            dialog.showAndWait();
        });

        this.btnZip.setGraphic(Glyph.create("FontAwesome|FILE_ZIP_ALT").color(Color.WHITE));
        // Zip and Excel export are disabled while the search result list is empty.
        this.btnZip.disableProperty().bind(Bindings.size(model.getSearchResult()).lessThanOrEqualTo(0));
        this.btnZip.setOnAction(event -> model.getZipCommand().execute());

        this.btnExcel.setGraphic(Glyph.create("FontAwesome|FILE_EXCEL_ALT").color(Color.WHITE));
        this.btnExcel.disableProperty().bind(Bindings.size(model.getSearchResult()).lessThanOrEqualTo(0));
        this.btnExcel.setOnAction(event -> model.getExportarCommand().execute());

    }

    /**
     * Puts the results table in single selection and rebinds each context-menu item to the newly
     * selected document's status.
     */
    private void initOptions() {
        initShowButton();
        base.getResultados().getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
        btnOptions.disableProperty().bind(model.areSelected().not());
        model.selectedItemesProperty().addListener((ListChangeListener<ResultadoBusquedaComprobanteVO>) c -> {
            // Rebinding happens only for changes that are not removals. When the selection is
            // cleared, the menu items keep their last binding, and btnOptions is disabled anyway.
            if (c.next() && !c.wasRemoved()) {
                // Each predicate decides from the document status whether its menu item applies.
                // Finishing is only for INCOMPLETA documents.
                mnTerminar.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumento.INCOMPLETA));
                // Cancelling applies to INCOMPLETA or PENDIENTE documents.
                mnCancelar.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumento.INCOMPLETA) || o.getEstatus().equals(EstatusDocumento.PENDIENTE));
                // PDF, regenerated PDF, XML and attachments share one status set: PENDIENTE,
                // PAGADA, PARCIAL, CANCELADA or RECUPERADA.
                mnPdf.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumento.PENDIENTE) || o.getEstatus().equals(EstatusDocumento.PAGADA) || o.getEstatus().equals(EstatusDocumento.PARCIAL) || o.getEstatus().equals(EstatusDocumento.CANCELADA) || o.getEstatus().equals(EstatusDocumento.RECUPERADA));
                mnRegeneraPdf.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumento.PENDIENTE) || o.getEstatus().equals(EstatusDocumento.PAGADA) || o.getEstatus().equals(EstatusDocumento.PARCIAL) || o.getEstatus().equals(EstatusDocumento.CANCELADA) || o.getEstatus().equals(EstatusDocumento.RECUPERADA));
                mnXml.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumento.PENDIENTE) || o.getEstatus().equals(EstatusDocumento.PAGADA) || o.getEstatus().equals(EstatusDocumento.PARCIAL) || o.getEstatus().equals(EstatusDocumento.CANCELADA) || o.getEstatus().equals(EstatusDocumento.RECUPERADA));
                // Error details apply only to ERROR_AL_GENERAR or PROBLEMA_TIMBRADO. The SAT
                // status check applies only to PROCESO_CANCELACION, and the acknowledgment only to
                // CANCELADA.
                mnError.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumento.ERROR_AL_GENERAR) || o.getEstatus().equals(EstatusDocumento.PROBLEMA_TIMBRADO));
                mnEstatusSAT.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumento.PROCESO_CANCELACION));
                mnAcuse.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumento.CANCELADA));
                mnAnexos.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumento.PENDIENTE) || o.getEstatus().equals(EstatusDocumento.PAGADA) || o.getEstatus().equals(EstatusDocumento.PARCIAL) || o.getEstatus().equals(EstatusDocumento.CANCELADA) || o.getEstatus().equals(EstatusDocumento.RECUPERADA));
            }
        });

    }

    @Override
    protected void initSearch() {
        super.initSearch();
        // The series filter field and the model's fserie property update each other in both
        // directions.
        fserie.bindBidirectional(model.fserieProperty());
    }

    @Override
    protected void abrirPopConcepto(int index) {
        // The row is removed before the dialog opens and put back through relacionarConcepto
        // afterwards. If the dialog is closed without saving, orElse puts back the item open in it,
        // so the concept is never lost.
        ConceptoCapturaVO item = model.getConceptos().get(index);
        model.eliminarConcepto(index);
        AtomicReference<ConceptoCapturaVO> actual = new AtomicReference<>(item);
        DialogPop<ConceptoCapturaVO> dialog = new DialogPop(item, Scenes.CONCEPTO_TRASLADO, Configs.getInstance(), "Conceptos",
                x -> {
                    ((TrasladoConceptosModel) x).load(model.getProductos(), model.getListaPrecioId());
                });
        ((TrasladoConceptosModel) dialog.getModel()).setMoneda(model.getMoneda());
        ((TrasladoConceptosModel) dialog.getModel()).setTipoCambio(model.getTipoCambio());
        // Checked after the removal, so the size is one less than before. The continue button
        // appears when the removed row was the last one, or when it was the first of two. Example:
        // with 3 rows and index 2, the size becomes 2 and index == size holds.
        if ((index == 0 && model.getConceptos().size() == 1) || index == model.getConceptos().size()) {
            AtomicInteger continueIdx = new AtomicInteger(index);
            // Continue saves the current concept and then takes out the row at the next index for
            // editing. That index must exist after relacionarConcepto, or the get call throws.
            dialog.showContinueButton(saved -> {
                model.relacionarConcepto(saved);
                continueIdx.set(continueIdx.get() + 1);
                ConceptoCapturaVO nuevo = model.getConceptos().get(continueIdx.get());
                model.eliminarConcepto(continueIdx.get());
                // actual always tracks the item currently in the dialog, so a cancel restores that
                // item rather than the first one opened.
                actual.set(nuevo);
                return nuevo;
            });
        }
        model.relacionarConcepto(dialog.showAndWait().orElse(actual.get()));
    }

    /**
     * Builds the cargo table columns and binds the base view's busy indicator.
     */
    private void initCargas() {
        // The edit column opens the cargo dialog for the clicked row. It is given the negated
        // conceptosEditables flag.
        TableColumn cmd = TableViewHelper.generateEditColumn((BiFunction<MercanciaVO, Integer, MercanciaVO>) (o, integer) -> {
            abrirPopCarga(integer);
            return o;
            }, model.conceptosEditablesProperty().not());
        // Quantity and weight are formatted with the shared decimal format; null values show as an
        // empty string.
        TableColumn cantidadCol = new ColumnBuilder<MercanciaVO, String>("Cantidad").getter(x -> {
            if (x.getCantidad() != null) {
                return Formatter.DECIMAL_FORMAT.format(x.getCantidad());
            }
            return "";
        }).width(100).build();
        TableColumn umCol = new ColumnBuilder("Unidad", "unidad").width(100).build();
        TableColumn prodCol = new ColumnBuilder<MercanciaVO, String>("Contenido", "descripcion").width(300).build();
        TableColumn vuCol = new ColumnBuilder<MercanciaVO, String>("Peso").getter(x -> {
            if (x.getPesoEnKg() != null) {
                return Formatter.DECIMAL_FORMAT.format(x.getPesoEnKg());
            }
            return "";
        }).width(100).build();
        TableColumn claveCol = new ColumnBuilder("BienesTransp", "bienesTransp").width(100).build();

        tvCargas.getColumns().addAll(cmd, cantidadCol, umCol, prodCol, vuCol, claveCol, TableViewHelper.generaDeleteColumn((BiFunction<MercanciaVO, Integer, MercanciaVO>) (cargaTO, index) -> {
            // Only rows whose quantity is greater than zero are removed; other rows are left in
            // the list.
            if (cargaTO.getCantidad().doubleValue() > 0d) {
                model.eliminarCarga(index);
            }
            return cargaTO;
        }, x -> x.getCantidad() == null));

        // The table shows the model's cargo list itself, so adding or removing cargo in the model
        // shows up at once.
        tvCargas.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getCargas()));
        // The screen shows busy while any of the listed commands runs or while the model is
        // validating.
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
     * A second validation is not started while one is still running; a warning is shown instead.
     */
    public void validaClick(ActionEvent actionEvent) {
        if (model.getValidarCommand().isNotRunning()) {
            model.getValidarCommand().execute();
        } else {
            NotificationHelper.showWarningNotif("Facturación", "La factura anterior no ha terminado de ejecutar", null);
        }
    }

    /**
     * The references dialog receives a copy of the current client list. A returned reference is
     * handed to the model, and focus goes back to the client field.
     */
    public void refDocumentoClick(ActionEvent actionEvent) {
        DialogPop<ReferenciaFacturacion> dialog = new DialogPop(null, Scenes.FACTURA_REFERENCIAS, Configs.getInstance(), "Referencias");
        ((FacturaReferenciasModel) dialog.getModel()).getClientes().addAll(model.getClientes());
        Optional<ReferenciaFacturacion> res = dialog.showAndWait();
        res.ifPresent(vos -> {
            model.relacionarRelacionados(vos);
        });
        Platform.runLater(()-> cliente.requestFocus());
    }

    /**
     * The selected document is copied into the form, editing mode is turned on and the view
     * switches from results to the form.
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
     * Opens the stored XML of the selected document from the FILES repository under its file name
     * plus ".xml". A storage failure is logged and reported to the user.
     */
    public void abrirXmlClick() {
        try {
            FileHelper.openFile(Storage.getInstance().getAsFile(new StorageRequest(SessionHelper.getDbSession(), Repository.FILES)
                    .setFileName(model.selectedItemesProperty().get(0).getFileName() + ".xml")));
        } catch (StorageException e) {
            logger.error(e.getMessage(), e);
            NotificationHelper.showErrorNotif("Facturación", "No se pudo abrir el xml", null);
        }
    }

    /**
     * Loads the recipient addresses for the document, lets the user edit them, and sends to
     * whatever list the dialog returns. Nothing is sent if the dialog is closed.
     */
    public void enviarEmailClick() {
        int docId = model.selectedItemesProperty().get(0).getIdDocumento();
        List<String> emails = model.getEmails(docId);
        DialogPop<List<String>> dialog = new DialogPop(emails, Scenes.ENVIO_EMAIL, Configs.getInstance(), "Enviar por correo");
        dialog.showAndWait().ifPresent(x -> model.enviaEmail(docId, x));
    }

    /**
     * Reopens the selected document for completion. The editing index is set before editEntidad,
     * and totals are recomputed before the form is shown.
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
        // Elapsed time is measured from the document's date to now. With fewer than 15 minutes the
        // cancellation dialog is not opened and an error notification is shown instead.
        Duration duration = Duration.between(model.selectedItemesProperty().get(0).getFecha(), LocalDateTime.now());
        if (duration.toMinutes() < 15) {
            Platform.runLater(() -> NotificationHelper.showErrorNotif("Facturación", "Deben pasar al menos 2 horas para la cancelación del comprobante a partir de la fecha de emisión", null));
        } else {
            DialogPop<ResultadoBusquedaComprobanteVO> dialog = new DialogPop(model.selectedItemesProperty().get(0), Scenes.FACTURA_CANCELACION, Configs.getInstance(), title);
            dialog.showAndWait();
        }
    }

    /**
     * Shows the stamping errors recorded for the selected document's comprobante id.
     */
    public void consultaError(ActionEvent actionEvent) {
        DialogPop<Integer> dialog = new DialogPop(model.selectedItemesProperty().get(0).getIdComprobante(), Scenes.FACTURA_ERRORES_TIMBRADO, Configs.getInstance(), "Error de timbrado");
        dialog.showAndWait();
    }

    public void estatusSat(ActionEvent actionEvent) {
        model.validarEstatusSAT(model.selectedItemesProperty().get(0));
    }

    /**
     * Opens the accounting entries that come from billing. The document id goes into
     * idPagoMultiple and the comprobante id into idOrigen.
     */
    public void polizasClick(ActionEvent actionEvent) {
        ResultadoBusquedaPolizaContableVO entidad = new ResultadoBusquedaPolizaContableVO();
        entidad.setOrigenPoliza(TipoPoliza.DIARIO_FACTURACION.getId());
        entidad.setIdPagoMultiple(model.selectedItemesProperty().get(0).getIdDocumento());
        entidad.setIdOrigen(model.selectedItemesProperty().get(0).getIdComprobante());
        DialogPop<ResultadoBusquedaPolizaContableVO> dialog = new DialogPop(entidad, Scenes.POLIZAS_RELACIONADAS, Configs.getInstance(), "Polizas Relacionadas");
        dialog.showAndWait();
    }

    /**
     * Returned to the window's close handling so the validation-error subscription is dropped when
     * the window closes.
     */
    public EventHandler<WindowEvent> onClose() {
        return event -> {
            MvvmFX.getNotificationCenter().unsubscribe(errorValidacionFoundObserver);
        };
    }

    /**
     * The cargo is removed while its dialog is open. Afterwards the saved result, or the original
     * on cancel, is appended at the end, so an edited row moves to the bottom of the table.
     */
    public void abrirPopCarga(int index) {
        MercanciaVO item = model.getCargas().get(index);
        model.eliminarCarga(index);
        DialogPop<MercanciaVO> dialog = new DialogPop(item, Scenes.CARTAPORTE_CP20_CARGA, Configs.getInstance(), "Conceptos");
        model.getCargas().add(dialog.showAndWait().orElse(item));
        // After each edit the model is asked to add an empty cargo row.
        model.agregarCargaVacia();
    }

    public void acuseClick(ActionEvent actionEvent) {
        model.getAcuseCommand().execute();
    }

    /**
     * The attachment dialog's model is pointed at the selected document as a FACTURA parent, and
     * its grid is loaded before the dialog is shown.
     */
    public void anexosClick(ActionEvent actionEvent) {
        DialogPop<AnexoGenericoTO> dialog = new DialogPop(new AnexoGenericoTO(), Scenes.ANEXOS_GENERICOS, Configs.getInstance(), "Anexos");
        ((AnexoGenericoPaneModel)dialog.getModel()).setDocumentoId(model.selectedItemesProperty().get(0).getIdComprobante());
        ((AnexoGenericoPaneModel)dialog.getModel()).setTipoPadre(TipoPadreAnexoGenerico.FACTURA);
        ((AnexoGenericoPaneModel)dialog.getModel()).actualizarGrid();
        dialog.showAndWait();
    }

    /**
     * The complement in the model is replaced only when the dialog returns a value.
     */
    public void complementoClick(ActionEvent event) {
        DialogPop<CartaPorte31ComplementoVO> dialog = new DialogPop(model.getComplementoCP(), Scenes.COMPLEMENTO_CP20, Configs.getInstance(), "Complemento CP31");
        Optional<CartaPorte31ComplementoVO> res = dialog.showAndWait();
        res.ifPresent(x -> model.setComplementoCP(x));
    }

    public void ubicacionesClick(ActionEvent event) {
        // The locations dialog's model is given the client from getClienteCP when it is created.
        DialogPop<ObservableList<UbicacionVO>> dialog = new DialogPop(model.getUbicaciones(), Scenes.UBICACIONES_CP20, Configs.getInstance(), "Ubicaciones", x -> {
            ((UbicacionesCP20Model) x).setCliente(model.getClienteCP());
        });
        Optional<ObservableList<UbicacionVO>> res = dialog.showAndWait();
        // The model's list is cleared and refilled rather than replaced, so anything bound to that
        // list stays attached.
        res.ifPresent(x -> {
            model.getUbicaciones().clear();
            model.getUbicaciones().addAll(x);
        });
    }

    public void figurasClick(ActionEvent event) {
        DialogPop<ObservableList<OperadorTO>> dialog = new DialogPop(model.getFiguras(), Scenes.FIGURAS_TRANSPORTE_CP20, Configs.getInstance(), "Figuras de Transporte");
        Optional<ObservableList<OperadorTO>> res = dialog.showAndWait();
        // Transport figures are copied back the same way, keeping the model's list instance.
        res.ifPresent(x -> {
            model.getFiguras().clear();
            model.getFiguras().addAll(x);
        });
    }

    public void relacionarCfdi(ActionEvent actionEvent) {
        String title = "";

        // Searching related CFDIs is only done for substitution or advance-payment relations and a
        // chosen client. With any other relation type, or none, this action does nothing.
        if (model.getClienteBase() != null && (model.getTipoRelacion() != null && model.getTipoRelacion().equals(TiposRelacionCfdi.SUSTITUCION) || model.getTipoRelacion() != null && model.getTipoRelacion().equals(TiposRelacionCfdi.ANTICIPOS))) {
            if (model.getTipoRelacion() != null && model.getTipoRelacion().equals(TiposRelacionCfdi.SUSTITUCION)) {
                title = String.format("Cancelaciones del cliente: %s", model.getClienteBase().getRazonSocial());
            } else if (model.getTipoRelacion() != null && model.getTipoRelacion().equals(TiposRelacionCfdi.ANTICIPOS)) {
                title = String.format("Anticipos del cliente: %s", model.getClienteBase().getRazonSocial());
            }
            // Search parameters limit the related-CFDI search to the chosen relation type, the
            // client's id and the CFDI 4.0 invoice type.
            CfdiRelacionado params = new CfdiRelacionado();
            params.setTipo(model.getTipoRelacion());
            params.setClienteId(model.getClienteBase().getIdCliente());
            params.setIdTipoComprobante(TiposComprobante.FACTURA_CFDI_40.getTipo());


            // The dialog starts from the currently related CFDIs and the search parameters.
            DialogInitPop<List<CfdiRelacionado>, CfdiRelacionado> dialog = new DialogInitPop(model.getCfdiRelacionados(), Scenes.BUSQUEDA_CFDIS_RELACIONADOS, Configs.getInstance(), title, params);
            Optional<List<CfdiRelacionado>> result = dialog.showAndWait();
            // A returned selection replaces the whole related list; closing the dialog leaves it
            // unchanged.
            result.ifPresent(cfdiRelacionados -> {
                model.getCfdiRelacionados().clear();
                model.getCfdiRelacionados().addAll(cfdiRelacionados);
            });
        }
    }

    public void relacionarCapturaManualCfdi(ActionEvent actionEvent) {
        String title = "Captura Manual de Facturas";

        // A relation type and a client must be chosen first; without them the manual capture
        // dialog is not opened.
        if (model.getTipoRelacion() != null && model.getClienteBase() != null) {
            DialogPop<String> dialog = new DialogPop("", Scenes.CAPTURA_MANUAL_UUID, Configs.getInstance(), title);
            Optional<String> result = dialog.showAndWait();
            // Each accepted UUID is appended as a new related CFDI with the current client and
            // relation type. The list is not checked for an existing entry with the same UUID.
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
