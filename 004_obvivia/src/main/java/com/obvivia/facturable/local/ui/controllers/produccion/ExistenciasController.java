/*
 * Drives a stock report whose filters are bound to ExistenciasModel: date, warehouse, category,
 * inventory product and an only-with-stock flag. The results table shows one
 * ResultadoReporteExistenciasVO per row. Four cost columns are added only when the session holds
 * the REPORTE_EXISTENCIAS permission. A summary table under it shows the three values of each
 * SumRow's sums array, and its column widths line them up under the quantity and cost-total
 * columns. The export button hands off to the model's export command.
 */
package com.obvivia.facturable.local.ui.controllers.produccion;

import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.fx.ui.controllers.SumReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.inventarios.vo.ResultadoReporteExistenciasVO;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.produccion.ExistenciasModel;

import java.math.BigDecimal;

import javafx.fxml.FXML;
import javafx.scene.control.Button;

public class ExistenciasController extends SumReportController<ExistenciasModel, ResultadoReporteExistenciasVO> {

    @FXML
    public LabeledDatePicker fecha;
    @FXML
    private LabeledAutoComplete<AlmacenTO> ffalmacen;
    @FXML
    private LabeledAutoComplete<TipoProductoTO> fcategoria;
    @FXML
    private LabeledAutoComplete<ProductoInventarioVO> ffproducto;
    @FXML
    private LabeledCheckbox fconExistencia;
    @FXML
    private Button btnExportar;

    public ExistenciasController() {
        // SumReportController supplies base, which holds both the results and the summary tables
        // filled below.
        super(new ExistenciasModel());
    }

    @Override
    public void initialize() {
        super.initialize();
        btnExportar.setOnAction(actionEvent -> model.getExportCommand().execute());

        CommonSelectors.configureAlmacenAutocomplete(ffalmacen, model.getAlmacenes(), model.almacenProperty());
        // The product filter reuses the shared inventory-product comparator and popup columns from
        // CommonSelectors, and text is resolved by product name within the model's list.
        ffproducto.bind(
                model.getProductos(),
                model.productoProperty(),
                StringConverterUtil.createConverter(ProductoInventarioVO::getProducto, model.getProductos()),
                CommonSelectors.getProdInvComparator(), CommonSelectors.buildProductoInvColumns());
        CommonSelectors.configureCategorias(fcategoria, model.categoriaProperty());
        fecha.bindBidirectional(model.fechaProperty());
        fconExistencia.bindBidirectional(model.conExistenciaProperty());

//        Construimos las columnas
        base.getResultados().getColumns().addAll(
                new ColumnBuilder<ResultadoReporteExistenciasVO, String>("Almacén")
                        .getter(ras -> model.getAlmacenes().stream()
                                .filter(x -> ras.getIdAlmacen() == x.getIdAlmacen())
                                .findFirst()
                                .map(AlmacenTO::getCodigo).orElse("")).width(100).alphaNumericComparator().build(),
                new ColumnBuilder<ResultadoReporteExistenciasVO, String>("Código", "codigo").width(150.0).alphaNumericComparator().build(),
                new ColumnBuilder<ResultadoReporteExistenciasVO, String>("Código Barras", "codigoBarras").width(150.0).alphaNumericComparator().build(),
                new ColumnBuilder<ResultadoReporteExistenciasVO, String>("Producto", "producto").width(450.0).alphaNumericComparator().build(),
                new ColumnBuilder<ResultadoReporteExistenciasVO, String>("Categoría", "tipoProducto").width(300.0).alphaNumericComparator().build(),
                new ColumnBuilder<ResultadoReporteExistenciasVO, String>("Existencia")
                        .getter(x -> x.getStock() != null && x.getStock().compareTo(BigDecimal.ZERO) > 0 ? Formatter.DECIMAL_FORMAT_SEPARATED.format(x.getStock()) : "0")
                        .width(150.0).numericComparator().build(),
                new ColumnBuilder<ResultadoReporteExistenciasVO, String>("Ubicación")
                        .getter(ResultadoReporteExistenciasVO::getUbicacion).width(150.0).build()
        );
        // Without the permission only the seven base columns exist, so costs are neither shown nor
        // sortable.
        if (SessionHelper.hasPermiso(Permiso.REPORTE_EXISTENCIAS)) {
            // Both "Costo Total" columns are stock × unit cost, shown only when stock > 0 and both
            // values are non-null; cost 10.00 and stock 3 give 30.00. Otherwise the cell shows
            // "0", not "0.00". The first column uses the base cost and the second the average
            // (calculated) cost.
            base.getResultados().getColumns().addAll(
                    new ColumnBuilder<ResultadoReporteExistenciasVO, String>("Costo Base")
                            .getter(x -> x.getCosto() != null && x.getCosto().compareTo(BigDecimal.ZERO) > 0 ? Formatter.MONEY_FORMAT.format(x.getCosto()) : "0.00")
                            .width(150.0).currecyComparator().build(),
                    new ColumnBuilder<ResultadoReporteExistenciasVO, String>("Costo Total")
                            .getter(x -> x.getStock() != null && x.getCosto() != null && x.getStock().compareTo(BigDecimal.ZERO) > 0 ? Formatter.MONEY_FORMAT.format(x.getCosto().multiply(x.getStock()))
                                    : "0")
                            .width(150.0).currecyComparator().build(),
                    new ColumnBuilder<ResultadoReporteExistenciasVO, String>("Costo Promedio")
                            .getter(x -> x.getCostoCalculado() != null && x.getCostoCalculado().compareTo(BigDecimal.ZERO) > 0 ? Formatter.MONEY_FORMAT.format(x.getCostoCalculado()) : "0.00")
                            .width(150.0).currecyComparator().build(),
                    new ColumnBuilder<ResultadoReporteExistenciasVO, String>("Costo Total")
                            .getter(x -> x.getStock() != null && x.getCostoCalculado() != null && x.getStock().compareTo(BigDecimal.ZERO) > 0 ? Formatter.MONEY_FORMAT.format(x.getCostoCalculado().multiply(x.getStock()))
                                    : "0")
                            .width(150.0).currecyComparator().build()
            );
        }
        // The widths line up with the results columns. The 1150 title column spans Almacén 100 +
        // Código 150 + Código Barras 150 + Producto 450 + Categoría 300. That puts sums[0] under
        // Existencia, and the 300 blank covers Ubicación and Costo Base. sums[1] then sits under
        // the first Costo Total, the 150 blank covers Costo Promedio, and sums[2] sits under the
        // second Costo Total.
        base.getSummary().getColumns().addAll(
                new ColumnBuilder<SumRow, String>("", "title").width(1150.0).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.DECIMAL_FORMAT.format(x.getSums()[0])).width(150.0).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> " ").width(300.0).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[1])).width(150.0).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> " ").width(150.0).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[2])).width(150.0).build()
        );
    }
}
