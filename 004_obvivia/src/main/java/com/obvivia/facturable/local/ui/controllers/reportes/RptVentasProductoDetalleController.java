/*
 * Runs a sales-by-product detail report screen. The start and end dates and the category, product
 * and client selectors are bound to filter properties of the report model, and the results table
 * is given one column per field of RptVentasProductoResult. The constructor creates the model and
 * hands it to the inherited report controller, which exposes it as model and the screen parts as
 * base. initialize reads the @FXML fields, so it only works once FXML injection has set them. The
 * export button delegates to the model's export command.
 */
package com.obvivia.facturable.local.ui.controllers.reportes;

import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoCatalogoVO;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasProductoResult;
import com.obvivia.facturable.fx.ui.controllers.ReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.reportes.RptVentasProductoDetalleModel;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

public class RptVentasProductoDetalleController extends ReportController<RptVentasProductoDetalleModel, RptVentasProductoResult> {

    @FXML
    private LabeledDatePicker ffechaIni;

    @FXML
    private LabeledDatePicker ffechaFin;

    @FXML
    private LabeledAutoComplete<TipoProductoTO> fcategoria;

    @FXML
    private LabeledAutoComplete<ProductoCatalogoVO> ffproducto;

    @FXML
    private LabeledAutoComplete<ClienteEdicionVO> ffcliente;

    public RptVentasProductoDetalleController() {
        super(new RptVentasProductoDetalleModel());
    }

    @Override
    public void initialize() {
        // Inherited setup runs first, because the rest of this method works on the model and base
        // fields supplied by the base class.
        super.initialize();
        // These are two-way bindings: a date picked by the user is written into the model's
        // filter, and a date set in the model shows up in the picker.
        ffechaIni.bindBidirectional(model.fechaIniProperty());
        ffechaFin.bindBidirectional(model.fechaFinProperty());
        CommonSelectors.configureCategorias(fcategoria, model.categoriaProperty());
        // The product box searches the model's product list and displays each item by its
        // getProducto text, using a converter built over that same list. It orders matches with
        // the shared catalogue comparator and shows the catalogue columns in its popup.
        ffproducto.bind(model.getProductos(), model.productoProperty(), StringConverterUtil.createConverter(ProductoCatalogoVO::getProducto, model.getProductos()), CommonSelectors.getProdCatComparator(), CommonSelectors.buildProductoCatColumns());
        // The client box uses getRazonSocial twice: once inside the converter that displays a
        // selected client, and again as the function passed alongside it.
        ffcliente.bind(model.getClientes(), model.clienteProperty(), StringConverterUtil.createConverter(ClienteEdicionVO::getRazonSocial, model.getClientes()), ClienteEdicionVO::getRazonSocial, CommonSelectors.buildClienteColumns());
        // Columns appear in the order added. Código sorts with the builder's alphanumeric
        // comparator. Monto is the only column with its own getter: it formats getMonto() with
        // MONEY_FORMAT, so it is given the currency comparator rather than plain text sorting.
        base.getResultados().getColumns().addAll(
                new ColumnBuilder<RptVentasProductoResult, String>("Código", "codigo").width(100).alphaNumericComparator().build(),
                new ColumnBuilder<RptVentasProductoResult, String>("Producto", "producto").width(300).build(),
                new ColumnBuilder<RptVentasProductoResult, String>("Categoría", "categoria").width(200).build(),
                new ColumnBuilder<RptVentasProductoResult, String>("Fecha", "fecha").width(150).build(),
                new ColumnBuilder<RptVentasProductoResult, String>("Folio", "folio").width(100).build(),
                new ColumnBuilder<RptVentasProductoResult, String>("Cliente", "cliente").width(300).build(),
                new ColumnBuilder<RptVentasProductoResult, String>("Cantidad", "cantidad").width(120).build(),
                new ColumnBuilder<RptVentasProductoResult, String>("Descuento", "descuento").width(120).build(),
                new ColumnBuilder<RptVentasProductoResult, String>("Monto").getter(x -> Formatter.MONEY_FORMAT.format(x.getMonto())).width(120).currecyComparator().build()
        );
    }

    /**
     * Handler for the export action. The event argument is ignored, and all the work happens in
     * the model's export command.
     */
    public void exportar(ActionEvent actionEvent) {
        model.getExportCommand().execute();
    }

}
