/*
 * Runs the CFDI 4.0 invoice screen: it binds every form control to a shared Facturas40Model,
 * builds the concept table with per-row dialogs, and enables the search-result actions by document
 * status. initialize first lets the superclass set up the base view, then binds the header fields,
 * builds the concept and related-CFDI tables, and finally extends the search view and its options
 * menu. Almost every action reads the selected result with get(0); the result table is put in
 * single selection mode, so that is the only selected row. Dialogs are modal (showAndWait), and
 * their result is copied into the model only when the Optional is present. A validation-error
 * subscription is opened in initialize and released by the handler that onClose returns.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.cliente.enums.TipoBloqueo;
import com.obvivia.facturable.cliente.to.DireccionCargaTO;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.InformacionGlobal;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ConstruccionComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.DonatariaComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.IEDUComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.INEComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.VehiculoUsadoComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.dtos.AduanaConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoPago;
import com.obvivia.facturable.comprobantesFiscales.enums.proveedor.TipoPadreAnexoGenerico;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.comprobantesFiscales.to.PredioTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AnexoGenericoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaComprobanteVO;
import com.obvivia.facturable.contabilidad.enums.TipoPoliza;
import com.obvivia.facturable.contabilidad.vo.ResultadoBusquedaPolizaContableVO;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.enums.Permiso;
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
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.controls.LabeledRadio;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.LabeledTextArea;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.DialogHelper;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.ui.pops.DialogInitPop;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.converters.DireccionCargaCbxConverter;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.dialogs.ShortcutsDialog;
import com.obvivia.facturable.local.ui.helpers.ClienteHelper;
import com.obvivia.facturable.local.ui.models.compartido.AnexoGenericoPaneModel;
import com.obvivia.facturable.local.ui.models.ventas.FacturaConceptos40Model;
import com.obvivia.facturable.local.ui.models.ventas.FacturaReferenciasModel;
import com.obvivia.facturable.local.ui.models.ventas.Facturas40Model;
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
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleListProperty;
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
 * Extends ComprobanteController, which supplies model, base, visualizer and the shared amount and
 * button fields used here but not declared in this class.
 */
public class Facturas40Controller extends ComprobanteController<Facturas40Model> {

    private final static Logger logger = LoggerFactory.getLogger(Facturas40Controller.class);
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
    /**
     * Public, unlike most controls here, so it can be reached from outside this class.
     */
    @FXML
    public LabeledAutoComplete<CuentaPagoTO> cuentaE;
    @FXML
    private LabeledText tc;
    @FXML
    private LabeledChoice<MetodoDePagoTO> fpago;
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
    private Button btnGlobal;
    @FXML
    private CheckBox imprimir;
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
    @FXML
    private DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnAnexos;
    @FXML
    private DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnBorrar;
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
    @FXML
    private Tab tabVendedor;
    @FXML
    private LabeledAutoComplete<VendedorTO> vendedor;
    @FXML
    private LabeledText ordenCompra;
    @FXML
    private LabeledLabel vendedorTitular;
    public DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnAddenda;
    public DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnEmail;
    @FXML
    protected ShiroButton btnZip;
    @FXML
    protected ShiroButton btnExcel;
    @FXML
    private LabeledCheckbox fTieneDescuento;

    //NOTIFICACIONES
    private NotificationObserver errorValidacionFoundObserver;

    /**
     * Built in initConceptos but not added to the table there; the company-regime listener inserts
     * or removes it, so it is shown only while the IEDU complement tab is enabled.
     */
    private TableColumn ieduCol;
    @FXML
    private FTableView<ConceptoCapturaVO> tvConceptos;

    /**
     * Passes a new Facturas40Model to the superclass, so each controller owns its own model
     * instance.
     */
    public Facturas40Controller() {
        super(new Facturas40Model(), "mule", "factura");
    }

