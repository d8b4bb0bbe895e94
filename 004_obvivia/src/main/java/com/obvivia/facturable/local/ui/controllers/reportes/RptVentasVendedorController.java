/*
 * Runs a sales-by-salesperson report screen that has a results grid and a totals grid. A date
 * range, client, currency, status, series and two salesperson selectors (titular and assigned) are
 * bound to filter properties of RptVentasVendedorModel. The results grid shows one
 * ResultadoVentasPorVendedor per row, and money fields are formatted with MONEY_FORMAT. The
 * summary grid repeats the results grid's column widths one for one, so each total sits under the
 * column it sums. The summary grid reads seven sums from each SumRow by position. Exporting goes
 * through the model's export command.
 */
package com.obvivia.facturable.local.ui.controllers.reportes;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoVentasPorVendedor;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fx.ui.controllers.SumReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.reportes.RptVentasVendedorModel;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

public class RptVentasVendedorController extends SumReportController<RptVentasVendedorModel, ResultadoVentasPorVendedor> {

    @FXML
    private LabeledAutoComplete<ClienteBase> cliente;

    @FXML
    private LabeledChoice<MonedaTO> moneda;

    @FXML
    private LabeledDateRangePicker rango;

    @FXML
    private LabeledAutoComplete<VendedorTO> vendedorTitular;

    @FXML
    private LabeledAutoComplete<VendedorTO> vendedor;

    @FXML
    private LabeledChoice<FolioTO> serie;

    @FXML
    private LabeledChoice<EstatusDocumento> estatus;

    public RptVentasVendedorController() {
        super(new RptVentasVendedorModel());
    }

