/*
 * Drives the deliveries report screen. Filters for a scheduled-date range, a delivery-date range,
 * a transport and a client are bound to RptEntregasModel, and the results table lists
 * EntregaSearchResult rows. Each date range also has an enabled flag bound both ways to the model,
 * so the model sees, and can change, whether each range is switched on. Export is wired in code to
 * the model's export command. Double-clicking a result row loads the full sale and shows it in a
 * modal detail dialog.
 */
package com.obvivia.facturable.local.ui.controllers.reportes;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.extra.pos.domain.EntregaSearchResult;
import com.obvivia.facturable.extra.pos.vo.PosVentaHistoricoVO;
import com.obvivia.facturable.fx.ui.controllers.ReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.models.reportes.RptEntregasModel;
import com.obvivia.facturable.toolkit.to.Catalogo;
import com.obvivia.facturable.ventas.campo.Trasporte;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;

public class RptEntregasController extends ReportController<RptEntregasModel, EntregaSearchResult> {

    @FXML
    private LabeledDateRangePicker ffechaProgramada;

    @FXML
    private LabeledDateRangePicker ffechaEntrega;

    @FXML
    private LabeledAutoComplete<Trasporte> ftrasporte;

    @FXML
    private LabeledAutoComplete<ClienteBase> fcliente;

    @FXML
    private Button btnExportar;

    public RptEntregasController() {
        super(new RptEntregasModel());
    }

    @Override
    public void initialize() {
        super.initialize();

        // The scheduled range edits the model's P dates and the delivery range edits its E dates.
        // Each enabled toggle is bound separately.
        ffechaProgramada.bindBidirectional(model.fechaIniPProperty(), model.fechaFinPProperty());
        ffechaProgramada.enabledProperty().bindBidirectional(model.enabledProgramdaProperty());
        ffechaEntrega.bindBidirectional(model.fechaIniEProperty(), model.fechaFinEProperty());
        ffechaEntrega.enabledProperty().bindBidirectional(model.enabledEntregaProperty());

        // Transports are listed by their catalog name, with the shared transport columns in the
        // drop-down.
        ftrasporte.bind(model.getTrasportes(), model.trasporteProperty(), Catalogo::getNombre, com.obvivia.facturable.local.ui.dialogs.CommonSelectors.buildTrasporteColumns());

        com.obvivia.facturable.local.ui.dialogs.CommonSelectors.configureClientesFacturacionAutocomplete(fcliente, model.getClientes(), model.clienteProperty());

        // Export is attached here in code rather than by an FXML handler name, so the button's
        // fx:id must match btnExportar.
        btnExportar.setOnAction(event -> {
            model.getExportCommand().execute();
        });

        // Columns built with a property name display that property of EntregaSearchResult. Total
        // instead formats getTotal() as money, and those formatted strings are sorted with the
        // builder's currency comparator.
        TableColumn<EntregaSearchResult, String> salCol = new ColumnBuilder<EntregaSearchResult, String>("Folio", "folio")
                .width(100).build();

        TableColumn<EntregaSearchResult, String> feCol = new ColumnBuilder<EntregaSearchResult, String>("Fecha", "fechaVenta")
                .width(200).build();

        TableColumn<EntregaSearchResult, String> clCol = new ColumnBuilder<EntregaSearchResult, String>("Cliente", "cliente")
                .width(300).build();

        TableColumn<EntregaSearchResult, String> exCol = new ColumnBuilder<EntregaSearchResult, String>("Total").getter(x -> Formatter.MONEY_FORMAT.format(x.getTotal()))
                .currecyComparator()
                .width(150).build();

        base.getResultados().getColumns().addAll(
                salCol, feCol, clCol, exCol,
                new ColumnBuilder<EntregaSearchResult, String>("F. Programada", "fechaCompromiso").width(150).build(),
                new ColumnBuilder<EntregaSearchResult, String>("F. Entrega", "fechaEntrega").width(200).build(),
                new ColumnBuilder<EntregaSearchResult, String>("Transporte", "trasporte").width(200).build()

        );

        // A custom row factory lets each row carry its own click handler, with access to the item
        // it currently displays.
        base.getResultados().setRowFactory(tableView -> {
            final TableRow<EntregaSearchResult> row = new TableRow<>();
            row.setOnMouseClicked(event -> {
                // Only double-clicks on rows that hold an item open the detail. Filler rows below
                // the data are empty and have no item to read.
                if (event.getClickCount() == 2 && !row.isEmpty()) {
                    // The full sale is fetched directly from the model by the row's sale id, on
                    // the FX thread. showAndWait then blocks until the user closes the dialog.
                    PosVentaHistoricoVO mo = model.getVentaCompleta(row.getItem().getVentaId());
                    DialogPop<PosVentaHistoricoVO> dialog = new DialogPop<>(mo, Scenes.VENTA_POS_DETALLE, Configs.getInstance(), "Detalle de Venta");
                    dialog.showAndWait();
                }
            });
            return row;
        });

    }


}
