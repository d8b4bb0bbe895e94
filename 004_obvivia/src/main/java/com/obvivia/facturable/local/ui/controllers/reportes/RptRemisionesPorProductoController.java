/*
 * Builds the remissions-by-product report screen. It binds a switchable date range and the
 * invoiced, seller, customer, category and product filters to a RptRemisionesPorProductoModel made
 * in the constructor. It extends ReportController rather than the summed variant, so no summary
 * row is set up here. It adds eight result columns built only from a title and a field name, and
 * offers just an XLS export handler.
 */
package com.obvivia.facturable.local.ui.controllers.reportes;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoVentasPorProducto;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.fx.ui.controllers.ReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.reportes.RptRemisionesPorProductoModel;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

public class RptRemisionesPorProductoController extends ReportController<RptRemisionesPorProductoModel,
        ResultadoVentasPorProducto> {
    @FXML
    private LabeledDateRangePicker rango;
    @FXML
    private LabeledAutoComplete<VendedorTO> fvendedor;
    @FXML
    private LabeledAutoComplete<ClienteBase> fcliente;
    @FXML
    private LabeledChoice<Tupla> dropFactura;
    @FXML
    private LabeledAutoComplete<ProductoBase> producto;
    @FXML
    private LabeledAutoComplete<TipoProductoTO> categoria;

    public RptRemisionesPorProductoController() {
        super(new RptRemisionesPorProductoModel());
    }

    @Override
    public void initialize() {
        super.initialize();
        
        rango.bindBidirectional(model.fechaIniProperty(), model.fechaFinProperty());
        // The picker's enabled state and the model's filtraFechas flag follow each other in both
        // directions.
        rango.enabledProperty().bindBidirectional(model.filtraFechasProperty());
        // Invoiced options are labelled by Tupla::getValor.
        dropFactura.bind(model.getOpcionesIsFacturado(), model.ffacturadaProperty(), Tupla::getValor);
        CommonSelectors.configureVendedorAutocomplete(fvendedor,
                model.getVendedores(), model.vendedorProperty());

        CommonSelectors.configureClientesFacturacionAutocomplete(fcliente,
                model.getClientes(), model.clienteProperty());
        
        // Categories are configured from the model property alone, with no list passed in.
        CommonSelectors.configureCategorias(categoria, model.categoriaProperty());
        
        // Products use configureProductosBase with the model's product list and selected-product
        // property.
        CommonSelectors.configureProductosBase(producto, model.getProductos(), model.productoProperty());

        // Some titles differ from the fields they read: Codigo reads serie, Subtotal reads importe
        // and Total reads importeNeto. No column here gets money formatting or a custom
        // comparator.
        base.getResultados().getColumns().addAll(
                new ColumnBuilder("Fecha", "fecha").width(200.0).build(),
                new ColumnBuilder("Producto", "descripcion").width(400.0).build(),
                new ColumnBuilder("Tipo Producto", "tipoProducto").width(350.0).build(),
                new ColumnBuilder("Cantidad", "cantidad").width(150.0).build(),
                new ColumnBuilder("Codigo", "serie").width(150.0).build(),
                new ColumnBuilder("Descuento", "descuento").width(150.0).build(),
                new ColumnBuilder("Subtotal", "importe").width(100.0).build(),
                new ColumnBuilder("Total", "importeNeto").width(200.0).build()
        );
    }

    /**
     * Ignores its event and runs the model's export command.
     */
    public void exportarXls(ActionEvent actionEvent) {
        model.getExportCommand().execute();
    }
}
