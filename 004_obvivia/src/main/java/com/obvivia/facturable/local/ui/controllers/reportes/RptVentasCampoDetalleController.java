/*
 * Sets up the detailed field-sales report, where each ReporteVentaDetalle row is one sale with
 * per-product figures keyed by product id. Filters and checkboxes are bound to an
 * RptVentasCampoDetalleModel, and the search button stays disabled until the model's search
 * validator passes. Three column groups (cantidad, venta and merma) are built once from the
 * model's product list, each with a leading Total column. Only one group is shown after the shared
 * sale columns, chosen by the filtro property, and the summary table's last column is swapped to
 * match.
 */
package com.obvivia.facturable.local.ui.controllers.reportes;

import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.extra.pos.domain.reportes.campo.ReporteVentaDetalle;
import com.obvivia.facturable.extra.pos.domain.reportes.campo.ReporteVentaDetalleProducto;
import com.obvivia.facturable.fx.ui.controllers.SumReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledRadio;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.domain.utils.TipoFiltroVentaDetalle;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.reportes.RptVentasCampoDetalleModel;
import com.obvivia.facturable.toolkit.to.Catalogo;
import com.obvivia.facturable.ventas.campo.Trasporte;

import java.math.BigDecimal;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;

public class RptVentasCampoDetalleController extends SumReportController<RptVentasCampoDetalleModel, ReporteVentaDetalle> {

    @FXML
    private LabeledDatePicker ffechaIni;
    @FXML
    private LabeledDatePicker ffechaFin;
    @FXML
    private LabeledAutoComplete<Trasporte> ftrasporte;
    @FXML
    private LabeledRadio<TipoFiltroVentaDetalle> fmostrar;
    @FXML
    private Button btnExportar;
    @FXML
    private LabeledCheckbox tproductos;
    @FXML
    private LabeledCheckbox tclientes;
    @FXML
    private LabeledCheckbox sCorte;

    public RptVentasCampoDetalleController() {
        super(new RptVentasCampoDetalleModel());
    }

