/*
 * Backs a credit-note report screen filtered by date range, client and currency. initialize loads
 * the client and currency choices and builds two commands. The search command builds a
 * FiltroReporteVO, fills in any empty date with a default and writes that default back to the
 * matching property, then replaces searchResult with the service's rows on the FX thread. The
 * export command passes the result objects themselves to an FReporte, together with the date range
 * as a full-day span. Both commands read the shared properties and the searchResult list, so an
 * export reflects the most recent search.
 */
package com.obvivia.facturable.local.ui.models.reportes;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoNotaDeCredito;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IReportesService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.AbstractReportModel;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class RptNotasCreditoModel extends AbstractReportModel<ResultadoNotaDeCredito> {

    private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
    private final IReportesService reportesService = BeanUtil.getBean(IReportesService.class);

    /**
     * The default start is this week's Monday, while the empty-date fallback and clearSearch both
     * use the first of the month.
     */
    private final ObjectProperty<LocalDate> fechaIni = new SimpleObjectProperty<>(LocalDate.now().with(DayOfWeek.MONDAY));
    private final ObjectProperty<LocalDate> fechaFin = new SimpleObjectProperty<>(LocalDate.now());
    private final ObjectProperty<MonedaTO> moneda = new SimpleObjectProperty<>();
    private final ObjectProperty<ClienteBase> cliente = new SimpleObjectProperty<>();

    private final ObservableList<MonedaTO> monedas = FXCollections.observableArrayList();
    private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();

    private DelegateCommand exportCommand;

    @Override
    public void initialize() {

        // Both catalogs are fetched once, on the thread that calls initialize; repeating
        // initialize appends duplicates.
        this.clientes.addAll(facturacionService.getClientesFacturacion());
        this.monedas.addAll(catalogosService.getMonedas());

        this.searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {

                // The command runs in the background, so the clear is queued on the FX thread
                // before the new rows are queued at the end.
                Platform.runLater(searchResult::clear);
                final FiltroReporteVO request = new FiltroReporteVO();

                // An empty start date becomes the first of the current month, and it is written
                // back so the UI shows the range actually queried. For example, searching with an
                // empty start on the 17th queries from the 1st to the end date.
                if (Objects.nonNull(fechaIni.get())) {
                    request.setFechaInicial(fechaIni.get());
                } else {
                    request.setFechaInicial(LocalDate.now().withDayOfMonth(1));
                    Platform.runLater(() -> fechaIni.set(LocalDate.now().withDayOfMonth(1)));
                }

                // An empty end date becomes today, and it is written back to the property the same
                // way.
                if (Objects.nonNull(fechaFin.get())) {
                    request.setFechaFinal(fechaFin.get());
                } else {
                    request.setFechaFinal(LocalDate.now());
                    Platform.runLater(() -> fechaFin.set(LocalDate.now()));
                }

                // Client and currency are optional; when they are empty, their fields on the
                // request stay unset.
                if (Objects.nonNull(cliente.get())) {
                    request.setIdCliente(cliente.get().getIdCliente());
                }

                if (Objects.nonNull(moneda.get())) {
                    request.setMoneda(moneda.get().getmoneda());
                }

                List<ResultadoNotaDeCredito> datos = reportesService.getRptNotasCredito(request);
                // datos is captured in the lambda, so the list added is the one this search
                // returned even if another search starts meanwhile.
                Platform.runLater(() -> searchResult.addAll(datos));
            }
        }, true);

        this.exportCommand = new DelegateCommand(() -> new Action() {

            @Override
            protected void action() throws Exception {
                // With no results, the export does nothing.
                if (searchResult.size() > 0) {

                    List<Columna> cols = new ArrayList<>();
                    cols.add(new Columna("Serie", "serie", 50));
                    cols.add(new Columna("Folio", "folio", 50));
                    // Only the date column gets an explicit display pattern; the other columns use
                    // whatever formatting FReporte applies.
                    cols.add(new Columna("Fecha", "fecha", 60).setPattern("dd/MM/yyyy"));
                    cols.add(new Columna("Cliente", "razonSocial", 200));
                    cols.add(new Columna("Subtotal", "importe", true));
                    cols.add(new Columna("Traslados", "traslados", true));
                    cols.add(new Columna("Retenciones", "retenciones", true));
                    cols.add(new Columna("Total", "neto", true));
                    cols.add(new Columna("Factura", "factura"));
                    cols.add(new Columna("Nota de Credito", "notaDeCredito", 150));

                    FReporte reporte = new FReporte();
                    reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
                        .setTitulo("Notas de Crédito")
                        .setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("notasCredito%d.xls"))
                        .setLogo(SessionHelper.getLogo())
                        .setColumnas(cols)
                        .setData(searchResult);

                    // The end is extended to 23:59:59 so the whole last day is in the range: a
                    // range ending on the 10th runs to the last second of the 10th. The dates are
                    // read at export time, so a change after searching changes the label, not the
                    // rows.
                    reporte.setRango(new RangoFechasVO(fechaIni.get().atStartOfDay(), fechaFin.get().atTime(23, 59, 59)));

                    ExportUtils.export(reporte);
                }
            }
        }, true);

    }

    @Override
    public void clearSearch() {
        // This resets the same defaults the search applies to empty dates, and clears the currency
        // and client filters.
        this.fechaIni.set(LocalDate.now().withDayOfMonth(1));
        this.fechaFin.set(LocalDate.now());
        this.moneda.set(null);
        this.cliente.set(null);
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

    public MonedaTO getMoneda() {
        return moneda.get();
    }

    public ObjectProperty<MonedaTO> monedaProperty() {
        return moneda;
    }

    public void setMoneda(MonedaTO moneda) {
        this.moneda.set(moneda);
    }

    public ClienteBase getCliente() {
        return cliente.get();
    }

    public ObjectProperty<ClienteBase> clienteProperty() {
        return cliente;
    }

    public void setCliente(ClienteBase cliente) {
        this.cliente.set(cliente);
    }

    public ObservableList<MonedaTO> getMonedas() {
        return monedas;
    }

    public ObservableList<ClienteBase> getClientes() {
        return clientes;
    }

    public DelegateCommand getExportCommand() {
        return exportCommand;
    }
}
