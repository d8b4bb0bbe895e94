/*
 * Sets up the reorder report screen: the almacén, producto, proveedor, categoría and código filter
 * controls are bound to properties of an RptReordenesModel, and the inherited results table gets
 * read-only columns for each Reorden plus one editable "A ordenar" column. Numbers are formatted
 * with Formatter.DECIMAL_FORMAT, and several columns are derived on the fly from existencia,
 * tránsito and consumo promedio. Edits to the editable column are written straight back into the
 * model's reorden list. The four click handlers only run commands held by the model: export,
 * template, import and getGeneraOCCommand.
 */
package com.obvivia.facturable.local.ui.controllers.reportes;

import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.fx.ui.controllers.ReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.DateUtils;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.UploadUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.vo.Reorden;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.reportes.RptReordenesModel;
import com.obvivia.facturable.toolkit.config.LocationUtils;

import java.io.File;
import java.math.BigDecimal;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.stage.FileChooser;

public class RptReordenesController extends ReportController<RptReordenesModel, Reorden> {

    @FXML
    private LabeledAutoComplete<AlmacenTO> almacen;
    @FXML
    private LabeledAutoComplete<ProductoBase> producto;
    @FXML
    private LabeledAutoComplete<ProveedorVO> proveedor;
    @FXML
    private LabeledAutoComplete<TipoProductoTO> categoria;
    @FXML
    private LabeledText codigo;

    /**
     * Each controller instance gets its own RptReordenesModel through the superclass constructor.
     */
    public RptReordenesController() {
        super(new RptReordenesModel());
    }

    @Override
    public void initialize() {
        // The superclass setup runs first, because the code below then uses the inherited base
        // view and model.
        super.initialize();

        // Almacenes and proveedores autocompletes take their entries from lists held by the model,
        // while productos and categorías are configured with only the target property.
        codigo.bindBidirectional(model.codigoProperty());
        CommonSelectors.configureProductosBase(producto, model.productoProperty());
        CommonSelectors.configureAlmacenAutocomplete(almacen, model.getAlmacenes(), model.almacenProperty());
        CommonSelectors.configureProveedoresAutocomplete(proveedor, model.getProveedores(), model.proveedorProperty());
        CommonSelectors.configureCategorias(categoria, model.categoriaProperty());

        // Columns appear in the order listed, ending with the editable column. The "en días" and
        // "Dias Inv." columns divide stock by consumo promedio only when both are above zero, and
        // otherwise show zero, so there is no division by zero. divide(x, 0) passes rounding mode
        // ROUND_UP and keeps the dividend's scale: existencia 10 over consumo 3 gives 4, while
        // 10.00 over 3 gives 3.34. "Total existencias" is tránsito plus existencia, and "Dias
        // Inv." divides that sum.
        base.getResultados().getColumns().addAll(
                new ColumnBuilder("Producto", "producto")
                        .width(250).build(),
                new ColumnBuilder("Código", "codigo")
                        .width(100).build(),
                new ColumnBuilder("C. Barras", "codigoBarras")
                        .width(100).build(),
                new ColumnBuilder("Categoría", "categoria")
                        .width(150).build(),
                new ColumnBuilder("Almacén", "almacen")
                        .width(150).build(),
                new ColumnBuilder("Proveedor", "proveedor")
                        .width(200).build(),
                new ColumnBuilder("C. Prov", "codigoAlterno")
                        .width(100).build(),
                new ColumnBuilder("Días Entrega", "diasEntrega")
                        .width(100).build(),
                new ColumnBuilder<Reorden, String>("Máximo")
                        .getter(x -> Formatter.DECIMAL_FORMAT.format(x.getMaximo()))
                        .width(100).build(),
                new ColumnBuilder<Reorden, String>("Mínimo")
                        .getter(x -> Formatter.DECIMAL_FORMAT.format(x.getMinimo()))
                        .width(100).build(),
                new ColumnBuilder<Reorden, String>("Cons. Promedio")
                        .getter(x -> Formatter.DECIMAL_FORMAT.format(x.getConsumoPromedio()))
                        .width(100).build(),
                new ColumnBuilder<Reorden, String>("Existencia")
                        .getter(x -> Formatter.DECIMAL_FORMAT.format(x.getExistencia()))
                        .width(100).build(),
                new ColumnBuilder<Reorden, String>("Existencia en días")
                        .getter(x -> Formatter.DECIMAL_FORMAT.format(
                                x.getExistencia().compareTo(BigDecimal.ZERO) > 0 && x.getConsumoPromedio().compareTo(BigDecimal.ZERO) > 0 ? x.getExistencia().divide(x.getConsumoPromedio(), 0) : BigDecimal.ZERO)
                        )
                        .width(100).build(),
                new ColumnBuilder<Reorden, String>("Tránsito")
                        .getter(x -> Formatter.DECIMAL_FORMAT.format(x.getExistenciaTransito()))
                        .width(100).build(),
                new ColumnBuilder<Reorden, String>("Tránsito en días")
                        .getter(x -> Formatter.DECIMAL_FORMAT.format(
                                x.getExistenciaTransito().compareTo(BigDecimal.ZERO) > 0 && x.getConsumoPromedio().compareTo(BigDecimal.ZERO) > 0 ? x.getExistenciaTransito().divide(x.getConsumoPromedio(), 0) : BigDecimal.ZERO)
                        )
                        .width(100).build(),
                new ColumnBuilder<Reorden, String>("Total existencias")
                        .getter(x -> Formatter.DECIMAL_FORMAT.format(
                                x.getExistenciaTransito().add(x.getExistencia()))
                        )
                        .width(100).build(),
                new ColumnBuilder<Reorden, String>("Dias Inv.")
                        .getter(x -> Formatter.DECIMAL_FORMAT.format(
                                x.getExistenciaTransito().add(x.getExistencia()).compareTo(BigDecimal.ZERO) > 0 && x.getConsumoPromedio().compareTo(BigDecimal.ZERO) > 0 ? x.getExistenciaTransito().add(x.getExistencia()).divide(x.getConsumoPromedio(), 0) : BigDecimal.ZERO)
                        )
                        .width(100).build(),
                new ColumnBuilder<Reorden, String>("P. Reorden")
                        .getter(x -> Formatter.DECIMAL_FORMAT.format(x.getPuntoReorden()))
                        .width(100).build(),
                armaCeldaEditableOrden()
        );
    }

