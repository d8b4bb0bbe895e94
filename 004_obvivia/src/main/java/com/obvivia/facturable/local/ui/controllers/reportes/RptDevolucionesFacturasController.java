/*
 * Builds an invoice-returns report screen on SumReportController, with filter values kept in the
 * model created by the constructor. initialize binds separate start and end date pickers, a series
 * choice, a numeric folio field and a status choice to model properties. It then adds result
 * columns and a two-sum summary row aligned beneath the money columns. exportar runs the model's
 * export command.
 */
package com.obvivia.facturable.local.ui.controllers.reportes;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.extra.pos.domain.reportes.ResultadoRptDevolucionesFacturas;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fx.ui.controllers.SumReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.IntegerConverter;
import com.obvivia.facturable.local.ui.models.reportes.RptDevolucionesFacturasModel;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

public class RptDevolucionesFacturasController
        extends SumReportController<RptDevolucionesFacturasModel, ResultadoRptDevolucionesFacturas> {

    @FXML
    private LabeledDatePicker ffechaIni;
    @FXML
    private LabeledDatePicker ffechaFin;
    @FXML
    private LabeledChoice<FolioTO> serie;
    @FXML
    private LabeledText folio;
    @FXML
    private LabeledChoice<EstatusDocumentoAdmin> estatus;

    public RptDevolucionesFacturasController() {
        super(new RptDevolucionesFacturasModel());
    }

    @Override
    public void initialize() {
        super.initialize();
        // Each date picker is bound on its own, unlike a combined range control.
        ffechaIni.bindBidirectional(model.fechaIniProperty());
        ffechaFin.bindBidirectional(model.fechaFinProperty());

        // Series choices are labelled by their series text.
        serie.bind(model.getSeries(), model.serieProperty(), FolioTO::getserie);
        // The folio text is converted to and from the model's integer property through
        // IntegerConverter.
        folio.bindBidirectional(model.folioProperty(), new IntegerConverter());
        // The shared numeric formatter restricts what can be typed into the folio field.
        folio.setTextFormatter(Formatter.getNumericFormatter());

        estatus.bind(model.getAllEstatus(), model.estatusProperty(), x -> String.format("%s", x.getNombre()));

        // The Folio column joins series and number with no separator, so series "A" and folio 15
        // show "A15", and a null series shows just "15". Null totals display as an empty string
        // instead of being formatted.
        base.getResultados().getColumns()
                .addAll(new ColumnBuilder<ResultadoRptDevolucionesFacturas, String>("Folio")
                        .getter(x -> String.format("%s%s", x.getSerie() != null ? x.getSerie() : "",
                                x.getFolio())).width(150).alphaNumericComparator().build(),
                        new ColumnBuilder("Fecha ", "fechaFactura").width(200).build(),
                        new ColumnBuilder("Folio Dev.", "folioDev").width(150).build(),
                        new ColumnBuilder("Fecha Dev.", "fechaDevolucion").width(200).build(),
                        new ColumnBuilder("Motivo", "motivo").width(250).build(),
                        new ColumnBuilder<ResultadoRptDevolucionesFacturas, String>("Estatus Dev.").getter(x -> x.getEstatus().getNombre()).width(250).build(),
                        new ColumnBuilder<ResultadoRptDevolucionesFacturas, String>("Total Factura")
                                .getter(x -> x.getTotalFactura() != null ? Formatter.MONEY_FORMAT.format(x.getTotalFactura()) : "")
                                .width(200).build(),
                        new ColumnBuilder<ResultadoRptDevolucionesFacturas, String>("Importe Dev.")
                                .getter(x -> x.getTotalDevolucion() != null ? Formatter.MONEY_FORMAT.format(x.getTotalDevolucion()) : "")
                                .width(200).build()
                );

        // The 1200-wide title spans the first six result columns (150+200+150+200+250+250).
        // sums[0] and sums[1] then fall under Total Factura and Importe Dev.
        base.getSummary().getColumns()
                .addAll(new ColumnBuilder("", "title").width(1200).build(),
                        new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[0])).width(200).build(),
                        new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[1])).width(200).build());

    }

    /**
     * Action handler that runs the model's export command; the event argument is not used.
     */
    public void exportar(ActionEvent actionEvent) {
        model.getExportarCommand().execute();
    }
}
