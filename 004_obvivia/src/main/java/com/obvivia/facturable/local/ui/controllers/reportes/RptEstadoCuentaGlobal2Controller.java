/*
 * Runs the global account statement report. It shows one result line per client with its currency
 * and its opening, charge, payment and balance amounts, for a required date range and a validated
 * currency. A one-row summary of totals sits beneath the results. The search button follows the
 * model's search validation, and currency errors are shown through visualizer. The summary columns
 * repeat the result columns' widths, so each total lines up under the column it belongs to.
 */
package com.obvivia.facturable.local.ui.controllers.reportes;

import com.obvivia.facturable.comprobantesFiscales.vo.reportes.estadoDeCuenta.ResultadoEstadoDeCuentaVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fx.ui.controllers.SumReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.models.reportes.RptEstadoCuentaGlobal2Model;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

public class RptEstadoCuentaGlobal2Controller extends SumReportController<RptEstadoCuentaGlobal2Model, ResultadoEstadoDeCuentaVO> {

    @FXML
    private LabeledChoice<MonedaTO> moneda;

    @FXML
    private LabeledDateRangePicker rango;

    public RptEstadoCuentaGlobal2Controller() {
        super(new RptEstadoCuentaGlobal2Model());
    }

    @Override
    public void initialize() {
        super.initialize();

        rango.setRequired(true);
        rango.bindBidirectional(model.fechaIniProperty(), model.fechaFinProperty());

        // Bound, not set: the button follows validProperty for as long as the screen exists.
        base.getSeachButton().disableProperty().bind(model.searchValidation().validProperty().not());

        moneda.bind(model.getMonedas(), model.monedaProperty(), x -> String.format("[%s] %s", x.getmoneda(), x.getdescripcion()));

        // The currency validator's errors are shown beside the currency choice; it is attached
        // after the bind so that it works on the populated control.
        moneda.setValidator(model.getMonedaValidator(), visualizer);

        base.getResultados().getColumns().addAll(
                new ColumnBuilder<ResultadoEstadoDeCuentaVO, String>("Cliente", "razonSocial").width(350).build(),
                new ColumnBuilder<ResultadoEstadoDeCuentaVO, String>("Moneda", "moneda").width(100).build(),
                new ColumnBuilder<ResultadoEstadoDeCuentaVO, String>("Inicial").getter(x -> x.getInicial() != null ? Formatter.MONEY_FORMAT.format(x.getInicial()) : "").width(150).build(),
                new ColumnBuilder<ResultadoEstadoDeCuentaVO, String>("Cargo").getter(x -> x.getCargo() != null ? Formatter.MONEY_FORMAT.format(x.getCargo()) : "").width(150).build(),
                new ColumnBuilder<ResultadoEstadoDeCuentaVO, String>("Abono").getter(x -> x.getAbono() != null ? Formatter.MONEY_FORMAT.format(x.getAbono()) : "").width(150).build(),
                new ColumnBuilder<ResultadoEstadoDeCuentaVO, String>("Saldo").getter(x -> x.getSaldo() != null ? Formatter.MONEY_FORMAT.format(x.getSaldo()) : "").width(150).build()

        );

        // Summary slots are mapped by index. sums[0] is printed as a separated integer under
        // Moneda, after the "Registros: " label, and sums[1] to sums[4] are printed as money under
        // Inicial, Cargo, Abono and Saldo. The widths 350, 100 and 150 repeat those of the result
        // columns.
        base.getSummary().getColumns()
                .addAll(
                        new ColumnBuilder<SumRow, String>("").getter(x -> "Registros: ").width(350).build(),
                        new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.INT_FORMAT_SEPARATED.format(x.getSums()[0])).width(100).build(),
                        new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[1])).width(150).build(),
                        new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[2])).width(150).build(),
                        new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[3])).width(150).build(),
                        new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[4])).width(150).build()
                );
    }

    /**
     * This method has the signature of an FXML action handler and only runs the model's export
     * command.
     */
    public void exportar(ActionEvent actionEvent) {
        model.getExportCommand().execute();
    }
}
