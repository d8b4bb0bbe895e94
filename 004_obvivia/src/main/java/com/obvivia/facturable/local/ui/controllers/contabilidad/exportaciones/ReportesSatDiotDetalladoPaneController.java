/*
 * Builds the tables of the detailed DIOT dialog. The detail table's rows show number, description,
 * reference, DIOT type and five money amounts, and a totals table with empty headers sits beneath
 * it. Both tables show lists owned by ReportesSatDiotDetalladoPaneModel. The PDF and XLS handlers
 * only run the model's commands, validation is handed to the model, and save does nothing.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad.exportaciones;

import com.obvivia.facturable.contabilidad.vo.ReporteDIotExportacionDetalladoVO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.models.contabilidad.exportaciones.ReportesSatDiotDetalladoPaneModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.SimpleListProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.cell.PropertyValueFactory;

public class ReportesSatDiotDetalladoPaneController extends PaneController<ReportesSatDiotDetalladoPaneModel> {

    @FXML
    private FTableView<ReporteDIotExportacionDetalladoVO> detalle;
    @FXML
    private FTableView<ReporteDIotExportacionDetalladoVO> sumas;

    public ReportesSatDiotDetalladoPaneController() {
        super(new ReportesSatDiotDetalladoPaneModel());
    }

    /**
     * Called by FXMLLoader after detalle and sumas are injected; it only builds the two tables and
     * makes no super.initialize call.
     */
    public void initialize() {
        initDetalleDetalllado();

    }

    private void initDetalleDetalllado() {
        // The text columns read their fields by name through PropertyValueFactory and show them
        // unformatted.
        TableColumn<ReporteDIotExportacionDetalladoVO, String> numeroColumn = new TableColumn<>("Numero");
        numeroColumn.setCellValueFactory(new PropertyValueFactory<>("numeroPoliza"));
        numeroColumn.setEditable(false);
        numeroColumn.setPrefWidth(100);

        TableColumn<ReporteDIotExportacionDetalladoVO, String> descripcionColumn = new TableColumn<>("Descripci\u00f3n");
        descripcionColumn.setCellValueFactory(new PropertyValueFactory<>("descripcion"));
        descripcionColumn.setEditable(false);
        descripcionColumn.setPrefWidth(250);

        TableColumn<ReporteDIotExportacionDetalladoVO, String> tipoPolnColumn = new TableColumn<>("Referencia");
        tipoPolnColumn.setCellValueFactory(new PropertyValueFactory<>("referencia"));
        tipoPolnColumn.setEditable(false);
        tipoPolnColumn.setPrefWidth(150);

        TableColumn<ReporteDIotExportacionDetalladoVO, String> tipoDiotColumn = new TableColumn<>("Tipo Diot");
        tipoDiotColumn.setCellValueFactory(new PropertyValueFactory<>("tipoDIOT"));
        tipoDiotColumn.setEditable(false);
        tipoDiotColumn.setPrefWidth(100);

        // Amount columns render through Formatter.MONEY_FORMAT and hold the resulting String, so
        // sorting on them orders the formatted text character by character rather than by amount.
        TableColumn<ReporteDIotExportacionDetalladoVO, String> cargoColumn = new ColumnBuilder<ReporteDIotExportacionDetalladoVO, String>("Importe")
            .getter(o -> Formatter.MONEY_FORMAT.format(o.getImporte()))
            .width(100)
            .build();

        TableColumn<ReporteDIotExportacionDetalladoVO, String> abonoColumn = new ColumnBuilder<ReporteDIotExportacionDetalladoVO, String>("IVA")
            .getter(o -> Formatter.MONEY_FORMAT.format(o.getIva()))
            .width(100)
            .build();

        TableColumn<ReporteDIotExportacionDetalladoVO, String> ivaRTColumn = new ColumnBuilder<ReporteDIotExportacionDetalladoVO, String>("Ret IVA")
            .getter(o -> Formatter.MONEY_FORMAT.format(o.getTotalRetencionIVA()))
            .width(100)
            .build();

        TableColumn<ReporteDIotExportacionDetalladoVO, String> isrRTColumn = new ColumnBuilder<ReporteDIotExportacionDetalladoVO, String>("Ret ISR")
            .getter(o -> Formatter.MONEY_FORMAT.format(o.getTotalRetencionISR()))
            .width(100)
            .build();

        TableColumn<ReporteDIotExportacionDetalladoVO, String> totalColumn = new ColumnBuilder<ReporteDIotExportacionDetalladoVO, String>("Total")
            .getter(o -> Formatter.MONEY_FORMAT.format(o.getTotal()))
            .width(100)
            .build();
        detalle.getColumns().addAll(numeroColumn, descripcionColumn,tipoPolnColumn, tipoDiotColumn,cargoColumn,abonoColumn,ivaRTColumn,isrRTColumn,totalColumn);
        // The table gets the model's own detallado ObservableList through the wrapping property,
        // so it follows that list's changes without rebinding.
        detalle.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getDetallado()));

        // Totals row shown below the detail table
        TableColumn difColumn = new ColumnBuilder<ReporteDIotExportacionDetalladoVO, ReporteDIotExportacionDetalladoVO>("", "numeroPoliza")
            .width(100)
            .build();
        // These empty-header columns read the same properties as the number, description and
        // reference detail columns, with the matching widths 100, 250 and 150.
        TableColumn dif1Column = new ColumnBuilder<ReporteDIotExportacionDetalladoVO, ReporteDIotExportacionDetalladoVO>("", "descripcion")
            .width(250)
            .build();
        TableColumn dif2Column = new ColumnBuilder<ReporteDIotExportacionDetalladoVO, ReporteDIotExportacionDetalladoVO>("", "referencia")
            .width(150)
            .build();
        // The remaining totals columns read importe, iva, the two retention totals and total, each
        // 100 wide; this table has no counterpart to the Tipo Diot column.
        TableColumn iva16TColumn = new ColumnBuilder<ReporteDIotExportacionDetalladoVO, ReporteDIotExportacionDetalladoVO>("", "importe")
            .width(100)
            .build();

        TableColumn iva8TColumn = new ColumnBuilder<ReporteDIotExportacionDetalladoVO, ReporteDIotExportacionDetalladoVO>("", "iva")
            .width(100)
            .build();

        TableColumn iva0TColumn = new ColumnBuilder<ReporteDIotExportacionDetalladoVO, ReporteDIotExportacionDetalladoVO>("", "totalRetencionIVA")
            .width(100)
            .build();

        TableColumn ivaETColumn = new ColumnBuilder<ReporteDIotExportacionDetalladoVO, ReporteDIotExportacionDetalladoVO>("", "totalRetencionISR")
            .width(100)
            .build();

        TableColumn totalTColumn = new ColumnBuilder<ReporteDIotExportacionDetalladoVO, ReporteDIotExportacionDetalladoVO>("", "total")
            .width(100)
            .build();

        sumas.getColumns().addAll(difColumn, dif1Column, dif2Column,iva16TColumn, iva8TColumn,iva0TColumn,ivaETColumn,totalTColumn);
        // Shows the very list instance returned by model.getDetalladoTotales().
        sumas.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getDetalladoTotales()));

    }

    public void generaPDFClick(ActionEvent actionEvent) {
        // Runs the model's detailed-PDF command; nothing here selects a row, so whatever the
        // command works on comes from the model.
        model.getGeneraDetalladoPDFCommand().execute();
    }

    public void generaXLSClick(ActionEvent actionEvent) {
        // Runs the model's detailed-XLS command in the same way.
        model.getGeneraDetalladoXLSCommand().execute();
    }

    @Override
    public void save() {

    }

    @Override
    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}
