/*
 * Runs the purchase-order screen by binding its form controls, totals labels, search filters and
 * result table to an OrdenesCompraModel, and sending every button and menu action to that model's
 * commands and methods. initialize binds the header fields first, then calls initSearch,
 * initOptionMenu and initConceptos, and finally marks the screen busy while any of four model
 * commands is running. Line items live in the model's conceptos list. They are edited one at a
 * time in a dialog: each line is detached from the list while open and re-linked when the dialog
 * closes. The order selected in the results drives which option-menu entries are enabled, and
 * every action handler reads that order as element 0 of the selection.
 */
package com.obvivia.facturable.local.ui.controllers.inventarios;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.utilities.FilenameComprobanteUtils;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fservices.domain.ventas.DescuentoManual;
import com.obvivia.facturable.fx.services.LoginService;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.ApprovalButton;
import com.obvivia.facturable.fx.ui.controls.AutorizerButton;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoCompleteMultiple;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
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
import com.obvivia.facturable.inventarios.to.OrdenCompraPartidaTO;
import com.obvivia.facturable.inventarios.to.OrdenCompraTO;
import com.obvivia.facturable.inventarios.vo.ProductoCompra;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.inventarios.OrdenesCompraModel;
import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;

public class OrdenesCompraController extends FormController<OrdenesCompraModel, OrdenCompraTO> {

    @FXML
    private LabeledText referencia;

    @FXML
    private LabeledAutoComplete<ProveedorVO> proveedores;

    @FXML
    private LabeledTextArea comentarios;

    @FXML
    private LabeledChoice<MonedaTO> moneda;

    @FXML
    private LabeledText tc;


    @FXML
    protected Label importe;

    @FXML
    protected Label descuento;

    @FXML
    private Label subtotal;

    @FXML
    private Label retenidos;

    @FXML
    private Label trasladados;

    @FXML
    private Label total;


    /*Search*/
    @FXML
    private LabeledDateRangePicker frango;

    @FXML
    private LabeledAutoComplete<ProveedorVO> fproveedores;

    @FXML
    private LabeledAutoComplete<ProductoCompra> fproductos;

    @FXML
    private LabeledAutoCompleteMultiple<EstatusDocumentoAdmin> festatus;


    @FXML
    private ShiroButton btnShow;

    /*Bottom Buttons*/
    @FXML
    private ShiroButton btnProcesar;

    @FXML
    private ApprovalButton btnAutorizar;

    @FXML
    private ApprovalButton btnRechazar;

    /* Conceptos */
    @FXML
    private FTableView<OrdenCompraPartidaTO> ocConceptos;

    // Options Menu
    @FXML
    private MenuButton btnOptions;

    /* Option */
    @FXML
    private DynamicMenuItem<OrdenCompraTO> mnEliminar;

    @FXML
    private DynamicMenuItem<OrdenCompraTO> mnTerminar;


    @FXML
    private DynamicMenuItem<OrdenCompraTO> mnEmail;

    @FXML
    private DynamicMenuItem<OrdenCompraTO> mnPdf;

    @FXML
    private DynamicMenuItem<OrdenCompraTO> mnFinalizar;

    @FXML
    private DynamicMenuItem<OrdenCompraTO> mnDuplicar;

    public OrdenesCompraController() {
        // The model is created here and handed to the base class, so every binding in this
        // controller works against that single instance.
        super(new OrdenesCompraModel(), "mule", "ordencompra");
    }

