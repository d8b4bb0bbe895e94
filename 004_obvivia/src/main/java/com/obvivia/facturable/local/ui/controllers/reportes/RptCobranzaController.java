/*
 * Drives the collections report screen. initialize ties each filter control to the report model,
 * and a listener on the model's result list rebuilds the result and totals tables on every new
 * result. Totals columns are sized to sit under their matching result columns. The fixed totals
 * use sums indices 0 to 7, and the per-tax totals start at index 8, one for each tax in the first
 * result row. Unlike the consolidated screen there are no credit-note columns, and export goes to
 * the model's command.
 */
package com.obvivia.facturable.local.ui.controllers.reportes;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoCobranzaGeneral;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.empresa.to.ZonaTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fx.ui.controllers.SumReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.reportes.RptCobranzaModel;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

/**
 * Typed to RptCobranzaModel with ResultadoCobranzaGeneral rows. The inherited model and base
 * fields reach the filter state and the two tables.
 */
public class RptCobranzaController extends SumReportController<RptCobranzaModel,ResultadoCobranzaGeneral> {

    @FXML
    private LabeledAutoComplete<ClienteBase> cliente;
    @FXML
    private LabeledChoice<MonedaTO> moneda;
    /**
     * Enabled only while the model's date-filter flag is set, since the two are bound both ways.
     */
    @FXML
    private LabeledDateRangePicker rango;
    @FXML
    private LabeledAutoComplete<VendedorTO> vendedorTitular;
    @FXML
    private LabeledAutoComplete<VendedorTO> vendedor;
    @FXML
    private LabeledChoice<FolioTO> serie;
    @FXML
    private LabeledCheckbox desgloseImpuestos;
    @FXML
    private LabeledCheckbox orderByCliente;
    @FXML
    private LabeledChoice<ZonaTO> zona;
    /**
     * Holds FormaDePagoTO values from the model's getMetodos list, shown as clave plus forma de
     * pago.
     */
    @FXML
    private LabeledChoice<FormaDePagoTO> metodo;
    @FXML
    private LabeledChoice<MetodoDePagoTO> forma;

    /**
     * Each controller builds its own model instance, so filters do not carry over between screens.
     */
    public RptCobranzaController() {
        super(new RptCobranzaModel());
    }

