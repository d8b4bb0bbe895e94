/*
 * JavaFX controller for capturing and searching carta porte documents. It binds the FXML controls
 * (client, fiscal regimes, payment data, origin and destination addresses, operator, transport and
 * totals) to the CartasPorteModel it hands to the ComprobanteController superclass. Menu items and
 * buttons act on the single selected search result by opening dialogs or running model commands.
 * initialize wires the field bindings first, then the keyboard shortcut and the validation-error
 * subscription, then the concept, load, search and option setup. Concept and load rows are edited
 * through dialogs whose result goes back into the model lists, and onClose unsubscribes the
 * observer registered in initialize.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.cliente.enums.TipoBloqueo;
import com.obvivia.facturable.cliente.to.DireccionCargaTO;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoPago;
import com.obvivia.facturable.comprobantesFiscales.to.CartaPorteCargaTO;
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
import com.obvivia.facturable.local.ui.converters.DireccionCargaCbxConverter;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.ventas.CartaPorteConceptosModel;
import com.obvivia.facturable.local.ui.models.ventas.CartasPorteModel;
import com.obvivia.facturable.local.ui.models.ventas.FacturaReferenciasModel;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.Catalogo;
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
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.paint.Color;
import javafx.stage.WindowEvent;
import javafx.util.StringConverter;

import org.controlsfx.glyphfont.Glyph;

/**
 * Field names match the fx:id values the FXMLLoader injects. Inherited members used here (model,
 * visualizer, base, btnPrevio, btnShow, btnOptions and the total fields) come from
 * ComprobanteController.
 */
public class CartasPorteController extends ComprobanteController<CartasPorteModel> {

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
    private ShiroButton btnGenerar;

    //Menu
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
    private FTableView<ConceptoCapturaVO> tvConceptos;

    @FXML
    private FTableView<CartaPorteCargaTO> tvCargas;


    /**
     * Held in a field so the lambda stays strongly reachable while the controller lives, since
     * only a WeakNotificationObserver wrapper is handed to the notification center; onClose also
     * reads it to unsubscribe.
     */
    private NotificationObserver errorValidacionFoundObserver;

    private ObjectProperty<BigDecimal> zero = new SimpleObjectProperty<>(BigDecimal.ZERO);


    /**
     * Supplies a fresh model and two string identifiers to the superclass, which keeps the model
     * as the shared state every binding below reads and writes.
     */
    public CartasPorteController() {
        super(new CartasPorteModel(),"mule","cartaPorte");
    }