    @Override
    public void initialize() {
        super.initialize();
        this.disableDelete();
        this.disableEdit();

        // Shares model.getProveedores() with the search-side provider selector set up in
        // initSearch. The validator set next also gates the line-item edit column in
        // initConceptos.
        CommonSelectors.configureProveedoresAutocomplete(proveedores, model.getProveedores(), model.proveedorProperty());
        proveedores.setValidator(model.getProveedorValidator(), visualizer);
        // Each currency shows as its code in brackets followed by its description, so code "ABC"
        // with description "Foo" reads "[ABC] Foo".
        moneda.bind(model.getMonedas(),model.monedaProperty(),  x -> String.format("[%s] %s", x.getmoneda(), x.getdescripcion()));
        tc.bindBidirectional(model.tipoCambioProperty(), new BigDecimalConverter());

        referencia.bindBidirectional(model.referenciaProperty());
        comentarios.bindBidirectional(model.observacionesProperty());

        // Totals labels are bound bidirectionally through a money-format converter, so whenever
        // the model recalculates (for example after a manual discount), the labels update with no
        // further code here.
        importe.textProperty().bindBidirectional(model.importeProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        descuento.textProperty().bindBidirectional(model.descuentoProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        subtotal.textProperty().bindBidirectional(model.subtotalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        trasladados.textProperty().bindBidirectional(model.trasladadosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        retenidos.textProperty().bindBidirectional(model.retenidosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        total.textProperty().bindBidirectional(model.totalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        // Procesar stays disabled until the model's whole form validation reports valid.
        btnProcesar.disableProperty().bind(model.formValidation().validProperty().not());


        // Both approval buttons get the id of the order status, or 0 while no status is set. The
        // binding is recomputed every time estatusOrdenProperty changes.
        btnAutorizar.statusProperty().bind(Bindings.createIntegerBinding(() ->
                        model.estatusOrdenProperty().get() == null ? 0 : model.estatusOrdenProperty().get().getId(),
                model.estatusOrdenProperty()));

        btnRechazar.statusProperty().bind(Bindings.createIntegerBinding(() ->
                        model.estatusOrdenProperty().get() == null ? 0 : model.estatusOrdenProperty().get().getId(),
                model.estatusOrdenProperty()));

        // Shortcut+N opens the concept dialog on the last row while not in search mode
        Platform.runLater(() -> {
            // Looked up inside runLater, so the scene is read after initialize has returned rather
            // than while the node may not yet belong to a scene.
            base.getScene().addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
                final KeyCombination keyComb = new KeyCodeCombination(KeyCode.N,
                        KeyCombination.SHORTCUT_DOWN);

                @Override
                public void handle(KeyEvent ke) {

                    if (keyComb.match(ke)) {
                        // The event is consumed on every match, even when no dialog opens, so
                        // Shortcut+N never reaches other handlers on this scene.
                        ke.consume();
                        if(!base.isModoBusqueda() && !model.getConceptos().isEmpty())
                            abrirPopConcepto(model.getConceptos().size()-1);
                    }
                }
            });

            proveedores.requestFocus();
        });

        // initConceptos relies on the provider validator bound above, so these calls must stay
        // after the header bindings.
        initSearch();
        initOptionMenu();
        initConceptos();

        // The whole screen shows busy while saving, searching, deleting or loading products is in
        // progress.
        base.busyProperty().bind(
                model.getSaveCommand().runningProperty().or(
                        model.getSearchCommand().runningProperty()).or(
                        model.getDeleteCommand().runningProperty()).or(
                        model.getCargaProductosCommand().runningProperty()));
    }

    /**
     * Wires the search panel: date range, provider, product and status filters bound to model
     * filter properties, plus the columns of the results grid.
     */
    private void initSearch() {
        frango.bindBidirectional(model.finicialProperty(), model.ffinalProperty());
        // Enabling or disabling the picker flips usarFiltroFechas in the model, and the model
        // flipping it does the same to the picker.
        frango.enabledProperty().bindBidirectional(model.usarFiltroFechasProperty());

        CommonSelectors.configureProveedoresAutocomplete(fproveedores, model.getProveedores(), model.fproveedorProperty());

        // Columns for the product drop-down of the search filter.
        TableColumn coColumn = new ColumnBuilder<ProductoCompra, String>("Código").getter(ProductoCompra::getCodigo).width(100).build();
        TableColumn coBarrasColumn = new ColumnBuilder<ProductoCompra, String>("Código Barras").getter(ProductoCompra::getCodigoBarras).width(100).build();
        TableColumn prdColumn = new ColumnBuilder<ProductoCompra, String>("Producto").getter(ProductoCompra::getProducto).width(200).build();
        TableColumn catColumn = new ColumnBuilder<ProductoCompra, String>("Categoría").getter(x->x.getTipoProducto().gettipoProducto()).width(200).build();
        TableColumn pColumn = new ColumnBuilder<ProductoCompra, String>("Costo").getter(x->Formatter.MONEY_FORMAT.format(x.getCostoBase())).width(200).build();
        // Products with no unit show an empty cell instead of failing on a null unit.
        TableColumn umColumn = new ColumnBuilder<ProductoCompra, String>("Unidad").getter(x->x.getUnidad()!=null ? x.getUnidad().getunidad() :"").width(100).build();

        // A product matches when the typed text appears, ignoring case, in its code, name, barcode
        // or category name. Typing "ab" matches a product coded "XAB1". Each field is checked for
        // null before comparing.
        fproductos.bind(model.getProductos(),
                model.fproductoProperty(),
                StringConverterUtil.createConverter((to) -> String.format("[%s] %s", to.getCodigo(), to.getProducto()), model.getProductos()),
                (to, str) -> (to.getCodigo() != null && to.getCodigo().toLowerCase().contains(str.toLowerCase())) ||
                        (to.getProducto() != null && to.getProducto().toLowerCase().contains(str.toLowerCase())) ||
                        (to.getCodigoBarras() != null && to.getCodigoBarras().toLowerCase().contains(str.toLowerCase())) ||
                        (to.getTipoProducto()!=null && to.getTipoProducto().gettipoProducto().toLowerCase().contains(str.toLowerCase()))
                ,coColumn,coBarrasColumn,prdColumn,catColumn,pColumn,umColumn);

        // Multiple statuses can be chosen, and they are collected in model.getEstatusFiltro().
        CommonSelectors.configureEstatusFiltroAutoCompleteMultiple(festatus, model.getEstatus(), model.getEstatusFiltro());

        TableColumn foColumn = new ColumnBuilder("Folio", "folio").width(100).build();
        TableColumn feColumn = new ColumnBuilder<OrdenCompraTO, String>("Fecha").getter(x-> Formatter.DATE_FORMAT.format(x.getFecha())).width(100).build();
        TableColumn coClColumn = new ColumnBuilder("Código").width(100).build();
        TableColumn prColumn = new ColumnBuilder("Proveedor", "proveedor").width(350).build();
        TableColumn reColumn = new ColumnBuilder("Referencia", "referencia").width(200).build();
        TableColumn estColumn = new ColumnBuilder<OrdenCompraTO, String>("Estatus").getter(x-> {
            if(x.getEstatus() != null) return x.getEstatus().getNombre();
            return "";
        }).width(150).build();


        // The results grid shows folio, date, provider, reference and status, in that order.
        base.getResultados().getColumns().addAll(foColumn, feColumn, prColumn, reColumn, estColumn);
    }


    /**
     * Builds the line-item table: an edit column, display columns, a discount button column and a
     * delete column, all over the model's conceptos list.
     */
    private void initConceptos() {
        // The edit button opens the dialog for the clicked row. The second argument is the negated
        // validity of the provider validator, so the column follows whether a valid provider is
        // chosen.
        TableColumn cmd =  TableViewHelper.generateEditColumn((o, index)-> {
            abrirPopConcepto(index);
            return o;
        }, model.getProveedorValidator().getValidationStatus().validProperty().not());

        TableColumn cantidadCol = new ColumnBuilder("Cantidad", "CantidadOriginal").width(100).build();

        // Product name and code appear only when the line has a product with a non-empty name. The
        // code cell reads "[alternate code] code".
        TableColumn prdCol = new ColumnBuilder<OrdenCompraPartidaTO, String>("Producto").getter(x -> {
            if(x.getProducto() != null && x.getProducto().getProducto() !=null && x.getProducto().getProducto().length() > 0)
                return x.getProducto().getProducto();
            return "";
        }).width(350).build();

        TableColumn codCol = new ColumnBuilder<OrdenCompraPartidaTO, String>("Código").getter(x -> {
            if(x.getProducto() != null && x.getProducto().getProducto() !=null && x.getProducto().getProducto().length() > 0)
                return String.format("[%s] %s", x.getProducto().getCodigoAlterno(), x.getProducto().getCodigo());
            return "";
        }).width(200).build();

        TableColumn prodCol = new ColumnBuilder("Descripción", "descripcion").width(350).build();

        // Money columns stay blank for rows whose cantidad is null.
        TableColumn vuCol = new ColumnBuilder<OrdenCompraPartidaTO, String>("Valor Unitario").getter(x -> {
            if(x.getCantidad()!= null)
                return Formatter.MONEY_FORMAT.format(x.getPrecio());
            return "";
        }).width(100).build();

        TableColumn dmCol = new ColumnBuilder<OrdenCompraPartidaTO, String>("Descuento").getter(x -> {
            if(x.getCantidad()!= null)
                return Formatter.MONEY_FORMAT.format(x.getDescuentoManual());
            return "";
        }).width(150).build();

        // Importe is (precio − descuentoPolitica) × cantidad. For example, a price of 100, a
        // policy discount of 10 and a quantity of 3 show 270.00.
        TableColumn imCol = new ColumnBuilder<OrdenCompraPartidaTO, String>("Importe").getter(x -> {
            if(x.getCantidad()!= null)
                return Formatter.MONEY_FORMAT.format(x.getPrecio().subtract(x.getDescuentoPolitica()).multiply(x.getCantidad()));
            return "";
        }).width(100).build();

        ocConceptos.getColumns().addAll(cmd,cantidadCol, codCol, prdCol, prodCol, vuCol, dmCol,imCol,
                TableViewHelper.generateButtonColumn("Descuento", FontAwesome.Glyph.LEVEL_DOWN, (conceptoOC, index) -> {
                    // Only lines with a positive quantity open the discount dialog. It is seeded
                    // with the line's monto and its current manual discount.
                    if(conceptoOC.getCantidad().compareTo(BigDecimal.ZERO)>0){
                        DialogPop<DescuentoManual> dialog = new DialogPop<>(new DescuentoManual(conceptoOC.getMonto(), conceptoOC.getDescuentoManual(), ""),Scenes.FACTURA_DESCUENTO_MANUAL, Configs.getInstance(),"Descuento");
                        Optional<DescuentoManual> res =dialog.showAndWait();
                        res.ifPresent(x -> {
                            // The line is changed in place, so totals must be recalculated and the
                            // table refreshed to show the new values.
                            conceptoOC.setDescuento(x.getDescuento());
                            model.recalcularTotales();
                            ocConceptos.refresh();
                        });
                    }
                    return conceptoOC;
                },"ventas:pv:descuento_manual",
                        key-> LoginService.getInstance().autorize(key, SessionHelper.getEmpresa().getIdEmpresa(), "ventas:pv:descuento_manual"),
                        AutorizerButton.AutorizerType.SECRET_CODE),
                TableViewHelper.generaDeleteColumn((partida, index) -> {
                    // Removal only happens for lines with a positive quantity. The predicate
                    // passed next flags rows whose cantidad is null.
                    if(partida.getCantidad().compareTo(BigDecimal.ZERO)>0)
                        model.eliminarConcepto(index);
                    return partida;
                }, o -> o.getCantidad() == null));

        // The table's items are wired through a new SimpleListProperty wrapping the model's
        // conceptos list, so adding or removing lines in the model shows up in the table.
        ocConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConceptos()));
    }

    /**
     * Sets up the detail-view button and the options menu, which depend on the current selection
     * in the results grid.
     */
    private void initOptionMenu() {
        btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));
        btnShow.disableProperty().bind(model.areSelected().not());
        btnShow.setOnAction(event -> {
            // The detail dialog shows whatever model.findEntidad returns for the selected order,
            // not the row object itself.
            DialogPop<OrdenCompraTO> dialog = new DialogPop<OrdenCompraTO>(model.findEntidad(model.selectedItemesProperty().get(0)), Scenes.ORDENES_COMPRA_DETALLE, Configs.getInstance(), "Orden de Compra");
            dialog.showAndWait();
        });


        // Single selection means element 0 of selectedItemes is the only selected order, which
        // every handler below relies on.
        base.getResultados().getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
        btnOptions.disableProperty().bind(model.areSelected().not());
        // Only the first sub-change is inspected. When it is not a removal, each menu item is
        // rebound to the selected order's status: delete and finish for BORRADOR, finalize for
        // PARCIAL, email and PDF for any status other than BORRADOR.
        model.selectedItemesProperty().addListener((ListChangeListener<OrdenCompraTO>) change -> {
            if (change.next() && !change.wasRemoved()) {
                mnEliminar.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumentoAdmin.BORRADOR));
                mnTerminar.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumentoAdmin.BORRADOR));
                mnFinalizar.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumentoAdmin.PARCIAL));
                mnEmail.bind(model.selectedItemesProperty().get(0), o -> !o.getEstatus().equals(EstatusDocumentoAdmin.BORRADOR));
                mnPdf.bind(model.selectedItemesProperty().get(0), o -> !o.getEstatus().equals(EstatusDocumentoAdmin.BORRADOR));
            }
        });
    }

    /**
     * Opens the line at index in the line-item dialog. The line is taken out of the model before
     * the dialog and put back afterwards with relacionarConcepto, so the dialog edits a detached
     * object. index must be a valid position in getConceptos(); the shortcut passes size()-1,
     * and only when the list is not empty.
     */
    private void abrirPopConcepto(int index){
        // The line open in the dialog is the fallback result, so on cancel it is re-linked with
        // whatever state the dialog left on it.
        OrdenCompraPartidaTO item = model.getConceptos().get(index);
        // When a provider with a positive id is chosen, its id is written into the line's
        // idOrdenCompra before editing.
        if(model.getProveedor()!=null && model.getProveedor().getIdProveedor()>0)
            item.setIdOrdenCompra(model.getProveedor().getIdProveedor());

        // Removal shifts later lines down, which is why the continue check below compares index
        // with the reduced size.
        model.eliminarConcepto(index);
        AtomicReference<OrdenCompraPartidaTO> actual = new AtomicReference<>(item);

        DialogPop<OrdenCompraPartidaTO> dialog = new DialogPop<>(item ,Scenes.CONCEPTO_OC, Configs.getInstance(), "Partidas");

        // Continue is offered when the opened line was the last one, or when it was the first of
        // two. With 4 lines, opening index 3 leaves size 3, so index == size. With 2 lines,
        // opening index 0 leaves size 1.
        if ((index == 0 && model.getConceptos().size() == 1) || index == model.getConceptos().size() ) {
            AtomicInteger continueIdx = new AtomicInteger(index);
            // Continue re-links the saved line, moves to the next position, detaches the line
            // found there and returns it as the new dialog content. get(continueIdx) needs a line
            // at that position after relacionarConcepto.
            dialog.showContinueButton((saved) -> {
                model.relacionarConcepto(saved);
                continueIdx.set(continueIdx.get() + 1);

                OrdenCompraPartidaTO nuevo = model.getConceptos().get(continueIdx.get());
                if(model.getProveedor()!=null && model.getProveedor().getIdProveedor()>0)
                    nuevo.setIdOrdenCompra(model.getProveedor().getIdProveedor());
                model.eliminarConcepto(continueIdx.get());
                // Tracks the line now open, so the final orElse re-links it rather than the first
                // one if the dialog is cancelled after continuing.
                actual.set(nuevo);

                return nuevo;
            });
        }

        // Runs after the dialog closes, whether it was saved or cancelled, so the line open in it
        // is always put back into the model.
        model.relacionarConcepto(dialog.showAndWait().orElse(actual.get()));
    }

    /**
     * The status is set to AFECTADO before the save command runs, so the saved order carries that
     * status.
     */
    public void procesarClick(ActionEvent actionEvent) {
        model.setEstatusOrden(EstatusDocumentoAdmin.AFECTADO);
        model.getSaveCommand().execute();
    }

    /**
     * The rejection notice is shown once model.approve(false) returns.
     */
    public void rechazar_click(ActionEvent actionEvent) {
        model.approve(false);
        NotificationHelper.showConformationNotif("Autorización","El documento se rechazó",null);
    }

    /**
     * The authorization notice is shown once model.approve(true) returns.
     */
    public void autorizar_click(ActionEvent actionEvent) {
        model.approve(true);
        NotificationHelper.showConformationNotif("Autorización","El documento se autorizó",null);
    }

    /**
     * The selected order is loaded as the editing entity and index before getEliminarCommand runs,
     * so the command acts on that order.
     */
    public void eliminarClick(ActionEvent actionEvent) {
        base.setEditing(true);
        model.setEditingIndex(model.selectedIndicesProperty().get(0));
        model.editEntidad(model.selectedItemesProperty().get(0));
        model.getEliminarCommand().execute();
    }

    /**
     * Loads the selected draft into editing, then switches the base view with the results grid as
     * the event source.
     */
    public void terminarClick(ActionEvent actionEvent) {
        base.setEditing(true);
        model.setEditingIndex(model.selectedIndicesProperty().get(0));
        model.editEntidad(model.selectedItemesProperty().get(0));
        base.switchClick(new ActionEvent(base.getResultados(), null));
    }

    /**
     * Loads the selected order the same way as delete, but then runs getDeleteCommand.
     */
    public void finalizarClick(ActionEvent actionEvent) {
        base.setEditing(true);
        model.setEditingIndex(model.selectedIndicesProperty().get(0));
        model.editEntidad(model.selectedItemesProperty().get(0));
        model.getDeleteCommand().execute();
    }

    /**
     * The selected order is captured before switchClick, and finalizaDuplicar runs only after the
     * view has switched, with editing turned off.
     */
    public void duplicarClick(ActionEvent actionEvent) {
        base.setEditing(false);
        OrdenCompraTO ordenAduplicar = model.selectedItemesProperty().get(0);
        base.switchClick(new ActionEvent(base.getResultados(), null));
        model.finalizaDuplicar(ordenAduplicar);
    }

    /**
     * Opens the stored PDF of the selected order. If storage throws, the model regenerates the PDF
     * and opening is retried once. Each failure ends in an error notification.
     */
    public void abrirPdfClick() {
        try {
            FileHelper.openFile(Storage.getInstance().getAsFile(FilenameComprobanteUtils.getGenericFileName(model.selectedItemesProperty().get(0), Extension.PDF, SessionHelper.getDbSession())));
        } catch (StorageException e) {
            ResultadoWS rw = model.regeneraOrdenCompraPdf(model.selectedItemesProperty().get(0));
            if(rw.isSuccess()) {
                try {
                    FileHelper.openFile(Storage.getInstance().getAsFile(FilenameComprobanteUtils.getGenericFileName(model.selectedItemesProperty().get(0), Extension.PDF, SessionHelper.getDbSession())));
                } catch (StorageException e1) {
                    NotificationHelper.showErrorNotif("Ordenes de Compra", "No se pudo abrir el pdf",null);
                }
            } else NotificationHelper.showErrorNotif("Ordenes de Compra", "No se pudo regenerar el pdf",null);
        }
    }

    /**
     * Starts from the email addresses of the selected order's provider. The dialog lets the user
     * edit that list, and the email is sent only if the dialog returns a list.
     */
    public void enviarEmailClick() {
        List<String> emails = model.getEmails(model.selectedItemesProperty().get(0).getIdProveedor());
        DialogPop<List<String>> dialog = new DialogPop<List<String>>(emails, Scenes.ENVIO_EMAIL, Configs.getInstance(),"Enviar por correo");
        dialog.showAndWait().ifPresent(x-> model.enviaEmail(model.selectedItemesProperty().get(0), x));
    }
}
