/*
 * Drives the JavaFX form for outgoing inventory transfer requests (traspasos de salida) by binding
 * its controls to a TraspasosSalidaModel. Header fields, search filters and the line-item table
 * all read and write the model's properties and lists. Line items are edited one at a time in a
 * popup. Each item is taken out of the model's conceptos list and handed back through
 * relacionarConcepto afterwards, and the bound table reflects every change. The actions are: save
 * the request (promoting a draft), open the detail dialog, reopen a draft for editing, and open
 * the stored PDF, regenerating it once if it cannot be read.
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
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.to.SolicitudTraspasoPartidaTO;
import com.obvivia.facturable.inventarios.to.SolicitudTraspasoTO;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.inventarios.TraspasosSalidaModel;
import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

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

/**
 * Form controller typed on the transfer model and on SolicitudTraspasoTO, the entity that the
 * search results and the detail dialog work with.
 */
public class TraspasosSalidaController extends FormController<TraspasosSalidaModel, SolicitudTraspasoTO> {

    @FXML
    private LabeledDatePicker fecha;

    @FXML
    private LabeledText referencia;

    @FXML
    private LabeledAutoComplete<AlmacenTO> almacenEntrada;

    @FXML
    private LabeledAutoComplete<AlmacenTO> almacenSalida;

    @FXML
    private LabeledDateRangePicker rango;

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
    private DynamicMenuItem<SolicitudTraspasoTO> mnTerminar;

    @FXML
    private FTableView<SolicitudTraspasoPartidaTO> ocConceptos;

    /**
     * Builds a fresh model for each controller and passes it to the superclass with the two fixed
     * strings "mule" and "traspasos".
     */
    public TraspasosSalidaController() {
        super(new TraspasosSalidaModel(), "mule", "traspasos");
    }

