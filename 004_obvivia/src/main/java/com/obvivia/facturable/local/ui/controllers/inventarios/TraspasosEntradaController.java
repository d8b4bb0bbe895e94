/*
 * Screen for receiving inventory transfers: it binds the form fields, search filters, result
 * columns and the transfer-line table to one TraspasosEntradaModel. The FXML loader calls
 * initialize, which wires the form and then calls initSearch, initConceptos and initOptionMenu in
 * that order. The main shared state is the model's concept list, which the line table displays
 * directly, so lines the model adds or removes appear in the table. A user selects a transfer in
 * the results, terminarClick loads it for editing, received quantities are entered per line, and
 * procesarClick marks it CERRADO and saves it. abrirPdfClick opens the stored PDF, asking the
 * model to regenerate it once if storage cannot provide it.
 */
package com.obvivia.facturable.local.ui.controllers.inventarios;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.utilities.FilenameComprobanteUtils;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoCompleteMultiple;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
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
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.to.SolicitudTraspasoTO;
import com.obvivia.facturable.inventarios.to.TraspasoPartidaTO;
import com.obvivia.facturable.inventarios.to.TraspasoTO;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.helpers.ScannerHelper;
import com.obvivia.facturable.local.ui.models.inventarios.TraspasosEntradaModel;
import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.util.Date;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.MenuButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

/**
 * The constructor creates its own model, so each controller instance has its own form state.
 */
