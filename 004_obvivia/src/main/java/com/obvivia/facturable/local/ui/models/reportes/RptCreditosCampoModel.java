/*
 * Backs a report screen of credit sales that still have a balance, optionally filtered by date
 * range, client and seller. `initialize` loads the client and seller pick lists, then builds the
 * search command and the export command; both read the filter properties below. The search command
 * runs on a background thread and hands its rows to the inherited `searchResult` list, appending
 * one totals row to `sumResult`. The export command reads `searchResult` and does nothing until a
 * search has filled it. `clearSearch` restores the default filters.
 */
package com.obvivia.facturable.local.ui.models.reportes;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.extra.pos.domain.reportes.VentaCreditoSearchRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.VentaCreditoSearchResult;
import com.obvivia.facturable.extra.pos.vo.PosVentaHistoricoVO;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IPosVentaService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.ui.models.AbstractSumReportModel;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class RptCreditosCampoModel extends AbstractSumReportModel<VentaCreditoSearchResult> {

    /**
     * Services are looked up through `BeanUtil` when the model is constructed, so the bean context
     * must already be available at that point.
     */
    private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
    private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
    private final IPosVentaService posService = BeanUtil.getBean(IPosVentaService.class);

    /**
     * The default range runs from the first day of the current month to today, and `clearSearch`
     * restores the same values.
     */
    private final ObjectProperty<LocalDate> fechaIni = new SimpleObjectProperty<>(LocalDate.now().withDayOfMonth(1));
    private final ObjectProperty<LocalDate> fechaFin = new SimpleObjectProperty<>(LocalDate.now());
    /**
     * When false, the search request carries no date range and the exported report gets no range
     * header.
     */
    private final BooleanProperty fechaEnabled = new SimpleBooleanProperty(true);

    /**
     * A null client or seller means that filter is left off the request.
     */
    private final ObjectProperty<ClienteBase> cliente = new SimpleObjectProperty<>();
    private final ObjectProperty<VendedorTO> vendedor = new SimpleObjectProperty<>();

    /**
     * These pick lists are filled once in `initialize` and are not reloaded by `clearSearch`.
     */
    private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();
    private final ObservableList<VendedorTO> vendedores = FXCollections.observableArrayList();

    private DelegateCommand exportCommand;

    @Override
    public void initialize() {
        clientes.addAll(facturacionService.getClientesFacturacion());
        vendedores.addAll(ventasService.getAllVendedores());

        // The `true` flag makes mvvmFX run the action off the JavaFX thread, so every change to
        // the observable result lists is posted back with `Platform.runLater`.
        searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {

                // This clear is queued before the later `addAll`, and `runLater` keeps posting
                // order, so old rows are removed before the new ones appear.
                Platform.runLater(() -> {
                    searchResult.clear();
                    sumResult.clear();
                });

                VentaCreditoSearchRequest request = new VentaCreditoSearchRequest();
                if (fechaEnabled.get()) {
                    request.setRangoFecha(new RangoFechasVO(fechaIni.get(), fechaFin.get()));
                }

                if (cliente.get() != null) {
                    request.setClienteId(cliente.get().getIdCliente());
                }

                if (vendedor.get() != null) {
                    request.setVendedorId(vendedor.get().getIdVendedor());
                }

                // A blocking service call on the background thread; the filters were read just
                // above, so edits made during the call do not affect this search.
                List<VentaCreditoSearchResult> datos = ventasService.searchVentasPendientes(request);
                Platform.runLater(() -> {
                    searchResult.addAll(datos);
                    //  Totales
                    BigDecimal[] totales = new BigDecimal[3];
                    Arrays.fill(totales, BigDecimal.ZERO);

                    // The sum runs over `searchResult` after `addAll`, so it covers only this
                    // search's rows. Slot 0 is Total, slot 1 Pagado and slot 2 Restante. For
                    // example, rows (100, 30, 70) and (50, 50, 0) give [150, 80, 70]. Restante is
                    // summed as reported and is not recomputed from the other two.
                    for (VentaCreditoSearchResult res : searchResult) {
                        totales[0] = totales[0].add(res.getTotal());
                        totales[1] = totales[1].add(res.getPagado());
                        totales[2] = totales[2].add(res.getRestante());
                    }

                    // Only one totals row is added per search, because `sumResult` was cleared at
                    // the start.
                    sumResult.add(new SumRow("Totales", totales));
                });
            }
        }, true);

        exportCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {

                // With no rows, the export does nothing.
                if (searchResult.size() > 0) {
                    List<Columna> cols = new ArrayList<>();
                    // The second argument of each column is the property read from each
                    // `VentaCreditoSearchResult`. The three amount columns use the constructor
                    // with `true` and no width.
                    cols.add(new Columna("Vendedor", "codigoVendedor", 80));
                    cols.add(new Columna("Folio", "folio", 50));
                    cols.add(new Columna("Fecha", "fecha", 60).setPattern("dd/MM/yyyy"));
                    cols.add(new Columna("Código", "codigo", 60));
                    cols.add(new Columna("Cliente", "cliente", 200));
                    cols.add(new Columna("Total", "total", true));
                    cols.add(new Columna("Pagado", "pagado", true));
                    cols.add(new Columna("Restante", "restante", true));

                    FReporte reporte = new FReporte();
                    reporte
                            .setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
                            .setTitulo("Reporte Créditos en Campo")
                            .setLogo(SessionHelper.getLogo())
                            .setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("creditosCampo%d.xls"))
                            .setColumnas(cols)
                            .setData(searchResult);

                    if (fechaEnabled.get()) {
                        // The header range is widened to full days, from 00:00:00 on the first
                        // date to 23:59:59 on the last, so the whole end date is shown as
                        // included.
                        reporte.setRango(new RangoFechasVO(fechaIni.get().atStartOfDay(), fechaFin.get().atTime(23, 59, 59)));
                    }

                    ExportUtils.export(reporte);
                }
            }
        }, true);
    }

    /**
     * Resets the filters to their initial defaults and empties the result rows; `sumResult` is not
     * touched here.
     */
    public void clearSearch() {
        fechaIni.set(LocalDate.now().withDayOfMonth(1));
        fechaFin.set(LocalDate.now());
        fechaEnabled.set(true);
        cliente.set(null);
        vendedor.set(null);

        searchResult.clear();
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

    public ObservableList<ClienteBase> getClientes() {
        return clientes;
    }

    public boolean isFechaEnabled() {
        return fechaEnabled.get();
    }

    public BooleanProperty fechaEnabledProperty() {
        return fechaEnabled;
    }

    public void setFechaEnabled(boolean fechaEnabled) {
        this.fechaEnabled.set(fechaEnabled);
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

    public DelegateCommand getExportCommand() {
        return exportCommand;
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

    public ObservableList<VendedorTO> getVendedores() {
        return vendedores;
    }

    /**
     * Fetches the full historical sale for an id, outside the search flow; the id comes from
     * whoever calls it.
     */
    public PosVentaHistoricoVO getVentaCompleta(long id) {
        return posService.getVentaHistoricoById(id);
    }

}
