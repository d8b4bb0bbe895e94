/*
 * Drives the invoice screen in JavaFX, covering both capture of a new invoice and search over
 * saved ones. It binds the form controls to properties, lists and validators of the FacturasModel
 * created in the constructor. That model and the inherited `base` view are shared by every
 * handler. `initialize` wires the controls first, then builds the concept and related-CFDI tables,
 * then the search extras and the per-status context menu. Most actions open a `DialogPop` and
 * write only a confirmed result back into the model. A validation-error observer is subscribed
 * during `initialize` and is meant to be dropped through the handler that `onClose` returns.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.cliente.enums.TipoBloqueo;
import com.obvivia.facturable.cliente.to.DireccionCargaTO;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ConstruccionComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.DonatariaComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.IEDUComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.INEComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.VehiculoUsadoComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.dtos.AduanaConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoPago;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.comprobantesFiscales.to.PredioTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaComprobanteVO;
import com.obvivia.facturable.contabilidad.enums.TipoPoliza;
import com.obvivia.facturable.contabilidad.vo.ResultadoBusquedaPolizaContableVO;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.empresa.vo.ComplementoVO;
import com.obvivia.facturable.empresa.vo.UsoCfdTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fservices.domain.ventas.CfdAddendaEdicionVO;
import com.obvivia.facturable.fservices.domain.ventas.CfdiRelacionado;
import com.obvivia.facturable.fservices.domain.ventas.DescuentoManual;
import com.obvivia.facturable.fservices.domain.ventas.TiposRelacionCfdi;
import com.obvivia.facturable.fx.services.LoginService;
import com.obvivia.facturable.fx.ui.controls.AutorizerButton;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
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
import com.obvivia.facturable.local.ui.dialogs.ShortcutsDialog;
import com.obvivia.facturable.local.ui.helpers.ClienteHelper;
import com.obvivia.facturable.local.ui.models.ventas.FacturaReferenciasModel;
import com.obvivia.facturable.local.ui.models.ventas.FacturasModel;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.Catalogo;
import com.obvivia.facturable.ventas.ReferenciaFacturacion;
import com.obvivia.facturable.ventas.campo.Flete;
import com.obvivia.facturable.ventas.campo.Trasporte;

import de.saxsys.mvvmfx.MvvmFX;
import de.saxsys.mvvmfx.utils.notifications.NotificationObserver;
import de.saxsys.mvvmfx.utils.notifications.WeakNotificationObserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ListChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Tab;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.paint.Color;
import javafx.stage.WindowEvent;

import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends ComprobanteController typed on FacturasModel, so `model`, `base`, `visualizer` and the
 * inherited total fields and buttons used below come from the superclass.
 */
public class FacturasController extends ComprobanteController<FacturasModel> {

    /**
     * Used only when reading the XML file from storage fails.
     */
    private static final Logger logger = LoggerFactory.getLogger(FacturasController.class);

    @FXML
    private LabeledAutoComplete<ClienteBase> cliente;
    @FXML
    private LabeledAutoComplete<RegimenFiscalTO> regimen;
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
    private LabeledChoice<MetodoDePagoTO> fpago;
    /**
     * Radio group for the payment type, filled from the model's list of TipoPago values.
     */
    @FXML
    private LabeledRadio<TipoPago> tpago;
    @FXML
    private LabeledText descripcion;
    @FXML
    private LabeledText fserie;
    @FXML
    private LabeledAutoComplete<DireccionCargaTO> direccion;
    @FXML
    private LabeledAutoComplete<Flete> flete;
    @FXML
    private LabeledAutoComplete<OperadorTO> operador;
    @FXML
    private LabeledAutoComplete<Trasporte> trasporte;
    @FXML
    private LabeledTextArea observaciones;
    @FXML
    private LabeledAutoComplete<VendedorTO> vendedor;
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
    private CheckBox imprimir;
    /**
     * The result-menu items of this type are re-bound in initOptions whenever the selection
     * changes, each with a test on the selected row's status.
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
    private DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnPolizas;
    @FXML
    private DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnAcuse;
    @FXML
    private DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnRegeneraPdf;

    //Complemento
    @FXML
    private Tab tabComplementos;

    @FXML
    private Button tabComplementoConstruccion;
    @FXML
    private Button tabComplementoDonataria;
    @FXML
    private Button tabComplementoIne;
    @FXML
    private Button tabComplementoVehiculos;


    public DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnAddenda;
    public DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnEmail;

    @FXML
    protected ShiroButton btnZip;

    @FXML
    protected ShiroButton btnExcel;

    /**
     * Kept in a field because it is subscribed only through a WeakNotificationObserver wrapper,
     * and onClose hands this same reference to unsubscribe.
     */
    private NotificationObserver errorValidacionFoundObserver;
    private ObjectProperty<BigDecimal> zero = new SimpleObjectProperty<>(BigDecimal.ZERO);

    /**
     * Hands a fresh FacturasModel and two fixed strings to the superclass, so each controller owns
     * its own model instance.
     */
    public FacturasController() {
        super(new FacturasModel(), "mule", "factura");
    }

    /**
     * Built in initConceptos and inserted into or removed from tvConceptos by the regimen
     * listener, depending on whether the IEDU tab is enabled.
     */
    private TableColumn ieduCol;

    @FXML
    private FTableView<ConceptoCapturaVO> tvConceptos;

