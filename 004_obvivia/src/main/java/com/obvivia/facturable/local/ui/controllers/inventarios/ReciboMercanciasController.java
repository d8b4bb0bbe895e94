/*
 * Runs the goods-receipt screen: it ties the supplier, purchase-order, warehouse, currency and
 * total controls to a ReciboMercanciasModel, builds the editable receipt-line table, the search
 * filters and the results columns, and wires the toolbar and menu actions. Edits in the line table
 * write straight into each line's partida and then ask the model to recompute expenses, line cost
 * and totals before the table is repainted. initialize must run after FXML injection, because it
 * calls initSearch, initConceptos and initOptionMenu, which use the injected controls and the
 * inherited base and visualizer. The click handlers hand their work to model commands or to base.
 */
package com.obvivia.facturable.local.ui.controllers.inventarios;

import com.obvivia.facturable.comprobantesFiscales.dtos.AduanaConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.vo.IVenta;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fservices.domain.ventas.DescuentoManual;
import com.obvivia.facturable.fx.services.LoginService;
import com.obvivia.facturable.fx.ui.controllers.FormController;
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
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.to.GastosLogisticosGastoTO;
import com.obvivia.facturable.inventarios.to.OrdenCompraTO;
import com.obvivia.facturable.inventarios.to.ReciboMercanciasAduanaTO;
import com.obvivia.facturable.inventarios.to.ReciboMercanciasPartidaTO;
import com.obvivia.facturable.inventarios.to.ReciboMercanciasTO;
import com.obvivia.facturable.inventarios.to.ReciboMercanciasVO;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.domain.inventarios.ReciboPartidaMO;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.helpers.ScannerHelper;
import com.obvivia.facturable.local.ui.models.inventarios.ReciboMercanciasModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Optional;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.input.KeyCode;
import javafx.scene.paint.Color;
import javafx.util.StringConverter;

import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;

/**
 * Form controller typed on ReciboMercanciasModel and ReciboMercanciasTO; the model, base and
 * visualizer fields used throughout come from FormController.
 */
public class ReciboMercanciasController extends FormController<ReciboMercanciasModel, ReciboMercanciasTO> {

    //region FXML
    @FXML private LabeledText referencia;
    @FXML private LabeledAutoComplete<ProveedorVO> proveedores;
    @FXML private LabeledAutoCompleteMultiple<OrdenCompraTO> ordenes;
    @FXML private LabeledTextArea comentarios;
    @FXML private LabeledAutoComplete<AlmacenTO> almacen;

    @FXML private LabeledChoice<MonedaTO> moneda;
    @FXML private Label subtotal;
    @FXML private Label descuento;
    @FXML private Label total;

    @FXML private LabeledDateRangePicker frango;
    @FXML private LabeledAutoComplete<ProveedorVO> fproveedores;
    @FXML private LabeledAutoComplete<ProductoInventarioVO> fproductos;
    @FXML private LabeledAutoComplete<OrdenCompraTO> fordenes;
    @FXML private LabeledAutoCompleteMultiple<EstatusDocumentoAdmin> festatus;

    @FXML private ShiroButton btnProcesar;

    @FXML private ShiroButton btnShow;
    @FXML private MenuButton btnOptions;
    @FXML private DynamicMenuItem<ReciboMercanciasTO> mnTerminar;

    @FXML private FTableView<ReciboPartidaMO> ocArticulos;
    //endregion

    public ReciboMercanciasController() {
        // Each controller builds its own model instance; the two strings are passed unchanged to
        // the superclass.
        super(new ReciboMercanciasModel(), "mule","reciboMercancias");
    }

