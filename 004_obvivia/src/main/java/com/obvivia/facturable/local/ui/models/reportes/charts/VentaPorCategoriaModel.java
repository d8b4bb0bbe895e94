/*
 * Backs a sales-by-category pie chart that starts at top-level categories and can drill into one
 * category's products and back. The load command asks the POS service for category totals in the
 * date range and keeps them in a map keyed by category name. It then rebuilds the slices on the
 * JavaFX thread. Double-clicking a category slice replaces the slices with that category's product
 * totals. Double-clicking a product slice rebuilds the categories from the same map, so drilling
 * up makes no new query.
 */
package com.obvivia.facturable.local.ui.models.reportes.charts;

import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasCategoriaResult;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasProductoConsolidadoResult;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasProductoRequest;
import com.obvivia.facturable.fservices.api.IPosVentaService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.BaseModel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.time.LocalDate;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.scene.chart.PieChart;
import javafx.scene.control.Tooltip;

public class VentaPorCategoriaModel implements BaseModel {

    private final IPosVentaService posService = BeanUtil.getBean(IPosVentaService.class);
    /**
     * Both dates start at today, so a first load covers only the current day.
     */
    private final ObjectProperty<LocalDate> inicio = new SimpleObjectProperty<>(LocalDate.now());
    private final ObjectProperty<LocalDate> fin = new SimpleObjectProperty<>(LocalDate.now());

    private final ObservableList<PieChart.Data> data = FXCollections.observableArrayList();
    /**
     * Category results keyed by category name. Each load refills it. It is read to find the
     * category behind a clicked slice and to rebuild the top level on drill-up.
     */
    private final ObservableMap<String, RptVentasCategoriaResult> categorias = FXCollections.observableHashMap();

    private Command loadCommand;


    @Override
    public void initialize() {
        // The second argument makes mvvmFX run the action off the JavaFX thread, which is why only
        // the slice update is posted back with Platform.runLater.
        loadCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                RptVentasProductoRequest request = new RptVentasProductoRequest();
                // The range spans whole days, from 00:00 on inicio to 23:59:59 on fin, so setting
                // inicio equal to fin still covers one full day.
                request.setRango(new RangoFechasVO(
                    inicio.get().atStartOfDay(),
                    fin.get().atTime(23,59,59)
                ));
                List<RptVentasCategoriaResult> report = posService.getCategoriaReportePadres(request);
                categorias.clear();
                // toMap throws when two results share a category name. The map was already
                // cleared, so it stays empty and the chart keeps its previous slices.
                categorias.putAll(report.stream().collect(Collectors.toMap(RptVentasCategoriaResult::getCategoria, Function.identity())));
                Platform.runLater(() -> {
                    data.clear();
                    data.addAll(report.stream().map(x -> VentaPorCategoriaModel.this.prepareCategoriaPie(x)).collect(Collectors.toList()));
                });
            }
        }, true);
    }

    /**
     * Runs synchronously from the double-click handler, so the product query happens on the thread
     * that delivered the click. The request uses the current date fields rather than those of the
     * last load, plus the clicked category's product-type id.
     */
    private void drillDownToProducto(RptVentasCategoriaResult vo) {
        RptVentasProductoRequest request = new RptVentasProductoRequest();
        request.setRango(new RangoFechasVO(
            inicio.get().atStartOfDay(),
            fin.get().atTime(23,59,59)
        ));
        request.setTipoProductoId(vo.getTipoProductoId());
        List<RptVentasProductoConsolidadoResult> res = posService.searchReporteVentaConsolidadoProductos(request);
        data.clear();
        data.addAll(res.stream().map(x -> {
            // This local data is the slice and shadows the chart-list field inside the lambda. The
            // surrounding addAll still targets the field.
            PieChart.Data data = new PieChart.Data(x.getProducto(), x.getMonto().doubleValue());
            // A slice's node exists only once the chart renders it, so the tooltip and click
            // handler are attached when nodeProperty becomes non-null.
            data.nodeProperty().addListener((observable, oldNode, node) -> {
                if(node != null) {
                    Tooltip tooltip = new Tooltip();
                    tooltip.setText(Formatter.MONEY_FORMAT.format(data.getPieValue()));
                    Tooltip.install(data.getNode(), tooltip);
                    // Double click on a product slice returns to the category view
                    node.setOnMousePressed(event -> {
                        if (event.getClickCount() == 2) {
                            drillUp();
                        }
                    });
                }
            });
            return data;
        }).collect(Collectors.toList()));
    }

    private void drillUp() {
        data.clear();
        // Slice order comes from the hash map, so it may differ from the order of the original
        // load.
        data.addAll(categorias.values().stream().map(VentaPorCategoriaModel.this::prepareCategoriaPie).collect(Collectors.toList()));
    }

    private PieChart.Data prepareCategoriaPie(RptVentasCategoriaResult x) {
        PieChart.Data data = new PieChart.Data(x.getCategoria(), x.getMonto().doubleValue());
        data.nodeProperty().addListener((observable, oldNode, node) -> {
            if(node != null) {
                Tooltip tooltip = new Tooltip();
                tooltip.setText(Formatter.MONEY_FORMAT.format(data.getPieValue()));
                Tooltip.install(data.getNode(), tooltip);
                // Double click on a category slice shows its products
                node.setOnMousePressed(event -> {
                    if (event.getClickCount() == 2) {
                        // The slice name is the category name, which is also the map key, so this
                        // lookup returns the result that produced the slice.
                        drillDownToProducto(categorias.get(data.getName()));
                    }
                });
            }
        });
        return data;
    }

    /**
     * The category map is left as is; the next load replaces it.
     */
    public void clearSearch() {
        inicio.set(LocalDate.now());
        fin.set(LocalDate.now());
        data.clear();
    }

    public ObservableList<PieChart.Data> getData() {
        return data;
    }

    public Command getLoadCommand() {
        return loadCommand;
    }

    public LocalDate getInicio() {
        return inicio.get();
    }

    public ObjectProperty<LocalDate> inicioProperty() {
        return inicio;
    }

    public void setInicio(LocalDate inicio) {
        this.inicio.set(inicio);
    }

    public LocalDate getFin() {
        return fin.get();
    }

    public ObjectProperty<LocalDate> finProperty() {
        return fin;
    }

    public void setFin(LocalDate fin) {
        this.fin.set(fin);
    }
}