    /**
     * Must call super.initialize first, because the inherited fields such as model, base,
     * visualizer and the amount fields are used in the bindings below. The order after that also
     * matters: initConceptos has to run before any regime change so ieduCol exists, and initSearch
     * runs before initOptions, which sets single selection on the results that both of them use.
     */
    @Override
    public void initialize() {
        super.initialize();

        CommonSelectors.configureClientesFacturacionAutocomplete(cliente, model.getClientes(), model.clienteBaseProperty());
        cliente.setValidator(model.getClienteValidator(), visualizer);
        cliente.disableProperty().bind(model.clienteEditableProperty().not());
        // Runs when a client is picked. A blocked client is kept, with a warning, only if the
        // session has VENTAS_CLIENTE_BLOQUEADO. Without it the error is shown and the client is
        // cleared, so the invoice cannot go on with that client.
        cliente.setCallback(() -> {
            if (model.getClienteBase().getBloqueado().equals(TipoBloqueo.BLOQUEADO)) {
                if (SessionHelper.hasPermiso(Permiso.VENTAS_CLIENTE_BLOQUEADO)) {
                    NotificationHelper.showWarningNotif("Cliente bloqueado", "El cliente seleccionado esta bloqueado. Tiene permiso para facturar", null);
                } else {
                    NotificationHelper.showErrorNotif("Cliente bloqueado", "El cliente seleccionado esta bloqueado. No hay permiso para facturar", null);
                    model.setClienteBase(null);
                }
            }
        }, true);
        cliente.setContextOptions(
                ClienteHelper.createAgregarClienteMenu(model.getClientes(), model.clienteBaseProperty()),
                ClienteHelper.createEditarClienteMenu(model.clienteBaseProperty())
        );

        // Choice labels are built as "[code] description"; for example a regime named 601 is shown
        // as "[601] " followed by its description.
        regimenEmpresa.bind(model.getRegimenes(), model.regimenEmpresaProperty(), it -> String.format("[%s] %s", it.getNombre(), it.getDescripcion()));
        regimenEmpresa.setValidator(model.getRegimenEmpresaValidator(), visualizer);

        regimenCliente.bind(model.getRegimenesCliente(), model.regimenClienteProperty(), it -> String.format("[%s] %s", it.getNombre(), it.getDescripcion()));
        regimenCliente.setValidator(model.getRegimenClienteValidator(), visualizer);

        uso.bind(model.getUsos(), model.usoProperty(), it -> String.format("[%s] %s", it.getUsoCFDI(), it.getDescripcion()));
        uso.setValidator(model.getUsoValidator(), visualizer);

        // The series label shows the current folio with grouping separators, so folio 12345 reads
        // "Serie: A [Folio: 12,345]" if the format uses a comma separator.
        serie.bind(model.getSeries(), model.serieProperty(), it -> String.format("Serie: %s [Folio: %s]", it.getserie(),
                Formatter.INT_FORMAT_SEPARATED.format(it.getfolioActual())));
        moneda.bind(model.getMonedas(), model.monedaProperty(), it -> String.format("[%s] %s", it.getmoneda(), it.getdescripcion()));
        moneda.setValidator(model.getMonedaValidator(), visualizer);

        mpago.bind(model.getMetodosPago(), model.metodoPagoProperty(), FormaDePagoTO::getLabel);
        // Payment method uses enabledProperty while the next choice uses disableProperty bound to
        // the negated flag; both end up editable only while the model flag is true.
        mpago.enabledProperty().bind(model.mpagoEditableProperty());

        cuenta.bind(model.getCuentas(), model.cuentaProperty(), CuentaPagoTO::getDescripcion);
        tc.bindBidirectional(model.tipoCambioProperty(), new BigDecimalConverter());

        fpago.bind(model.getFormasPago(), model.formaPagoProperty(), MetodoDePagoTO::getLabel);
        fpago.disableProperty().bind(model.fpagoEditableProperty().not());

        tpago.bind(model.getTiposPago(), model.tipoPagoProperty(), TipoPago::getString);
        descripcion.bindBidirectional(model.descripcionProperty());

        cuentaE.bind(model.getCuentasE(), model.cuentaEProperty(), CuentaPagoTO::getDescripcion, CommonSelectors.buildCuentasPagoColumns());
        // importe, descuento, subtotal, trasladados, retenidos and total are inherited text
        // fields. Binding them both ways with a money converter keeps the shown text and the
        // model's BigDecimal in step.
        importe.textProperty().bindBidirectional(model.importeProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        descuento.textProperty().bindBidirectional(model.descuentoProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));

        subtotal.textProperty().bindBidirectional(model.subtotalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        trasladados.textProperty().bindBidirectional(model.trasladadosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        retenidos.textProperty().bindBidirectional(model.retenidosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        total.textProperty().bindBidirectional(model.totalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));

        observaciones.bindBidirectional(model.observacionesProperty());
        tipoRelacion.bind(model.getTiposRelacion(), model.tipoRelacionProperty(), Enum::name);

        // Linking related CFDIs needs a client id, so the button stays disabled while the model's
        // client property is null.
        btnRelacionar.disableProperty().bind(Bindings.isNull(model.clienteProperty()));

        ordenCompra.bindBidirectional(model.ordenCompraProperty());

        // The holder's name is shown only when there is an account holder and the name is not
        // empty; any other change hides the label.
        model.vendedorCtaProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue != null && !newValue.getNombreCompleto().isEmpty()) {
                vendedorTitular.setVisible(true);
                vendedorTitular.setValue(model.vendedorCtaProperty().get().getNombreCompleto());
            } else {
                vendedorTitular.setVisible(false);
            }
        });

        CommonSelectors.configureVendedorAutocomplete(vendedor, model.getVendedores(), model.vendedorProperty());
        // The two context options let the user switch the seller to the account's main or
        // alternate seller; the model decides which person that is.
        MenuItem vtitular = new MenuItem("Vendedor Titular");
        vtitular.setOnAction(event -> model.setVendedorTitular());

        MenuItem valterno = new MenuItem("Vendedor Alterno");
        valterno.setOnAction(event -> model.setVendedorAlterno());
        vendedor.setContextOptions(vtitular, valterno);
        vendedor.disableProperty().bind(model.vendedorEditableProperty().not());

        direccion.bind(model.getDireccionesEntrega(), model.direccionEntegaProperty(),
                new DireccionCargaCbxConverter(model.getDireccionesEntrega()),
                DireccionCargaCbxConverter.getComparator(),
                DireccionCargaCbxConverter.buildColumns()
        );


        flete.bind(model.getFletes(), model.fleteProperty(), it -> String.format("[%s] %s", it.getClave(), it.getDescripcion()), CommonSelectors.buildFleteColumns(model.getZonas()));
        // After a freight entry is chosen, the model adds it through addFlete.
        flete.setCallback(() -> model.addFlete());
        operador.bind(model.getOperadores(), model.operadorProperty(), OperadorTO::getNombreCompleto, CommonSelectors.buildOperadorColumns());
        trasporte.bind(model.getTrasportes(), model.trasporteProperty(), Catalogo::getNombre, CommonSelectors.buildTrasporteColumns());