    @Override
    public void initialize() {
        super.initialize();

        ffechaIni.bindBidirectional(model.fechaIniProperty());
        ffechaFin.bindBidirectional(model.fechaFinProperty());
        fmostrar.bind(model.getTipoFiltros(), model.filtroProperty(), Enum::name);
        ftrasporte.bind(model.getTrasportes(), model.trasporteProperty(), Catalogo::getNombre, CommonSelectors.buildTrasporteColumns());
        // The transporte field shows the model's validator result through the inherited
        // visualizer.
        ftrasporte.setValidator(model.getTrasporteValidator(), visualizer);
        tproductos.bindBidirectional(model.tproductosProperty());
        tclientes.bindBidirectional(model.tclientesProperty());
        sCorte.bindBidirectional(model.sinCorteProperty());

        // Binding to the negated valid property keeps the button state in step with the validator
        // as inputs change.
        base.getSeachButton().disableProperty().bind(model.getSearchValidator().getValidationStatus().validProperty().not());
        btnExportar.setOnAction(actionEvent -> model.getExportCommand().execute());

        // These sale columns are shared by every view. Folio, Fecha and Hora are blank when the
        // row has no inner venta, and a missing cliente shows "Público en General".
        TableColumn[] genCols = new TableColumn[]{
                new ColumnBuilder<ReporteVentaDetalle, String>("Folio").getter(x -> x.getVenta().getVenta() != null ? x.getVenta().getVenta().getFolio() : "").width(100).build(),
                new ColumnBuilder<ReporteVentaDetalle, String>("Fecha").getter(x -> x.getVenta().getVenta() != null ? Formatter.DATE_FORMAT.format(x.getVenta().getVenta().getFecha()) : "").width(100).build(),
                new ColumnBuilder<ReporteVentaDetalle, String>("Hora").getter(x -> x.getVenta().getVenta() != null ? Formatter.TIME_FORMAT.format(x.getVenta().getVenta().getFecha()) : "").width(100).build(),
                new ColumnBuilder<ReporteVentaDetalle, String>("Código").getter(x -> x.getVenta().getCodigoCliente() != null ? x.getVenta().getCodigoCliente() : "").width(100).build(),
                new ColumnBuilder<ReporteVentaDetalle, String>("Cliente").getter(x -> x.getVenta().getCliente() != null ? x.getVenta().getCliente() : "Público en General").width(300).build(),
        };

        // Each group has one slot per product plus a leading Total. With 3 products the arrays
        // have length 4, with Total at index 0 and products at 1 to 3. The product list is read
        // once here, so products added to the model later get no column.
        TableColumn[] qtyCols = new TableColumn[model.getProductos().size() + 1];
        TableColumn[] ventaCols = new TableColumn[model.getProductos().size() + 1];
        TableColumn[] mermaCols = new TableColumn[model.getProductos().size() + 1];

        // Only the merma assignment advances i, so in each step all three arrays are filled at the
        // same index.
        int i = 0;

        // Totals add up the chosen field over all products in the row's detalles map, starting
        // from zero, so a row with no detalles shows 0.
        qtyCols[i] = new ColumnBuilder<ReporteVentaDetalle, String>("Total")
                .getter(x -> Formatter.DECIMAL_FORMAT.format(x.getDetalles().values().stream().map(ReporteVentaDetalleProducto::getCantidad).reduce(BigDecimal.ZERO, BigDecimal::add)))
                .width(150)
                .build();

        ventaCols[i] = new ColumnBuilder<ReporteVentaDetalle, String>("Total")
                .getter(x -> Formatter.DECIMAL_FORMAT.format(x.getDetalles().values().stream().map(ReporteVentaDetalleProducto::getVenta).reduce(BigDecimal.ZERO, BigDecimal::add)))
                .width(150)
                .build();

        mermaCols[i++] = new ColumnBuilder<ReporteVentaDetalle, String>("Total")
                .getter(x -> Formatter.DECIMAL_FORMAT.format(x.getDetalles().values().stream().map(ReporteVentaDetalleProducto::getMerma).reduce(BigDecimal.ZERO, BigDecimal::add)))
                .width(150)
                .build();

        for (ProductoBase p : model.getProductos()) {
            // A product column looks up its own product id in the row's map and shows an empty
            // cell when the sale has no line for that product. Each lambda captures the loop's p,
            // so every column keeps its own product.
            qtyCols[i] = new ColumnBuilder<ReporteVentaDetalle, String>(p.getCodigo())
                    .getter(x -> {
                        if (x.getDetalles().containsKey(p.getIdProducto())) {
                            return Formatter.DECIMAL_FORMAT.format(x.getDetalles().get(p.getIdProducto()).getCantidad());
                        }
                        return "";
                    })
                    .width(150)
                    .build();

            ventaCols[i] = new ColumnBuilder<ReporteVentaDetalle, String>(p.getCodigo())
                    .getter(x -> {
                        if (x.getDetalles().containsKey(p.getIdProducto())) {
                            return Formatter.MONEY_FORMAT.format(x.getDetalles().get(p.getIdProducto()).getVenta());
                        }
                        return "";
                    })
                    .width(150)
                    .build();

            mermaCols[i++] = new ColumnBuilder<ReporteVentaDetalle, String>(p.getCodigo())
                    .getter(x -> {
                        if (x.getDetalles().containsKey(p.getIdProducto())) {
                            return Formatter.DECIMAL_FORMAT.format(x.getDetalles().get(p.getIdProducto()).getMerma());
                        }
                        return "";
                    })
                    .width(150)
                    .build();
        }

        // There is one summary total per view, reading sums[0], sums[1] and sums[2], and only one
        // of them is placed in the summary at a time.
        TableColumn<SumRow, ?> totalVenta = new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[0])).width(150).build();
        TableColumn<SumRow, ?> totalQty = new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[1])).width(150).build();
        TableColumn<SumRow, ?> totalMerma = new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[2])).width(150).build();

        // Swap the result columns and the summary total to match the selected filter
        model.filtroProperty().addListener((observableValue, oldValue, newValue) -> {
            // Rebuilding starts from a cleared table so the shared columns come first, followed by
            // the chosen group.
            if (newValue != oldValue) {
                base.getResultados().getColumns().clear();
                base.getResultados().getColumns().addAll(genCols);
                switch (newValue) {
                    case VENTA:
                        base.getResultados().getColumns().addAll(ventaCols);
                        // remove(4) drops the current total. This works only because the summary
                        // holds exactly five columns with the total last, as built below.
                        base.getSummary().getColumns().remove(4);
                        base.getSummary().getColumns().add(totalVenta);
                        break;
                    case CANTIDAD:
                        base.getResultados().getColumns().addAll(qtyCols);
                        base.getSummary().getColumns().remove(4);
                        base.getSummary().getColumns().add(totalQty);
                        break;
                    case MERMA:
                        base.getResultados().getColumns().addAll(mermaCols);
                        base.getSummary().getColumns().remove(4);
                        base.getSummary().getColumns().add(totalMerma);
                        break;
                }
            }
        });

        // The starting layout is the VENTA case, since the listener only runs on later changes of
        // filtro.
        base.getResultados().getColumns().addAll(genCols);
        base.getResultados().getColumns().addAll(ventaCols);

        // The 100-wide title and spacers of 200, 100 and 300 add up to 700, the width of Folio,
        // Fecha, Hora, Código and Cliente (100+100+100+100+300). That places totalVenta, at index
        // 4, under the first Total column.
        base.getSummary().getColumns().addAll(
                new ColumnBuilder("", "title").width(100).build(),
                new ColumnBuilder("").getter(x -> "").width(200).build(),
                new ColumnBuilder("").getter(x -> "").width(100).build(),
                new ColumnBuilder("").getter(x -> "").width(300).build(),
                totalVenta
        );
    }
}
