/*
 * A JavaFX form controller for inventory counts. It binds the header fields and the search filters
 * to a ConteosModel, and it builds both the table of count lines and the search results table.
 * initialize first binds the form and the lines table, then defers a keyboard shortcut through
 * Platform.runLater, and finally calls initSearch and initOptionMenu. Editing a line takes it out
 * of the model's list and hands back either the dialog's result or the original line.
 * procesarClick saves with status AFECTADO, and terminarClick loads the selected result into the
 * form for editing.
 */
package com.obvivia.facturable.local.ui.controllers.inventarios;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.FListView;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.LabeledTextArea;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.inventarios.to.ConteoPartidaTO;
import com.obvivia.facturable.inventarios.to.ConteoTO;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.models.inventarios.ConteosModel;

import java.math.BigDecimal;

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

public class ConteosController extends FormController<ConteosModel, ConteoTO> {

    @FXML
    private LabeledDatePicker fecha;
    @FXML
    private LabeledText referencia;
    @FXML
    private LabeledText encargado;
    @FXML
    private LabeledTextArea comentarios;

    @FXML
    private LabeledCheckbox usarfiltrofechas;
    @FXML
    private LabeledDatePicker finicial;
    @FXML
    private LabeledDatePicker ffinal;
    @FXML
    private LabeledAutoComplete<ProductoInventarioVO> fproductos;
    @FXML
    private FListView<EstatusDocumentoAdmin> festatus;

    @FXML
    private ShiroButton btnShow;

    @FXML
    private ShiroButton btnProcesar;

    @FXML
    private MenuButton btnOptions;

    @FXML
    private DynamicMenuItem<ConteoTO> mnTerminar;

    @FXML
    private FTableView<ConteoPartidaTO> ocConceptos;

    public ConteosController() {
        super(new ConteosModel(), "mule", "conteo");
    }

