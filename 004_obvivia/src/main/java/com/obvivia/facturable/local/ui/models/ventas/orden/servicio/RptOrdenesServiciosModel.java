/*
 * Backs a service-order report screen: the view binds to the filter properties and option lists,
 * and `initialize` fills those lists and builds the commands. The search command turns every
 * non-null filter into a `FiltroOrdenServicioVO`, asks the reporting service for rows, and
 * publishes them with one totals row into the inherited `searchResult` and `sumResult` lists. The
 * export command writes whatever is in `searchResult` to a spreadsheet, choosing its columns from
 * the grouping selected at export time. `initialize` must run before the command getters are used,
 * because the commands stay null until then.
 */
package com.obvivia.facturable.local.ui.models.ventas.orden.servicio;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.empresa.to.Colaborador;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IReportesService;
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
import com.obvivia.facturable.ventas.ordenes.servicio.enums.EstatusOrdenServicio;
import com.obvivia.facturable.ventas.ordenes.servicio.enums.TipoAgrupamientoOrden;
import com.obvivia.facturable.ventas.ordenes.servicio.enums.TipoFechaOrden;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.FiltroOrdenServicioVO;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.OrdenServicioVO;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.ReporteServiciosVO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.math.BigDecimal;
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

public class RptOrdenesServiciosModel extends AbstractSumReportModel<ReporteServiciosVO> {

    /**
     * Each service is looked up once, when the model is constructed, and reused by every command
     * and loader below.
     */
    private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
    private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
    private final IReportesService reportesServices = BeanUtil.getBean(IReportesService.class);
    
    /**
     * The default range runs from the first day of the current month to today, so on the 17th of a
     * month it covers days 1 to 17; `clearSearch` restores the same defaults.
     */
    private final ObjectProperty<LocalDate> fechaIni = new SimpleObjectProperty<>(LocalDate.now().withDayOfMonth(1));
    private final ObjectProperty<LocalDate> fechaFin = new SimpleObjectProperty<>(LocalDate.now());
    /**
     * When false, the search sends neither a date type nor a date range, so the query is not
     * limited by date at all.
     */
    private final BooleanProperty fechaEnabled = new SimpleBooleanProperty(true);
    private final ObjectProperty<VendedorTO> vendedor = new SimpleObjectProperty<>();
    private final ObjectProperty<Colaborador> colaborador = new SimpleObjectProperty<>();
    private final ObjectProperty<ClienteBase> cliente = new SimpleObjectProperty<>();
    private final ObjectProperty<EstatusDocumentoAdmin> estatus = new SimpleObjectProperty<>();
    /**
     * A second status filter over `EstatusOrdenServicio`, kept apart from `estatus`, which uses
     * `EstatusDocumentoAdmin`; the request carries each one in its own field.
     */
    private final ObjectProperty<EstatusOrdenServicio> estatusP = new SimpleObjectProperty<>();
    /**
     * Starts at the session's branch rather than empty, so a fresh search is limited to that
     * branch unless the user clears the selection.
     */
    private final ObjectProperty<SucursalTO> sucursal = new SimpleObjectProperty<>(SessionHelper.getSucursal());
    private final ObjectProperty<TipoFechaOrden> tipoFecha = new SimpleObjectProperty<>(TipoFechaOrden.FECHA_CAPTURA);
    private final ObjectProperty<TipoAgrupamientoOrden> tipoAgrupamiento = new SimpleObjectProperty<>();

    /**
     * Option lists for the filter choices; `initialize` appends to them without clearing, so a
     * second call would add each entry again.
     */
    private final ObservableList<EstatusDocumentoAdmin> estatuses = FXCollections.observableArrayList();
    private final ObservableList<EstatusOrdenServicio> estatusesP = FXCollections.observableArrayList();
    private final ObservableList<SucursalTO> sucursales = FXCollections.observableArrayList();
    private final ObservableList<TipoFechaOrden> tiposFecha = FXCollections.observableArrayList();

    private final ObservableList<VendedorTO> vendedores = FXCollections.observableArrayList();
    private final ObservableList<Colaborador> colaboradores = FXCollections.observableArrayList();
    private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();

    private final ObservableList<TipoAgrupamientoOrden> tiposAgrupamientos = FXCollections.observableArrayList();

    /**
     * Both commands are created in `initialize` and are null before it runs.
     */
    private DelegateCommand exportCommand;
    private Command generaPfCommand;

