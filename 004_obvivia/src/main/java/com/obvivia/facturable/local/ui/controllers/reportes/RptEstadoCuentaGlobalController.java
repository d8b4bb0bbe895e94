/*
 * Drives the global account-statement report screen. initialize ties the FXML date range, client
 * autocomplete and currency choice to properties of the report model, then builds the result table
 * and an eleven-column summary table. The summary columns copy the result column widths one for
 * one, so each total sits under the column it adds up. The search button stays disabled until the
 * model's search validation is valid, and exportar runs the model's export command.
 */
package com.obvivia.facturable.local.ui.controllers.reportes;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.estadoDeCuenta.ResultadoEstadoDeCuentaVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fx.ui.controllers.SumReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.reportes.RptEstadoCuentaGlobalModel;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

public class RptEstadoCuentaGlobalController
        extends
        SumReportController<RptEstadoCuentaGlobalModel, ResultadoEstadoDeCuentaVO> {

    /**
     * Client filter. Its selection is stored in the model's cliente property, and initialize
     * attaches the model's client validator to it through visualizer.
     */
    @FXML
    private LabeledAutoComplete<ClienteBase> cliente;

    @FXML
    private LabeledChoice<MonedaTO> moneda;

    @FXML
    private LabeledDateRangePicker rango;

    /**
     * Each controller instance gets its own new report model, and every binding in initialize
     * reads or writes that model.
     */
    public RptEstadoCuentaGlobalController() {
        super(new RptEstadoCuentaGlobalModel());
    }

    @Override
    public void initialize() {
        // Superclass setup runs before anything else here, because the steps below use base and
        // visualizer, which this class does not declare.
        super.initialize();

        // The range is required. It is bound both ways, so picker edits update fechaIni and
        // fechaFin, and changes to those properties show up in the picker.
        this.rango.setRequired(true);
        this.rango.bindBidirectional(model.fechaIniProperty(), model.fechaFinProperty());

        // Searching is gated by a binding, not a click handler: the button is disabled whenever
        // searchValidation is invalid and comes back on as soon as it turns valid.
        base.getSeachButton().disableProperty()
                .bind(model.searchValidation().validProperty().not());

        CommonSelectors.configureClientesFacturacionAutocomplete(this.cliente, model.getClientes(),
                model.clienteProperty());

        // Each currency is shown as its code in brackets followed by its description; for example,
        // moneda "X" with descripcion "Y" displays as "[X] Y".
        moneda.bind(model.getMonedas(),
                model.monedaProperty(),
                x -> String.format("[%s] %s", x.getmoneda(), x.getdescripcion()));

        // The currency and client validators report problems through the same visualizer, so both
        // fields show their validation state the same way.
        moneda.setValidator(model.getMonedaValidator(), visualizer);
        cliente.setValidator(model.getClienteValidator(), visualizer);

        // Money columns show an empty cell for a null value instead of formatting it. Folio joins
        // serie and folio and drops null parts, so serie "A" with folio 15 gives "A15", a null
        // serie gives "15", and both null give an empty cell.
        base.getResultados().getColumns().addAll(
                new ColumnBuilder<ResultadoEstadoDeCuentaVO, String>("Folio")
                        .getter(x -> String.format("%s%s",
                                x.getSerie() != null ? x.getSerie() : "",
                                x.getFolio() != null ? x.getFolio() : ""))
                        .width(100.0)
                        .build(),
                new ColumnBuilder<ResultadoEstadoDeCuentaVO, String>("Fecha", "fecha")
                        .width(200.0).build(),
                new ColumnBuilder<ResultadoEstadoDeCuentaVO, String>("Cliente", "razonSocial")
                        .width(350.0).build(),
                new ColumnBuilder<ResultadoEstadoDeCuentaVO, String>("Concepto", "concepto").width(150.0)
                        .build(),
                new ColumnBuilder<ResultadoEstadoDeCuentaVO, String>("Total Factura", "neto")
                        .getter(x -> x.getNeto() != null ? Formatter.MONEY_FORMAT.format(x.getNeto()) : "")
                        .width(150.0).build(),
                new ColumnBuilder<ResultadoEstadoDeCuentaVO, String>("Moneda", "moneda")
                        .width(100.0).build(),
                new ColumnBuilder<ResultadoEstadoDeCuentaVO, String>("T.C.", "tipoCambio")
                        .getter(x -> x.getTipoCambio() != null ? Formatter.MONEY_FORMAT.format(x.getTipoCambio()) : "")
                        .width(100.0).build(),
                new ColumnBuilder<ResultadoEstadoDeCuentaVO, String>("Inicial")
                        .getter(x -> x.getInicial() != null ? Formatter.MONEY_FORMAT.format(x.getInicial()) : "")
                        .width(150.0).build(),
                new ColumnBuilder<ResultadoEstadoDeCuentaVO, String>("Cargo")
                        .getter(x -> x.getCargo() != null ? Formatter.MONEY_FORMAT.format(x.getCargo()) : "")
                        .width(150.0).build(),
                new ColumnBuilder<ResultadoEstadoDeCuentaVO, String>("Abono")
                        .getter(x -> x.getAbono() != null ? Formatter.MONEY_FORMAT.format(x.getAbono()) : "")
                        .width(150.0).build(),
                new ColumnBuilder<ResultadoEstadoDeCuentaVO, String>("Saldo")
                        .getter(x -> x.getSaldo() != null ? Formatter.MONEY_FORMAT.format(x.getSaldo()) : "")
                        .width(150.0).build());

        // The widths match the result columns one for one (100, 200, 350, ...). sums[0] is a
        // record count shown with the integer format under Fecha, sums[1] sits under Total
        // Factura, and sums[2] to sums[5] sit under Inicial, Cargo, Abono and Saldo, so getSums
        // must return at least six values.
        base.getSummary().getColumns().addAll(
                new ColumnBuilder<SumRow, String>("").getter(x -> "Registros: ")
                        .width(100.0).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.INT_FORMAT_SEPARATED.format(x.getSums()[0]))
                        .width(200.0).build(),
                new ColumnBuilder<SumRow, String>("", "")
                        .width(350.0).build(),
                new ColumnBuilder<SumRow, String>("", "")
                        .width(150.0).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[1]))
                        .width(150.0).build(),
                new ColumnBuilder<SumRow, String>("", "")
                        .width(100.0).build(),
                new ColumnBuilder<SumRow, String>("", "")
                        .width(100.0).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[2]))
                        .width(150.0).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[3]))
                        .width(150.0).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[4]))
                        .width(150.0).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[5]))
                        .width(150.0).build());

    }

    /**
     * Runs the export command directly; this class applies no validation check before it.
     */
    public void exportar(ActionEvent actionEvent) {
        model.getExportCommand().execute();
    }

}