    @Override
    public void initialize() {
        // The inherited summary-report setup runs before the bindings, since they rely on model
        // and base.
        super.initialize();
        // A single range control drives both the start and end date properties of the model.
        rango.bindBidirectional(model.fechaIniProperty(), model.fechaFinProperty());
        CommonSelectors.configureClientesFacturacionAutocomplete(cliente, model.getClientes(), model.clienteProperty());
        // Currencies are shown as code and description. For example, code "USD" with description
        // "Dólar" displays as "[USD] Dólar".
        moneda.bind(model.getMonedas(), model.monedaProperty(), x -> String.format("[%s] %s", x.getmoneda(), x.getdescripcion()));
        // The status label is the enum's getString() text. Because String.format is used, a null
        // from getString() would display as the word "null".
        estatus.bind(model.getEstatuses(), model.estatusProperty(), x -> String.format("%s",  x.getString()));
        // Both salesperson boxes search the same vendor list but write to different properties, so
        // the titular and assigned salesperson can be filtered independently.
        CommonSelectors.configureVendedorAutocomplete(vendedorTitular, model.getVendedores(), model.vendedorTitularProperty());
        CommonSelectors.configureVendedorAutocomplete(vendedor, model.getVendedores(), model.vendedorProperty());
        // Series entries are displayed by their getserie text.
        serie.bind(model.getSeries(), model.serieProperty(), FolioTO::getserie);
        // The folio column prefixes the series only when it is non-null and non-empty. Series "A"
        // with folio 15 gives "A15"; a null or empty series gives just "15". Every money column
        // shows an empty cell rather than formatting a null amount.
        base.getResultados().getColumns().addAll(
                new ColumnBuilder<ResultadoVentasPorVendedor, String>("Folio").getter(x -> String.format("%s%s", (x.getSerie() != null && x.getSerie().length() > 0) ? x.getSerie() : "", x.getFolio())).width(100).build(),
                new ColumnBuilder<ResultadoVentasPorVendedor, String>("Fecha", "fecha").width(200).build(),
                new ColumnBuilder<ResultadoVentasPorVendedor, String>("Cliente", "razonSocial").width(350).build(),
                new ColumnBuilder<ResultadoVentasPorVendedor, String>("Metodo Pago").getter(ResultadoVentasPorVendedor::getMetodoPago).width(120).build(),
                new ColumnBuilder<ResultadoVentasPorVendedor, String>("SubTotal").getter(x -> x.getImporte() != null ? Formatter.MONEY_FORMAT.format(x.getImporte()) : "").width(150).build(),
                new ColumnBuilder<ResultadoVentasPorVendedor, String>("Descuento").getter(x -> x.getDescuento() != null ? Formatter.MONEY_FORMAT.format(x.getDescuento()) : "").width(150).build(),
                new ColumnBuilder<ResultadoVentasPorVendedor, String>("Traslados").getter(x -> x.getTraslados() != null ? Formatter.MONEY_FORMAT.format(x.getTraslados()) : "").width(150).build(),
                new ColumnBuilder<ResultadoVentasPorVendedor, String>("Retenciones").getter(x -> x.getRetenciones() != null ? Formatter.MONEY_FORMAT.format(x.getRetenciones()) : "").width(150).build(),
                new ColumnBuilder<ResultadoVentasPorVendedor, String>("Total").getter(x -> x.getNeto() != null ? Formatter.MONEY_FORMAT.format(x.getNeto()) : "").width(150).build(),
                new ColumnBuilder<ResultadoVentasPorVendedor, String>("Cobro").getter(x -> x.getCobro() != null ? Formatter.MONEY_FORMAT.format(x.getCobro()) : "").width(150).build(),
                new ColumnBuilder<ResultadoVentasPorVendedor, String>("Compensación").getter(x -> x.getCompensacion() != null ? Formatter.MONEY_FORMAT.format(x.getCompensacion()) : "").width(150).build(),
                new ColumnBuilder<ResultadoVentasPorVendedor, String>("Vendedor Titular", "vendedorTitular").width(150).build(),
                new ColumnBuilder<ResultadoVentasPorVendedor, String>("Vendedor", "vendedor").width(150).build(),
                new ColumnBuilder<ResultadoVentasPorVendedor, String>("Estatus", "estatus").width(100).build(),
                new ColumnBuilder<ResultadoVentasPorVendedor, String>("Fecha Pago", "fechaPago").width(200).build(),
                new ColumnBuilder<ResultadoVentasPorVendedor, String>("Dias Crédito", "diasCredito").width(100).build(),
                new ColumnBuilder<ResultadoVentasPorVendedor, String>("Fecha Vencimiento", "vencimiento").width(200).build()


        );

        // There are seventeen summary columns, with widths matching the seventeen result columns
        // above. The third shows the row title under Cliente, and getSums()[0] through [6] land
        // under SubTotal, Descuento, Traslados, Retenciones, Total, Cobro and Compensación in that
        // order. Each SumRow therefore needs at least seven sums, or the getters throw
        // ArrayIndexOutOfBoundsException. Columns with blank names act as width fillers.
        base.getSummary().getColumns().addAll(
                new ColumnBuilder<SumRow, String>("", "").width(100).build(),
                new ColumnBuilder<SumRow, String>("", "").width(200).build(),
                new ColumnBuilder<SumRow, String>("", "title").width(350).build(),
                new ColumnBuilder<SumRow, String>("", "").width(120).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[0])).width(150).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[1])).width(150).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[2])).width(150).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[3])).width(150).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[4])).width(150).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[5])).width(150).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[6])).width(150).build(),
                new ColumnBuilder<SumRow, String>("", "").width(150).build(),
                new ColumnBuilder<SumRow, String>("", "").width(150).build(),
                new ColumnBuilder<SumRow, String>("", "").width(100).build(),
                new ColumnBuilder<SumRow, String>("", "").width(200).build(),
                new ColumnBuilder<SumRow, String>("", "").width(100).build(),
                new ColumnBuilder<SumRow, String>("", "").width(200).build()
        );

    }

    /**
     * Export action; the event is unused and the model's export command does the work.
     */
    public void exportar(ActionEvent actionEvent) {
        model.getExportCommand().execute();
    }

}
