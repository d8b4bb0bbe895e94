/*
 * Connects a JavaFX form to an AnticiposModel and drives three areas: the header fields of a
 * fiscal document, an editable table of concept rows, and the search-result grid with its per-row
 * actions. initialize binds every control to a model property or list, builds the concept columns,
 * and subscribes to validation-error notifications; the result columns and options menu are wired
 * last. Most actions read the first entry of the model's selected items and open a DialogPop over
 * a given Scene, so they assume a row is selected. Editing happens inside dialogs that receive a
 * concept or a copy of its lists; results are written back only when the dialog returns a value.
 * The error observer is subscribed weakly during initialize, and the handler from onClose removes
 * it.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.cliente.enums.TipoBloqueo;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.IEDUComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.dtos.AduanaConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoPago;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.PredioTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaComprobanteVO;
import com.obvivia.facturable.contabilidad.enums.TipoPoliza;
import com.obvivia.facturable.contabilidad.vo.ResultadoBusquedaPolizaContableVO;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.empresa.vo.UsoCfdTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fservices.domain.ventas.DescuentoManual;
import com.obvivia.facturable.fx.services.LoginService;
import com.obvivia.facturable.fx.ui.controls.AutorizerButton;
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
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.helpers.ClienteHelper;
import com.obvivia.facturable.local.ui.models.ventas.AnticipoConceptosModel;
import com.obvivia.facturable.local.ui.models.ventas.AnticiposModel;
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
import javafx.collections.FXCollections;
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

import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fields such as importe, descuento, btnShow, btnPrevio, btnOptions, base, visualizer and model
 * are used here without being declared, so they come from ComprobanteController.
 */
public class AnticiposController extends ComprobanteController<AnticiposModel> {
    private static final Logger logger = LoggerFactory.getLogger(AnticiposController.class);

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
    private LabeledTextArea observaciones;
    @FXML
    private LabeledAutoComplete<VendedorTO> vendedor;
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
    private DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnAcuse;
    public DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnEmail;

    @FXML
    protected ShiroButton btnZip;

    @FXML
    protected ShiroButton btnExcel;

    /**
     * Held in a field because the notification center receives it only inside a
     * WeakNotificationObserver; this strong reference keeps it alive while the controller lives,
     * and onClose uses the same reference to unsubscribe it.
     */
    private NotificationObserver errorValidacionFoundObserver;
    /**
     * Receives the IEDU button column built in initConceptos.
     */
    private TableColumn ieduCol;
    @FXML
    private FTableView<ConceptoCapturaVO> tvConceptos;

    /**
     * Hands the superclass a fresh model and two fixed strings; their meaning is decided by
     * ComprobanteController.
     */
    public AnticiposController() {
        super(new AnticiposModel(), "mule", "anticipo");
    }

