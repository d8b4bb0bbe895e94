/*
 * Backs a screen that reports cancelled invoices, holding its filter choices as JavaFX properties
 * and its dropdown options as observable lists. initialize must run first: it loads the dropdown
 * lists from the services and builds the search and export commands. The search command turns the
 * current filters into a FiltroReporteVO, asks the reports service for matching rows and appends
 * them to the inherited searchResult list. The export command reads that same list, so it only
 * produces a file after a search has filled it. clearSearch resets most filters and empties the
 * results.
 */
package com.obvivia.facturable.local.ui.models.reportes;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoFacturasCanceladas;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IReportesService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.AbstractReportModel;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.importacion.enums.TipoFecha;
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

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class RptFacturacionCancelacionesModel extends AbstractReportModel<ResultadoFacturasCanceladas> {
    /**
     * Each service is looked up from BeanUtil when the model is constructed, so the beans must
     * already be available at that point.
     */
    private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
    private final IReportesService reportesService = BeanUtil.getBean(IReportesService.class);
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
    private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
    /**
     * Starts on the Monday of the current week: on a Thursday that is three days back, on a Sunday
     * six days back, and on a Monday it is today. Null fallbacks and clearSearch use the first of
     * the month instead.
     */
    private final ObjectProperty<LocalDate> fechaIni = new SimpleObjectProperty(LocalDate.now()
            .with(DayOfWeek.MONDAY));
    private final ObjectProperty<LocalDate> fechaFin = new SimpleObjectProperty(LocalDate.now());
    private final BooleanProperty filtraFechas = new SimpleBooleanProperty(true);
    private final ObjectProperty<MonedaTO> moneda = new SimpleObjectProperty();
    private final ObjectProperty<FolioTO> serie = new SimpleObjectProperty();
    private final ObjectProperty<ClienteBase> cliente = new SimpleObjectProperty();
    private final ObjectProperty<VendedorTO> vendedorTitular = new SimpleObjectProperty();
    private final ObjectProperty<VendedorTO> vendedor = new SimpleObjectProperty();
    private final ObjectProperty<TipoFecha> tipoFiltroFecha = new SimpleObjectProperty(TipoFecha.FECHA_EMISION);
    /**
     * The option lists are only appended to in initialize and never cleared, so a second
     * initialize call would list every entry twice.
     */
    private final ObservableList<MonedaTO> monedas = FXCollections.observableArrayList();
    private final ObservableList<FolioTO> series = FXCollections.observableArrayList();
    private final ObservableList<VendedorTO> vendedores = FXCollections.observableArrayList();
    private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();
    private final ObservableList<TipoFecha> tiposFiltroFecha = FXCollections.observableArrayList();
    /**
     * Stays null until initialize runs, so getExportCommand returns null before then.
     */
    private DelegateCommand exportCommand;

    public void initialize() {
        this.vendedores.addAll(this.ventasService.getAllVendedores());
        this.clientes.addAll(this.facturacionService.getClientesFacturacion());
        this.series.addAll(this.facturacionService.getSeriesFacturacion());
        this.monedas.addAll(this.catalogosService.getMonedas());
        this.tiposFiltroFecha.addAll(TipoFecha.getEstatusReporteCancelaciones());
        // The true flag makes mvvmfx run the action on a background thread. For that reason every
        // change to searchResult and to the date properties is wrapped in Platform.runLater, which
        // moves it onto the JavaFX thread.
        this.searchCommand = new DelegateCommand(() -> {
            return new Action() {
                protected void action() {
                    // Clearing is queued before the final addAll, and runLater keeps queue order.
                    // The old rows are therefore removed before the new ones arrive, even though
                    // the service call happens between the two.
                    Platform.runLater(RptFacturacionCancelacionesModel.this.searchResult::clear);
                    FiltroReporteVO request = new FiltroReporteVO();
                    // 0 is always sent as the client id unless a client is chosen below.
                    request.setIdCliente(0);
                    // With filtraFechas off, no date type or dates are set on the request at all,
                    // whatever the date pickers show.
                    if (RptFacturacionCancelacionesModel.this.filtraFechas.get()) {
                        if (RptFacturacionCancelacionesModel.this.tipoFiltroFecha.get() != null) {
                            request.setTipoFecha(RptFacturacionCancelacionesModel.this.tipoFiltroFecha.get());
                        }

                        if (RptFacturacionCancelacionesModel.this.fechaIni.get() != null) {
                            request.setFechaInicial(RptFacturacionCancelacionesModel.this.fechaIni.get());
                        } else {
                            request.setFechaInicial(LocalDate.now().withDayOfMonth(1));
                            Platform.runLater(() -> RptFacturacionCancelacionesModel.this.fechaIni.set(LocalDate.now().withDayOfMonth(1)));
                        }

                        if (RptFacturacionCancelacionesModel.this.fechaFin.get() != null) {
                            request.setFechaFinal(RptFacturacionCancelacionesModel.this.fechaFin.get());
                        } else {
                            request.setFechaFinal(LocalDate.now());
                            Platform.runLater(() -> RptFacturacionCancelacionesModel.this.fechaFin.set(LocalDate.now()));
                        }
                    }

                    // Every optional filter below is copied only when something is selected. A
                    // null selection leaves that field of the request unset, so it does not narrow
                    // the search.
                    if (RptFacturacionCancelacionesModel.this.cliente.get() != null) {
                        request.setIdCliente((RptFacturacionCancelacionesModel.this.cliente.get()).getIdCliente());
                    }

                    if (RptFacturacionCancelacionesModel.this.vendedorTitular.get() != null) {
                        request.setIdVendedorTitular((RptFacturacionCancelacionesModel.this.vendedorTitular.get()).getIdVendedor());
                    }

                    if (RptFacturacionCancelacionesModel.this.vendedor.get() != null) {
                        request.setIdVendedor((RptFacturacionCancelacionesModel.this.vendedor.get()).getIdVendedor());
                    }

                    if (RptFacturacionCancelacionesModel.this.moneda.get() != null) {
                        // Only the moneda and serie text values travel in the request, not the
                        // whole TO objects.
                        request.setMoneda((RptFacturacionCancelacionesModel.this.moneda.get()).getmoneda());
                    }

                    if (RptFacturacionCancelacionesModel.this.serie.get() != null) {
                        request.setSerie((RptFacturacionCancelacionesModel.this.serie.get()).getserie());
                    }

                    // This call blocks the background thread, not the UI. The list it returns is
                    // handed to runLater as is.
                    List<ResultadoFacturasCanceladas> datos = RptFacturacionCancelacionesModel.this.reportesService.getRptFacturasCanceladas(request);
                    Platform.runLater(() -> RptFacturacionCancelacionesModel.this.searchResult.addAll(datos));
                }
            };
        }, true);
        this.exportCommand = new DelegateCommand(() -> {
            return new Action() {
                protected void action() throws Exception {
                    // With an empty result list the export does nothing; no file is written and no
                    // message is shown.
                    if (RptFacturacionCancelacionesModel.this.searchResult.size() > 0) {
                        // The column order here is the column order in the exported sheet. The
                        // three-argument form takes an int for text and date columns and true for
                        // the four amount columns.
                        List<Columna> cols = new ArrayList<>();
                        cols.add(new Columna("Serie", "serie", 50));
                        cols.add(new Columna("Folio", "folio", 50));
                        // Only the date column gets a pattern, so fecha is printed as
                        // day/month/year.
                        cols.add((new Columna("Fecha", "fecha", 60)).setPattern("dd/MM/yyyy"));
                        cols.add(new Columna("Cliente", "razonSocial", 200));
                        cols.add(new Columna("Subtotal", "importe", true));
                        cols.add(new Columna("Traslados", "traslados", true));
                        cols.add(new Columna("Retenciones", "retenciones", true));
                        cols.add(new Columna("Total", "neto", true));
                        cols.add(new Columna("Vendedor Titular", "vendedorTitular", 200));
                        cols.add(new Columna("Vendedor", "vendedor", 200));
                        cols.add(new Columna("Motivo", "motivoCancelacion", 150));
                        FReporte reporte = new FReporte();
                        // Company name, logo and database session come from SessionHelper. The
                        // file is requested in the TMP repository, and the export passes
                        // searchResult itself as the data.
                        reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
                                .setTitulo("Facturas Canceladas")
                                .setArchivo((new StorageRequest(SessionHelper.getDbSession(), Repository.TMP)).setFileName("facturasCanceladas%d.xls"))
                                .setLogo(SessionHelper.getLogo())
                                .setColumnas(cols)
                                .setData(RptFacturacionCancelacionesModel.this.searchResult);
                        // Nothing in the export action sets fechaIni and fechaFin. A null date
                        // uses the same defaults as search, the first of the current month and
                        // today, without writing them back. The end date is stretched
                        // to 23:59:59 so the printed range covers the whole last day, for example
                        // 2 to 8 of a month reads as 2 00:00:00 to 8 23:59:59.
                        LocalDate ini = RptFacturacionCancelacionesModel.this.fechaIni.get() != null ? RptFacturacionCancelacionesModel.this.fechaIni.get() : LocalDate.now().withDayOfMonth(1);
                        LocalDate fin = RptFacturacionCancelacionesModel.this.fechaFin.get() != null ? RptFacturacionCancelacionesModel.this.fechaFin.get() : LocalDate.now();
                        // The range is set from the date pickers even when filtraFechas is off, so
                        // the printed range may not match how the rows were filtered.
                        reporte.setRango(new RangoFechasVO(ini.atStartOfDay(), fin.atTime(23, 59, 59)));
                        ExportUtils.export(reporte);
                    }

                }
            };
        }, true);
    }

    /**
     * Runs on the caller's thread with no runLater, so it should be called from the JavaFX thread.
     * filtraFechas and tipoFiltroFecha are left as they are.
     */
    public void clearSearch() {
        // Resets to the first of the month, not to the Monday used when the model is created.
        this.fechaIni.set(LocalDate.now().withDayOfMonth(1));
        this.fechaFin.set(LocalDate.now());
        this.serie.set(null);
        this.moneda.set(null);
        this.cliente.set(null);
        this.vendedor.set(null);
        this.vendedorTitular.set(null);
        this.searchResult.clear();
    }

    public LocalDate getFechaIni() {
        return this.fechaIni.get();
    }

    /**
     * The property accessors let the view bind its controls to these filters. The search reads the
     * property values at the moment it runs.
     */
    public ObjectProperty<LocalDate> fechaIniProperty() {
        return this.fechaIni;
    }

    public void setFechaIni(LocalDate fechaIni) {
        this.fechaIni.set(fechaIni);
    }

    public LocalDate getFechaFin() {
        return this.fechaFin.get();
    }

    public ObjectProperty<LocalDate> fechaFinProperty() {
        return this.fechaFin;
    }

    public void setFechaFin(LocalDate fechaFin) {
        this.fechaFin.set(fechaFin);
    }

    public FolioTO getSerie() {
        return this.serie.get();
    }

    public ObjectProperty<FolioTO> serieProperty() {
        return this.serie;
    }

    public void setSerie(FolioTO serie) {
        this.serie.set(serie);
    }

    public MonedaTO getMoneda() {
        return this.moneda.get();
    }

    public ObjectProperty<MonedaTO> monedaProperty() {
        return this.moneda;
    }

    public void setMoneda(MonedaTO moneda) {
        this.moneda.set(moneda);
    }

    public ClienteBase getCliente() {
        return this.cliente.get();
    }

    public ObjectProperty<ClienteBase> clienteProperty() {
        return this.cliente;
    }

    public void setCliente(ClienteBase cliente) {
        this.cliente.set(cliente);
    }

    public VendedorTO getVendedorTitular() {
        return this.vendedorTitular.get();
    }

    public ObjectProperty<VendedorTO> vendedorTitularProperty() {
        return this.vendedorTitular;
    }

    public void setVendedorTitular(VendedorTO vendedorTitular) {
        this.vendedorTitular.set(vendedorTitular);
    }

    public VendedorTO getVendedor() {
        return this.vendedor.get();
    }

    public ObjectProperty<VendedorTO> vendedorProperty() {
        return this.vendedor;
    }

    public void setVendedor(VendedorTO vendedor) {
        this.vendedor.set(vendedor);
    }

    /**
     * When false, the search ignores fechaIni, fechaFin and tipoFiltroFecha.
     */
    public boolean isFiltraFechas() {
        return this.filtraFechas.get();
    }

    public BooleanProperty filtraFechasProperty() {
        return this.filtraFechas;
    }

    public void setFiltraFechas(boolean filtraFechas) {
        this.filtraFechas.set(filtraFechas);
    }

    public TipoFecha getTipoFiltroFecha() {
        return this.tipoFiltroFecha.get();
    }

    public ObjectProperty<TipoFecha> tipoFiltroFechaProperty() {
        return this.tipoFiltroFecha;
    }

    public void setTipoFiltroFecha(TipoFecha tipoFiltroFecha) {
        this.tipoFiltroFecha.set(tipoFiltroFecha);
    }

    /**
     * These lists are returned directly, not copied, so a view can bind its combo boxes to them
     * and sees the entries added in initialize.
     */
    public ObservableList<FolioTO> getSeries() {
        return this.series;
    }

    public ObservableList<MonedaTO> getMonedas() {
        return this.monedas;
    }

    public ObservableList<ClienteBase> getClientes() {
        return this.clientes;
    }

    public ObservableList<VendedorTO> getVendedores() {
        return this.vendedores;
    }

    /**
     * Holds the date-type choices filled from TipoFecha in initialize. The default selection,
     * FECHA_EMISION, is set on the property and does not depend on this list.
     */
    public ObservableList<TipoFecha> getTipoFiltroFechas() {
        return this.tiposFiltroFecha;
    }

    /**
     * Execute this only after a search has filled the results; otherwise the export has nothing to
     * write.
     */
    public DelegateCommand getExportCommand() {
        return this.exportCommand;
    }
}
