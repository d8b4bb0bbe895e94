/*
 * Builds the commission report screen, with one row per seller showing the theoretical commission
 * and the amount to pay. Each row ends with a button that opens a dialog listing that seller's
 * individual commission entries. Export and pay work through `exportar` and `pagar`, which only
 * run the matching model commands.
 */
package com.obvivia.facturable.local.ui.controllers.reportes;

import com.obvivia.facturable.empresa.vo.PagoComisionVO;
import com.obvivia.facturable.empresa.vo.VendedorPagoComisionVO;
import com.obvivia.facturable.fx.ui.controllers.ReportController;
import com.obvivia.facturable.fx.ui.helpers.AutoCompleteMultipleSelector;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.models.reportes.RptComisionesModel;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;

import org.controlsfx.glyphfont.FontAwesome;

public class RptComisionesController extends ReportController<RptComisionesModel, VendedorPagoComisionVO> {
    public RptComisionesController() {
        // The new model goes to the superclass, which exposes it as `model`.
        super(new RptComisionesModel());
    }

    @Override
    public void initialize() {
        super.initialize();

        // The callback builds and shows the detail dialog for the clicked row's seller.
        TableColumn<VendedorPagoComisionVO, Button> detail = TableViewHelper.generateButtonColumn("Ver Detalle",
                FontAwesome.Glyph.HDD_ALT, (vo, index) -> {
            // The seller's entries are copied into a new observable list for the dialog, so
            // changes in the dialog don't touch the seller object's own collection.
            ObservableList<PagoComisionVO> available = FXCollections.observableArrayList(vo.getVentas());
            // The dialog opens with an empty selection, and its columns show folio, commission
            // type, sale date, theoretical commission and commission to pay.
            AutoCompleteMultipleSelector<PagoComisionVO> selector = new AutoCompleteMultipleSelector.AutoCompleteSelectorBuilder<PagoComisionVO>()
                    .setLista(available)
                    .setSelected(FXCollections.observableArrayList())
                    .setCols(new TableColumn[]{
                            new ColumnBuilder<PagoComisionVO, String>("Folio", "folioVenta").width(80).build(),
                            new ColumnBuilder<PagoComisionVO, String>("Tipo").getter(p -> p.getTipoComision().name()).width(140).build(),
                            new ColumnBuilder<PagoComisionVO, String>("Fecha Venta").getter(x -> Formatter.DATE_FORMAT.format(x.getFechaVenta())).width(120).build(),
                            new ColumnBuilder<PagoComisionVO, String>("Comisión teórica")
                                    .getter(x -> Formatter.MONEY_FORMAT.format(x.getTotalComision())).width(130).build(),
                            new ColumnBuilder<PagoComisionVO, String>("Comisión a Pagar")
                                    .getter(x -> Formatter.MONEY_FORMAT.format(x.getComisionPagada())).width(130).build(),
                    }).build();
            // Blocks until the dialog is closed.
            selector.showAndWait();
            // Returns the same row object it was given.
            return vo;
        });
        // The column width is set directly because the column comes from a helper rather than a
        // ColumnBuilder.
        detail.setPrefWidth(130);
        // The seller name column takes most of the width (600), beside two 130-wide money columns
        // and the detail button.
        base.getResultados().getColumns().addAll(
                new ColumnBuilder<VendedorPagoComisionVO, String>("Vendedor").getter(
                        x -> x.getVendedor().getNombreCompleto()).width(600).build(),
                new ColumnBuilder<VendedorPagoComisionVO, String>("Monto teórico")
                        .getter(x -> Formatter.MONEY_FORMAT.format(x.getTotalTeorico())).width(130).build(),
                new ColumnBuilder<VendedorPagoComisionVO, String>("Monto a pagar")
                        .getter(x -> Formatter.MONEY_FORMAT.format(x.getTotalPagado())).width(130).build(),
                detail
        );
    }

    /**
     * Takes an ActionEvent so it can act as an action handler; the event is never read.
     */
    public void exportar(ActionEvent actionEvent) {
        model.getExportCommand().execute();
    }

    /**
     * Like `exportar`, it only runs a model command and ignores the event.
     */
    public void pagar(ActionEvent actionEvent) {
        model.getPagarCommand().execute();
    }
}
