/*
 * Drives a bar chart of sales over time. A required date range, a consolidation period, a
 * statistic type and a point-of-sale kind are bound to model properties. The chart shows the
 * model's series list. The filter pane's buttons run the model's load command or clear the search.
 */
package com.obvivia.facturable.local.ui.controllers.reportes.charts;

import com.obvivia.facturable.extra.pos.domain.analisis.TipoEstadisticaVenta;
import com.obvivia.facturable.extra.pos.domain.reportes.PeriodoConsolidacion;
import com.obvivia.facturable.fx.ui.components.FiltersPane;
import com.obvivia.facturable.fx.ui.controllers.BaseController;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.local.ui.models.reportes.charts.VentaPorDiaModel;
import com.obvivia.facturable.ventas.enums.TipoVentaPos;

import javafx.fxml.FXML;
import javafx.scene.chart.BarChart;

public class VentaPorDiaController extends BaseController<VentaPorDiaModel> {
    
    @FXML
    private BarChart<String, Number> chart;
    
    @FXML
    private LabeledDateRangePicker rango;

    @FXML
    private LabeledChoice<PeriodoConsolidacion> periodo;
    
    @FXML
    private LabeledChoice<TipoEstadisticaVenta> tipo;
    
    @FXML
    private LabeledChoice<TipoVentaPos> tipoPOS;

    @FXML
    private FiltersPane filtros;
    
    public VentaPorDiaController() {
        super(new VentaPorDiaModel());
    }
    
    @FXML
    public void initialize() {
        rango.bindBidirectional(model.inicioProperty(), model.finProperty());
        rango.setRequired(true);

        periodo.bind(model.getPeriodos(), model.periodoProperty(), Enum::name);
        tipo.bind(model.getTipos(), model.tipoProperty(), Enum::name);
        // Each choice lists the model's options and writes the picked constant into the model;
        // labels are the plain constant names.
        tipoPOS.bind(model.getTiposPOS(), model.tipoPOSProperty(), Enum::name);

        chart.setData(model.getSeries());

        // Unlike the product report, nothing disables search here, so the load command runs with
        // whatever filters are set.
        filtros.getSeachButton().setOnAction(actionEvent -> model.getLoadCommand().execute());
        filtros.getClearButton().setOnAction(actionEvent -> model.clearSearch());
    }


}