    @Override
    public void initialize() {
        // The inherited setup runs before any control here is bound to the model.
        super.initialize();
        // Delete and edit are turned off; saved receipts are opened through btnShow or reloaded
        // for finishing through terminarClick.
        disableDelete();
        disableEdit();
        Bindings.createBooleanBinding(() -> model.getConceptos().size()>0, model.getConceptos());


        CommonSelectors.configureProveedoresAutocomplete(proveedores, model.getProveedores(), model.proveedorProperty());
        proveedores.setValidator(model.getProveedorValidator(), visualizer);
        // Picking a supplier moves focus straight to the purchase-order selector.
        proveedores.setCallback(() -> ordenes.requestFocus(), true);

        // Multi-select of purchase orders: each order is shown by its folio, the popup lists
        // folio, date and supplier, and the lambda below decides which orders match the typed
        // text.
        ordenes.bind(model.getOrdenes(),
                model.getOrdenesSeleccionadas(),
                StringConverterUtil.createConverter(x->String.format("%s", x.getFolio()), model.getOrdenes()),
                new TableColumn[]{
                        new ColumnBuilder("Folio", "folio").width(150).build(),
                        new ColumnBuilder("Fecha", "fecha").width(150).build(),
                        new ColumnBuilder("Proveedor", "proveedor").width(350).build()
                },
                (to, typed) -> {
                    // A null entry never matches, and empty or null text matches every order.
                    if (to == null) return false;
                    if (typed == null || typed.isEmpty()) return true;

                    // Case-insensitive substring match on the folio, so typing "oc-1" matches
                    // folio "OC-12".
                    return to.getFolio().toLowerCase().contains(typed.toLowerCase());
                }
        );


        CommonSelectors.configureAlmacenAutocomplete(almacen, model.getAlmacenes(), model.almacenProperty());
        almacen.setValidator(model.getalmacenValidator(), visualizer);


        referencia.bindBidirectional(model.referenciaProperty());
        comentarios.bindBidirectional(model.observacionesProperty());
        moneda.bind(model.getMonedas(), model.monedaProperty(), x -> String.format("[%s] %s", x.getmoneda(), x.getdescripcion()));
        moneda.setValidator(model.getMonedaValidator(), visualizer);

        // The money converter formats model amounts for the labels and parses text back into the
        // BigDecimal properties.
        subtotal.textProperty().bindBidirectional(model.subtotalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        descuento.textProperty().bindBidirectional(model.descuentoProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        total.textProperty().bindBidirectional(model.totalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));


        // Procesar stays disabled until the whole form validation reports valid.
        btnProcesar.disableProperty().bind(model.formValidation().validProperty().not());

        initSearch();
        initConceptos();
        initOptionMenu();

        // When total logistics expenses change, the table is repainted so the unit-expense and
        // total-cost columns show the new figures; the != check compares references, not values.
        model.totalGastosProperty().addListener((observable, oldValue, newValue) -> {
            if(newValue != null && newValue != oldValue) {
                ocArticulos.refresh();
            }
        });


        // F2 opens the scanner selector over the line table, matching rows by the product id of
        // each line's partida.
        ScannerHelper.bindScannerSelector(base, KeyCode.F2, ocArticulos, item -> item.getPartida().getIdProducto(), 5);
        // Focus is requested after the current layout pass, once the scene can accept it.
        Platform.runLater(() -> proveedores.requestFocus());
    }

    private void initSearch() {
        // The date range writes both bounds to the model, and its enabled flag is kept in step
        // with usarFiltroFechas so the date filter can be switched off.
        frango.bindBidirectional(model.finicialProperty(), model.ffinalProperty());
        frango.enabledProperty().bindBidirectional(model.usarFiltroFechasProperty());
        fproveedores.bind(model.getProveedores(), model.fproveedorProperty(), ProveedorVO::getRazonSocial,
                new TableColumn[]{
                        new ColumnBuilder("Rfc", "rfc").width(200).build(),
                        new ColumnBuilder("Razón Social", "razonSocial").width(400).build()
                });
        fordenes.bind(model.getOrdenes(), model.ordenFProperty(), IVenta::getFolio,
                new TableColumn[]{
                        new ColumnBuilder("Fecha", "fecha").width(100).build(),
                        new ColumnBuilder("Proveedor", "proveedor").width(200).build(),
                        new ColumnBuilder("Folio", "folio").width(200).build(),
                });


        // The product filter lists the code, name, barcode and description, and shows each product
        // by its name.
        fproductos.bind(model.getProductos(), model.fproductoProperty(),
                StringConverterUtil.createConverter(ProductoInventarioVO::getProducto, model.getProductos()),
                (vo, str) -> {
                    // Matches when the typed text appears, ignoring case, in the code, alternate
                    // code, barcode, description or product name; codigo and producto are read
                    // without a null check, so they must be present.
                    return vo.getCodigo().toLowerCase().contains(str.toLowerCase()) ||
                            vo.getCodigoAlterno()!= null && vo.getCodigoAlterno().toLowerCase().contains(str.toLowerCase())||
                            vo.getCodigoBarras()!= null && vo.getCodigoBarras().toLowerCase().contains(str.toLowerCase())||
                            vo.getDescripcion()!= null && vo.getDescripcion().toLowerCase().contains(str.toLowerCase())||
                            vo.getProducto().toLowerCase().contains(str.toLowerCase());
                },
                new TableColumn[]{
                        new ColumnBuilder<ProductoInventarioVO, String>("Código").getter(x -> {
                            // The alternate code is appended in parentheses when present, e.g.
                            // "A100 (X-7)"; otherwise only the code is shown.
                            if(x.getCodigoAlterno() != null && !x.getCodigoAlterno().isEmpty()) {
                                return x.getCodigo()+" ("+x.getCodigoAlterno()+")";
                            }
                            return x.getCodigo();
                        }).width(150).build(),
                        new ColumnBuilder<ProductoInventarioVO, String>("Producto").getter(x-> x.getProducto()).width(300).build(),
                        new ColumnBuilder<ProductoInventarioVO, String>("Código Barras").getter(ProductoInventarioVO::getCodigoBarras).width(120).build(),
                        new ColumnBuilder<ProductoInventarioVO, String>("Descripción").getter(ProductoInventarioVO::getDescripcion).width(400).build()
                }
        );


        CommonSelectors.configureEstatusFiltroAutoCompleteMultiple(festatus, model.getEstatus(), model.getEstatusFiltro());

        // Columns for the search-results grid of saved receipts.
        TableColumn foColumn = new ColumnBuilder("Folio", "folio").width(100).build();
        TableColumn feColumn = new ColumnBuilder<ReciboMercanciasTO, String>("Fecha").getter(x ->Formatter.DATE_FORMAT.format(x.getFecha())).width(150).build();
        TableColumn prColumn = new ColumnBuilder<ReciboMercanciasTO, String>("Proveedor").getter(x -> {
            // The supplier is looked up by id among the loaded suppliers; a known id shows the
            // business name, an unknown id such as 42 shows "42", and a null or non-positive id
            // shows blank.
            if(x.getIdProveedor() != null && x.getIdProveedor()>0) {
                ProveedorVO proveedor = model.getProveedores().stream().filter(c -> c.getIdProveedor().equals(x.getIdProveedor())).findFirst().orElse(null);
                if (proveedor != null && proveedor.getIdProveedor() != null && proveedor.getIdProveedor() > 0) {
                    return proveedor.getRazonSocial();
                }
                return x.getIdProveedor() + "";
            }else return "";
        }).width(350).build();
        TableColumn reColumn = new ColumnBuilder("Referencia", "referencia").width(250).build();
        // Blank when the receipt has no status.
        TableColumn estColumn = new ColumnBuilder<ReciboMercanciasTO, String>("Estatus").getter(x -> {
            if(x.getEstatus() != null) {
                return x.getEstatus().getNombre();
            }
            return "";
        }).width(150).build();
        // Blank when the total is null, otherwise money-formatted.
        TableColumn totalColumn = new ColumnBuilder<ReciboMercanciasVO, String>("Total").getter(x -> x.getTotal()!=null? Formatter.MONEY_FORMAT.format(x.getTotal()):"").width(150).build();
        // Appended to the results table owned by base.
        base.getResultados().getColumns().addAll(foColumn, feColumn, prColumn,reColumn, estColumn ,totalColumn);
    }

    private void initOptionMenu() {

        btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));
        // The view button works only while at least one result is selected.
        btnShow.disableProperty().bind(model.areSelected().not());
        btnShow.setOnAction(event -> {
            // Only the first selected receipt is opened; its index is recorded and the entity
            // loaded by findEntidad is shown read-only in a modal dialog.
            base.setEditing(true);
            model.setEditingIndex(model.selectedIndicesProperty().get(0));
            DialogPop<ReciboMercanciasTO> dialog = new DialogPop(model.findEntidad( model.selectedItemesProperty().get(0) ), Scenes.RECIBO_MERCANCIA_DETALLE, Configs.getInstance(), "Recibo de Mercancias");
            dialog.showAndWait();
        });