    /**
     * Loads every option list with blocking service calls, then creates the three commands; it
     * runs on the caller's thread.
     */
    public void initialize() {
        estatuses.addAll(EstatusDocumentoAdmin.getEstatusPedidos());
        estatusesP.addAll(EstatusOrdenServicio.values());
        sucursales.addAll(catalogosService.getSucursalesPermitidas());
        tiposFecha.addAll(TipoFechaOrden.values());
        tiposAgrupamientos.addAll(TipoAgrupamientoOrden.values());

        vendedores.addAll(ventasService.getAllVendedores());
        colaboradores.addAll(ventasService.getColaboradores());
        clientes.addAll(facturacionService.getClientesFacturacion());

        // The `true` flag makes mvvmFX run the action on a background thread, which is why every
        // change to the observable result lists below goes through `Platform.runLater`.
        searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // The clear is queued before the later `addAll`, and `runLater` tasks run in
                // submission order, so old rows never mix with new ones.
                Platform.runLater(() -> {
                    searchResult.clear();
                    sumResult.clear();
                });

                FiltroOrdenServicioVO request = new FiltroOrdenServicioVO();

                if (fechaEnabled.get()) {
                    if (tipoFecha != null) {
                        request.setTipoFecha(tipoFecha.get());
                    }
                    // The end date is stretched to 23:59:59, so the whole last day is included;
                    // for example, an end date of the 15th becomes the 15th at 23:59:59. Both
                    // dates must be non-null while the date filter is on, or
                    // `atStartOfDay`/`atTime` throws.
                    request.setFechaInicio(fechaIni.get().atStartOfDay());
                    request.setFechaFin(fechaFin.get().atTime(23, 59, 59));
                }
                // Each filter is copied only when something is selected; a null selection leaves
                // that request field unset, so the query does not filter by it.
                if (vendedor.get() != null) {
                    request.setVendedorId(vendedor.get().getIdVendedor());
                }
                if (colaborador.get() != null) {
                    request.setColaboradorId(colaborador.get().getId());
                }
                if (cliente.get() != null) {
                    request.setClienteId(cliente.get().getIdCliente());
                }
                if (sucursal.get() != null) {
                    request.setSucursal_id(sucursal.get().getIdSucursal());
                }
                if (estatus.get() != null) {
                    request.setEstatus(estatus.get().getId());
                }
                if (estatusP.get() != null) {
                    request.setEstatusP(estatusP.get().getId());
                }

                if (tipoAgrupamiento.get() != null) {
                    request.setTipoAgrupamiento(tipoAgrupamiento.get());
                }

                // Blocking call, made on the background thread started by the command.
                List<ReporteServiciosVO> resultados = reportesServices.generaReporteOrdenesServicios(request);

                // Row totals are added as they come, so a null total would throw here; a null
                // commission counts as zero. For example, totals 100 and 50 with commissions 10
                // and null give total 150 and commission 10.
                BigDecimal total = BigDecimal.ZERO;
                BigDecimal com = BigDecimal.ZERO;
                for (ReporteServiciosVO res : resultados) {
                    total = total.add(res.getTotal());
                    com = com.add(res.getComision() != null ? res.getComision() : BigDecimal.ZERO);
                }
                // The values are ordered commission first and total second, the same order as the
                // last two export columns.
                SumRow totales = new SumRow("Totales", new BigDecimal[]{com, total});
                // Publishes the rows and the single totals row together on the FX thread, after
                // the clear queued earlier.
                Platform.runLater(() -> {
                    searchResult.addAll(resultados);
                    sumResult.add(totales);
                });
            }
        }, true);

        exportCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // An empty result exports nothing and shows nothing.
                if (searchResult.size() > 0) {
                    List<Columna> cols = new ArrayList<>();

                    // Reads the grouping selected now, not the one used for the last search, so
                    // changing it without searching again exports the earlier rows under the other
                    // column set. `AGRUPADO_ORDEN` gives per-order detail columns; any other
                    // value, including null, gives the four-column per-seller summary.
                    if (tipoAgrupamiento.get() != null && tipoAgrupamiento.get().equals(TipoAgrupamientoOrden.AGRUPADO_ORDEN)) {
                        // Each `Columna` pairs a header with the name of a row field.
                        cols.add(new Columna("Folio", "folio", 200));
                        cols.add(new Columna("Mecánico", "vendedorNombre", 300));
                        cols.add(new Columna("Cliente", "cliente", 250));
                        cols.add(new Columna("Fecha", "fechaCaptura", 250));
                        cols.add(new Columna("Servicio", "tipoServicio", 200));
                        cols.add(new Columna("Estatus", "estatus", 150));
                        cols.add(new Columna("# Factura", "noFactura", 150));
                        cols.add(new Columna("Marca", "marca", 200));
                        cols.add(new Columna("Modelo", "modelo", 250));
                        cols.add(new Columna("Placa", "placas", 250));
                        cols.add(new Columna("Comision", "comision", 150));
                        cols.add(new Columna("Total", "total", 150));
                    } else {
                        cols.add(new Columna("Vendedor", "vendedorNombre", 300));
                        cols.add(new Columna("Servicios", "cantidadServicios", 150));
                        cols.add(new Columna("Comision", "comision", 150));
                        cols.add(new Columna("Total", "total", 150));
                    }

                    FReporte reporte = new FReporte();
                    // Builds the report from the session's company name and logo and a file in the
                    // session's temporary repository, then hands the live `searchResult` list to
                    // the exporter.
                    reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
                            .setTitulo("Reporte Ordenes de Servicios")
                            .setLogo(SessionHelper.getLogo())
                            .setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP)
                                    .setFileName("comisionesServicios%d.xls"))
                            .setColumnas(cols)
                            .setData(searchResult);

                    ExportUtils.export(reporte);
                }
            }
        }, true);

        generaPfCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {

            }
        }, true);
    }

    /**
     * Restores the same defaults as the field initializers and empties `searchResult`. `sumResult`
     * is left as it was, so the previous totals row stays until the next search. It changes
     * observable lists directly, so it is expected to run on the FX thread.
     */
    public void clearSearch() {
        tipoFecha.set(TipoFechaOrden.FECHA_CAPTURA);
        fechaIni.set(LocalDate.now().withDayOfMonth(1));
        fechaFin.set(LocalDate.now());
        fechaEnabled.set(true);

        tipoAgrupamiento.set(null);

        vendedor.set(null);
        sucursal.set(SessionHelper.getSucursal());
        colaborador.set(null);
        cliente.set(null);
        estatus.set(null);
        estatusP.set(null);

        searchResult.clear();
    }

    public EstatusDocumentoAdmin getEstatus() {
        return estatus.get();
    }

    public ObjectProperty<EstatusDocumentoAdmin> estatusProperty() {
        return estatus;
    }

    public void setEstatus(EstatusDocumentoAdmin estatus) {
        this.estatus.set(estatus);
    }

    public EstatusOrdenServicio getEstatusP() {
        return estatusP.get();
    }

    public ObjectProperty<EstatusOrdenServicio> estatusPProperty() {
        return estatusP;
    }

    public void setEstatusP(EstatusOrdenServicio estatusP) {
        this.estatusP.set(estatusP);
    }

    /**
     * Reads the same `tipoFecha` property that `tipoFechaProperty` and `setTipoFecha` expose.
     */
    public TipoFechaOrden getTipoFechaServicio() {
        return tipoFecha.get();
    }

    public ObjectProperty<TipoFechaOrden> tipoFechaProperty() {
        return tipoFecha;
    }

    public void setTipoFecha(TipoFechaOrden tipoFecha) {
        this.tipoFecha.set(tipoFecha);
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

    public boolean isFechaEnabled() {
        return fechaEnabled.get();
    }

    public BooleanProperty fechaEnabledProperty() {
        return fechaEnabled;
    }

    public void setFechaEnabled(boolean fechaEnabled) {
        this.fechaEnabled.set(fechaEnabled);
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

    public Colaborador getColaborador() {
        return colaborador.get();
    }

    public ObjectProperty<Colaborador> colaboradorProperty() {
        return colaborador;
    }

    public void setColaborador(Colaborador colaborador) {
        this.colaborador.set(colaborador);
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

    public SucursalTO getSucursal() {
        return sucursal.get();
    }

    public ObjectProperty<SucursalTO> sucursalProperty() {
        return sucursal;
    }

    public void setSucursal(SucursalTO sucursal) {
        this.sucursal.set(sucursal);
    }

    public TipoAgrupamientoOrden getTipoAgrupamiento() {
        return tipoAgrupamiento.get();
    }

    public ObjectProperty<TipoAgrupamientoOrden> tipoAgrupamientoProperty() {
        return tipoAgrupamiento;
    }

    public void setTipoAgrupamiento(TipoAgrupamientoOrden tipoAgrupamiento) {
        this.tipoAgrupamiento.set(tipoAgrupamiento);
    }

    public DelegateCommand getExportCommand() {
        return exportCommand;
    }

    /**
     * Returns the command built in `initialize`, whose action does nothing.
     */
    public Command getgeneraPdfCommand() {
        return generaPfCommand;
    }

    public ObservableList<VendedorTO> getVendedores() {
        return vendedores;
    }

    public ObservableList<ClienteBase> getClientes() {
        return clientes;
    }

    public ObservableList<Colaborador> getColaboradores() {
        return colaboradores;
    }

    public ObservableList<EstatusDocumentoAdmin> getEstatuses() {
        return estatuses;
    }

    public ObservableList<EstatusOrdenServicio> getEstatusesP() {
        return estatusesP;
    }

    public ObservableList<TipoFechaOrden> getTiposFechaOrden() {
        return tiposFecha;
    }

    public ObservableList<TipoAgrupamientoOrden> getTiposAgrupamientos() {
        return tiposAgrupamientos;
    }

    public ObservableList<SucursalTO> getSucursales() {
        return sucursales;
    }

    /**
     * Fetches the full order behind a report row by that row's id; every call goes to the service
     * again, with no caching.
     */
    public OrdenServicioVO getOrdenServicioCompleto(ReporteServiciosVO repVO) {
        return ventasService.getOrdenServicioById(repVO.getId());
    }
}
