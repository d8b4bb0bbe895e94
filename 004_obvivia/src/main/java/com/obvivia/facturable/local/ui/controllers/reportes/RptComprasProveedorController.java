/*
 * Sets up the purchases-by-supplier report screen, with the same filter pickers and bindings as
 * the by-product screen but a document-oriented column layout. Each result line shows the series,
 * folio and reference of the purchase, the item, the supplier, the unit, and quantity and money
 * columns. The summary table is sized so its three sums line up under quantity, subtotal and
 * total. PDF and spreadsheet export delegate to separate model commands.
 */
package com.obvivia.facturable.local.ui.controllers.reportes;

import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoComprasPorProducto;
import com.obvivia.facturable.contabilidad.to.CentroCostoTO;
import com.obvivia.facturable.custom.coexsa.model.Proyecto;
import com.obvivia.facturable.fx.ui.controllers.SumReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.reportes.RptComprasProveedorModel;

import java.util.function.Function;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class RptComprasProveedorController extends SumReportController<RptComprasProveedorModel, ResultadoComprasPorProducto> {

    @FXML
    private LabeledDateRangePicker rango;
    @FXML
    private LabeledAutoComplete<Proyecto> fproyecto;
    @FXML
    private LabeledAutoComplete<ProveedorVO> fproveedor;
    @FXML
    private LabeledAutoComplete<ProductoBase> fproductos;
    @FXML
    private LabeledAutoComplete<TipoProductoTO> fcategoria;
    @FXML
    private LabeledAutoComplete<CentroCostoTO> fcentro;

    public RptComprasProveedorController() {
        // The model is created here and exposed by the superclass as `model`.
        super(new RptComprasProveedorModel());
    }

    @Override
    public void initialize() {
        // The shared report setup runs before the screen-specific bindings and columns.
        super.initialize();

        // Two-way binding, so dates chosen on screen and dates set in the model stay the same.
        rango.bindBidirectional(model.fechaIniProperty(), model.fechaFinProperty());
        // The enabled state of the range follows the model's date-filter flag in both directions.
        rango.enabledProperty().bindBidirectional(model.filtraFechasProperty());

        // The project filter ignores case and tests name, status name and description, and it
        // checks the description for null first. For example, "obra" matches any project with
        // "Obra" in its name.
        fproyecto.bind(model.getProyectos(), model.proyectoProperty(),
                StringConverterUtil.createConverter(Proyecto::getNombre, model.getProyectos()),
                (to, str) -> to.getNombre().toLowerCase().contains(str.toLowerCase())
                        || to.getEstatus().name().toLowerCase().contains(str.toLowerCase())
                        || (to.getDescripcion() != null && to.getDescripcion().toLowerCase().contains(str.toLowerCase())),
                new TableColumn[]{
                        new ColumnBuilder<Proyecto, String>("Nombre", "nombre").width(200).build(),
                        new ColumnBuilder<Proyecto, String>("Fecha", "fechaInicio").width(120).build(),
                        new ColumnBuilder<Proyecto, String>("Estatus", "estatus").width(120).build(),
                        new ColumnBuilder<Proyecto, String>("Descripción", "descripcion").width(220).build()
                });

        // Cost centres are displayed by key and filtered by a case-insensitive match on key or
        // description.
        fcentro.bind(model.getCentros(), model.centroProperty(),
                StringConverterUtil.createConverter(CentroCostoTO::getClaveCC, model.getCentros()),
                (to, str) -> to.getClaveCC().toLowerCase().contains(str.toLowerCase())
                        || to.getDescripcion().toLowerCase().contains(str.toLowerCase()),
                new TableColumn[]{
                        new ColumnBuilder<CentroCostoTO, String>("Clave", "claveCC").width(200).build(),
                        new ColumnBuilder<CentroCostoTO, String>("Descripción", "descripcion").width(400).build()
                });

        // The shared helper configures the supplier picker against the model's supplier list and
        // selection.
        CommonSelectors.configureProveedoresAutocomplete(fproveedor, model.getProveedores(), model.proveedorProperty());

        // These are the dropdown columns for the product picker.
        TableColumn<ProductoBase, String> coColumn = new ColumnBuilder<ProductoBase, String>("Código").getter(ProductoBase::getCodigo).width(100).build();
        TableColumn<ProductoBase, String> prdColumn = new ColumnBuilder<ProductoBase, String>("Producto")
                .getter(ProductoBase::getProducto).width(200).build();
        TableColumn<ProductoBase, String> catColumn = new ColumnBuilder<ProductoBase, String>("Categoría")
                .getter(x -> x.getTipoProducto()).width(200).build();
        TableColumn<ProductoBase, String> umColumn = new
                ColumnBuilder<ProductoBase, String>("Unidad").getter(x -> x.getUnidad()).width(100).build();

        // Products appear as "[code] name", for example "[A12] Cemento". The cast gives the method
        // reference the Function target type that this bind call receives.
        fproductos.bind(model.getProductos(), model.fproductoProperty(),
                StringConverterUtil.createConverter(to -> String.format("[%s] %s", to.getCodigo(), to.getProducto()), model.getProductos()),
                (Function<ProductoBase, String>) ProductoBase::getProducto,
                new TableColumn[]{coColumn, prdColumn, catColumn, umColumn});

        // The category selection is written to the model's category property.
        CommonSelectors.configureCategorias(fcategoria, model.fcategoriaProperty());

        // Series, folio and reference identify the purchase document each line belongs to, and the
        // numeric columns are shown as formatted text with matching comparators.
        this.base.getResultados().getColumns().addAll(
                new ColumnBuilder<ResultadoComprasPorProducto, String>("Serie", "serie").width(100).build(),
                new ColumnBuilder<ResultadoComprasPorProducto, String>("Folio", "folio").width(100).build(),
                new ColumnBuilder<ResultadoComprasPorProducto, String>("Referencia", "referencia").width(100).build(),
                new ColumnBuilder<ResultadoComprasPorProducto, String>("Insumo", "descripcion").width(200).build(),
                new ColumnBuilder<ResultadoComprasPorProducto, String>("Proveedor", "proveedorNombre").width(200).build(),
                new ColumnBuilder<ResultadoComprasPorProducto, String>("Unidad", "unidad").width(100).build(),
                new ColumnBuilder<ResultadoComprasPorProducto, String>("Cantidad")
                        .getter(x -> Formatter.DECIMAL_FORMAT.format(x.getCantidad())).width(90).alphaNumericComparator().build(),
                new ColumnBuilder<ResultadoComprasPorProducto, String>("Precio")
                        .getter(x -> Formatter.MONEY_FORMAT.format(x.getValorUnitario())).currecyComparator().width(90).build(),
                new ColumnBuilder<ResultadoComprasPorProducto, String>("Subtotal")
                        .getter(x -> Formatter.MONEY_FORMAT.format(x.getImporte()))
                        .width(90).currecyComparator().build(),
                new ColumnBuilder<ResultadoComprasPorProducto, String>("Total")
                        .getter(x -> Formatter.MONEY_FORMAT.format(x.getImporteNeto()))
                        .width(90).currecyComparator().build()
        );

        // The first two summary widths, 700 + 100, match the 800 taken by series, folio,
        // reference, item, supplier and unit. That puts sums[0] under quantity, a blank cell under
        // price, and sums[1] and sums[2] under subtotal and total.
        this.base.getSummary().getColumns().addAll(
                new ColumnBuilder<SumRow, String>("", "title").width(700).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> "").width(100).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.INT_FORMAT_SEPARATED.format(x.getSums()[0])).width(90).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> "").width(90).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[1])).width(90).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[2])).width(90).build()
        );
    }

    /**
     * Handles the PDF export action; the event itself is unused.
     */
    public void exportarPdf(ActionEvent actionEvent) {
        model.getExportCommand().execute();
    }

    /**
     * Handles the spreadsheet export action through its own model command.
     */
    public void exportarXls(ActionEvent actionEvent) {
        model.getExportXlsCommand().execute();
    }
}
