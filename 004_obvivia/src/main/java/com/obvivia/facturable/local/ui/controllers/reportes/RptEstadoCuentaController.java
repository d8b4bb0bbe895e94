/*
 * Runs the per-client account statement report. A required date range, a validated client, a
 * currency and a folio series are bound to RptEstadoCuentaModel. The results show one
 * ResultadoEstadoDeCuentaVO per line, with invoice total, exchange rate, charge, payment and
 * balance. The search button is enabled only while the model's search validation is valid. Every
 * column is unsortable, which keeps the lines in the order the model supplies them.
 */
package com.obvivia.facturable.local.ui.controllers.reportes;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.estadoDeCuenta.ResultadoEstadoDeCuentaVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fx.ui.controllers.ReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.models.reportes.RptEstadoCuentaModel;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

public class RptEstadoCuentaController extends ReportController<RptEstadoCuentaModel, ResultadoEstadoDeCuentaVO> {

    @FXML
    private LabeledAutoComplete<ClienteBase> cliente;

    @FXML
    private LabeledChoice<MonedaTO> moneda;

    @FXML
    private LabeledDateRangePicker rango;

    @FXML
    private LabeledChoice<FolioTO> serie;

    public RptEstadoCuentaController() {
        super(new RptEstadoCuentaModel());
    }

    @Override
    public void initialize() {
        super.initialize();

        rango.setRequired(true);
        rango.bindBidirectional(model.fechaIniProperty(), model.fechaFinProperty());

        // Client validation errors are shown through the superclass's visualizer, next to the
        // client field.
        cliente.setValidator(model.getClienteValidator(), visualizer);

        // The button is bound rather than set, so it re-enables as soon as validProperty turns
        // true. Because the property is bound, calling setDisable on it elsewhere would throw.
        base.getSeachButton().disableProperty().bind(model.searchValidation().validProperty().not());

        com.obvivia.facturable.local.ui.dialogs.CommonSelectors.configureClientesFacturacionAutocomplete(cliente, model.getClientes(), model.clienteProperty());

        // Currencies are shown as "[code] description"; for example, code USD with description
        // Dollar gives "[USD] Dollar". Series are shown by getserie.
        moneda.bind(model.getMonedas(), model.monedaProperty(), x -> String.format("[%s] %s", x.getmoneda(), x.getdescripcion()));
        serie.bind(model.getSeries(), model.serieProperty(), FolioTO::getserie);

        // Folio joins the series and the number, turning a null part into an empty string: series
        // A and folio 15 give A15, and a line with no series gives 15. The money columns show an
        // empty cell for a null amount instead of formatting it.
        base.getResultados().getColumns().addAll(
                new ColumnBuilder<ResultadoEstadoDeCuentaVO, String>("Folio").sortable(false).getter(x -> String.format("%s%s", x.getSerie() != null ? x.getSerie() : "", x.getFolio() != null ? x.getFolio() : "")).width(100).build(),
                new ColumnBuilder<ResultadoEstadoDeCuentaVO, String>("Fecha", "fecha").sortable(false).width(200).build(),
                new ColumnBuilder<ResultadoEstadoDeCuentaVO, String>("Cliente", "razonSocial").sortable(false).width(350).build(),
                new ColumnBuilder<ResultadoEstadoDeCuentaVO, String>("Concepto", "concepto").sortable(false).width(150).build(),
                new ColumnBuilder<ResultadoEstadoDeCuentaVO, String>("Total Factura", "neto").sortable(false).getter(x -> x.getNeto() != null ? Formatter.MONEY_FORMAT.format(x.getNeto()) : "").width(150).build(),
                new ColumnBuilder<ResultadoEstadoDeCuentaVO, String>("Moneda", "moneda").sortable(false).width(100).build(),
                new ColumnBuilder<ResultadoEstadoDeCuentaVO, String>("T.C.", "tipoCambio").sortable(false).getter(x -> x.getTipoCambio() != null ? Formatter.MONEY_FORMAT.format(x.getTipoCambio()) : "").width(100).build(),
                new ColumnBuilder<ResultadoEstadoDeCuentaVO, String>("Cargo").sortable(false).getter(x -> x.getCargo() != null ? Formatter.MONEY_FORMAT.format(x.getCargo()) : "").width(150).build(),
                new ColumnBuilder<ResultadoEstadoDeCuentaVO, String>("Abono").sortable(false).getter(x -> x.getAbono() != null ? Formatter.MONEY_FORMAT.format(x.getAbono()) : "").width(150).build(),
                new ColumnBuilder<ResultadoEstadoDeCuentaVO, String>("Saldo").sortable(false).getter(x -> x.getSaldo() != null ? Formatter.MONEY_FORMAT.format(x.getSaldo()) : "").width(150).build()

        );
    }

    public void exportar(ActionEvent actionEvent) {
        model.getExportCommand().execute();
    }
}
