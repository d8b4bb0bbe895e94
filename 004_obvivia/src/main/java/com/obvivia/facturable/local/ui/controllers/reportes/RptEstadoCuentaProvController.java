/*
 * Drives the supplier account-statement report screen. initialize ties the date range, supplier
 * autocomplete and currency choice to the report model, installs a click handler on the search
 * button and builds a seven-column result table with sorting switched off on every column. Search
 * and exportar both check the model's form validator first and do nothing when it is invalid.
 * There is no summary table.
 */
package com.obvivia.facturable.local.ui.controllers.reportes;

import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.estadoDeCuenta.ResultadoEstadoDeCuentaVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fx.ui.controllers.ReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.reportes.RptEstadoCuentaProvModel;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

/**
 * Controlador de la ventana de reporte de estado de cuenta
 *
 */
public class RptEstadoCuentaProvController
        extends
        ReportController<RptEstadoCuentaProvModel, ResultadoEstadoDeCuentaVO> {

    @FXML
    private LabeledAutoComplete<ProveedorVO> proveedor;

    @FXML
    private LabeledChoice<MonedaTO> moneda;

    @FXML
    private LabeledDateRangePicker rango;

    /**
     * A new supplier report model is created for each controller instance.
     */
    public RptEstadoCuentaProvController() {
        super(new RptEstadoCuentaProvModel());
    }

    @Override
    public void initialize() {
        super.initialize();

        // Binds the start and end dates both ways to fechaIni and fechaFin.
        this.rango.bindBidirectional(model.fechaIniProperty(), model.fechaFinProperty());

        CommonSelectors.configureProveedoresAutocomplete(
                proveedor, model.getProveedores(), model.proveedorProperty());

        moneda.bind(model.getMonedas(),
                model.monedaProperty(),
                x -> String.format("[%s] %s", x.getmoneda(), x.getdescripcion()));

        // Searching is gated at click time, not by disabling the button. With an invalid form the
        // button stays clickable, but the click does nothing.
        base.getSeachButton().setOnAction(event -> {
            if (model.getFormValidator().getValidationStatus().isValid()) {
                model.getSearchCommand().execute();
            }
        });

        // With sorting off, rows keep the order the model supplies. Folio puts serie in front of
        // folio only when serie is non-null, so serie "B" with folio 7 shows "B7".
        base.getResultados().getColumns().addAll(
                new ColumnBuilder<ResultadoEstadoDeCuentaVO, String>("Folio").sortable(false)
                        .getter(x -> String.format("%s%s", x.getSerie() != null ? x.getSerie() : "", x.getFolio()))
                        .width(100.0)
                        .build(),
                new ColumnBuilder<ResultadoEstadoDeCuentaVO, String>("Fecha", "fecha").sortable(false)
                        .width(200.0).build(),
                new ColumnBuilder<ResultadoEstadoDeCuentaVO, String>("Proveedor", "razonSocial").sortable(false)
                        .width(350.0).build(),
                new ColumnBuilder<ResultadoEstadoDeCuentaVO, String>("Concepto", "concepto").sortable(false)
                        .width(350.0).build(),
                new ColumnBuilder<ResultadoEstadoDeCuentaVO, String>("Cargo").sortable(false)
                        .getter(x -> Formatter.MONEY_FORMAT.format(x.getCargo())).width(150.0).build(),
                new ColumnBuilder<ResultadoEstadoDeCuentaVO, String>("Abono").sortable(false)
                        .getter(x -> Formatter.MONEY_FORMAT.format(x.getAbono())).width(150.0).build(),
                new ColumnBuilder<ResultadoEstadoDeCuentaVO, String>("Saldo").sortable(false)
                        .getter(x -> Formatter.MONEY_FORMAT.format(x.getSaldo())).width(150.0).build());

    }

    /**
     * Uses the same validity check as the search button, so export runs only when the form is
     * valid.
     */
    public void exportar(ActionEvent actionEvent) {
        if (model.getFormValidator().getValidationStatus().isValid()) {
            model.getExportCommand().execute();
        }
    }

}