    public void initialize() {
        // Runs the superclass setup first, because the inherited model, visualizer and base
        // controls are used by every binding that follows.
        super.initialize();


        CommonSelectors.configureClientesFacturacionAutocomplete(cliente, model.getClientes(), model.clienteBaseProperty());
        cliente.setValidator(model.getClienteValidator(), visualizer);
        cliente.disableProperty().bind(model.clienteEditableProperty().not());
        // After each client selection, a client whose bloqueado value is BLOQUEADO is rejected: an
        // error notification is shown and the selection is cleared back to null, which leaves the
        // client validator failing.
        cliente.setCallback(() -> {
            if (model.getClienteBase().getBloqueado().equals(TipoBloqueo.BLOQUEADO)) {
                NotificationHelper.showErrorNotif("Cliente bloqueado", "Seleccion un cliente no bloqueado", null);
                model.setClienteBase(null);
            }
        }, true);

        // Each regime is shown as "[nombre] descripcion"; for example, nombre A with descripcion B
        // is rendered as "[A] B". The same pattern is used for the client regime, usage and
        // currency choices below.
        regimenEmpresa.bind(model.getRegimenes(), model.regimenEmpresaProperty(), x -> String.format("[%s] %s", x.getNombre(), x.getDescripcion()));
        regimenEmpresa.setValidator(model.getRegimenEmpresaValidator(), visualizer);

        regimenCliente.bind(model.getRegimenesCliente(), model.regimenClienteProperty(), x -> String.format("[%s] %s", x.getNombre(), x.getDescripcion()));
        regimenCliente.setValidator(model.getRegimenClienteValidator(), visualizer);

        uso.bind(model.getUsos(), model.usoProperty(), x -> String.format("[%s] %s", x.getUsoCFDI(), x.getDescripcion()));
        uso.setValidator(model.getUsoValidator(), visualizer);

        serie.bind(model.getSeries(), model.serieProperty(), FolioTO::getserie);
        moneda.bind(model.getMonedas(), model.monedaProperty(), x -> String.format("[%s] %s", x.getmoneda(), x.getdescripcion()));

        mpago.bind(model.getMetodosPago(), model.metodoPagoProperty(), FormaDePagoTO::getLabel);

        // The payment method choice accepts input only while the model reports it as editable; the
        // multiple-selection payment form field further down is disabled under the opposite of its
        // own flag in the same way.
        mpago.enabledProperty().bind(model.mpagoEditableProperty());
        cuenta.bind(model.getCuentas(), model.cuentaProperty(), CuentaPagoTO::getDescripcion);

        // Exchange rate text is converted to and from BigDecimal in both directions, so typing
        // updates the model value and model changes rewrite the text.
        tc.bindBidirectional(model.tipoCambioProperty(), new BigDecimalConverter());

        fpago.bind(model.getFormasPago(), model.getSelectedFormas(), new StringConverter<MetodoDePagoTO>() {

            @Override
            public String toString(MetodoDePagoTO object) {
                return object.getLabel();
            }

            @Override
            public MetodoDePagoTO fromString(String string) {
                // Typed text is mapped back to the first payment form whose label matches it
                // exactly; text that matches no label yields null.
                return model.getFormasPago().stream().filter(x -> x.getLabel().equals(string)).findFirst().orElse(null);
            }

        }, new ColumnBuilder("Clave", "clave").width(100).build(),
                new ColumnBuilder("Forma de pago", "metodoDePago").width(200).build());
        fpago.disableProperty().bind(model.fpagoEditableProperty().not());

        tpago.bind(model.getTiposPago(), model.tipoPagoProperty(), TipoPago::getString);

        descripcion.bindBidirectional(model.descripcionProperty());
        // Every amount field shares MONEY_FORMAT through its converter, so totals recalculated in
        // the model are shown formatted and edited text is parsed back into BigDecimal.
        importe.textProperty().bindBidirectional(model.importeProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        descuento.textProperty().bindBidirectional(model.descuentoProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        subtotal.textProperty().bindBidirectional(model.subtotalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        trasladados.textProperty().bindBidirectional(model.trasladadosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        retenidos.textProperty().bindBidirectional(model.retenidosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        total.textProperty().bindBidirectional(model.totalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));

        observaciones.bindBidirectional(model.observacionesProperty());

        vendedor.bind(model.getVendedores(), model.vendedorProperty(),
                StringConverterUtil.createConverter(VendedorTO::getNombreCompleto, model.getVendedores()),
                VendedorTO::getNombreCompleto, CommonSelectors.buildVendedorColumns());

        // Context menu entries on the seller field let the user fill in the client's main or
        // alternate seller through the model instead of searching for one.
        MenuItem vtitular = new MenuItem("Vendedor Titular");
        vtitular.setOnAction((event) -> model.setVendedorTitular());
        MenuItem valterno = new MenuItem("Vendedor Alterno");
        valterno.setOnAction((event) -> model.setVendedorAlterno());

        vendedor.setContextOptions(vtitular, valterno);

        // Origin and destination converters are built over the same lists they display, so typed
        // text is resolved only against those addresses; the shared comparator orders the
        // suggestions.
        origen.bind(model.getOrigenes(), model.origenProperty(),
                new DireccionCargaCbxConverter(model.getOrigenes()),
                DireccionCargaCbxConverter.getComparator(), DireccionCargaCbxConverter.buildColumns());
        origen.setValidator(model.getOrigenValidator(), visualizer);

        destino.bind(model.getDestinos(), model.destinoProperty(),
                new DireccionCargaCbxConverter(model.getDestinos()),
                DireccionCargaCbxConverter.getComparator(), DireccionCargaCbxConverter.buildColumns());
        destino.setValidator(model.getDestinoValidator(),visualizer);


        operador.bind(model.getOperadores(), model.operadorProperty(),
                StringConverterUtil.createConverter(OperadorTO::getNombreCompleto, model.getOperadores()),
                OperadorTO::getNombreCompleto, CommonSelectors.buildOperadorColumns());

        // Transport suggestions show two columns: the enum name of the transport type and the
        // catalog name.
        trasporte.bind(model.getTrasportes(), model.trasporteProperty(),
                StringConverterUtil.createConverter(Catalogo::getNombre, model.getTrasportes()),
                Catalogo::getNombre,
                new ColumnBuilder<Trasporte, String>("Tipo").getter(t -> t.getTipo().name()).width(200).build(),
                new ColumnBuilder<Trasporte, String>("Transporte").getter(Catalogo::getNombre).width(300).build());

        // Raises the save button above its sibling nodes in the z-order so it stays clickable.
        base.getSaveButton().toFront();

        // Generate and preview stay disabled until every validator in the model's form validation
        // passes.
        btnGenerar.disableProperty().bind(model.formValidation().validProperty().not());
        btnPrevio.disableProperty().bind(model.formValidation().validProperty().not());

        // Deferred to a later pulse so that base is attached to its scene before the filter is
        // added and focus is requested.
        Platform.runLater(() -> {
            // Shortcut+N opens the concept dialog while not in search mode
            base.getScene().addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {

                final KeyCombination keyComb = new KeyCodeCombination(KeyCode.N,
                        KeyCombination.SHORTCUT_DOWN);

                public void handle(KeyEvent ke) {
                    // The event filter consumes Shortcut+N for the whole scene even in search
                    // mode, so no other control receives it. Outside search mode it opens the
                    // concept dialog on the last row; with 3 concepts that is index 2.
                    if (keyComb.match(ke)) {
                        ke.consume();
                        if (!base.isModoBusqueda()) {
                            abrirPopConcepto(model.getConceptos().size() - 1);
                        }
                    }
                }
            });
            cliente.requestFocus();
        });

        // Expects errors[0] to be an ObservableList of messages and displays them in a validation
        // dialog.
        errorValidacionFoundObserver = (String s, Object[] errors) -> {

            ObservableList<String> errores = (ObservableList<String>) errors[0];

            // runLater ensures the dialog opens on the FX application thread whatever thread
            // publishes the notification.
            Platform.runLater(() -> {
                DialogPop<ObservableList<String>> view = new DialogPop<>(errores, Scenes.FACTURA_ERRORES_VALIDACION, Configs.getInstance(), "Validaciones");
                view.showAndWait();
            });
        };

        // Subscribes under the "ERROR_VALIDACION" topic; the matching unsubscribe is in onClose.
        MvvmFX.getNotificationCenter().subscribe("ERROR_VALIDACION", new WeakNotificationObserver(errorValidacionFoundObserver));

        // Table and menu setup run last, after the model-backed fields are bound.
        initConceptos();
        initCargas();
        initSearch();
        initOptions();
    }

    /**
     * The eye button is enabled only while a result is selected. It opens the detail of the first
     * selected result, and the dialog's next/previous callback loads the result at any index,
     * starting from the selected index and bounded by the search result count.
     */
    private void initShowButton() {

        btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));
        btnShow.disableProperty().bind(model.areSelected().not());
        btnShow.setOnAction((ActionEvent event) -> {

            CfdTO mo = model.showEntidad(model.selectedItemesProperty().get(0));
            DialogPop<CfdTO> dialog = new DialogPop<>(mo, Scenes.FACTURA_DETALLE, Configs.getInstance(), "Comprobante");
            dialog.showNextPrevButton((index) -> model.showEntidad(model.getSearchResult().get(index)), model.selectedIndicesProperty().get(0), model.getSearchResult().size());
            dialog.showAndWait();

        });
    }

    private void initOptions() {

        initShowButton();

        // Single selection keeps every get(0) in the action handlers pointing at the one result
        // the user chose.
        base.getResultados().getSelectionModel().setSelectionMode(SelectionMode.SINGLE);

        btnOptions.disableProperty().bind(model.areSelected().not());

        // Only the first change in each event is read, and removals are skipped, so clearing the
        // selection leaves the previous bindings in place. mnDuplicar, mnPolizas, mnAddenda and
        // mnEmail are not rebound here.
        model.selectedItemesProperty().addListener((ListChangeListener<ResultadoBusquedaComprobanteVO>) c -> {
            if (c.next()) {
                if (!c.wasRemoved()) {
                    // Each menu item is rebound to the newly selected result with a status
                    // predicate. Terminar needs INCOMPLETA. Cancelar accepts INCOMPLETA or
                    // PENDIENTE. PDF and XML accept PENDIENTE, PAGADA, PARCIAL, CANCELADA or
                    // RECUPERADA. Error accepts ERROR_AL_GENERAR or PROBLEMA_TIMBRADO. SAT status
                    // needs PROCESO_CANCELACION.
                    mnTerminar.bind(model.selectedItemesProperty().get(0), (o) -> o.getEstatus().equals(EstatusDocumento.INCOMPLETA));
                    mnCancelar.bind(model.selectedItemesProperty().get(0), (o) -> o.getEstatus().equals(EstatusDocumento.INCOMPLETA) || o.getEstatus().equals(EstatusDocumento.PENDIENTE));

                    mnPdf.bind(model.selectedItemesProperty().get(0), (o) -> o.getEstatus().equals(EstatusDocumento.PENDIENTE) || o.getEstatus().equals(EstatusDocumento.PAGADA) || o.getEstatus().equals(EstatusDocumento.PARCIAL) || o.getEstatus().equals(EstatusDocumento.CANCELADA)
                            || o.getEstatus().equals(EstatusDocumento.RECUPERADA));

                    mnXml.bind(model.selectedItemesProperty().get(0), (o) -> o.getEstatus().equals(EstatusDocumento.PENDIENTE) || o.getEstatus().equals(EstatusDocumento.PAGADA)
                            || o.getEstatus().equals(EstatusDocumento.PARCIAL) || o.getEstatus().equals(EstatusDocumento.CANCELADA)
                            || o.getEstatus().equals(EstatusDocumento.RECUPERADA)
                    );

                    mnError.bind(model.selectedItemesProperty().get(0), (o) -> o.getEstatus().equals(EstatusDocumento.ERROR_AL_GENERAR) || o.getEstatus().equals(EstatusDocumento.PROBLEMA_TIMBRADO));

                    mnEstatusSAT.bind(model.selectedItemesProperty().get(0), (o) -> o.getEstatus().equals(EstatusDocumento.PROCESO_CANCELACION));

                }
            }
        });
    }

    /**
     * Extends the inherited search with a series filter field and an extra results column.
     */
    protected void initSearch() {
        super.initSearch();

        fserie.bindBidirectional(model.fserieProperty());

        // The Método cell resolves each result's idFormaDePago against the model's payment methods
        // and shows that method's clave, or an empty string when no method has that id.
        TableColumn metColumn = new ColumnBuilder<ResultadoBusquedaComprobanteVO, String>("Método").getter((x) -> {
            FormaDePagoTO to = model.getMetodosPago().stream().filter(y -> y.getIdFormaDePago().equals(x.getIdFormaDePago())).findFirst().orElse(null);
            return to != null ? to.getClave() : "";
        }).width(150).build();
        base.getResultados().getColumns().add(metColumn);

    }

    /**
     * Builds the concept table, whose rows are edited only through the dialog opened by the edit
     * column.
     */
    private void initConceptos() {

        // The edit column is disabled whenever the model marks concepts as not editable. Its
        // callback returns the row unchanged, because the dialog writes any changes through the
        // model.
        TableColumn cmd = TableViewHelper.generateEditColumn((o, integer) -> {
                    abrirPopConceptoCartaPorte(integer);
                    return o;
                },
                model.conceptosEditablesProperty().not());

        TableColumn prodCol = new ColumnBuilder<ConceptoCapturaVO, String>("Descripción", "descripcion").width(200).build();

        // The cell prints monto in the long money format, but only when cantidad is set; rows
        // without a quantity show an empty cell.
        TableColumn imCol = new ColumnBuilder<ConceptoCapturaVO, String>("Importe").getter(x -> {
            if (x.getCantidad() != null) {
                return Formatter.MONEY_FORMAT_LONG.format(x.getMonto());
            }
            return "";
        }).width(100).build();

        tvConceptos.getColumns().addAll(cmd, prodCol, imCol);

        // Wrapping the model's list in a SimpleListProperty makes the table display that same
        // observable list, so additions and removals in the model appear in the table directly.
        tvConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConceptos()));
        // The screen is marked busy while any of the save, search, delete, preview or validation
        // commands is running.
        base.busyProperty().bind(model.getSaveCommand().runningProperty()
                .or(model.getSearchCommand().runningProperty())
                .or(model.getDeleteCommand().runningProperty())
                .or(model.getVistaPreviaCommand().runningProperty())
                .or(model.getValidarCommand().runningProperty()));
    }

    /**
     * Builds the load table. Its edit column is tied to the same conceptosEditables flag as the
     * concept table.
     */
    private void initCargas() {

        TableColumn cmd = TableViewHelper.generateEditColumn((o, integer) -> {
                    abrirPopCarga(integer);
                    return o;
                },
                model.conceptosEditablesProperty().not());

        TableColumn cantidadCol = new ColumnBuilder<CartaPorteCargaTO, String>("Bultos", "numeroBultos").width(100).build();

        TableColumn prodCol = new ColumnBuilder<CartaPorteCargaTO, String>("Contenido", "contenido").width(300).build();

        // Weight, estimated weight and cubic metres are formatted with DECIMAL_FORMAT when present
        // and left blank when null. Note that they are added to the table in the order weight,
        // estimated weight, cubic metres.
        TableColumn vuCol = new ColumnBuilder<CartaPorteCargaTO, String>("Peso").getter(x -> {
            if (x.getPeso() != null) {
                return Formatter.DECIMAL_FORMAT.format(x.getPeso());
            }
            return "";
        }).width(100).build();

        TableColumn imCol = new ColumnBuilder<CartaPorteCargaTO, String>("Metros Cúbicos").getter(x -> {
            if (x.getMetrosCubicos() != null) {
                return Formatter.DECIMAL_FORMAT.format(x.getMetrosCubicos());
            }
            return "";
        }).width(100).build();

        TableColumn desCol = new ColumnBuilder<CartaPorteCargaTO, String>("Peso Estimado").getter(x -> {
            if (x.getPesoEstimado() != null) {
                return Formatter.DECIMAL_FORMAT.format(x.getPesoEstimado());
            }
            return "";
        }).width(100).build();

        tvCargas.getColumns().addAll(cmd, cantidadCol, prodCol,
        		vuCol, desCol, imCol,
                TableViewHelper.generaDeleteColumn((cargaTO, index) -> {
                            // The delete action passes the row index to the model only for rows
                            // whose weight is above zero. The predicate given as the second
                            // argument is true for rows whose weight is null.
                            if (cargaTO.getPeso() > 0) {
                                model.eliminarCarga(index);
                            }
                            return cargaTO;
                        },
                        x -> x.getPeso() == null)
        );

        // As with concepts, the table shares the model's cargas list, so model edits are reflected
        // without copying.
        tvCargas.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getCargas()));
        base.busyProperty().bind(model.getSaveCommand().runningProperty()
                .or(model.getSearchCommand().runningProperty())
                .or(model.getDeleteCommand().runningProperty())
                .or(model.getVistaPreviaCommand().runningProperty())
                .or(model.getValidarCommand().runningProperty()));
    }

    /**
     * Both handlers only start model commands; their running state feeds the busy binding set up
     * in the table setup methods.
     */
    public void previaClick(ActionEvent actionEvent) {
        model.getVistaPreviaCommand().execute();
    }

    public void validaClick(ActionEvent actionEvent) {
        model.getValidarCommand().execute();
    }

    /**
     * The references dialog starts with no value and receives the model's client list. A confirmed
     * result is passed to the model, and focus returns to the client field afterwards.
     */
    public void refDocumentoClick(ActionEvent actionEvent) {
        DialogPop<ReferenciaFacturacion> dialog = new DialogPop<>(null, Scenes.FACTURA_REFERENCIAS, Configs.getInstance(), "Referencias");
        ((FacturaReferenciasModel) dialog.getModel()).getClientes().addAll(model.getClientes());
        Optional<ReferenciaFacturacion> res = dialog.showAndWait();
        res.ifPresent(vos -> model.relacionarRelacionados(vos));
        Platform.runLater(() -> cliente.requestFocus());
    }

    /**
     * The model copies the selected document, the form is put in editing mode, and switchClick is
     * called with a synthetic event whose source is the results table.
     */
    public void duplicarClick(ActionEvent actionEvent) {
        model.duplicarFactura(model.selectedItemesProperty().get(0));
        base.setEditing(true);
        base.switchClick(new ActionEvent(base.getResultados(), null));
    }

    public void abrirPdfClick() {
        try {
            // The PDF is fetched from the FILES repository of the current database session under
            // the result's file name plus ".pdf"; a file name X becomes X.pdf. A storage failure
            // shows a notification instead of opening anything.
            FileHelper.openFile(Storage.getInstance().getAsFile(new StorageRequest(SessionHelper.getDbSession(), Repository.FILES).setFileName(model.selectedItemesProperty().get(0).getFileName() + ".pdf")));
        } catch (StorageException e) {
            NotificationHelper.showErrorNotif("Facturación", "No se pudo abrir el pdf", null);
        }
    }

    public void abrirXmlClick() {
        try {
            // Same lookup as for the PDF, using the ".xml" suffix.
            FileHelper.openFile(Storage.getInstance().getAsFile(new StorageRequest(SessionHelper.getDbSession(), Repository.FILES).setFileName(model.selectedItemesProperty().get(0).getFileName() + ".xml")));
        } catch (StorageException e) {
            NotificationHelper.showErrorNotif("Facturación", "No se pudo abrir el xml", null);
        }
    }

    public void enviarEmailClick() {
        // Loads the stored addresses for the document id into an editable dialog. The email is
        // sent only when the dialog returns a list, so cancelling sends nothing.
        int docId = model.selectedItemesProperty().get(0).getIdDocumento();
        List<String> emails = model.getEmails(docId);

        DialogPop<List<String>> dialog = new DialogPop<>(emails, Scenes.ENVIO_EMAIL, Configs.getInstance(), "Enviar por correo");
        dialog.showAndWait().ifPresent(x -> model.enviaEmail(docId,x));

    }

    public void cobrarClick(ActionEvent actionEvent) {
        // The payment dialog receives the selected result, with its folio and the client's
        // business name in the title.
        String title = String.format("Cobro de factura %s del cliente: %s", model.selectedItemesProperty().get(0).getFolio(), model.selectedItemesProperty().get(0).getRazonSocialCliente());
        DialogPop<ResultadoBusquedaComprobanteVO> dialog = new DialogPop<>(model.selectedItemesProperty().get(0), Scenes.COBRANZA, Configs.getInstance(), title);
        dialog.showAndWait();
    }

    /**
     * The editing index is set before editEntidad loads the selected document into the form;
     * totals are then recomputed from the loaded rows before the view is switched.
     */
    public void terminarClick(ActionEvent actionEvent) {
        base.setEditing(true);
        model.setEditingIndex(model.selectedIndicesProperty().get(0));
        model.editEntidad(model.selectedItemesProperty().get(0));
        model.refrescaTotales();
        base.switchClick(new ActionEvent(base.getResultados(), null));
    }

    public void cancelarClick(ActionEvent actionEvent) {
        String title = String.format("Cobro de factura %s del cliente: %s", model.selectedItemesProperty().get(0).getFolio(), model.selectedItemesProperty().get(0).getRazonSocialCliente());
        // Elapsed time runs from the emission date to now. If fewer than 15 minutes have passed, a
        // notification is shown in place of the cancellation dialog: 10 minutes is rejected and 20
        // opens the dialog. A date in the future gives a negative duration and is also rejected.
        Duration duration = Duration.between(model.selectedItemesProperty().get(0).getFecha(), LocalDateTime.now());

        if (duration.toMinutes() < 15) {
            Platform.runLater(() -> NotificationHelper.showErrorNotif("Facturación", "Deben pasar al menos 2 horas para la cancelación del comprobante a partir de la fecha de emisión", null));

        } else {
            DialogPop<ResultadoBusquedaComprobanteVO> dialog = new DialogPop<>(model.selectedItemesProperty().get(0), Scenes.FACTURA_CANCELACION, Configs.getInstance(), title);
            dialog.showAndWait();
        }
    }

    /**
     * Acts only when the relation type is SUSTITUCION; with a null or different type the click
     * does nothing.
     */
    public void relacionarCfdi(ActionEvent actionEvent) {
        String title = String.format("Cancelaciones del cliente: %s", model.getClienteBase().getRazonSocial());
        if (model.getTipoRelacion() != null && model.getTipoRelacion().equals(TiposRelacionCfdi.SUSTITUCION)) {
            // The search parameters restrict candidates to the current client and the
            // FACTURA_CFDI_40 voucher type.
            CfdiRelacionado params = new CfdiRelacionado();
            params.setTipo(model.getTipoRelacion());
            params.setClienteId(model.getClienteBase().getIdCliente());
            params.setIdTipoComprobante(TiposComprobante.FACTURA_CFDI_40.getTipo());
            DialogInitPop<List<CfdiRelacionado>, CfdiRelacionado> dialog = new DialogInitPop<>(model.getCfdiRelacionados(), Scenes.BUSQUEDA_CFDIS_RELACIONADOS, Configs.getInstance(), title, params);
            Optional<List<CfdiRelacionado>> result = dialog.showAndWait();
            // A confirmed selection replaces the contents of the existing list rather than the
            // list object, so anything observing that list sees the new entries.
            result.ifPresent(cfdiRelacionados -> {
                model.getCfdiRelacionados().clear();
                model.getCfdiRelacionados().addAll(cfdiRelacionados);
            });
        }
    }

    public void consultaError(ActionEvent actionEvent) {
        // The timbrado error dialog receives only the comprobante id of the selected result.
        DialogPop<Integer> dialog = new DialogPop<>(model.selectedItemesProperty().get(0).getIdComprobante(), Scenes.FACTURA_ERRORES_TIMBRADO, Configs.getInstance(), "Error de timbrado");
        dialog.showAndWait();
    }

    public void estatusSat(ActionEvent actionEvent) {
        model.validarEstatusSAT(model.selectedItemesProperty().get(0));
    }

    public void descuentoClick(ActionEvent actionEvent) {
        // The discount dialog is seeded with the current subtotal and discount and an empty text;
        // the model applies the result only when the dialog returns a value.
        DialogPop<DescuentoManual> dialog = new DialogPop<>(new DescuentoManual(model.getSubtotal(), model.getDescuento(), ""), Scenes.FACTURA_DESCUENTO_MANUAL, Configs.getInstance(), "Descuento");
        Optional<DescuentoManual> res = dialog.showAndWait();
        res.ifPresent(x -> model.aplicaDescuentoManual(x));
    }

    public void polizasClick(ActionEvent actionEvent) {
        // The query object asks for accounting entries whose origin is DIARIO_FACTURACION and
        // whose origin id is the selected document id.
        ResultadoBusquedaPolizaContableVO entidad = new ResultadoBusquedaPolizaContableVO();
        entidad.setOrigenPoliza(TipoPoliza.DIARIO_FACTURACION.getId());
        entidad.setIdOrigen(model.selectedItemesProperty().get(0).getIdDocumento());
        DialogPop<ResultadoBusquedaPolizaContableVO> dialog = new DialogPop<>(entidad, Scenes.POLIZAS_RELACIONADAS, Configs.getInstance(), "Polizas Relacionadas");
        dialog.showAndWait();
    }

    /**
     * Returned as a handler so the window owner can attach it; closing the window removes the
     * subscription made in initialize.
     */
    public EventHandler<WindowEvent> onClose() {
        return e -> MvvmFX.getNotificationCenter().unsubscribe(errorValidacionFoundObserver);
    }

    public DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnAddenda;
    public DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnEmail;

    public void addenda(ActionEvent actionEvent) {
        // The addenda is loaded from the model by comprobante id before the dialog opens; the
        // dialog result is not used.
        DialogPop<Addenda> dialog = new DialogPop<>(model.getAddenda(model.selectedItemesProperty().get(0).getIdComprobante()), Scenes.CFDI_ADDENDA, Configs.getInstance(), "Addenda");
        dialog.showAndWait();
    }

    
    /**
     * The row is read before eliminarCarga is called. The dialog result, or the original item when
     * the dialog is cancelled, is appended with add, so the edited row ends up at the end of the
     * list, followed by the row added by agregarCargaVacia.
     */
    public void abrirPopCarga(int index) {

        CartaPorteCargaTO item = model.getCargas().get(index);
        model.eliminarCarga(index);

        DialogPop<CartaPorteCargaTO> dialog = new DialogPop<>(item, Scenes.CARTAPORTE_CARGA, Configs.getInstance(), "Conceptos");
        model.getCargas().add(dialog.showAndWait().orElse(item));
        model.agregarCargaVacia();

    }
    
    
    /**
     * The dialog model is given the document's currency and exchange rate so the concept is
     * captured in those terms. The result, or the original item on cancel, goes back through
     * relacionarConcepto.
     */
    public void abrirPopConceptoCartaPorte(int index) {

        ConceptoCapturaVO item = model.getConceptos().get(index);
        model.eliminarConcepto(index);

        DialogPop<ConceptoCapturaVO> dialog = new DialogPop<>(item, Scenes.CARTAPORTE_CONCEPTO, Configs.getInstance(), "Conceptos");
        ((CartaPorteConceptosModel) dialog.getModel()).setMoneda(model.getMoneda());
        ((CartaPorteConceptosModel) dialog.getModel()).setTipoCambio(model.getTipoCambio());

        model.relacionarConcepto(dialog.showAndWait().orElse(item));
        // compareTo(ZERO) < 1 keeps only rows with a quantity above zero: a quantity of 0 gives 0
        // and the row is removed, while 0.5 gives 1 and the row stays.
        model.getConceptos().removeIf(x -> x.getCantidad().compareTo(BigDecimal.ZERO) < 1);

    }
    
}
