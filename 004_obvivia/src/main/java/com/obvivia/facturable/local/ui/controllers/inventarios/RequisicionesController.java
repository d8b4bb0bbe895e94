/*
 * Screen for searching, creating and acting on requisitions, built on the shared form controller
 * that owns `base`, the results table and the search/edit mode switch. Search filters cover a date
 * range, statuses and a product, and results show folio, date, reference and status. The edit side
 * binds the reference and comments and lists line items, each editable in a dialog or deletable.
 * Toolbar actions work on the model's selected results: view detail, consolidate into purchase
 * orders, reopen for editing, finalize, duplicate and open the PDF. The compras service supplies
 * the consolidation summary and regenerates missing PDFs.
 */
package com.obvivia.facturable.local.ui.controllers.inventarios;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.utilities.FilenameComprobanteUtils;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete2;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoCompleteMultiple;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.LabeledTextArea;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.DialogHelper;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inventarios.to.RequisicionPartidaTO;
import com.obvivia.facturable.inventarios.to.RequisicionTO;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.inventarios.vo.RequisicionAsignacionVO;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.helpers.LazyLoaders;
import com.obvivia.facturable.local.ui.models.inventarios.RequisicionesModel;
import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.MenuButton;
import javafx.scene.control.TableColumn;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class RequisicionesController extends FormController<RequisicionesModel, RequisicionTO>{
    /**
     * The compras service is looked up once, when the controller is constructed.
     */
    private IComprasService compraService = BeanUtil.getBean(IComprasService.class);

    @FXML
    private LabeledText referencia;
    @FXML
    private LabeledTextArea comentarios;
    @FXML
    private LabeledDateRangePicker rango;
    @FXML
    private LabeledAutoComplete2<ProductoInventarioVO> fproductos;
    @FXML
    private LabeledAutoCompleteMultiple<EstatusDocumentoAdmin> festatus;

    @FXML
    private ShiroButton btnProcesar;
    @FXML
    private FTableView<RequisicionPartidaTO> ocConceptos;

    @FXML
    private ShiroButton btnShow;
    @FXML
    private MenuButton btnOptions;
    @FXML
    private DynamicMenuItem<RequisicionTO> mnConsolidar;
    @FXML
    private DynamicMenuItem<RequisicionTO> mnTerminar;
    @FXML
    private DynamicMenuItem<RequisicionTO> mnFinalizar;
    @FXML
    private DynamicMenuItem<RequisicionTO> mnDuplicar;



    public RequisicionesController() {
        super(new RequisicionesModel(), "mule", "requisicion");
    }

    @Override
    public void initialize() {
        super.initialize();
        disableEdit();

        referencia.bindBidirectional(model.referenciaProperty());
        comentarios.bindBidirectional(model.observacionesProperty());

        // The process button stays disabled whenever the model's form validation is not valid.
        btnProcesar.disableProperty().bind(model.formValidation().validProperty().not());

        // During FXML initialization the node is not yet attached to a scene, so the key filter is
        // added on a later pulse. As a scene-level filter it sees the key press before any focused
        // control does. SHORTCUT means Ctrl, or Cmd on macOS.
        Platform.runLater(() -> base.getScene().addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            final KeyCombination keyComb = new KeyCodeCombination(KeyCode.N, KeyCombination.SHORTCUT_DOWN);
            @Override
            public void handle(KeyEvent ke) {
                if (keyComb.match(ke)) {
                    // Consuming the event stops the focused control from also handling the key
                    // combination.
                    ke.consume();
                    // The shortcut works only outside search mode and when at least one line item
                    // exists. It opens the last item; with 3 items it opens index 2.
                    if(!base.isModoBusqueda() && !model.getConceptos().isEmpty())
                        abrirPopConcepto(model.getConceptos().size()-1);
                }
            }
        }));

        initSearch();
        initConceptos();

        initOptionMenu();
    }

    private void initSearch(){

        // The picker writes both the start and end dates. Its enabled flag is the model's
        // `usarFiltroFechas`, so turning the picker off also turns off date filtering.
        rango.bindBidirectional(model.finicialProperty(), model.ffinalProperty());
        rango.enabledProperty().bindBidirectional(model.usarFiltroFechasProperty());
        CommonSelectors.configureEstatusFiltroAutoCompleteMultiple(festatus, model.getEstatus(),
                model.getEstatusFiltro());

        CommonSelectors.configureProductosInventario(fproductos, "autocomplete.productos.requisiciones",
                LazyLoaders.productoInventarioLoaderWithCache(null), model.fproductoProperty(),
                null, x -> x.getProducto());

        TableColumn<RequisicionTO, String> foColumn = new ColumnBuilder<RequisicionTO, String>("Folio", "folio").width(100.0).build();
        TableColumn<RequisicionTO, String> feColumn = new ColumnBuilder<RequisicionTO, String>("Fecha")
                .getter(x -> Formatter.DATE_FORMAT.format(x.getFecha())).width(100.0).build();
        TableColumn<RequisicionTO, String> reColumn = new ColumnBuilder<RequisicionTO, String>("Referencia", "referencia").width(100.0).build();
        TableColumn<RequisicionTO, String> estColumn = new ColumnBuilder<RequisicionTO, String>("Estatus")
                .getter(x ->{
                    // Status ids of zero or below, and ids that `fromInt` does not map, both show
                    // an empty cell.
                    if (x.getIdEstatus() > 0){
                        EstatusDocumentoAdmin estatus = EstatusDocumentoAdmin.fromInt(x.getIdEstatus());
                        if(estatus != null)
                            return EstatusDocumentoAdmin.fromInt(x.getIdEstatus()).getNombre();
                        return "";
                    }
                    return  "";
                }
                ).width(150.0).build();

        base.getResultados().getColumns().addAll(foColumn, feColumn, reColumn, estColumn);
    }

    private void initConceptos() {
        // The edit column opens the line item dialog for that row's index and leaves the row
        // object as it is.
        TableColumn<RequisicionPartidaTO, ?> cmd = TableViewHelper.generateEditColumn((item, index) -> {
            abrirPopConcepto(index);
            return item;
        });
        // The "Cantidad" header here reads the `CantidadPendiente` property, not `Cantidad`.
        TableColumn cantidadCol = new ColumnBuilder("Cantidad", "CantidadPendiente")
                .width(100.0).build();

        TableColumn<RequisicionPartidaTO, String> tppCol = new ColumnBuilder<RequisicionPartidaTO, String>("Categoría")
                .getter(x -> {
                    if(x.getProductoVO() != null && x.getProductoVO().getTipoProducto() != null
                            && x.getProductoVO().getTipoProducto().getidTipoProducto() > 0)
                        return x.getProductoVO().getTipoProducto().gettipoProducto();
                    return  "";
                }).width(200.0).build();

        TableColumn<RequisicionPartidaTO, String> prdCol = new ColumnBuilder<RequisicionPartidaTO, String>("Producto")
                .getter(x -> {
                    if(x.getProductoVO() != null && x.getProductoVO().getProducto().length()>0)
                        return x.getProductoVO().getProducto();
                    return  "";
                }).width(400.0).build();

        // The columns run edit, quantity, category, product, then delete. The delete callback
        // removes the line at its row index through the model.
        ocConceptos.getColumns().addAll(cmd, cantidadCol, tppCol ,prdCol,
            TableViewHelper.generaDeleteColumn((item, index) -> {
                model.eliminarConcepto(index);
                return item;
            }, x -> x.getCantidad() == null)
        );

        ocConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConceptos()));
    }

    private void initOptionMenu(){
        btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));
        // The detail button and the options menu are enabled only while at least one result is
        // selected.
        btnShow.disableProperty().bind(model.areSelected().not());
        btnShow.setOnAction(event -> {
            // Only the first selected result is shown. The dialog gets the entity that
            // `findEntidad` returns for that row, not the row object itself.
            DialogPop<RequisicionTO> dialog = new DialogPop<>(model.findEntidad(model.selectedItemesProperty().get(0)),
                    Scenes.REQUISICION_DETALLE, Configs.getInstance(), "Requisición");
            dialog.showAndWait();
        });
        btnOptions.disableProperty().bind(model.areSelected().not());
        // `next()` must be called before `wasRemoved()` can be queried, and only the first
        // sub-change is checked. On additions or replacements, three menu items are re-bound to
        // the first selected row. Consolidar applies to AFECTADO or PARCIAL_ASIGNADA, Terminar to
        // BORRADOR, and Finalizar to PARCIAL_ASIGNADA.
        model.selectedItemesProperty().addListener((ListChangeListener<RequisicionTO>)c -> {
            if(c.next() && !c.wasRemoved()){
                mnConsolidar.bind(model.selectedItemesProperty().get(0), o -> o.getIdEstatus() == EstatusDocumentoAdmin.AFECTADO.getId()
                        || o.getIdEstatus() == EstatusDocumentoAdmin.PARCIAL_ASIGNADA.getId());
                mnTerminar.bind(model.selectedItemesProperty().get(0), o -> o.getIdEstatus() == EstatusDocumentoAdmin.BORRADOR.getId());
                mnFinalizar.bind(model.selectedItemesProperty().get(0), o -> o.getIdEstatus() == EstatusDocumentoAdmin.PARCIAL_ASIGNADA.getId());
            }
        });
    }

    /**
     * The line item is read and removed from the model before the dialog opens. Afterwards the
     * dialog's result, or the original item if it returns nothing, goes to `relacionarConcepto`.
     */
    private void abrirPopConcepto(int index){
        DialogPop<RequisicionPartidaTO> dialog;
        RequisicionPartidaTO item = model.getConceptos().get(index);
        model.eliminarConcepto(index);
        dialog = new DialogPop<>(item, Scenes.CONCEPTO_REQ, Configs.getInstance(), "Conceptos");
        model.relacionarConcepto(dialog.showAndWait().orElse(item));
    }

    public void procesarClick(ActionEvent actionEvent) {
        // The status is set to AFECTADO before the save command runs, so the saved requisition
        // carries that status.
        model.setEstatusOrden(EstatusDocumentoAdmin.AFECTADO);
        model.getSaveCommand().execute();
    }

    public void consolidarClick(ActionEvent actionEvent) {
        DialogPop<ObservableList<RequisicionAsignacionVO>> dialog;

        boolean continuar = true;
        // Every selected requisition is checked. Each one not in AFECTADO or PARCIAL_ASIGNADA
        // shows its own error dialog, and any such row cancels the consolidation.
        for (RequisicionTO requisicion : model.selectedItemesProperty()) {
            if ( !(requisicion.getIdEstatus() == EstatusDocumentoAdmin.AFECTADO.getId()
                    || requisicion.getIdEstatus() == EstatusDocumentoAdmin.PARCIAL_ASIGNADA.getId()) ) {
                continuar = false;
                DialogHelper.showErrorDialog("", "Error en Consolidación de Requisiciones",
                        "Las Requisiciones a consolidar deben estar en estatus: Afectadas y Parcialmente Asignadas unicamente.");
            }
        }
        if (continuar){
            ObservableList<RequisicionAsignacionVO> resumen = FXCollections.observableArrayList();
            // The service builds the summary rows from the whole selection. They are copied into a
            // new observable list, which the assignments dialog edits.
            resumen.addAll(compraService.getRequisicionResumenAsignacionData(model.selectedItemesProperty()));
            dialog = new DialogPop<>(resumen, Scenes.ASIGNACIONES_REQ, Configs.getInstance(), "Generar Ordenes de Compra");
            dialog.showAndWait();
        }
    }

    public void terminarClick(ActionEvent actionEvent) {
        // Editing mode and the selected index are set before the entity is loaded into the form.
        // The switch is then triggered with a synthetic event whose source is the results table.
        base.setEditing(true);
        model.setEditingIndex(model.selectedIndicesProperty().get(0));
        model.editEntidad(model.selectedItemesProperty().get(0));
        base.switchClick(new ActionEvent(base.getResultados(),null));
    }

    public void finalizarClick(ActionEvent actionEvent) {
        model.getFinalizarCmd().execute();
    }

    public void duplicarClick(ActionEvent actionEvent) {
        // Editing is turned off so the form treats the copy as a new requisition. The selected row
        // is read before the view switches, and `finalizaDuplicar` runs after the switch.
        base.setEditing(false);

        RequisicionTO requiscionDuplicada = model.selectedItemesProperty().get(0);
        base.switchClick(new ActionEvent(base.getResultados(),null));
        model.finalizaDuplicar(requiscionDuplicada);
    }

    public void abrirPdfClick() {
        try {
            // The stored PDF's name is derived from the first selected requisition, the PDF
            // extension and the current database session.
            FileHelper.openFile(Storage.getInstance().getAsFile(
                    FilenameComprobanteUtils.getGenericFileName(model.selectedItemesProperty().get(0), Extension.PDF, SessionHelper.getDbSession())));
        }
        catch (StorageException e) {
            // the pdf is not in storage: ask the service to regenerate it and try again
            ResultadoWS rw = compraService.regeneraRequisicionPdf(model.findEntidad(model.selectedItemesProperty().get(0)));
            // Only a result of 1 counts as a successful regeneration. Any other value shows the
            // "could not regenerate" notice without retrying.
            if (rw.getResultado() == 1) {
                try {
                    // There is a single retry with the same file name, and a second storage
                    // failure shows the "could not open" notice.
                    FileHelper.openFile(Storage.getInstance().getAsFile(FilenameComprobanteUtils.getGenericFileName(model.selectedItemesProperty().get(0), Extension.PDF, SessionHelper.getDbSession())));
                }
                catch (StorageException e1) {
                    NotificationHelper.showErrorNotif("Requisiciones", "No se pudo abrir el pdf", null);
                }
            }
            else
                NotificationHelper.showErrorNotif("Requisiciones", "No se pudo regenerar el pdf", null);
        }

    }
}
