/*
 * Drives the credit-note screen: it binds the FXML controls to a NotasCreditoModel, sets up the
 * concept and compensation tables, and turns menu and button clicks into model commands and modal
 * dialogs. Capture and search share one model. The concept list, the compensation list and the
 * related-CFDI list are model-owned lists that the tables display and the dialogs replace
 * wholesale. Search-result actions read only the first selected row, and the table is forced to
 * single selection. initialize must run super.initialize first, and onClose hands back a handler
 * that drops the validation-error subscription made in initialize.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoPago;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaComprobanteVO;
import com.obvivia.facturable.contabilidad.enums.TipoPoliza;
import com.obvivia.facturable.contabilidad.vo.ResultadoBusquedaPolizaContableVO;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.vo.UsoCfdTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fservices.domain.ventas.CfdiRelacionado;
import com.obvivia.facturable.fservices.domain.ventas.TiposRelacionCfdi;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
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
import com.obvivia.facturable.local.domain.ventas.CobranzaMO;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.ventas.NotasCreditoConceptoModel;
import com.obvivia.facturable.local.ui.models.ventas.NotasCreditoModel;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import de.saxsys.mvvmfx.MvvmFX;
import de.saxsys.mvvmfx.utils.notifications.NotificationObserver;
import de.saxsys.mvvmfx.utils.notifications.WeakNotificationObserver;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.paint.Color;
import javafx.stage.WindowEvent;

import org.controlsfx.glyphfont.Glyph;

/**
 * The generic argument ties the inherited capture/search plumbing to NotasCreditoModel, so
 * inherited fields such as model, base and visualizer refer to this screen's model and layout.
 */
public class NotasCreditoController extends ComprobanteController<NotasCreditoModel> {

    @FXML
    private LabeledAutoComplete<ClienteBase> cliente;

    @FXML
    private LabeledChoice<RegimenFiscalTO> regimenCliente;

    @FXML
    private LabeledAutoComplete<RegimenFiscalTO> regimen;

    @FXML
    private LabeledChoice<UsoCfdTO> uso;

    @FXML
    private LabeledChoice<FolioTO> serie;

    @FXML
    private LabeledChoice<MonedaTO> moneda;

    @FXML
    private LabeledLabel mpago;

    @FXML
    private LabeledChoice<CuentaPagoTO> cuenta;

    @FXML
    private LabeledText tc;

    @FXML
    private LabeledChoice<MetodoDePagoTO> fpago;

    @FXML
    private LabeledLabel tpago;

    @FXML
    private LabeledText descripcion;

    @FXML
    private LabeledText fserie;

    @FXML
    private LabeledTextArea observaciones;

    @FXML
    private LabeledChoice<TiposRelacionCfdi> tipoRelacion;

    @FXML
    private TableView<CobranzaMO> tvCompensaciones;

    @FXML
    private Button btnRelacionar;

    @FXML
    private Button btnCapturaM;

    @FXML
    private Button btnCompensacion;

    @FXML
    private ShiroButton btnGenerar;

    @FXML
    private CheckBox imprimir;

    @FXML
    private DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnTerminar;

    @FXML
    private DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnPolizas;

    @FXML
    private DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnEmail;

    @FXML
    private DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnRegenerar;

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

    /**
     * Kept in a field because the notification center only gets a WeakNotificationObserver
     * wrapper. Without this strong reference the lambda could be garbage-collected and validation
     * errors would stop showing. onClose uses the same reference to unsubscribe.
     */
    private NotificationObserver errorValidacionFoundObserver;

    /**
     * Concept rows shown here are the model's own concept list, bound in initConceptos, so edits
     * through the model appear in the table directly.
     */
    @FXML
    private FTableView<ConceptoCapturaVO> tvConceptos;

    /**
     * Hands the parent a fresh model plus two fixed string arguments that the parent consumes.
     */
    public NotasCreditoController() {
        super(new NotasCreditoModel(),"mule", "notacredito");
    }

