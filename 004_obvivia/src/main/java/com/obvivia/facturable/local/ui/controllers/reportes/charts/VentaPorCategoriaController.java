/*
 * Connects a pie chart of sales per category to its model. A required date range is bound to the
 * model's start and end, and the chart shows the model's data list. The filter pane's buttons run
 * the model's load command or clearSearch.
 */
package com.obvivia.facturable.local.ui.controllers.reportes.charts;

import com.obvivia.facturable.fx.ui.components.FiltersPane;
import com.obvivia.facturable.fx.ui.controllers.BaseController;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.local.ui.models.reportes.charts.VentaPorCategoriaModel;

import javafx.fxml.FXML;
import javafx.scene.chart.PieChart;

public class VentaPorCategoriaController extends BaseController<VentaPorCategoriaModel> {
    
    @FXML
    private PieChart chart;
    
    @FXML
    private LabeledDateRangePicker rango;

    @FXML
    private FiltersPane filtros;
    
    public VentaPorCategoriaController() {
        super(new VentaPorCategoriaModel());
    }
    
    @FXML
    public void initialize() {
        rango.bindBidirectional(model.inicioProperty(), model.finProperty());
        rango.setRequired(true);

        chart.setData(model.getData());

        // No validator disables search here, so the load command runs with whatever range is
        // currently set.
        filtros.getSeachButton().setOnAction(actionEvent -> model.getLoadCommand().execute());
        filtros.getClearButton().setOnAction(actionEvent -> model.clearSearch());
    }


}
