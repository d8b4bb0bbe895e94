/*
 * Wires a bar-chart report of product sales over time to its model. A required date range, a
 * consolidation period, a statistic type, a category and a product are all bound to model
 * properties. The chart is handed the model's series list directly. The filter pane's search and
 * clear buttons call the model's load command and clearSearch.
 */
package com.obvivia.facturable.local.ui.controllers.reportes.charts;

import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoCatalogoVO;
import com.obvivia.facturable.extra.pos.domain.analisis.TipoEstadisticaVenta;
import com.obvivia.facturable.extra.pos.domain.reportes.PeriodoConsolidacion;
import com.obvivia.facturable.fx.ui.components.FiltersPane;
import com.obvivia.facturable.fx.ui.controllers.BaseController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.reportes.charts.ProductoPorDiaModel;

import javafx.fxml.FXML;
import javafx.scene.chart.BarChart;

public class ProductoPorDiaController extends BaseController<ProductoPorDiaModel> {
    
    @FXML
    private BarChart<String, Number> chart;
    
    @FXML
    private LabeledDateRangePicker rango;

    @FXML
    private LabeledChoice<PeriodoConsolidacion> periodo;
    
    @FXML
    private LabeledChoice<TipoEstadisticaVenta> tipo;

    @FXML
    private FiltersPane filtros;
    
    @FXML
    private LabeledAutoComplete<TipoProductoTO> categoria;
    
    @FXML
    private LabeledAutoComplete<ProductoCatalogoVO> producto;
    
    public ProductoPorDiaController() {
        super(new ProductoPorDiaModel());
    }
    
    @FXML
    public void initialize() {
        // Binding is two-way, so the picker's two dates and the model's start and end properties
        // stay in step in both directions.
        rango.bindBidirectional(model.inicioProperty(), model.finProperty());
        rango.setRequired(true);

        // Enum choices are labelled by their raw constant name, not by a localized text.
        periodo.bind(model.getPeriodos(), model.periodoProperty(), Enum::name);
        tipo.bind(model.getTipos(), model.tipoProperty(), Enum::name);
        CommonSelectors.configureCategorias(categoria, model.categoriaProperty());
        // The product picker converts each entry through its product text, looked up against the
        // model's own product list, and reuses the sorting and columns shared through
        // CommonSelectors.
        producto.bind(model.getProductos(), model.productoProperty(), StringConverterUtil.createConverter(ProductoCatalogoVO::getProducto, model.getProductos()),
                CommonSelectors.getProdCatComparator(), CommonSelectors.buildProductoCatColumns());

        // The chart keeps a reference to the model's observable list, so later changes to that
        // list show in the chart without further calls here.
        chart.setData(model.getSeries());

        filtros.getSeachButton().setOnAction(actionEvent -> model.getLoadCommand().execute());
        // Search stays disabled while the model's selection validator reports invalid, so the load
        // command can only be started from this button with a valid filter set.
        filtros.getSeachButton().disableProperty().bind(model.getSeleccionadoValidator().getValidationStatus().validProperty().not());
        filtros.getClearButton().setOnAction(actionEvent -> model.clearSearch());
    }


}
