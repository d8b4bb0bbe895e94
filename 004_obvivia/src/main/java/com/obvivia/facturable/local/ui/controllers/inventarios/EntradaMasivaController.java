/*
 * Runs a JavaFX screen for capturing a bulk inventory movement: the user picks a movement type and
 * warehouse, edits per-product quantities (and costs for entries) in a table, and can export or
 * import spreadsheets. initialize wires the selectors to model properties, ties the export/import
 * buttons to the warehouse validator and builds the grid columns. A listener rebuilds the columns
 * when the movement type changes. Edit-commit handlers write values into the model's product list
 * and recompute the single totals row in the model's sum list, which the summary table shows.
 */
package com.obvivia.facturable.local.ui.controllers.inventarios;

import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.fx.ui.controllers.CaptureController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.controls.SumFTableView;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.DateUtils;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.UploadUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inventarios.enums.TipoMovimientoHistorico;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.vo.ProductoEntrada;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.inventarios.EntradaMasivaModel;
import com.obvivia.facturable.toolkit.config.LocationUtils;

import java.io.File;
import java.math.BigDecimal;

import javafx.beans.property.SimpleListProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.stage.FileChooser;

/**
 * All handlers read and write the inherited model field, so the table, summary and commands always
 * share the same product and total lists.
 */
public class EntradaMasivaController extends CaptureController<EntradaMasivaModel> {

    @FXML
    private LabeledChoice<TipoMovimientoHistorico> movimiento;
    @FXML
    private LabeledAutoComplete<AlmacenTO> almacen;
    @FXML
    private LabeledAutoComplete<TipoProductoTO>  categoria;
    @FXML
    private SumFTableView<ProductoEntrada> productos;

    @FXML
    private ShiroButton btnExportar;
    @FXML
    private ShiroButton btnImportar;

    public EntradaMasivaController() {
        // Each controller instance gets its own fresh model, so screen state is not shared between
        // instances.
        super(new EntradaMasivaModel());
    }

    @Override
    public void initialize() {
        super.initialize();

        // seteo del movimiento
        movimiento.bind(model.getMovimientos(), model.movimientoProperty(), TipoMovimientoHistorico::getCodigo);

        // seteo del almacen
        CommonSelectors.configureAlmacenAutocomplete(almacen, model.getAlmacenes(), model.almacenProperty());
        almacen.setValidator(model.getAlmacenValidator(), visualizer);
        // Once a warehouse is chosen, focus jumps to the product table so quantity entry can start
        // at once.
        almacen.setCallback(() -> productos.requestFocus());


        // seteo de tipos de producto
        CommonSelectors.configureCategorias(categoria, model.categoriaProperty());

        // Validadores
        this.btnExportar.disableProperty().bind(model.getAlmacenValidator().getValidationStatus().validProperty().not());
        // Both buttons stay disabled while the warehouse validator reports invalid, so neither
        // command runs without a valid warehouse selection.
        this.btnImportar.disableProperty().bind(model.getAlmacenValidator().getValidationStatus().validProperty().not());

        // Configuracion de grid principal
        productos.getResultados().setEditable(true);

        // set de columnas
        armaGridFijo();

        // Columns are rebuilt only for a non-null value that differs from the old one. Entries get
        // the cost column and exits leave it out; any other movement value keeps the current
        // layout. The grid starts in the entry layout whatever the initial movement is.
        model.movimientoProperty().addListener((observable, oldValue, newValue) -> {
            if(newValue != null && newValue != oldValue) {
                if(newValue.equals(TipoMovimientoHistorico.ENTRADA_MERCANCIAS)) {
                    armaGridFijo();
                } else if (newValue.equals(TipoMovimientoHistorico.SALIDA_MERCANCIAS)) {
                    armaGridVariable();
                }
            }
        });
    }

