/*
 * Sets up the field-collections report screen. The date range, its on/off flag and the customer
 * and seller pickers are bound to the model, so the model receives the filter values the user
 * chooses. The results table gets the row columns, and the summary table is laid out so its sum
 * lines up under the amount. The export button runs the model's export command. The eye button
 * loads the complete sale behind the selected row and shows it in a modal detail dialog.
 */
package com.obvivia.facturable.local.ui.controllers.reportes;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.extra.pos.domain.reportes.campo.CobrosCampo;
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
import com.obvivia.facturable.local.ui.models.reportes.RptCobrosCampoModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class RptCobrosCampoController extends SumReportController<RptCobrosCampoModel, CobrosCampo> {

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

    /**
     * The model is created here and handed to the superclass, which exposes it as the `model`
     * field that initialize reads.
     */
    public RptCobrosCampoController() {
        super(new RptCobrosCampoModel());
    }

    @Override
    public void initialize() {
        // Runs the shared report setup before this screen adds its own bindings and columns.
        super.initialize();

        // The binding is two-way, so a date picked on screen reaches the model and a date set in
        // the model shows in the picker.
        rango.bindBidirectional(model.fechaIniProperty(), model.fechaFinProperty());
        // This ties the range's enabled state to the model flag, so the date filter can be
        // switched on and off.
        rango.enabledProperty().bindBidirectional(model.fechaEnabledProperty());

        // Each picker is fed from a model list and writes the chosen entry back into the matching
        // model property.
        CommonSelectors.configureClientesFacturacionAutocomplete(cliente, model.getClientes(), model.clienteProperty());
        CommonSelectors.configureVendedorAutocomplete(vendedor, model.getVendedores(), model.vendedorProperty());

        List<String> columns = new ArrayList<>(Arrays.asList("Fecha Cobro", "Codigo Vendedor", "Vendedor", "Monto", "Folio", "Fecha Venta", "Código Cliente", "Cliente"));
        List<String> props = new ArrayList<>(Arrays.asList("fechaCobro", "codigoVendedor", "vendedor", "monto,", "folio", "fechaVenta", "codigoCliente", "cliente"));

        // The amount is shown as formatted money text, so it gets its own comparator instead of
        // plain text order.
        base.getResultados().getColumns().addAll(
                new ColumnBuilder("Fecha Cobro", "fechaCobro").width(200).build(),
                new ColumnBuilder("Vendedor", "codigoVendedor").width(100).build(),
                new ColumnBuilder<CobrosCampo, String>("Monto").getter(x -> Formatter.MONEY_FORMAT.format(x.getMonto()))
                        .currecyComparator().width(150) .build(),
                new ColumnBuilder("Folio", "folio").width(100) .build(),
                new ColumnBuilder("Fecha Venta", "fechaVenta").width(200).build(),
                new ColumnBuilder("Código Cliente","codigoCliente").width(150).alphaNumericComparator().build(),
                new ColumnBuilder("Cliente", "cliente").width(300) .build()
        );


        // The first two summary widths, 200 + 100, equal the widths of the collection-date and
        // seller columns, which puts the first sum (150 wide) under the amount column.
        base.getSummary().getColumns().addAll(
                new ColumnBuilder("", "title").width(200).build(),
                new ColumnBuilder("").getter(x -> "").width(100).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[0]))
                        .width(150) .build()
        );

        btnExportar.setOnAction((x) -> model.getExportCommand().execute());
        btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));
        // `isNotEmpty(...).not()` is true only while no row is selected, so the button stays
        // disabled until a row is picked.
        btnShow.disableProperty().bind(Bindings.isNotEmpty(base.getResultados().getSelectionModel().getSelectedItems()).not());
        btnShow.setOnAction(event -> {
            // The button is enabled only with a selection, so `get(0)` has a row to read, and the
            // model fetches the full sale by that row's sale id.
            PosVentaHistoricoVO venta = model.getVentaCompleta(base.getResultados().getSelectionModel().getSelectedItems().get(0).getVentaId());
            // `showAndWait` blocks until the user closes the detail dialog.
            DialogPop<PosVentaHistoricoVO> dialog = new DialogPop<>(venta, Scenes.VENTA_POS_DETALLE, Configs.getInstance(), "Detalle de Venta");
            dialog.showAndWait();
        });
    }
}
