/*
 * Drives the general invoicing report screen. initialize binds the date range and its enabled
 * flag, the client and two seller autocompletes, and the currency, status, series, zone and
 * client-type choices to model properties. It then builds an eighteen-column result table and a
 * seventeen-column summary table. The first summary column is 300 wide, spanning Folio and Fecha
 * (100 + 200), and the remaining summary widths follow the result columns one for one, so each
 * total lands under its amount column. Amount cells are blank when their value is null.
 */
package com.obvivia.facturable.local.ui.controllers.reportes;

import com.obvivia.facturable.cliente.to.TipoClienteTO;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ReportePorFacturaVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.empresa.to.ZonaTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fx.ui.controllers.SumReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.reportes.RptFacturacionGeneralModel;
import com.obvivia.facturable.toolkit.to.Catalogo;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

public class RptFacturacionGeneralController
        extends
        SumReportController<RptFacturacionGeneralModel, ReportePorFacturaVO> {

    /**
     * The filter controls below are injected from FXML. initialize ties each one except rango to
     * the model property with the matching name, such as cliente to clienteProperty and zona to
     * zonaProperty.
     */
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

    @FXML
    private LabeledChoice<ZonaTO> zona;

    @FXML
    private LabeledChoice<TipoClienteTO> tipoCliente;

    public RptFacturacionGeneralController() {
        // A new general invoicing model is created for each controller instance.
        super(new RptFacturacionGeneralModel());
    }

    @Override
    public void initialize() {
        super.initialize();

        // Start and end dates are bound both ways to fechaIni and fechaFin. Unlike the global
        // statement screen, this range is not marked required.
        this.rango.bindBidirectional(model.fechaIniProperty(), model.fechaFinProperty());
        // The picker's enabled flag and filtraFechas are linked both ways, so date filtering can
        // be switched off from the control or from the model.
        this.rango.enabledProperty().bindBidirectional(model.filtraFechasProperty());

        CommonSelectors.configureClientesFacturacionAutocomplete(
                this.cliente,
                model.getClientes(), model.clienteProperty());

        moneda.bind(model.getMonedas(),
                model.monedaProperty(),
                x -> String.format("[%s] %s", x.getmoneda(), x.getdescripcion()));

        // Each status entry is labelled with its getString text.
        estatus.bind(model.getEstatuses(),
                model.estatusProperty(),
                x -> String.format("%s", x.getString()));

        // Both seller pickers list the same model.getVendedores() entries but store their
        // selections separately, in vendedorTitular and vendedor.
        CommonSelectors.configureVendedorAutocomplete(this.vendedorTitular,
                model.getVendedores(), model.vendedorTitularProperty());
        CommonSelectors.configureVendedorAutocomplete(this.vendedor,
                model.getVendedores(), model.vendedorProperty());

        // Series are labelled by serie, zones by nombre, and client types through Catalogo's
        // getNombre.
        serie.bind(model.getSeries(),
                model.serieProperty(),
                FolioTO::getserie);

        zona.bind(model.getZonas(),
                model.zonaProperty(),
                ZonaTO::getNombre);

        tipoCliente.bind(model.getTipos(),
                model.tipoClienteProperty(),
                Catalogo::getNombre);

        // Column order and widths here fix the summary layout below. Adding, removing or resizing
        // a result column means changing the matching summary column, or the totals drift out of
        // line.
        base.getResultados().getColumns().addAll(

                new ColumnBuilder<ReportePorFacturaVO, String>("Folio")
                        .getter(x -> String.format("%s%s",
                                x.getSerie() != null ? x.getSerie() : "",
                                x.getFolio()))
                        .width(100.0)
                        .build(),

                new ColumnBuilder<ReportePorFacturaVO, String>("Fecha", "fecha")
                        .width(200.0).build(),
                new ColumnBuilder<ReportePorFacturaVO, String>("uuid", "uuid")
                        .width(150.0).build(),

                new ColumnBuilder<ReportePorFacturaVO, String>("Cliente", "razonSocial")
                        .width(350.0).build(),
                new ColumnBuilder<ReportePorFacturaVO, String>("Forma Pago").getter(ReportePorFacturaVO::getFormaPago)
                        .width(100.0).build(),
                new ColumnBuilder<ReportePorFacturaVO, String>("Metodo Pago")
                        .getter(ReportePorFacturaVO::getMetodoPago)
                        .width(100.0).build(),
                new ColumnBuilder<ReportePorFacturaVO, String>("SubTotal")
                        .getter(x -> {
                            // SubTotal adds the discount back onto getSubtotal, so subtotal 900
                            // with descuento 100 shows 1000 formatted by MONEY_FORMAT. If either
                            // value is null the cell is blank, even when the other value is set.
                            if (x.getSubtotal() != null && x.getDescuento() != null) {
                                return Formatter.MONEY_FORMAT
                                        .format(x.getSubtotal().add(x.getDescuento()));

                            }
                            return "";
                        })
                        .width(150.0).build(),
                new ColumnBuilder<ReportePorFacturaVO, String>("Descuento")
                        .getter(x -> {
                            // Unlike SubTotal, this column shows the discount even when the
                            // subtotal is null.
                            if (x.getDescuento() != null) {
                                return Formatter.MONEY_FORMAT.format(x.getDescuento());
                            }
                            return "";
                        })
                        .width(150.0).build(),

                new ColumnBuilder<ReportePorFacturaVO, String>("Traslados")
                        .getter(x -> {
                            // Traslados, Retenciones, Total and Total Pendiente each format only
                            // their own value and fall back to an empty string when it is null.
                            if (x.getTraslados() != null) {
                                return Formatter.MONEY_FORMAT.format(x.getTraslados());
                            }
                            return "";
                        })
                        .width(150.0).build(),
                new ColumnBuilder<ReportePorFacturaVO, String>("Retenciones")
                        .getter(x -> {
                            if (x.getRetenciones() != null) {
                                return Formatter.MONEY_FORMAT.format(x.getRetenciones());
                            }
                            return "";
                        })
                        .width(150.0).build(),
                new ColumnBuilder<ReportePorFacturaVO, String>("Total")
                        .getter(x -> {
                            if (x.getTotal() != null) {
                                return Formatter.MONEY_FORMAT.format(x.getTotal());
                            }
                            return "";
                        })
                        .width(150.0).build(),

                new ColumnBuilder<ReportePorFacturaVO, String>("Orden Compra", "ordenCompra")
                        .width(100.0).build(),

                new ColumnBuilder<ReportePorFacturaVO, String>("Vendedor Titular", "nombreVendedorTitular")
                        .width(150.0).build(),
                new ColumnBuilder<ReportePorFacturaVO, String>("Vendedor", "nombreVendedor")
                        .width(150.0).build(),

                new ColumnBuilder<ReportePorFacturaVO, String>("Estatus", "estatus")
                        .width(100.0).build(),
                new ColumnBuilder<ReportePorFacturaVO, String>("Dias Crédito", "diasCredito")
                        .width(100.0).build(),
                new ColumnBuilder<ReportePorFacturaVO, String>("Fecha Vencimiento", "vencimiento")
                        .width(200.0).build(),
                new ColumnBuilder<ReportePorFacturaVO, String>("Total Pendiente")
                        .getter(x -> {
                            if (x.getPendiente() != null) {
                                return Formatter.MONEY_FORMAT.format(x.getPendiente());
                            }
                            return "";
                        })
                        .width(150.0).build());

        // After the 300-wide title, the blank columns line up with uuid, Cliente, Forma Pago and
        // Metodo Pago. sums[0] to sums[4] sit under SubTotal, Descuento, Traslados, Retenciones
        // and Total, and sums[5] sits under Total Pendiente, so getSums must return at least six
        // values.
        base.getSummary().getColumns().addAll(
                new ColumnBuilder<SumRow, String>("", "title").width(300.0).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> "").width(150.0).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> "").width(350.0).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> "").width(100.0).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> "").width(100.0).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[0])).width(150.0)
                        .build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[1])).width(150.0)
                        .build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[2])).width(150.0)
                        .build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[3])).width(150.0)
                        .build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[4])).width(150.0)
                        .build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> "").width(100.0).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> "").width(150.0).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> "").width(150.0).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> "").width(100.0).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> "").width(100.0).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> "").width(200.0).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[5])).width(150.0)
                        .build());

    }

    /**
     * Runs the export command without checking any validator in this class.
     */
    public void exportar(ActionEvent actionEvent) {
        model.getExportCommand().execute();
    }

}