    /**
     * The order matters: super.initialize runs first so base, model and visualizer exist, field
     * bindings come next, and initSearch and initOptions run last so their columns and menu
     * bindings apply to the result table already built by the superclass.
     */
    @Override
    public void initialize() {
        super.initialize();
        CommonSelectors.configureClientesFacturacionAutocomplete(this.cliente, model.getClientes(), model.clienteBaseProperty());
        cliente.setValidator(model.getClienteValidator(), visualizer);
        cliente.disableProperty().bind(model.clienteEditableProperty().not());
        // Runs after a client is picked. If the client is BLOQUEADO, the user gets an error
        // notification and the model's client is reset to null, so a blocked client never stays
        // selected.
        cliente.setCallback(() -> {
            if(model.getClienteBase().getBloqueado().equals(TipoBloqueo.BLOQUEADO)) {
                NotificationHelper.showErrorNotif("Cliente bloqueado", "Seleccione un cliente no bloqueado", null);
                model.setClienteBase(null);
            }
        },true);
        cliente.setContextOptions(ClienteHelper.createAgregarClienteMenu(model.getClientes(), model.clienteBaseProperty()));

        // Both regime selectors and the use selector render items as "[code] description"; for
        // example a regime named "601" with description "General" shows as "[601] General".
        this.regimenEmpresa.bind(model.getRegimenes(), this.model.regimenEmpresaProperty(), regimenFiscalTO -> String.format("[%s] %s", regimenFiscalTO.getNombre(),regimenFiscalTO.getDescripcion()));
        this.regimenEmpresa.setValidator(this.model.getRegimenEmpresaValidator(), visualizer);
        this.regimenCliente.bind(model.getRegimenesCliente(), this.model.regimenClienteProperty(), regimenFiscalTO -> String.format("[%s] %s", regimenFiscalTO.getNombre(),regimenFiscalTO.getDescripcion()));
        this.regimenCliente.setValidator(this.model.getRegimenClienteValidator(), visualizer);
        this.uso.bind(model.getUsos(), this.model.usoProperty(), usoCfdTO -> String.format("[%s] %s", usoCfdTO.getUsoCFDI(),usoCfdTO.getDescripcion()));
        this.uso.setValidator(this.model.getUsoValidator(), visualizer);
        this.serie.bind(model.getSeries(), this.model.serieProperty(), FolioTO::getserie);
        this.moneda.bind(this.model.getMonedas(), this.model.monedaProperty(), monedaTO -> String.format("[%s] %s",monedaTO.getmoneda(), monedaTO.getdescripcion()));
        this.mpago.bind(this.model.getMetodosPago(), this.model.metodoPagoProperty(), FormaDePagoTO::getLabel);
        // Whether the payment method and the payment forms can be edited depends on flags the
        // model computes; the controls only follow them.
        this.mpago.enabledProperty().bind(this.model.mpagoEditableProperty());
        this.cuenta.bind(this.model.getCuentas(), this.model.cuentaProperty(), CuentaPagoTO::getDescripcion);
        this.tc.bindBidirectional(this.model.tipoCambioProperty(), new BigDecimalConverter());
        // The multi-select converter maps text back to an item by finding the first payment form
        // whose label equals the text exactly; text that matches no label yields null.
        this.fpago.bind(this.model.getFormasPago(), this.model.getSelectedFormas(),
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
                new TableColumn[]{new ColumnBuilder("Clave", "clave").width(100).build(),
                        new ColumnBuilder("Forma de pago", "metodoDePago").width(200).build()});
        this.fpago.disableProperty().bind(this.model.fpagoEditableProperty().not());
        this.tpago.bind(this.model.getTiposPago(), this.model.tipoPagoProperty(), TipoPago::getString);
        this.descripcion.bindBidirectional(this.model.descripcionProperty());
        // The totals fields are bound in both directions and use the money format, so a BigDecimal
        // in the model shows as formatted text and typed text is parsed back.
        this.importe.textProperty().bindBidirectional(this.model.importeProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        this.descuento.textProperty().bindBidirectional(this.model.descuentoProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        this.subtotal.textProperty().bindBidirectional(this.model.subtotalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        this.trasladados.textProperty().bindBidirectional(this.model.trasladadosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        this.retenidos.textProperty().bindBidirectional(this.model.retenidosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        this.total.textProperty().bindBidirectional(this.model.totalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        this.observaciones.bindBidirectional(this.model.observacionesProperty());
        // The vendor autocomplete matches by full name against the model's vendor list; the two
        // context-menu entries let the model fill the field with the client's primary or alternate
        // vendor.
        vendedor.bind(model.getVendedores(), model.vendedorProperty(), StringConverterUtil.createConverter(VendedorTO::getNombreCompleto, this.model.getVendedores()),
                VendedorTO::getNombreCompleto, CommonSelectors.buildVendedorColumns());

        MenuItem vtitular = new MenuItem("Vendedor Titular");
        vtitular.setOnAction(event -> this.model.setVendedorTitular());
        MenuItem valterno = new MenuItem("Vendedor Alterno");
        valterno.setOnAction(event -> this.model.setVendedorAlterno());
        vendedor.setContextOptions(vtitular, valterno);


        model.regimenEmpresaProperty().addListener((observable, oldValue, newValue) -> {
        });

        initConceptos();
        // Brings the save button in front of its siblings in the base layout.
        base.getSaveButton().toFront();
        // Generate and preview stay disabled until the whole form validation in the model reports
        // valid.
        this.btnGenerar.disableProperty().bind(this.model.formValidation().validProperty().not());
        this.btnPrevio.disableProperty().bind(this.model.formValidation().validProperty().not());
        // Deferred with runLater so the scene exists when the key filter is added and the client
        // field can take focus.
        Platform.runLater(()-> {
            this.base.getScene().addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
                final KeyCombination keyComb = new KeyCodeCombination(KeyCode.N, KeyCombination.SHORTCUT_DOWN);
                public void handle(KeyEvent ke) {
                    // A filter (not a handler) catches Shortcut+N before focused controls see it;
                    // outside search mode it opens the concept dialog on the last row of the
                    // concept list.
                    if (keyComb.match(ke)) {
                        ke.consume(); // <-- stops passing the event to next node
                        if(!base.isModoBusqueda())
                            abrirPopConcepto(model.getConceptos().size()-1);
                    }
                }
            });
            cliente.requestFocus();
        });
        // The notification sends the error list as its first argument; the dialog is shown through
        // runLater because the notification may arrive off the FX thread.
        this.errorValidacionFoundObserver = (s, objects) -> {
            ObservableList<String> errores = (ObservableList<String>) objects[0];
            Platform.runLater(() -> {
                DialogPop<ObservableList<String>> view = new DialogPop<>(errores,
                        Scenes.FACTURA_ERRORES_VALIDACION, Configs.getInstance(), "Validaciones");
                view.showAndWait();
            });
        };
        MvvmFX.getNotificationCenter().subscribe("ERROR_VALIDACION", new WeakNotificationObserver(this.errorValidacionFoundObserver));
        initSearch();
        initOptions();
    }

    /**
     * Sets up the view, zip and Excel buttons above the result grid.
     */
    private void initShowButton(){
        btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));
        this.btnShow.disableProperty().bind(model.areSelected().not());
        // INCOMPLETA documents are refused with a warning. Otherwise the first selected row is
        // loaded through showEntidad and shown in a dialog whose previous/next buttons reload
        // results by index, starting at the selected row's index and limited by the number of
        // search results.
        this.btnShow.setOnAction(event -> {
            if (model.selectedItemesProperty().get(0).getEstatus().equals(EstatusDocumento.INCOMPLETA)) {
                NotificationHelper.showWarningNotif("Visualización", "No se puden visualizar facturas incompletas", null);
                return;
            }
            CfdTO mo = model.showEntidad(model.selectedItemesProperty().get(0));
            DialogPop<CfdTO> dialog = new DialogPop<>(mo, Scenes.FACTURA_DETALLE, Configs.getInstance(), "Comprobante");
            dialog.showNextPrevButton(
                    index -> model.showEntidad(model.getSearchResult().get(index)),
                    model.selectedIndicesProperty().get(0),
                    model.getSearchResult().size());
            dialog.showAndWait();
        });

        btnZip.setGraphic(Glyph.create("FontAwesome|FILE_ZIP_ALT").color(Color.WHITE));
        // Zip and Excel export are disabled while the search result list is empty and run the
        // model's commands on the whole result set.
        btnZip.disableProperty().bind(Bindings.size(model.getSearchResult()).lessThanOrEqualTo(0));
        btnZip.setOnAction(ev->{
            model.getZipCommand().execute();
        });

        btnExcel.setGraphic(Glyph.create("FontAwesome|FILE_EXCEL_ALT").color(Color.WHITE));
        btnExcel.disableProperty().bind(Bindings.size(model.getSearchResult()).lessThanOrEqualTo(0));
        btnExcel.setOnAction(ev->{
            model.getExportarCommand().execute();
        });

    }

    /**
     * Forces single selection in the result grid, so index 0 of the selected items and indices is
     * always the row acted on.
     */
    private void initOptions(){
        initShowButton();
        base.getResultados().getSelectionModel().setSelectionMode(SelectionMode.SINGLE);

        this.btnOptions.disableProperty().bind(model.areSelected().not());
        // On a selection change that includes no removal, each options entry is rebound to the
        // newly selected row with a predicate on its status. For example, a PENDIENTE row passes
        // the predicates of mnCancelar, mnPdf and mnXml, but not mnTerminar, mnError, mnEstatusSAT
        // or mnAcuse.
        this.model.selectedItemesProperty().addListener((ListChangeListener<ResultadoBusquedaComprobanteVO>) c -> {
            if (c.next() && !c.wasRemoved()) {
                this.mnTerminar.bind(this.model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumento.INCOMPLETA));
                this.mnCancelar.bind(this.model.selectedItemesProperty().get(0),
                        o -> o.getEstatus().equals(EstatusDocumento.INCOMPLETA) || o.getEstatus().equals(EstatusDocumento.PENDIENTE));

                this.mnPdf.bind(this.model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumento.PENDIENTE) || o.getEstatus().equals(EstatusDocumento.PAGADA) || o.getEstatus().equals(EstatusDocumento.PARCIAL) || o.getEstatus().equals(EstatusDocumento.CANCELADA) || o.getEstatus().equals(EstatusDocumento.RECUPERADA));
                this.mnXml.bind(this.model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumento.PENDIENTE) || o.getEstatus().equals(EstatusDocumento.PAGADA) || o.getEstatus().equals(EstatusDocumento.PARCIAL) || o.getEstatus().equals(EstatusDocumento.CANCELADA) || o.getEstatus().equals(EstatusDocumento.RECUPERADA));
                this.mnError.bind(this.model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumento.ERROR_AL_GENERAR) || o.getEstatus().equals(EstatusDocumento.PROBLEMA_TIMBRADO));
                this.mnEstatusSAT.bind(this.model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumento.PROCESO_CANCELACION));
                this.mnAcuse.bind(this.model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumento.CANCELADA));
            }
        });
    }

    /**
     * Adds a payment-method column to the results.
     */
    @Override
    protected void initSearch() {
        super.initSearch();
        this.fserie.bindBidirectional(this.model.fserieProperty());
        // Each cell scans the model's payment methods for one whose id equals the row's
        // idFormaDePago and shows its clave. A row whose id matches nothing, such as a method
        // missing from the loaded list, shows an empty string.
        TableColumn metColumn = new ColumnBuilder<ResultadoBusquedaComprobanteVO, String>("Método")
                .getter(x -> {
                    FormaDePagoTO to = model.getMetodosPago().stream().filter(y -> y.getIdFormaDePago().equals(x.getIdFormaDePago())).findFirst().orElse(null);
                    return to != null ? to.getClave() : "";
                })
                .width(150)
                .build();
        this.base.getResultados().getColumns().add(metColumn);
    }

    /**
     * Edits the concept at the given index through a dialog.
     */
    @Override
    protected void abrirPopConcepto(int index) {
        // The row is taken out of the model before the dialog opens. Whatever comes back, the
        // edited concept or the original if the dialog returns empty, is handed to
        // relacionarConcepto, so the model always receives the concept back in both cases.
        ConceptoCapturaVO old = this.model.getConceptos().get(index);
        this.model.eliminarConcepto(index);
        // The dialog model is given the document's current currency and exchange rate before
        // showing, so amounts in the dialog use the same currency context as the header.
        DialogPop<ConceptoCapturaVO> dialog = new DialogPop<>(old,Scenes.CONCEPTO_ANTICIPO, Configs.getInstance(), "Conceptos");
        ((AnticipoConceptosModel) dialog.getModel()).setMoneda(this.model.getMoneda());
        ((AnticipoConceptosModel) dialog.getModel()).setTipoCambio(this.model.getTipoCambio());

        ConceptoCapturaVO result = dialog.showAndWait().orElse(old);
        this.model.relacionarConcepto(result);
    }

    /**
     * Builds the concept table columns, the row buttons and the busy indicator.
     */
    private void initConceptos(){
        // The edit column reopens the concept dialog for its row and is disabled whenever the
        // model says concepts are not editable.
        TableColumn cmd = TableViewHelper.generateEditColumn((conceptoMO, integer) -> {
            this.abrirPopConcepto(integer);
            return conceptoMO;
        }, this.model.conceptosEditablesProperty().not());
        TableColumn cantidadCol = new ColumnBuilder<ConceptoCapturaVO, String>("Cantidad", "Cantidad").width(100).build();
        // Unit, unit value and amount render blank for rows with a null quantity, so a placeholder
        // row shows no figures; the discount column instead checks that a product is set.
        TableColumn unidadCol = new ColumnBuilder<ConceptoCapturaVO, String>("Unidad").getter(x -> {
            if(x.getCantidad()!=null && x.getUnidad()!=null){
                return x.getUnidad().getunidad();
            }
            return "";
        }).width(130).build();
        TableColumn prodCol = new ColumnBuilder<ConceptoCapturaVO, String>("Producto", "descripcion").width(400).build();
        TableColumn vuCol = new ColumnBuilder<ConceptoCapturaVO, String>("Valor Unitario").getter(x -> {
            if(x.getCantidad()!=null)
                return Formatter.MONEY_FORMAT.format(x.getPrecio());
            return "";
        }).width(100).build();
        TableColumn imCol = new ColumnBuilder<ConceptoCapturaVO, String>("Importe").getter(x -> {
            if(x.getCantidad()!=null)
                return Formatter.MONEY_FORMAT_LONG.format(x.getMonto());
            return "";
        }).width(100).build();
        TableColumn desCol = new ColumnBuilder<ConceptoCapturaVO, String>("Descuento").getter(x -> {
            if(x.getProducto()!=null)
                return Formatter.DECIMAL_FORMAT.format(x.getDescuentoTotal());
            return "";
        }).width(120).build();

        // The discount button needs the "ventas:pv:descuento_manual" permission, which is checked
        // through LoginService with a secret code for the session's company before the action
        // runs.
        this.tvConceptos.getColumns().addAll(cmd, cantidadCol,unidadCol, prodCol, vuCol, desCol, imCol,
                TableViewHelper.generateButtonColumn("Descuento", FontAwesome.Glyph.LEVEL_DOWN, (conceptoMO, index) -> {
                    // A manual discount applies only to rows with a positive quantity. The dialog
                    // starts from the row's amount, current discount and reason; on accept, both
                    // values are written to the concept, the model's totals are recalculated, and
                    // the table is refreshed because the row was changed in place, not replaced.
                    if(conceptoMO.getCantidad().compareTo(BigDecimal.ZERO)>0){
                        DialogPop<DescuentoManual> dialog = new DialogPop<>(new DescuentoManual(conceptoMO.getMonto(), conceptoMO.getDescuentoManual(), conceptoMO.getMotivoDescuento()),
                                Scenes.FACTURA_DESCUENTO_MANUAL, Configs.getInstance(), "Descuento");
                        Optional<DescuentoManual> res = dialog.showAndWait();
                        res.ifPresent(x->{
                            conceptoMO.setDescuentoManual(x.getDescuento());
                            conceptoMO.setMotivoDescuento(x.getMotivo());
                            model.recalcularTotales();
                            tvConceptos.refresh();
                        });
                    }

                    return conceptoMO;
                },"ventas:pv:descuento_manual",key -> LoginService.getInstance().autorize(key, SessionHelper.getEmpresa().getIdEmpresa(),"ventas:pv:descuento_manual" )
                        , AutorizerButton.AutorizerType.SECRET_CODE
                ),
                TableViewHelper.generateButtonColumn("Info Aduanera", FontAwesome.Glyph.FILE_EXCEL_ALT, (conceptoMO, index) -> {
                    // A quantity of zero or less first gets addCantidad(ONE), and a null customs
                    // list is replaced by an empty one, so the dialog that follows has a list to
                    // work with.
                    if(conceptoMO.getCantidad().compareTo(BigDecimal.ZERO)<1){
                        conceptoMO.addCantidad(BigDecimal.ONE);
                    }
                    if(conceptoMO.getAduanas()==null){
                        conceptoMO.setAduanas(new ArrayList<>());
                    }
                    if(conceptoMO.getCantidad().compareTo(BigDecimal.ZERO)>0){
                        // The dialog edits a new observable list holding the same entries. On
                        // accept, the concept gets a fresh list with the returned entries; on
                        // cancel, its existing list is left as it was.
                        DialogPop<ObservableList<AduanaConceptoDTO>> dialog = new DialogPop<>(FXCollections.observableArrayList(conceptoMO.getAduanas()),
                                Scenes.FACTURA_INFO_ADUANERA, Configs.getInstance(), "Información Aduanera");
                        Optional<ObservableList<AduanaConceptoDTO>> res = dialog.showAndWait();
                        res.ifPresent(x->{
                            conceptoMO.setAduanas(new ArrayList<>());
                            conceptoMO.getAduanas().addAll(x);
                        });
                    }


                    return conceptoMO;
                }),
                TableViewHelper.generateButtonColumn("Predios", FontAwesome.Glyph.FILE_CODE_ALT, (conceptoMO, index) -> {
                    // Same flow as the customs button but for property (predio) records: quantity
                    // raised when zero or less, null list replaced, and the returned list copied
                    // into a fresh ArrayList only on accept.
                    if(conceptoMO.getCantidad().compareTo(BigDecimal.ZERO)<1){
                        conceptoMO.addCantidad(BigDecimal.ONE);
                    }
                    if(conceptoMO.getPredios()==null){
                        conceptoMO.setPredios(new ArrayList<>());
                    }
                    if(conceptoMO.getCantidad().compareTo(BigDecimal.ZERO)>0){
                        DialogPop<ObservableList<PredioTO>> dialog = new DialogPop<>(FXCollections.observableArrayList(conceptoMO.getPredios()),
                                Scenes.FACTURA_PREDIO, Configs.getInstance(), "Información Predio");
                        Optional<ObservableList<PredioTO>> res = dialog.showAndWait();
                        res.ifPresent(x->{
                            conceptoMO.setPredios(new ArrayList<>());
                            conceptoMO.getPredios().addAll(x);
                        });
                    }

                    return conceptoMO;
                })
        );

        // The IEDU column uses raw types, so each handler casts its row to ConceptoCapturaVO. A
        // missing complement is created empty before the dialog, and the returned complement
        // replaces it only on accept.
        this.ieduCol = TableViewHelper.generateButtonColumn("IEDU", FontAwesome.Glyph.FOLDER_ALT, (conceptoMO, index) -> {
            if(((ConceptoCapturaVO) conceptoMO).getCantidad().compareTo(BigDecimal.ZERO)<1){
                ((ConceptoCapturaVO) conceptoMO).addCantidad(BigDecimal.ONE);
            }
            if(((ConceptoCapturaVO) conceptoMO).getIedu()==null){
                ((ConceptoCapturaVO) conceptoMO).setIedu(new IEDUComplementoVO());
            }
            if(((ConceptoCapturaVO) conceptoMO).getCantidad().compareTo(BigDecimal.ZERO)>0){
                DialogPop<IEDUComplementoVO> dialog = new DialogPop<>(((ConceptoCapturaVO) conceptoMO).getIedu(),
                        Scenes.FACTURA_COMPLEMENTO_IEDU, Configs.getInstance(), "Complemento IEDU");

                Optional<IEDUComplementoVO> res = dialog.showAndWait();
                res.ifPresent(x -> ((ConceptoCapturaVO) conceptoMO).setIedu(x));
            }
            return conceptoMO;
        });

        // Deletion removes the row from the model only when its quantity is positive. The second
        // lambda is true for rows whose quantity is null, the same condition other columns use to
        // show a blank row.
        TableColumn delCol = TableViewHelper.generaDeleteColumn((conceptoMO, index) -> {
            if(((ConceptoCapturaVO) conceptoMO).getCantidad().compareTo(BigDecimal.ZERO)>0){
                this.model.eliminarConcepto(index);
            }
            return conceptoMO;
        }, x->((ConceptoCapturaVO) x).getCantidad()==null);
        this.tvConceptos.getColumns().add(delCol);
        // The table's items are bound to a property wrapping the model's concept list itself, so
        // additions and removals made by the model appear in the table directly.
        this.tvConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(this.model.getConceptos()));

        // The screen shows as busy while any listed model command runs or while validation is in
        // progress.
        this.base.busyProperty().bind(
                this.model.getSaveCommand().runningProperty()
                        .or(this.model.getSearchCommand().runningProperty())
                        .or(this.model.getDeleteCommand().runningProperty())
                        .or(this.model.getVistaPreviaCommand().runningProperty())
                        .or(this.model.validatingProperty())
                        .or(this.model.getZipCommand().runningProperty())
                        .or(this.model.getExportarCommand().runningProperty())
                        .or(this.model.getAcuseCommand().runningProperty())
        );
    }

    public void previaClick(ActionEvent actionEvent) {
        model.getVistaPreviaCommand().execute();
    }

    /**
     * Starts validation only when the validate command is idle; a second click during a run shows
     * a warning instead of starting another run.
     */
    public void validaClick(ActionEvent actionEvent) {
        if(this.model.getValidarCommand().isNotRunning())
            this.model.getValidarCommand().execute();
        else{
            NotificationHelper.showWarningNotif("Facturación", "La factura anterior no ha terminado de ejecutar", null);
        }
    }

    /**
     * The model copies the selected document first; then the base enters editing mode, and
     * switchClick, given an event whose source is the result table, changes the view.
     */
    public void duplicarClick(ActionEvent actionEvent) {
        this.model.duplicarFactura(this.model.selectedItemesProperty().get(0));
        this.base.setEditing(true);
        this.base.switchClick(new ActionEvent(base.getResultados(),null));
    }

    public void abrirPdfClick(){
        model.abrirPdf(model.selectedItemesProperty().get(0));
    }

    /**
     * Opens the selected document's XML from the FILES repository of the current database session,
     * named after the row's file name plus ".xml". A StorageException is logged and reported to
     * the user without being rethrown.
     */
    public void abrirXmlClick(){
        try {
            FileHelper.openFile(Storage.getInstance().getAsFile(
                    new StorageRequest(SessionHelper.getDbSession(), Repository.FILES)
                    .setFileName(model.selectedItemesProperty().get(0).getFileName()+".xml")));
        } catch (StorageException e) {
            logger.error(e.getMessage(), e);
            NotificationHelper.showErrorNotif("Facturación", "No se pudo abrir el xml", null);
        }
    }

    /**
     * The dialog starts with the addresses the model returns for the document id; the model sends
     * the email only when the dialog returns a list.
     */
    public void enviarEmailClick(){
        int docId = model.selectedItemesProperty().get(0).getIdDocumento();
        List<String> emails = this.model.getEmails(docId);
        DialogPop<List<String>> dialog = new DialogPop<>(emails, Scenes.ENVIO_EMAIL, Configs.getInstance(), "Enviar por correo");
        dialog.showAndWait().ifPresent(
                x-> {
                    this.model.enviaEmail(docId, x);
                }
        );
    }

    /**
     * Opens the payment-collection dialog for the selected row, titled with its folio and client
     * name.
     */
    public void cobrarClick(ActionEvent actionEvent) {
        String title = String.format("Cobro de factura %s del cliente: %s",
                model.selectedItemesProperty().get(0).getFolio(),
                model.selectedItemesProperty().get(0).getRazonSocialCliente());
        DialogPop<ResultadoBusquedaComprobanteVO> dialog = new DialogPop<>(model.selectedItemesProperty().get(0), Scenes.COBRANZA, Configs.getInstance(), title);
        dialog.showAndWait();
    }

    /**
     * Resumes an unfinished document. Editing mode and the editing index are set before
     * editEntidad loads the row, and totals are refreshed before the view switches, so the form
     * opens with amounts already computed.
     */
    public void terminarClick(ActionEvent actionEvent) {

        this.base.setEditing(true);
        model.setEditingIndex(model.selectedIndicesProperty().get(0));
        model.editEntidad(model.selectedItemesProperty().get(0));
        model.refrescaTotales();
        this.base.switchClick(new ActionEvent(base.getResultados(),null));
    }

    public void cancelarClick(ActionEvent actionEvent) {
        String title = String.format("Cancelacion de factura %s del cliente: %s",
                model.selectedItemesProperty().get(0).getFolio(),
                model.selectedItemesProperty().get(0).getRazonSocialCliente());

        // Measures the time from the document's date to now. For example, a document issued 10
        // minutes ago gives 10, below 15, so only an error notification appears; at 15 minutes or
        // more, the cancellation dialog opens.
        Duration duration = Duration.between(model.selectedItemesProperty().get(0).getFecha(),LocalDateTime.now());
        if(duration.toMinutes() < 15){
            Platform.runLater(()-> {
                NotificationHelper.showErrorNotif("Facturación", "Deben pasar al menos 2 horas para la cancelación del comprobante a partir de la fecha de emisión", null);
            });
        } else {
            DialogPop<ResultadoBusquedaComprobanteVO> dialog = new DialogPop<>(model.selectedItemesProperty().get(0), Scenes.FACTURA_CANCELACION, Configs.getInstance(), title);
            dialog.showAndWait();
        }
    }

    /**
     * Shows stamping errors for the selected row, looked up by its idComprobante.
     */
    public void consultaError(ActionEvent actionEvent) {
        DialogPop<Integer> dialog = new DialogPop<>(
                model.selectedItemesProperty().get(0).getIdComprobante(),
                Scenes.FACTURA_ERRORES_TIMBRADO, Configs.getInstance(),
                "Error de timbrado");
        dialog.showAndWait();
    }

    /**
     * Asks the model to check the selected document's status with SAT.
     */
    public void estatusSat(ActionEvent actionEvent) {
        this.model.validarEstatusSAT(this.model.selectedItemesProperty().get(0));
    }

    /**
     * Applies a discount to the whole document. The dialog starts from the model's subtotal and
     * current discount with an empty reason, and the model applies the result only on accept.
     */
    public void descuentoClick(ActionEvent actionEvent) {
        DialogPop<DescuentoManual> dialog = new DialogPop<>(new DescuentoManual(model.getSubtotal(),model.getDescuento(), ""),
                Scenes.FACTURA_DESCUENTO_MANUAL, Configs.getInstance(), "Descuento");
        Optional<DescuentoManual> res = dialog.showAndWait();
        res.ifPresent(x->{
            this.model.aplicaDescuentoManual(x);
        });
    }

    /**
     * Builds a search filter for related accounting entries: origin DIARIO_FACTURACION,
     * idPagoMultiple set to the row's document id, and idOrigen set to its comprobante id.
     */
    public void polizasClick(ActionEvent actionEvent) {
        ResultadoBusquedaPolizaContableVO entidad = new ResultadoBusquedaPolizaContableVO();
        entidad.setOrigenPoliza(TipoPoliza.DIARIO_FACTURACION.getId());
        entidad.setIdPagoMultiple(this.model.selectedItemesProperty().get(0).getIdDocumento());
        entidad.setIdOrigen(this.model.selectedItemesProperty().get(0).getIdComprobante());
        DialogPop<ResultadoBusquedaPolizaContableVO> dialog = new DialogPop<>(entidad, Scenes.POLIZAS_RELACIONADAS,
                Configs.getInstance(), "Polizas Relacionadas");
        dialog.showAndWait();

    }

    /**
     * Returns a window-close handler that unsubscribes the validation-error observer, so the
     * notification center stops delivering to this controller after the window closes.
     */
    public EventHandler<WindowEvent> onClose() {
        return e->{
            MvvmFX.getNotificationCenter().unsubscribe(this.errorValidacionFoundObserver);
        };
    }

    /**
     * Runs the model's acknowledgement command; its running state also feeds the busy indicator.
     */
    public void acuseClick(ActionEvent actionEvent) {
        this.model.getAcuseCommand().execute();
    }
}