        tabComplementoConstruccion.visibleProperty().bind(model.tabComConstruccionEnabledProperty());
        tabComplementoDonataria.visibleProperty().bind(model.tabComDonatariaEnabledProperty());
        tabComplementoIne.visibleProperty().bind(model.tabComIneEnabledProperty());
        tabComplementoVehiculos.visibleProperty().bind(model.tabComVehiculosEnabledProperty());
        // Reacts only to a real change to a non-null regime; newValue != oldValue compares
        // references. Each change resets the donee parameters and then re-places the IEDU column.
        model.regimenEmpresaProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue != null && newValue != oldValue) {
                model.inicializarParametrosDonataria();
                ComplementoVO iedu = newValue.getComplementos().stream()
                        .filter(x -> x.getIdComplemento().equals(Complemento.IEDU.getId())).findFirst().orElse(null);

                // the IEDU column goes just before the delete column
                if (model.tabComIEDUEnabledProperty().getValue()) {
                    // Removing the column first keeps it from being listed twice, since JavaFX
                    // rejects duplicate columns in a TableView. It is then reinserted at size - 1,
                    // before the column that was added last.
                    tvConceptos.getColumns().remove(ieduCol);
                    tvConceptos.getColumns().add(tvConceptos.getColumns().size() - 1, ieduCol);
                } else {
                    tvConceptos.getColumns().remove(ieduCol);
                }
            }
        });

        initConceptos();
        initCfdisRelacionados();

        // Save and Generate are gated by permissions. Generate and Preview are also disabled while
        // the model's form validation is not valid.
        base.getSaveButton().toFront();
        base.getSaveButton().setPermiso(Permiso.FACTURACION_GUARDAR.getPermiso());
        btnGenerar.disableProperty().bind(model.formValidation().validProperty().not());
        btnGenerar.setPermiso(Permiso.FACTURACION_GENERAR.getPermiso());
        btnPrevio.disableProperty().bind(model.formValidation().validProperty().not());

        // Queued with runLater so that it runs after initialize returns. createShortcuts reads
        // base.getScene(), so base must already be in a scene by then.
        Platform.runLater(() -> {
            createShortcuts();
            cliente.requestFocus();
        });

        //NOTIFICACIONES
        errorValidacionFoundObserver = (key, errors) -> {
            // The notification's first payload must be the list of error messages; any other type
            // fails this cast. The dialog is opened through runLater so it is built on the FX
            // thread whatever thread posted the notification.
            ObservableList<String> errores = (ObservableList<String>) errors[0];
            Platform.runLater(() -> {
                DialogPop<ObservableList<String>> view = new DialogPop<>(errores, Scenes.FACTURA_ERRORES_VALIDACION, Configs.getInstance(), "Validaciones");
                view.showAndWait();
            });
        };
        // The weak wrapper does not keep the observer alive on its own; the field holds the strong
        // reference for as long as the controller lives.
        MvvmFX.getNotificationCenter().subscribe("ERROR_VALIDACION", new WeakNotificationObserver(errorValidacionFoundObserver));

        initSearch();
        initOptions();
        imprimir.selectedProperty().bindBidirectional(model.imprimirProperty());
    }

    private void createShortcuts() {
        // Each accelerator is cast to Runnable because the scene's accelerator map stores Runnable
        // values. Ctrl+F1 shows the shortcut list.
        base.getScene().getAccelerators().put(new KeyCodeCombination(KeyCode.F1, KeyCombination.CONTROL_DOWN), (Runnable) () -> {
            ShortcutsDialog dialog = new ShortcutsDialog(base.getScene());
            dialog.showAndWait();
        });
        // Ctrl+N opens the concept dialog on the last row while editing. In search mode it
        // switches the base view instead.
        base.getScene().getAccelerators().put(new KeyCodeCombination(KeyCode.N, KeyCombination.CONTROL_DOWN), (Runnable) () -> {
            if (!base.isModoBusqueda()) {
                abrirPopConcepto(model.getConceptos().size() - 1);
            } else {
                base.switchClick(new ActionEvent(base, null));
            }

        });
        // Ctrl+P validates and Ctrl+G saves. Both do nothing in search mode, so they cannot act on
        // a form that is not shown.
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
     * Sets up the toolbar buttons of the search view. Show needs a selection; ZIP and Excel need
     * at least one search result, so an empty result disables them.
     */
    private void initShowButton() {
        btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));
        btnShow.disableProperty().bind(model.areSelected().not());
        btnShow.setOnAction((ActionEvent event) -> {
            // Incomplete invoices cannot be opened in the detail view, so the handler stops after
            // the warning.
            if (model.selectedItemesProperty().get(0).getEstatus().equals(EstatusDocumento.INCOMPLETA)) {
                NotificationHelper.showWarningNotif("Visualización", "No se puden visualizar facturas incompletas", null);
                return;
            }

            CfdTO mo = model.showEntidad(model.selectedItemesProperty().get(0));
            DialogPop<CfdTO> dialog = new DialogPop<>(mo, Scenes.FACTURA_DETALLE, Configs.getInstance(), "Comprobante");
            // The detail dialog can step through the whole result list. Each step loads the entity
            // at the new index through showEntidad, starting at the selected index and bounded by
            // the result count.
            dialog.showNextPrevButton(index -> model.showEntidad(model.getSearchResult().get(index)), model.selectedIndicesProperty().get(0), model.getSearchResult().size());
            dialog.showAndWait();
        });
        btnZip.setGraphic(Glyph.create("FontAwesome|FILE_ZIP_ALT").color(Color.WHITE));
        btnZip.disableProperty().bind(Bindings.size(model.getSearchResult()).lessThanOrEqualTo(0));
        btnZip.setOnAction(ev -> {
            model.getZipCommand().execute();
        });
        btnExcel.setGraphic(Glyph.create("FontAwesome|FILE_EXCEL_ALT").color(Color.WHITE));
        btnExcel.disableProperty().bind(Bindings.size(model.getSearchResult()).lessThanOrEqualTo(0));
        btnExcel.setOnAction(ev -> {
            model.getExportarCommand().execute();
        });
    }

    private void initOptions() {
        initShowButton();
        // Single selection keeps get(0) on the selected lists the only selected row for every menu
        // action.
        base.getResultados().getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
        btnOptions.disableProperty().bind(model.areSelected().not());

        // Only the first change in the event is examined. When it reports removed items, the menu
        // bindings are left as they were.
        model.selectedItemesProperty().addListener((ListChangeListener<ResultadoBusquedaComprobanteVO>) c -> {
            if (c.next() && !c.wasRemoved()) {
                // Each menu item is bound to the selected row together with a test on its status.
                // Terminar and Borrar apply to INCOMPLETA and Cancelar to PENDIENTE. PDF, XML,
                // regenerated PDF and annexes apply to PENDIENTE, PAGADA, PARCIAL, CANCELADA or
                // RECUPERADA, and Addenda to the same set without CANCELADA. Error applies to
                // ERROR_AL_GENERAR or PROBLEMA_TIMBRADO, SAT status to PROCESO_CANCELACION, and
                // Acuse to CANCELADA.
                mnTerminar.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumento.INCOMPLETA));
                mnCancelar.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumento.PENDIENTE));
                mnPdf.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumento.PENDIENTE) || o.getEstatus().equals(EstatusDocumento.PAGADA) || o.getEstatus().equals(EstatusDocumento.PARCIAL) || o.getEstatus().equals(EstatusDocumento.CANCELADA) || o.getEstatus().equals(EstatusDocumento.RECUPERADA));
                mnRegeneraPdf.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumento.PENDIENTE) || o.getEstatus().equals(EstatusDocumento.PAGADA) || o.getEstatus().equals(EstatusDocumento.PARCIAL) || o.getEstatus().equals(EstatusDocumento.CANCELADA) || o.getEstatus().equals(EstatusDocumento.RECUPERADA));
                mnXml.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumento.PENDIENTE) || o.getEstatus().equals(EstatusDocumento.PAGADA) || o.getEstatus().equals(EstatusDocumento.PARCIAL) || o.getEstatus().equals(EstatusDocumento.CANCELADA) || o.getEstatus().equals(EstatusDocumento.RECUPERADA));
                mnError.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumento.ERROR_AL_GENERAR) || o.getEstatus().equals(EstatusDocumento.PROBLEMA_TIMBRADO));
                mnAddenda.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumento.PENDIENTE) || o.getEstatus().equals(EstatusDocumento.PAGADA) || o.getEstatus().equals(EstatusDocumento.PARCIAL) || o.getEstatus().equals(EstatusDocumento.RECUPERADA));
                mnEstatusSAT.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumento.PROCESO_CANCELACION));
                mnAcuse.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumento.CANCELADA));
                mnAnexos.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumento.PENDIENTE) || o.getEstatus().equals(EstatusDocumento.PAGADA) || o.getEstatus().equals(EstatusDocumento.PARCIAL) || o.getEstatus().equals(EstatusDocumento.CANCELADA) || o.getEstatus().equals(EstatusDocumento.RECUPERADA));
                mnBorrar.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumento.INCOMPLETA));
            }
        });
    }

    /**
     * Adds the series and has-discount filters and a payment-method column to the inherited search
     * view.
     */
    @Override
    protected void initSearch() {
        super.initSearch();

        fserie.bindBidirectional(model.fserieProperty());
        fTieneDescuento.bindBidirectional(model.fTieneDescuentoProperty());

        // For each result row this scans getMetodosPago for the entry with the same id and shows
        // its key. For example, a row whose id matches an entry with key PUE shows "PUE". An id
        // with no match shows an empty cell.
        TableColumn metColumn = new ColumnBuilder<ResultadoBusquedaComprobanteVO, String>("Método")
                .getter(x -> {
                            FormaDePagoTO to = model.getMetodosPago().stream()
                                    .filter(y -> y.getIdFormaDePago().equals(x.getIdFormaDePago())).findFirst().orElse(null);
                            return to != null ? to.getClave() : "";
                        }
                ).width(150).build();

        base.getResultados().getColumns().add(metColumn);

    }

    @Override
    protected void abrirPopConcepto(int index) {
        // Edits the concept at index in a modal dialog and puts the result back through
        // relacionarConcepto. When the dialog offers Continue, it walks on through the following
        // rows.
        ConceptoCapturaVO item = model.getConceptos().get(index);
        // The concept is taken out of the list before the dialog opens, and put back by
        // relacionarConcepto afterwards. If the dialog is dismissed, orElse puts back the item
        // currently being edited, so the row is never lost.
        model.eliminarConcepto(index);
        // Holds the row the dialog is editing at the moment. The Continue callback swaps it to
        // each new row, so the final orElse returns whichever row was open last.
        AtomicReference<ConceptoCapturaVO> actual = new AtomicReference<>(item);

        // The initializer gives the concept model the products, price list, regime taxes, currency
        // and exchange rate of this invoice. Currency and exchange rate are then set once more on
        // the created model.
        DialogPop<ConceptoCapturaVO> dialog = new DialogPop<>(item, Scenes.CONCEPTO40, Configs.getInstance(), "Conceptos", it ->
                ((FacturaConceptos40Model) it).load(model.getProductos(), model.getListaPrecioId(), model.getImpuestosRegimen(), model.getMoneda(), model.getTipoCambio())
        );
        ((FacturaConceptos40Model) dialog.getModel()).setMoneda(model.getMoneda());
        ((FacturaConceptos40Model) dialog.getModel()).setTipoCambio(model.getTipoCambio());
        // The sizes here are read after the eliminarConcepto call above. By && binding tighter
        // than ||, this is (index 0 and one row left) or (index equal to the remaining size). For
        // example, with index 2 and two rows left, the second test holds and Continue is offered.
        if (index == 0 && model.getConceptos().size() == 1 || index == model.getConceptos().size()) {
            AtomicInteger continueIdx = new AtomicInteger(index);
            // Continue saves the current row, steps to the next index and takes that row out for
            // editing. get(continueIdx) needs a row at that index after relacionarConcepto
            // returns; otherwise it throws IndexOutOfBoundsException.
            dialog.showContinueButton(saved -> {
                model.relacionarConcepto(saved);

                continueIdx.set(continueIdx.get() + 1);
                ConceptoCapturaVO nuevo = model.getConceptos().get(continueIdx.get());
                model.eliminarConcepto(continueIdx.get());
                actual.set(nuevo);
                return nuevo;
            });
        }

        // Whatever the dialog returns last, or the row still held in actual, goes back through
        // relacionarConcepto. This closes the take-out and put-back pairing started above.
        model.relacionarConcepto(dialog.showAndWait().orElse(actual.get()));
    }

    /**
     * Builds the concept grid: edit, data and action columns, the IEDU column kept for later, and
     * a delete column placed last. It then binds the grid to the model's list and the busy overlay
     * to the model's commands.
     */
    private void initConceptos() {

        // The edit column opens the concept dialog for that row and is disabled whenever the model
        // says concepts are not editable.
        TableColumn cmd = TableViewHelper.generateEditColumn((o, integer) -> {
            abrirPopConcepto(integer);
            return o;
        }, model.conceptosEditablesProperty().not());

        TableColumn cantidadCol = new ColumnBuilder<ConceptoCapturaVO, String>("Cantidad", "cantidad").width(100).build();
        // Unit, unit value and amount cells stay blank while quantity is null, which keeps an
        // empty row free of numbers. The discount cell depends on the product instead.
        TableColumn unidadCol = new ColumnBuilder<ConceptoCapturaVO, String>("Unidad")
                .getter(x -> {
                    if (x.getCantidad() != null && x.getUnidad() != null) {
                        return x.getUnidad().getunidad();
                    }
                    return "";
                })
                .width(130).build();
        TableColumn prodCol = new ColumnBuilder<ConceptoCapturaVO, String>("Producto", "descripcion").width(400).build();
        TableColumn vuCol = new ColumnBuilder<ConceptoCapturaVO, String>("Valor Unitario")
                .getter(x -> {
                    if (x.getCantidad() != null) {
                        return Formatter.MONEY_FORMAT.format(x.getPrecio());
                    }
                    return "";
                }
                ).width(100).build();
        TableColumn imCol = new ColumnBuilder<ConceptoCapturaVO, String>("Importe")
                .getter(x -> {
                    if (x.getCantidad() != null) {
                        return Formatter.MONEY_FORMAT_LONG.format(x.getMonto());
                    }
                    return "";
                })
                .width(100).build();
        TableColumn desCol = new ColumnBuilder<ConceptoCapturaVO, String>("Descuento").getter(x -> {
            if (x.getProducto() != null) {
                return Formatter.DECIMAL_FORMAT.format(x.getDescuentoTotal());
            }
            return "";
        }).width(120).build();

        tvConceptos.getColumns().addAll(cmd, cantidadCol, unidadCol, prodCol, vuCol, desCol, imCol,
                TableViewHelper.generateButtonColumn("Descuento", FontAwesome.Glyph.LEVEL_DOWN, (conceptoMO, index) -> {
                    // Only rows with a positive quantity can get a discount. The placeholder row
                    // has a null quantity and is skipped.
                    if (conceptoMO.getCantidad() != null && conceptoMO.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
                        // The dialog gets monto plus the current manual discount as its base
                        // amount, along with that discount and its reason. For example, monto 900
                        // with a manual discount of 100 opens on 1000 with 100 applied.
                        DialogPop<DescuentoManual> dialog = new DialogPop<>(new DescuentoManual(conceptoMO.getMonto().add(conceptoMO.getDescuentoManual()), conceptoMO.getDescuentoManual(), conceptoMO.getMotivoDescuento()), Scenes.FACTURA_DESCUENTO_MANUAL, Configs.getInstance(), "Descuento");
                        Optional<DescuentoManual> res = dialog.showAndWait();
                        // On OK the row is changed in place, so totals are recalculated and the
                        // table refreshed to redraw cells that read those fields.
                        res.ifPresent(x -> {
                            conceptoMO.setDescuentoManual(x.getDescuento());
                            conceptoMO.setMotivoDescuento(x.getMotivo());
                            model.recalcularTotales();
                            tvConceptos.refresh();
                        });
                    }
                    return conceptoMO;
                }, "ventas:facturacion:descuento_manual",
                        _key -> LoginService.getInstance().autorize(_key, SessionHelper.getEmpresa().getIdEmpresa(), "ventas:pv:descuento_manual"),
                        AutorizerButton.AutorizerType.SECRET_CODE),
                TableViewHelper.generateButtonColumn("Info Aduanera", FontAwesome.Glyph.FILE_EXCEL_ALT, (conceptoMO, index) -> {
                    // compareTo(ZERO) < 1 means the quantity is zero or negative. A null quantity
                    // would throw here, because compareTo is called without a null check.
                    if (conceptoMO.getCantidad().compareTo(BigDecimal.ZERO) < 1) {
                        conceptoMO.addCantidad(BigDecimal.ONE);
                    }
                    if (conceptoMO.getAduanas() == null) {
                        conceptoMO.setAduanas(new ArrayList<>());
                    }
                    if (conceptoMO.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
                        // The dialog edits a copy of the row's customs list made by
                        // observableArrayList. The row's list is replaced only on OK, so Cancel
                        // leaves it as it was.
                        DialogPop<ObservableList<AduanaConceptoDTO>> dialog = new DialogPop<>(FXCollections.observableArrayList(conceptoMO.getAduanas()), Scenes.FACTURA_INFO_ADUANERA, Configs.getInstance(), "Información Aduanera");
                        Optional<ObservableList<AduanaConceptoDTO>> res = dialog.showAndWait();
                        res.ifPresent(x -> {
                            conceptoMO.setAduanas(new ArrayList<>());
                            conceptoMO.getAduanas().addAll(x);
                        });
                    }
                    return conceptoMO;
                }),
                TableViewHelper.generateButtonColumn("Predio", FontAwesome.Glyph.FILE_CODE_ALT, (conceptoMO, index) -> {
                    // As in the customs column, only a non-positive quantity is bumped.
                    if (conceptoMO.getCantidad().compareTo(BigDecimal.ZERO) < 1) {
                        conceptoMO.addCantidad(BigDecimal.ONE);
                    }
                    if (conceptoMO.getPredios() == null) {
                        conceptoMO.setPredios(new ArrayList<>());
                    }
                    if (conceptoMO.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
                        // Same copy-then-replace handling as the customs column, applied to the
                        // row's property records.
                        DialogPop<ObservableList<PredioTO>> dialog = new DialogPop<>(FXCollections.observableArrayList(conceptoMO.getPredios()), Scenes.FACTURA_PREDIO, Configs.getInstance(), "Información Predio");
                        Optional<ObservableList<PredioTO>> res = dialog.showAndWait();
                        res.ifPresent(x -> {
                            conceptoMO.setPredios(new ArrayList<>());
                            conceptoMO.getPredios().addAll(x);
                        });
                    }
                    return conceptoMO;
                }),
                TableViewHelper.generateButtonColumn("Subir", FontAwesome.Glyph.ARROW_UP, (conceptoMO, index) -> {
                    // Up and down only ask the model to move the row; the grid follows because it
                    // is bound to the model's list.
                    model.subirConcepto(index);
                    return conceptoMO;
                }),
                TableViewHelper.generateButtonColumn("Bajar", FontAwesome.Glyph.ARROW_DOWN, (conceptoMO, index) -> {
                    model.bajarConcepto(index);
                    return conceptoMO;
                })
        );

        // Unlike the list columns, the IEDU dialog gets the row's own complement object, created
        // empty on first use, rather than a copy.
        ieduCol = TableViewHelper.<ConceptoCapturaVO>generateButtonColumn("IEDU", FontAwesome.Glyph.FOLDER_ALT, (conceptoMO, index) -> {
            // Only a non-positive quantity is bumped, the same way as in the Predio column.
            if (conceptoMO.getCantidad().compareTo(BigDecimal.ZERO) < 1) {
                conceptoMO.addCantidad(BigDecimal.ONE);
            }
            if (conceptoMO.getIedu() == null) {
                conceptoMO.setIedu(new IEDUComplementoVO());
            }
            if (conceptoMO.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
                DialogPop<IEDUComplementoVO> dialog = new DialogPop<>(conceptoMO.getIedu(), Scenes.FACTURA_COMPLEMENTO_IEDU, Configs.getInstance(), "Complemento IEDU");
                Optional<IEDUComplementoVO> res = dialog.showAndWait();
                res.ifPresent(x -> conceptoMO.setIedu(x));
            }
            return conceptoMO;
        });
        // Deletes only rows with a positive quantity. The second argument is a test that is true
        // for rows whose quantity is null.
        TableColumn delCol = TableViewHelper.<ConceptoCapturaVO>generaDeleteColumn((conceptoMO, index) -> {
            if (conceptoMO.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
                model.eliminarConcepto(index);
            }
            return conceptoMO;
        }, x -> x.getCantidad() == null);

        // The delete column is added last, which lets the regime listener place the IEDU column
        // just before it at size - 1.
        tvConceptos.getColumns().add(delCol);
        // Wrapping the model's list in a SimpleListProperty makes the grid show that very list, so
        // model-side inserts, removals and moves appear without copying.
        tvConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConceptos()));

        // The busy overlay shows while any of the listed commands runs or while the model is
        // validating.
        base.busyProperty().bind(model.getSaveCommand().runningProperty()
                .or(model.getSearchCommand().runningProperty())
                .or(model.getDeleteCommand().runningProperty())
                .or(model.getVistaPreviaCommand().runningProperty())
                .or(model.validatingProperty())
                .or(model.getZipCommand().runningProperty())
                .or(model.getExportarCommand().runningProperty())
                .or(model.getAcuseCommand().runningProperty())
        );

    }

    /**
     * Lists the related CFDIs by UUID, with a delete column that removes an entry from the model's
     * list by equality.
     */
    private void initCfdisRelacionados() {
        TableColumn uuidCol = new ColumnBuilder<CfdiRelacionado, String>("UUID", "uuid").width(500).build();
        tvRelacionados.getColumns().addAll(uuidCol, TableViewHelper.generaDeleteColumn((cfdiRelacionado, index) -> {
            model.getCfdiRelacionados().remove(cfdiRelacionado);
            return cfdiRelacionado;
        }));
        tvRelacionados.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getCfdiRelacionados()));
    }

    /*FXML EVENTS*/

    public void previaClick(ActionEvent actionEvent) {
        // Runs the model's preview command; the button is disabled while the form is invalid.
        model.getVistaPreviaCommand().execute();
    }

    public void validaClick(ActionEvent actionEvent) {
        // Refuses to start a second validation while one is still running and warns instead, so a
        // Ctrl+P during validation does nothing.
        if (model.getValidarCommand().isNotRunning()) {
            model.getValidarCommand().execute();
        } else {
            NotificationHelper.showWarningNotif("Facturación", "La factura anterior no ha terminado de ejecutar", null);
        }
    }

    /**
     * Loads concepts from reference documents. With more than one concept in the list the user
     * must confirm first, because the existing concepts and the form are cleared. With one or
     * none, the dialog opens at once; for example, size 1 skips the confirmation.
     */
    public void refDocumentoClick(ActionEvent actionEvent) {
        if (model.getConceptos().size() > 1) {
            Platform.runLater(() -> DialogHelper.showConfirmDialog("Partidas ya existentes", "Al escoger referencias se borraran los conceptos ya existentes. Desea continuar ?", result -> {
                // Only the default button of the confirmation goes ahead; any other answer leaves
                // the concepts untouched.
                if (result.getButtonData().isDefaultButton()) {
                    model.getConceptos().clear();
                    model.clearForm();
                    // The reference dialog gets a copy of the model's client list to choose from.
                    // On OK the chosen references are related and the selected folios are listed,
                    // then focus returns to the client field.
                    DialogPop<ReferenciaFacturacion> dialog = new DialogPop<>(null, Scenes.FACTURA_REFERENCIAS, Configs.getInstance(), "Referencias");
                    ((FacturaReferenciasModel) dialog.getModel()).getClientes().addAll(model.getClientes());
                    Optional<ReferenciaFacturacion> res = dialog.showAndWait();
                    res.ifPresent(vos -> {
                        model.relacionarRelacionados(vos);
                        model.listarFolios(((FacturaReferenciasModel) dialog.getModel()).getSelectedFolios());
                    });
                    Platform.runLater(() -> cliente.requestFocus());
                }
            }));
        } else {
            DialogPop<ReferenciaFacturacion> dialog = new DialogPop<>(null, Scenes.FACTURA_REFERENCIAS, Configs.getInstance(), "Referencias");
            ((FacturaReferenciasModel) dialog.getModel()).getClientes().addAll(model.getClientes());
            Optional<ReferenciaFacturacion> res = dialog.showAndWait();
            res.ifPresent(vos -> {
                model.relacionarRelacionados(vos);
                model.listarFolios(((FacturaReferenciasModel) dialog.getModel()).getSelectedFolios());
            });
            Platform.runLater(() -> cliente.requestFocus());
        }
    }

    /**
     * Copies the selected invoice into the form, puts the view in edit mode and switches from the
     * results to the form.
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
     * Opens the stored XML, named after the selected row's file name plus ".xml", from the FILES
     * repository of the current session.
     */
    public void abrirXmlClick() {
        try {
            FileHelper.openFile(Storage.getInstance().getAsFile(new StorageRequest(SessionHelper.getDbSession(), Repository.FILES).setFileName(model.selectedItemesProperty().get(0).getFileName() + ".xml")));
        } catch (StorageException e) {
            logger.error(e.getMessage(), e);
            NotificationHelper.showErrorNotif("Facturación", "No se pudo abrir el xml", null);
        }
    }

    /**
     * The dialog starts from the addresses the model returns for this document. The email is sent
     * only on OK, to the list as edited.
     */
    public void enviarEmailClick() {
        int docId = model.selectedItemesProperty().get(0).getIdDocumento();
        List<String> emails = model.getEmails(docId);
        DialogPop<List<String>> dialog = new DialogPop<>(emails, Scenes.ENVIO_EMAIL, Configs.getInstance(), "Enviar por correo");
        dialog.showAndWait().ifPresent(x -> model.enviaEmail(docId, x));
    }

    /**
     * Opens the collection dialog for the selected invoice, titled with its folio and client name.
     */
    public void cobrarClick(ActionEvent actionEvent) {
        String title = String.format("Cobro de factura %s del cliente: %s", model.selectedItemesProperty().get(0).getFolio(), model.selectedItemesProperty().get(0).getRazonSocialCliente());
        DialogPop<ResultadoBusquedaComprobanteVO> dialog = new DialogPop<>(model.selectedItemesProperty().get(0), Scenes.COBRANZA, Configs.getInstance(), title);
        dialog.showAndWait();
    }

    /**
     * Finishes an incomplete invoice. Editing mode and the editing index are set before the entity
     * is loaded, and totals are refreshed before the view switches to the form.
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
        // Duration.toMinutes truncates, so an invoice issued 14 minutes 59 seconds ago counts as
        // 14 and is refused. An issue date later than now gives a negative duration and is refused
        // too.
        Duration duration = Duration.between(model.selectedItemesProperty().get(0).getFecha(), LocalDateTime.now());
        if (duration.toMinutes() < 15) {
            Platform.runLater(() -> NotificationHelper.showErrorNotif("Facturación", "Deben pasar al menos 15 minutos para la cancelación del comprobante a partir de la fecha de emisión", null));
        } else {
            DialogPop<ResultadoBusquedaComprobanteVO> dialog = new DialogPop<>(model.selectedItemesProperty().get(0), Scenes.FACTURA_CANCELACION, Configs.getInstance(), title);
            dialog.showAndWait();
        }
    }

    /**
     * Only SUSTITUCION and ANTICIPOS relations open the search; any other type, or no type, does
     * nothing. It reads the client's id and name, so a client must be set.
     */
    public void relacionarCfdi(ActionEvent actionEvent) {
        String title = "";
        if ((model.getTipoRelacion() != null && model.getTipoRelacion().equals(TiposRelacionCfdi.SUSTITUCION)) || (model.getTipoRelacion() != null && model.getTipoRelacion().equals(TiposRelacionCfdi.ANTICIPOS))) {
            if (model.getTipoRelacion() != null && model.getTipoRelacion().equals(TiposRelacionCfdi.SUSTITUCION)) {
                title = String.format("Cancelaciones del cliente: %s", model.getClienteBase().getRazonSocial());
            } else if (model.getTipoRelacion() != null && model.getTipoRelacion().equals(TiposRelacionCfdi.ANTICIPOS)) {
                title = String.format("Anticipos del cliente: %s", model.getClienteBase().getRazonSocial());
            }
            // The search is limited to this client, the chosen relation type and CFDI 4.0
            // invoices.
            CfdiRelacionado params = new CfdiRelacionado();
            params.setTipo(model.getTipoRelacion());
            params.setClienteId(model.getClienteBase().getIdCliente());
            params.setIdTipoComprobante(TiposComprobante.FACTURA_CFDI_40.getTipo());
            // The dialog starts from the current related list. On OK that list is cleared and
            // refilled with the selection, so entries left out are dropped.
            DialogInitPop<List<CfdiRelacionado>, CfdiRelacionado> dialog = new DialogInitPop<>(model.getCfdiRelacionados(), Scenes.BUSQUEDA_CFDIS_RELACIONADOS, Configs.getInstance(), title, params);
            Optional<List<CfdiRelacionado>> result = dialog.showAndWait();
            result.ifPresent(cfdiRelacionados -> {
                model.getCfdiRelacionados().clear();
                model.getCfdiRelacionados().addAll(cfdiRelacionados);
            });
        }
    }

    /**
     * Adds one related CFDI by typed UUID, tagged with the current client and relation type.
     */
    public void relacionarCapturaManualCfdi(ActionEvent actionEvent) {
        String title = "Captura Manual de Facturas";
        // Manual capture needs a relation type and a client. The UUID is appended without any duplicate check.
        if (model.getTipoRelacion() != null && model.getClienteBase() != null) {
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
     * Shows the stamping error details for the selected invoice's id.
     */
    public void consultaError(ActionEvent actionEvent) {
        DialogPop<Integer> dialog = new DialogPop<>(model.selectedItemesProperty().get(0).getIdComprobante(), Scenes.FACTURA_ERRORES_TIMBRADO, Configs.getInstance(), "Error de timbrado");
        dialog.showAndWait();
    }

    public void estatusSat(ActionEvent actionEvent) {
        model.validarEstatusSAT(model.selectedItemesProperty().get(0));
    }

    /**
     * Opens the ledger entries linked to the selected invoice. The origin type is invoicing
     * journal, and the document id and invoice id go in as the multiple-payment id and origin id.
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
     * The returned handler must be attached to the window's close event; otherwise the
     * validation-error subscription is never released.
     */
    public EventHandler<WindowEvent> onClose() {
        return e -> {
            MvvmFX.getNotificationCenter().unsubscribe(errorValidacionFoundObserver);
        };
    }

    /**
     * The value returned by getCfdAddendas is what the dialog edits, stamped with the selected
     * invoice id. That value must not be null.
     */
    public void addenda(ActionEvent actionEvent) {
        CfdAddendaEdicionVO vo = new CfdAddendaEdicionVO();
        vo = model.getCfdAddendas(model.selectedItemesProperty().get(0).getIdComprobante());
        vo.setIdCfd(model.selectedItemesProperty().get(0).getIdComprobante());
        DialogPop<CfdAddendaEdicionVO> dialog = new DialogPop<>(vo, Scenes.CFDI_ADDENDA, Configs.getInstance(), "Addenda");
        dialog.showAndWait();
    }

    /**
     * Each complement button edits the model's current complement. It is stored back only on OK,
     * so Cancel keeps the earlier value.
     */
    public void construccionClick(ActionEvent event) {
        DialogPop<ConstruccionComplementoVO> dialog = new DialogPop<>(model.getComplementoConstruccion(), Scenes.FACTURA_COMPLEMENTO_CONSTRUCCION, Configs.getInstance(), "Complemento Construcción");
        dialog.showAndWait().ifPresent(c -> model.setComplementoConstruccion(c));
    }

    public void donatariaClick(ActionEvent event) {
        DialogPop<DonatariaComplementoVO> dialog = new DialogPop<>(model.getComplementoDonataria(), Scenes.FACTURA_COMPLEMENTO_DONATARIA, Configs.getInstance(), "Complemento Donataria");
        dialog.showAndWait().ifPresent(c -> model.setComplementoDonataria(c));
    }

    public void ineClick(ActionEvent event) {
        DialogPop<INEComplementoVO> dialog = new DialogPop<>(model.getComplementoINE(), Scenes.FACTURA_COMPLEMENTO_INE, Configs.getInstance(), "Complemento INE");
        dialog.showAndWait().ifPresent(c -> model.setComplementoINE(c));
    }

    public void vehiculoUsadoClick(ActionEvent event) {
        DialogPop<VehiculoUsadoComplementoVO> dialog = new DialogPop<VehiculoUsadoComplementoVO>(model.getComplementoVehiculos(), Scenes.FACTURA_COMPLEMENTO_VEHICULOS_USADOS, Configs.getInstance(), "Complemento Vehiculo Usado");
        dialog.showAndWait().ifPresent(c -> model.setComplementoVehiculos(c));
    }

    public void acuseClick(ActionEvent actionEvent) {
        model.getAcuseCommand().execute();
    }

    /**
     * Edits the invoice's global information the same way: seeded from the model and saved only on
     * OK.
     */
    public void globalClick(ActionEvent actionEvent) {
        DialogPop<InformacionGlobal> dialog = new DialogPop<>(model.getInfoGlobal(), Scenes.INFORMACION_GLOBAL, Configs.getInstance(), "Información Global");
        dialog.showAndWait().ifPresent(c -> model.setInfoGlobal(c));
    }

    /**
     * The annex model is given the invoice id and parent type before actualizarGrid, so the grid
     * loads this invoice's annexes when the dialog opens.
     */
    public void anexosClick(ActionEvent actionEvent) {
        DialogPop<AnexoGenericoTO> dialog = new DialogPop<>(new AnexoGenericoTO(), Scenes.ANEXOS_GENERICOS, Configs.getInstance(), "Anexos");
        ((AnexoGenericoPaneModel) dialog.getModel()).setDocumentoId(model.selectedItemesProperty().get(0).getIdComprobante());
        ((AnexoGenericoPaneModel) dialog.getModel()).setTipoPadre(TipoPadreAnexoGenerico.FACTURA);
        ((AnexoGenericoPaneModel) dialog.getModel()).actualizarGrid();
        dialog.showAndWait();
    }

    /**
     * Deletion runs through the model's command; the menu item is enabled only for INCOMPLETA
     * rows.
     */
    public void borrarClick(ActionEvent actionEvent) {
        model.getBorrarCommand().execute();
    }
}