    /**
     * Builds the entry layout. The summary title column is 900 wide, the sum of the first four
     * columns (150+150+350+250), so the three 130-wide totals line up under Exist. Ant.,
     * Movimiento and Costo.
     */
    private void armaGridFijo() {

        // Both column lists are cleared first because this runs again on every movement change,
        // and columns would otherwise pile up.
        productos.getResultados().getColumns().clear();
        productos.getSummary().getColumns().clear();

        productos.getResultados().getColumns().addAll(
                new ColumnBuilder<ProductoEntrada, String>("Código", "codigo").width(150).alphaNumericComparator().build(),
                new ColumnBuilder<ProductoEntrada, String>("Código Barras", "codigoBarras").width(150).alphaNumericComparator().build(),
                new ColumnBuilder<ProductoEntrada, String>("Producto", "producto").width(350).build(),
                new ColumnBuilder<ProductoEntrada, String>("Categoría", "tipoProducto").width(250).build(),
                new ColumnBuilder<ProductoEntrada, String>("Exist. Ant.").getter((p) ->
                    Formatter.DECIMAL_FORMAT.format(p.getExistenciaAnterior())).width(130).build(),
                armaCeldaEditableEntrada(),
                armaCeldaEditableCosto()
        );


        productos.getResultados().itemsProperty().unbind();
        // The table is bound to a list property wrapping the model's product list, so rows edited
        // here are the same objects the commit handlers and totals read.
        productos.getResultados().itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getProductos()));

        productos.getSummary().getColumns().addAll(
                new ColumnBuilder("", "title").width(900).build(),
                new ColumnBuilder<SumRow, String>("").getter((sr) -> Formatter.DECIMAL_FORMAT.format(sr.getSums()[0])).width(130).build(),
                new ColumnBuilder<SumRow, String>("").getter((sr) -> Formatter.DECIMAL_FORMAT.format(sr.getSums()[1])).width(130).build(),
                new ColumnBuilder<SumRow, String>("").getter((sr) -> Formatter.MONEY_FORMAT.format(sr.getSums()[2])).width(130).build()
        );

        // Summary cells read sums[0], sums[1] and sums[2], which the edit handlers fill as
        // existence, movement and cost in that order.
        productos.getSummary().itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getSumResult()));
    }

    /**
     * Builds the exit layout: the entry layout without the cost column. The summary shows only
     * sums[0] and sums[1]; the SumRow still carries a third value, which is not displayed.
     */
    private void armaGridVariable() {

        productos.getResultados().getColumns().clear();
        productos.getSummary().getColumns().clear();

        productos.getResultados().getColumns().addAll(
                new ColumnBuilder<ProductoEntrada, String>("Código", "codigo").width(150).alphaNumericComparator().build(),
                new ColumnBuilder<ProductoEntrada, String>("Código Barras", "codigoBarras").width(150).alphaNumericComparator().build(),
                new ColumnBuilder<ProductoEntrada, String>("Producto", "producto").width(350).build(),
                new ColumnBuilder<ProductoEntrada, String>("Categoría", "tipoProducto").width(250).build(),
                new ColumnBuilder<ProductoEntrada, String>("Exist. Ant.").getter((p) ->
                        Formatter.DECIMAL_FORMAT.format(p.getExistenciaAnterior())).width(130).build(),
                armaCeldaEditableEntrada()
        );

        productos.getResultados().itemsProperty().unbind();
        productos.getResultados().itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getProductos()));

        productos.getSummary().getColumns().addAll(
                new ColumnBuilder("", "title").width(900).build(),
                new ColumnBuilder<SumRow, String>("").getter((sr) -> Formatter.DECIMAL_FORMAT.format(sr.getSums()[0])).width(130).build(),
                new ColumnBuilder<SumRow, String>("").getter((sr) -> Formatter.DECIMAL_FORMAT.format(sr.getSums()[1])).width(130).build()
        );

        productos.getSummary().itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getSumResult()));
    }

    /**
     * Builds an editable "Movimiento" column bound to each product's entrada property, with text
     * parsed into BigDecimal by the converter.
     */
    private TableColumn armaCeldaEditableEntrada() {

        TableColumn<ProductoEntrada, BigDecimal> col = new TableColumn<>("Movimiento");
        col.setCellValueFactory(new PropertyValueFactory<>("entrada"));
        col.setEditable(true);
        col.setCellFactory(TextFieldTableCell.forTableColumn(new BigDecimalConverter()));
        col.setOnEditCommit(event -> {
            // Null or unchanged values are ignored, so totals are recomputed only on a real
            // change.
            if(event.getNewValue() != null && !event.getNewValue().equals(event.getOldValue())) {
                // The edited row index is used against the model's product list, which is valid
                // because the table's items wrap that same list.
                model.getProductos().get(event.getTablePosition().getRow()).setEntrada(event.getNewValue());
                event.getTableView().refresh();
                // After the refresh, selection moves one row down so the next quantity can be
                // typed straight away.
                event.getTableView().getSelectionModel().selectBelowCell();
                event.getTableView().requestFocus();

                model.totalMovProperty().set(BigDecimal.ZERO);
                // The summary is emptied and one "Totales" row is re-added below, so after any
                // edit it holds exactly one row.
                model.getSumResult().clear();

                // The movement total is the sum of every product's entrada; for example, 2, 3.5
                // and 0 give 5.5.
                model.totalMovProperty().set(model.getProductos().stream().map(ProductoEntrada::getEntrada).reduce(BigDecimal.ZERO, BigDecimal::add));

                // The array order (existence, movement, cost) must match the summary column
                // indexes 0, 1 and 2.
                model.getSumResult().add(new SumRow("Totales", new BigDecimal[] {model.getTotalExist(), model.getTotalMov(), model.getTotalCosto() } ));
            }
        });
        col.setPrefWidth(130);
        return col;
    }

    /**
     * Same pattern as the movement column, but bound to costoBase. The cost total is a plain sum
     * of costoBase over all products, not cost times quantity; for example, 10 and 4.5 give 14.5.
     */
    private TableColumn armaCeldaEditableCosto() {

        TableColumn<ProductoEntrada, BigDecimal> col = new TableColumn<>("Costo");
        col.setCellValueFactory(new PropertyValueFactory<>("costoBase"));
        col.setEditable(true);
        col.setCellFactory(TextFieldTableCell.forTableColumn(new BigDecimalConverter()));
        col.setOnEditCommit(event -> {
            if(event.getNewValue() != null && !event.getNewValue().equals(event.getOldValue())) {
                // The row index maps into the model's list for the same reason as in the movement
                // column.
                model.getProductos().get(event.getTablePosition().getRow()).setCostoBase(event.getNewValue());
                event.getTableView().refresh();
                event.getTableView().getSelectionModel().selectBelowCell();
                event.getTableView().requestFocus();

                model.totalCostoProperty().set(BigDecimal.ZERO);
                model.getSumResult().clear();

                model.totalCostoProperty().set(model.getProductos().stream().map(ProductoEntrada::getCostoBase).reduce(BigDecimal.ZERO, BigDecimal::add));

                // The existing and movement totals are reused as they stand; only the cost total
                // is recomputed here.
                model.getSumResult().add(new SumRow("Totales", new BigDecimal[] {model.getTotalExist(), model.getTotalMov(), model.getTotalCosto() } ));
            }
        });
        col.setPrefWidth(130);
        return col;
    }

    public void exportarClick(ActionEvent actionEvent) {
        // Export is fully delegated to the model's command and can only be triggered while the
        // warehouse is valid.
        model.getExportCommand().execute();
    }

    public void importarClick(ActionEvent actionEvent) {
        // The target path is the company's work folder plus tmp/entradamasiva followed by a
        // date-based name and .xls. The chooser is limited to .xls files, and UploadUtils receives
        // the model's archivoImportado property and import command.
        UploadUtils.uploadFile(actionEvent, String.format("%s%stmp%sentradamasiva%s.xls",
                        LocationUtils.get("user.work.folder", SessionHelper.getEmpresaId()), File.separator, File.separator, DateUtils.getDateForNames()),
                model.archivoImportadoProperty(), model.getImportCommand(), new FileChooser.ExtensionFilter("Archivos XLS (*.xls)", "*.xls"));
    }
}
