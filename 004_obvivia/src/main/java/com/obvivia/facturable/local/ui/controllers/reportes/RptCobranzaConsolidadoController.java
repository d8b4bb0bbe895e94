/*
 * Drives the consolidated collections report screen. initialize ties each filter control to the
 * report model, and a listener on the model's result list rebuilds both the result table and the
 * totals table each time a new result arrives. Summary column widths are sized to match the result
 * columns above them. The fixed totals sit at sums indices 0 to 8 and the per-tax totals start at
 * index 9. Tax columns are derived from the taxes of the first result row, and export is handed to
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
import com.obvivia.facturable.local.ui.models.reportes.RptCobranzaConsolidadoModel;

import java.math.BigDecimal;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

/**
 * Typed to the consolidated model and ResultadoCobranzaGeneral rows. The inherited model and base
 * fields give access to the filter state and to the result and summary tables used below.
 */
public class RptCobranzaConsolidadoController extends SumReportController<RptCobranzaConsolidadoModel,ResultadoCobranzaGeneral> {

    @FXML
    private LabeledAutoComplete<ClienteBase> cliente;
    @FXML
    private LabeledChoice<MonedaTO> moneda;
    /**
     * Its enabled state follows the model's date-filter flag, so switching the filter off also
     * disables the picker.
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
     * Holds FormaDePagoTO values taken from the model's getMetodos list, labeled by clave and
     * forma de pago.
     */
    @FXML
    private LabeledChoice<FormaDePagoTO> metodo;
    @FXML
    private LabeledChoice<MetodoDePagoTO> forma;


    /**
     * Each controller instance creates its own model, so filter state is not shared between open
     * report screens.
     */
    public RptCobranzaConsolidadoController() {
        super(new RptCobranzaConsolidadoModel());
    }