    /**
     * Runs the superclass setup first, then binds the controls, adds the regimen listener, builds
     * both tables, and wires search, options and the print flag.
     */
    @Override
    public void initialize() {
        super.initialize();

        // The client autocomplete searches model.getClients() and writes the chosen client into
        // clienteBaseProperty.
        CommonSelectors.configureClientesFacturacionAutocomplete(cliente, model.getClientes(), model.clienteBaseProperty());
        cliente.setValidator(model.getClienteValidator(), visualizer);
        // The client can only be picked while the model reports it as editable.
        cliente.disableProperty().bind(model.clienteEditableProperty().not());
        // After a pick, a client whose block state is BLOQUEADO is rejected: the user gets an
        // error and the selection is cleared back to null.
        cliente.setCallback(() -> {
            if (model.getClienteBase().getBloqueado().equals(TipoBloqueo.BLOQUEADO)) {
                NotificationHelper.showErrorNotif("Cliente bloqueado", "Seleccione un cliente no bloqueado", null);
                model.setClienteBase(null);
            }
        }, true);
        // The context menu offers to create a client, and the new one lands in the same client
        // list and property.
        cliente.setContextOptions(new MenuItem[]{
                ClienteHelper.createAgregarClienteMenu(model.getClientes(), model.clienteBaseProperty())
        });

        CommonSelectors.configureRegimenAutocomplete(regimen, model.getRegimenes(), model.regimenProperty());
        regimen.setValidator(model.getRegimenValidator(), visualizer);

        // Shows each use as "[code] description"; for example, a use with code X and description Y
        // reads "[X] Y".
        uso.bind(model.getUsos(), model.usoProperty(), x -> String.format("[%s] %s", x.getUsoCFDI(), x.getDescripcion()));
        uso.setValidator(model.getUsoValidator(), visualizer);

        serie.bind(model.getSeries(), model.serieProperty(), FolioTO::getserie);
        moneda.bind(model.getMonedas(), model.monedaProperty(), x -> String.format("[%s] %s", x.getmoneda(), x.getdescripcion()));
        mpago.bind(model.getMetodosPago(), model.metodoPagoProperty(), FormaDePagoTO::getLabel);
        // Payment-form choice is enabled, and the method choice below is disabled, according to
        // separate editable flags in the model.
        mpago.enabledProperty().bind(model.mpagoEditableProperty());
        cuenta.bind(model.getCuentas(), model.cuentaProperty(), CuentaPagoTO::getDescripcion);
        // Exchange-rate text is converted to and from BigDecimal in both directions.
        tc.bindBidirectional(model.tipoCambioProperty(), new BigDecimalConverter());
        fpago.bind(model.getFormasPago(), model.formaPagoProperty(), MetodoDePagoTO::getLabel);
        fpago.disableProperty().bind(model.fpagoEditableProperty().not());
        tpago.bind(model.getTiposPago(), model.tipoPagoProperty(), TipoPago::getString);
        descripcion.bindBidirectional(model.descripcionProperty());
        // The totals are two-way bound through a money-format converter, so any total the model
        // recalculates shows up here right away.
        importe.textProperty().bindBidirectional(model.importeProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        descuento.textProperty().bindBidirectional(model.descuentoProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        subtotal.textProperty().bindBidirectional(model.subtotalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        trasladados.textProperty().bindBidirectional(model.trasladadosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        retenidos.textProperty().bindBidirectional(model.retenidosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        total.textProperty().bindBidirectional(model.totalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        observaciones.bindBidirectional(model.observacionesProperty());
        tipoRelacion.bind(model.getTiposRelacion(), model.tipoRelacionProperty(), Enum::name);
        // Relating CFDIs is blocked until clienteProperty holds a value.
        btnRelacionar.disableProperty().bind(Bindings.isNull(model.clienteProperty()));

        // The vendor converter maps typed names back to VendedorTO entries of the vendor list, and
        // the column set drives the drop-down table.
        vendedor.bind(
                model.getVendedores(),
                model.vendedorProperty(),
                StringConverterUtil.createConverter(VendedorTO::getNombreCompleto, model.getVendedores()),
                VendedorTO::getNombreCompleto,
                CommonSelectors.buildVendedorColumns());

        // Context actions let the model fill in the client's primary or alternate vendor instead
        // of a manual choice.
        MenuItem vtitular = new MenuItem("Vendedor Titular");
        vtitular.setOnAction(event -> model.setVendedorTitular());
        MenuItem valterno = new MenuItem("Vendedor Alterno");
        valterno.setOnAction(event -> model.setVendedorAlterno());
        vendedor.setContextOptions(new MenuItem[]{vtitular, valterno});

        // The delivery-address selector gets its own converter, its own comparator and a column
        // set built from the address list.
        direccion.bind(
                model.getDireccionesEntrega(),
                model.direccionEntegaProperty(),
                new DireccionCargaCbxConverter(model.getDireccionesEntrega()),
                DireccionCargaCbxConverter.getComparator(),
                DireccionCargaCbxConverter.buildColumns()
        );
        flete.bind(
                model.getFletes(),
                model.fleteProperty(),
                x -> String.format("[%s] %s", x.getClave(), x.getDescripcion()),
                CommonSelectors.buildFleteColumns(model.getZonas()));
        // After a freight choice, the model's addFlete applies it.
        flete.setCallback(() -> {
            model.addFlete();
        });
        operador.bind(model.getOperadores(), model.operadorProperty(), OperadorTO::getNombreCompleto, CommonSelectors.buildOperadorColumns());
        trasporte.bind(model.getTrasportes(), model.trasporteProperty(), Catalogo::getNombre, CommonSelectors.buildTrasporteColumns());

        // Each complement button shows only while the matching model flag is true.
        tabComplementoConstruccion.visibleProperty().bind(model.tabComConstruccionEnabledProperty());
        tabComplementoDonataria.visibleProperty().bind(model.tabComDonatariaEnabledProperty());
        tabComplementoIne.visibleProperty().bind(model.tabComIneEnabledProperty());
        tabComplementoVehiculos.visibleProperty().bind(model.tabComVehiculosEnabledProperty());

        // Only a non-null regimen that is a different instance from the previous one is handled.
        // Setting the same object again does nothing, but an equal yet distinct object still
        // resets the donataria parameters and re-checks the IEDU column.
        model.regimenProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue != null && newValue != oldValue) {
                model.inicializarParametrosDonataria();
                ComplementoVO iedu = newValue.getComplementos()
                        .stream()
                        .filter(x -> x.getIdComplemento().equals(Complemento.IEDU.getId()))
                        .findFirst().orElse(null);

                // the IEDU column goes right before the delete column
                if (model.tabComIEDUEnabledProperty().getValue()) {
                    // The IEDU column is inserted at size - 1 so it sits before the delete column,
                    // which initConceptos always adds last. It is added only when not already in
                    // the list, since JavaFX rejects duplicate columns.
                    if (!tvConceptos.getColumns().contains(ieduCol)) {
                        tvConceptos.getColumns().add(tvConceptos.getColumns().size() - 1, ieduCol);
                    }
                } else {
                    // Removing a column that isn't present leaves the list unchanged, so this
                    // branch can run many times in a row.
                    tvConceptos.getColumns().remove(ieduCol);
                }
            }
        });


        // initConceptos creates ieduCol and appends the delete column last, which is what the
        // regimen listener's size-1 insertion relies on.
        initConceptos();
        initCfdisRelacionados();
        // binding
        base.getSaveButton().toFront();
        // Both generate and preview stay disabled until the model's whole form validation reports
        // valid.
        btnGenerar.disableProperty().bind(model.formValidation().validProperty().not());
        btnPrevio.disableProperty().bind(model.formValidation().validProperty().not());

        // Deferred to the next pulse so the root already belongs to a scene when the accelerators
        // are added and focus is requested.
        Platform.runLater(() -> {
            createShortcuts();
            cliente.requestFocus();
        });


        // data[0] carries the list of validation messages. The dialog opens inside runLater, so it
        // always runs on the JavaFX thread whatever thread sent the notification.
        errorValidacionFoundObserver = (notification, data) -> {
            ObservableList<String> errores = (ObservableList<String>) data[0];
            Platform.runLater(() -> {
                DialogPop<ObservableList<String>> view = new DialogPop<>(
                        errores,
                        Scenes.FACTURA_ERRORES_VALIDACION,
                        Configs.getInstance(),
                        "Validaciones"
                );
                view.showAndWait();
            });
        };

        // Listens for the "ERROR_VALIDACION" notification through a weak wrapper, with the strong
        // reference held in errorValidacionFoundObserver.
        MvvmFX.getNotificationCenter().subscribe("ERROR_VALIDACION", new WeakNotificationObserver(errorValidacionFoundObserver));

        // initSearch adds the series filter and the method column to the results table;
        // initOptions then wires the result actions.
        initSearch();
        initOptions();

        // The print checkbox and the model's print flag mirror each other.
        imprimir.selectedProperty().bindBidirectional(model.imprimirProperty());
    }

    /**
     * Registers four Ctrl shortcuts on the scene, so they work from any focused control in the
     * window.
     */
    private void createShortcuts() {
        base.getScene().getAccelerators().put(new KeyCodeCombination(KeyCode.F1, KeyCombination.CONTROL_DOWN), (Runnable) () -> {
            ShortcutsDialog dialog = new ShortcutsDialog(base.getScene());
            dialog.showAndWait();
        });
        // Ctrl+N opens the concept popup for the last row while capturing; with three rows it
        // passes index 2. In search mode it switches the view instead.
        base.getScene().getAccelerators().put(new KeyCodeCombination(KeyCode.N, KeyCombination.CONTROL_DOWN), (Runnable) () -> {
            if (!base.isModoBusqueda()) {
                abrirPopConcepto(model.getConceptos().size() - 1);
            } else {
                base.switchClick(new ActionEvent(base, null));
            }
        });
        // Ctrl+P goes through validaClick, so the same guard against overlapping validations
        // applies.
        base.getScene().getAccelerators().put(new KeyCodeCombination(KeyCode.P, KeyCombination.CONTROL_DOWN), (Runnable) () -> {
            if (!base.isModoBusqueda()) {
                validaClick(new ActionEvent(base, null));
            }
        });
        // Ctrl+G runs the model's save command, but only outside search mode.
        base.getScene().getAccelerators().put(new KeyCodeCombination(KeyCode.G, KeyCombination.CONTROL_DOWN), (Runnable) () -> {
            if (!base.isModoBusqueda()) {
                model.getSaveCommand().execute();
            }
        });

    }

    /**
     * Sets up the results toolbar: the detail viewer plus the ZIP and Excel exports.
     */
    private void initShowButton() {
        //Show option
        btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));
        btnShow.disableProperty().bind(model.areSelected().not());
        btnShow.setOnAction(event -> {
            // Incomplete invoices have no finished document to show, so they stop here with a
            // warning.
            if (model.selectedItemesProperty().get(0).getEstatus().equals(EstatusDocumento.INCOMPLETA)) {
                NotificationHelper.showWarningNotif("Visualización", "No se puden visualizar facturas incompletas", null);
                return;
            }
            // The dialog starts at the selected row, and its next/previous buttons call
            // showEntidad on the search result at the new index, within the result count.
            CfdTO mo = model.showEntidad(model.selectedItemesProperty().get(0));
            DialogPop<CfdTO> dialog = new DialogPop<>(mo, Scenes.FACTURA_DETALLE, Configs.getInstance(), "Comprobante");
            dialog.showNextPrevButton(index -> model.showEntidad(model.getSearchResult().get(index)),
                    model.selectedIndicesProperty().get(0), model.getSearchResult().size());
            dialog.showAndWait();
        });

        // ZIP and Excel are enabled only while the search has at least one result, because size <=
        // 0 disables them.
        btnZip.setGraphic(Glyph.create("FontAwesome|FILE_ZIP_ALT").color(Color.WHITE));
        btnZip.disableProperty().bind(Bindings.size(model.getSearchResult()).lessThanOrEqualTo(0));
        btnZip.setOnAction(ev -> model.getZipCommand().execute());

        btnExcel.setGraphic(Glyph.create("FontAwesome|FILE_EXCEL_ALT").color(Color.WHITE));
        btnExcel.disableProperty().bind(Bindings.size(model.getSearchResult()).lessThanOrEqualTo(0));
        btnExcel.setOnAction(ev -> model.getExportarCommand().execute());
    }

    /**
     * Single selection makes item 0 of the selected list the only selected row, and every result
     * action reads that row.
     */
    private void initOptions() {

        initShowButton();
        base.getResultados().getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
        btnOptions.disableProperty().bind(model.areSelected().not());

        // Only the first sub-change is inspected. When it is not a removal, every status-driven
        // menu item is re-bound to the newly selected row; when the selection is cleared, the old
        // bindings stay, but the options button is disabled.
        model.selectedItemesProperty().addListener((ListChangeListener<ResultadoBusquedaComprobanteVO>) c -> {
            if (c.next() && !c.wasRemoved()) {
                // Finishing applies only to INCOMPLETA invoices, and cancelling to INCOMPLETA or
                // PENDIENTE ones.
                mnTerminar.bind(model.selectedItemesProperty().get(0), o ->
                        o.getEstatus().equals(EstatusDocumento.INCOMPLETA));
                mnCancelar.bind(model.selectedItemesProperty().get(0), o ->
                        o.getEstatus().equals(EstatusDocumento.INCOMPLETA) || o.getEstatus().equals(EstatusDocumento.PENDIENTE));
                // PDF, regenerate-PDF and XML share one rule: PENDIENTE, PAGADA, PARCIAL,
                // CANCELADA or RECUPERADA. A CANCELADA row thus matches PDF, regenerate-PDF, XML
                // and acuse, and none of the other bound items.
                mnPdf.bind(model.selectedItemesProperty().get(0), o ->
                        o.getEstatus().equals(EstatusDocumento.PENDIENTE)
                                || o.getEstatus().equals(EstatusDocumento.PAGADA)
                                || o.getEstatus().equals(EstatusDocumento.PARCIAL)
                                || o.getEstatus().equals(EstatusDocumento.CANCELADA)
                                || o.getEstatus().equals(EstatusDocumento.RECUPERADA)
                );
                mnRegeneraPdf.bind(model.selectedItemesProperty().get(0), o ->
                        o.getEstatus().equals(EstatusDocumento.PENDIENTE)
                                || o.getEstatus().equals(EstatusDocumento.PAGADA)
                                || o.getEstatus().equals(EstatusDocumento.PARCIAL)
                                || o.getEstatus().equals(EstatusDocumento.CANCELADA)
                                || o.getEstatus().equals(EstatusDocumento.RECUPERADA)
                );
                mnXml.bind(model.selectedItemesProperty().get(0), o ->
                        o.getEstatus().equals(EstatusDocumento.PENDIENTE)
                                || o.getEstatus().equals(EstatusDocumento.PAGADA)
                                || o.getEstatus().equals(EstatusDocumento.PARCIAL)
                                || o.getEstatus().equals(EstatusDocumento.CANCELADA)
                                || o.getEstatus().equals(EstatusDocumento.RECUPERADA)
                );
                // The stamping-error query applies to ERROR_AL_GENERAR and PROBLEMA_TIMBRADO.
                mnError.bind(model.selectedItemesProperty().get(0), o ->
                        o.getEstatus().equals(EstatusDocumento.ERROR_AL_GENERAR) || o.getEstatus().equals(EstatusDocumento.PROBLEMA_TIMBRADO)
                );
                // The addenda rule is the PDF rule without CANCELADA.
                mnAddenda.bind(model.selectedItemesProperty().get(0), o ->
                        o.getEstatus().equals(EstatusDocumento.PENDIENTE)
                                || o.getEstatus().equals(EstatusDocumento.PAGADA)
                                || o.getEstatus().equals(EstatusDocumento.PARCIAL)
                                || o.getEstatus().equals(EstatusDocumento.RECUPERADA)
                );
                // A SAT status check applies only while a cancellation is in progress, and the
                // acknowledgment only once the invoice is CANCELADA.
                mnEstatusSAT.bind(model.selectedItemesProperty().get(0), o ->
                        o.getEstatus().equals(EstatusDocumento.PROCESO_CANCELACION)
                );
                mnAcuse.bind(model.selectedItemesProperty().get(0), o ->
                        o.getEstatus().equals(EstatusDocumento.CANCELADA)
                );


            }
        });
    }

    /**
     * Calls the base search setup first, then binds the series filter and adds one more results
     * column.
     */
    @Override
    protected void initSearch() {
        super.initSearch();
        fserie.bindBidirectional(model.fserieProperty());

        // The method column finds the payment form whose id matches the row's idFormaDePago and
        // shows its clave. It scans the model list for every cell and shows an empty string when
        // nothing matches.
        TableColumn metColumn = new ColumnBuilder<ResultadoBusquedaComprobanteVO, String>("Método")
                .getter(x -> {
                    FormaDePagoTO to = model.getMetodosPago().stream()
                            .filter(y -> y.getIdFormaDePago().equals(x.getIdFormaDePago()))
                            .findFirst().orElse(null);
                    return to != null ? to.getClave() : "";
                })
                .width(150).build();
        base.getResultados().getColumns().add(metColumn);
    }

    /**
     * Builds the concept table columns, then binds the table to the model's concept list and the
     * busy indicator to the model's commands.
     */
    private void initConceptos() {
        // The edit column reopens the concept popup at the clicked row index; it gets the negated
        // editable flag of the concepts.
        TableColumn cmd = TableViewHelper.generateEditColumn((o, integer) -> {
            abrirPopConcepto(integer);
            return o;
        }, model.conceptosEditablesProperty().not());

        TableColumn cantidadCol = new ColumnBuilder<ConceptoCapturaVO, String>("Cantidad", "Cantidad").width(100).build();

        // A row with a null cantidad shows blank unit, unit value and amount. The discount column
        // instead tests for a product.
        TableColumn unidadCol = new ColumnBuilder<ConceptoCapturaVO, String>("Unidad")
                .getter(x -> {
                    if (x.getCantidad() != null && x.getUnidad() != null) {
                        return x.getUnidad().getunidad();
                    }
                    return "";
                })
                .width(100).build();

        TableColumn prodCol = new ColumnBuilder<ConceptoCapturaVO, String>("Producto", "descripcion").width(400).build();

        TableColumn vuCol = new ColumnBuilder<ConceptoCapturaVO, String>("Valor Unitario")
                .getter(x -> {
                    if (x.getCantidad() != null) {
                        return Formatter.MONEY_FORMAT.format(x.getPrecio());
                    }
                    return "";
                })
                .width(100).build();

        // Amount uses the long money format, while unit value uses the short one.
        TableColumn imCol = new ColumnBuilder<ConceptoCapturaVO, String>("Importe")
                .getter(x -> {
                    if (x.getCantidad() != null) {
                        return Formatter.MONEY_FORMAT_LONG.format(x.getMonto());
                    }
                    return "";
                })
                .width(100).build();

        TableColumn desCol = new ColumnBuilder<ConceptoCapturaVO, String>("Descuento")
                .getter(x -> {
                    if (x.getProducto() != null) {
                        return Formatter.DECIMAL_FORMAT.format(x.getDescuentoTotal());
                    }
                    return "";
                })
                .width(120).build();

        // Column order is edit, quantity, unit, product, unit value, discount, amount, then the
        // discount, customs and predio buttons. The IEDU column may be added later and the delete
        // column is appended after these.
        tvConceptos.getColumns().addAll(cmd,
                cantidadCol,
                unidadCol,
                prodCol,
                vuCol,
                desCol,
                imCol,
                TableViewHelper.generateButtonColumn("Descuento", FontAwesome.Glyph.LEVEL_DOWN, (conceptoMO, index) -> {
                    // A manual discount can only be applied to a row with a positive quantity. The
                    // dialog is prefilled with the row amount, its current manual discount and its
                    // motive.
                    if (conceptoMO.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
                        DialogPop<DescuentoManual> dialog = new DialogPop<>(new DescuentoManual(conceptoMO.getMonto(), conceptoMO.getDescuentoManual(), conceptoMO.getMotivoDescuento()),
                                Scenes.FACTURA_DESCUENTO_MANUAL, Configs.getInstance(), "Descuento");
                        Optional<DescuentoManual> res = dialog.showAndWait();
                        res.ifPresent(x -> {
                            conceptoMO.setDescuentoManual(x.getDescuento());
                            conceptoMO.setMotivoDescuento(x.getMotivo());
                            // The totals are recalculated and the table is refreshed after a
                            // confirmed discount, so the new values show in both places.
                            model.recalcularTotales();
                            tvConceptos.refresh();
                        });
                    }
                    // This button is gated by the "ventas:pv:descuento_manual" permission.
                    // Authorization calls LoginService with the entered key, the session company
                    // id and that permission, in secret-code mode.
                    return conceptoMO;
                }, "ventas:pv:descuento_manual",
                        key -> LoginService.getInstance().autorize(key, SessionHelper.getEmpresa().getIdEmpresa(), "ventas:pv:descuento_manual"),
                        AutorizerButton.AutorizerType.SECRET_CODE),
                TableViewHelper.generateButtonColumn("Info Aduanera", FontAwesome.Glyph.FILE_EXCEL_ALT, (conceptoMO, index) -> {
                    // Only a quantity of zero or less is bumped by one, so the positive-quantity
                    // check below lets the dialog open.
                    if (conceptoMO.getCantidad().compareTo(BigDecimal.ZERO) < 1) {
                        conceptoMO.addCantidad(BigDecimal.ONE);
                    }
                    // A null customs list becomes an empty one, so the dialog always has a list to
                    // copy.
                    if (conceptoMO.getAduanas() == null) {
                        conceptoMO.setAduanas(new ArrayList<>());
                    }
                    if (conceptoMO.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
                        // The dialog edits a new observable copy of the list. The row's list is
                        // replaced only on confirm, so a cancel leaves it as it was.
                        DialogPop<ObservableList<AduanaConceptoDTO>> dialog = new DialogPop<>(FXCollections.observableArrayList(conceptoMO.getAduanas()),
                                Scenes.FACTURA_INFO_ADUANERA, Configs.getInstance(), "Información Aduanera");
                        Optional<ObservableList<AduanaConceptoDTO>> res = dialog.showAndWait();
                        res.ifPresent(x -> {
                            conceptoMO.setAduanas(new ArrayList<>());
                            conceptoMO.getAduanas().addAll(x);
                        });
                    }
                    return conceptoMO;
                }),
                TableViewHelper.generateButtonColumn("Predio", FontAwesome.Glyph.FILE_CODE_ALT, (conceptoMO, index) -> {
                    // Same pattern as the customs column: only a non-positive quantity is bumped,
                    // and the predio list is replaced only on a confirmed result.
                    if (conceptoMO.getCantidad().compareTo(BigDecimal.ZERO) < 1) {
                        conceptoMO.addCantidad(BigDecimal.ONE);
                    }
                    // A null predio list becomes an empty one before the copy is handed to the
                    // dialog.
                    if (conceptoMO.getPredios() == null) {
                        conceptoMO.setPredios(new ArrayList<>());
                    }
                    if (conceptoMO.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
                        DialogPop<ObservableList<PredioTO>> dialog = new DialogPop<>(FXCollections.observableArrayList(conceptoMO.getPredios()),
                                Scenes.FACTURA_PREDIO, Configs.getInstance(), "Información Predio");
                        Optional<ObservableList<PredioTO>> res = dialog.showAndWait();
                        res.ifPresent(x -> {
                            conceptoMO.setPredios(new ArrayList<>());
                            conceptoMO.getPredios().addAll(x);
                        });
                    }
                    return conceptoMO;
                })
        );

        // The casts are needed because this button callback receives the row untyped. A null IEDU
        // complement is replaced by an empty one before the dialog opens on that object, and a
        // confirmed result is stored back on the row.
        ieduCol = TableViewHelper.generateButtonColumn("IEDU", FontAwesome.Glyph.FOLDER_ALT, (conceptoMO, index) -> {
            if (((ConceptoCapturaVO) conceptoMO).getCantidad().compareTo(BigDecimal.ZERO) < 1) {
                ((ConceptoCapturaVO) conceptoMO).addCantidad(BigDecimal.ONE);
            }
            if (((ConceptoCapturaVO) conceptoMO).getIedu() == null) {
                ((ConceptoCapturaVO) conceptoMO).setIedu(new IEDUComplementoVO());
            }
            if (((ConceptoCapturaVO) conceptoMO).getCantidad().compareTo(BigDecimal.ZERO) > 0) {
                DialogPop<IEDUComplementoVO> dialog = new DialogPop<>(((ConceptoCapturaVO) conceptoMO).getIedu(),
                        Scenes.FACTURA_COMPLEMENTO_IEDU, Configs.getInstance(), "Complemento IEDU");
                Optional<IEDUComplementoVO> res = dialog.showAndWait();
                res.ifPresent(x -> {
                    ((ConceptoCapturaVO) conceptoMO).setIedu(x);
                });
            }
            return conceptoMO;
        });
        // Only rows with a positive quantity are passed to eliminarConcepto by index. The
        // predicate given as the second argument marks rows whose cantidad is null.
        TableColumn delCol = TableViewHelper.generaDeleteColumn((conceptoMO, index) -> {
            ConceptoCapturaVO vo = (ConceptoCapturaVO) conceptoMO;
            if (vo.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
                model.eliminarConcepto(index);
            }
            return conceptoMO;
        }, x -> ((ConceptoCapturaVO) x).getCantidad() == null);
        // Kept as the final column so the IEDU column, inserted at size - 1, always sits just
        // before it.
        tvConceptos.getColumns().add(delCol);
        // The list property wraps the model's own concept list, so rows the model adds or removes
        // appear in the table.
        tvConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConceptos()));