    @Override
    public void initialize() {
        // Runs before the bindings below, which use the inherited model, base and visualizer.
        super.initialize();

        referencia.bindBidirectional(model.referenciaProperty());

        fecha.bindBidirectional(model.fechaProperty());

        fecha.setValidator(model.getFechaValidator(), visualizer);

        // Both warehouse pickers draw on the same almacenes list but write to separate model
        // properties, one for entry and one for exit.
        CommonSelectors.configureAlmacenAutocomplete(almacenEntrada, model.getAlmacenes(), model.almacenEntradaProperty());

        CommonSelectors.configureAlmacenAutocomplete(almacenSalida, model.getAlmacenes(), model.almacenSalidaProperty());

        // Exit warehouse is bound again, this time with a name-based converter and the shared
        // warehouse columns for its dropdown.
        almacenSalida.bind(model.getAlmacenes(), model.almacenSalidaProperty(), StringConverterUtil.createConverter(AlmacenTO::getNombre, model.getAlmacenes()),
                AlmacenTO::getNombre, CommonSelectors.buildAlmacenColumns());

        // Procesar is clickable only while the model's form validation reports valid.
        btnProcesar.disableProperty().bind(model.formValidation().validProperty().not());

        // Ctrl+N edits the last concept row while not in search mode
        Platform.runLater(() -> base.getScene().addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            // Installed through Platform.runLater because during initialize the node is normally
            // not yet attached to a scene, so getScene() would return null. SHORTCUT_DOWN means
            // Ctrl on Windows and Linux and Cmd on macOS.
            final KeyCombination keyComb = new KeyCodeCombination(KeyCode.N, KeyCombination.SHORTCUT_DOWN);

            @Override
            public void handle(KeyEvent ke) {
                if (keyComb.match(ke)) {
                    // The combination is consumed even when nothing is opened, so it never reaches
                    // the focused control.
                    ke.consume();
                    if (!base.isModoBusqueda() && !model.getConceptos().isEmpty()) {
                        // The empty check prevents get(-1). With three concepts, row index 2 is
                        // opened.
                        abrirPopConcepto(model.getConceptos().size() - 1);
                    }
                }
            }
        }));

        initSearch();

        initConceptos();

        initOptionMenu();

    }

    private void initSearch() {

        // The date range feeds finicial and ffinal. Its enabled flag is linked both ways with
        // usarFiltroFechas, so turning the picker off turns the date filter off.
        rango.bindBidirectional(model.finicialProperty(), model.ffinalProperty());

        rango.enabledProperty().bindBidirectional(model.usarFiltroFechasProperty());

        CommonSelectors.configureEstatusFiltroAutoCompleteMultiple(festatus, model.getEstatus(), model.getEstatusFiltro());

        // These six columns form the dropdown table of the product filter autocomplete.
        TableColumn<ProductoInventarioVO, String> coColumn = new ColumnBuilder<ProductoInventarioVO, String>("Código")
                .getter(ProductoInventarioVO::getCodigo)
                .width(100)
                .build();

        TableColumn<ProductoInventarioVO, String> prdColumn = new ColumnBuilder<ProductoInventarioVO, String>("Producto")
                .getter(ProductoInventarioVO::getProducto)
                .width(200)
                .build();

        TableColumn<ProductoInventarioVO, String> catColumn = new ColumnBuilder<ProductoInventarioVO, String>("Categoría")
                .getter(x -> x.getTipoProducto().gettipoProducto())
                .width(200)
                .build();

        TableColumn<ProductoInventarioVO, String> pColumn = new ColumnBuilder<ProductoInventarioVO, String>("Costo")
                .getter(x -> Formatter.MONEY_FORMAT.format(x.getCosto()))
                .width(200)
                .build();

        TableColumn<ProductoInventarioVO, String> exColumn = new ColumnBuilder<ProductoInventarioVO, String>("Existencia")
                .getter(x -> Formatter.DECIMAL_FORMAT.format(x.getCantidad()))
                .width(200)
                .build();

        TableColumn<ProductoInventarioVO, String> umColumn = new ColumnBuilder<ProductoInventarioVO, String>("Unidad")
                .getter(x -> x.getUnidad().getunidad())
                .width(100)
                .build();

        // Display text is "[code] product". For example, code A12 and product Tornillo show as
        // "[A12] Tornillo".
        fproductos.bind(model.getProductos(),
                model.fproductoProperty(),
                StringConverterUtil.createConverter(to -> String.format("[%s] %s", to.getCodigo(), to.getProducto()), model.getProductos()),
                ProductoInventarioVO::getProducto,
                coColumn, prdColumn, catColumn, pColumn, exColumn, umColumn);

        // Folio and Referencia read properties by name, while the other result columns use
        // getters.
        TableColumn<SolicitudTraspasoTO, String> foColumn = new ColumnBuilder<SolicitudTraspasoTO, String>("Folio", "folio").width(100).build();

        // The date is shown as formatted text, so sorting uses the model's comparadorPorAño
        // instead of string order.
        TableColumn<SolicitudTraspasoTO, String> feColumn = new ColumnBuilder<SolicitudTraspasoTO, String>("Fecha").getter(x -> Formatter.DATE_FORMAT.format(x.getFecha()))
                .customComparator(model.comparadorPorAño()).width(250).build();

        TableColumn<SolicitudTraspasoTO, String> reColumn = new ColumnBuilder<SolicitudTraspasoTO, String>("Referencia", "referencia").width(300).build();

        TableColumn<SolicitudTraspasoTO, String> estColumn = new ColumnBuilder<SolicitudTraspasoTO, String>("Estatus").getter(x -> {
            // A missing status, or one whose id is zero or negative, shows as an empty cell.
            if (x.getEstatus() != null && x.getEstatus().getId() > 0)
                return x.getEstatus().getNombre();
            return "";
        }).width(150).build();

        //noinspection unchecked
        base.getResultados().getColumns().addAll(foColumn, feColumn, reColumn, estColumn);

    }

    private void initOptionMenu() {

        btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));

        // Detail view and the options menu are enabled only while a result is selected.
        btnShow.disableProperty().bind(model.areSelected().not());

        btnShow.setOnAction(event -> {
            // Loads the full entity for the selected summary row through findEntidad before
            // showing it read from the detail scene.
            DialogPop<SolicitudTraspasoTO> dialog = new DialogPop<>(model.findEntidad(model.selectedItemesProperty().get(0)), Scenes.TRASPASO_SALIDA_DETALLE, Configs.getInstance(), "Traspaso");
            dialog.showAndWait();

        });

        // Single selection guarantees that get(0) below is the one selected request.
        base.getResultados().getSelectionModel().setSelectionMode(SelectionMode.SINGLE);

        btnOptions.disableProperty().bind(model.areSelected().not());

        model.selectedItemesProperty().addListener((ListChangeListener<SolicitudTraspasoTO>) c -> {
            // Only the first change in each notification is examined, and mnTerminar is rebound
            // only when that change removed nothing.
            if (c.next() && !c.wasRemoved()) {
                // The predicate is true only for requests in BORRADOR status.
                mnTerminar.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumentoAdmin.BORRADOR));
            }

        });

    }

    /**
     * Opens the edit popup for the concept at index, first filling in missing warehouse ids from
     * the header selections.
     */
    private void abrirPopConcepto(int index) {

        SolicitudTraspasoPartidaTO item = model.getConceptos().get(index);

        // A null or non-positive id counts as unset. An item with entry warehouse 0 takes the
        // header's entry warehouse id.
        if (item.getIdAlmacenEntrada() == null || item.getIdAlmacenEntrada() <= 0) {
            item.setIdAlmacenEntrada(model.getAlmacenEntrada().getIdAlmacen());
        }

        if (item.getIdAlmacenSalida() == null || item.getIdAlmacenSalida() <= 0) {
            item.setIdAlmacenSalida(model.getAlmacenSalida().getIdAlmacen());
        }

        // The item is taken out of the list before the dialog opens, and relacionarConcepto below
        // puts the edited version back.
        model.eliminarConcepto(index);

        DialogPop<SolicitudTraspasoPartidaTO> dialog = new DialogPop<>(item, Scenes.CONCEPTO_TRASPASO_SALIDA, Configs.getInstance(), "Conceptos");

        // If the dialog returns no value, the original item is kept, so cancelling does not drop
        // the row.
        item = dialog.showAndWait().orElse(item);

        model.relacionarConcepto(item);

    }

    private void initConceptos() {
        //noinspection unchecked
        TableColumn cmd = TableViewHelper.<SolicitudTraspasoPartidaTO>generateEditColumn((o, integer) -> {
            abrirPopConcepto(integer);
            return o;
        });

        TableColumn<SolicitudTraspasoPartidaTO, String> cantidadCol = new ColumnBuilder<SolicitudTraspasoPartidaTO, String>("Cantidad", "Cantidad")
                .width(100)
                .build();

        TableColumn<SolicitudTraspasoPartidaTO, String> prdCol = new ColumnBuilder<SolicitudTraspasoPartidaTO, String>("Producto")
                .getter(x -> (x.getCodigo() == null || x.getCodigo().length() <= 0) ? "" : x.getCodigo())
                .width(200)
                .build();

        TableColumn<SolicitudTraspasoPartidaTO, String> prodCol = new ColumnBuilder<SolicitudTraspasoPartidaTO, String>("Descripción", "descripcion")
                .width(200)
                .build();

        TableColumn<SolicitudTraspasoPartidaTO, String> vuCol = new ColumnBuilder<SolicitudTraspasoPartidaTO, String>("Valor Unitario")
                .getter(x -> {
                    // Unit price and amount are shown only for rows that have a cantidad, so rows
                    // without one stay blank.
                    if (x.getCantidad() != null) {
                        return Formatter.MONEY_FORMAT.format(x.getPrecioSalida());
                    }
                    return "";
                })
                .width(100)
                .build();

        TableColumn<SolicitudTraspasoPartidaTO, String> imCol = new ColumnBuilder<SolicitudTraspasoPartidaTO, String>("Importe")
                .getter(x -> {
                    if (x.getCantidad() != null) {
                        return Formatter.MONEY_FORMAT.format(x.getCostoSalida());
                    }
                    return "";
                })
                .width(100)
                .build();


        TableColumn<SolicitudTraspasoPartidaTO, String> asCol = new ColumnBuilder<SolicitudTraspasoPartidaTO, String>("Origen")
                .getter(x -> {
                    if (x.getIdAlmacenSalida() != null) {
                        // Resolves the warehouse id to a name from the loaded almacenes list. An
                        // id with no match falls back to the name of a new, empty AlmacenTO.
                        return model.getAlmacenes().stream()
                                .filter(c -> x.getIdAlmacenSalida().equals(c.getIdAlmacen()))
                                .findFirst().orElse(new AlmacenTO()).getNombre();
                    }
                    return "";
                })
                .width(100)
                .build();

        TableColumn<SolicitudTraspasoPartidaTO, String> aeCol = new ColumnBuilder<SolicitudTraspasoPartidaTO, String>("Destino")
                .getter(x -> {
                    if (x.getIdAlmacenEntrada() != null) {
                        return model.getAlmacenes().stream()
                                .filter(c -> x.getIdAlmacenEntrada().equals(c.getIdAlmacen()))
                                .findFirst().orElse(new AlmacenTO()).getNombre();
                    }
                    return "";
                })
                .width(100)
                .build();

        //noinspection unchecked
        ocConceptos.getColumns().addAll(cmd, cantidadCol, prdCol, prodCol, vuCol, imCol, asCol, aeCol,
                TableViewHelper.generaDeleteColumn((partida, index) -> {
                    model.eliminarConcepto(index);
                    return partida;
                }, x -> x.getCantidad() == null));

        // The table's items are linked to a list property wrapping the model's conceptos list, so
        // additions and removals in the model show in the table.
        ocConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConceptos()));

    }

    /**
     * A BORRADOR request is promoted to ASIGNADA before saving, and any other status is saved
     * unchanged.
     */
    public void procesarClick(ActionEvent actionEvent) {
        if (model.getEstatusOrden().equals(EstatusDocumentoAdmin.BORRADOR)) {
            model.setEstatusOrden(EstatusDocumentoAdmin.ASIGNADA);
        }
        model.getSaveCommand().execute();
    }

    public void terminarClick(ActionEvent actionEvent) {
        // Puts the base view into editing, records the selected row index, loads that request into
        // the form, then switches views as if the results table fired the action.
        base.setEditing(true);
        model.setEditingIndex(model.selectedIndicesProperty().get(0));
        model.editEntidad(model.selectedItemesProperty().get(0));
        base.switchClick(new ActionEvent(base.getResultados(), null));
    }

    public void abrirPdfClick() {

        try {
            // The file name is built from the selected request, the PDF extension and the current
            // database session. The retry below builds the same name again.
            FileHelper.openFile(Storage.getInstance().getAsFile(FilenameComprobanteUtils.getGenericFileName(model.selectedItemesProperty().get(0), Extension.PDF, SessionHelper.getDbSession())));
        } catch (StorageException e) {
            // The stored pdf could not be read; regenerate it and try once more
            ResultadoWS rw = model.regeneraSolicitudTraspasoPdf(model.selectedItemesProperty().get(0));
            // A failed regeneration and a failed second open report different messages, and
            // neither case retries further.
            if (rw.isSuccess()) {
                try {
                    FileHelper.openFile(Storage.getInstance().getAsFile(FilenameComprobanteUtils.getGenericFileName(model.selectedItemesProperty().get(0), Extension.PDF, SessionHelper.getDbSession())));
                } catch (StorageException e1) {
                    NotificationHelper.showErrorNotif("Traspaso Salida", "No se pudo abrir el pdf", null);
                }
            } else {
                NotificationHelper.showErrorNotif("Traspaso Salida", "No se pudo regenerar el pdf", null);
            }

        }

    }

}