    /**
     * Builds the only editable column. Cells show the Reorden "ordenar" property and are edited as
     * text that BigDecimalConverter turns into a BigDecimal. In JavaFX, cells only enter editing
     * when the TableView is editable too.
     */
    private TableColumn armaCeldaEditableOrden() {
        TableColumn<Reorden, BigDecimal> col = new TableColumn<>("A ordenar");
        col.setCellValueFactory(new PropertyValueFactory<>("ordenar"));
        col.setEditable(true);
        col.setCellFactory(TextFieldTableCell.forTableColumn(new BigDecimalConverter()));
        col.setOnEditCommit((TableColumn.CellEditEvent<Reorden, BigDecimal> event) -> {
            // A null new value, or one equal to the old value, is ignored, so the row keeps its
            // number and the selection does not move.
            if (event.getNewValue() != null && !event.getNewValue().equals(event.getOldValue())) {
                // The edited row's index is used directly as an index into model.getReordenes(),
                // so this relies on the table showing that list in the same order.
                model.getReordenes().get(event.getTablePosition().getRow()).setOrdenar(event.getNewValue());
                // refresh() redraws the cells to show the stored value. Selecting the cell below
                // and refocusing the table lets the next row's quantity be typed right away.
                event.getTableView().refresh();
                event.getTableView().getSelectionModel().selectBelowCell();
                event.getTableView().requestFocus();
            }
        });
        col.setPrefWidth(130);
        return col;
    }

    /**
     * The work itself lives in the model command that this handler runs.
     */
    public void exportarClick(ActionEvent actionEvent) {
        model.getExportarCommand().execute();
    }

    public void templateClick(ActionEvent actionEvent) {
        model.getTemplateCommand().execute();
    }

    /**
     * Builds the destination path: the user.work.folder location for the current empresa, then
     * tmp, then puntosReorden_in plus DateUtils.getDateForNames() text and .xls, with
     * File.separator between the parts. That path goes to UploadUtils.uploadFile together with the
     * model's archivoImportado property, its import command and a filter limited to .xls files.
     */
    public void importarClick(ActionEvent actionEvent) {
        UploadUtils.uploadFile(actionEvent, String.format("%s%stmp%spuntosReorden_in%s.xls",
                LocationUtils.get("user.work.folder", SessionHelper.getEmpresaId()), File.separator, File.separator,
                DateUtils.getDateForNames()), model.archivoImportadoProperty(), model.getImportarCommand(),
                new FileChooser.ExtensionFilter("Archivos XLS (*.xls)", "*.xls"));
    }

    public void generarClick(ActionEvent actionEvent) {
        model.getGeneraOCCommand().execute();
    }

}
