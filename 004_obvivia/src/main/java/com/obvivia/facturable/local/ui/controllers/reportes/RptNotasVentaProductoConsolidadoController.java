/*
 * Builds the consolidated sales-by-product report screen. It binds the date range, category,
 * product, customer and seller filters to a RptNotasVentaProductoConsolidadoModel made in the
 * constructor. It then adds seven result columns and a summary row whose widths match them, so
 * each total sits under its column. The export, PDF and print handlers call model methods
 * directly.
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
import com.obvivia.facturable.local.ui.models.reportes.RptNotasVentaProductoConsolidadoModel;

import java.util.function.Function;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class RptNotasVentaProductoConsolidadoController extends SumReportController<RptNotasVentaProductoConsolidadoModel, RptVentasProductoConsolidadoResult> {

    @FXML private LabeledDatePicker ffechaIni;
    @FXML private LabeledDatePicker ffechaFin;
    @FXML private LabeledAutoComplete<TipoProductoTO> fcategoria;
    @FXML private LabeledAutoComplete<ProductoCatalogoVO> ffproducto;
    @FXML private LabeledAutoComplete<ClienteEdicionVO> ffcliente;
    @FXML private LabeledAutoComplete<VendedorTO> fvendedor;
    @FXML private ShiroButton btnPrint;

    public RptNotasVentaProductoConsolidadoController() {
        super(new RptNotasVentaProductoConsolidadoModel());
    }

    @Override
    public void initialize() {
        super.initialize();
        // Puts a white FontAwesome print glyph on the print button.
        btnPrint.setGraphic(Glyph.create("FontAwesome|PRINT").color(Color.WHITE));

        ffechaIni.bindBidirectional(model.fechaIniProperty());
        ffechaFin.bindBidirectional(model.fechaFinProperty());
        // Categories are configured from the model property alone, with no list passed in.
        CommonSelectors.configureCategorias(fcategoria, model.categoriaProperty());

        // The converter and the suggestion list both use the same model.getProductos() list, with
        // the shared product comparator and columns from CommonSelectors.
        ffproducto.bind(model.getProductos(), model.productoProperty(), StringConverterUtil
                .createConverter(ProductoCatalogoVO::getProducto, model.getProductos()),
                CommonSelectors.getProdCatComparator(), CommonSelectors.buildProductoCatColumns());

        // Customers are labelled by getRazonSocial. The cast gives the method reference an
        // explicit Function<ClienteEdicionVO, String> target type for this bind call.
        ffcliente.bind(model.getClientes(), model.clienteProperty(), StringConverterUtil
                .createConverter(ClienteEdicionVO::getRazonSocial, model.getClientes()),
                (Function<ClienteEdicionVO, String>) ClienteEdicionVO::getRazonSocial, CommonSelectors.buildClienteColumns());

        CommonSelectors.configureVendedorAutocomplete(fvendedor, model.getVendedores(), model.vendedorProperty());

        // Código sorts with alphaNumericComparator and Monto is formatted as money with
        // currecyComparator; the other columns keep the builder's default.
        base.getResultados().getColumns().addAll(
                new ColumnBuilder("Código", "codigo").width(100.0).alphaNumericComparator().build(),
                new ColumnBuilder("Producto", "producto").width(400.0).build(),
                new ColumnBuilder("Categoria", "categoria").width(200.0).build(),
                new ColumnBuilder("Unidad", "unidad").width(200.0).build(),
                new ColumnBuilder("Cantidad", "cantidad").width(150.0).build(),
                new ColumnBuilder("Descuento", "descuento").width(150.0).build(),
                new ColumnBuilder<RptVentasProductoConsolidadoResult, String>("Monto")
                        .getter(x -> Formatter.MONEY_FORMAT.format(x.getMonto()))
                        .width(150.0).currecyComparator().build()
        );

        // Widths 100, 400, 200 and 200 match Código through Unidad. That places sums[0] under
        // Cantidad, a blank under Descuento and sums[1] under Monto, both formatted with
        // MONEY_FORMAT. A SumRow therefore needs at least two sums.
        base.getSummary().getColumns().addAll(
                new ColumnBuilder("", "title").width(100.0).build(),
                new ColumnBuilder("").getter(x -> "").width(400.0).build(),
                new ColumnBuilder("").getter(x -> "").width(200.0).build(),
                new ColumnBuilder("").getter(x -> "").width(200.0).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[0])).width(150.0).build(),
                new ColumnBuilder("").getter(x -> "").width(150.0).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[1])).width(150.0).build()
        );
    }

    /**
     * Handlers ignore their event; exportar calls abrirXls2, and the others call abrirPdf and
     * imprimir on the model.
     */
    public void exportar(ActionEvent actionEvent) {
        model.abrirXls2();
    }

    public void exportarPdf(ActionEvent actionEvent) {
        model.abrirPdf();
    }

    public void imprimir(ActionEvent actionEvent) {
        model.imprimir();
    }
}
