/*
 * Runs the JavaFX screen for capturing and searching goods-entry documents, all backed by one
 * EntradasMercanciaModel. The capture side ties warehouse, comment, supplier, product, quantity
 * and price inputs to model properties, and adds lines to a table with a totals row underneath.
 * The search side has filters, a results table and an options menu whose items switch on by the
 * status of the selected result. initialize binds the capture fields and then calls initSearch,
 * initOptionMenu and initConceptos. The click handlers all read the model's selected results, and
 * processing marks the document as affected before saving.
 */
package com.obvivia.facturable.local.ui.controllers.inventarios;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoCompleteMultiple;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.controls.SumFTableView;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.to.EntradaMercanciasPartidaTO;
import com.obvivia.facturable.inventarios.to.EntradaMercanciasTO;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.helpers.ScannerHelper;
import com.obvivia.facturable.local.ui.models.inventarios.EntradasMercanciaModel;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.MenuButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.Tooltip;
import javafx.scene.input.KeyCode;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class EntradasMercanciaController extends FormController<EntradasMercanciaModel, EntradaMercanciasTO> {
    @FXML
    private LabeledAutoComplete<AlmacenTO> almacen;
    @FXML
    private LabeledText comentario;
    @FXML
    private LabeledAutoComplete<ProveedorVO> proveedores;
    @FXML
    private LabeledAutoComplete<ProductoInventarioVO> producto;
    @FXML
    private LabeledText cantidad;
    @FXML
    private LabeledText precio;

    @FXML
    private SumFTableView<EntradaMercanciasPartidaTO> partidas;
    @FXML
    private Button btnAdd;

    @FXML
    private LabeledDateRangePicker frango;
    @FXML
    private LabeledAutoComplete<AlmacenTO> ffalmacen;
    @FXML
    private LabeledAutoComplete<ProductoInventarioVO> ffproducto;
    @FXML
    private LabeledAutoCompleteMultiple<EstatusDocumentoAdmin> festatus;

    @FXML
    private ShiroButton btnProcesar;
    @FXML
    private ShiroButton btnShow;

    @FXML
    private MenuButton btnOptions;

    @FXML
    private DynamicMenuItem<EntradaMercanciasTO> mnTerminar;

    @FXML
    private DynamicMenuItem<EntradaMercanciasTO> mnCancelar;

    @FXML
    public DynamicMenuItem<EntradaMercanciasTO> mnPdf;

    @FXML
    public DynamicMenuItem<EntradaMercanciasTO> mnRegeneraPdf;

    @FXML
    public DynamicMenuItem<EntradaMercanciasTO> mnEmail;

    @FXML
    private CheckBox imprimir;

    public EntradasMercanciaController() {
        // Each controller builds its own model instance, so no capture state is shared between
        // screens; the two strings are passed to FormController unchanged.
        super(new EntradasMercanciaModel(), "mule", "alta.produccion");
    }

    @Override
    public void initialize() {
        // The parent setup runs first because every binding below uses the inherited base, model
        // and visualizer.
        super.initialize();
        // Generic delete and edit are turned off; a stored draft is reopened only through
        // terminarClick.
        disableDelete();
        disableEdit();
        CommonSelectors.configureAlmacenAutocomplete(almacen, model.getAlmacenes(), model.almacenProperty());
        // Forms a keyboard chain: choosing a warehouse moves focus to product, and choosing a
        // product moves it to quantity.
        almacen.setCallback(() -> producto.requestFocus());
        almacen.setValidator(model.getAlmacenValidator(),visualizer);
        comentario.setValidator(model.getReferenciaValidator(),visualizer);
        CommonSelectors.configureProveedoresAutocomplete(proveedores, model.getProveedores(), model.proveedorProperty());
        comentario.bindBidirectional(model.comentarioProperty()) ;

        // Matching is a case-insensitive substring test over code, alternate code, barcode,
        // description and name; for example, typing "abc" matches a product whose alternate code
        // is "XABC1". The nullable fields are checked for null before use.
        producto.bind(model.getProductos(),
                model.productoProperty(),
                StringConverterUtil.createConverter(ProductoInventarioVO::getProducto, model.getProductos()),
                (vo, str) -> vo.getCodigo().toLowerCase().contains(str.toLowerCase()) ||
                        (vo.getCodigoAlterno() != null && vo.getCodigoAlterno().toLowerCase().contains(str.toLowerCase())) ||
                        (vo.getCodigoBarras() != null && vo.getCodigoBarras().toLowerCase().contains(str.toLowerCase())) ||
                        (vo.getDescripcion() != null && vo.getDescripcion().toLowerCase().contains(str.toLowerCase())) ||
                        vo.getProducto().toLowerCase().contains(str.toLowerCase()),
                new ColumnBuilder<ProductoInventarioVO, String>("Código").getter(x->{
                    // A product with code "P01" and alternate code "A7" shows as "P01 (A7)"; with
                    // an empty or null alternate code it shows just "P01".
                    if(x.getCodigoAlterno()!=null && !x.getCodigoAlterno().isEmpty()){
                        return x.getCodigo()+" ("+x.getCodigoAlterno()+")";
                    }else{
                        return x.getCodigo();
                    }

                }).width(150).build(),
                new ColumnBuilder<ProductoInventarioVO, String>("Producto").getter(ProductoInventarioVO::getProducto).width(300).build(),
                new ColumnBuilder<ProductoInventarioVO, String>("Código Barras").getter(ProductoInventarioVO::getCodigoBarras).width(120).build(),
                new ColumnBuilder<ProductoInventarioVO, String>("Descripción").getter(ProductoInventarioVO::getDescripcion).width(400).build());

        producto.setCallback(() -> cantidad.requestFocus());
        // BigDecimalConverter turns text into the model's numeric quantity and back, and the
        // decimal formatter limits what the user can type.
        cantidad.bindBidirectional(model.cantidadProperty(), new BigDecimalConverter());
        cantidad.setTextFormatter(Formatter.getDecimalFormater());
        precio.bindBidirectional(model.precioProperty(), new BigDecimalConverter());
        precio.setTextFormatter(Formatter.getDecimalFormater());

        // Processing is possible only while the whole form validates, while adding a line depends
        // on a separate add validator.
        btnProcesar.disableProperty().bind(model.formValidation().validProperty().not());
        btnAdd.disableProperty().bind(model.getAddValidator().getValidationStatus().validProperty().not());
        btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
        // Add acts as the Enter default only outside search mode, so pressing Enter in the search
        // panel never adds a line.
        btnAdd.defaultButtonProperty().bind(base.modoBusquedaProperty().not());
        btnAdd.setOnAction(event -> {
            model.agregaPartida();
            model.clearProducto();
            // Focus is moved later through runLater so it happens after the current click finishes
            // and the product selection has been cleared.
            Platform.runLater(()->producto.requestFocus());

        });

        btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));

        imprimir.selectedProperty().bindBidirectional(model.imprimirProperty());

        initSearch();
        initOptionMenu();
        initConceptos();
        // Deferred so the comment field gets focus once the scene is ready, and not while it is
        // still being built.
        Platform.runLater(()-> comentario.requestFocus());

        // F2 opens the scanner selector to add a product line directly
        ScannerHelper.bindScannerSelector(base,
                KeyCode.F2,
                model.getProductos(),
                ProductoInventarioVO::getIdProducto,
                vo -> model.agregaPartidaRapida(vo));
    }

    /**
     * Sets up the search panel's filter inputs and results table, plus a double-click shortcut
     * that reopens a draft.
     */
    private void initSearch() {
        CommonSelectors.configureAlmacenAutocomplete(ffalmacen, model.getAlmacenes(), model.falmacenProperty());
        // Uses the same matching and columns as the capture product selector, but writes to the
        // filter product property.
        ffproducto.bind(model.getProductos(),
                model.fproductoProperty(),
                StringConverterUtil.createConverter(ProductoInventarioVO::getProducto, model.getProductos()),
                (vo, str) -> vo.getCodigo().toLowerCase().contains(str.toLowerCase()) ||
                        (vo.getCodigoAlterno() != null && vo.getCodigoAlterno().toLowerCase().contains(str.toLowerCase())) ||
                        (vo.getCodigoBarras() != null && vo.getCodigoBarras().toLowerCase().contains(str.toLowerCase())) ||
                        (vo.getDescripcion() != null && vo.getDescripcion().toLowerCase().contains(str.toLowerCase())) ||
                        vo.getProducto().toLowerCase().contains(str.toLowerCase()),
                new ColumnBuilder<ProductoInventarioVO, String>("Código").getter(x->{
                    if(x.getCodigoAlterno()!=null && !x.getCodigoAlterno().isEmpty()){
                        return x.getCodigo()+" ("+x.getCodigoAlterno()+")";
                    }else{
                        return x.getCodigo();
                    }

                }).width(150).build(),
                new ColumnBuilder<ProductoInventarioVO, String>("Producto").getter(ProductoInventarioVO::getProducto).width(300).build(),
                new ColumnBuilder<ProductoInventarioVO, String>("Código Barras").getter(ProductoInventarioVO::getCodigoBarras).width(120).build(),
                new ColumnBuilder<ProductoInventarioVO, String>("Descripción").getter(ProductoInventarioVO::getDescripcion).width(400).build());

        frango.bindBidirectional(model.finicialProperty(), model.ffinalProperty());
        // Turning the date range off clears usarFiltroFechas, so the dates are ignored without
        // being reset.
        frango.enabledProperty().bindBidirectional(model.usarFiltroFechasProperty());

        CommonSelectors.configureEstatusFiltroAutoCompleteMultiple(
                festatus,
                model.getEstatus(),
                model.getEstatusFiltro()
        );

        TableColumn<EntradaMercanciasTO, String> sfocCol = new ColumnBuilder<EntradaMercanciasTO, String>("Folio", "folio").width(100).build();
        TableColumn<EntradaMercanciasTO, String> sfecCol = new ColumnBuilder<EntradaMercanciasTO, String>("Fecha", "fecha").width(200).build();
        TableColumn<EntradaMercanciasTO, String> scomCol = new ColumnBuilder<EntradaMercanciasTO, String>("Referencia", "referencia").width(300).build();
        // A null entry type shows as an empty cell and not as an error.
        TableColumn<EntradaMercanciasTO, String> stiCol = new ColumnBuilder<EntradaMercanciasTO, String>("Tipo")
                .getter(x->x.getTipoEntrada()!=null?x.getTipoEntrada().name():"").width(200).build();
        TableColumn<EntradaMercanciasTO, String> estColumn = new ColumnBuilder<EntradaMercanciasTO, String>("Estatus")
                .getter(x -> {
                    if (x.getEstatus() != null) return x.getEstatus().getNombre();
                    else return "";
                })
                .width(150)
                .build();

        TableColumn<EntradaMercanciasTO, String> usColumn = new ColumnBuilder<EntradaMercanciasTO, String>("Usuario")
                .getter(x -> {
                    // A user id of zero or less shows blank; otherwise the name comes from the
                    // model's user list, and if no id matches, a new UsuarioAdminTO is asked for
                    // its name instead of null.
                    if (x.getUsuarioId() > 0)
                        return model.getUsuarios().stream()
                                .filter(z -> z.getIdUsuario().equals(x.getUsuarioId()))
                                .findFirst().orElse(new UsuarioAdminTO()).getNombre();
                    else return "";
                })
                .width(250)
                .build();

        base.getResultados().getColumns().addAll(sfocCol, sfecCol, scomCol, stiCol, usColumn, estColumn);

        // Each row gets a click handler built by this factory.
        base.getResultados().setRowFactory(table -> {
            TableRow<EntradaMercanciasTO> row = new TableRow<>();
            row.setOnMouseClicked(event -> {
                // A double-click on a filled row opens the document for editing only when the
                // first selected item is a draft (BORRADOR); the click has already selected the
                // row, so get(0) is that row.
                if (event.getClickCount() == 2 && (!row.isEmpty()) && model.selectedItemesProperty().get(0).getEstatus().equals(EstatusDocumentoAdmin.BORRADOR)) {
                    terminarClick(new ActionEvent(base.getResultados(), null));
                }
            });
            return row;
        });
    }

    /**
     * Builds the line-item table and its totals table from the model's line list and sum results.
     */
    private void initConceptos() {
        TableColumn<EntradaMercanciasPartidaTO, String> alCol = new ColumnBuilder<EntradaMercanciasPartidaTO, String>("Almacén", "nombreAlmacen").width(150).build();
        // The alphanumeric comparator sorts codes by their mixed letters and digits, not purely as
        // text.
        TableColumn<EntradaMercanciasPartidaTO, String> coCol = new ColumnBuilder<EntradaMercanciasPartidaTO, String>("Código", "codigo").width(100).alphaNumericComparator().build();
        TableColumn<EntradaMercanciasPartidaTO, String> prCol = new ColumnBuilder<EntradaMercanciasPartidaTO, String>("Producto", "descripcion").width(400).build();
        TableColumn<EntradaMercanciasPartidaTO, String> unCol = new ColumnBuilder<EntradaMercanciasPartidaTO, String>("Unidad", "unidadMedida").width(150).build();
        // Quantity, unit cost and line total are formatted for display here; the raw values stay
        // numeric in the line objects.
        TableColumn<EntradaMercanciasPartidaTO, String> caCol = new ColumnBuilder<EntradaMercanciasPartidaTO, String>("Cantidad").getter(x -> Formatter.DECIMAL_FORMAT.format(x.getCantidad())).width(150).build();
        TableColumn<EntradaMercanciasPartidaTO, String> pCol = new ColumnBuilder<EntradaMercanciasPartidaTO, String>("Costo").getter(x -> Formatter.MONEY_FORMAT.format(x.getPrecioEntrada())).width(150).build();
        TableColumn<EntradaMercanciasPartidaTO, String> tCol = new ColumnBuilder<EntradaMercanciasPartidaTO, String>("Total").getter(x -> Formatter.MONEY_FORMAT.format(x.getCostoEntrada())).width(150).build();

        partidas.getResultados().getColumns().addAll(alCol, coCol, prCol, unCol, caCol, pCol, tCol, TableViewHelper.<EntradaMercanciasPartidaTO>generaDeleteColumn((to, idx) -> {
            // The index is the clicked row's position in the list that backs the table; totals are
            // recalculated right after removal so the summary row stays consistent.
            model.getPartidas().remove(idx.intValue());
            model.recalculaSumatorias();
            return to;
        }));
        // The model's list is wrapped in a property so the table shows that same list, and lines
        // added by the model appear without copying.
        partidas.getResultados().itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getPartidas()));
        // The summary columns copy the widths of the line columns so the sums line up: sums[0] as
        // an integer under Código (100), sums[1] as a decimal under Cantidad, and sums[2] as money
        // under Total, with blanks elsewhere. Each SumRow therefore needs at least three sums.
        partidas.getSummary().getColumns().addAll(new ColumnBuilder<SumRow, String>("", "title").width(150).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.INT_FORMAT_SEPARATED.format(x.getSums()[0])).width(100).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> "").width(400).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> "").width(150).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.DECIMAL_FORMAT.format(x.getSums()[1])).width(150).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> "").width(150).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[2])).width(150).build()
        );
        // The summary rows come straight from the model's sum-result list, which
        // recalculaSumatorias keeps up to date.
        partidas.getSummary().itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getSumResult()));
    }

    /**
     * Sets up the view button, single-row selection and status-dependent menu items for the search
     * results.
     */
    private void initOptionMenu() {
        btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));
        btnShow.disableProperty().bind(model.areSelected().not());
        btnShow.setOnAction(event -> {
            // Loads the full document through findEntidad before opening the read-only detail
            // dialog.
            DialogPop<EntradaMercanciasTO> dialog = new DialogPop<>(model.findEntidad(model.selectedItemesProperty().get(0)), Scenes.ENTRADAS_MERCANCIA_DETALLE, Configs.getInstance(), "Entrada Mercancia");
            dialog.showAndWait();
        });
        // Single selection means get(0) on the selected items is always the one chosen document.
        base.getResultados().getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
        btnOptions.disableProperty().bind(model.areSelected().not());

        model.selectedItemesProperty().addListener((ListChangeListener.Change<? extends EntradaMercanciasTO> c) -> {
            // Only the first sub-change is checked, and pure removals are skipped so get(0) is not
            // read from an emptied selection.
            if (c.next() && !c.wasRemoved()) {
                // Each item is rebound to the newly selected document: finishing needs a draft,
                // while cancelling and both PDF actions need an affected (AFECTADO) document.
                mnTerminar.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumentoAdmin.BORRADOR));
                mnCancelar.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO));
                mnPdf.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO));
                mnRegeneraPdf.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO));
            }
        });
    }

    /**
     * Marks the document AFECTADO before the save runs, so the save stores it as affected and not
     * as a draft; swapping these two steps would save the old status.
     */
    public void procesarClick(ActionEvent actionEvent) {
        model.setEstatusEntrada(EstatusDocumentoAdmin.AFECTADO);
        model.getSaveCommand().execute();
    }

    /**
     * Enables editing, records where the row sits in the results, loads that document into the
     * form and switches to the capture view; the double-click handler also calls this.
     */
    public void terminarClick(ActionEvent actionEvent) {
        base.setEditing(true);
        model.setEditingIndex(model.selectedIndicesProperty().get(0));
        model.editEntidad(model.selectedItemesProperty().get(0));
        base.switchClick(new ActionEvent(base.getResultados(), null));

    }

    public void cancelarClick() {
        // Does nothing when nothing is selected; otherwise the full document is loaded before it
        // is cancelled.
        if (model.selectedItemesProperty().size() > 0) {
            model.cancelarEntrada(model.findEntidad(model.selectedItemesProperty().get(0)));
        }

    }

    public void abrirPdfClick() {
        if (model.selectedItemesProperty().size() > 0) {
            // Passes the selected result row as it is, without reloading it through findEntidad.
            model.abrirPdf(model.selectedItemesProperty().get(0));
        }
    }

    public void regenerarPdfClick(ActionEvent actionEvent) {
        if (model.selectedItemesProperty().size() > 0) {
            // Regenerating needs only the document id.
            model.regenerarPdf(model.selectedItemesProperty().get(0).getIdEntrada());
        }
    }

    /**
     * Has no empty-selection check; it relies on the options menu being disabled until something
     * is selected.
     */
    public void enviarEmailClick() {
        EntradaMercanciasTO to = model.findEntidad(model.selectedItemesProperty().get(0));
        DialogPop<List<String>> dialog = new DialogPop<>(new ArrayList<>(),
                Scenes.ENVIO_EMAIL,
                Configs.getInstance(),
                "Enviar por correo");
        // The dialog starts from an empty list of addresses, and the email is sent only when the
        // dialog returns a value; closing it without one sends nothing.
        dialog.showAndWait().ifPresent(x -> model.enviaEmail(to, x));
    }


}