    @Override
    public void initialize() {
        super.initialize();
        referencia.bindBidirectional(model.referenciaProperty());
        encargado.bindBidirectional(model.encargadoProperty());
        comentarios.bindBidirectional(model.observacionesProperty());
        fecha.bindBidirectional(model.fechaProperty());
        fecha.setValidator(model.getFechaValidator(), visualizer);
        // Processing stays disabled until the model's whole form validation is valid, and that
        // validation includes the fecha validator attached just above.
        btnProcesar.disableProperty().bind(model.formValidation().validProperty().not());

        // The line table is set up before the shortcut filter. The filter itself reads
        // base.getScene() later on the FX thread, because during initialize the node may not be
        // attached to a scene yet.
        initConceptos();
        //Asocia los eventos del teclado
        Platform.runLater(
            () -> base.getScene().addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
                // SHORTCUT_DOWN matches Ctrl on Windows and Linux and Cmd on macOS, so one
                // combination serves every platform.
                final KeyCombination keyComb = new KeyCodeCombination(KeyCode.N, KeyCombination.SHORTCUT_DOWN);

                @Override
                public void handle(KeyEvent ke) {
                    if (keyComb.match(ke)) {
                        // The event is consumed on every match, even when no dialog opens, so
                        // Ctrl/Cmd+N never reaches other handlers.
                        ke.consume();
                        if (!base.isModoBusqueda() && !model.getConceptos().isEmpty()) {
                            // Ctrl/Cmd+N reopens the last line of the list and does nothing while
                            // the list is empty; the filter is skipped while the search view
                            // is shown.
                            abrirPopConcepto(model.getConceptos().size() - 1);
                        }

                    }
                }
            })
        );
        initSearch();
        initOptionMenu();
    }

    /**
     * Binds the date range, product and status filters, plus the results table columns used by the
     * search view. The date pickers are enabled or disabled by the model's fechasDisabled
     * property.
     */
    private void initSearch() {
        finicial.bindBidirectional(model.finicialProperty());
        ffinal.bindBidirectional(model.ffinalProperty());
        finicial.disableProperty().bind(model.fechasDisabledProperty());
        ffinal.disableProperty().bind(model.fechasDisabledProperty());

        TableColumn coColumn = new ColumnBuilder<ProductoInventarioVO, String>("Código").getter(ProductoInventarioVO::getCodigo).width(100d).build();
        TableColumn prdColumn = new ColumnBuilder<ProductoInventarioVO, String>("Producto").getter(ProductoInventarioVO::getProducto).width(200d).build();
        TableColumn catColumn = new ColumnBuilder<ProductoInventarioVO, String>("Categoría").getter(x -> x.getTipoProducto().gettipoProducto()).width(200d).build();
        TableColumn pColumn = new ColumnBuilder<ProductoInventarioVO, String>("Costo").getter(x -> Formatter.MONEY_FORMAT.format(x.getCosto())).width(200d).build();
        TableColumn exColumn = new ColumnBuilder<ProductoInventarioVO, String>("Existencia").getter(x -> Formatter.DECIMAL_FORMAT.format(x.getCantidad())).width(200d).build();
        TableColumn umColumn = new ColumnBuilder<ProductoInventarioVO, String>("Unidad").getter(x -> x.getUnidad().getunidad()).width(100d).build();
        // Products are shown as "[code] name"; code A1 with product Tornillo displays "[A1]
        // Tornillo". The six columns above build the suggestion table.
        fproductos.bind(model.getProductos(), model.fproductoProperty(),
                        StringConverterUtil.createConverter(
                            to -> String.format("[%s] %s", to.getCodigo(), to.getProducto()),
                            model.getProductos()
                        ),
                        ProductoInventarioVO::getProducto,
                        coColumn, prdColumn, catColumn, pColumn, exColumn, umColumn);

        festatus.bind(model.getEstatus(), model.getEstatusFiltro(),
                      StringConverterUtil.createConverter(
                          x -> String.format("%s", x.getNombre()),
                          model.getEstatus()
                      )
        );
        usarfiltrofechas.bindBidirectional(model.usarFiltroFechasProperty());
        base.getSeachButton().setOnAction(event -> {
            // The filter list is cleared and then refilled so it mirrors only the statuses
            // selected now, never statuses left over from an earlier search.
            model.getEstatusFiltro().clear();
            model.getEstatusFiltro().addAll(festatus.getSelected());
            model.getSearchCommand().execute();
        });
        TableColumn foColumn = new ColumnBuilder("Folio", "folio").width(100d).build();

        TableColumn feColumn = new ColumnBuilder("Fecha", "fecha").width(100d).build();
        TableColumn prColumn = new ColumnBuilder("Encargado", "encargado").width(350d).build();
        TableColumn reColumn = new ColumnBuilder("Referencia", "referencia").width(100d).build();
        // A count with no status gets an empty cell instead of a NullPointerException.
        TableColumn estColumn = new ColumnBuilder<ConteoTO, String>("Estatus").getter(x -> {
            if (x.getEstatus() != null) {
                return x.getEstatus().getNombre();
            }
            return "";
        }).width(150d).build();

        base.getResultados().getColumns().addAll(foColumn, feColumn, prColumn, reColumn, estColumn);
    }

    /**
     * The eye button opens the detail dialog for the selected count after the model fetches it
     * with findEntidad. The view button and the options menu are both disabled while nothing is
     * selected.
     */
    private void initOptionMenu() {
        btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));
        btnShow.disableProperty().bind(model.areSelected().not());
        btnShow.setOnAction(event -> {
            DialogPop<ConteoTO> dialog = new DialogPop<>(model.findEntidad(model.selectedItemesProperty().get(0)), Scenes.CONTEO_DETALLE, Configs.getInstance(), "Conteo");
            dialog.showAndWait();
        });
        // Single selection makes get(0) in the show and terminar handlers the one selected row.
        base.getResultados().getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
        btnOptions.disableProperty().bind(model.areSelected().not());
        // Only the first change of each event is examined. On any change that is not a removal,
        // mnTerminar is rebound to the first selected count, and its predicate holds only while
        // that count's status is BORRADOR.
        model.selectedItemesProperty().addListener((ListChangeListener<ConteoTO>) c -> {
            if (c.next()) {
                if (!c.wasRemoved()) {
                    mnTerminar.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumentoAdmin.BORRADOR));
                }
            }
        });
    }

    /**
     * The line is removed from the model before the dialog opens and is then given back through
     * relacionarConcepto. A cancelled dialog returns an empty Optional, so the original item is
     * passed back unchanged. With three lines, editing index 0 first removes that line and leaves
     * two.
     */
    private void abrirPopConcepto(int index) {
        ConteoPartidaTO item = model.getConceptos().get(index);
        model.eliminarConcepto(index);
        DialogPop<ConteoPartidaTO> dialog = new DialogPop<>(item, Scenes.CONCEPTO_CONTEO, Configs.getInstance(), "Conceptos");
        model.relacionarConcepto(dialog.showAndWait().orElse(item));
    }

    private void initConceptos() {
        // The edit column's callback receives the row item and its index and reuses the same
        // remove-then-relate path as the shortcut.
        TableColumn cmd = TableViewHelper.generateEditColumn((o, integer) -> {
            abrirPopConcepto(integer);
            return o;
        });

        TableColumn alCol = new ColumnBuilder("Almacén", "almacen").width(150d).build();
        TableColumn codCol = new ColumnBuilder("Código", "codigo").width(150d).build();
        TableColumn prdCol = new ColumnBuilder("Producto", "producto").width(150d).build();
        TableColumn uomCol = new ColumnBuilder("Unidad", "unidadadMedida").width(150d).build();
        // Missing quantities display as a formatted zero rather than an empty cell.
        TableColumn ctCol = new ColumnBuilder<ConteoPartidaTO, String>("Cantidad Teórica").getter(x -> {
            if (x.getCantidadTeorica() != null) {
                return Formatter.DECIMAL_FORMAT.format(x.getCantidadTeorica());
            }
            return Formatter.DECIMAL_FORMAT.format(BigDecimal.ZERO);
        }).width(100d).build();
        TableColumn ccCol = new ColumnBuilder<ConteoPartidaTO, String>("Cantidad Conteo").getter(x -> {
            if (x.getCantidadConteo() != null) {
                return Formatter.DECIMAL_FORMAT.format(x.getCantidadConteo());
            }
            return Formatter.DECIMAL_FORMAT.format(BigDecimal.ZERO);
        }).width(100d).build();

        // The cost is the counted quantity times the price, so 4 × 12.50 shows 50.00 in money
        // format. If either value is null, the cell shows zero in decimal format instead of money
        // format.
        TableColumn cosCol = new ColumnBuilder<ConteoPartidaTO, String>("Costo").getter(x -> {
            if (x.getPrecio() != null && x.getCantidadConteo() != null) {
                return Formatter.MONEY_FORMAT.format(x.getCantidadConteo().multiply(x.getPrecio()));
            }
            return Formatter.DECIMAL_FORMAT.format(BigDecimal.ZERO);
        }).width(100d).build();

        // Deleting removes the line at that index from the model. The second argument tests
        // whether the line has no counted quantity yet.
        TableColumn deCol = TableViewHelper.<ConteoPartidaTO>generaDeleteColumn((item, index) -> {
            model.eliminarConcepto(index);
            return item;
        }, x -> x.getCantidadConteo() == null);
        ocConceptos.getColumns().addAll(cmd, alCol, codCol,  prdCol, uomCol, ctCol, ccCol, cosCol, deCol);
        // Wrapping the model's list in a SimpleListProperty means additions and removals made
        // through the model show up in the table.
        ocConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConceptos()));
    }

    /**
     * The status is set before the save command runs so that the saved count carries AFECTADO.
     */
    public void procesarClick(ActionEvent actionEvent) {
        model.setEstatusOrden(EstatusDocumentoAdmin.AFECTADO);
        model.getSaveCommand().execute();
    }

    /**
     * Order matters here. The view is put in editing mode, the selected row index is recorded, and
     * the entity is loaded into the form. Only then does switchClick flip the view, using a
     * synthetic event whose source is the results table.
     */
    public void terminarClick(ActionEvent actionEvent) {
        base.setEditing(true);
        model.setEditingIndex(model.selectedIndicesProperty().get(0));
        model.editEntidad(model.selectedItemesProperty().get(0));
        base.switchClick(new ActionEvent(base.getResultados(), null));
    }

}
