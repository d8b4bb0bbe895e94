/*
 * Drives a product sales report screen with filters for customer, currency, date range, product
 * code, series, product and category. Its controls are bound to properties of
 * RptVentasProductoModel in initialize, which also sets up a product search with its own dropdown
 * columns and a results table of quantities and money amounts. Export is handled by the model's
 * export command, which works from the model's state.
 */
package com.obvivia.facturable.local.ui.controllers.reportes;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoVentasPorProducto;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fx.ui.controllers.ReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.reportes.RptVentasProductoModel;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class RptVentasProductoController extends ReportController<RptVentasProductoModel, ResultadoVentasPorProducto> {

    @FXML private LabeledAutoComplete<ClienteBase> cliente;
    @FXML private LabeledChoice<MonedaTO> moneda;
    @FXML private LabeledDateRangePicker rango;
    @FXML private LabeledText codigo;
    @FXML private LabeledChoice<FolioTO> serie;
    @FXML private LabeledAutoComplete<ProductoBase> fproductos;
    @FXML private LabeledAutoComplete<TipoProductoTO> fcategoria;

    public RptVentasProductoController() {
        super(new RptVentasProductoModel());
    }

    @Override
    public void initialize() {
        // The bindings and both sets of columns are added after the parent initialize.
        super.initialize();
        // One range control feeds both the start and end date properties.
        rango.bindBidirectional(model.fechaIniProperty(),model.fechaFinProperty());
        codigo.bindBidirectional(model.codigoProperty());

        // The customer autocomplete uses the model's client list and the shared invoicing-customer
        // configuration.
        CommonSelectors.configureClientesFacturacionAutocomplete(cliente, model.getClientes(), model.clienteProperty());

        // Each currency is shown as its code in brackets followed by its description, so code USD
        // with description Dólar reads "[USD] Dólar".
        moneda.bind(model.getMonedas(), model.monedaProperty(), x-> String.format("[%s] %s", x.getmoneda(), x.getdescripcion()));
        // These four columns belong to the product picker's dropdown, not to the results table.
        TableColumn coColumn = new ColumnBuilder<ProductoBase, Comparable>("Código").getter(ProductoBase::getCodigo).width(100).build();
        TableColumn prdColumn= new ColumnBuilder<ProductoBase, Comparable>("Producto").getter(ProductoBase::getProducto).width(200).build();
        TableColumn catColumn= new ColumnBuilder<ProductoBase, Comparable>("Categoría").getter(ProductoBase::getTipoProducto).width(200).build();
        TableColumn umColumn = new ColumnBuilder<ProductoBase, Comparable>("Unidad").getter(ProductoBase::getUnidad).width(100).build();

        // product search matches code, name, barcode or category, ignoring case
        fproductos.bind(model.getProductos(), model.fproductoProperty(),
                StringConverterUtil.createConverter(
                        to -> String.format("[%s] %s", to.getCodigo(), to.getProducto()), model.getProductos()),
                (to, str) ->
                        (to.getCodigo() != null && to.getCodigo().toLowerCase().contains(str.toLowerCase())) ||
                        (to.getProducto() != null && to.getProducto().toLowerCase().contains(str.toLowerCase())) ||
                        (to.getCodigoBarras() != null && to.getCodigoBarras().toLowerCase().contains(str.toLowerCase())) ||
                        (to.getTipoProducto() != null && to.getTipoProducto().toLowerCase().contains(str.toLowerCase())),
                coColumn, prdColumn, catColumn, umColumn);
        // The category picker is set up by CommonSelectors on the model's fcategoria property.
        CommonSelectors.configureCategorias(fcategoria, model.fcategoriaProperty());

        // These money columns display formatted text, and none of them sets the currency
        // comparator that the totals in the other report screens use.
        base.getResultados().getColumns().addAll(
                new ColumnBuilder<ResultadoVentasPorProducto, Comparable>("Cantidad","cantidad").width(200).build(),
                new ColumnBuilder<ResultadoVentasPorProducto, Comparable>("Codigo","codigo").width(200).build(),
                new ColumnBuilder<ResultadoVentasPorProducto, Comparable>("C.Barras","codigoBarras").width(200).build(),
                new ColumnBuilder<ResultadoVentasPorProducto, Comparable>("Categoría","tipoProducto").width(200).build(),
                new ColumnBuilder<ResultadoVentasPorProducto, Comparable>("Descripción","descripcion").width(350).build(),
                new ColumnBuilder<ResultadoVentasPorProducto, Comparable>("SubTotal")
                        .getter(x-> Formatter.MONEY_FORMAT.format(x.getImporte())).width(150).build(),
                new ColumnBuilder<ResultadoVentasPorProducto, Comparable>("Descuento")
                        .getter(x-> Formatter.MONEY_FORMAT.format(x.getDescuento())).width(150).build(),
                new ColumnBuilder<ResultadoVentasPorProducto, Comparable>("Traslados")
                        .getter(x-> Formatter.MONEY_FORMAT.format(x.getTraslados())).width(150).build(),
                new ColumnBuilder<ResultadoVentasPorProducto, Comparable>("Retenciones")
                        .getter(x-> Formatter.MONEY_FORMAT.format(x.getRetenciones())).width(150).build(),
                new ColumnBuilder<ResultadoVentasPorProducto, Comparable>("Total")
                        .getter(x-> Formatter.MONEY_FORMAT.format(x.getImporteNeto())).width(150).build());


    }

    public void exportar(ActionEvent actionEvent) {
        // The model's export command does all the export work, and the action event is not used.
        model.getExportCommand().execute();
    }


}
