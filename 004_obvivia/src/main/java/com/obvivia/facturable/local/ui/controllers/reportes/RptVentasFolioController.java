/*
 * Looks up the line items of a single sale by its folio and lists them in the inherited results
 * table. The folio text field is bound to the model and accepts only numeric input, and the
 * inherited search fills four columns: quantity, product, price and amount.
 */
package com.obvivia.facturable.local.ui.controllers.reportes;

import com.obvivia.facturable.extra.pos.vo.VentaPartidaHistoricoVO;
import com.obvivia.facturable.fx.ui.controllers.ReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.models.reportes.RptVentasFolioModel;

import javafx.fxml.FXML;

public class RptVentasFolioController extends ReportController<RptVentasFolioModel, VentaPartidaHistoricoVO> {

    @FXML
    private LabeledText folio;

    public RptVentasFolioController() {
        // The superclass keeps this model and runs the search against it.
        super(new RptVentasFolioModel());
    }

    @Override
    public void initialize() {
        super.initialize();

        // Text typed in the field is written to the model's folio property, and the model's value
        // is shown in the field.
        folio.bindBidirectional(
                model.folioProperty()
        );
        // Restricts input to numeric text so the folio can be used as a number.
        folio.setTextFormatter(
                Formatter.getNumericFormatter()
        );

        // Quantity is read by property name, while price and amount are shown as formatted money
        // text.
        base.getResultados().getColumns().addAll(
                new ColumnBuilder(
                        "Cantidad", "cantidad"
                ).width(100).build(),
                new ColumnBuilder<VentaPartidaHistoricoVO, String>("Producto")
                        .getter(VentaPartidaHistoricoVO::getProducto)
                        .width(350)
                        .build(),
                new ColumnBuilder<VentaPartidaHistoricoVO, String>("Precio")
                        .getter(x->Formatter.MONEY_FORMAT.format(x.getPrecio()))
                        .width(150).build(),
                new ColumnBuilder<VentaPartidaHistoricoVO, String>("Monto")
                        .getter(x->Formatter.MONEY_FORMAT.format(x.getMonto()))
                        .width(150).build()
        );
    }
}
