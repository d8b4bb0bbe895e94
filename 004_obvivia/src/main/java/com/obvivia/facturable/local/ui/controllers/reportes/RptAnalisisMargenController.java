/*
 * Sets up the margin-analysis report screen. Filter controls are bound to RptAnalisisMargenModel,
 * and the product picker gets its own search rules. The results and summary tables come from
 * SumReportController. initialize first runs the base setup. It then wires the date range, code,
 * client, currency, product and category filters to model properties, and adds fourteen result
 * columns and eleven summary columns. exportar, the only other action, runs the model's export
 * command.
 */
package com.obvivia.facturable.local.ui.controllers.reportes;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoAnalisisMargen;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fx.ui.controllers.SumReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.reportes.RptAnalisisMargenModel;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class RptAnalisisMargenController extends SumReportController<RptAnalisisMargenModel, ResultadoAnalisisMargen> {

    @FXML
    private LabeledAutoComplete<ClienteBase> cliente;
    @FXML
    private LabeledChoice<MonedaTO> moneda;
    @FXML
    private LabeledDateRangePicker rango;
    @FXML
    private LabeledText codigo;
    @FXML
    private LabeledChoice<FolioTO> serie;
    @FXML
    private LabeledAutoComplete<ProductoBase> fproductos;
    @FXML
    private LabeledAutoComplete<TipoProductoTO> fcategoria;

    public RptAnalisisMargenController() {
        super(new RptAnalisisMargenModel());
    }

    @Override
    public void initialize() {
        // Base setup runs before anything here touches base or its tables.
        super.initialize();

        // One picker writes both ends of the range, start and end, into two separate model
        // properties.
        rango.bindBidirectional(model.fechaIniProperty(), model.fechaFinProperty());
        codigo.bindBidirectional(model.codigoProperty());

        // The client autocomplete draws its choices from the model's client list and writes the
        // selection to clienteProperty.
        CommonSelectors.configureClientesFacturacionAutocomplete(cliente, model.getClientes(), model.clienteProperty());

        // Each currency is shown as its code in brackets and then its description, so code ABC
        // with description Foo reads "[ABC] Foo".
        moneda.bind(model.getMonedas(), model.monedaProperty(),
                x -> String.format("[%s] %s", x.getmoneda(), x.getdescripcion()));

        // These four columns are used only in the product picker's drop-down table, not in the
        // report results.
        TableColumn coColumn = new ColumnBuilder<ProductoBase, String>("Código").getter(ProductoBase::getCodigo).width(100).build();
        TableColumn prdColumn = new ColumnBuilder<ProductoBase, String>("Producto").getter(ProductoBase::getProducto).width(200).build();
        TableColumn catColumn = new ColumnBuilder<ProductoBase, String>("Categoría")
                .getter(x -> x.getTipoProducto())
                .width(200).build();
        TableColumn umColumn = new ColumnBuilder<ProductoBase, String>("Unidad")
                .getter(x -> x.getUnidad())
                .width(100).build();

        // The converter shows a product as "[codigo] producto" and maps text back to an item
        // through the model's product list. The filter lower-cases both sides and matches when the
        // typed text appears in the code, name, barcode or category, skipping null fields. Typing
        // "tor" therefore matches a product named "TORNILLO" or one whose barcode contains "tor".
        fproductos.bind(model.getProductos(),
                model.fproductoProperty(),
                StringConverterUtil.createConverter(
                        to -> String.format("[%s] %s", to.getCodigo(), to.getProducto()), model.getProductos()),
                (to, str) ->
                        (to.getCodigo() != null && to.getCodigo().toLowerCase().contains(str.toLowerCase())) ||
                                (to.getProducto() != null && to.getProducto().toLowerCase().contains(str.toLowerCase())) ||
                                (to.getCodigoBarras() != null && to.getCodigoBarras().toLowerCase().contains(str.toLowerCase())) ||
                                (to.getTipoProducto() != null && to.getTipoProducto().toLowerCase().contains(str.toLowerCase()))
                , coColumn, prdColumn, catColumn, umColumn);

        // The category filter is set up by the shared selector and only needs the model property
        // to write to.
        CommonSelectors.configureCategorias(fcategoria, model.fcategoriaProperty());

        // Folio joins serie and folio, with a null serie treated as empty, so serie "A" with folio
        // 15 shows "A15". A null margin gives an empty cell instead of a formatted percentage. The
        // summary below reads getSums()[0] to [7] in this order: cantidad, importe venta,
        // descuento, traslados, retenciones, importe final, costo total and utilidad. Each SumRow
        // must therefore carry at least eight sums. Unit cost and margin get blank summary cells
        // because no total is shown for them.
        base.getResultados().getColumns()
                .addAll(new ColumnBuilder<ResultadoAnalisisMargen, String>("Folio").getter(x -> String.format("%s%s", x.getSerie() != null ? x.getSerie() : "", x.getFolio())).width(60).build(),
                        new ColumnBuilder("Categoria", "categoria").width(300).build(),
                        new ColumnBuilder("Codigo", "codigo").width(80).build(),
                        new ColumnBuilder("Descripción", "descripcion").width(140).build(),
                        new ColumnBuilder<ResultadoAnalisisMargen, String>("Cantidad").getter(x -> Formatter.DECIMAL_FORMAT.format(x.getCantidad())).width(80).build(),
                        new ColumnBuilder<ResultadoAnalisisMargen, String>("Importe Venta").getter(x -> Formatter.MONEY_FORMAT.format(x.getValorUnitario())).width(100).build(),
                        new ColumnBuilder<ResultadoAnalisisMargen, String>("Descuento").getter(x -> Formatter.MONEY_FORMAT.format(x.getDescuento())).width(100).build(),
                        new ColumnBuilder<ResultadoAnalisisMargen, String>("Traslados").getter(x -> Formatter.MONEY_FORMAT.format(x.getTraslados())).width(100).build(),
                        new ColumnBuilder<ResultadoAnalisisMargen, String>("Retenciones").getter(x -> Formatter.MONEY_FORMAT.format(x.getRetenciones())).width(100).build(),
                        new ColumnBuilder<ResultadoAnalisisMargen, String>("Importe Final").getter(x -> Formatter.MONEY_FORMAT.format(x.getPrecioFinal())).width(100).build(),
                        new ColumnBuilder<ResultadoAnalisisMargen, String>("Costo Unit. Base").getter(x -> Formatter.MONEY_FORMAT.format(x.getCostoUnitarioBase())).width(100).build(),
                        new ColumnBuilder<ResultadoAnalisisMargen, String>("Costo Total").getter(x -> Formatter.MONEY_FORMAT.format(x.getCostoTotal())).width(100).build(),
                        new ColumnBuilder<ResultadoAnalisisMargen, String>("Margen s/venta ").getter(x -> x.getMargenVenta() != null ? Formatter.PCT_FORMAT.format(x.getMargenVenta()) : "").width(110).build(),
                        new ColumnBuilder<ResultadoAnalisisMargen, String>("Utilidad s/venta ").getter(x -> Formatter.MONEY_FORMAT.format(x.getUtilidadVenta())).width(110).build()
                );

        // Summary widths line up with the result columns above; the first spans the four text columns
        base.getSummary().getColumns()
                .addAll(
                        new ColumnBuilder("", "title").width(580).build(),
                        new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.DECIMAL_FORMAT.format(x.getSums()[0])).width(80).build(),
                        new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[1])).width(100).build(),
                        new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[2])).width(100).build(),
                        new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[3])).width(100).build(),
                        new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[4])).width(100).build(),
                        new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[5])).width(100).build(),
                        new ColumnBuilder("").getter(x -> "").width(100).build(),
                        new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[6])).width(100).build(),
                        new ColumnBuilder("").getter(x -> "").width(110).build(),
                        new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[7])).width(110).build()
                );
    }

    /**
     * Only runs the model's export command; what gets exported and in what format is decided by
     * the model.
     */
    public void exportar(ActionEvent actionEvent) {
        model.getExportCommand().execute();
    }
}