    @Override
    public void initialize() {
        // The inherited setup runs before the bindings and listener below rely on it.
        super.initialize();

        // The picker's two ends map to the model's inicial and fin properties.
        rango.bindBidirectional(model.inicialProperty(),model.finProperty());
        rango.enabledProperty().bindBidirectional(model.filtraFechasProperty());

        // Client choices come from the model's list, and the pick is written to clienteProperty.
        CommonSelectors.configureClientesFacturacionAutocomplete(cliente, model.getClientes(), model.clienteProperty());
        // Currencies are labeled "[symbol] name", e.g. "[$] Peso".
        moneda.bind(model.getMonedas(), model.monedaProperty(), (x)-> String.format("[%s] %s",x.getsimbolo(),x.getmoneda()) );
        serie.bind(model.getSeries(), model.serieProperty(), FolioTO::getserie);
        CommonSelectors.configureVendedorAutocomplete(vendedor,model.getVendedores(),model.vendedorProperty());
        // Titular and seller share one seller list but filter through separate model properties.
        CommonSelectors.configureVendedorAutocomplete(vendedorTitular,model.getVendedores(),model.vendedorTitularProperty());
        zona.bind(model.getZonas(), model.zonaProperty(), (x)->String.format("%s %s", x.getNombre(), x.getDescripcion()));
        metodo.bind(model.getMetodos(), model.metodoProperty(), x->String.format("%s %s", x.getClave(), x.getFormaDePago()));
        forma.bind(model.getFormas(), model.formaProperty(), x->String.format("%s %s", x.getClave(), x.getMetodoDePago()));

        // Two-way, so a checkbox and its model flag always match.
        desgloseImpuestos.bindBidirectional(model.desgloseImpuestosProperty());
        orderByCliente.bindBidirectional(model.orderByClienteProperty());

        // Rebuild the columns on every result, adding one column per tax found in the first row
        model.resultadoProperty().addListener((observableValue, oldValue, newVale) ->{
            // Clearing first keeps repeated results from stacking duplicate columns.
            base.getResultados().getColumns().clear();
            base.getSummary().getColumns().clear();
            // The Folio cell joins serie and folio, e.g. "A" and 12 give "A12", or "12" when the
            // serie is null.
            base.getResultados().getColumns().addAll(
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("Folio").getter(x-> String.format("%s%s",x.getSerie() != null ? x.getSerie():"",x.getFolio())).width(100).build(),
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("Fecha","fecha").width(200).build(),
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("Cliente","razonSocial").width(350).build(),
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("Moneda","moneda").width(100).build(),
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("T.C.","tipoCambio").width(100).build(),
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("SubTotal").getter(x-> Formatter.MONEY_FORMAT.format(x.getImporte()) ).width(150).build(),
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("SubTotal Pesos").getter(x-> Formatter.MONEY_FORMAT.format(x.getImporteP())).width(150).build(),
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("Traslados").getter(x-> {
                        // A null amount yields a blank cell instead of a formatted number.
                        if (x.getTraslados() != null){ return Formatter.MONEY_FORMAT.format(x.getTraslados());} return "";
                    } ).width(150).build(),
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("Retenciones").getter(x-> {
                        if (x.getRetenciones() != null){ return Formatter.MONEY_FORMAT.format(x.getRetenciones());} return "";
                    } ).width(150).build(),
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("Traslados Pesos").getter(x-> {
                        if (x.getTraslados() != null){ return Formatter.MONEY_FORMAT.format(x.getTrasladosP());} return "";
                    } ).width(150).build(),
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("Retenciones Pesos").getter(x-> {
                        if (x.getRetenciones() != null){ return Formatter.MONEY_FORMAT.format(x.getRetencionesP());} return "";
                    } ).width(150).build()
            );
            // The 850 title cell spans Folio through T.C. (100+200+350+100+100), and sums[0] to
            // sums[5] line up under the six 150-wide money columns.
            base.getSummary().getColumns().addAll(
                    new ColumnBuilder<SumRow,String>("","title").width(850).build(),
                    new ColumnBuilder<SumRow,String>("").getter(colocates-> Formatter.MONEY_FORMAT.format(colocates.getSums()[0])).width(150).build(),
                    new ColumnBuilder<SumRow,String>("").getter(colocates-> Formatter.MONEY_FORMAT.format(colocates.getSums()[1])).width(150).build(),
                    new ColumnBuilder<SumRow,String>("").getter(colocates-> Formatter.MONEY_FORMAT.format(colocates.getSums()[2])).width(150).build(),
                    new ColumnBuilder<SumRow,String>("").getter(colocates-> Formatter.MONEY_FORMAT.format(colocates.getSums()[3])).width(150).build(),
                    new ColumnBuilder<SumRow,String>("").getter(colocates-> Formatter.MONEY_FORMAT.format(colocates.getSums()[4])).width(150).build(),
                    new ColumnBuilder<SumRow,String>("").getter(colocates-> Formatter.MONEY_FORMAT.format(colocates.getSums()[5])).width(150).build()
            );
            // Tax columns are skipped for a null or empty result, or when the first row has no
            // taxes.
            if (newVale != null  && newVale.size() >  0 && newVale.get(0).getImpuestos() != null && newVale.get(0).getImpuestos().size() > 0){
                for (int i = 0; i < newVale.get(0).getImpuestos().size();i++){
                    // Copied per pass so each lambda keeps its own tax position.
                    int finalI = i;
                    int width = 110;
                    // The header is the first row's tax name, and every row is read at that same
                    // position. Each row must hold at least as many taxes as row 0, in matching
                    // order.
                    base.getResultados().getColumns().add(new ColumnBuilder<ResultadoCobranzaGeneral, String>(newVale.get(0).getImpuestos().get(finalI).getImpuesto()).getter(x-> {
                        if (x.getImpuestos().get(finalI).getImporte()!= null){
                            return Formatter.MONEY_FORMAT.format(x.getImpuestos().get(finalI).getImporte());
                        }
                        // A missing tax amount shows "0" rather than blank.
                        return "0";
                    }).width(width).build());
                    // Tax totals follow the eight fixed sums: the first tax reads sums[8] and the
                    // third sums[10], each 110 wide like its result column.
                    base.getSummary().getColumns().add(new ColumnBuilder<SumRow,String>("").getter(colocates-> Formatter.MONEY_FORMAT.format(colocates.getSums()[7+(finalI+1)])).width(width).build());
                }
            }

            // Payment, seller and bank columns come after the tax columns.
            base.getResultados().getColumns().addAll(
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("Folio de Pago","foliosPagos").width(150).build(),
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("Fecha Pago","fechaPago").width(170).build(),
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("Moneda Pago","monedaP").width(100).build(),
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("T.C.P.","tipoCambioP").width(100).build(),
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("Total").getter(x-> Formatter.MONEY_FORMAT.format(x.getNeto())).width(120).build(),
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("Total Pesos").getter(x-> Formatter.MONEY_FORMAT.format(x.getNetoP())).width(120).build(),
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("Vendedor Titular","vendedorTitular").width(200).build(),
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("Vendedor","vendedor").width(200).build(),
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("Forma de Pago","formaDePago").width(120).build(),
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("Clave MP","claveMP").width(100).build(),
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("Método de Pago","metodoDePago").width(170).build(),
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("Cuenta Pago","cuentaPago").width(150).build(),
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("Banco","banco").width(100).build(),
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("Referencia","referencia").width(120).build(),
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("Vencimiento","vencimiento").width(150).build()
            );
            // The 520 spacer covers Folio de Pago through T.C.P. (150+170+100+100), so sums[6] and
            // sums[7] sit under Total and Total Pesos.
            base.getSummary().getColumns().addAll(
                    new ColumnBuilder<SumRow,String>("","").width(520).build(),
                    new ColumnBuilder<SumRow,String>("").getter(colocates-> Formatter.MONEY_FORMAT.format(colocates.getSums()[6])).width(120).build(),
                    new ColumnBuilder<SumRow,String>("").getter(colocates-> Formatter.MONEY_FORMAT.format(colocates.getSums()[7])).width(120).build(),
                    new ColumnBuilder<SumRow,String>("","").width(1030).build()
            );
        });

    }

    /**
     * Ignores the event and runs the model's export command.
     */
    public void exportar(ActionEvent actionEvent) {
        model.getExportCommand().execute();
    }
}
