/*
 * Drives a per-customer daily sales report. On each search it rebuilds the result columns as
 * vendor, code and customer, followed by one column per day of the chosen date range, and only
 * then runs the model's search command.
 */
package com.obvivia.facturable.local.ui.controllers.reportes;

import com.obvivia.facturable.extra.pos.domain.reportes.ClienteVentas;
import com.obvivia.facturable.fx.ui.controllers.SumReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.models.reportes.RptClientesCampoModel;

import java.math.BigDecimal;
import java.time.LocalDate;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;

public class RptClientesCampoController extends SumReportController<RptClientesCampoModel, ClienteVentas> {
    @FXML
    private LabeledDatePicker ffechaIni;

    @FXML
    private LabeledDatePicker ffechaFin;

    @FXML
    private Button btnExportar;

    public RptClientesCampoController() {
        super(new RptClientesCampoModel());
    }

    @Override
    public void initialize() {
        super.initialize();
        this.ffechaIni.bindBidirectional(this.model.fechaIniProperty());
        this.ffechaFin.bindBidirectional(this.model.fechaFinProperty());

        // The columns are rebuilt before execute, so they reflect the dates set when the button is
        // pressed. Clearing first removes the day columns of an earlier range.
        this.base.getSeachButton().setOnAction( event -> {
            this.base.getResultados().getColumns().clear();
            TableColumn venCol = new ColumnBuilder<ClienteVentas, String>("Vendedor", "vendedor").width(100).build();
            TableColumn salCol = new ColumnBuilder<ClienteVentas, String>("Codigo", "codigo").width(100).alphaNumericComparator().build();
            TableColumn clCol = new ColumnBuilder<ClienteVentas, String>("Cliente", "cliente").width(300).build();
            this.base.getResultados().getColumns().addAll(venCol, salCol, clCol);
            // Una columna de ventas por cada día del rango
            for (LocalDate date = this.model.getFechaIni(); !date.isAfter(this.model.getFechaFin()); date = date.plusDays(1)) {
                // The range includes both ends, so the 1st to the 3rd of a month gives three day
                // columns, and an end date before the start date gives none. finalDate copies the
                // loop variable, which the lambda cannot capture because it changes.
                final LocalDate finalDate = date;
                // Each day cell looks up that date in the row's ventas map and shows zero when
                // there is no entry for that day.
                this.base.getResultados().getColumns().add(
                        new ColumnBuilder<ClienteVentas, String>(Formatter.DATE_FORMAT.format(date))
                                    .getter(v -> Formatter.MONEY_FORMAT.format(v.getVentas().getOrDefault(finalDate, BigDecimal.ZERO)))
                                    .width(100).build()
                );
            }

            this.model.getSearchCommand().execute();
        });
        // The export button runs the model's export command directly from its action.
        this.btnExportar.setOnAction(event -> {model.getExportCommand().execute();});
    }
}