        // Only the first change in each event is inspected, since next() is called once; removals
        // leave the current binding as it is.
        model.selectedItemesProperty().addListener((ListChangeListener<ReciboMercanciasTO>) c -> {
            if(c.next() && !c.wasRemoved()) {
                // Terminar is rebound to the first selected receipt and is enabled only while that
                // receipt's status is BORRADOR.
                mnTerminar.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumentoAdmin.BORRADOR));
            }
        });

    }

    private void initConceptos() {

        // The table must be editable for the Recibidas and C.Unitario columns to accept input.
        ocArticulos.setEditable(true);

        // The OC column prefers the folio from the loaded orders, then the folio stored on the
        // line, then the raw order id; e.g. id 7 with no loaded order and no stored folio shows
        // "7". Lines without an order show blank.
        TableColumn ocCol = new ColumnBuilder<ReciboPartidaMO, String>("OC").getter(x-> {
            if(x.getPartida().getIdOrdenCompra() != null && x.getPartida().getIdOrdenCompra()>0) {
                OrdenCompraTO orden = model.getOrdenes().stream().filter(c -> x.getPartida().getIdOrdenCompra().equals(c.getIdOrdenCompra())).findFirst().orElse(null);
                if (orden != null && orden.getFolio()!=null && orden.getFolio().length() > 0) {
                    return orden.getFolio();
                }
                return x.getPartida().getOrdenCompraFolio() == null || x.getPartida().getOrdenCompraFolio().isEmpty() ? x.getPartida().getIdOrdenCompra() + "" : x.getPartida().getOrdenCompraFolio();

            } else {
                return "";
            }
        }).width(100).build();

        TableColumn almacenCol = new ColumnBuilder<ReciboPartidaMO, String>("Almacén").getter(partida -> partida.getPartida().getNombreAlmacen()).width(150).build();
        TableColumn coddCol = new ColumnBuilder<ReciboPartidaMO, String>("Código").getter(partida -> partida.getPartida().getCodigo()).width(100).build();
        TableColumn prodCol = new ColumnBuilder<ReciboPartidaMO, String>("Producto").getter(partida -> partida.getPartida().getDescripcion()).width(250).build();
        TableColumn unidaddCol = new ColumnBuilder<ReciboPartidaMO, String>("Unidad").getter(partida -> partida.getPartida().getUnidadMedida()).width(100).build();

        // Pending quantity is shown as a separated integer.
        TableColumn cantidadPCol = new ColumnBuilder<ReciboPartidaMO, String>("Pendiente").getter(x -> Formatter.INT_FORMAT_SEPARATED.format(x.getPartida().getCantidadPendiente())).width(150).build();
        
        TableColumn<ReciboPartidaMO, BigDecimal> recibidasCol = new TableColumn<>("Recibidas");
        // Reads the "cantidad" property of each ReciboPartidaMO; cells parse text with an
        // unformatted BigDecimalConverter.
        recibidasCol.setCellValueFactory(new PropertyValueFactory<>("cantidad"));
        recibidasCol.setEditable(true);
        recibidasCol.setCellFactory(TextFieldTableCell.forTableColumn((StringConverter)new BigDecimalConverter()));
        recibidasCol.setOnEditCommit(
                event -> {
                    // The row index addresses model.getConceptos() directly, which works because
                    // that list backs the table items.
                    int currentEdit = event.getTablePosition().getRow();
                    // The received quantity is accepted only when it is non-null, differs from the
                    // old value and does not exceed the pending quantity; the exact decimal values
                    // are compared, fractions included.
                    boolean menorQuePendientes = event.getNewValue() != null && event.getNewValue().compareTo(model.getConceptos().get(currentEdit).getPartida().getCantidadPendiente()) <= 0;

                    // A blank entry or a new value is written; a blank or too-large entry becomes
                    // the pending amount. With 10 pending, typing 12 stores 10, typing 4 stores 4,
                    // and clearing the cell stores 10.
                    if(event.getNewValue() == null || !event.getNewValue().equals(event.getOldValue())) {
                        model.getConceptos().get(currentEdit).getPartida().setCantidad(menorQuePendientes ? event.getNewValue() : model.getConceptos().get(currentEdit).getPartida().getCantidadPendiente());
                    }

                    // Expenses are spread over the lines first, then this line's cost is
                    // recomputed, then the document totals; these steps run even when the value
                    // was unchanged.
                    model.actualizarGastosPartidas();
                    model.getConceptos().get(currentEdit).getPartida().recalcularCostoPartida();

                    model.refrescaTotales();
                    // The repaint, the move to the next row and the refocus let quantities be
                    // typed row after row from the keyboard.
                    event.getTableView().refresh();
                    event.getTableView().getSelectionModel().selectBelowCell();
                    event.getTableView().requestFocus();
                }
        );
        recibidasCol.setPrefWidth(150);

        // A missing discount is shown as 0.
        TableColumn gCol = new ColumnBuilder<ReciboPartidaMO, String>("Descuento").getter(x-> Formatter.MONEY_FORMAT.format(x.getPartida().getDescuento()!=null? x.getPartida().getDescuento():0)).width(150).build();

        TableColumn<ReciboPartidaMO, BigDecimal> cuniCol = new TableColumn<>("C.Unitario");
        // Reads the "precioEntrada" property; a money-format converter parses the edited text
        // below.
        cuniCol.setCellValueFactory(new PropertyValueFactory<>("precioEntrada"));
        cuniCol.setEditable(true);
        cuniCol.setOnEditCommit(
                event -> {
                    // An empty or unchanged unit cost is ignored, leaving the line and totals
                    // untouched, unlike the received-quantity column, which resets an empty or
                    // excessive value to pending.
                    if(event.getNewValue() != null && !event.getNewValue().equals(event.getOldValue())) {
                        // The row index of the edit addresses the same line in the model's list.
                        model.getConceptos().get(event.getTablePosition().getRow()).getPartida().setPrecioEntrada(event.getNewValue());
                        //Procesar para recalcular los gastos unitarios..
                        model.getConceptos().get(event.getTablePosition().getRow()).getPartida().recalcularCostoPartida();

                        // Totals are recomputed only after the line cost, so they include the new
                        // price.
                        model.refrescaTotales();

                        // Selection moves down and focus returns to the table for the next entry.
                        event.getTableView().getSelectionModel().selectBelowCell();
                        event.getTableView().refresh();
                        event.getTableView().requestFocus();
                    }
                }
        );
        cuniCol.setCellFactory(TextFieldTableCell.forTableColumn((StringConverter)new BigDecimalConverter(Formatter.MONEY_FORMAT)));
        cuniCol.setPrefWidth(150);

        // Unit expense and total cost are read-only and reflect the last recalcularCostoPartida on
        // the line.
        TableColumn imCol = new ColumnBuilder<ReciboPartidaMO, String>("Gasto Unitario").getter(x-> Formatter.MONEY_FORMAT.format(x.getPartida().getGastos())).width(100).build();

        TableColumn costoCol = new ColumnBuilder<ReciboPartidaMO, String>("Costo total").getter(x-> Formatter.MONEY_FORMAT.format(x.getPartida().getCostoEntrada())).width(100).build();

        // Columns are cleared first so the table holds only the set built here.
        ocArticulos.getColumns().clear();
        ocArticulos.getColumns().addAll(ocCol,almacenCol,coddCol,  prodCol, unidaddCol, cantidadPCol, recibidasCol, cuniCol,gCol, imCol ,costoCol,
                TableViewHelper.generateButtonColumn("Descuento", FontAwesome.Glyph.LEVEL_DOWN, (reciboPartida, index) -> {
                    // The discount dialog opens only for lines with pending quantity above zero;
                    // it starts from the line's entry cost, current discount and reason.
                    if(reciboPartida.getPartida().getCantidadPendiente().compareTo(BigDecimal.ZERO)>0) {
                        DialogPop<DescuentoManual> dialog = new DialogPop(new DescuentoManual(reciboPartida.getPartida().getCostoEntrada(), reciboPartida.getPartida().getDescuento(), reciboPartida.getPartida().getMotivoDescuento()), Scenes.FACTURA_DESCUENTO_MANUAL, Configs.getInstance(), "Descuento");
                        Optional<DescuentoManual> res = dialog.showAndWait();
                        // On accept the discount and reason are stored, the line cost is
                        // recomputed and the totals are refreshed before repainting.
                        res.ifPresent(x -> {
                            reciboPartida.getPartida().setDescuento(x.getDescuento());
                            reciboPartida.getPartida().setMotivoDescuento(x.getMotivo());
                            reciboPartida.getPartida().recalcularCostoPartida();
                            model.refrescaTotales();
                            ocArticulos.refresh();
                        });
                    }

                    // The same row object is returned; the button is gated by the
                    // discount-permission key, checked with a secret code through LoginService for
                    // the session's company.
                    return reciboPartida;
                }, "ventas:pv:descuento_manual", key -> LoginService.getInstance().autorize(key, SessionHelper.getEmpresa().getIdEmpresa(), "ventas:pv:descuento_manual"), AutorizerButton.AutorizerType.SECRET_CODE),
                TableViewHelper.generateButtonColumn("Info Aduanera", FontAwesome.Glyph.FILE_EXCEL_ALT, (conceptoMO, index) -> {

                    // The line's existing customs entries are copied into the model's shared list,
                    // which the dialog edits.
                    if(conceptoMO.getPartida().getInfoAduanera() != null && !conceptoMO.getPartida().getInfoAduanera().isEmpty()){
                        model.getInfoAduanera().clear();
                        model.getInfoAduanera().addAll(conceptoMO.getPartida().getInfoAduanera());
                    }

                    DialogPop<ObservableList<AduanaConceptoDTO>> dialog = new DialogPop(model.getInfoAduanera(), Scenes.FACTURA_INFO_ADUANERA, Configs.getInstance(), "Información Aduanera");
                    Optional<ObservableList<AduanaConceptoDTO>> res = dialog.showAndWait();
                    // On accept, each dialog entry becomes an active ReciboMercanciasAduanaTO tied
                    // to this line's idPartida and is appended to the line's customs list.
                    res.ifPresent(x -> {
                        model.getInfoAduanera().clear();
                        conceptoMO.getPartida().getInfoAduanera().addAll(new ArrayList<>());
                        conceptoMO.getPartida().getInfoAduanera().addAll(x.stream().map(info -> {
                            ReciboMercanciasAduanaTO reciboMercanciasAduanaTO = new ReciboMercanciasAduanaTO();

                            reciboMercanciasAduanaTO.setIdPartida(conceptoMO.getPartida().getIdPartida());
                            reciboMercanciasAduanaTO.setNumero(info.getNumero());
                            reciboMercanciasAduanaTO.setFecha(info.getFecha());
                            reciboMercanciasAduanaTO.setAduana(info.getAduana());
                            reciboMercanciasAduanaTO.setActivo(true);
                            return reciboMercanciasAduanaTO;
                        }).collect(Collectors.toList()));
                    });
                    // The shared list is emptied whether the dialog was accepted or cancelled, so
                    // the next row starts from its own data.
                    model.getInfoAduanera().clear();
                    return conceptoMO;
                }));

        // The cost-update checkbox column appears only when this configuration flag is set.
        if(SessionHelper.getConfiguracionAsBool("recibo.mercancias.actualizar.costo")) {
            ocArticulos.getColumns().add(TableViewHelper.generateCheckColumn("actualizarCostoBase", "Actualizar Costo"));
        }
        // Any earlier binding is dropped first; the new binding wraps the model's concept list, so
        // changes to that list show in the table.
        ocArticulos.itemsProperty().unbind();
        ocArticulos.itemsProperty().bindBidirectional(new SimpleListProperty(model.getConceptos()));
        // Non-inventory lines are greyed out while purchase orders are selected
        ocArticulos.setRowFactory(tableView -> new TableRow<ReciboPartidaMO>(){
            @Override
            protected void updateItem(ReciboPartidaMO item, boolean empty){
                super.updateItem(item, empty);
                // Rows are reused, so empty rows and rows that should not be grey get their style
                // reset explicitly.
                if(empty || model.getOrdenesSeleccionadas().isEmpty() || item.getPartida()==null || item.getPartida().isInventariable()){
                    setStyle("");
                }else setStyle("-fx-background-color: lightgray;");
            }
        });

    }


    private void abrirPopConcepto(int i){

        // Opens the concept dialog on the partida of line i; an accepted result is wrapped in a
        // new ReciboPartidaMO and passed to relacionarConcepto.
        DialogPop<ReciboMercanciasPartidaTO> dialog = new DialogPop(model.getConceptos().get(i).getPartida(), Scenes.CONCEPTO_RM, Configs.getInstance(), "Conceptos");
        Optional<ReciboMercanciasPartidaTO> res = dialog.showAndWait();
        res.ifPresent(to -> {
            model.relacionarConcepto(new ReciboPartidaMO(to));
        });

    }

    public void exportarClick(ActionEvent event) {
        // Export runs through the model's command.
        model.getExportCommand().execute();
    }

    public void procesarClick(ActionEvent actionEvent) {
        // The status is set to AFECTADO before saving, so the saved receipt carries that status.
        model.setEstatusOrden(EstatusDocumentoAdmin.AFECTADO);
        model.getSaveCommand().execute();
    }

    public void gastosLogisticosClick(ActionEvent actionEvent) {

        // The logistics-expenses dialog edits the model's gastos list; an accepted result is
        // passed to relacionarGastos and the table is repainted for the new expense figures.
        DialogPop<ObservableList<GastosLogisticosGastoTO>> dialog = new DialogPop(model.gastosProperty(), Scenes.GASTOS_LOGISTICOS, Configs.getInstance(), "Gastos Logisticos");
        Optional<ObservableList<GastosLogisticosGastoTO>> res = dialog.showAndWait();
        res.ifPresent(to -> {
            model.relacionarGastos(to);
            ocArticulos.refresh();
        });
    }

    public void terminarClick(ActionEvent actionEvent) {
        // Loads the first selected receipt into the form for editing and switches base from the
        // results view to the form.
        base.setEditing(true);
        model.setEditingIndex(model.selectedIndicesProperty().get(0));
        model.editEntidad( model.selectedItemesProperty().get(0) );
        base.switchClick(new ActionEvent(base.getResultados(), null));
    }

    public void abrirPdfClick() {
        // Works on the first selected receipt and does nothing when no receipt is selected.
        if(model.selectedItemesProperty().size()>0){
            model.abrirPdf(model.selectedItemesProperty().get(0));
        }
    }

    public void regenerarPdfClick(ActionEvent actionEvent) {
        // Same guard as abrirPdfClick: it works on the first selected receipt and only when one is
        // selected.
        if(model.selectedItemesProperty().size()>0){
            model.regenerarPdf(model.selectedItemesProperty().get(0));
        }
    }

    public void recibirTodoClick(ActionEvent actionEvent) {
        // After the model marks every line received, the table is repainted so the new quantities
        // appear.
        model.marcarTodoRecibido();
        ocArticulos.refresh();
    }
}
