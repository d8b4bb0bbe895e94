/*
 * Builds a consolidated returns-by-product report screen, keeping all filter values in the model
 * handed to the parent by the constructor. initialize binds start and end date pickers and
 * category, product, client and salesperson autocompletes to model properties. It then adds
 * product result columns and a one-sum summary row. Export to spreadsheet, export to PDF and
 * printing are handlers that call the matching model method.
 */
package com.obvivia.facturable.local.ui.controllers.reportes;

import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoCatalogoVO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasProductoConsolidadoResult;
import com.obvivia.facturable.fx.ui.controllers.SumReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.reportes.RptDevolucionesPosProductoConsolidadoModel;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class RptDevolucionesProductoConsolidadoController
        extends SumReportController<RptDevolucionesPosProductoConsolidadoModel, RptVentasProductoConsolidadoResult> {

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
    @FXML
    private LabeledAutoComplete<VendedorTO> fvendedor;
    @FXML
    private ShiroButton btnPrint;

    public RptDevolucionesProductoConsolidadoController() {
        super(new RptDevolucionesPosProductoConsolidadoModel());

    }

    @Override
    public void initialize() {
        super.initialize();

        // The print button gets a white print glyph as its graphic.
        btnPrint.setGraphic(Glyph.create("FontAwesome|PRINT").color(Color.WHITE));

        ffechaIni.bindBidirectional(model.fechaIniProperty());
        ffechaFin.bindBidirectional(model.fechaFinProperty());
        CommonSelectors.configureCategorias(fcategoria, model.categoriaProperty());

        // Products show their name in the field and use the shared catalogue comparator and column
        // set for the popup.
        ffproducto.bind(model.getProductos(), model.productoProperty(),
                StringConverterUtil.createConverter(ProductoCatalogoVO::getProducto, model.getProductos()),
                CommonSelectors.getProdCatComparator(),
                CommonSelectors.buildProductoCatColumns());
        // Clients are displayed by business name, which is also the value passed as the search
        // function.
        ffcliente.bind(model.getClientes(), model.clienteProperty(),
                StringConverterUtil.createConverter(ClienteEdicionVO::getRazonSocial, model.getClientes()),
                ClienteEdicionVO::getRazonSocial, CommonSelectors.buildClienteColumns());

        CommonSelectors.configureVendedorAutocomplete(fvendedor, model.getVendedores(), model.vendedorProperty());

        // Only Código uses the alphanumeric comparator; the other columns sort by their plain
        // property values.
        base.getResultados().getColumns()
                .addAll(
                        new ColumnBuilder("Código", "codigo").width(100).alphaNumericComparator()
                                .build(),
                        new ColumnBuilder("Producto", "producto").width(400).build(),
                        new ColumnBuilder("Categoria", "categoria").width(200).build(),
                        new ColumnBuilder("Unidad", "unidad").width(200).build(),
                        new ColumnBuilder("Cantidad", "cantidad").width(150).build());

        // Blank columns of 400, 200 and 200 after the 100-wide title line up with Código,
        // Producto, Categoria and Unidad, so the single sum appears under Cantidad.
        base.getSummary().getColumns()
                .addAll(new ColumnBuilder("", "title").width(100).build(),
                        new ColumnBuilder("").getter(x -> "").width(400).build(),
                        new ColumnBuilder("").getter(x -> "").width(200).build(),
                        new ColumnBuilder("").getter(x -> "").width(200).build(),
                        new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[0])).width(150).build());
    }

    /**
     * Action handler delegating to the model's spreadsheet export.
     */
    public void exportar(ActionEvent actionEvent) {
        model.abrirXls2();
    }

    /**
     * Action handler delegating to the model's PDF export.
     */
    public void exportarPdf(ActionEvent actionEvent) {
        model.abrirPdf();
    }

    /**
     * Action handler delegating printing to the model.
     */
    public void imprimir(ActionEvent actionEvent) {
        model.imprimir();
    }

}
