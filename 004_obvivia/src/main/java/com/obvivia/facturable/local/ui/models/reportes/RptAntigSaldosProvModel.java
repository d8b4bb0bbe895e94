/*
 * Backs the supplier aging-of-balances report screen: `initialize` loads the supplier, currency,
 * date-type and period catalogs and creates both commands, so it must run before either command is
 * used. The search command reads the bound filter properties into a `FiltroReporteProveedoresVO`
 * and asks the purchases service for rows. It then fills `searchResult` and `resultado` on the FX
 * thread and appends one totals row to `sumResult`. The export command turns the displayed rows
 * into column-keyed maps, adds tax and period columns found while building the first row, and
 * hands an `FReporte` to `ExportUtils`.
 */
package com.obvivia.facturable.local.ui.models.reportes;

import com.obvivia.facturable.comprobantesFiscales.to.periodosAS.AntiguedadSaldosPeriodosTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoAntiguedadDeSaldos;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoImpuestoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.FiltroReporteProveedoresVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.api.IReportesService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.ui.models.AbstractSumReportModel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.importacion.enums.TipoFecha;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import lombok.Getter;

/**
 * The totals row and the export both take their period columns from `periods`, in list order, so
 * both depend on the same period catalog loaded at initialization.
 */
public class RptAntigSaldosProvModel extends AbstractSumReportModel<ResultadoAntiguedadDeSaldos> {
    /**
     * The three services are looked up through `BeanUtil` in the constructor and used from both
     * the background command actions and `initialize`.
     */
    private IComprasService compraService;
    private ICatalogosService catalogosService;
    private IReportesService reportesService;

    /**
     * Defaults to the Monday of the current ISO week, for example a Sunday start resolves to the
     * Monday six days earlier.
     */
    private final ObjectProperty<LocalDate> fechaIni = new SimpleObjectProperty<>(LocalDate.now().with(DayOfWeek.MONDAY));
    private final ObjectProperty<LocalDate> fechaFin = new SimpleObjectProperty<>(LocalDate.now());
    /**
     * Toggling this sets or clears `tipoFecha` through the listener in `initialize`; the date
     * range is only sent when this is true and a date type is chosen.
     */
    private final BooleanProperty filtraFecha = new SimpleBooleanProperty(false);
    private final ObjectProperty<MonedaTO> moneda = new SimpleObjectProperty<>();
    private final ObjectProperty<ProveedorVO> proveedor = new SimpleObjectProperty<>();
    private final ObjectProperty<TipoFecha> tipoFecha = new SimpleObjectProperty<>();
    private final ObservableList<MonedaTO> monedas = FXCollections.observableArrayList();
    private final ObservableList<TipoFecha> tiposFecha = FXCollections.observableArrayList();
    /**
     * Each period's `idPeriodo` is used as a 1-based index into a row's `totalesPeriodos`, so id 3
     * reads element 2.
     */
    private final ObservableList<AntiguedadSaldosPeriodosTO> periodos = FXCollections.observableArrayList();
    private final ObservableList<ProveedorVO> proveedores = FXCollections.observableArrayList();

    /**
     * Receives the same list instance that is added to `searchResult` after each search.
     */
    private final ObjectProperty<List<ResultadoAntiguedadDeSaldos>> resultado = new SimpleObjectProperty<>(new ArrayList<>());

    private final BooleanProperty agrupado = new SimpleBooleanProperty(false);
    private final BooleanProperty desglosar = new SimpleBooleanProperty(false);
    private final BooleanProperty orderByProveedor = new SimpleBooleanProperty(false);

    @Getter
    private DelegateCommand exportCommand;

    public RptAntigSaldosProvModel(){
        compraService = BeanUtil.getBean(IComprasService.class);
        catalogosService = BeanUtil.getBean(ICatalogosService.class);
        reportesService = BeanUtil.getBean(IReportesService.class);

    }

