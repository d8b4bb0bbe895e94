/*
 * Sets up the order-analysis report screen. The date range and folio text are bound both ways to
 * RptAnalisisPedidoModel. The client, category, product, warehouse and two salesperson pickers are
 * configured through CommonSelectors, each writing to its own model property. After the base
 * SumReportController setup, it adds thirteen result columns and a six-column summary row.
 * exportar runs the model's export command.
 */
package com.obvivia.facturable.local.ui.controllers.reportes;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoAnalisisPedido;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.fx.ui.controllers.SumReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.reportes.RptAnalisisPedidoModel;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class RptAnalisisPedidoController extends SumReportController<RptAnalisisPedidoModel, ResultadoAnalisisPedido> {

    @FXML
    private LabeledDateRangePicker rango;
    @FXML
    private LabeledText folio;
    @FXML
    private LabeledAutoComplete<ClienteBase> cliente;
    @FXML
    private LabeledAutoComplete<TipoProductoTO> categoria;
    @FXML
    private LabeledAutoComplete<ProductoBase> productos;
    @FXML
    private LabeledAutoComplete<AlmacenTO> almacen;
    @FXML
    private LabeledAutoComplete<VendedorTO> vendedorTitular;
    @FXML
    private LabeledAutoComplete<VendedorTO> vendedor;

    public RptAnalisisPedidoController() {
        super(new RptAnalisisPedidoModel());
    }

    @Override
    public void initialize() {
        // Base setup runs first, before the base tables get their columns below.
        super.initialize();

        // The range picker keeps both the start and end dates in step with the model in either
        // direction.
        rango.bindBidirectional(model.fechaIniProperty(), model.fechaFinProperty());
        folio.bindBidirectional(model.folioProperty());

        // Clients and warehouses come from lists the model holds. Products and categories are set
        // up without a model list, so their choices come from the selector setup itself.
        CommonSelectors.configureClientesFacturacionAutocomplete(cliente, model.getClientes(), model.clienteProperty());
        CommonSelectors.configureCategorias(categoria, model.categoriaProperty());
        CommonSelectors.configureProductosBase(productos, model.productoProperty());
        CommonSelectors.configureAlmacenAutocomplete(almacen, model.getAlmacenes(), model.almacenProperty());
        // Both salesperson pickers share one list of salespeople but write to different
        // properties, so the titular and the acting salesperson can be filtered apart.
        CommonSelectors.configureVendedorAutocomplete(vendedorTitular, model.getVendedores(), model.vendedorTitularProperty());
        CommonSelectors.configureVendedorAutocomplete(vendedor, model.getVendedores(), model.vendedorProperty());

        // Summary cells getSums()[0] to [4] sit under, in order, current stock, pending delivery,
        // available stock, in transit and projected final stock. Each SumRow needs at least five
        // sums. The two salesperson columns at the end get no summary cell.
        base.getResultados().getColumns()
                .addAll(new ColumnBuilder("Codigo", "codigo").width(100).build(),
                        new ColumnBuilder("Codigo Barras", "codigoBarras").width(120).build(),
                        new ColumnBuilder("Ubicacion", "ubicacion").width(100).build(),
                        new ColumnBuilder("Descripcion", "descripcion").width(200).build(),
                        new ColumnBuilder("Unidad", "unidad").width(100).build(),
                        new ColumnBuilder("Categoria", "categoria").width(150).build(),
                        new ColumnBuilder("Existencia Actual", "existenciaActual").width(150).build(),
                        new ColumnBuilder("P.Surtir/Entregar", "porSurtir").width(150).build(),
                        new ColumnBuilder("Inv.Disponible", "invDisponible").width(150).build(),
                        new ColumnBuilder("Transito", "transito").width(150).build(),
                        new ColumnBuilder("Inv.Final Proyectado", "invProyectado").width(150).build(),
                        new ColumnBuilder("Vendedor", "vendedor").width(150).build(),
                        new ColumnBuilder("V.Titular", "vendedorTitular").width(150).build()
                );

        // Summary widths line up with the result columns above; the first spans the six text columns
        base.getSummary().getColumns()
                .addAll(new ColumnBuilder("", "title").width(770).build(),
                        new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.DECIMAL_FORMAT.format(x.getSums()[0])).width(150).build(),
                        new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.DECIMAL_FORMAT.format(x.getSums()[1])).width(150).build(),
                        new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.DECIMAL_FORMAT.format(x.getSums()[2])).width(150).build(),
                        new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.DECIMAL_FORMAT.format(x.getSums()[3])).width(150).build(),
                        new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.DECIMAL_FORMAT.format(x.getSums()[4])).width(150).build()
                );

    }

    /**
     * Only runs the model's export command; the controller adds no checks of its own.
     */
    public void exportar(ActionEvent actionEvent) {
        model.getExportCommand().execute();
    }
}