    @Override
    public void initialize() {
        // The inherited setup runs first, before this class adds its own bindings and the result
        // listener.
        super.initialize();

        // One picker writes both ends of the range into the model's inicial and fin properties.
        rango.bindBidirectional(model.inicialProperty(),model.finProperty());
        rango.enabledProperty().bindBidirectional(model.filtraFechasProperty());

        // The client autocomplete draws from the model's client list and writes the pick into
        // clienteProperty.
        CommonSelectors.configureClientesFacturacionAutocomplete(cliente, model.getClientes(), model.clienteProperty());
        // Currency entries are labeled as symbol in brackets plus name, e.g. symbol $ and name
        // Peso gives "[$] Peso".
        moneda.bind(model.getMonedas(), model.monedaProperty(), (x)-> String.format("[%s] %s",x.getsimbolo(),x.getmoneda()) );
        serie.bind(model.getSeries(), model.serieProperty(), FolioTO::getserie);
        CommonSelectors.configureVendedorAutocomplete(vendedor,model.getVendedores(),model.vendedorProperty());
        // Both seller fields use the same seller list but write to different model properties, so
        // titular and seller filter independently.
        CommonSelectors.configureVendedorAutocomplete(vendedorTitular,model.getVendedores(),model.vendedorTitularProperty());
        zona.bind(model.getZonas(), model.zonaProperty(), (x)->String.format("%s %s", x.getNombre(), x.getDescripcion()));
        metodo.bind(model.getMetodos(), model.metodoProperty(), x->String.format("%s %s", x.getClave(), x.getFormaDePago()));
        forma.bind(model.getFormas(), model.formaProperty(), x->String.format("%s %s", x.getClave(), x.getMetodoDePago()));
        // Both checkboxes are two-way, so model changes also show on screen.
        desgloseImpuestos.bindBidirectional(model.desgloseImpuestosProperty());
        orderByCliente.bindBidirectional(model.orderByClienteProperty());

        // Rebuild the columns on every result, adding one column per tax found in the first row
        model.resultadoProperty().addListener((observableValue, oldValue, newVale) ->{
            // Both tables are cleared first so a new result replaces the previous columns rather
            // than appending to them.
            base.getResultados().getColumns().clear();
            base.getSummary().getColumns().clear();
            // Fixed leading columns. The Folio cell prefixes the serie when present, e.g. serie
            // "A" and folio 12 give "A12", and a null serie gives just "12".
            base.getResultados().getColumns().addAll(
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("Folio").getter(x-> String.format("%s%s",x.getSerie() != null?x.getSerie():"",x.getFolio())).width(100).build(),
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("Fecha","fecha").width(200).build(),
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("Cliente","razonSocial").width(350).build(),
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("Moneda","moneda").width(100).build(),
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("T.C.","tipoCambio").width(100).build(),
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("SubTotal").getter(x-> Formatter.MONEY_FORMAT.format(x.getImporte()) ).width(150).build(),
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("SubTotal Pesos").getter(x-> x.getImporteP() != null ? Formatter.MONEY_FORMAT.format(x.getImporteP()) : "" ).width(150).build(),
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("Traslados").getter(x-> {
                        // A null amount shows as a blank cell; the next three tax columns follow
                        // the same rule.
                        if (x.getTraslados() != null){ return Formatter.MONEY_FORMAT.format(x.getTraslados());} return "";
                    } ).width(150).build(),
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("Retenciones").getter(x-> {
                        if (x.getRetenciones() != null){ return Formatter.MONEY_FORMAT.format(x.getRetenciones());} return "";
                    } ).width(150).build(),
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("Traslados Pesos").getter(x-> {
                        if (x.getTrasladosP() != null){ return Formatter.MONEY_FORMAT.format(x.getTrasladosP());} return "";
                    } ).width(150).build(),
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("Retenciones Pesos").getter(x-> {
                        if (x.getRetencionesP() != null){ return Formatter.MONEY_FORMAT.format(x.getRetencionesP());} return "";
                    } ).width(150).build()
            );
            // The 850-wide title cell spans Folio through T.C. (100+200+350+100+100). sums[0] to
            // sums[5] then sit under the six 150-wide money columns, in the same order.
            base.getSummary().getColumns().addAll(
                    new ColumnBuilder<SumRow,String>("","title").width(850).build(),
                    new ColumnBuilder<SumRow,String>("").getter(colocates-> Formatter.MONEY_FORMAT.format(colocates.getSums()[0]) ).width(150).build(),
                    new ColumnBuilder<SumRow,String>("").getter(colocates-> Formatter.MONEY_FORMAT.format(colocates.getSums()[1]) ).width(150).build(),
                    new ColumnBuilder<SumRow,String>("").getter(colocates-> Formatter.MONEY_FORMAT.format(colocates.getSums()[2]) ).width(150).build(),
                    new ColumnBuilder<SumRow,String>("").getter(colocates-> Formatter.MONEY_FORMAT.format(colocates.getSums()[3]) ).width(150).build(),
                    new ColumnBuilder<SumRow,String>("").getter(colocates-> Formatter.MONEY_FORMAT.format(colocates.getSums()[4]) ).width(150).build(),
                    new ColumnBuilder<SumRow,String>("").getter(colocates-> Formatter.MONEY_FORMAT.format(colocates.getSums()[5]) ).width(150).build()
            );
            // No tax columns are added when the result is null or empty, or when the first row has
            // no taxes.
            if (newVale != null  && newVale.size() >  0 && newVale.get(0).getImpuestos() != null && newVale.get(0).getImpuestos().size() > 0){
                for (int i = 0; i < newVale.get(0).getImpuestos().size();i++){
                    // A fresh local per pass lets each lambda capture its own tax position.
                    int finalI = i;
                    int width = 110;
                    // The header comes from the first row's tax name, and each row's cell reads
                    // its tax at the same position. Every row must therefore carry at least as
                    // many taxes as row 0, in the same order.
                    base.getResultados().getColumns().add(new ColumnBuilder<ResultadoCobranzaGeneral, String>(newVale.get(0).getImpuestos().get(finalI).getImpuesto()).getter(x-> {
                        if (x.getImpuestos().get(finalI).getImporte()!= null){
                            return Formatter.MONEY_FORMAT.format(x.getImpuestos().get(finalI).getImporte());
                        }
                        // A tax with no amount shows "0", whereas the other money columns leave
                        // the cell blank.
                        return "0";
                    }).width(width).build());
                    // Tax totals start after the nine fixed sums: the first tax reads sums[9] and
                    // the second sums[10]. The width matches the 110-wide result column above it.
                    base.getSummary().getColumns().add(new ColumnBuilder<SumRow,String>("").getter(colocates-> Formatter.MONEY_FORMAT.format(colocates.getSums()[8+(finalI+1)]) ).width(width).build());
                }
            }

            // Trailing columns after the taxes. Monto NC is shown only when the compensation total
            // is above zero, so zero or negative values leave the cell blank.
            base.getResultados().getColumns().addAll(
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("Folio de Pago","foliosPagos").width(150).build(),
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("Fecha Pago","fechaPago").width(170).build(),
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("Moneda Pago","monedaP").width(100).build(),
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("T.C.P.","tipoCambioP").width(100).build(),
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("Folio NC","notaCredito").width(150).build(),
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("Monto NC").getter(x-> x.getTotalCompensacion() != null && x.getTotalCompensacion().compareTo(BigDecimal.ZERO) > 0 ? Formatter.MONEY_FORMAT.format(x.getTotalCompensacion()) : "").width(150).build(),
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("Total").getter(x-> x.getNeto() != null ? Formatter.MONEY_FORMAT.format(x.getNeto()) : "").width(120).build(),
                    new ColumnBuilder<ResultadoCobranzaGeneral,String>("Total Pesos").getter(x-> x.getNetoP() != null ? Formatter.MONEY_FORMAT.format(x.getNetoP()) : "" ).width(120).build(),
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
            // The 670 spacer covers Folio de Pago through Folio NC (150+170+100+100+150). Monto
            // NC, Total and Total Pesos then read sums[8], sums[6] and sums[7], so sums order is
            // not column order. The 1310 spacer equals the widths of the remaining text columns.
            base.getSummary().getColumns().addAll(
                    new ColumnBuilder<SumRow,String>("","").width(670).build(),
                    new ColumnBuilder<SumRow,String>("").getter(colocates-> Formatter.MONEY_FORMAT.format(colocates.getSums()[8]) ).width(150).build(),
                    new ColumnBuilder<SumRow,String>("").getter(colocates-> Formatter.MONEY_FORMAT.format(colocates.getSums()[6]) ).width(120).build(),
                    new ColumnBuilder<SumRow,String>("").getter(colocates-> Formatter.MONEY_FORMAT.format(colocates.getSums()[7]) ).width(120).build(),
                    new ColumnBuilder<SumRow,String>("","").width(1310).build()
            );
        });

    }

    /**
     * The event is not used; the model's export command does all the work.
     */
    public void exportar(ActionEvent actionEvent) {
        model.getExportCommand().execute();
    }
}
