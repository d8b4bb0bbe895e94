/*
 * Drives the cancelled-invoices report screen. initialize ties the date range and its enabled
 * flag, two seller autocompletes, the client autocomplete, and the currency, series and
 * date-filter-type choices to properties of the report model. It then builds a ten-column result
 * table. This class adds no summary table and no validation gate, and exportar runs the export
 * command directly.
 */
package com.obvivia.facturable.local.ui.controllers.reportes;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoFacturasCanceladas;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fx.ui.controllers.ReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.importacion.enums.TipoFecha;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.reportes.RptFacturacionCancelacionesModel;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

public class RptFacturacionCanceladasController
        extends
        ReportController<RptFacturacionCancelacionesModel, ResultadoFacturasCanceladas> {

    @FXML
    private LabeledAutoComplete<ClienteBase> cliente;

    @FXML
    private LabeledChoice<MonedaTO> moneda;

    @FXML
    private LabeledDateRangePicker rango;

    /**
     * Titular seller filter. This control and vendedor draw from the same model.getVendedores()
     * list but write to separate properties.
     */
    @FXML
    private LabeledAutoComplete<VendedorTO> vendedorTitular;

    @FXML
    private LabeledAutoComplete<VendedorTO> vendedor;

    @FXML
    private LabeledChoice<FolioTO> serie;

    @FXML
    private LabeledChoice<TipoFecha> tipoFiltroFecha;

    /**
     * A new cancellations report model is created for each controller instance.
     */
    public RptFacturacionCanceladasController() {
        super(new RptFacturacionCancelacionesModel());
    }

    @Override
    public void initialize() {
        super.initialize();

        this.rango.bindBidirectional(model.fechaIniProperty(),
                model.fechaFinProperty());
        // The picker's enabled flag and filtraFechas are kept in step both ways, so switching
        // either one turns date filtering on or off for the other.
        this.rango.enabledProperty().bindBidirectional(model.filtraFechasProperty());

        // Both seller autocompletes are configured from one list. A seller picked in one control
        // does not change the other, because each writes its own model property.
        CommonSelectors.configureVendedorAutocomplete(this.vendedorTitular,
                model.getVendedores(), model.vendedorTitularProperty());
        CommonSelectors.configureVendedorAutocomplete(this.vendedor,
                model.getVendedores(), model.vendedorProperty());

        CommonSelectors.configureClientesFacturacionAutocomplete(
                this.cliente, model.getClientes(), model.clienteProperty());

        moneda.bind(model.getMonedas(),
                model.monedaProperty(),
                x -> String.format("[%s] %s", x.getmoneda(), x.getdescripcion()));

        // Series are listed by their serie text alone.
        serie.bind(model.getSeries(),
                model.serieProperty(),
                FolioTO::getserie);

        // The date-type choice lists model.getTipoFiltroFechas(), labels each entry with getValor,
        // and keeps the selection in tipoFiltroFecha.
        tipoFiltroFecha.bind(model.getTipoFiltroFechas(), model.tipoFiltroFechaProperty(), TipoFecha::getValor);

        // SubTotal shows getImporte, and Total shows getNeto. A null amount leaves its cell empty.
        // Fecha uses a 100 width here, and the seller and Motivo columns read the named properties
        // directly.
        base.getResultados().getColumns().addAll(
                new ColumnBuilder<ResultadoFacturasCanceladas, String>("Folio")
                        .getter(x -> String.format("%s%s",
                                x.getSerie() != null ? x.getSerie() : "",
                                x.getFolio()))
                        .width(100.0)
                        .build(),
                new ColumnBuilder<ResultadoFacturasCanceladas, String>("Fecha", "fecha")
                        .width(100.0).build(),
                new ColumnBuilder<ResultadoFacturasCanceladas, String>("Cliente", "razonSocial")
                        .width(350.0).build(),
                new ColumnBuilder<ResultadoFacturasCanceladas, String>("SubTotal")
                        .getter(
                                x -> x.getImporte() != null ? Formatter.MONEY_FORMAT.format(x.getImporte()) : "")
                        .width(150.0).build(),
                new ColumnBuilder<ResultadoFacturasCanceladas, String>("Traslados")
                        .getter(
                                x -> x.getTraslados() != null ? Formatter.MONEY_FORMAT.format(x.getTraslados()) : "")
                        .width(150.0).build(),
                new ColumnBuilder<ResultadoFacturasCanceladas, String>("Retenciones")
                        .getter(
                                x -> x.getRetenciones() != null ? Formatter.MONEY_FORMAT.format(x.getRetenciones()) : "")
                        .width(150.0).build(),
                new ColumnBuilder<ResultadoFacturasCanceladas, String>("Total")
                        .getter(x -> x.getNeto() != null ? Formatter.MONEY_FORMAT.format(x.getNeto()) : "")
                        .width(150.0).build(),
                new ColumnBuilder<ResultadoFacturasCanceladas, String>(
                        "Vendedor Titular", "vendedorTitular")
                        .width(150.0).build(),
                new ColumnBuilder<ResultadoFacturasCanceladas, String>(
                        "Vendedor", "vendedor").width(150.0).build(),
                new ColumnBuilder<ResultadoFacturasCanceladas, String>(
                        "Motivo", "motivoCancelacion").width(100.0).build());

    }

    /**
     * Exports without consulting any validator in this class.
     */
    public void exportar(ActionEvent actionEvent) {
        model.getExportCommand().execute();
    }
}
