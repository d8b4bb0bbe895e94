/*
 * Backs a sales bar chart whose bars group totals by month, week, day or hour over a date range.
 * The load command builds an analysis request from the range, statistic type, grouping period and
 * optional sale type, and queries the POS service off the JavaFX thread. On the JavaFX thread it
 * then replaces the chart's series with one bar per result. Each grouping has its own converter
 * from a result's period to a bar label. Every converter adds a money tooltip once the bar's node
 * exists. Daily bars are coloured by weekday, weekly and monthly bars by month, and hourly bars
 * keep the default fill.
 */
package com.obvivia.facturable.local.ui.models.reportes.charts;

import com.obvivia.facturable.extra.pos.domain.analisis.AnalisisRequest;
import com.obvivia.facturable.extra.pos.domain.analisis.RptAnalisisResult;
import com.obvivia.facturable.extra.pos.domain.analisis.TipoEstadisticaVenta;
import com.obvivia.facturable.extra.pos.domain.reportes.PeriodoConsolidacion;
import com.obvivia.facturable.fservices.api.IPosVentaService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.BaseModel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import com.obvivia.facturable.ventas.enums.TipoVentaPos;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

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
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Tooltip;

public class VentaPorDiaModel implements BaseModel {

    private final IPosVentaService posService = BeanUtil.getBean(IPosVentaService.class);

    /**
     * Starts at the first day of the current month, so the first load covers month-to-date.
     */
    private final ObjectProperty<LocalDate> inicio = new SimpleObjectProperty<>(LocalDate.now().withDayOfMonth(1));
    private final ObjectProperty<LocalDate> fin = new SimpleObjectProperty<>(LocalDate.now());
    private final ObjectProperty<PeriodoConsolidacion> periodo = new SimpleObjectProperty<>(PeriodoConsolidacion.DIARIO);
    private final ObjectProperty<TipoEstadisticaVenta> tipo = new SimpleObjectProperty<>(TipoEstadisticaVenta.TOTAL);
    /**
     * Has no initial value; null means the request carries no sale-type filter.
     */
    private final ObjectProperty<TipoVentaPos> tipoPOS = new SimpleObjectProperty<>();

    /**
     * Each load clears this list and adds one series, so it holds at most one series.
     */
    private final ObservableList<XYChart.Series<String, Number>> series = FXCollections.observableArrayList();
    private final ObservableList<PeriodoConsolidacion> periodos = FXCollections.observableArrayList(PeriodoConsolidacion.values());
    private final ObservableList<TipoEstadisticaVenta> tipos = FXCollections.observableArrayList(TipoEstadisticaVenta.globales());
    private final ObservableList<TipoVentaPos> tiposPOS = FXCollections.observableArrayList(TipoVentaPos.values());

    private Command loadCommand;


