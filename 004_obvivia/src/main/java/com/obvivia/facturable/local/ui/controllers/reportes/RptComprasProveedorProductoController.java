/*
 * Builds a purchases-by-product report screen on top of SumReportController, holding every filter
 * value in the model created by the constructor. initialize first runs the parent's setup. It then
 * ties the date range and five autocomplete filters (project, supplier, product, category, cost
 * centre) to model properties, so the model always holds the current filter choices. Finally it
 * adds the result and summary table columns to the parent's base view. The two export handlers
 * only trigger commands on the model.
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
import com.obvivia.facturable.local.ui.models.reportes.RptComprasProveedorProductoModel;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class RptComprasProveedorProductoController
        extends SumReportController<RptComprasProveedorProductoModel, ResultadoComprasPorProducto> {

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

    public RptComprasProveedorProductoController() {
        // The model built here is passed to the parent, and initialize later reaches it through
        // the inherited model field.
        super(new RptComprasProveedorProductoModel());
    }

    @Override
    public void initialize() {
        // The parent's setup runs before any filter or column wiring in this method.
        super.initialize();

        // Both ends of the range write straight into the model's start and end dates, and changes
        // in the model show up in the picker.
        rango.bindBidirectional(model.fechaIniProperty(), model.fechaFinProperty());
        // The picker's enabled flag and the model's filtraFechas flag stay in step both ways, so
        // switching the range off is reflected in the model and vice versa.
        rango.enabledProperty().bindBidirectional(model.filtraFechasProperty());

        // A project matches when the typed text appears, ignoring case, in its name, its status
        // name or its description; a null description is skipped rather than dereferenced, so
        // typing "nor" finds a project named "Norte".
        fproyecto.bind(model.getProyectos(), model.proyectoProperty(),
                StringConverterUtil.createConverter(Proyecto::getNombre, model.getProyectos()),
                (to, texto) -> (to.getNombre().toLowerCase().contains(texto.toLowerCase())
                || to.getEstatus().name().toLowerCase().contains(texto.toLowerCase())
                || (to.getDescripcion() != null && to.getDescripcion().toLowerCase().contains(texto.toLowerCase()))),
                new TableColumn[]{new ColumnBuilder("Nombre", "nombre").width(200).build(),
                    new ColumnBuilder("Fecha", "fechaInicio").width(120).build(),
                    new ColumnBuilder("Estatus", "estatus").width(120).build(),
                    new ColumnBuilder("Descripción", "descripcion").width(220).build()});

        // Cost centres show their key in the field and match typed text, ignoring case, against
        // either the key or the description.
        fcentro.bind(model.getCentros(), model.centroProperty(),
                StringConverterUtil.createConverter(CentroCostoTO::getClaveCC, model.getCentros()),
                (to, texto)
                -> (to.getClaveCC().toLowerCase().contains(texto.toLowerCase())
                || to.getDescripcion().toLowerCase().contains(texto.toLowerCase())),
                new TableColumn[]{new ColumnBuilder("Clave", "claveCC").width(200).build(),
                    new ColumnBuilder("Descripción", "descripcion").width(400).build()});

        CommonSelectors.configureProveedoresAutocomplete(fproveedor, model.getProveedores(), model.proveedorProperty());

        // These four column objects are built up front and passed to the product selector's popup
        // table in the same order.
        final TableColumn coColumn = new ColumnBuilder<ProductoBase, String>("Código").getter(ProductoBase::getCodigo).width(100).build();
        final TableColumn prdColumn = new ColumnBuilder<ProductoBase, String>("Producto").getter(ProductoBase::getProducto).width(200).build();
        final TableColumn catColumn = new ColumnBuilder<ProductoBase, String>("Categoría").getter((ProductoBase x) -> x.getTipoProducto()).width(200).build();
        final TableColumn umColumn = new ColumnBuilder<ProductoBase, String>("Unidad").getter((ProductoBase x) -> x.getUnidad()).width(100).build();
        // The chosen product is shown as "[code] name", so code A10 with name Cemento displays as
        // "[A10] Cemento".
        fproductos.bind(model.getProductos(), model.fproductoProperty(),
                StringConverterUtil.createConverter(to -> String.format("[%s] %s", to.getCodigo(), to.getProducto()), model.getProductos()),
                ProductoBase::getProducto, coColumn, prdColumn, catColumn, umColumn);

        CommonSelectors.configureCategorias(fcategoria, model.fcategoriaProperty());

        // The numeric columns hold formatted strings, so the alphanumeric and currency comparators
        // are what make Cantidad and the money columns sort by value rather than as plain text.
        base.getResultados().getColumns().addAll(new ColumnBuilder("Serie", "serie").width(100).build(),
                new ColumnBuilder("Folio", "folio").width(100).build(),
                new ColumnBuilder("Insumo", "descripcion").width(200).build(),
                new ColumnBuilder("Proveedor", "proveedorNombre").width(200).build(),
                new ColumnBuilder<ResultadoComprasPorProducto, String>("Cantidad").getter((ResultadoComprasPorProducto x) -> Formatter.DECIMAL_FORMAT.format(x.getCantidad())).width(90).alphaNumericComparator().build(),
                new ColumnBuilder<ResultadoComprasPorProducto, String>("Precio").getter((ResultadoComprasPorProducto x) -> Formatter.MONEY_FORMAT.format(x.getValorUnitario())).width(90).currecyComparator().build(),
                new ColumnBuilder<ResultadoComprasPorProducto, String>("Subtotal").getter((ResultadoComprasPorProducto x) -> Formatter.MONEY_FORMAT.format(x.getImporte())).width(90).currecyComparator().build(),
                new ColumnBuilder<ResultadoComprasPorProducto, String>("Total").getter((ResultadoComprasPorProducto x) -> Formatter.MONEY_FORMAT.format(x.getImporteNeto())).width(90).currecyComparator().build());

        // Summary widths line up with the result columns: 500 + 100 spans Serie, Folio, Insumo and
        // Proveedor (100+100+200+200). sums[0] then sits under Cantidad, a blank under Precio, and
        // sums[1] and sums[2] under Subtotal and Total.
        base.getSummary().getColumns()
                .addAll(new ColumnBuilder("", "title").width(500).build(),
                        new ColumnBuilder("").getter(x -> "").width(100).build(),
                        new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.INT_FORMAT_SEPARATED.format(x.getSums()[0])).width(90).build(),
                        new ColumnBuilder("").getter(x -> "").width(90).build(),
                        new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[1])).width(90).build(),
                        new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[2])).width(90).build());
    }

    /**
     * Action handler that runs the model's PDF export command; the event argument is not used.
     */
    public void exportarPdf(ActionEvent actionEvent) {
        model.getExportCommand().execute();
    }

    /**
     * Action handler that runs the model's spreadsheet export command; the event argument is not
     * used.
     */
    public void exportarXls(ActionEvent actionEvent) {
        model.getExportXlsCommand().execute();
    }
}