    /**
     * The catalog lists are appended to without being cleared first, so this is expected to run
     * once per model.
     */
    public void initialize(){
        proveedores.addAll(compraService.getProveedoresTodosActivos());
        monedas.addAll(catalogosService.getMonedas());
        tiposFecha.addAll(TipoFecha.values());
        periodos.addAll(reportesService.getPeriodosAntiguedadSaldos());

        // Turning the date filter on defaults the date type to emission date; turning it off
        // clears the type so the search skips the date range.
        filtraFecha.addListener((observable, oldValue, newValue) -> {
            if( newValue != null && newValue != oldValue){
                if( newValue){
                    tipoFecha.set(TipoFecha.FECHA_EMISION);
                }else{
                    tipoFecha.set(null);
                }
            }
        });

        // The `true` flag makes the action run off the FX thread, which is why every change to
        // observable lists is posted with `Platform.runLater`.
        searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // Posted before the results are posted further down, so the FX thread clears the
                // old rows before adding the new ones.
                Platform.runLater(() -> searchResult.clear());
                FiltroReporteProveedoresVO request = new FiltroReporteProveedoresVO();
                // With no supplier selected the request carries id 0 rather than leaving it unset.
                if (proveedor.get() != null) {
                    request.setIdProveedor(proveedor.get().getIdProveedor());
                } else {
                    request.setIdProveedor(0);
                }

                // Only when both conditions hold are the date type and range sent; otherwise the
                // request instead gets `mostrarValidaciones` set to true and no dates.
                if( filtraFecha.get() && tipoFecha.get() != null){
                    request.setTipoFecha(tipoFecha.get().getTipo());
                    request.setFechaInicial(fechaIni.get());
                    request.setFechaFinal(fechaFin.get());
                }else {
                    request.setMostrarValidaciones(true);
                }
                // No currency id is set when no currency is chosen.
                if(moneda.get() != null){
                    request.setIdMoneda(moneda.get().getidMoneda());
                }
                request.setAgrupado(agrupado.get());
                request.setDesglosarImpuestos(desglosar.get());
                request.setOrderByProveedor(orderByProveedor.get());
                request.setEmpresa(SessionHelper.getEmpresa().getRazonSocial());

                request.setTitulo("Reporte Antiguedad de Saldos Proveedor");

                // Blocking service call made on the background thread.
                List<ResultadoAntiguedadDeSaldos> listaSaldos = compraService.getRptAntiguedadSaldos(request);
                // `armarTotales` reads `searchResult`, so it has to run after the rows are added
                // within this same FX-thread task.
                Platform.runLater(() -> {
                    searchResult.addAll(listaSaldos);
                    resultado.set(listaSaldos);

                    armarTotales();
                });
            }
        },true);

        // Runs in the background and does nothing when there are no rows on screen.
        exportCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                if(searchResult.size() > 0){
                    // tax and period columns are added only while building the first row
                    final boolean[] encabezadosInicializados= {false};
                    List<Columna> cols = new ArrayList<>();
                    // Grouped mode exports only supplier, paid and balance columns; otherwise
                    // invoice-level columns are used. Every row map still carries all keys either
                    // way.
                    if( agrupado.get()){
                        cols.add(new Columna("Proveedor", "razonSocial", 350));
                        cols.add(new Columna("Pagado","vigente",110, true));
                        cols.add(new Columna("Saldo","saldo",110, true));
                    }else{
                        cols.add(new Columna("Folio", "folio", 110));
                        cols.add(new Columna("Fecha Factura","fecha",110).setPattern("dd/MM/yyyy"));
                        cols.add(new Columna("Vencimiento","vencimiento",110).setPattern("dd/MM/yyyy"));
                        cols.add(new Columna("Proveedor","razonSocial",350));
                        cols.add(new Columna("TC", "tipoCambio",110));
                        cols.add(new Columna("Subtotal Pesos","neto",110, true));
                        cols.add(new Columna("Total Pesos","montoTotal",110, true));
                        cols.add(new Columna("Pagado","vigente",110, true));
                        cols.add(new Columna("Saldo","saldo",110, true));
                    }

                    List<Object> data = new ArrayList<>();
                    // Each row becomes a map whose keys match the `Columna` field names above plus
                    // one key per tax name and per period label.
                    searchResult.forEach(ras -> {
                        HashMap<String, Object> row = new HashMap<>();
                        row.put("razonSocial", ras.getRazonSocial());
                        row.put("vigente", ras.getVigente());
                        row.put("saldo", ras.getSaldo());
                        row.put("folio", ras.getFolio());
                        // Dates are parsed with `LocalDate.parse`, so they must be ISO
                        // `yyyy-MM-dd` text; a missing or empty value becomes an empty string
                        // instead of a date.
                        row.put("fecha", (ras.getFecha() != null && !ras.getFecha().isEmpty() ? LocalDate.parse(ras.getFecha()) : ""));
                        row.put("vencimiento", (ras.getVencimiento() != null && !ras.getVencimiento().isEmpty() ? LocalDate.parse(ras.getVencimiento()) : ""));
                        row.put("tipoCambio", ras.getTipoCambio());
                        row.put("neto", ras.getNeto());
                        row.put("montoTotal", ras.getMontoTotal());
                        // The tax name is both the map key and the column field; a null amount is
                        // written as zero. Tax columns are only created from the first row, so a
                        // tax name appearing first in a later row has a value but no column.
                        if(ras.getImpuestos() != null && !ras.getImpuestos().isEmpty()){
                            for(int i=0;i < ras.getImpuestos().size(); i++){
                                row.put(ras.getImpuestos().get(i).getImpuesto(), (ras.getImpuestos().get(i).getImporte() != null ? ras.getImpuestos().get(i).getImporte(): BigDecimal.ZERO));
                                if(!encabezadosInicializados[0]){
                                    cols.add(new Columna(ras.getImpuestos().get(i).getImpuesto(), ras.getImpuestos().get(i).getImpuesto(), 110, true));
                                }
                            }
                        }
                        // Period columns follow the tax columns; a row with null or empty period
                        // totals gets zero for each period, matching `armarTotales`.
                        for(AntiguedadSaldosPeriodosTO periodo: periodos){
                            BigDecimal valor = (ras.getTotalesPeriodos() != null && !ras.getTotalesPeriodos().isEmpty() ? ras.getTotalesPeriodos().get(periodo.getIdPeriodo() - 1): BigDecimal.ZERO);
                            row.put(periodo.getLabelPeriodo(), valor);
                            if(!encabezadosInicializados[0]){
                                cols.add(new Columna(periodo.getLabelPeriodo(), periodo.getLabelPeriodo(), 110, true));
                            }
                        }

                        // Set after the first row even if it had no taxes, so later rows never add
                        // columns.
                        encabezadosInicializados[0] = true;
                        data.add(row);
                    });

                    final Map<String, Object>  params = new HashMap<>();
                    // The month abbreviation follows the JVM default locale because the formatter
                    // is built without one.
                    params.put("fecha", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MMM-yyyy")) );


                    FReporte reporte = new FReporte();
                    // The file is written to the temporary repository of the current database
                    // session, with the company name, logo and export timestamp as header data.
                    reporte
                            .setParams(params)
                            .setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
                            .setTitulo(String.format("Fecha Exportación: %s", LocalDateTime.now().format(Formatter.DATETIME_FORMAT)))
                            .setArchivo(
                                    new StorageRequest(SessionHelper.getDbSession(), Repository.TMP) .setFileName("AntiguedadSaldosProveedor%d.xls"))
                                    .setLogo(SessionHelper.getLogo())
                            .setColumnas(cols)
                            .setData(data);

                    ExportUtils.export(reporte);
                }
            }
        },true);
    }

    /**
     * Unlike the client report, dates are cleared to null rather than reset to defaults. Clearing
     * `filtraFecha` also nulls `tipoFecha` through the listener if it was on. `sumResult` and
     * `resultado` keep their values until the next search.
     */
    public void clearSearch(){
        fechaIni.set(null);
        fechaFin.set(null);
        filtraFecha.set(false);
        moneda.set(null);
        proveedor.set(null);
        searchResult.clear();
    }

    /**
     * Builds one sum row in a fixed order: paid, balance, subtotal, total, then per-tax totals
     * when breakdown is on, then one value per period. For example, two taxes and three periods
     * give 4 + 2 + 3 = 9 values.
     */
    private void armarTotales(){
        sumResult.clear();
        ArrayList<BigDecimal> totales = new ArrayList<>();
        totales.add(searchResult.stream().map(ResultadoAntiguedadDeSaldos::getVigente).reduce(BigDecimal.ZERO,BigDecimal::add));
        totales.add(searchResult.stream().map(ResultadoAntiguedadDeSaldos::getSaldo).reduce(BigDecimal.ZERO, BigDecimal::add));
        totales.add(searchResult.stream().map(ResultadoAntiguedadDeSaldos::getNeto).reduce(BigDecimal.ZERO, BigDecimal::add));
        totales.add(searchResult.stream().map(ResultadoAntiguedadDeSaldos::getMontoTotal).reduce(BigDecimal.ZERO, BigDecimal::add));

        // The number of tax totals comes from the first row, so every row is expected to have its
        // taxes in the same order.
        if(desglosar.get() && !searchResult.isEmpty() && searchResult.get(0).getImpuestos() != null && !searchResult.get(0).getImpuestos().isEmpty()){
            for(int i=0; i < searchResult.get(0).getImpuestos().size(); i++){
                final int finalI = i;
                // Each row's tax at the same index is summed; a row with fewer taxes, a null tax
                // list or a null amount adds zero.
                totales.add(searchResult.stream().map(r -> (r.getImpuestos() != null && r.getImpuestos().size() > finalI && r.getImpuestos().get(finalI).getImporte() != null) ? r.getImpuestos().get(finalI).getImporte() : BigDecimal.ZERO).reduce(BigDecimal.ZERO, BigDecimal::add));
            }
        }

        for(AntiguedadSaldosPeriodosTO periodo: periodos){
            // Like the export, a row with null or empty period totals adds zero for every period.
            totales.add(searchResult.stream().map(r -> (r.getTotalesPeriodos() != null && !r.getTotalesPeriodos().isEmpty()) ? r.getTotalesPeriodos().get(periodo.getIdPeriodo() - 1) : BigDecimal.ZERO).reduce(BigDecimal.ZERO,BigDecimal::add));
        }
        // The array order must line up with the sum columns the view displays.
        sumResult.add(new SumRow("Totales", totales.toArray(new BigDecimal[0])));

    }



    public LocalDate getFechaIni() {
        return fechaIni.get();
    }

    public ObjectProperty<LocalDate> fechaIniProperty() {
        return fechaIni;
    }

    public void setFechaIni(LocalDate fechaIni) {
        this.fechaIni.set(fechaIni);
    }

    public LocalDate getFechaFin() {
        return fechaFin.get();
    }

    public ObjectProperty<LocalDate> fechaFinProperty() {
        return fechaFin;
    }

    public void setFechaFin(LocalDate fechaFin) {
        this.fechaFin.set(fechaFin);
    }

    public boolean getFiltraFecha() {
        return filtraFecha.get();
    }

    public BooleanProperty filtraFechaProperty() {
        return filtraFecha;
    }

    public void setFiltraFecha(boolean filtraFecha) {
        this.filtraFecha.set(filtraFecha);
    }

    public MonedaTO getMoneda() {
        return moneda.get();
    }

    public ObjectProperty<MonedaTO> monedaProperty() {
        return moneda;
    }

    public void setMoneda(MonedaTO moneda) {
        this.moneda.set(moneda);
    }

    public ProveedorVO getProveedor() {
        return proveedor.get();
    }

    public ObjectProperty<ProveedorVO> proveedorProperty() {
        return proveedor;
    }

    public void setProveedor(ProveedorVO proveedor) {
        this.proveedor.set(proveedor);
    }

    public ObservableList<ProveedorVO> getProveedores() {
        return proveedores;
    }

    public ObservableList<MonedaTO> getMonedas() {
        return monedas;
    }

    public TipoFecha getTipoFecha() {
        return tipoFecha.get();
    }

    public ObjectProperty<TipoFecha> tipoFechaProperty() {
        return tipoFecha;
    }

    public void setTipoFecha(TipoFecha tipoFecha) {
        this.tipoFecha.set(tipoFecha);
    }

    public ObservableList<TipoFecha> getTiposFecha() {
        return tiposFecha;
    }

    public ObservableList<AntiguedadSaldosPeriodosTO> getPeriodos() {
        return periodos;
    }

    public boolean isAgrupado() {
        return agrupado.get();
    }

    public BooleanProperty agrupadoProperty() {
        return agrupado;
    }

    public void setAgrupado(boolean agrupado) {
        this.agrupado.set(agrupado);
    }

    public boolean isDesglosar() {
        return desglosar.get();
    }

    public BooleanProperty desglosarProperty() {
        return desglosar;
    }

    public void setDesglosar(boolean desglosar) {
        this.desglosar.set(desglosar);
    }

    public boolean isOrderByProveedor() {
        return orderByProveedor.get();
    }

    public BooleanProperty orderByProveedorProperty() {
        return orderByProveedor;
    }

    public void setOrderByProveedor(boolean orderByProveedor) {
        this.orderByProveedor.set(orderByProveedor);
    }

    /**
     * Exposes the list from the latest search, replaced as a whole rather than mutated, so
     * listeners fire once per search.
     */
    public ObjectProperty<List<ResultadoAntiguedadDeSaldos>> resultadoProperty() {
        return resultado;
    }
}
