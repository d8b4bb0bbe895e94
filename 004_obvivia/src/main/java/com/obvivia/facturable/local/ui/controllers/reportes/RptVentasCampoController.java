/*
 * Sets up the field-sales report. Date range, estatus and transporte filters are bound to an
 * RptVentasCampoModel, and the results table lists one VentaCampoVO per row. A summary table
 * underneath shows sums aligned under the money columns. The export button runs the model's export
 * command, and double-clicking a sale loads its full record from the model and shows it in a
 * detail dialog.
 */
package com.obvivia.facturable.local.ui.controllers.reportes;

import com.obvivia.facturable.empresa.enums.EstatusVenta;
import com.obvivia.facturable.extra.pos.domain.reportes.campo.VentaCampoVO;
import com.obvivia.facturable.extra.pos.vo.PosVentaHistoricoVO;
import com.obvivia.facturable.fx.ui.controllers.SumReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.reportes.RptVentasCampoModel;
import com.obvivia.facturable.toolkit.to.Catalogo;
import com.obvivia.facturable.ventas.campo.Trasporte;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;

public class RptVentasCampoController extends SumReportController<RptVentasCampoModel, VentaCampoVO> {

    @FXML
    private LabeledDatePicker ffechaIni;
    @FXML
    private LabeledDatePicker ffechaFin;
    @FXML
    private LabeledChoice<EstatusVenta> festatus;
    @FXML
    private LabeledAutoComplete<Trasporte> ftrasporte;
    @FXML
    private Button btnExportar;

    public RptVentasCampoController() {
        super(new RptVentasCampoModel());
    }

    @Override
    public void initialize() {
        super.initialize();

        ffechaIni.bindBidirectional(model.fechaIniProperty());
        ffechaFin.bindBidirectional(model.fechaFinProperty());
        // Choice and autocomplete entries come from lists in the model. Estatus values are shown
        // by enum name and transportes by their catálogo nombre, with the autocomplete's dropdown
        // columns taken from CommonSelectors.
        festatus.bind(model.getEstatuses(), model.estatusProperty(), Enum::name);
        ftrasporte.bind(model.getTrasportes(), model.trasporteProperty(), Catalogo::getNombre, CommonSelectors.buildTrasporteColumns());
        btnExportar.setOnAction(actionEvent -> model.getExportCommand().execute());

        TableColumn salCol = new ColumnBuilder("Folio", "folio").width(100).build();
        TableColumn feCol = new ColumnBuilder("Fecha", "fecha").width(200).build();
        TableColumn clCol = new ColumnBuilder("Cliente", "cliente").width(300).build();
        // Because the cell values of the money columns are formatted strings, these columns are
        // given the builder's currecyComparator for sorting.
        TableColumn exCol = new ColumnBuilder<VentaCampoVO, String>("Total")
                .getter(x -> Formatter.MONEY_FORMAT.format(x.getTotal()))
                .currecyComparator()
                .width(150).build();
        TableColumn paCol = new ColumnBuilder<VentaCampoVO, String>("Pagado")
                .getter(x -> Formatter.MONEY_FORMAT.format(x.getPagado()))
                .currecyComparator()
                .width(150).build();
        TableColumn esCol = new ColumnBuilder<VentaCampoVO, String>("Estatus")
                .getter(x -> x.getEstatus().name())
                .width(150).build();

        // The Transporte column reads the row's "sucursal" property.
        base.getResultados().getColumns().addAll(salCol, feCol, clCol, exCol, paCol, esCol,
                new ColumnBuilder("Transporte", "sucursal").width(150).build()
        );

        // Summary columns line up with result columns by width. The title sits under Folio (100),
        // blank spacers fill Fecha (200) and Cliente (300), and then sums[0] and sums[1] fall
        // under Total and Pagado. Changing a result width without the matching summary width
        // breaks this alignment.
        base.getSummary().getColumns().addAll(
                new ColumnBuilder("", "title").width(100).build(),
                new ColumnBuilder("").getter(x -> "").width(200).build(),
                new ColumnBuilder("").getter(x -> "").width(300).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[0])).width(150).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[1])).width(150).build()
        );

        // Double-click on a row opens the sale detail
        base.getResultados().setRowFactory(table -> {
            TableRow<VentaCampoVO> row = new TableRow<>();
            row.setOnMouseClicked(event -> {
                // Single clicks are ignored, and so are clicks on empty filler rows, which have no
                // item.
                if (event.getClickCount() == 2 && !row.isEmpty()) {
                    // The full sale is fetched from the model by id on each double-click.
                    // showAndWait blocks until the dialog closes.
                    PosVentaHistoricoVO mo = model.getVentaCompleta(row.getItem().getId());
                    DialogPop<PosVentaHistoricoVO> dialog = new DialogPop<>(mo, Scenes.VENTA_POS_DETALLE, Configs.getInstance(), "Detalle de Venta");
                    dialog.showAndWait();
                }
            });
            return row;
        });
    }

}