        // The screen shows busy while any of the save, search, delete, preview, ZIP, export or
        // acuse commands runs, or while the model is validating.
        base.busyProperty().bind(model.getSaveCommand().runningProperty()
                .or(model.getSearchCommand().runningProperty())
                .or(model.getDeleteCommand().runningProperty())
                .or(model.getVistaPreviaCommand().runningProperty())
                .or(model.validatingProperty())
                .or(model.getZipCommand().runningProperty())
                .or(model.getExportarCommand().runningProperty())
                .or(model.getAcuseCommand().runningProperty()));
    }

    /**
     * Lists the related CFDIs by UUID, with a delete button per row, over the model's related-CFDI
     * list.
     */
    private void initCfdisRelacionados() {
        TableColumn uuidCol = new ColumnBuilder("UUID", "uuid").width(500).build();
        tvRelacionados.getColumns().addAll(
                uuidCol,
                TableViewHelper.generaDeleteColumn((cfdiRelacionado, index) -> {
                    // Removes by object from the model's list, which updates the bound table.
                    model.getCfdiRelacionados().remove(cfdiRelacionado);
                    return cfdiRelacionado;
                })
        );
        tvRelacionados.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getCfdiRelacionados()));
    }

    /**
     * Runs the preview command; the preview button is enabled only while the form is valid.
     */
    public void previaClick(ActionEvent actionEvent) {
        model.getVistaPreviaCommand().execute();
    }

    /**
     * A new validation starts only when the previous one has finished; otherwise the user gets a
     * warning and nothing is queued.
     */
    public void validaClick(ActionEvent actionEvent) {
        if (model.getValidarCommand().isNotRunning()) {
            model.getValidarCommand().execute();
        } else {
            NotificationHelper.showWarningNotif("Facturación", "La factura anterior no ha terminado de ejecutar", null);
        }
    }

    /**
     * The references dialog starts with no value. Its own model is given a copy of this screen's
     * clients before it is shown.
     */
    public void refDocumentoClick(ActionEvent actionEvent) {
        DialogPop<ReferenciaFacturacion> dialog = new DialogPop<>(null, Scenes.FACTURA_REFERENCIAS, Configs.getInstance(), "Referencias");
        FacturaReferenciasModel om = (FacturaReferenciasModel) dialog.getModel();
        om.getClientes().addAll(model.getClientes());
        Optional<ReferenciaFacturacion> res = dialog.showAndWait();
        res.ifPresent(vos -> {
            model.relacionarRelacionados(vos);
        });
        // Focus goes back to the client field after the dialog closes, whether or not it was
        // confirmed.
        Platform.runLater(() -> cliente.requestFocus());
    }

    /**
     * The model copies the selected invoice into a new draft, then the view enters editing mode
     * and switches away from the results.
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
     * The XML comes from the FILES repository of the session database under the row's file name
     * plus ".xml"; a name A1 reads A1.xml.
     */
    public void abrirXmlClick() {
        try {
            FileHelper.openFile(
                    Storage.getInstance().getAsFile(
                            new StorageRequest(SessionHelper.getDbSession(), Repository.FILES)
                                    .setFileName(model.selectedItemesProperty().get(0).getFileName() + ".xml")));
        } catch (StorageException e) {
            // Storage failures are logged with their stack trace and shown as a notification, and
            // no exception leaves the handler.
            logger.error(e.getMessage(), e);
            NotificationHelper.showErrorNotif("Facturación", "No se pudo abrir el xml", null);
        }
    }

    /**
     * Loads the addresses stored for the document id and lets the user edit them; only a confirmed
     * list is sent.
     */
    public void enviarEmailClick() {
        int docId = model.selectedItemesProperty().get(0).getIdDocumento();
        List<String> emails = model.getEmails(docId);
        DialogPop<List<String>> dialog = new DialogPop<>(emails, Scenes.ENVIO_EMAIL, Configs.getInstance(), "Enviar por correo");
        dialog.showAndWait()
                .ifPresent(x -> {
                    model.enviaEmail(docId, x);
                });
    }

    /**
     * The title shows folio and client name. The collection dialog works on the selected row, and
     * its result is not read here.
     */
    public void cobrarClick(ActionEvent actionEvent) {
        String title = String.format("Cobro de factura %s del cliente: %s",
                model.selectedItemesProperty().get(0).getFolio(),
                model.selectedItemesProperty().get(0).getRazonSocialCliente()
        );
        DialogPop<ResultadoBusquedaComprobanteVO> dialog = new DialogPop<>(
                model.selectedItemesProperty().get(0), Scenes.COBRANZA, Configs.getInstance(), title);
        dialog.showAndWait();
    }

    /**
     * Marks the view as editing and records the selected index before loading the record. The
     * totals are refreshed before switching to the capture view.
     */
    public void terminarClick(ActionEvent actionEvent) {
        base.setEditing(true);
        model.setEditingIndex(model.selectedIndicesProperty().get(0));
        model.editEntidad(model.selectedItemesProperty().get(0));
        model.refrescaTotales();
        base.switchClick(new ActionEvent(base.getResultados(), null));
    }

    /**
     * Opens the cancellation dialog on the selected row, titled with folio and client name; its
     * result is ignored.
     */
    public void cancelarClick(ActionEvent actionEvent) {
        String title = String.format("Cancelacion de factura %s del cliente: %s",
                model.selectedItemesProperty().get(0).getFolio(),
                model.selectedItemesProperty().get(0).getRazonSocialCliente()
        );
        DialogPop<ResultadoBusquedaComprobanteVO> dialog = new DialogPop<>(
                model.selectedItemesProperty().get(0), Scenes.FACTURA_CANCELACION, Configs.getInstance(), title);
        dialog.showAndWait();
    }

    /**
     * Opens the CFDI search only for SUSTITUCION and ANTICIPOS relations; a null or any other
     * relation type does nothing. The title depends on which of the two it is.
     */
    public void relacionarCfdi(ActionEvent actionEvent) {

        String title = "";

        if ((model.getTipoRelacion() != null && model.getTipoRelacion().equals(TiposRelacionCfdi.SUSTITUCION)) ||
                (model.getTipoRelacion() != null && model.getTipoRelacion().equals(TiposRelacionCfdi.ANTICIPOS))) {

            if (model.getTipoRelacion() != null && model.getTipoRelacion().equals(TiposRelacionCfdi.SUSTITUCION)) {
                title = String.format("Cancelaciones del cliente: %s", model.getClienteBase().getRazonSocial());
            } else if (model.getTipoRelacion() != null && model.getTipoRelacion().equals(TiposRelacionCfdi.ANTICIPOS)) {
                title = String.format("Anticipos del cliente: %s", model.getClienteBase().getRazonSocial());
            }
            // The search parameters carry the relation type, the client id and the CFDI 3.3
            // voucher type.
            CfdiRelacionado params = new CfdiRelacionado();
            params.setTipo(model.getTipoRelacion());
            params.setClienteId(model.getClienteBase().getIdCliente());
            params.setIdTipoComprobante(TiposComprobante.CFDI_33.getTipo());
            DialogInitPop<List<CfdiRelacionado>, CfdiRelacionado> dialog = new DialogInitPop<>(
                    model.getCfdiRelacionados(), Scenes.BUSQUEDA_CFDIS_RELACIONADOS, Configs.getInstance(), title, params);

            // The dialog gets the current related list, and a confirmed result replaces the whole
            // list rather than adding to it.
            Optional<List<CfdiRelacionado>> result = dialog.showAndWait();
            result.ifPresent(cfdiRelacionados -> {
                model.getCfdiRelacionados().clear();
                model.getCfdiRelacionados().addAll(cfdiRelacionados);
            });
        }

    }

    public void relacionarCapturaManualCfdi(ActionEvent actionEvent) {
        String title = "Captura Manual de Facturas";
        // Manual UUID capture needs a relation type and a client. Each confirmed entry is appended
        // without checking for duplicates.
        if (model.getTipoRelacion() != null && model.getClienteBase() != null) {
            // Each confirmed UUID becomes a related entry with the client id and relation type.
            // Unlike the search path, no voucher type is set.
            DialogPop<String> dialog = new DialogPop<>("", Scenes.CAPTURA_MANUAL_UUID, Configs.getInstance(), title);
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

    /**
     * The stamping-error dialog is looked up by the selected row's comprobante id.
     */
    public void consultaError(ActionEvent actionEvent) {
        DialogPop<Integer> dialog = new DialogPop<>(model.selectedItemesProperty().get(0).getIdComprobante(),
                Scenes.FACTURA_ERRORES_TIMBRADO, Configs.getInstance(), "Error de timbrado");
        dialog.showAndWait();
    }

    public void estatusSat(ActionEvent actionEvent) {
        model.validarEstatusSAT(model.selectedItemesProperty().get(0));
    }

    /**
     * An invoice-level discount is prefilled with the current subtotal and discount and an empty
     * motive, and the model applies whatever is confirmed. Unlike the per-row discount button, no
     * authorizer guards it.
     */
    public void descuentoClick(ActionEvent actionEvent) {
        DialogPop<DescuentoManual> dialog = new DialogPop<>(
                new DescuentoManual(model.getSubtotal(), model.getDescuento(), ""),
                Scenes.FACTURA_DESCUENTO_MANUAL, Configs.getInstance(), "Descuento");
        Optional<DescuentoManual> res = dialog.showAndWait();
        res.ifPresent(x -> {
            model.aplicaDescuentoManual(x);
        });
    }

    /**
     * Builds the query for related journal entries: billing-diary origin, idPagoMultiple set to
     * the document id and idOrigen set to the comprobante id.
     */
    public void polizasClick(ActionEvent actionEvent) {
        ResultadoBusquedaPolizaContableVO entidad = new ResultadoBusquedaPolizaContableVO();
        entidad.setOrigenPoliza(TipoPoliza.DIARIO_FACTURACION.getId());
        entidad.setIdPagoMultiple(model.selectedItemesProperty().get(0).getIdDocumento());
        entidad.setIdOrigen(model.selectedItemesProperty().get(0).getIdComprobante());
        DialogPop<ResultadoBusquedaPolizaContableVO> dialog = new DialogPop<>(entidad,
                Scenes.POLIZAS_RELACIONADAS, Configs.getInstance(), "Polizas Relacionadas");
        dialog.showAndWait();
    }

    /**
     * Only returns the handler; whoever owns the window must attach it to a close event for the
     * unsubscribe to happen.
     */
    public EventHandler<WindowEvent> onClose() {
        return e -> {
            MvvmFX.getNotificationCenter().unsubscribe(errorValidacionFoundObserver);
        };
    }

    /**
     * The VO comes from getCfdAddendas for the selected comprobante, and the comprobante id is
     * stamped on it before the dialog opens.
     */
    public void addenda(ActionEvent actionEvent) {
        CfdAddendaEdicionVO vo = new CfdAddendaEdicionVO();
        vo = model.getCfdAddendas(model.selectedItemesProperty().get(0).getIdComprobante());
        vo.setIdCfd(model.selectedItemesProperty().get(0).getIdComprobante());
        DialogPop<CfdAddendaEdicionVO> dialog = new DialogPop<>(vo,
                Scenes.CFDI_ADDENDA, Configs.getInstance(), "Addenda");
        dialog.showAndWait();
    }

    /**
     * Each complement dialog opens on the model's current complement and stores only a confirmed
     * result, so a cancel keeps the previous data.
     */
    public void construccionClick(ActionEvent event) {
        DialogPop<ConstruccionComplementoVO> dialog = new DialogPop<>(
                model.getComplementoConstruccion(),
                Scenes.FACTURA_COMPLEMENTO_CONSTRUCCION,
                Configs.getInstance(), "Complemento Construcción");
        dialog.showAndWait().ifPresent(complemento -> model.setComplementoConstruccion(complemento));
    }

    public void donatariaClick(ActionEvent event) {
        DialogPop<DonatariaComplementoVO> dialog = new DialogPop<>(
                model.getComplementoDonataria(),
                Scenes.FACTURA_COMPLEMENTO_DONATARIA,
                Configs.getInstance(), "Complemento Donataria");
        dialog.showAndWait().ifPresent(complemento -> model.setComplementoDonataria(complemento));
    }

    public void ineClick(ActionEvent event) {
        DialogPop<INEComplementoVO> dialog = new DialogPop<>(
                model.getComplementoINE(),
                Scenes.FACTURA_COMPLEMENTO_INE,
                Configs.getInstance(), "Complemento INE");
        dialog.showAndWait().ifPresent(complemento -> model.setComplementoINE(complemento));
    }

    public void vehiculoUsadoClick(ActionEvent event) {
        DialogPop<VehiculoUsadoComplementoVO> dialog = new DialogPop<>(
                model.getComplementoVehiculos(),
                Scenes.FACTURA_COMPLEMENTO_VEHICULOS_USADOS,
                Configs.getInstance(), "Complemento Vehiculo Usado");
        dialog.showAndWait().ifPresent(complemento -> model.setComplementoVehiculos(complemento));
    }

    /**
     * Runs the model's acuse command; while it runs, the busy indicator stays on.
     */
    public void acuseClick(ActionEvent actionEvent) {
        model.getAcuseCommand().execute();
    }
}
