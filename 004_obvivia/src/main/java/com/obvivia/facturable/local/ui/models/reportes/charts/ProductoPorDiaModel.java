/*
 * Builds the bar-chart series for a sales analysis of one product or one product category over a
 * date range, grouped by day, ISO week, month or hour. initialize loads the product list and adds
 * listeners: one reloads products when a category is chosen, another switches the tooltip number
 * format when the statistic type changes. It also creates a validator that requires a product or
 * category, and the load command. That command queries the POS service on a background thread,
 * then hands the results to the JavaFX thread. There, each result becomes a chart point whose
 * tooltip and bar color are applied once the chart creates its node.
 */
package com.obvivia.facturable.local.ui.models.reportes.charts;

import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoCatalogoVO;
import com.obvivia.facturable.extra.pos.domain.analisis.AnalisisRequest;
import com.obvivia.facturable.extra.pos.domain.analisis.RptAnalisisResult;
import com.obvivia.facturable.extra.pos.domain.analisis.TipoEstadisticaVenta;
import com.obvivia.facturable.extra.pos.domain.reportes.PeriodoConsolidacion;
import com.obvivia.facturable.fservices.api.IPosVentaService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.BaseModel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.ObservableRuleBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.text.DecimalFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.Month;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.time.temporal.IsoFields;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Tooltip;

public class ProductoPorDiaModel implements BaseModel {
    
    /**
     * The services are looked up through BeanUtil once, while the fields are initialized, so the
     * bean context must exist before construction.
     */
    private final IPosVentaService posService = BeanUtil.getBean(IPosVentaService.class);
    private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
    
    // PROPERTIES
    
    private final ObjectProperty<LocalDate> inicio = new SimpleObjectProperty<>(LocalDate.now().withDayOfMonth(1));
    /**
     * With inicio, the default range runs from the first day of the current month to today.
     */
    private final ObjectProperty<LocalDate> fin = new SimpleObjectProperty<>(LocalDate.now());
    /**
     * Selects which preparaDato method turns each result into a chart point, and is sent with the
     * request as the grouping.
     */
    private final ObjectProperty<PeriodoConsolidacion> periodo = new SimpleObjectProperty<>(PeriodoConsolidacion.DIARIO);
    /**
     * CANTIDAD switches tooltips to the decimal format; every other type uses the money format.
     */
    private final ObjectProperty<TipoEstadisticaVenta> tipo = new SimpleObjectProperty<>(TipoEstadisticaVenta.IMPORTE);
    
    /**
     * Bound by the chart; each load clears it and adds exactly one series.
     */
    private final ObservableList<XYChart.Series<String, Number>> series = FXCollections.observableArrayList();
    
    /**
     * At least one of categoria and producto has to be set before loading; when both are set,
     * producto is the one sent in the request.
     */
    private final ObjectProperty<TipoProductoTO> categoria = new SimpleObjectProperty<>();
    private final ObjectProperty<ProductoCatalogoVO> producto = new SimpleObjectProperty<>();
    
    /**
     * Built in initialize, so this is null until then.
     */
    private Validator seleccionadoValidator;
    
    private final ObservableList<PeriodoConsolidacion> periodos = FXCollections.observableArrayList(PeriodoConsolidacion.values());
    /**
     * Only the statistic types returned by TipoEstadisticaVenta.detalle() are offered.
     */
    private final ObservableList<TipoEstadisticaVenta> tipos = FXCollections.observableArrayList(TipoEstadisticaVenta.detalle());
    /**
     * Starts as the result of a search with an empty filter, then is replaced by the category's
     * products whenever a category is chosen.
     */
    private final ObservableList<ProductoCatalogoVO> productos = FXCollections.observableArrayList();
    
    
    /**
     * Read each time a bar's node appears, so a change of tipo affects only bars created
     * afterwards, not tooltips already installed.
     */
    private DecimalFormat tooltipFormat = Formatter.MONEY_FORMAT;
    
    private Command loadCommand;
    
    // PROCESS
    