    @Override
    public void initialize() {
        // The true flag makes mvvmFX run the action in the background, so building the series is
        // posted to the JavaFX thread with Platform.runLater.
        loadCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // Whole days from 00:00 on inicio to 23:59:59 on fin; equal dates still cover one
                // full day.
                RangoFechasVO rango = new RangoFechasVO(inicio.get().atStartOfDay(), fin.get().atTime(23,59,59));
                AnalisisRequest request = new AnalisisRequest();
                request.setRango(rango);
                request.setTipo(tipo.get());
                request.setPeriodo(periodo.get());
                // The sale type is set only when one is chosen, leaving the request unfiltered
                // otherwise.
                if(tipoPOS.get() != null ) {
                    request.setTipoVenta(tipoPOS.get());
                }
                List<RptAnalisisResult> report = posService.getAnalisisReporte(request);
                Platform.runLater(() -> {
                    series.clear();
                    XYChart.Series<String, Number> serie = new XYChart.Series<>();
                    // The period is read when the chart is built. Each case names the series and
                    // picks the converter that matches that period's label format. DIARIO and any
                    // period other than the three listed fall to the daily converter.
                    switch (periodo.get()) {
                        case MENSUAL:
                            serie.setName("Meses");
                            serie.getData().addAll(report.stream().map(x -> VentaPorDiaModel.this.preparaDatoMonthly(x)).collect(Collectors.toList()));
                            break;
                        case SEMANAL:
                            serie.setName("Semanas");
                            serie.getData().addAll(report.stream().map(x -> VentaPorDiaModel.this.preparaDatoWeekly(x)).collect(Collectors.toList()));
                            break;
                        case HORA:
                            serie.setName("Hora");
                            serie.getData().addAll(report.stream().map(x -> VentaPorDiaModel.this.preparaDatoHourly(x)).collect(Collectors.toList()));
                            break;
                        default:
                            serie.setName("Días");
                            serie.getData().addAll(report.stream().map(x -> VentaPorDiaModel.this.preparaDatoDaily(x)).collect(Collectors.toList()));
                    }
                    series.add(serie);
                });
            }
        }, true);
    }

    private XYChart.Data<String, Number> preparaDatoDaily(RptAnalisisResult dato) {
        // Daily periods must be ISO dates such as 2024-03-05, otherwise parse throws.
        LocalDate fecha = LocalDate.parse(dato.getPeriodo());
        XYChart.Data<String, Number> data = new XYChart.Data<>(Formatter.DATE_FORMAT.format(fecha), dato.getAcumulado().doubleValue());
        data.nodeProperty().addListener((observable, oldNode, node) -> {
            if(node != null) {
                Tooltip tooltip = new Tooltip();
                tooltip.setText(Formatter.MONEY_FORMAT.format(data.getYValue()));
                Tooltip.install(data.getNode(), tooltip);
                // The colour follows the weekday; for example, a Saturday bar is red.
                setDayStyleDaily(fecha.getDayOfWeek(), node);
            }
        });
        return data;
    }

    private XYChart.Data<String, Number> preparaDatoWeekly(RptAnalisisResult dato) {
        // Period comes as "year-week"; the bar is labelled with the Monday of that week
        String[] peri = dato.getPeriodo().split("-");
        // Today's date is moved to the ISO week-based year and week, then to its Monday; for
        // example, period "2024-1" yields Monday 1 January 2024.
        LocalDate fecha =  LocalDate.now()
            .with(IsoFields.WEEK_BASED_YEAR, Integer.parseInt(peri[0]))
            .with(IsoFields.WEEK_OF_WEEK_BASED_YEAR, Integer.parseInt(peri[1]))
            .with(ChronoField.DAY_OF_WEEK, 1);
        XYChart.Data<String, Number> data = new XYChart.Data<>(Formatter.DATE_FORMAT.format(fecha), dato.getAcumulado().doubleValue());
        data.nodeProperty().addListener((observable, oldNode, node) -> {
            if(node != null) {
                Tooltip tooltip = new Tooltip();
                tooltip.setText(Formatter.MONEY_FORMAT.format(data.getYValue()));
                Tooltip.install(data.getNode(), tooltip);
                // Weekly bars take the colour of the month their Monday falls in, so a week
                // starting on 29 January is coloured as January.
                setDayStyleMonthly(fecha.getMonth(), node);
            }
        });
        return data;
    }

    private XYChart.Data<String, Number> preparaDatoMonthly(RptAnalisisResult dato) {
        // Period comes as "year-month"
        String[] peri = dato.getPeriodo().split("-");
        // The year and month of today's date are replaced and the day is then set to 1. withMonth
        // may first clamp an out-of-range day, but the final withDayOfMonth(1) makes that
        // irrelevant, so period "2024-02" gives 1 February 2024.
        LocalDate fecha =  LocalDate.now().withYear(Integer.parseInt(peri[0])).withMonth(Integer.parseInt(peri[1])).withDayOfMonth(1);
        XYChart.Data<String, Number> data = new XYChart.Data<>(Formatter.DATE_FORMAT.format(fecha), dato.getAcumulado().doubleValue());
        data.nodeProperty().addListener((observable, oldNode, node) -> {
            if(node != null) {
                Tooltip tooltip = new Tooltip();
                tooltip.setText(Formatter.MONEY_FORMAT.format(data.getYValue()));
                Tooltip.install(data.getNode(), tooltip);
                setDayStyleMonthly(fecha.getMonth(), node);
            }
        });
        return data;
    }

    private XYChart.Data<String, Number> preparaDatoHourly(RptAnalisisResult dato) {
        // Only the time of day is kept. The label is the two-digit hour, so 09:30 becomes "09".
        // Hourly bars get a tooltip but no colour style.
        LocalTime fecha =  dato.getFecha().toLocalTime();
        XYChart.Data<String, Number> data = new XYChart.Data<>(DateTimeFormatter.ofPattern("HH").format(fecha), dato.getAcumulado().doubleValue());
        data.nodeProperty().addListener((observable, oldNode, node) -> {
            if(node != null) {
                Tooltip tooltip = new Tooltip();
                tooltip.setText(Formatter.MONEY_FORMAT.format(data.getYValue()));
                Tooltip.install(data.getNode(), tooltip);
            }
        });
        return data;
    }

    /**
     * setStyle replaces the node's whole inline style with one bar fill per weekday.
     */
    private void setDayStyleDaily(DayOfWeek day, Node node) {
        switch (day) {
            case MONDAY: node.setStyle("-fx-bar-fill: blue;"); break;
            case TUESDAY: node.setStyle("-fx-bar-fill: pink;"); break;
            case WEDNESDAY: node.setStyle("-fx-bar-fill: orange;"); break;
            case THURSDAY: node.setStyle("-fx-bar-fill: green;"); break;
            case FRIDAY: node.setStyle("-fx-bar-fill: purple;"); break;
            case SATURDAY: node.setStyle("-fx-bar-fill: red;"); break;
            case SUNDAY: node.setStyle("-fx-bar-fill: cyan;"); break;
        }
    }

    /**
     * Takes a month rather than a day and gives each of the twelve months its own bar fill,
     * replacing the node's inline style.
     */
    private void setDayStyleMonthly(Month day, Node node) {
        switch (day) {
            case JANUARY: node.setStyle("-fx-bar-fill: blue;"); break;
            case FEBRUARY: node.setStyle("-fx-bar-fill: salmon;"); break;
            case MARCH: node.setStyle("-fx-bar-fill: orange;"); break;
            case APRIL: node.setStyle("-fx-bar-fill: green;"); break;
            case MAY: node.setStyle("-fx-bar-fill: purple;"); break;
            case JUNE: node.setStyle("-fx-bar-fill: red;"); break;
            case JULY: node.setStyle("-fx-bar-fill: cyan;"); break;
            case AUGUST: node.setStyle("-fx-bar-fill: yellow;"); break;
            case SEPTEMBER: node.setStyle("-fx-bar-fill: pink;"); break;
            case OCTOBER: node.setStyle("-fx-bar-fill: lime;"); break;
            case NOVEMBER: node.setStyle("-fx-bar-fill: maroon;"); break;
            case DECEMBER: node.setStyle("-fx-bar-fill: olive;"); break;
        }
    }

    /**
     * Unlike its initial value, inicio goes back to today rather than the first of the month.
     * periodo and tipo keep their values, and clearing tipoPOS removes the sale-type filter.
     */
    public void clearSearch() {
        inicio.set(LocalDate.now());
        fin.set(LocalDate.now());
        series.clear();
        tipoPOS.set(null);
    }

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

    public ObservableList<TipoVentaPos> getTiposPOS() {
        return tiposPOS;
    }

    public TipoVentaPos getTipoPOS() {
        return tipoPOS.get();
    }

    public ObjectProperty<TipoVentaPos> tipoPOSProperty() {
        return tipoPOS;
    }

    public void setTipoPOS(TipoVentaPos tipoPOS) {
        this.tipoPOS.set(tipoPOS);
    }
}