    /**
     * The parent's initialize runs first because the fields used below (model, base, visualizer,
     * btnPrevio, btnShow, btnOptions, importe and the other totals fields) come from it.
     */
    @Override
    public void initialize() {
        super.initialize();

        // Client and issuer regime are autocomplete fields over model lists, each with a validator
        // whose state is shown through the shared visualizer.
        CommonSelectors.configureClientesFacturacionAutocomplete(cliente,model.getClientes(),model.clienteBaseProperty());
        cliente.setValidator(model.getClienteValidator(),visualizer);
        CommonSelectors.configureRegimenAutocomplete(regimen, model.getRegimenes(), model.regimenProperty());
        regimen.setValidator(model.getRegimenValidator(),visualizer);

        // The choice labels render as "[code] description", e.g. a regime with name 601 and
        // description General shows as "[601] General".
        regimenCliente.bind(model.getRegimenesCliente(), model.regimenClienteProperty(), x -> String.format("[%s] %s", x.getNombre(), x.getDescripcion()));
        regimenCliente.setValidator(model.getRegimenClienteValidator(),visualizer);

        uso.bind(model.getUsos(), model.usoProperty(), x -> String.format("[%s] %s", x.getUsoCFDI(), x.getDescripcion()));
        uso.setValidator(model.getUsoValidator(),visualizer);

        serie.bind(model.getSeries(), model.serieProperty(), FolioTO::getserie);

        moneda.bind(model.getMonedas(), model.monedaProperty(),
                x -> String.format("[%s] %s", x.getmoneda(), x.getdescripcion()));

        // Payment method and payment type are read-only labels; the one-way converters only turn
        // the model value into text and never write back.
        mpago.bind(model.metodoPagoProperty(), StringConverterUtil.oneWayConverter(FormaDePagoTO::getLabel));

        cuenta.bind(model.getCuentas(), model.cuentaProperty(), CuentaPagoTO::getDescripcion);

        // Two-way binding: text typed into tc is parsed by BigDecimalConverter into
        // model.tipoCambioProperty, and model changes are formatted back into the field.
        tc.bindBidirectional(model.tipoCambioProperty(), new BigDecimalConverter());

        fpago.bind(model.getFormasPago(), model.formaPagoProperty(), MetodoDePagoTO::getLabel);
        // The form-of-payment choice is enabled only while the model reports it as editable; its
        // validator still reports through the visualizer.
        fpago.disableProperty().bind(model.fpagoEditableProperty().not());
        fpago.setValidator(model.getFormaValidator(), visualizer);

        tpago.bind(model.tipoPagoProperty(), StringConverterUtil.oneWayConverter(TipoPago::getString));
        descripcion.bindBidirectional(model.descripcionProperty());

        // Totals fields are bound both ways through MONEY_FORMAT, so values the model recalculates
        // show up formatted without explicit refresh code here.
        importe.textProperty().bindBidirectional(model.importeProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        descuento.textProperty().bindBidirectional(model.descuentoProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        subtotal.textProperty().bindBidirectional(model.subtotalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        trasladados.textProperty().bindBidirectional(model.trasladadosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        retenidos.textProperty().bindBidirectional(model.retenidosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        total.textProperty().bindBidirectional(model.totalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));

        observaciones.bindBidirectional(model.observacionesProperty());

        // Relation types are labelled by their enum constant name.
        tipoRelacion.bind(model.getTiposRelacion(), model.tipoRelacionProperty(), Enum::name);

        // Capturing related invoices and compensations needs a selected client, because these
        // dialogs query by the client's id.
        btnRelacionar.disableProperty().bind(Bindings.isNull(model.clienteProperty()));
        btnCapturaM.disableProperty().bind(Bindings.isNull(model.clienteProperty()));
        btnCompensacion.disableProperty().bind(Bindings.isNull(model.clienteProperty()));

        initConceptos();

        initCompensaciones();

        // Brings the inherited save button to the front of its parent's z-order so overlapping
        // nodes do not cover it.
        base.getSaveButton().toFront();
        // Generate and preview stay disabled until every registered form validator passes, so
        // neither command can run on an invalid note.
        btnGenerar.disableProperty().bind(model.formValidation().validProperty().not());
        btnPrevio.disableProperty().bind(model.formValidation().validProperty().not());

        // Permission codes are attached to the save and generate buttons; ShiroButton receives the
        // code, and the enforcement happens there.
        base.getSaveButton().setPermiso(Permiso.FACTURACION_GUARDAR.getPermiso());
        btnGenerar.setPermiso(Permiso.FACTURACION_GENERAR.getPermiso());

        // Deferred to the next pulse so that base is attached to a scene when getScene is called;
        // during FXML initialization the node is not yet in one.
        Platform.runLater(() -> {
            // An event filter on the scene sees the key before any focused control does, so the
            // shortcut works whichever field has focus. SHORTCUT_DOWN means Ctrl on most platforms
            // and Cmd on macOS.
            base.getScene().addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
                final KeyCombination keyComb = new KeyCodeCombination(KeyCode.N,
                        KeyCombination.SHORTCUT_DOWN);

                @Override
                public void handle(KeyEvent ke) {
                    if (keyComb.match(ke)) {
                        ke.consume();
                        // The shortcut is consumed in both modes but only opens the concept dialog
                        // when the screen is in capture mode, not search mode.
                        if (!base.isModoBusqueda()) {
                            // Opens the last concept row. abrirPopConcepto reads that index before
                            // removing it, so the concept list must hold at least one row when the
                            // shortcut is pressed.
                            abrirPopConcepto(model.getConceptos().size() - 1);
                        }
                    }
                }
            });
            cliente.requestFocus();
        });

        // Handles the ERROR_VALIDACION notification. The first payload element must be an
        // ObservableList of messages, which are shown in a modal errors dialog.
        errorValidacionFoundObserver = (name, data) -> {

            ObservableList<String> errores = (ObservableList<String>) data[0];

            // The dialog is opened through runLater because the notification can arrive off the
            // JavaFX thread, and windows may only be created on it.
            Platform.runLater(()-> {
                DialogPop<ObservableList<String>> view = new DialogPop<>(errores, Scenes.FACTURA_ERRORES_VALIDACION,
                        Configs.getInstance(), "Validaciones");
                view.showAndWait();
            });

        };

        // Subscribed through a weak wrapper so the notification center does not keep this
        // controller alive; the strong reference lives in errorValidacionFoundObserver.
        MvvmFX.getNotificationCenter().subscribe("ERROR_VALIDACION", new WeakNotificationObserver(errorValidacionFoundObserver));
        initSearch();

        initOptions();

        // Keeps the print checkbox and the model's imprimir flag in sync both ways, so generate
        // can read the user's choice from the model.
        imprimir.selectedProperty().bindBidirectional(model.imprimirProperty());

    }

    /**
     * Sets up the view-detail button, which is enabled only while a result row is selected.
     * Incomplete documents get a warning instead of the detail dialog. For the others, showEntidad
     * loads the full CfdTO, and the dialog can step through the other search results by index.
     */
    private void initShowButton(){
        btnShow.setGraphic(Glyph.create("FontAwesome|EYE")
                .color(Color.WHITE));
        btnShow.disableProperty().bind(model.areSelected().not());
        btnShow.setOnAction(event -> {
            if(model.selectedItemesProperty().get(0).getEstatus().equals(EstatusDocumento.INCOMPLETA)){
                NotificationHelper.showWarningNotif("Visualización", "No se puden visualizar facturas incompletas",null);
                return;
            }
            CfdTO mo = model.showEntidad(model.selectedItemesProperty().get(0));
            DialogPop<CfdTO> dialog = new DialogPop<>(mo, Scenes.FACTURA_DETALLE,Configs.getInstance(),"Comprobante");
            // Next/previous navigation loads each neighbour lazily via showEntidad. It starts at
            // the selected index, bounded by the result count; e.g. row 3 of 10 lets the user move
            // between indices 0 and 9.
            dialog.showNextPrevButton(index->model.showEntidad(model.getSearchResult().get(index)),model.selectedIndicesProperty().get(0),model.getSearchResult().size());
            dialog.showAndWait();
        });
    }

    /**
     * Configures the actions menu for search results: the show button, single selection, and
     * per-status menu item bindings refreshed whenever the selection changes.
     */
    private void initOptions() {
        initShowButton();

        // Single selection makes "first selected item", the row every action handler reads, the
        // only selected item.
        base.getResultados().getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
        btnOptions.disableProperty().bind(model.areSelected().not());

        // Each menu item is re-bound to the newly selected row with a status predicate. For
        // example, a PENDIENTE note matches cancel, PDF, regenerate PDF and XML, but not terminar,
        // error, SAT status or acknowledgement.
        model.selectedItemesProperty().addListener((ListChangeListener<ResultadoBusquedaComprobanteVO>) change -> {
            // Only the first sub-change is inspected, and the items are re-bound only when it
            // removed nothing, so a pure deselection leaves the previous bindings as they were.
            if (change.next() && !change.wasRemoved()) {
                mnTerminar.bind(model.selectedItemesProperty().get(0),
                        o -> o.getEstatus().equals(EstatusDocumento.INCOMPLETA));

                mnCancelar.bind(model.selectedItemesProperty().get(0),
                        o -> o.getEstatus().equals(EstatusDocumento.INCOMPLETA)
                                || o.getEstatus().equals(EstatusDocumento.PENDIENTE));

                mnPdf.bind(model.selectedItemesProperty().get(0),
                        o -> o.getEstatus().equals(EstatusDocumento.PENDIENTE) ||
                                o.getEstatus().equals(EstatusDocumento.PAGADA) ||
                                o.getEstatus().equals(EstatusDocumento.PARCIAL) ||
                                o.getEstatus().equals(EstatusDocumento.CANCELADA) ||
                                o.getEstatus().equals(EstatusDocumento.RECUPERADA));

                mnRegeneraPdf.bind(model.selectedItemesProperty().get(0),
                        o -> o.getEstatus().equals(EstatusDocumento.PENDIENTE) ||
                                o.getEstatus().equals(EstatusDocumento.PAGADA) ||
                                o.getEstatus().equals(EstatusDocumento.PARCIAL) ||
                                o.getEstatus().equals(EstatusDocumento.CANCELADA) ||
                                o.getEstatus().equals(EstatusDocumento.RECUPERADA));

                mnXml.bind(model.selectedItemesProperty().get(0),
                        o -> o.getEstatus().equals(EstatusDocumento.PENDIENTE) ||
                                o.getEstatus().equals(EstatusDocumento.PAGADA) ||
                                o.getEstatus().equals(EstatusDocumento.PARCIAL) ||
                                o.getEstatus().equals(EstatusDocumento.CANCELADA) ||
                                o.getEstatus().equals(EstatusDocumento.RECUPERADA));

                // Stamping-error details apply to documents that failed generation or stamping;
                // SAT status and acknowledgement apply only to cancellation in progress and to
                // cancelled documents respectively.
                mnError.bind(model.selectedItemesProperty().get(0),
                        o -> o.getEstatus().equals(EstatusDocumento.ERROR_AL_GENERAR) ||
                                o.getEstatus().equals(EstatusDocumento.PROBLEMA_TIMBRADO));

                mnEstatusSAT.bind(model.selectedItemesProperty().get(0),
                        o -> o.getEstatus().equals(EstatusDocumento.PROCESO_CANCELACION));

                mnAcuse.bind(model.selectedItemesProperty().get(0),
                        o -> o.getEstatus().equals(EstatusDocumento.CANCELADA));

            }
        });
    }

    /**
     * Adds the series filter field on top of the parent's search setup, bound both ways to the
     * model's fserie property.
     */
    @Override
    protected void initSearch() {
        super.initSearch();
        fserie.bindBidirectional(model.fserieProperty());
    }

    /**
     * Builds the concept table: an edit column that opens the concept dialog for that row index,
     * the data columns, and a delete column. It also binds the screen's busy indicator to the
     * model commands.
     */
    private void initConceptos() {
        TableColumn cmd = TableViewHelper.generateEditColumn((ConceptoCapturaVO o, Integer integer) -> {
            abrirPopConcepto(integer);
            return o;
        });

        TableColumn cantidadCol = new ColumnBuilder("Cantidad", "Cantidad").width(100).build();

        // Rows whose quantity is null render unit, unit value and amount as empty text, so such a
        // row shows blank money cells instead of formatting its values.
        TableColumn unidadCol = new ColumnBuilder<ConceptoCapturaVO, String>("Unidad")
                .getter(x -> x.getCantidad() != null && x.getUnidad() != null? x.getUnidad().getunidad() : "")
                .width(100).build();

        TableColumn prodCol = new ColumnBuilder<ConceptoCapturaVO, String>("Producto","descripcion").width(400).build();

        TableColumn vuCol = new ColumnBuilder<ConceptoCapturaVO, String>("Valor Unitario").getter(x -> {
                    if(x.getCantidad() != null)
                        return Formatter.MONEY_FORMAT.format(x.getPrecio());
                    else
                        return "";
                }).width(100).build();

        TableColumn imCol = new ColumnBuilder<ConceptoCapturaVO, String>("Importe").getter(x -> {
            if(x.getCantidad() != null)
                return Formatter.MONEY_FORMAT.format(x.getMonto());
            else
                return "";}).width(100).build();

        tvConceptos.getColumns().addAll(
                cmd,
                cantidadCol,
                unidadCol,
                prodCol,
                vuCol,
                imCol,
                TableViewHelper.generaDeleteColumn((conceptoMO, index) -> {
                    // Deletion only goes through when the quantity is above zero. A row with
                    // quantity 0 or negative stays in the list, and a null quantity would throw
                    // here, which is why the second predicate receives such rows.
                    if (conceptoMO.getCantidad().compareTo(BigDecimal.ZERO) > 0)
                        model.eliminarConcepto(index);
                    return conceptoMO;
                }, x -> x.getCantidad() == null));

        // Wraps the model's list instance rather than copying it, so the table and
        // model.getConceptos() are the same backing list.
        tvConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConceptos()));

        // The screen shows as busy while any of the save, search, delete, preview, validate or
        // acknowledgement commands runs.
        base.busyProperty().bind(
                                model.getSaveCommand().runningProperty()
                                .or(model.getSearchCommand().runningProperty())
                                .or(model.getDeleteCommand().runningProperty())
                                .or(model.getVistaPreviaCommand().runningProperty())
                                .or(model.getValidarCommand().runningProperty())
                                .or(model.getAcuseCommand().runningProperty()));

    }