    public void initialize() {
        // A new FiltroBusquedaProductoVO with no fields set is passed, so the list holds whatever
        // the service returns for an unrestricted search.
        productos.addAll(productoService.searchCatalogoProductos(new FiltroBusquedaProductoVO()));
        
        // Only a non-null, different category reloads the products, so setting categoria to null
        // keeps the last filtered list, and producto is left unchanged.
        categoria.addListener((ObservableValue<? extends TipoProductoTO> observable, TipoProductoTO oldValue, TipoProductoTO newValue) -> {
            if (newValue!=null && !newValue.equals(oldValue)) {
                FiltroBusquedaProductoVO f = new FiltroBusquedaProductoVO();
                f.setIdTipoProducto(newValue.getidTipoProducto());
                productos.clear();
                productos.addAll(productoService.searchCatalogoProductos(f));
            }
        });
        
        // This listener does not fire for the initial IMPORTE value, which is why tooltipFormat
        // starts as MONEY_FORMAT to match.
        tipo.addListener((ObservableValue<? extends TipoEstadisticaVenta> observable, TipoEstadisticaVenta oldValue, TipoEstadisticaVenta newValue) -> {
            if (newValue!=null && (oldValue!=newValue)) {
                if (newValue.equals(TipoEstadisticaVenta.CANTIDAD)) {
                    tooltipFormat = Formatter.DECIMAL_FORMAT;
                } else {
                    tooltipFormat = Formatter.MONEY_FORMAT;
                }
            }
        });
        
        // True when a category or a product, or both, are set; the validator reports the error
        // message while both are null.
        BooleanBinding seleccionado = Bindings.isNotNull(categoria).or(Bindings.isNotNull(producto));
        seleccionadoValidator = new ObservableRuleBasedValidator(seleccionado, ValidationMessage.error("Seleccionar un producto o categoría"));
        
        // The true argument makes DelegateCommand run the action on a background thread, so the
        // service call does not block the UI; chart changes are therefore posted with
        // Platform.runLater.
        loadCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {    
                
                // The range starts at 00:00:00 of the start day and ends at 23:59:59 of the end
                // day, so both days are included whole; choosing the same day for both covers that
                // one day.
                RangoFechasVO rango = new RangoFechasVO(inicio.get().atStartOfDay(), fin.get().atTime(23,59,59));
                                
                AnalisisRequest request = new AnalisisRequest();
                request.setRango(rango);
                request.setTipo(tipo.get());
                request.setPeriodo(periodo.get());
                // With no product, the category is read without a null check, so the command
                // relies on seleccionadoValidator being valid before it runs.
                if (producto.get()!=null) {
                    request.setProducto(producto.get().getIdProducto());
                } else {
                    request.setCategoria(categoria.get().getidTipoProducto());
                }

                List<RptAnalisisResult> report = posService.getAnalisisReporte(request);
                
                // series is observed by the chart, so it has to be changed on the JavaFX
                // application thread.
                Platform.runLater(() -> {
                      
                    series.clear();
                        
                    XYChart.Series<String, Number> serie = new XYChart.Series<>(); 
                    
                    // SEMANAL, MENSUAL and HORA have their own mapping; DIARIO and any other value
                    // fall through to the daily mapping.
                    switch (periodo.get()) {
                        case SEMANAL:
                            serie.setName("Semanas");
                            serie.getData().addAll(report.stream().map(x -> preparaDatoWeekly(x)).collect(Collectors.toList()));
                            break;
                        case MENSUAL:
                            serie.setName("Meses");
                            serie.getData().addAll(report.stream().map(x -> preparaDatoMonthly(x)).collect(Collectors.toList()));
                            break;
                        case HORA:
                            serie.setName("Hora");
                            serie.getData().addAll(report.stream().map(x -> preparaDatoHourly(x)).collect(Collectors.toList()));
                            break;
                        default:
                            serie.setName("Días");
                            serie.getData().addAll(report.stream().map(x -> preparaDatoDaily(x)).collect(Collectors.toList()));   
                            break;
                    }
                    
                    series.add(serie);                    
                });
                
            }
        }, true);
    }
    
    // PRIVATES
    
    private XYChart.Data<String, Number> preparaDatoDaily(RptAnalisisResult dato) {      
        // getPeriodo must be an ISO yyyy-MM-dd date for LocalDate.parse. The label is that date in
        // Formatter.DATE_FORMAT, and the value is the accumulated amount as a double.
        LocalDate fecha = LocalDate.parse(dato.getPeriodo());        
        XYChart.Data<String, Number> data = new XYChart.Data<>(Formatter.DATE_FORMAT.format(fecha), dato.getAcumulado().doubleValue());
        // The chart creates a bar's node only when it renders the point, so the tooltip and the
        // weekday color are applied from this listener rather than right away.
        data.nodeProperty().addListener((ObservableValue<? extends Node> observable, Node oldNode, Node node) -> {
            if (node != null) {
                Tooltip tooltip = new Tooltip();
                tooltip.setText(tooltipFormat.format(data.getYValue()));
                Tooltip.install(data.getNode(), tooltip);   
                setDayStyleDaily(fecha.getDayOfWeek(), node);
            }
        });
        return data;
    }
    
    private XYChart.Data<String, Number> preparaDatoWeekly(RptAnalisisResult dato) {        
        String[] peri = dato.getPeriodo().split("-");
        // The periodo text is year-week, for example "2024-10", and it maps to the Monday of that
        // ISO week. Today's date is moved to that week-based year and week, then to its Monday.
        LocalDate fecha = LocalDate.now().with(IsoFields.WEEK_BASED_YEAR, Integer.parseInt(peri[0])).with(IsoFields.WEEK_OF_WEEK_BASED_YEAR, Integer.parseInt(peri[1])).with(ChronoField.DAY_OF_WEEK, 1);
        // Weekly bars are labelled with the Monday of their week and colored by that Monday's
        // month, so a week that starts in one month and ends in the next takes the first month's
        // color.
        XYChart.Data<String, Number> data = new XYChart.Data<>(Formatter.DATE_FORMAT.format(fecha), dato.getAcumulado().doubleValue());
        data.nodeProperty().addListener((ObservableValue<? extends Node> observable, Node oldNode, Node node) -> {
            if (node != null) {
                Tooltip tooltip = new Tooltip();
                tooltip.setText(tooltipFormat.format(data.getYValue()));
                Tooltip.install(data.getNode(), tooltip);   
                setDayStyleMonthly(fecha.getMonth(), node);
            }
        });
        return data;
    }
    
    private XYChart.Data<String, Number> preparaDatoMonthly(RptAnalisisResult dato) {        
        String[] peri = dato.getPeriodo().split("-");
        // periodo is split into year and month, and the date is moved to day 1 of that month. Day
        // 1 is applied last, so any clamping of today's day by the earlier calls does not change
        // the result.
        LocalDate fecha = LocalDate.now().withYear(Integer.parseInt(peri[0])).withMonth(Integer.parseInt(peri[1])).withDayOfMonth(1);        
        XYChart.Data<String, Number> data = new XYChart.Data<>(Formatter.DATE_FORMAT.format(fecha), dato.getAcumulado().doubleValue());
        data.nodeProperty().addListener((ObservableValue<? extends Node> observable, Node oldNode, Node node) -> {
            if (node != null) {
                Tooltip tooltip = new Tooltip();
                tooltip.setText(tooltipFormat.format(data.getYValue()));
                Tooltip.install(data.getNode(), tooltip);   
                setDayStyleMonthly(fecha.getMonth(), node);
            }
        });
        return data;
    }
    
    private XYChart.Data<String, Number> preparaDatoHourly(RptAnalisisResult dato) {      
        // Hourly points use the time of getFecha instead of the periodo text, and are labelled
        // with the two-digit hour; for example 09:45 gives "09". No bar color is set for them.
        LocalTime fecha = dato.getFecha().toLocalTime();        
        XYChart.Data<String, Number> data = new XYChart.Data<>(DateTimeFormatter.ofPattern("HH").format(fecha), dato.getAcumulado().doubleValue());
        data.nodeProperty().addListener((ObservableValue<? extends Node> observable, Node oldNode, Node node) -> {
            if (node != null) {
                Tooltip tooltip = new Tooltip();
                tooltip.setText(tooltipFormat.format(data.getYValue()));
                Tooltip.install(data.getNode(), tooltip);                   
            }
        });
        return data;
    }
    
    /**
     * Gives each day of the week a fixed bar color, so bars of the same weekday match across the
     * range.
     */
    private void setDayStyleDaily(DayOfWeek day, Node node) {
        switch (day) {
            case MONDAY:
                node.setStyle("-fx-bar-fill: blue;");
                break;
            case TUESDAY:
                node.setStyle("-fx-bar-fill: pink;");
                break;
            case WEDNESDAY:
                node.setStyle("-fx-bar-fill: orange;");
                break;
            case THURSDAY:
                node.setStyle("-fx-bar-fill: green;");
                break;
            case FRIDAY:
                node.setStyle("-fx-bar-fill: purple;");
                break;
            case SATURDAY:
                node.setStyle("-fx-bar-fill: red;");
                break;
            case SUNDAY:
                node.setStyle("-fx-bar-fill: cyan;");
                break;    
        }
    }
    
     /**
      * Gives each of the twelve months a fixed bar color; weekly and monthly bars both use it.
      */
     private void setDayStyleMonthly(Month day, Node node) {
        switch (day) {
            case JANUARY:
                node.setStyle("-fx-bar-fill: blue;");
                break;
            case FEBRUARY:
                node.setStyle("-fx-bar-fill: salmon;");
                break;
            case MARCH:
                node.setStyle("-fx-bar-fill: orange;");
                break;
            case APRIL:
                node.setStyle("-fx-bar-fill: green;");
                break;
            case MAY:
                node.setStyle("-fx-bar-fill: purple;");
                break;
            case JUNE:
                node.setStyle("-fx-bar-fill: red;");
                break;
            case JULY:
                node.setStyle("-fx-bar-fill: cyan;");
                break;    
            case AUGUST:
                node.setStyle("-fx-bar-fill: yellow;");
                break;
            case SEPTEMBER:
                node.setStyle("-fx-bar-fill: pink;");
                break;
            case OCTOBER:
                node.setStyle("-fx-bar-fill: lime;");
                break;
            case NOVEMBER:
                node.setStyle("-fx-bar-fill: maroon;");
                break;    
            case DECEMBER:
                node.setStyle("-fx-bar-fill: olive;");
                break;    
        }
    }
    
    /**
     * Unlike the initial state, inicio is reset to today rather than to the first of the month.
     * Clearing categoria does not reload productos, because the category listener ignores null.
     */
    public void clearSearch() {
        inicio.set(LocalDate.now());
        fin.set(LocalDate.now());
        series.clear();
        categoria.set(null);
        producto.set(null);
    }
    
    // GETTERS & SETTERS

    public ObservableList<XYChart.Series<String, Number>> getSeries() {
        return series;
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

    public PeriodoConsolidacion getPeriodo() {
        return periodo.get();
    }

    public ObjectProperty<PeriodoConsolidacion> periodoProperty() {
        return periodo;
    }

    public void setPeriodo(PeriodoConsolidacion periodo) {
        this.periodo.set(periodo);
    }

    public ObservableList<PeriodoConsolidacion> getPeriodos() {
        return periodos;
    }

    public TipoEstadisticaVenta getTipo() {
        return tipo.get();
    }

    public ObjectProperty<TipoEstadisticaVenta> tipoProperty() {
        return tipo;
    }

    public void setTipo(TipoEstadisticaVenta tipo) {
        this.tipo.set(tipo);
    }

    public ObservableList<TipoEstadisticaVenta> getTipos() {
        return tipos;
    }

    public Validator getSeleccionadoValidator() {
        return seleccionadoValidator;
    }

    public TipoProductoTO getCategoria() {
        return categoria.get();
    }

    public ObjectProperty<TipoProductoTO> categoriaProperty() {
        return categoria;
    }

    public void setCategoria(TipoProductoTO categoria) {
        this.categoria.set(categoria);
    }

    public ProductoCatalogoVO getProducto() {
        return producto.get();
    }

    public ObjectProperty<ProductoCatalogoVO> productoProperty() {
        return producto;
    }

    public void setProducto(ProductoCatalogoVO producto) {
        this.producto.set(producto);
    }

    public ObservableList<ProductoCatalogoVO> getProductos() {
        return productos;
    }
    
}
