/*
 * Runs a sales-commission report screen. The filters (date type and range, seller, customer,
 * commission type, sale type and grouping) are bound to the model in `initialize`, and the results
 * table shows the model's search result list. Each search first rebuilds the result and summary
 * columns for the chosen grouping and then runs the model's search command, because a per-sale
 * layout and a grouped layout show different columns. The export button only runs the model's
 * export command.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.empresa.enums.vendedores.TipoVendedor;
import com.obvivia.facturable.empresa.enums.vendedores.TipoVentaComision;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.fx.ui.controllers.SumReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.ventas.RptComisionesVendedorModel;
import com.obvivia.facturable.ventas.RptComisionesVenta;
import com.obvivia.facturable.ventas.enums.TipoAgrupamientoComisionesVenta;
import com.obvivia.facturable.ventas.servicio.taller.enums.TipoFechaServicio;

import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;

public class RptComisionesVendedorController extends SumReportController<RptComisionesVendedorModel, RptComisionesVenta> {

    @FXML
    private LabeledChoice<TipoFechaServicio> tipoFecha;
    @FXML
    private LabeledDateRangePicker rango;
    @FXML
    private LabeledAutoComplete<VendedorTO> vendedor;
    @FXML
    private LabeledAutoComplete<ClienteBase> cliente;
    @FXML
    private LabeledChoice<TipoVendedor> tipoComision;
    @FXML
    private LabeledChoice<TipoVentaComision> tipoVenta;
    @FXML
    private LabeledChoice<TipoAgrupamientoComisionesVenta> tipoAgrupamiento;
    @FXML
    private Button btnExportar;

    /**
     * Per-sale layout, one row per folio. A date column shows empty text when its date is null, so
     * a sale with no collection or payment date still renders. These column objects are built once
     * and re-added after every clear.
     */
    TableColumn[] reporteCols = {
            new ColumnBuilder("Folio", "folioVenta").width(100.0).build(),
            new ColumnBuilder("Vendedor", "vendedorNombre").width(220.0).build(),
            new ColumnBuilder("Cliente", "razonSocial").width(200.0).build(),
            new ColumnBuilder<RptComisionesVenta, String>("Fecha Venta").getter(x -> x.getFechaVenta() != null ? Formatter.DATE_FORMAT.format(x.getFechaVenta()) : "").width(120.0).build(),
            new ColumnBuilder<RptComisionesVenta, String>("Fecha Cobro").getter(x -> x.getFechaCobro() != null ? Formatter.DATE_FORMAT.format(x.getFechaCobro()) : "").width(120.0).build(),
            new ColumnBuilder<RptComisionesVenta, String>("Fecha Pago").getter(x -> x.getFechaPago() != null ? Formatter.DATE_FORMAT.format(x.getFechaPago()) : "").width(120.0).build(),
            new ColumnBuilder("Tipo Venta", "tipoVenta").width(200.0).build(),
            new ColumnBuilder("Tipo Comision", "tipoComision").width(200.0).build(),
            new ColumnBuilder<RptComisionesVenta, String>("Comisión").getter(x -> Formatter.MONEY_FORMAT.format(x.getComisionPagada())).currecyComparator().width(120.0).build(),
            new ColumnBuilder("Esquema", "esquemaNombre").width(220.0).build(),
    };

    /**
     * Columns added after the single key column in every grouped layout: the number of sales and
     * the commission, each formatted as text.
     */
    TableColumn[] agrupadoCols = {
            new ColumnBuilder<RptComisionesVenta, String>("Ventas").getter(x -> Formatter.INT_FORMAT_SEPARATED.format(x.getCantidadVentas())).numericComparator().width(120.0).build(),
            new ColumnBuilder<RptComisionesVenta, String>("Comisión").getter(x -> Formatter.MONEY_FORMAT.format(x.getComisionPagada())).currecyComparator().width(120.0).build(),
    };

    public RptComisionesVendedorController() {
        super(new RptComisionesVendedorModel());
    }

    @Override
    public void initialize() {
        super.initialize();
        // The list property wraps the model's search result list, so when the search command fills
        // that list the table shows it without any further call here.
        base.getResultados().itemsProperty().bind(new SimpleListProperty<>(model.getSearchResult()));

        rango.bindBidirectional(model.fechaIniProperty(), model.fechaFinProperty());
        // The binding is two-way, so the model can turn the date range on or off and any change in
        // the control flows back to the model.
        rango.enabledProperty().bindBidirectional(model.fechaEnabledProperty());
        tipoFecha.bind(model.getTiposFechaServicio(), model.tipoFechaProperty(), TipoFechaServicio::getValor);
        // Commission and sale types are labelled by enum constant name, while date type and
        // grouping are labelled by `getValor`.
        tipoComision.bind(model.getTiposComision(), model.tipoComisionProperty(), TipoVendedor::name);
        tipoVenta.bind(model.getTiposVenta(), model.tipoVentaProperty(), TipoVentaComision::name);
        tipoAgrupamiento.bind(model.getTiposAgrupamientos(), model.tipoAgrupamientoProperty(), TipoAgrupamientoComisionesVenta::getValor);
        CommonSelectors.configureVendedorAutocomplete(vendedor, model.getVendedores(), model.vendedorProperty());
        CommonSelectors.configureClientesFacturacionAutocomplete(cliente, model.getClientes(), model.clienteProperty());

        // The columns are configured before the search runs, so results land in a table whose
        // layout matches the grouping selected at click time.
        base.getSeachButton().setOnAction(event -> {
            configurarColumnasReporte();
            model.getSearchCommand().execute();
        });

        btnExportar.setOnAction(event -> {
            model.getExportCommand().execute();
        });
    }

    /**
     * Clears both tables and then fills them for the current grouping. The summary columns are
     * sized to sit under the matching result columns.
     */
    private void configurarColumnasReporte() {
        base.getResultados().getColumns().clear();
        base.getSummary().getColumns().clear();
        // A grouping must be selected, because calling `equals` on a null value throws here. Any
        // grouping other than `AGRUPADO_FOLIO` gets the grouped layout.
        if (!model.tipoAgrupamientoProperty().get().equals(TipoAgrupamientoComisionesVenta.AGRUPADO_FOLIO)) {
            // Adds one 300-wide key column for the grouping. A grouping value not listed in this
            // switch adds no key column and shows only sales and commission.
            switch (model.tipoAgrupamientoProperty().get()) {
                case AGRUPADO_VENDEDOR -> base.getResultados().getColumns().addAll(new ColumnBuilder("Vendedor", "vendedorNombre").width(300.0).build());
                case AGRUPADO_CLIENTE -> base.getResultados().getColumns().addAll(new ColumnBuilder("Cliente", "razonSocial").width(300.0).build());
                case AGRUPADO_TIPO_VENTA -> base.getResultados().getColumns().addAll(new ColumnBuilder("Tipo Venta", "tipoVenta").width(300.0).build());
                case AGRUPADO_TIPO_COMISION -> base.getResultados().getColumns().addAll(new ColumnBuilder("Tipo Comision", "tipoComision").width(300.0).build());
                case AGRUPADO_ESQUEMA -> base.getResultados().getColumns().addAll(new ColumnBuilder("Esquema", "esquemaNombre").width(300.0).build());
            }
            base.getResultados().getColumns().addAll(agrupadoCols);
            // The widths line up with the results. The 420-wide title spans the key column (300)
            // plus Ventas (120), and the first sum (120) sits under Comisión.
            base.getSummary().getColumns().addAll(
                    new ColumnBuilder("", "title").width(420.0).build(),
                    new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[0])).width(120.0).build());
        } else {
            // The title (1000) and the blank column (280) add up to 1280. That covers Folio,
            // Vendedor, Cliente, the three dates, Tipo Venta and Tipo Comision
            // (100+220+200+3×120+200+200). The sum then falls under Comisión, with a 200-wide
            // blank column under Esquema.
            base.getResultados().getColumns().addAll(reporteCols);
            base.getSummary().getColumns().addAll(
                    new ColumnBuilder("", "title").width(1000.0).build(),
                    new ColumnBuilder("").getter(x -> "").width(280.0).build(),
                    new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[0])).width(120.0).build(),
                    new ColumnBuilder("").getter(x -> "").width(200.0).build());
        }
    }
}