    /**
     * Builds the compensation table: each row is a CobranzaMO whose CFD supplies folio, date,
     * total and pending amount, plus the amount to pay. The rows are the model's compensation
     * list.
     */
    private void initCompensaciones() {
        // Every getter dereferences getCfd(), so each CobranzaMO placed in the list must carry its
        // CFD.
        TableColumn folioColumn = new ColumnBuilder<CobranzaMO, String>("Folio").getter(x -> x.getCfd().getFolio()).width(100).build();
        TableColumn fechaColumn = new ColumnBuilder<CobranzaMO, String>("Fecha").getter(x -> x.getCfd().getFecha().format(Formatter.DATE_FORMAT)).width(180).build();
        TableColumn totalColumn = new ColumnBuilder<CobranzaMO, String>("Total").getter(x -> Formatter.MONEY_FORMAT.format(x.getCfd().getTotal())).width(150).build();
        TableColumn pendienteColumn = new ColumnBuilder<CobranzaMO, String>("Total Pendiente").getter(x -> Formatter.MONEY_FORMAT.format(x.getCfd().gettotalPendiente())).width(200).build();
        TableColumn pagarColumn = new ColumnBuilder<CobranzaMO, String>("Total a Pagar").getter(x -> Formatter.MONEY_FORMAT.format(x.getPagar())).width(200).build();

        tvCompensaciones.getColumns().addAll(
                folioColumn,
                fechaColumn,
                totalColumn,
                pendienteColumn,
                pagarColumn,
                TableViewHelper.generaDeleteColumn((cfdiRelacionado, index) -> {
                     // Removes by object equality from the model's list rather than by index; the
                     // table follows because it wraps the same list.
                     model.getCompensaciones().remove(cfdiRelacionado);
                    return cfdiRelacionado;
                })
        );

        tvCompensaciones.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getCompensaciones()));
    }

    /**
     * Runs the model's preview command; the button is disabled while the form is invalid.
     */
    public void previaClick(ActionEvent actionEvent){
        model.getVistaPreviaCommand().execute();
    }

    /**
     * Runs the model's validate command, whose running state also drives the busy indicator.
     */
    public void validaClick(ActionEvent actionEvent){
        model.getValidarCommand().execute();
    }

    /**
     * Copies the selected search result into the model as a new document, switches to editing,
     * then flips the view from results to capture. The synthetic event's source is the results
     * table.
     */
    public void duplicarClick(ActionEvent actionEvent) {
        model.duplicarFactura(model.selectedItemesProperty().get(0));
        base.setEditing(true);
        base.switchClick(new ActionEvent(base.getResultados(), null));
    }

    /**
     * Opens the stored PDF named after the selected row's file name plus ".pdf", fetched through
     * the database session from the FILES repository. A storage failure becomes an error
     * notification instead of an exception.
     */
    public void abrirPdfClick(ActionEvent actionEvent) {
        try {
            FileHelper.openFile(Storage.getInstance().getAsFile(
                    new StorageRequest(SessionHelper.getDbSession(), Repository.FILES)
                            .setFileName(model.selectedItemesProperty().get(0).getFileName() + ".pdf")));
        } catch (StorageException e) {
            NotificationHelper.showErrorNotif("Nota de Crédito", "No se pudo abrir el pdf", null);
        }
    }

    /**
     * Asks the model to rebuild the PDF for the selected row; the menu item is bound to the same
     * statuses as opening the PDF.
     */
    public void regeneraPdfClick() {
        model.regeneraPdf(model.selectedItemesProperty().get(0));
    }

    /**
     * Same lookup as abrirPdfClick with the ".xml" extension, for the stamped XML of the selected
     * row.
     */
    public void abrirXmlClick(ActionEvent actionEvent) {
        try {
            FileHelper.openFile(Storage.getInstance().getAsFile(
                    new StorageRequest(SessionHelper.getDbSession(), Repository.FILES)
                            .setFileName(model.selectedItemesProperty().get(0).getFileName() + ".xml")));
        } catch (StorageException e) {
            NotificationHelper.showErrorNotif("Nota de Crédito", "No se pudo abrir el xml", null);
        }
    }

    /**
     * Reads the document id once, so the send uses the document that was selected when the dialog
     * opened. The dialog is prefilled with the model's addresses for it, and mail is sent only if
     * the dialog returns a value.
     */
    public void enviarEmailClick() {
        final int docId = model.selectedItemesProperty().get(0).getIdDocumento();

        List<String> emails = model.getEmails(docId);

        DialogPop<List<String>> dialog = new DialogPop<>(emails, Scenes.ENVIO_EMAIL, Configs.getInstance(), "Enviar por correo");
        dialog.showAndWait().ifPresent(x -> model.enviaEmail(docId, x));
    }

    /**
     * Opens the collection dialog for the selected row, titled with its folio and the client's
     * business name.
     */
    public void cobrarClick(ActionEvent actionEvent) {
        String title = String.format("Cobro de factura %s del cliente: %s",
                model.selectedItemesProperty().get(0).getFolio(),
                model.selectedItemesProperty().get(0).getRazonSocialCliente());
        DialogPop<ResultadoBusquedaComprobanteVO> dialog = new DialogPop<>(
                model.selectedItemesProperty().get(0),
                Scenes.COBRANZA, Configs.getInstance(), title);
        dialog.showAndWait();
    }

    /**
     * Resumes work on an incomplete document: it records which result row is being edited, loads
     * that document into the form, recomputes the totals from the loaded concepts, and only then
     * switches to the capture view.
     */
    public void terminarClick(ActionEvent actionEvent) {
        base.setEditing(true);
        model.setEditingIndex(model.selectedIndicesProperty().get(0));
        model.editEntidad(model.selectedItemesProperty().get(0));
        model.refrescaTotales();
        base.switchClick(new ActionEvent(base.getResultados(), null));
    }

    /**
     * Cancellation is gated by the time since issue. Duration.toMinutes truncates, so a note
     * issued 14 min 59 s ago gives 14 and gets only a notification, while one issued 15 minutes
     * ago or earlier opens the cancellation dialog.
     */
    public void cancelarClick(ActionEvent actionEvent) {
        String title = String.format("Nota de credito %s del cliente: %s",
                model.selectedItemesProperty().get(0).getFolio(),
                model.selectedItemesProperty().get(0).getRazonSocialCliente());

        Duration duration = Duration.between(model.selectedItemesProperty().get(0).getFecha(),
                LocalDateTime.now());

        if(duration.toMinutes() < 15){
            Platform.runLater(()->NotificationHelper.showErrorNotif("Facturación",
                    "Deben pasar al menos 2 horas para la cancelación del comprobante a partir de la fecha de emisión",
                    null));
        }else {
            DialogPop<ResultadoBusquedaComprobanteVO> dialog = new DialogPop<>(
                    model.selectedItemesProperty().get(0),
                    Scenes.FACTURA_CANCELACION, Configs.getInstance(), title);
            dialog.showAndWait();
        }

    }

    /**
     * Adds one related CFDI by UUID typed by hand. It does nothing unless a relation type is
     * chosen, and closing the dialog without a value adds nothing.
     */
    public void relacionarCapturaManualCfdi(ActionEvent actionEvent) {
        String title = "Captura Manual de Facturas";

        if(model.getTipoRelacion() != null) {
            DialogPop<String> dialog = new DialogPop<>("", Scenes.CAPTURA_MANUAL_UUID, Configs.getInstance(), title);
            Optional<String> result = dialog.showAndWait();

            result.ifPresent(uuid -> {
                // Dropping any entry with the same UUID first keeps UUIDs unique: entering an
                // existing UUID leaves one entry carrying the currently selected relation type.
                model.getCfdiRelacionados().removeIf(x -> x.getUuid().equals(uuid));
                CfdiRelacionado relacionado = new CfdiRelacionado();
                relacionado.setClienteId(model.getClienteBase().getIdCliente());
                relacionado.setTipo(model.getTipoRelacion());
                relacionado.setUuid(uuid);
                model.getCfdiRelacionados().add(relacionado);
            });
        }
    }

    /**
     * Lets the user pick related invoices of the selected client for the chosen relation type. The
     * dialog starts from the current related list and a search filter of type, client id and CFDI
     * 4.0 invoice kind.
     */
    public void relacionarCfdi(ActionEvent actionEvent) {

        // Reads the client before the relation-type check, so the selected client must be non-null
        // even when no type is chosen.
        String title = String.format("Facturas del cliente: %s", model.getClienteBase().getRazonSocial());

        if(model.getTipoRelacion()!=null) {
            CfdiRelacionado params = new CfdiRelacionado();
            params.setTipo(model.getTipoRelacion());
            params.setClienteId(model.getClienteBase().getIdCliente());
            params.setIdTipoComprobante(TiposComprobante.FACTURA_CFDI_40.getTipo());
            DialogInitPop<List<CfdiRelacionado>, CfdiRelacionado> dialog = new DialogInitPop<>(model.getCfdiRelacionados(), Scenes.BUSQUEDA_CFDIS_RELACIONADOS,Configs.getInstance(), title, params);
            Optional<List<CfdiRelacionado>> result = dialog.showAndWait();

            // A returned list replaces the related CFDIs completely; cancelling the dialog leaves
            // the current list untouched.
            result.ifPresent(cfdiRelacionados -> {
                model.getCfdiRelacionados().clear();
                model.getCfdiRelacionados().addAll(cfdiRelacionados);
            });
        }

    }

    /**
     * Opens the accounting entries linked to the selected note. The filter uses the invoicing
     * journal origin, with the document id passed as idPagoMultiple and the voucher id as
     * idOrigen.
     */
    public void polizasClick(ActionEvent actionEvent) {
        ResultadoBusquedaPolizaContableVO entidad = new ResultadoBusquedaPolizaContableVO();
        entidad.setOrigenPoliza(TipoPoliza.DIARIO_FACTURACION.getId());
        entidad.setIdPagoMultiple(model.selectedItemesProperty().get(0).getIdDocumento());
        entidad.setIdOrigen(model.selectedItemesProperty().get(0).getIdComprobante());
        DialogPop<ResultadoBusquedaPolizaContableVO> dialog = new DialogPop<>(entidad, Scenes.POLIZAS_RELACIONADAS,
                Configs.getInstance(), "Polizas Relacionadas");
        dialog.showAndWait();
    }

    /**
     * Opens the compensation capture for the selected client, seeded with the current
     * compensations. A returned list replaces them all, and cancelling keeps them.
     */
    public void capturarCompensacion(ActionEvent actionEvent) {
        String title = String.format("Facturas del cliente: %s", model.getClienteBase().getRazonSocial());
        // The dialog receives its inputs positionally: client id, currency, exchange rate, then
        // the document being edited. Changing this order changes what the dialog reads.
        List<Object> params = new ArrayList<>();
        params.add(model.getClienteBase().getIdCliente());
        params.add(model.getMoneda());
        params.add(model.getTipoCambio());
        params.add(model.getEntidad());

        DialogInitPop<List<CobranzaMO>, List<Object>> dialog = new DialogInitPop<>(model.getCompensaciones(),
                Scenes.CAPTURA_COMPENSACIONES, Configs.getInstance(), title, params);

        Optional<List<CobranzaMO>> result = dialog.showAndWait();

        result.ifPresent(compensaciones ->{
            model.getCompensaciones().clear();
            model.getCompensaciones().addAll(compensaciones);
        });
    }

    /**
     * Shows the stamping errors recorded for the selected row, looked up by its voucher id.
     */
    public void consultaError(ActionEvent actionEvent) {
        DialogPop<Integer> dialog = new DialogPop<>(model.selectedItemesProperty().get(0).getIdComprobante(),
                Scenes.FACTURA_ERRORES_TIMBRADO, Configs.getInstance(), "Error de timbrado");
        dialog.showAndWait();
    }

    /**
     * The window owner must install this handler; it unsubscribes from ERROR_VALIDACION when the
     * window closes.
     */
    public EventHandler<WindowEvent> onClose() {
        return e-> MvvmFX.getNotificationCenter().unsubscribe(errorValidacionFoundObserver);
    }

    /**
     * Edits a concept in place. The row is read and removed first, then shown in the dialog.
     * Afterwards relacionarConcepto receives either the edited concept or, on cancel, the original
     * item, so the row is put back either way.
     */
    @Override
    protected void abrirPopConcepto(int index){
        ConceptoCapturaVO item = model.getConceptos().get(index);
        model.eliminarConcepto(index);

        // The dialog's view model is cast to NotasCreditoConceptoModel and loaded with the
        // products, price list id, an empty list, currency and exchange rate, so prices are
        // computed in the note's currency.
        DialogPop<ConceptoCapturaVO> dialog = new DialogPop<>(item, Scenes.NOTAS_CREDITO_CONCEPTO, Configs.getInstance(), "Conceptos",
                x-> ((NotasCreditoConceptoModel) x).load(model.getProductos(), model.getListaPrecioId(), new ArrayList<>(),model.getMoneda(), model.getTipoCambio()));

        Optional<ConceptoCapturaVO> concepto = dialog.showAndWait();

        // Credit note concepts always use the "ACT" unit and a fixed product/service key
        concepto.ifPresent(x -> {
            UnidadTO unidad = new UnidadTO();
            unidad.setCodigo("ACT");
            unidad.setunidad("ACT");
            x.getProducto().setUnidad(unidad);
            x.setUnidad(unidad);
            x.getProducto().setClaveProdServ("84111506");
        });

        // orElse(item) restores the untouched original when the dialog returns nothing, so
        // cancelling never loses the row removed above.
        model.relacionarConcepto(concepto.orElse(item));
    }

    /**
     * Asks the model to query the SAT status of the selected row, which is offered only while its
     * cancellation is in process.
     */
    public void estatusSat(ActionEvent actionEvent) {
        model.validarEstatusSAT(model.selectedItemesProperty().get(0));
    }

    /**
     * Runs the acknowledgement command, whose running state is part of the busy binding.
     */
    public void acuseClick(ActionEvent actionEvent) {
        model.getAcuseCommand().execute();
    }
}
