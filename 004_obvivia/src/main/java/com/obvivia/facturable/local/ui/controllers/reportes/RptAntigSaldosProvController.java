/*
 * Drives the supplier aging-balance report screen: filters are bound to an
 * RptAntigSaldosProvModel, and a listener rebuilds the table columns each time the model's
 * resultado property changes, not when search is pressed. The agrupar flag picks a per-supplier or
 * per-invoice layout, and desglosar adds one column per tax named in the first result row. One
 * column is appended per loaded period, each with a matching summary cell. Summary cells read
 * fixed positions of the SumRow sums array, so that array's layout and these indexes must change
 * together.
 */
package com.obvivia.facturable.local.ui.controllers.reportes;

import com.obvivia.facturable.comprobantesFiscales.to.periodosAS.AntiguedadSaldosPeriodosTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoAntiguedadDeSaldos;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoImpuestoVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fx.ui.controllers.SumReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.reportes.RptAntigSaldosProvModel;

import java.math.BigDecimal;
import java.time.LocalDate;

import javafx.beans.property.SimpleListProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class RptAntigSaldosProvController extends SumReportController<RptAntigSaldosProvModel, ResultadoAntiguedadDeSaldos> {

    @FXML private LabeledAutoComplete<ProveedorVO> proveedor;
    @FXML private LabeledChoice<MonedaTO> moneda;
    @FXML private LabeledChoice tipoFecha;
    @FXML private LabeledDateRangePicker rangos;
    @FXML private LabeledCheckbox agrupar;
    @FXML private LabeledCheckbox desglosar;
    @FXML private LabeledCheckbox orderByProveedor;

    /**
     * Grouped layout, one row per supplier; Pagado shows the row's vigente value. The widths add
     * up to 650, matching the 350-wide title and the two 150-wide cells of the grouped summary
     * row, so sums[0] sits under Pagado and sums[1] under Saldo.
     */
    TableColumn[] columnasReporteAgrupado = new TableColumn[]{
            new ColumnBuilder<ResultadoAntiguedadDeSaldos, String>("Proveedor", "razonSocial").width(350).build(),
            new ColumnBuilder<ResultadoAntiguedadDeSaldos, String>("Pagado")
                    .getter(x -> Formatter.MONEY_FORMAT.format(x.getVigente() != null ? x.getVigente() : BigDecimal.ZERO))
                    .width(150).build(),
            new ColumnBuilder<ResultadoAntiguedadDeSaldos, String>("Saldo")
                    .getter(x -> Formatter.MONEY_FORMAT.format(x.getSaldo() != null ? x.getSaldo() : BigDecimal.ZERO))
                    .width(150).build(),
    };

    /**
     * Ungrouped layout, one row per invoice. The two date columns parse the stored text with
     * LocalDate.parse, which expects ISO year-month-day text, and show an empty cell for null or
     * empty text. The first five widths sum to 950, the width of the summary title cell, so the
     * four amount columns line up with sums[2], sums[3], sums[0] and sums[1].
     */
    TableColumn[] columnasReporteDesglosado= new TableColumn[]{
            new ColumnBuilder<ResultadoAntiguedadDeSaldos, String>("Folio")
                    .getter(x -> (x.getSerie() != null ? x.getSerie() + " " : "")+ (x.getFolio() != null ? x.getFolio() : ""))
                    .width(150).build(),
            new ColumnBuilder<ResultadoAntiguedadDeSaldos, String>("Fecha Factura")
                    .getter(x -> (x.getFecha() != null && !x.getFecha().isEmpty() ? Formatter.DATE_FORMAT.format(LocalDate.parse(x.getFecha())): ""))
                    .width(150).build(),
            new ColumnBuilder<ResultadoAntiguedadDeSaldos, String>("Vencimiento")
                    .getter(x -> (x.getVencimiento() != null && !x.getVencimiento().isEmpty() ? Formatter.DATE_FORMAT.format(LocalDate.parse(x.getVencimiento())): ""))
                    .width(150).build(),
            new ColumnBuilder<ResultadoAntiguedadDeSaldos, String>("Proveedor", "razonSocial").width(350).build(),
            new ColumnBuilder<ResultadoAntiguedadDeSaldos, String>("TC")
                    .getter(x -> Formatter.MONEY_FORMAT.format(x.getTipoCambio() != null ? x.getTipoCambio() : BigDecimal.ZERO))
                    .width(150).build(),
            new ColumnBuilder<ResultadoAntiguedadDeSaldos, String>("Subtotal Pesos")
                    .getter(x -> Formatter.MONEY_FORMAT.format(x.getNeto() != null ? x.getNeto() : BigDecimal.ZERO))
                    .width(150).build(),
            new ColumnBuilder<ResultadoAntiguedadDeSaldos, String>("Total Pesos")
                    .getter(x -> Formatter.MONEY_FORMAT.format(x.getMontoTotal() != null ? x.getMontoTotal() : BigDecimal.ZERO))
                    .width(150).build(),
            new ColumnBuilder<ResultadoAntiguedadDeSaldos, String>("Pagado")
                    .getter(x -> Formatter.MONEY_FORMAT.format(x.getVigente() != null ? x.getVigente() : BigDecimal.ZERO))
                    .width(150).build(),
            new ColumnBuilder<ResultadoAntiguedadDeSaldos, String>("Saldo")
                    .getter(x -> Formatter.MONEY_FORMAT.format(x.getSaldo() != null ? x.getSaldo() : BigDecimal.ZERO))
                    .width(150).build(),

    };

    public RptAntigSaldosProvController() {
        super(new RptAntigSaldosProvModel());
    }

    @Override
    public void initialize() {
        super.initialize();

        // The results table shows the model's search result list through a list property binding,
        // so it displays whatever the model puts in that list.
        base.getResultados().itemsProperty().bind(new SimpleListProperty<>(model.getSearchResult()));

        // The range picker writes both ends of the range. Its enabled state is tied both ways to
        // filtraFecha, so disabling the range also clears that flag in the model.
        rangos.bindBidirectional(model.fechaIniProperty(), model.fechaFinProperty());
        this.rangos.enabledProperty().bindBidirectional(model.filtraFechaProperty());

        CommonSelectors.configureProveedoresAutocomplete(this.proveedor, model.getProveedores(), model.proveedorProperty());
        this.tipoFecha.bind(model.getTiposFecha(), model.tipoFechaProperty(), x -> String.format("%s", x.toString()));

        moneda.bind(model.getMonedas(), model.monedaProperty(), x -> String.format("[%s] %s", x.getmoneda(), x.getdescripcion()));

        agrupar.bindBidirectional(model.agrupadoProperty());
        this.desglosar.bindBidirectional(model.desglosarProperty());
        this.orderByProveedor.bindBidirectional(model.orderByProveedorProperty());
        // Registers the resultado listener; no columns are built yet, so the tables have none
        // until the first result change. The zero row added next goes into the model's sum list
        // before any search, and its eleven entries cover indexes 0 through 10.
        configurarColumnasReporte();

        // Agregar un elemento al sumResult para fila inicial
        model.getSumResult().add(new SumRow("", new BigDecimal[]{
                BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
                BigDecimal.ZERO,BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
        }));
    }

    /**
     * Must run only once: every call adds another listener, and each listener clears and re-adds
     * the columns on every result change.
     */
    private void configurarColumnasReporte() {
        model.resultadoProperty().addListener((observableValue, aborted, newList) -> {
            // Agregar columnas estándar
            base.getResultados().getColumns().clear();
            base.getSummary().getColumns().clear();
            // The summary columns are built anew on each change, unlike the result column arrays.
            // Each summary title cell has the same width as the leading result columns it sits
            // under.
            if (model.agrupadoProperty().get()) {
                base.getResultados().getColumns().addAll(columnasReporteAgrupado);
                base.getSummary().getColumns().addAll(
                        new TableColumn[]{
                                new ColumnBuilder<SumRow, String>("", "title").width(350).build(),
                                new ColumnBuilder<SumRow, String>("")
                                        .getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[0]))
                                        .width(150).build(),
                                new ColumnBuilder<SumRow, String>("")
                                        .getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[1]))
                                        .width(150).build(),
                        });
            } else {
                base.getResultados().getColumns().addAll(columnasReporteDesglosado);
                base.getSummary().getColumns().addAll(
                        new TableColumn[]{
                                new ColumnBuilder<SumRow, String>("", "title").width(950).build(),
                                new ColumnBuilder<SumRow, String>("")
                                        .getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[2]))
                                        .width(150).build(),
                                new ColumnBuilder<SumRow, String>("")
                                        .getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[3]))
                                        .width(150).build(),
                                new ColumnBuilder<SumRow, String>("")
                                        .getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[0]))
                                        .width(150).build(),
                                new ColumnBuilder<SumRow, String>("")
                                        .getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[1]))
                                        .width(150).build(),
                        });
            }

            // Tax names come from the first row, so every row must carry its taxes in the same
            // order; a missing tax shows an empty cell. The size<15 check stops tax columns from
            // being added when the table already has 15 or more columns.
            if (model.desglosarProperty().get() && !newList.isEmpty() && newList.get(0).getImpuestos() != null && !newList.get(0).getImpuestos().isEmpty() && base.getResultados().getColumns().size()<15) {
                // Each tax index i gives a result column reading the row's impuestos at i and a
                // summary cell reading sums[4 + i]. With two taxes, the summary cells read sums[4]
                // and sums[5].
                for (int i = 0; i < newList.get(0).getImpuestos().size(); i++) {
                    // The loop index is copied because the getter lambda needs an effectively
                    // final value.
                    final int finalI = i;
                    int width = 110;
                    base.getResultados().getColumns().add(
                            new ColumnBuilder<ResultadoAntiguedadDeSaldos, String>(newList.get(0).getImpuestos().get(i).getImpuesto())
                                    .getter(x -> {
                                        // A row with fewer taxes than the first row, or with a
                                        // null amount, shows an empty cell instead of failing on
                                        // the index.
                                        if (x.getImpuestos() != null && x.getImpuestos().size() > finalI && x.getImpuestos().get(finalI).getImporte() != null) {
                                            return Formatter.MONEY_FORMAT.format(x.getImpuestos().get(finalI).getImporte());
                                        } else {
                                            return "";
                                        }
                                    })
                                    .width(width).build()
                    );
                    base.getSummary().getColumns().addAll(
                            new ColumnBuilder<SumRow, String>("")
                                    .getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[4 + finalI]))
                                    .width(150).build()
                    );
                }
            }

            // Agregar columnas dinámicas según los periodos cargados
            for (AntiguedadSaldosPeriodosTO periodo : model.getPeriodos()) {
                // Period columns come after any tax columns. A row with null or empty
                // totalesPeriodos shows zero; otherwise it reads entry idPeriodo - 1, so period 2
                // reads entry 1.
                base.getResultados().getColumns().add(
                        new ColumnBuilder<ResultadoAntiguedadDeSaldos, String>(periodo.getLabelPeriodo())
                                .getter(x -> {
                                    BigDecimal valor = x.getTotalesPeriodos() != null && !x.getTotalesPeriodos().isEmpty() ? x.getTotalesPeriodos().get(periodo.getIdPeriodo() - 1) : BigDecimal.ZERO;
                                    return Formatter.MONEY_FORMAT.format(valor);
                                })
                                .width(150).build()
                );

                // The summary index is 3 plus the first row's tax count plus the period id, which
                // places period sums just after the tax sums. With two taxes, period 1 reads
                // sums[6] and period 2 reads sums[7]; with no taxes, period 1 reads sums[4]. The
                // tax count here comes from the first row whether or not tax columns were added
                // above.
                base.getSummary().getColumns().addAll(
                        new ColumnBuilder<SumRow, String>("")
                                .getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[3 + (!newList.isEmpty() && newList.get(0).getImpuestos() != null && !newList.get(0).getImpuestos().isEmpty() ? newList.get(0).getImpuestos().size() : 0) + periodo.getIdPeriodo()]))
                                .width(150).build()
                );
            }
        });
    }

    /**
     * Delegates to the model's export command; the event argument is not used.
     */
    public void exportar(ActionEvent actionEvent) {
        model.getExportCommand().execute();
    }
}
