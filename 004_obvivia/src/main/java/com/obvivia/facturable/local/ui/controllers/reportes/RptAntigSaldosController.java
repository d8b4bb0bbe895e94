/*
 * Drives the customer aging-balance report screen: filter controls are bound to properties of an
 * RptAntigSaldosModel, and pressing search first rebuilds the result and summary table columns,
 * then runs the model's search command. The agrupar checkbox picks the column set: either a
 * consolidated layout with one row per customer, or a per-invoice layout. One extra column is
 * appended for each period the model holds when the button is pressed. The fixed column arrays are
 * built once per controller and re-added on every search, while the period columns are created
 * anew each time.
 */
package com.obvivia.facturable.local.ui.controllers.reportes;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.to.periodosAS.AntiguedadSaldosPeriodosTO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoAntiguedadDeSaldos;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.empresa.to.ZonaTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fx.ui.controllers.SumReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.reportes.RptAntigSaldosModel;

import java.math.BigDecimal;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class RptAntigSaldosController extends SumReportController<RptAntigSaldosModel, ResultadoAntiguedadDeSaldos> {

    /**
     * Each filter control is bound in initialize to a matching model property, so its current
     * value lives in the model.
     */
    @FXML private LabeledAutoComplete<ClienteBase> cliente;
    @FXML private LabeledChoice <MonedaTO>moneda;
    @FXML private LabeledDatePicker fecha;
    @FXML private LabeledAutoComplete<VendedorTO> vendedor;
    @FXML private LabeledChoice<FolioTO> serie;
    @FXML private LabeledChoice<ZonaTO> zona;
    @FXML private LabeledCheckbox agrupar;

    /**
     * Leading columns for the grouped layout, one row per customer; reporteCols and then the
     * period columns follow them. A null Vigente shows as a formatted zero rather than an empty
     * cell.
     */
    TableColumn[] columnasConsolidado = new TableColumn[]{
            new ColumnBuilder<ResultadoAntiguedadDeSaldos, String>("Rfc", "rfc").width(150).build(),
            new ColumnBuilder<ResultadoAntiguedadDeSaldos, String>("Cliente", "razonSocial").width(350).build(),
            new ColumnBuilder<ResultadoAntiguedadDeSaldos, String>("Vigente")
                    .getter(x -> {
                        if(x.getVigente() != null) {
                            return Formatter.MONEY_FORMAT.format(x.getVigente());
                        }else{
                            return Formatter.MONEY_FORMAT.format(BigDecimal.ZERO);
                        }
                    })
                    .width(150).build(),
    };

    /**
     * Leading columns for the ungrouped layout, one row per invoice. Folio joins serie and folio
     * with a space and drops either part when it is null, so serie A with folio 15 shows "A 15",
     * and a null serie shows just "15".
     */
    TableColumn[] columnasDesglosado = new TableColumn[]{
            new ColumnBuilder<ResultadoAntiguedadDeSaldos, String>("Folio")
                    .getter(x -> (x.getSerie() != null ? x.getSerie() + " " : "")+ (x.getFolio() != null ? x.getFolio() : ""))
                    .width(150).build(),
            new ColumnBuilder<ResultadoAntiguedadDeSaldos, String>("Cliente", "razonSocial").width(350).build(),
            new ColumnBuilder<ResultadoAntiguedadDeSaldos, String>("Fecha Factura")
                    .getter(ResultadoAntiguedadDeSaldos::getFecha)
                    .width(150).build(),
            new ColumnBuilder<ResultadoAntiguedadDeSaldos, String>("Fecha Vencimiento")
                    .getter(ResultadoAntiguedadDeSaldos::getVencimiento)
                    .width(150).build(),
            new ColumnBuilder<ResultadoAntiguedadDeSaldos, String>("Moneda")
                    .getter(ResultadoAntiguedadDeSaldos::getMoneda)
                    .width(150).build(),
            new ColumnBuilder<ResultadoAntiguedadDeSaldos, String>("TC")
                    .getter(x -> Formatter.MONEY_FORMAT.format(x.getTipoCambio()))
                    .width(150).build(),
            new ColumnBuilder<ResultadoAntiguedadDeSaldos, String>("Días de Credito")
                    .getter(ResultadoAntiguedadDeSaldos::getDiasCredito)
                    .width(150).build(),
            new ColumnBuilder<ResultadoAntiguedadDeSaldos, String>("Vigente")
                    .getter(x -> {
                        if(x.getVigente() != null) {
                            return Formatter.MONEY_FORMAT.format(x.getVigente());
                        }else{
                            return Formatter.MONEY_FORMAT.format(BigDecimal.ZERO);
                        }
                    })
                    .width(150).build(),
    };

    /**
     * Vencido and Saldo follow the leading columns in both layouts; each turns a null amount into
     * a formatted zero.
     */
    TableColumn[] reporteCols = new TableColumn[]{
            new ColumnBuilder<ResultadoAntiguedadDeSaldos, String>("Vencido")
                    .getter( x -> {
                        if(x.getVencido() != null) {
                            return Formatter.MONEY_FORMAT.format(x.getVencido());
                        }else{
                            return Formatter.MONEY_FORMAT.format(BigDecimal.ZERO);
                        }
                    })
                    .width(150).build(),
            new ColumnBuilder<ResultadoAntiguedadDeSaldos, String>("Saldo")
                    .getter(x -> {
                        if(x.getNeto() != null) {
                            return Formatter.MONEY_FORMAT.format(x.getNeto());
                        }else{
                            return Formatter.MONEY_FORMAT.format(BigDecimal.ZERO);
                        }
                    })
                    .width(150).build()
    };

    /**
     * Summary columns used with the grouped layout. The first cell formats sums[0] as a separated
     * integer rather than as money, and the others show sums[1] through sums[8], so the summary
     * row's sums array needs at least nine entries.
     */
    TableColumn[] sumsColsSinCliente = new TableColumn[]{
            new ColumnBuilder<SumRow, String>("")
                    .getter(x -> Formatter.INT_FORMAT_SEPARATED.format(x.getSums()[0]))
                    .width(500).build(),
            new ColumnBuilder<SumRow, String>("")
                    .getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[1]))
                    .width(150).build(),
            new ColumnBuilder<SumRow, String>("")
                    .getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[2]))
                    .width(150).build(),
            new ColumnBuilder<SumRow, String>("")
                    .getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[3]))
                    .width(150).build(),
            new ColumnBuilder<SumRow, String>("")
                    .getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[4]))
                    .width(150).build(),
            new ColumnBuilder<SumRow, String>("")
                    .getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[5]))
                    .width(150).build(),
            new ColumnBuilder<SumRow, String>("")
                    .getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[6]))
                    .width(150).build(),
            new ColumnBuilder<SumRow, String>("")
                    .getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[7]))
                    .width(150).build(),
            new ColumnBuilder<SumRow, String>("")
                    .getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[8]))
                    .width(150).build(),
    };

    /**
     * Summary columns used with the ungrouped layout: a blank 1100-wide leading cell takes the
     * place of the integer cell, then sums[1] through sums[8] follow as money, so sums[0] is not
     * shown in this layout.
     */
    TableColumn[] sumsColsConCliente = new TableColumn[]{
            new ColumnBuilder<SumRow, String>("", "").width(1100).build(),
            new ColumnBuilder<SumRow, String>("")
                    .getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[1]))
                    .width(150).build(),
            new ColumnBuilder<SumRow, String>("")
                    .getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[2]))
                    .width(150).build(),
            new ColumnBuilder<SumRow, String>("")
                    .getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[3]))
                    .width(150).build(),
            new ColumnBuilder<SumRow, String>("")
                    .getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[4]))
                    .width(150).build(),
            new ColumnBuilder<SumRow, String>("")
                    .getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[5]))
                    .width(150).build(),
            new ColumnBuilder<SumRow, String>("")
                    .getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[6]))
                    .width(150).build(),
            new ColumnBuilder<SumRow, String>("")
                    .getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[7]))
                    .width(150).build(),
            new ColumnBuilder<SumRow, String>("")
                    .getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[8]))
                    .width(150).build(),
    };

    public RptAntigSaldosController() {
        super(new RptAntigSaldosModel());
    }

    @Override
    public void initialize() {
        super.initialize();
        // Only an end date is offered here; the single date picker writes to the model's fechaFin
        // property.
        fecha.bindBidirectional(model.fechaFinProperty());
        CommonSelectors.configureClientesFacturacionAutocomplete(this.cliente, model.getClientes(), model.clienteProperty());
        // Currencies are listed as "[code] description", so a currency with code USD and
        // description Dolar shows as "[USD] Dolar".
        moneda.bind(model.getMonedas(), model.monedaProperty(), x -> String.format("[%s] %s", x.getmoneda(), x.getdescripcion()));
        serie.bind(model.getSeries(), model.serieProperty(), FolioTO::getserie);
        zona.bind(model.getZonas(), model.zonaProperty(), ZonaTO::getNombre);
        agrupar.bindBidirectional(model.agrupadoProperty());
        CommonSelectors.configureVendedorAutocomplete(vendedor, model.getVendedores(), model.vendedorProperty());

        // The search button's action is replaced here so that columns are rebuilt before every
        // search. The column setup must run before execute, so the layout matches the agrupar
        // value and the periods held at the moment the button is pressed.
        base.getSeachButton().setOnAction(event -> {
            configurarColumnasReporte();
            model.getSearchCommand().execute();
        });
    }

    /**
     * Clears both tables and refills them according to the agrupar flag. The grouped layout uses
     * columnasConsolidado, reporteCols and sumsColsSinCliente; the ungrouped layout uses
     * columnasDesglosado, reporteCols and sumsColsConCliente. Clearing first stops repeated
     * searches from adding the same fixed columns a second time.
     */
    private void configurarColumnasReporte() {
        // Agregar columnas estándar
        base.getResultados().getColumns().clear();
        base.getSummary().getColumns().clear();

        if (model.agrupadoProperty().get()) {
            base.getResultados().getColumns().addAll(columnasConsolidado);
            base.getResultados().getColumns().addAll(reporteCols);
            base.getSummary().getColumns().addAll(sumsColsSinCliente );
        } else {
            base.getResultados().getColumns().addAll(columnasDesglosado);
            base.getResultados().getColumns().addAll(reporteCols);
            base.getSummary().getColumns().addAll(sumsColsConCliente );
        }

        // Agregar columnas dinámicas según los periodos cargados
        for (AntiguedadSaldosPeriodosTO periodo : model.getPeriodos()) {
            // Period columns go only into the results table, not the summary. Each one reads the
            // row's totalesPeriodos at idPeriodo - 1, treating period ids as 1-based: the period
            // with id 3 shows list entry 2. Every row must therefore carry an entry for each
            // loaded period.
            base.getResultados().getColumns().add(
                    new ColumnBuilder<ResultadoAntiguedadDeSaldos, String>(periodo.getLabelPeriodo())
                            .getter(x -> {
                                BigDecimal valor = x.getTotalesPeriodos().get(periodo.getIdPeriodo() - 1);
                                return Formatter.MONEY_FORMAT.format(valor);
                            })
                            .width(150).build()
            );

        }
    }

    /**
     * Delegates to the model's export command; the event argument is not used.
     */
    public void exportar(ActionEvent actionEvent) {
        model.getExportCommand().execute();
    }
}
