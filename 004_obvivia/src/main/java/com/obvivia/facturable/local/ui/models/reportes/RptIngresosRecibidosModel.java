/*
 * Backs a received-income report screen. It holds the filter values (date range, lead seller,
 * seller and consolidation period) as JavaFX properties. The search command queries the report
 * service and fills searchResult with the rows and sumResult with one totals row. The export
 * command turns whatever the last search left in searchResult into keyed rows and passes an
 * FReporte to ExportUtils. initialize must run before either command exists, and the seller list
 * is loaded only there.
 */
package com.obvivia.facturable.local.ui.models.reportes;

import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoIngresosRecibidos;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.extra.pos.domain.reportes.PeriodoConsolidacion;
import com.obvivia.facturable.fservices.api.IReportesService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.ui.models.AbstractSumReportModel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.ventas.enums.TipoVentaPos;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class RptIngresosRecibidosModel extends AbstractSumReportModel<ResultadoIngresosRecibidos> {

    private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
    private final IReportesService reportesService = BeanUtil.getBean(IReportesService.class);

    /**
     * Starts on the Monday of the current ISO week, so on a Sunday the default range covers the
     * previous six days plus today.
     */
    private final ObjectProperty<LocalDate> fechaIni = new SimpleObjectProperty<>(LocalDate.now().with(DayOfWeek.MONDAY));
    private final ObjectProperty<LocalDate> fechaFin = new SimpleObjectProperty<>(LocalDate.now());
    private final ObjectProperty<VendedorTO> vendedorTitular = new SimpleObjectProperty<>();
    private final ObjectProperty<VendedorTO> vendedor = new SimpleObjectProperty<>();
    private final ObjectProperty<PeriodoConsolidacion> periodo = new SimpleObjectProperty<>(PeriodoConsolidacion.DIARIO);

    private final ObservableList<PeriodoConsolidacion> periodos = FXCollections.observableArrayList(PeriodoConsolidacion.values());
    private final ObservableList<TipoVentaPos> tiposPOS = FXCollections.observableArrayList(TipoVentaPos.values());
    private final ObservableList<VendedorTO> vendedores = FXCollections.observableArrayList();

    private DelegateCommand exportCommand;

    @Override
    public void initialize() {

        // Loaded once per initialize; calling initialize again would add the sellers a second
        // time.
        this.vendedores.addAll(ventasService.getAllVendedores());

        // The true flag runs the action in the background, so every change to searchResult and
        // sumResult is posted with Platform.runLater.
        this.searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {

                // The clear is queued before the new rows, so the FX thread runs it first and the
                // previous results are removed before the new ones appear.
                Platform.runLater(() -> {
                    sumResult.clear();
                    searchResult.clear();
                });
                final FiltroReporteVO request = new FiltroReporteVO();

                // Both dates are required; if either is empty, the query covers only today, no
                // matter what the other date holds.
                if (Objects.nonNull(fechaIni.get()) && Objects.nonNull(fechaFin.get())) {
                    request.setFechaInicial(fechaIni.get());
                    request.setFechaFinal(fechaFin.get());

                } else {
                    request.setFechaInicial(LocalDate.now());
                    request.setFechaFinal(LocalDate.now());
                }

                if (Objects.nonNull(vendedorTitular.get())) {
                    request.setIdVendedorTitular(vendedorTitular.get().getIdVendedor());
                }

                if (Objects.nonNull(vendedor.get())) {
                    request.setIdVendedor(vendedor.get().getIdVendedor());
                }
                // Sent as is, even when null, because the combo starts on DIARIO and only a
                // caller's set(null) can empty it.
                request.setPeriodoConsolidacion(periodo.get());
                final List<ResultadoIngresosRecibidos> datos = reportesService.getRptIngresosRecibidos(request);

                // Each accumulator starts at scale 2, and BigDecimal.add keeps the larger scale,
                // so the totals show at least two decimals even when every row is a whole number.
                BigDecimal contado = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP);
                BigDecimal credito = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP);
                BigDecimal cancelacion = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP);
                BigDecimal devoluciones = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP);
                BigDecimal total = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP);

                for (final ResultadoIngresosRecibidos res : datos) {
                    // Cash is net of PUE cancellations: a row with contado 500.00 and
                    // cancelacionPUE 50.00 adds 450.00. If either value is null, the row adds
                    // zero, not just the non-null part.
                    contado = contado.add(res.getContado() != null && res.getCancelacionPUE() != null ? res.getContado().subtract(res.getCancelacionPUE()) : BigDecimal.ZERO);
                    // Credit is treated the same way against PPD cancellations. For example,
                    // credito 300.00 with cancelacionPPD 0.00 adds 300.00, but a null
                    // cancelacionPPD drops the whole row's credit.
                    credito = credito.add(res.getCredito() != null && res.getCancelacionPPD() != null ? res.getCredito().subtract(res.getCancelacionPPD()) : BigDecimal.ZERO);
                    cancelacion = cancelacion.add(res.getCancelaciones() != null ? res.getCancelaciones() : BigDecimal.ZERO);
                    devoluciones = devoluciones.add(res.getDevoluciones() != null ? res.getDevoluciones() : BigDecimal.ZERO);
                    // Returns are added back to the row total, not subtracted: total 1000.00 with
                    // devoluciones 20.00 adds 1020.00. A null in either value adds zero.
                    total = total.add(res.getTotal() != null && res.getDevoluciones() != null ? res.getTotal().add(res.getDevoluciones()) : BigDecimal.ZERO);
                }

                // The values are positional. They follow the same order as the exported amount
                // columns (contado, credito, cancelacion, devoluciones, total), so reordering one
                // side misaligns the totals row.
                final SumRow totales = new SumRow("Totales", new BigDecimal[]{
                    contado,
                    credito,
                    cancelacion,
                    devoluciones,
                    total}
                );
                // Rows and totals are published together in one FX-thread task, so the table and
                // the summary row change at the same time.
                Platform.runLater(() -> {
                    searchResult.addAll(datos);
                    sumResult.add(totales);
                });
            }
        }, true);

        this.exportCommand = new DelegateCommand(() -> new Action() {

            @Override
            protected void action() throws Exception {
                // With no results, the export does nothing and gives no message.
                if (searchResult.size() > 0) {

                    List<Columna> cols = new ArrayList<>();
                    cols.add(new Columna("Fecha", "fecha", 100));
                    cols.add(new Columna("Contado", "contado", 100, true));
                    cols.add(new Columna("Creditos", "credito", 100, true));
                    cols.add(new Columna("Cancelación", "cancelaciones", 100, true));
                    cols.add(new Columna("Devoluciones", "devoluciones", 100, true));
                    cols.add(new Columna("Total", "total", 100, true));

                    List<HashMap<String, Object>> data = new ArrayList<>();

                    // Each map key must match the field name given to its Columna. The amounts are
                    // recomputed per row with the same netting rules as the totals, so the
                    // exported rows agree with the on-screen sums.
                    searchResult.forEach(res -> {
                        HashMap<String, Object> row = new HashMap<>();
                        row.put("fecha", res.getFecha());
                        row.put("contado", res.getContado().subtract(res.getCancelacionPUE()));
                        row.put("credito", res.getCredito().subtract(res.getCancelacionPPD()));
                        row.put("cancelaciones", res.getCancelaciones());
                        row.put("devoluciones", res.getDevoluciones());
                        row.put("total", res.getTotal().add(res.getDevoluciones()));
                        data.add(row);
                    });

                    // The range shown follows the search: if either date is empty, both are today.
                    final boolean rangoCompleto = fechaIni.get() != null && fechaFin.get() != null;
                    final LocalDate ini = rangoCompleto ? fechaIni.get() : LocalDate.now();
                    final LocalDate fin = rangoCompleto ? fechaFin.get() : LocalDate.now();
                    // The subtitles record when the export was made, the range actually searched
                    // and the period's toString, or an empty period label when none is set.
                    FReporte reporte = new FReporte();
                    reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
                        .setTitulo("Reporte de Ingresos Recibidos")
                        .setSubTitulos(Arrays.asList(
                            String.format("Al: %s  ", LocalDateTime.now().format(Formatter.DATETIME_FORMAT)),
                            String.format("Rangos: %s - %s  ", ini.format(Formatter.DATE_FORMAT), fin.format(Formatter.DATE_FORMAT)),
                            String.format("Periodo: %s ", periodo.get() != null ? periodo.get().toString() : "")
                        ))
                        .setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("rptImporteRecibido%d.xls"))
                        .setLogo(SessionHelper.getLogo())
                        .setColumnas(cols)
                        .setData(data);

                    ExportUtils.export(reporte);
                }
            }
        }, true);

    }

    @Override
    public void clearSearch() {

        // Clearing resets the start to the first day of the month, not the Monday used at
        // construction, and leaves sumResult untouched.
        this.fechaIni.set(LocalDate.now().withDayOfMonth(1));
        this.fechaFin.set(LocalDate.now());
        this.vendedor.set(null);
        this.vendedorTitular.set(null);
        this.periodo.set(PeriodoConsolidacion.DIARIO);
        this.searchResult.clear();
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

    public VendedorTO getVendedorTitular() {
        return vendedorTitular.get();
    }

    public ObjectProperty<VendedorTO> vendedorTitularProperty() {
        return vendedorTitular;
    }

    public void setVendedorTitular(VendedorTO vendedorTitular) {
        this.vendedorTitular.set(vendedorTitular);
    }

    public VendedorTO getVendedor() {
        return vendedor.get();
    }

    public ObjectProperty<VendedorTO> vendedorProperty() {
        return vendedor;
    }

    public void setVendedor(VendedorTO vendedor) {
        this.vendedor.set(vendedor);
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

    /**
     * Backs the seller choices; the same list serves both the lead seller and the seller filters.
     */
    public ObservableList<VendedorTO> getVendedores() {
        return vendedores;
    }

    public ObservableList<PeriodoConsolidacion> getPeriodos() {
        return periodos;
    }

    public ObservableList<TipoVentaPos> getTiposPOS() {
        return tiposPOS;
    }

    public DelegateCommand getExportCommand() {
        return exportCommand;
    }
}
