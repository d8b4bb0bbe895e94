/*
 * Drives a credit-sales report screen whose filter state lives in the model passed to the parent
 * by the constructor. initialize binds a date range and client and salesperson autocompletes to
 * that model. It fills the result and summary tables, wires an export button, and wires a view
 * button. The view button loads the complete sale behind the selected row and shows it in a modal
 * detail dialog.
 */
package com.obvivia.facturable.local.ui.controllers.reportes;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.extra.pos.domain.reportes.VentaCreditoSearchResult;
import com.obvivia.facturable.extra.pos.vo.PosVentaHistoricoVO;
import com.obvivia.facturable.fx.ui.controllers.SumReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.reportes.RptCreditosCampoModel;

import javafx.beans.binding.Bindings;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class RptCreditosCampoController extends SumReportController<RptCreditosCampoModel, VentaCreditoSearchResult> {

    @FXML
    private LabeledDateRangePicker rango;
    @FXML
    private LabeledAutoComplete<ClienteBase> cliente;
    @FXML
    private LabeledAutoComplete<VendedorTO> vendedor;
    @FXML
    private Button btnExportar;
    @FXML
    private ShiroButton btnShow;

    public RptCreditosCampoController() {
        super(new RptCreditosCampoModel());
    }

    @Override
    public void initialize() {
        super.initialize();

        // The range edits the model's start and end dates directly.
        rango.bindBidirectional(model.fechaIniProperty(), model.fechaFinProperty());
        // The model's fechaEnabled flag and the picker's enabled state follow each other both
        // ways.
        rango.enabledProperty().bindBidirectional(model.fechaEnabledProperty());

        // Client and salesperson selectors use the shared configuration, each bound to the model's
        // list and selected-value property.
        CommonSelectors.configureClientesFacturacionAutocomplete(cliente, model.getClientes(), model.clienteProperty());
        CommonSelectors.configureVendedorAutocomplete(vendedor, model.getVendedores(), model.vendedorProperty());

        // Total sorts with the currency comparator; Pagado and Restante hold formatted strings
        // with no comparator set.
        base.getResultados().getColumns().addAll(new ColumnBuilder("Vendedor", "codigoVendedor").width(100).build(),
                new ColumnBuilder("Folio", "folio").width(100).build(),
                new ColumnBuilder("Fecha", "fecha").width(200).build(),
                new ColumnBuilder("Código", "codigo").width(150).alphaNumericComparator().build(),
                new ColumnBuilder("Cliente", "cliente").width(300).build(),
                new ColumnBuilder<VentaCreditoSearchResult, String>("Total")
                        .getter(x -> Formatter.MONEY_FORMAT.format(x.getTotal()))
                        .currecyComparator().width(150).build(),
                new ColumnBuilder<VentaCreditoSearchResult, String>("Pagado")
                        .getter(x -> Formatter.MONEY_FORMAT.format(x.getPagado()))
                        .width(150).build(),
                new ColumnBuilder<VentaCreditoSearchResult, String>("Restante")
                        .getter(x -> Formatter.MONEY_FORMAT.format(x.getRestante()))
                        .width(150).build());

        // Blank columns of 100, 200, 150 and 300 after the 100-wide title match Vendedor, Folio,
        // Fecha, Código and Cliente. The three sums land under Total, Pagado and Restante in that
        // order.
        base.getSummary().getColumns()
                .addAll(new ColumnBuilder("", "title").width(100).build(),
                        new ColumnBuilder("").getter(x -> "").width(100).build(),
                        new ColumnBuilder("").getter(x -> "").width(200).build(),
                        new ColumnBuilder("").getter(x -> "").width(150).build(),
                        new ColumnBuilder("").getter(x -> "").width(300).build(),
                        new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[0])).width(150).build(),
                        new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[1])).width(150).build(),
                        new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[2])).width(150).build()
                );

        // Export is attached in code here rather than through an FXML handler method.
        btnExportar.setOnAction(evento -> {
            model.getExportCommand().execute();
        });

        btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));
        // The button is disabled whenever the selection is empty, because isNotEmpty(...).not() is
        // true exactly when nothing is selected.
        btnShow.disableProperty().bind(Bindings.isNotEmpty(base.getResultados().getSelectionModel().getSelectedItems()).not());
        btnShow.setOnAction(evento -> {
            // The disable binding guarantees at least one selected row when the button fires, so
            // get(0) has an element; with several rows selected only the first is shown.
            VentaCreditoSearchResult vs = base.getResultados().getSelectionModel().getSelectedItems().get(0);
            // The table row carries only summary data, so the full sale is fetched from the model
            // by its id before display.
            final PosVentaHistoricoVO venta = model.getVentaCompleta(vs.getVentaId());
            // showAndWait blocks this handler until the detail dialog is closed.
            DialogPop<PosVentaHistoricoVO> dialog = new DialogPop<>(venta, Scenes.VENTA_POS_DETALLE, Configs.getInstance(), "Detalle de Venta");
            dialog.showAndWait();
        });
    }
}
