/*
 * Drives the sales-note screen. The screen has an editing form (customer, delivery, seller,
 * payment, currency, totals and a grid of line items) and a search mode (filters, a result table
 * and actions on the selected row). Nearly all state lives in the NotasVentaModel passed to the
 * superclass. initialize binds each control to a model property, and the click handlers read the
 * first selected result row and then either call a model method or run one of its commands. Line
 * items are edited one at a time in a pop-up dialog through abrirPopConcepto, which both the
 * grid's edit column and the Ctrl+N shortcut call. Keyboard shortcuts are registered on a later
 * pulse, after initialize has returned.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoPago;
import com.obvivia.facturable.comprobantesFiscales.enums.proveedor.TipoPadreAnexoGenerico;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AnexoGenericoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.VentaPartidaVO;
import com.obvivia.facturable.empresa.enums.EstatusVenta;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.extra.pos.vo.PosVentaEncabezadoConPagoVO;
import com.obvivia.facturable.extra.pos.vo.PosVentaEncabezadoVO;
import com.obvivia.facturable.extra.pos.vo.PosVentaHistoricoVO;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledRadio;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.DialogHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.dialogs.ShortcutsDialog;
import com.obvivia.facturable.local.ui.helpers.ClienteHelper;
import com.obvivia.facturable.local.ui.models.compartido.AnexoGenericoPaneModel;
import com.obvivia.facturable.local.ui.models.ventas.NotasVentaConceptosModel;
import com.obvivia.facturable.local.ui.models.ventas.NotasVentaModel;
import com.obvivia.facturable.toolkit.to.Catalogo;
import com.obvivia.facturable.ventas.campo.Trasporte;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javafx.collections.ListChangeListener;
import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleListProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class NotasVentaController extends FormController<NotasVentaModel, PosVentaEncabezadoVO> {

    @FXML
    private LabeledAutoComplete<ClienteBase> cliente;
    @FXML
    private LabeledCheckbox entregar;
    @FXML
    private LabeledAutoComplete<Trasporte> trasporte;
    @FXML
    private LabeledAutoComplete<VendedorTO> vendedor;
    @FXML
    private LabeledChoice<MetodoDePagoTO> fpago;
    @FXML
    private LabeledDatePicker fechaEntrega;
    @FXML
    private LabeledRadio<TipoPago> tpago;
    /**
     * The six total labels are display-only views of model amounts. Their text is bound both ways
     * through a money-format converter, so they show whatever the model computes.
     */
    @FXML
    private Label importe;
    @FXML
    private Label descuento;
    @FXML
    private Label subtotal;
    @FXML
    private Label retenidos;
    @FXML
    private Label trasladados;
    @FXML
    private Label total;
    @FXML
    private LabeledChoice<MonedaTO> moneda;
    @FXML
    private LabeledText tc;

    //FILTROS
    @FXML
    private LabeledText frazon;
    @FXML
    private LabeledDateRangePicker ffecha;
    @FXML
    private LabeledChoice<EstatusVenta> festatus;
    @FXML
    private LabeledText ffolio;

    //BOTONES
    @FXML
    protected ShiroButton btnShow;
    @FXML
    private ShiroButton btnGenerar;
    @FXML
    protected ShiroButton btnExcel;
    @FXML
    protected ShiroButton btnPrevio;
    @FXML
    protected ShiroButton btnHistorico;

    //MENU ITEMS
    @FXML
    private DynamicMenuItem<PosVentaEncabezadoVO> mnTerminar;
    /**
     * These items, along with mnTerminar and mnAnexos, are rebound to the selected result row in
     * initOptions, where their enabling rule depends on the row's status.
     */
    public DynamicMenuItem<PosVentaEncabezadoVO> mnPdf;
    public DynamicMenuItem<PosVentaEncabezadoVO> mnRegeneraPdf;
    public DynamicMenuItem<PosVentaEncabezadoVO> mnCancelar;
    public DynamicMenuItem<PosVentaEncabezadoVO> mnDuplicar;
    public DynamicMenuItem<PosVentaEncabezadoVO> mnEmail;
    public DynamicMenuItem<PosVentaEncabezadoVO> mnPagos;
    public DynamicMenuItem<PosVentaEncabezadoVO> mnFacturar;
    @FXML
    private DynamicMenuItem<PosVentaEncabezadoVO> mnAnexos;

    @FXML
    private CheckBox imprimir;

    //GRID CONCEPTOS
    @FXML
    private FTableView<VentaPartidaVO> tvConceptos;


    /**
     * Creates the model that the superclass exposes as model; the two strings are passed to
     * FormController unchanged.
     */
    public NotasVentaController() {
        super(new NotasVentaModel(), "mule", "notas");
    }

    @Override
    public void initialize() {
        super.initialize();
        // The autocomplete reads its choices from the model's customer list and writes the pick
        // into clienteBaseProperty. The context menu entry adds a new customer to that same list
        // and property.
        CommonSelectors.configureClientesFacturacionAutocomplete(cliente, model.getClientes(), model.clienteBaseProperty());
        cliente.setValidator(model.getClienteValidator(), visualizer);
        cliente.disableProperty().bind(model.clienteEditableProperty().not());
        cliente.setContextOptions(new MenuItem[]{ClienteHelper.createAgregarClienteMenu(model.getClientes(), model.clienteBaseProperty())});

        entregar.bindBidirectional(model.entregarProperty());
        fechaEntrega.bindBidirectional(model.fechaEntregaProperty());
        // Delivery date and carrier can be used only while entregar is checked. The date's inner
        // input field is disabled separately from the control's own enabled flag, so both are tied
        // to the same property.
        fechaEntrega.getInputField().disableProperty().bind(model.entregarProperty().not());
        fechaEntrega.enabledProperty().bind(model.entregarProperty());
        trasporte.bind(model.getTrasportes(), model.trasporteProperty(), Catalogo::getNombre, CommonSelectors.buildTrasporteColumns());
        trasporte.enabledProperty().bind(model.entregarProperty());
        trasporte.setValidator(model.getTrasporteValidator(), visualizer);

        tpago.bind(model.getTiposPago(), model.tipoPagoProperty(), TipoPago::getString);
        // Chosen payment methods are stored in otraFMProperty. Whether the choice can be changed
        // is decided by the model through fpagoEditableProperty.
        fpago.bind(model.getFormasPago(), model.otraFMProperty(), MetodoDePagoTO::getLabel);
        fpago.disableProperty().bind(model.fpagoEditableProperty().not());

        vendedor.bind(model.getVendedores(), model.vendedorProperty(), VendedorTO::getNombreCompleto, CommonSelectors.buildVendedorColumns());
        vendedor.disableProperty().bind(model.vendedorEditableProperty().not());

        // Currencies are labelled "[code] description". For example, a code of USD with
        // description Dollar is shown as "[USD] Dollar".
        moneda.bind(model.getMonedas(), model.monedaProperty(), x -> String.format("[%s] %s", x.getmoneda(), x.getdescripcion()));
        // The exchange rate is typed as text and converted to and from BigDecimal by the converter
        // in both directions.
        tc.bindBidirectional(model.tipoCambioProperty(), new BigDecimalConverter());

        importe.textProperty().bindBidirectional(model.importeProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        descuento.textProperty().bindBidirectional(model.descuentoProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        subtotal.textProperty().bindBidirectional(model.subtotalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        trasladados.textProperty().bindBidirectional(model.trasladadosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        retenidos.textProperty().bindBidirectional(model.retenidosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        total.textProperty().bindBidirectional(model.totalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));

        initConceptos();
        // Accelerators are attached to base's scene, so they are deferred to a later pulse, after
        // the view has been placed in its scene. The customer field gets the initial focus at the
        // same time.
        Platform.runLater(() -> {
            createShortcuts();
            cliente.requestFocus();
        });

        initSearch();
        initOptions();

        // Generar and the preview button follow the form validation, so neither can be clicked
        // while any model validator reports invalid input.
        btnGenerar.disableProperty().bind(model.formValidation().validProperty().not());
        btnPrevio.disableProperty().bind(model.formValidation().validProperty().not());

        // The save button and Generar carry separate permission codes, so a user may be allowed to
        // save a draft without being allowed to finalize it.
        base.getSaveButton().setPermiso(Permiso.NOTAS_VENTA_GUARDAR.getPermiso());
        btnGenerar.setPermiso(Permiso.NOTAS_VENTA_GENERAR.getPermiso());
        imprimir.selectedProperty().bindBidirectional(model.imprimirProperty());
    }

    private void createShortcuts() {
        // Shortcuts
        base.getScene().getAccelerators().put(new KeyCodeCombination(KeyCode.F1, KeyCombination.CONTROL_DOWN), () -> {
            ShortcutsDialog dialog = new ShortcutsDialog(base.getScene());
            dialog.showAndWait();
        });
        // In form mode, Ctrl+N opens the editor on the last grid row, at size() - 1; with 3 rows
        // it edits index 2. In search mode it fires the same switch that the mode button uses.
        base.getScene().getAccelerators().put(new KeyCodeCombination(KeyCode.N, KeyCombination.CONTROL_DOWN), () -> {
            if (!base.isModoBusqueda()) {
                abrirPopConcepto(model.getConceptos().size() - 1);
            } else {
                base.switchClick(new ActionEvent(base, null));
            }
        });
        // Ctrl+P calls generarClick directly, so the note is set to TERMINADA and saved. Ctrl+G
        // only saves, keeping whatever status the model already holds.
        base.getScene().getAccelerators().put(new KeyCodeCombination(KeyCode.P, KeyCombination.CONTROL_DOWN), () -> {
            if (!base.isModoBusqueda()) {
                generarClick();
            }
        });
        base.getScene().getAccelerators().put(new KeyCodeCombination(KeyCode.G, KeyCombination.CONTROL_DOWN), () -> {
            if (!base.isModoBusqueda()) {
                model.getSaveCommand().execute();
            }
        });
    }

    private void initShowButton() {
        btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));
        btnShow.disableProperty().bind(model.areSelected().not());
        btnShow.setOnAction(event -> {
            // Opens the detail view for the first selected row. The dialog's next and previous
            // buttons page through the whole search result, starting at the selected index, and
            // convert each row with getHistoricoVo as it is reached.
            PosVentaHistoricoVO mo = model.getHistoricoVo(model.selectedItemesProperty().get(0));
            DialogPop<PosVentaHistoricoVO> dialog = new DialogPop<>(mo, Scenes.NOTA_VENTA_DETALLE, Configs.getInstance(), "Nota de Venta");
            dialog.showNextPrevButton(index -> model.getHistoricoVo(model.getSearchResult().get(index)), model.selectedIndicesProperty().get(0), model.getSearchResult().size());
            dialog.showAndWait();
        });
        btnExcel.setGraphic(Glyph.create("FontAwesome|FILE_EXCEL_ALT").color(Color.WHITE));
        // Export stays disabled while the search result is empty.
        btnExcel.disableProperty().bind(Bindings.size(model.getSearchResult()).lessThanOrEqualTo(0));
        btnExcel.setOnAction(event -> {
            model.getExportarCommand().execute();
        });
        btnHistorico.setGraphic(Glyph.create("FontAwesome|BINOCULARS").color(Color.WHITE).size(24));
        // History needs a chosen customer; ultimasClick also warns if the model returns no list.
        btnHistorico.disableProperty().bind(model.clienteBaseProperty().isNull());
    }

    private void initOptions() {
        initShowButton();
        // Single selection means that reading element 0 of the selection, as every action here
        // does, covers the whole selection.
        base.getResultados().getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
        // Only a change whose first part removes nothing rebinds the menu items. Each item is tied
        // to the first selected row, with a predicate that enables it for certain statuses.
        model.selectedItemesProperty().addListener((ListChangeListener<PosVentaEncabezadoVO>) c -> {
            if (c.next() && !c.wasRemoved()) {
                // Terminar is allowed only for BORRADOR. Cancelar is allowed for BORRADOR or
                // TERMINADA. PDF and Anexos are allowed for TERMINADA, CORTADA or CANCELADA.
                // Regenerar and Pagos are allowed for TERMINADA or CORTADA. Facturar needs the
                // same two statuses and a note that is not yet invoiced.
                mnTerminar.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusVenta.BORRADOR));
                mnCancelar.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusVenta.BORRADOR) || o.getEstatus().equals(EstatusVenta.TERMINADA));
                mnPdf.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusVenta.TERMINADA) || o.getEstatus().equals(EstatusVenta.CORTADA) || o.getEstatus().equals(EstatusVenta.CANCELADA));
                mnRegeneraPdf.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusVenta.TERMINADA) || o.getEstatus().equals(EstatusVenta.CORTADA));
                mnPagos.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusVenta.TERMINADA) || o.getEstatus().equals(EstatusVenta.CORTADA));
                mnFacturar.bind(model.selectedItemesProperty().get(0), o -> !o.isFacturada() && (o.getEstatus().equals(EstatusVenta.TERMINADA) || o.getEstatus().equals(EstatusVenta.CORTADA)));
                mnAnexos.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusVenta.TERMINADA) || o.getEstatus().equals(EstatusVenta.CORTADA) || o.getEstatus().equals(EstatusVenta.CANCELADA));
            }
        });
    }

    private void initSearch() {
        frazon.bindBidirectional(model.frazonSocialProperty());
        ffecha.bindBidirectional(model.finicialProperty(), model.ffinalProperty());
        // The date range is marked required, so a search always carries a start and an end date.
        ffecha.setRequired(true);
        ffolio.bindBidirectional(model.ffolioProperty());
        festatus.bind(model.getEstatuses(), model.festatusProperty(), Enum::name);

        TableColumn foColumn = new ColumnBuilder<PosVentaEncabezadoVO, String>("Folio", "folio").width(100).build();
        TableColumn rsColumn = new ColumnBuilder<PosVentaEncabezadoVO, String>("Cliente").getter(x -> {
            // The customer name is found by a linear scan of the loaded customer list for a
            // matching id. When no customer matches, a blank ClienteBase supplies the name
            // instead.
            ClienteBase clienteBase = model.getClientes().stream().filter(y -> y.getIdCliente() == x.getClienteId()).findFirst().orElse(new ClienteBase());
            return clienteBase.getRazonSocial();
        }).width(350).build();
        TableColumn fechaColumn = new ColumnBuilder<PosVentaEncabezadoVO, String>("Fecha").getter(x -> x.getFecha().toString()).width(200).build();
        TableColumn totColumn = new ColumnBuilder<PosVentaEncabezadoVO, String>("Total").getter(x -> Formatter.MONEY_FORMAT.format(x.getTotal())).currecyComparator().width(100).build();
        // For TERMINADA or CORTADA notes, a pending balance of zero or less is shown as PAGADA.
        // For example, a TERMINADA note with saldo 0.00 shows PAGADA, while one with saldo 150.00
        // shows TERMINADA. Every other status shows its own name.
        TableColumn estColumn = new ColumnBuilder<PosVentaEncabezadoVO, String>("Estatus").getter(x -> {
            if (x.getEstatus().equals(EstatusVenta.TERMINADA) || x.getEstatus().equals(EstatusVenta.CORTADA)) {
                if (x.getSaldoPendiente().compareTo(BigDecimal.ZERO) > 0) {
                    return x.getEstatus().name();
                } else {
                    return "PAGADA";
                }
            }
            return x.getEstatus().name();
        }).width(150).build();
        TableColumn facColumn = new ColumnBuilder<PosVentaEncabezadoVO, String>("Facturada").getter(x -> x.isFacturada() ? "Si" : "No").width(100).build();

        base.getResultados().getColumns().addAll(foColumn, rsColumn, fechaColumn, totColumn, estColumn, facColumn);
        // A null row factory leaves the result table with its default rows.
        base.getResultados().setRowFactory(null);
        // Result rows can be neither deleted nor edited through the base form's own actions.
        // Changes to existing notes go through the menu handlers below.
        disableDelete();
        disableEdit();
    }


    /**
     * Opens the concept editor for the row at index. The row is taken out of the list first and
     * put back at the slot being edited when the dialog closes. Cancelling puts back the row being
     * edited, so the list is never left one row short.
     */
    private void abrirPopConcepto(int index) {
        // The row is read before eliminarConcepto is called, so item still refers to it after the
        // list indices shift.
        VentaPartidaVO item = model.getConceptos().get(index);
        model.eliminarConcepto(index);
        // The last argument primes the dialog's concept model with the note's price list,
        // tax-inclusion flag, currency and exchange rate. Prices in the dialog therefore follow
        // the header values in effect when it opens.
        DialogPop<VentaPartidaVO> dialog = new DialogPop<>(item,
                Scenes.CONCEPTO_NOTAS_VENTA,
                Configs.getInstance(),
                "Conceptos",
                x -> ((NotasVentaConceptosModel) x).load(model.getListaPrecioId(),
                        model.incluirImpuestos(),
                        model.getMoneda(),
                        model.getTipoCambio()));

        // Both holders are changed inside the continue callback, which a lambda can do only
        // through effectively final references. continueIdx tracks the slot being edited, and
        // actual tracks the row last taken out.
        AtomicInteger continueIdx = new AtomicInteger(index);
        AtomicReference<VentaPartidaVO> actual = new AtomicReference<>(item);
        // The continue button is offered only when index equals the list size after
        // eliminarConcepto, the case produced by editing the last row. Example: with 4 rows,
        // editing index 3 leaves 3 rows, so 3 == 3 and continuing is offered; editing index 1
        // leaves 3 rows and is not.
        if (index == model.getConceptos().size()) {
            // Each continue stores the saved row at the current slot and advances one slot. It
            // then takes the row now in that slot out of the list and returns it as the next item
            // the dialog edits.
            dialog.showContinueButton(saved -> {
                model.relacionarConcepto(saved, continueIdx.get());
                continueIdx.set(continueIdx.get() + 1);
                VentaPartidaVO nuevo = model.getConceptos().get(continueIdx.get());
                model.eliminarConcepto(continueIdx.get());
                actual.set(nuevo);
                return nuevo;
            });
        }

        // The final dialog result goes to continueIdx, the slot of the row being edited. When the
        // continue button has been used, that is the last row taken out, not the starting index.
        model.relacionarConcepto(dialog.showAndWait().orElse(actual.get()), continueIdx.get());
    }

    private void initConceptos() {
        // The edit column passes the clicked row's index to abrirPopConcepto. It returns the row
        // unchanged, because the dialog itself puts the edited row back into the model list.
        TableColumn cmd = TableViewHelper.generateEditColumn((o, integer) -> {
            abrirPopConcepto(integer);
            return o;
        });
        TableColumn cantidadCol = new ColumnBuilder("Cantidad", "Cantidad").width(100).build();
        // Product shows as "[code] name", or blank when the row has no product yet.
        TableColumn prodCol = new ColumnBuilder<VentaPartidaVO, String>("Producto").getter(x -> {
            if (x.getProducto() != null) return String.format("[%s] %s", x.getProducto().getCodigo(), x.getProducto().getProducto());
            return "";
        }).width(450).build();
        TableColumn vuCol = new ColumnBuilder<VentaPartidaVO, String>("Valor Unitario").getter(x -> {
            // Price and amount show blank when cantidad is null, so a row without a quantity
            // appears as an empty line.
            if (x.getCantidad() != null) return Formatter.MONEY_FORMAT.format(x.getPrecio());
            return "";
        }).width(100).build();
        TableColumn imCol = new ColumnBuilder<VentaPartidaVO, String>("Importe").getter(x -> {
            if (x.getCantidad() != null) return Formatter.MONEY_FORMAT.format(x.getMonto());
            return "";
        }).width(100).build();
        TableColumn desCol = new ColumnBuilder<VentaPartidaVO, String>("Descuento").getter(x -> {
            // Discount is shown with the plain decimal format, not the money format, and only when
            // product, discount and quantity are all present.
            if (x.getProducto() != null && x.getDescuentoTotal() != null && x.getCantidad() != null) return Formatter.DECIMAL_FORMAT.format(x.getDescuentoTotal());
            return "";
        }).width(100).build();

        tvConceptos.getColumns().addAll(cmd,
                cantidadCol,
                prodCol,
                vuCol,
                desCol,
                imCol,
                TableViewHelper.generaDeleteColumn((conceptoMO, index) -> {
                    // Only rows with a positive quantity are removed. A click on a row whose
                    // quantity is zero or negative leaves the list as it was.
                    if (conceptoMO.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
                        model.eliminarConcepto(index);
                    }
                    return conceptoMO;
                }, x -> x.getCantidad() == null));

        // Wrapping the model's list in a property shows additions and removals made by the model
        // directly in the grid.
        tvConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConceptos()));

        // The form shows as busy while any one of the save, search, delete, cancel or export
        // commands is running.
        base.busyProperty().bind(model.getSaveCommand().runningProperty()
                .or(model.getSearchCommand().runningProperty())
                .or(model.getDeleteCommand().runningProperty())
                .or(model.getCancelarCommand().runningProperty())
                .or(model.getExportarCommand().runningProperty()));
    }

    public void duplicarClick() {
        // The model copies the selected note into the form. The view then switches from search to
        // form mode with editing turned on.
        model.duplicar(model.selectedItemesProperty().get(0));
        base.setEditing(true);
        base.switchClick(new ActionEvent(base.getResultados(), null));
    }

    public void abrirPdfClick() {
        if (model.selectedItemesProperty().size() > 0) {
            model.abrirPdf(model.selectedItemesProperty().get(0));
        }
    }

    public void enviarEmailClick() {
        if (model.selectedItemesProperty().size() > 0) {
            List<String> emails = model.getEmails(model.selectedItemesProperty().get(0).getClienteId());
            DialogPop<List<String>> dialog = new DialogPop<>(emails,
                    Scenes.ENVIO_EMAIL,
                    Configs.getInstance(),
                    "Enviar por correo");
            dialog.showAndWait().ifPresent(x -> model.enviaEmail(model.selectedItemesProperty().get(0), x));
        }
    }

    public void terminarClick() {
        base.setEditing(true);
        // The result index is stored before the entity is loaded, so the model knows which search
        // row the loaded note came from. mnTerminar enables this action only for BORRADOR notes.
        model.setEditingIndex(model.selectedIndicesProperty().get(0));
        model.editEntidad(model.selectedItemesProperty().get(0));
        base.switchClick(new ActionEvent(base.getResultados(), null));
    }

    public void cancelarClick() {
        if (model.selectedItemesProperty().size() > 0) {
            // Before cancelling, the user is asked whether the product should be returned. The
            // answer reaches the model as the revertirSalida flag.
            Platform.runLater(() -> DialogHelper.showConfirmDialog("Cancelar Nota de Venta", "Desea devoler el producto al cancelar la Nota de Venta?", result -> {
                // Choosing the default button sets revertirSalida to true; any other button sets
                // it to false.
                if (result.getButtonData().isDefaultButton()) {
                    model.setRevertirSalida(true);
                } else {
                    model.setRevertirSalida(false);
                }
                // The selected note is loaded into the model before the cancel command runs, so
                // the command acts on that note.
                model.editEntidad(model.selectedItemesProperty().get(0));
                model.getCancelarCommand().execute();
            }));
        }
    }

    public void generarClick() {
        // Status is set before saving, so this save finalizes the note as TERMINADA. The customer
        // field then gets focus again for the next note.
        model.setEstatus(EstatusVenta.TERMINADA);
        model.getSaveCommand().execute();
        cliente.requestFocus();
    }

    public void refDocumentoClick(ActionEvent actionEvent) {
    }

    public void pagarClick(ActionEvent actionEvent) {
        if (model.selectedItemesProperty().size() > 0) {
            // The payment dialog receives the selected note in the form built by getConPagoVo.
            DialogPop<PosVentaEncabezadoConPagoVO> dialog = new DialogPop<>(model.getConPagoVo(model.selectedItemesProperty().get(0)), Scenes.NOTA_VENTA_PAGO, Configs.getInstance(), "Pagos Nota de Venta");
            dialog.showAndWait();
        }
    }

    public void previaClick(ActionEvent actionEvent) {
        model.getVistaPreviaCommand().execute();
    }

    public void ultimasClick(ActionEvent actionEvent) {
        // The model returns null when it has no list to show. That case is reported as a request
        // to pick a customer instead of opening the dialog.
        List<PosVentaHistoricoVO> ultimas = model.getUltimasVentas();
        if (ultimas != null) {
            DialogPop<List<PosVentaHistoricoVO>> dialog = new DialogPop<>(ultimas, Scenes.ULTIMAS_NOTAS_VENTAS, Configs.getInstance(), "Últimas ventas");
            dialog.showAndWait();
        } else {
            NotificationHelper.showWarningNotif("Histórico", "Seleccione un cliente", null);
        }
    }

    public void regenerarPdfClick(ActionEvent actionEvent) {
        if (model.selectedItemesProperty().size() > 0) {
            // Regenerating and invoicing pass only the selected note's id to the model.
            model.regenerarPdf(model.selectedItemesProperty().get(0).getId());
        }
    }

    public void facturarClick(ActionEvent actionEvent) {
        if (model.selectedItemesProperty().size() > 0) {
            model.facturarVenta(model.selectedItemesProperty().get(0).getId());
        }
    }

    public void anexosClick(ActionEvent actionEvent) {
        DialogPop<AnexoGenericoTO> dialog = new DialogPop<>(new AnexoGenericoTO(),
                Scenes.ANEXOS_GENERICOS,
                Configs.getInstance(),
                "Anexos");
        ((AnexoGenericoPaneModel) dialog.getModel()).setDocumentoId((int) model.selectedItemesProperty().get(0).getId());
        ((AnexoGenericoPaneModel) dialog.getModel()).setTipoPadre(TipoPadreAnexoGenerico.VENTA);
        ((AnexoGenericoPaneModel) dialog.getModel()).actualizarGrid();
        // The dialog's attachment model has already been given the selected note's id, narrowed to
        // int, and the VENTA parent type, and its grid has been refreshed. The dialog therefore
        // opens on this note's attachments.
        dialog.showAndWait();
    }
}
