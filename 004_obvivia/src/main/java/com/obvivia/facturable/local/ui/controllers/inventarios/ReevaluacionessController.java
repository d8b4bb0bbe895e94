/*
 * Form controller for inventory revaluation documents, bound to a ReevaluacionesModel. initialize
 * builds three areas in order: the search panel and its results columns, the option buttons that
 * act on the selected result, and the table of line items. Line items are edited in a dialog:
 * abrirPopConcepto takes the row out of the model list, shows the dialog, and hands back either
 * the edited row or the original one. procesarClick saves the document with status AFECTADO.
 * terminarClick loads the selected result into the form for editing.
 */
package com.obvivia.facturable.local.ui.controllers.inventarios;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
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
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.inventarios.to.ReevaluacionPartidaTO;
import com.obvivia.facturable.inventarios.to.ReevaluacionTO;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.inventarios.ReevaluacionesModel;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.MenuButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class ReevaluacionessController extends FormController<ReevaluacionesModel, ReevaluacionTO> {
    @FXML
    private LabeledDatePicker fecha;
    @FXML
    private LabeledText referencia;

    @FXML
    private LabeledDateRangePicker frango;
    @FXML
    private LabeledAutoComplete<ProductoInventarioVO> fproductos;
    @FXML
    private LabeledAutoCompleteMultiple<EstatusDocumentoAdmin> festatus;

    @FXML
    private ShiroButton btnProcesar;
    @FXML
    private ShiroButton btnShow;
    @FXML
    private MenuButton btnOptions;
    @FXML
    private DynamicMenuItem<ReevaluacionTO> mnTerminar;
    @FXML
    private FTableView<ReevaluacionPartidaTO> ocConceptos;

    public ReevaluacionessController() {
        // The two strings go to the FormController constructor unchanged; their meaning is set by
        // that base class.
        super(new ReevaluacionesModel(), "mule", "reevaluacion");
    }

    @Override
    public void initialize() {
        // super.initialize runs first, so base and model are ready before the bindings below use
        // them.
        super.initialize();
        disableDelete();
        disableEdit();
        referencia.bindBidirectional(model.referenciaProperty());
        fecha.bindBidirectional(model.fechaProperty());
        fecha.setValidator(model.getFechaValidator(), visualizer);
        // Procesar stays disabled until the model's whole-form validation reports valid.
        btnProcesar.disableProperty().bind(model.formValidation().validProperty().not());
        // Deferred with runLater because the scene is not yet attached while FXML initialize runs,
        // so base.getScene() could be null here. A scene-level event filter catches Ctrl+N (Cmd+N
        // on macOS) before the focused control receives it.
        Platform.runLater(() -> base.getScene().addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            final KeyCombination keyComb = new KeyCodeCombination(KeyCode.N, KeyCombination.SHORTCUT_DOWN);

            @Override
            public void handle(KeyEvent ke) {
                if (keyComb.match(ke)) {
                    // Consuming the event stops the focused control and later handlers from also
                    // reacting to the shortcut, even in search mode.
                    ke.consume();
                    if (!base.isModoBusqueda()) {// Solo aplica fuera del modo de búsqueda
                        // This opens the dialog on the last line item. With an empty concept list
                        // there is no line item to open, so nothing is done.
                        if (!model.getConceptos().isEmpty()) {
                            // The shortcut always opens the last row; with three concepts it calls
                            // abrirPopConcepto(2).
                            abrirPopConcepto(model.getConceptos().size() - 1);
                        }
                    }
                }
            }
        }));
        initSearch();
        initOptionMenu();
        initConceptos();

    }

    private void initSearch() {
        // The picker writes both ends of the range to the model. Its enabled flag is tied both
        // ways to usarFiltroFechas, so turning the picker on or off switches the date filter in
        // the model.
        frango.bindBidirectional(model.finicialProperty(), model.ffinalProperty());
        frango.enabledProperty().bindBidirectional(model.usarFiltroFechasProperty());
        CommonSelectors.configureEstatusFiltroAutoCompleteMultiple(festatus, model.getEstatus(), model.getEstatusFiltro());
        // These six columns make up the dropdown table of the product autocomplete set up below.
        TableColumn coColumn = new ColumnBuilder<ProductoVentaVO, String>("Código")
                .getter(ProductoVentaVO::getCodigo)
                .width(100)
                .build();
        TableColumn prdColumn = new ColumnBuilder<ProductoVentaVO, String>("Producto")
                .getter(ProductoVentaVO::getProducto)
                .width(200)
                .build();
        TableColumn catColumn = new ColumnBuilder<ProductoVentaVO, String>("Categoría")
                .getter((ProductoVentaVO x) -> x.getTipoProducto().gettipoProducto())
                .width(200)
                .build();
        TableColumn pColumn = new ColumnBuilder<ProductoVentaVO, String>("Costo")
                .getter((ProductoVentaVO x) -> Formatter.MONEY_FORMAT.format(x.getCostoBase()))
                .width(200)
                .build();
        TableColumn exColumn = new ColumnBuilder<ProductoVentaVO, String>("Existencia")
                .getter((ProductoVentaVO x) -> Formatter.DECIMAL_FORMAT.format(x.getExistencia()))
                .width(200)
                .build();
        TableColumn umColumn = new ColumnBuilder<ProductoVentaVO, String>("Unidad")
                .getter((ProductoVentaVO x) -> x.getUnidad().getunidad())
                .width(100)
                .build();
        // Each product is shown as "[code] name", for example "[A12] Tornillo". The converter is
        // built over model.getProductos().
        fproductos.bind(model.getProductos(), model.fproductoProperty(), StringConverterUtil.createConverter(
                to -> String.format("[%s] %s", to.getCodigo(), to.getProducto()), model.getProductos()), ProductoInventarioVO::getProducto,
                coColumn, prdColumn, catColumn, pColumn, exColumn, umColumn);


        // Folio, Fecha and Referencia read the ReevaluacionTO property with the given name;
        // Estatus is computed instead.
        TableColumn foColumn = new ColumnBuilder<ReevaluacionTO, String>("Folio", "folio").width(100).build();
        TableColumn feColumn = new ColumnBuilder<ReevaluacionTO, String>("Fecha", "fecha").width(100).build();
        TableColumn reColumn = new ColumnBuilder<ReevaluacionTO, String>("Referencia", "referencia").width(300).build();
        // Status ids of zero or less, and ids that fromInt maps to null, both show an empty cell
        // instead of a name.
        TableColumn estColumn = new ColumnBuilder<ReevaluacionTO, String>("Estatus").getter(x -> {
            if (x.getIdEstatus() > 0) {
                EstatusDocumentoAdmin estatus = EstatusDocumentoAdmin.fromInt(x.getIdEstatus());
                if (estatus != null) {
                    return estatus.getNombre();
                }
                return "";
            }
            return "";
        }).width(150).build();
        base.getResultados().getColumns().addAll(foColumn, feColumn, reColumn, estColumn);
    }


    private void initOptionMenu() {
        btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));
        // The detail button needs at least one selected result.
        btnShow.disableProperty().bind(model.areSelected().not());
        btnShow.setOnAction(event -> {
            // The dialog receives whatever model.findEntidad returns for the first selected
            // result, not the table row itself.
            DialogPop<ReevaluacionTO> dialog = new DialogPop<>(
                    model.findEntidad(model.selectedItemesProperty().get(0)),
                    Scenes.REEVALUACION_DETALLE,
                    Configs.getInstance(),
                    "Reevaluación"
            );
            dialog.showAndWait();
        });
        // Single selection makes index 0 the only selected row. btnShow and terminarClick both
        // read index 0.
        base.getResultados().getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
        btnOptions.disableProperty().bind(model.areSelected().not());
        // Only the first change in each event is checked. A change that includes removals, such as
        // a deselection, leaves mnTerminar bound to the previously selected item.
        model.selectedItemesProperty().addListener((ListChangeListener<ReevaluacionTO>) c -> {
            if (c.next() && !c.wasRemoved()) {
                // mnTerminar is rebound to the new selection with a condition that holds only when
                // its status id equals BORRADOR.
                mnTerminar.bind(model.selectedItemesProperty().get(0), o -> o.getIdEstatus() == EstatusDocumentoAdmin.BORRADOR.getId());
            }
        });
    }

    private void initConceptos() {
        // The edit column passes the row index to abrirPopConcepto and returns the row unchanged.
        TableColumn cmd = TableViewHelper.generateEditColumn((o, integer) -> {
            abrirPopConcepto(integer);
            return o;
        });
        TableColumn alCol = new ColumnBuilder("Almacén", "almacen").width(150).build();

        // The alphanumeric comparator makes Código sort by mixed text and digits rather than plain
        // string order.
        TableColumn codCol = new ColumnBuilder("Código", "codigo").alphaNumericComparator().width(150).build();
        TableColumn prdCol = new ColumnBuilder("Producto", "producto").width(150).build();
        TableColumn uomCol = new ColumnBuilder("Unidad", "unidadMedida").width(150).build();
        // A null cost shows as an empty cell instead of formatted money.
        TableColumn ctCol = new ColumnBuilder<ReevaluacionPartidaTO, String>("Costo Actual").getter(x -> {
            if (x.getCostoActual() != null) {
                return Formatter.MONEY_FORMAT.format(x.getCostoActual());
            }
            return "";

        }).width(100).build();
        TableColumn ccCol = new ColumnBuilder<ReevaluacionPartidaTO, String>("Costo Nuevo").getter(x -> {
            if (x.getCostoNuevo() != null) {
                return Formatter.MONEY_FORMAT.format(x.getCostoNuevo());
            }
            return "";

        }).width(100).build();


        // The account number is found by a linear search of model.getCuentas() on idCuenta for
        // every rendered cell. A null id, or one with no match, shows blank.
        TableColumn cosCol = new ColumnBuilder<ReevaluacionPartidaTO, String>("Cuenta Contable").getter(x -> {
            if (x.getIdCuentaContable() != null) {
                CuentaContableTO cuentaTO = model.getCuentas().stream().filter(c -> c.getIdCuenta().equals(x.getIdCuentaContable())).findFirst().orElse(null);
                if (cuentaTO != null) {
                    return cuentaTO.getNoCuenta();
                }
                return "";

            }
            return "";

        }).width(100).build();


        // Deletion goes through model.eliminarConcepto with the row index. The second lambda gives
        // the delete column a per-row condition that is true when the row has no new cost.
        ocConceptos.getColumns().addAll(cmd, alCol, codCol, prdCol, uomCol, ctCol, ccCol, cosCol, TableViewHelper.generaDeleteColumn((item, index) -> {
            model.eliminarConcepto(index);
            return item;
        }, x -> x.getCostoNuevo() == null));
        // Wrapping the model's list in a SimpleListProperty lets the table display that same list,
        // so rows added or removed in the model show up directly.
        ocConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConceptos()));
    }


    /**
     * The index must be valid for the model's list, because get throws otherwise.
     */
    private void abrirPopConcepto(int index) {
        // Se retira el concepto y se vuelve a relacionar con el resultado del diálogo
        ReevaluacionPartidaTO item = model.getConceptos().get(index);
        // The row is removed before the dialog so that relacionarConcepto adds back a single row.
        // If the dialog closes with no result, orElse hands back the original item, so a cancel
        // still returns the row.
        model.eliminarConcepto(index);
        DialogPop<ReevaluacionPartidaTO> dialog = new DialogPop<>(item, Scenes.CONCEPTO_REEVALUACION, Configs.getInstance(), "Conceptos");
        model.relacionarConcepto(dialog.showAndWait().orElse(item));
    }


    public void procesarClick(ActionEvent actionEvent) {
        // The status is set before the save command runs, so the saved document carries AFECTADO.
        model.setEstatusOrden(EstatusDocumentoAdmin.AFECTADO);
        model.getSaveCommand().execute();
    }

    public void terminarClick(ActionEvent actionEvent) {
        // The editing flag, index and entity are all set before switchClick, so the switch finds
        // the form already loaded with the selected document. The synthetic ActionEvent uses the
        // results table as its source.
        base.setEditing(true);
        model.setEditingIndex(model.selectedIndicesProperty().get(0));
        model.editEntidad(model.selectedItemesProperty().get(0));
        base.switchClick(new ActionEvent(base.getResultados(), null));
    }
}