public class TraspasosEntradaController
        extends
        FormController<TraspasosEntradaModel, TraspasoTO> {

    @FXML private LabeledDatePicker fecha;
    @FXML private LabeledText referencia;
    /**
     * Bound in initialize to the model's request list and its list of imported requests; each
     * request is displayed by its folio.
     */
    @FXML private LabeledAutoCompleteMultiple<SolicitudTraspasoTO> solicitudTraspaso;

    /**
     * Search-mode filters, wired in initSearch.
     */
    @FXML private LabeledDateRangePicker rango;
    @FXML private LabeledAutoComplete<ProductoInventarioVO> fproductos;
    @FXML private LabeledAutoCompleteMultiple<EstatusDocumentoAdmin> festatus;
    @FXML private ShiroButton btnProcesar;
    @FXML private ShiroButton btnShow;
    @FXML private MenuButton btnOptions;
    /**
     * Rebound to the current selection in initOptionMenu, together with a predicate that tests for
     * BORRADOR status.
     */
    @FXML private DynamicMenuItem<TraspasoTO> mnTerminar;

    /**
     * Its items are bound in initConceptos to the model's concept list.
     */
    @FXML private FTableView<TraspasoPartidaTO> ocConceptos;

    public TraspasosEntradaController() {
        super(new TraspasosEntradaModel(), "mule", "traspasos");
    }

    @Override
    public void initialize() {
        // The inherited setup runs before any of the bindings below.
        super.initialize();
        // With the generic delete and edit turned off, terminarClick is the path shown here that
        // puts a transfer into edit mode.
        disableDelete();
        disableEdit();
        referencia.bindBidirectional(model.referenciaProperty());
        fecha.bindBidirectional(model.fechaProperty());
        fecha.setValidator(model.getFechaValidator(), visualizer);
        // The request picker shows folio, date and reference in its popup, and the lambda below
        // decides which requests match the typed text.
        solicitudTraspaso.bind(model.getSolicitudes(), model.getSolicitudesImportadas(), StringConverterUtil
                        .createConverter(x -> String.format("%s", x.getFolio()),
                                model.getSolicitudes()
                        ), new TableColumn[] {
                        new ColumnBuilder<SolicitudTraspasoTO, Date>("Fecha", "fecha").width(100).build(),
                        new ColumnBuilder<SolicitudTraspasoTO, String>("Referencia", "referencia").width(200).build(),
                        new ColumnBuilder<SolicitudTraspasoTO, String>("Folio", "folio").width(200).build()
                }, (to, typed) -> {
                    // Null entries never match, even when nothing has been typed.
                    if (to == null) {
                        return false;
                    }

                    // Empty or null text matches every request, so the full list shows before
                    // typing.
                    if (typed == null || typed.isEmpty()) {
                        return true;
                    }

                    // Case-insensitive substring match on folio or reference; for example, typing
                    // "ab" matches folio "TAB-01" and also a reference "Abril".
                    if (to.getFolio().toLowerCase().contains(typed.toLowerCase()) || to
                            .getReferencia().toLowerCase().contains(typed.toLowerCase())) {
                        return true;
                    }

                    return false;
                }
        );
        // Procesar stays disabled until every validation rule in the model passes, so
        // procesarClick never runs on an invalid form.
        btnProcesar.disableProperty().bind(model.formValidation().validProperty().not());
        // Deferred with runLater because during initialize the node may not be attached to a scene
        // yet, and getScene would return null. A scene-level filter sees the key before the
        // focused control does.
        Platform.runLater(() -> base.getScene().addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            // SHORTCUT_DOWN is Ctrl on Windows and Linux and Cmd on macOS.
            final KeyCombination keyComb = new KeyCodeCombination(KeyCode.N, KeyCombination.SHORTCUT_DOWN);

            @Override
            public void handle(KeyEvent ke) {
                if (keyComb.match(ke)) {
                    ke.consume();
                    if (!base.isModoBusqueda() && !model.getConceptos().isEmpty()) {
                        // Shortcut+N opens the dialog on the last line; with no line it does
                        // nothing. It is ignored in search mode, and the key event is consumed so
                        // no other handler reacts to it.
                        abrirPopConcepto(model.getConceptos().size() - 1);
                    }
                }
            }
        }));
        initSearch();
        initConceptos();
        initOptionMenu();
        // F2 starts scanner selection on the line table, matching rows by product id.
        ScannerHelper.bindScannerSelector(base, KeyCode.F2, ocConceptos, TraspasoPartidaTO::getIdProducto, 6);
    }

    /**
     * Binds the date range and its on/off flag to the model, configures the status and product
     * filters, and appends the result-table columns.
     */
    private void initSearch() {
        rango.bindBidirectional(model.finicialProperty(), model.ffinalProperty());
        rango.enabledProperty().bindBidirectional(model.usarFiltroFechasProperty());
        CommonSelectors.configureEstatusFiltroAutoCompleteMultiple(festatus, model.getEstatus(), model
                .getEstatusFiltro());
        TableColumn<ProductoInventarioVO, String> coColumn = new ColumnBuilder<ProductoInventarioVO, String>("Código")
                .getter(ProductoInventarioVO::getCodigo).width(100).build();
        TableColumn<ProductoInventarioVO, String> prdColumn = new ColumnBuilder<ProductoInventarioVO, String>("Producto")
                .getter(ProductoInventarioVO::getProducto)
                .width(200).build();
        // Category and unit are read through nested objects, so each product is expected to carry
        // a product type and a unit.
        TableColumn<ProductoInventarioVO, String> catColumn = new ColumnBuilder<ProductoInventarioVO, String>("Categoría")
                .getter(x -> x.getTipoProducto().gettipoProducto())
                .width(200).build();
        TableColumn<ProductoInventarioVO, String> pColumn = new ColumnBuilder<ProductoInventarioVO, String>("Costo")
                .getter(x -> Formatter.MONEY_FORMAT.format(x.getCosto())).width(200).build();
        TableColumn<ProductoInventarioVO, String> exColumn = new ColumnBuilder<ProductoInventarioVO, String>("Existencia")
                .getter(x -> Formatter.DECIMAL_FORMAT.format(x.getCantidad()))
                .width(200).build();
        TableColumn<ProductoInventarioVO, String> umColumn = new ColumnBuilder<ProductoInventarioVO, String>("Unidad")
                .getter(x -> x.getUnidad().getunidad())
                .width(100).build();
        // Products are shown as "[code] name"; for example, code "A1" and product "Tornillo" give
        // "[A1] Tornillo". The six columns built above make up the popup table.
        fproductos.bind(model.getProductos(),
                model.fproductoProperty(),
                StringConverterUtil.createConverter(to -> String.format("[%s] %s", to.getCodigo(), to.getProducto()), model
                                .getProductos()
                ),
                ProductoInventarioVO::getProducto,
                coColumn,
                prdColumn,
                catColumn,
                pColumn,
                exColumn,
                umColumn

        );

        TableColumn<TraspasoTO, String> foColumn = new ColumnBuilder<TraspasoTO, String>("Folio", "folio").width(100).build();
        TableColumn<TraspasoTO, String> feColumn = new ColumnBuilder<TraspasoTO, String>("Fecha")
                .getter(x -> Formatter.DATE_FORMAT.format(x.getFecha()))
                .width(250).build();
        TableColumn<TraspasoTO, String> reColumn = new ColumnBuilder<TraspasoTO, String>("Referencia", "referencia")
                .width(300).build();
        // Shows a blank when the status is missing or its id is zero or negative.
        TableColumn<TraspasoTO, String> estColumn = new ColumnBuilder<TraspasoTO, String>("Estatus")
                .getter(x -> {
                    if (x.getEstatus() != null && x.getEstatus().getId() > 0) {
                        return x.getEstatus().getNombre();
                    }
                    return "";
                })
                .width(150).build();
        // Added to whatever columns the base view already has, not replacing them.
        base.getResultados().getColumns()
                .addAll(foColumn, feColumn, reColumn, estColumn);
    }

    /**
     * Wires the detail and options buttons to the current selection of the results table.
     */
    private void initOptionMenu() {
        btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));
        btnShow.disableProperty().bind(model.areSelected().not());
        // The dialog receives the entity returned by model.findEntidad for the selected row, not
        // the row object itself.
        btnShow.setOnAction(event -> {
            DialogPop<TraspasoTO> dialog = new DialogPop<>(model
                    .findEntidad(model.selectedItemesProperty().get(0)),
                    Scenes.TRASPASO_ENTRADA_DETALLE, Configs.getInstance(), "Traspaso"
            );
            dialog.showAndWait();
        });
        // With single selection, index 0 used here and in the click handlers is the only selected
        // item.
        base.getResultados().getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
        btnOptions.disableProperty().bind(model.areSelected().not());
        // Each selection change that adds an item rebinds the Terminar menu item to that item.
        model.selectedItemesProperty().addListener((ListChangeListener<TraspasoTO>) c -> {
            // Only the first change block is checked. A pure removal keeps the previous binding,
            // but btnOptions is disabled then because nothing is selected.
            if (c.next() && !c.wasRemoved()) {
                mnTerminar.bind(model.selectedItemesProperty()
                                .get(0), o -> o.getEstatus().equals(EstatusDocumentoAdmin.BORRADOR)
                );
            }
        });
    }

    /**
     * The line is taken out of the list while its dialog is open and then handed back through
     * relacionarConcepto. If the dialog is cancelled, the unchanged item is handed back, so the
     * line is never lost; relacionarConcepto decides where it goes.
     */
    private void abrirPopConcepto(int index) {
        TraspasoPartidaTO item = model.getConceptos().get(index);
        model.eliminarConcepto(index);
        DialogPop<TraspasoPartidaTO> dialog = new DialogPop<>(item, Scenes.CONCEPTO_TRASPASO_ENTRADA,
                Configs.getInstance(), "Conceptos"
        );
        model.relacionarConcepto(dialog.showAndWait().orElse(item));
    }

    private void initConceptos() {
        TableViewHelper.generateEditColumn((o, integer) -> {
            abrirPopConcepto(integer);
            return o;
        });
        // Shows the product code, or a blank when it is null or empty.
        TableColumn<TraspasoPartidaTO, String> prdCol = new ColumnBuilder<TraspasoPartidaTO, String>("Producto")
                .getter(x -> x.getCodigo() != null && x.getCodigo().length() > 0 ? x.getCodigo() : "")
                .width(200).build();
        TableColumn<TraspasoPartidaTO, String> prodCol = new ColumnBuilder<TraspasoPartidaTO, String>("Descripción", "descripcion")
                .width(200).build();
        // Value and amount are shown only for lines with a quantity; lines without one show
        // blanks.
        TableColumn<TraspasoPartidaTO, Object> vuCol = new ColumnBuilder<TraspasoPartidaTO, Object>("Valor Unitario")
                .getter(x -> {
                    if (x.getCantidad() != null) {
                        return Formatter.MONEY_FORMAT.format(x.getPrecioEntrada());
                    }
                    return "";
                })
                .width(100).build();

        TableColumn<TraspasoPartidaTO, Object> imCol = new ColumnBuilder<TraspasoPartidaTO, Object>("Importe")
                .getter(x -> {
                    if (x.getCantidad() != null) {
                        return Formatter.MONEY_FORMAT.format(x.getCostoEntrada());
                    }
                    return "";
                })
                .width(100).build();
        // Warehouse names are looked up by id in the model's warehouse list. An id with no match
        // shows the name of a fresh AlmacenTO instead of failing.
        TableColumn<TraspasoPartidaTO, Object> asCol = new ColumnBuilder<TraspasoPartidaTO, Object>("Origen")
                .getter(x -> {
                    if (x.getIdAlmacenSalida() != null) {
                        return model.getAlmacenes().stream()
                                .filter(c -> x.getIdAlmacenSalida().equals(c.getIdAlmacen()))
                                .findFirst()
                                .orElse(new AlmacenTO())
                                .getNombre();
                    }
                    return "";
                })
                .width(100).build();
        TableColumn<TraspasoPartidaTO, Object> aeCol = new ColumnBuilder<TraspasoPartidaTO, Object>("Destino")
                .getter(x -> {
                    if (x.getIdAlmacenEntrada() != null) {
                        return model.getAlmacenes().stream()
                                .filter(c -> x.getIdAlmacenEntrada().equals(c.getIdAlmacen()))
                                .findFirst()
                                .orElse(new AlmacenTO())
                                .getNombre();
                    }
                    return "";
                })
                .width(100).build();
        // Read-only column showing the sent quantity (cantidadOriginal); it is the upper limit for
        // Recibidas.
        TableColumn<TraspasoPartidaTO, BigDecimal> enviadosCol = new TableColumn<>("Enviados");
        enviadosCol.setCellValueFactory(new PropertyValueFactory<>("cantidadOriginal"));
        enviadosCol.setCellFactory(TextFieldTableCell.forTableColumn(new BigDecimalConverter()));
        enviadosCol.setPrefWidth(150);
        enviadosCol.setEditable(false);

        // The only editable column; it writes to cantidad.
        TableColumn<TraspasoPartidaTO, BigDecimal> recibidasCol = new TableColumn<>("Recibidas");
        recibidasCol.setCellValueFactory(new PropertyValueFactory<>("cantidad"));
        recibidasCol.setEditable(true);

        recibidasCol.setCellFactory(TextFieldTableCell.forTableColumn(new BigDecimalConverter()));
        // Received quantity may not exceed the sent quantity; otherwise it is reset to the sent one
        recibidasCol.setOnEditCommit(event -> {

            // A null value or one above the sent quantity resets the cell to the sent quantity; a
            // value equal to the old one leaves the line as it is. The comparison uses the exact
            // decimal values, fractions included.
            int currentEdit = event.getTablePosition().getRow();
            // Example: with 10 sent, entering 8 stores 8 and entering 12 stores 10. Clearing the
            // cell gives null, which also stores 10.
            boolean menorQueEnviados = event.getNewValue() != null
                    && event.getNewValue().compareTo(model.getConceptos().get(currentEdit)
                    .getCantidadOriginal()) <= 0;
            if (event.getNewValue() == null || !event.getNewValue().equals(event.getOldValue())) {
                model.getConceptos().get(currentEdit).setCantidad(menorQueEnviados ? event.getNewValue()
                        : model.getConceptos().get(currentEdit).getCantidadOriginal());
            }
            // A refresh is needed so that a value reset to the sent quantity is redrawn instead of
            // showing what was typed.
            event.getTableView().refresh();
            // Moving to the next row and taking back focus lets quantities be typed line after
            // line without using the mouse.
            event.getTableView().getSelectionModel().selectBelowCell();
            event.getTableView().requestFocus();
        });
        recibidasCol.setPrefWidth(150);

        // Needed in addition to the column flag; otherwise Recibidas would not open an editor.
        ocConceptos.setEditable(true);
        // Clears any columns declared in FXML, so this list is the whole table layout.
        ocConceptos.getColumns().clear();
        // The delete column removes a line from the model by its index; its predicate tests for a
        // null quantity.
        ocConceptos.getColumns().addAll(prdCol, prodCol, vuCol, imCol, asCol, aeCol, enviadosCol, recibidasCol,
                TableViewHelper.generaDeleteColumn((item, index) -> {
                    model.eliminarConcepto(index);
                    return item;
                }, x -> x.getCantidad() == null)
        );
        // Any earlier binding is removed first, because bindBidirectional on a property that is
        // already bound one way fails.
        ocConceptos.itemsProperty().unbind();
        // Wrapping the model's list makes the table show that same list, so changes made through
        // the model appear in the table.
        ocConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConceptos()));
    }

    /**
     * The status is set before saving so that the saved transfer is stored as closed.
     */
    public void procesarClick(ActionEvent actionEvent) {
        model.setEstatusOrden(EstatusDocumentoAdmin.CERRADO);
        model.getSaveCommand().execute();
    }

    /**
     * The editing index is set before editEntidad so the model knows which result row is being
     * edited. switchClick then receives a synthetic event whose source is the results table.
     */
    public void terminarClick(ActionEvent actionEvent) {
        base.setEditing(true);
        model.setEditingIndex(model.selectedIndicesProperty().get(0));
        model.editEntidad(model.selectedItemesProperty().get(0));
        base.switchClick(new ActionEvent(base.getResultados(), null));
    }

    /**
     * Builds the PDF name from the selected transfer, file type and database session, then opens
     * the file from storage.
     */
    public void abrirPdfClick() {
        try {
            FileHelper.openFile(
                    Storage.getInstance().getAsFile(
                    FilenameComprobanteUtils.getGenericFileName(model.selectedItemesProperty().get(0), Extension.PDF, SessionHelper.getDbSession()))
            );
        } catch (StorageException e) {
            // When storage fails, the model is asked to regenerate the PDF and the open is tried
            // once more. If that fails too, an error notification is shown instead of an
            // exception.
            ResultadoWS rw = model.regeneraTraspasoPdf(model.selectedItemesProperty().get(0));
            if (rw.isSuccess()) {
                try {
                    FileHelper.openFile(
                            Storage.getInstance().getAsFile(
                                    FilenameComprobanteUtils.getGenericFileName(model.selectedItemesProperty().get(0), Extension.PDF, SessionHelper.getDbSession()))
                    );
                } catch (StorageException e1) {
                    NotificationHelper.showErrorNotif("Traspaso Salida","No se pudo abrir el pdf",null);
                }
            }else {
                NotificationHelper.showErrorNotif("Traspaso Salida","No se pudo regenerar el pdf",null);
            }
        }
    }
}
