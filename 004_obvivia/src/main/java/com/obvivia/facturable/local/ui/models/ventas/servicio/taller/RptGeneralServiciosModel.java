/*
 * JavaFX view model for the general workshop-services report. A view binds its filter properties
 * and fills its combo boxes from the lists that initialize loads. initialize also creates the two
 * commands, so it must run before either command is fetched. The search command turns the filters
 * into a FiltroServicioVehiculoVO, fetches the rows and sums parts, labor and total into one
 * SumRow. The export command writes whatever is in searchResult to a spreadsheet, and clearSearch
 * resets the filters and empties searchResult. searchResult and sumResult come from
 * AbstractSumReportModel and are shared by search, export and clearSearch.
 */
package com.obvivia.facturable.local.ui.models.ventas.servicio.taller;

import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IServicioAuto;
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
import com.obvivia.facturable.ventas.servicio.taller.EstatusServicio;
import com.obvivia.facturable.ventas.servicio.taller.TipoServicioVehiculo;
import com.obvivia.facturable.ventas.servicio.taller.enums.TipoFechaServicio;
import com.obvivia.facturable.ventas.servicio.taller.vos.FiltroServicioVehiculoVO;
import com.obvivia.facturable.ventas.servicio.taller.vos.ReporteServicioVehiculoVO;
import com.obvivia.facturable.ventas.servicio.taller.vos.ServicioVehiculoVO;

import de.saxsys.mvvmfx.utils.commands.Action;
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
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class RptGeneralServiciosModel extends AbstractSumReportModel<ReporteServicioVehiculoVO> {
    /**
     * Services are looked up through BeanUtil when the model is constructed, so the bean container
     * must already be available at that point.
     */
    private final IServicioAuto servicioAuto = BeanUtil.getBean(IServicioAuto.class);
    private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

    /**
     * The default range runs from the first day of the current month through today; if today is
     * the 17th, the range covers the 1st to the 17th.
     */
    private final ObjectProperty<LocalDate> fechaIni = new SimpleObjectProperty<>(LocalDate.now().withDayOfMonth(1));
    private final ObjectProperty<LocalDate> fechaFin = new SimpleObjectProperty<>(LocalDate.now());
    /**
     * When false, the search sends no dates at all, whatever fechaIni and fechaFin hold.
     */
    private final BooleanProperty fechaEnabled = new SimpleBooleanProperty(true);
    private final ObjectProperty<VendedorTO> vendedor = new SimpleObjectProperty<>();
    private final ObjectProperty<EstatusServicio> estatus = new SimpleObjectProperty<>();
    private final ObjectProperty<TipoServicioVehiculo> tipoServicio = new SimpleObjectProperty<>();
    /**
     * Starts as the session's branch, and clearSearch restores the same default.
     */
    private final ObjectProperty<SucursalTO> sucursal = new SimpleObjectProperty<>(SessionHelper.getSucursal());
    private final StringProperty razonSocial = new SimpleStringProperty();
    private final StringProperty placas = new SimpleStringProperty();
    private final StringProperty folio = new SimpleStringProperty();
    private final ObjectProperty<TipoFechaServicio> tipoFecha = new SimpleObjectProperty<>(TipoFechaServicio.FECHA_CAPTURA);
    /**
     * The choice lists start empty and are filled in initialize with addAll, so each call to
     * initialize appends another copy of every entry.
     */
    private final ObservableList<EstatusServicio> estatuses = FXCollections.observableArrayList();
    private final ObservableList<SucursalTO> sucursales = FXCollections.observableArrayList();
    private final ObservableList<TipoServicioVehiculo> tipos = FXCollections.observableArrayList();
    private final ObservableList<TipoFechaServicio> tiposFecha = FXCollections.observableArrayList();
    private final ObservableList<VendedorTO> vendedores = FXCollections.observableArrayList();

    /**
     * Stays null until initialize builds it, like searchCommand.
     */
    private DelegateCommand exportCommand;


    /**
     * The catalog calls below run synchronously on the calling thread before the commands are
     * built.
     */
    public void initialize(){

        this.estatuses.addAll(EstatusServicio.values());
        this.sucursales.addAll(catalogosService.getSucursalesPermitidas());
        this.tipos.addAll(servicioAuto.getTiposServicios());
        this.tiposFecha.addAll(TipoFechaServicio.values());
        this.vendedores.addAll(ventasService.getAllVendedores());

        // The true argument makes mvvmFX run the action on a background thread, which is why every
        // change to the observable lists goes through Platform.runLater.
        searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // Both this clear and the later add are queued with runLater, so the FX thread
                // runs them in submission order and old rows are removed before new ones arrive.
                Platform.runLater(() -> {
                    searchResult.clear();
                    sumResult.clear();
                });
                FiltroServicioVehiculoVO request = new FiltroServicioVehiculoVO();
                if(tipoFecha.get() != null) {
                    request.setTipoFecha(tipoFecha.get());
                }
                // Both dates must be non-null while dates are enabled, because they are
                // dereferenced here; the end time 23:59:59 makes the last day count in full.
                if(fechaEnabled.get()){
                    request.setFechaInicio(fechaIni.get().atStartOfDay());
                    request.setFechaFin(fechaFin.get().atTime(23, 59, 59));
                }
                if(vendedor.get() != null){
                    request.setVendedorId(vendedor.get().getIdVendedor());
                }
                if(sucursal.get() != null){
                    request.setSucursal_id(sucursal.get().getIdSucursal());
                }
                if(tipoFecha.get() != null){
                    request.setTipoFecha(tipoFecha.get());
                }
                if(tipoServicio.get() != null){
                    // The catalog id is narrowed to int for the filter.
                    request.setTipoServicioId((int)tipoServicio.get().getId());
                }
                // The text filters only skip null, so the empty strings set by clearSearch are
                // still sent to the service.
                if(razonSocial.get() != null){
                    request.setClienteNombre(razonSocial.get());
                }
                if(placas.get() != null){
                    request.setPlaca(placas.get());
                }
                if(estatus.get() != null){
                    // The status is sent by its id rather than as the enum.
                    request.setEstatus(estatus.get().getId());
                }
                if(folio.get() != null){
                    request.setFolio(folio.get());
                }

                // This blocking call runs on the background thread, not the FX thread.
                List<ReporteServicioVehiculoVO> resultados = servicioAuto.generaReporteGeneralServicios(request);

                // These accumulators are local to one search, so each run starts again from zero.
                BigDecimal total = BigDecimal.ZERO;
                BigDecimal ref = BigDecimal.ZERO;
                BigDecimal mo = BigDecimal.ZERO;

                for(ReporteServicioVehiculoVO res : resultados){
                    // Unlike parts and labor, total is added without a null check, so every
                    // returned row must carry a total.
                    total = total.add(res.getTotal());
                    ref = ref.add(res.getImporteRecacciones() != null ? res.getImporteRecacciones() : BigDecimal.ZERO);
                    mo = mo.add(res.getImporteManoObra() != null ? res.getImporteManoObra() : BigDecimal.ZERO);
                }
                // The array order is parts, labor, total; with rows of parts 100 and null, labor
                // 50 and 30, and totals 150 and 30, the row holds {100, 80, 180}.
                SumRow totales = new SumRow("Totales", new BigDecimal[]{ref, mo, total});
                Platform.runLater(() -> {
                    searchResult.addAll(resultados);
                    sumResult.add(totales);
                });
            }
        }, true);

        // This command also runs in the background and reads searchResult as the last search left
        // it.
        exportCommand = new DelegateCommand(()-> new Action() {
            @Override
            protected void action() throws Exception {
                // With no rows loaded, the command does nothing and writes no file.
                if(searchResult.size() > 0){
                    List<Columna> cols = new ArrayList<>();
                    // The second argument of each column names a row property, and these match the
                    // VO getters used above, such as importeRecacciones, importeManoObra and
                    // total.
                    cols.add(new Columna("Folio", "folio", 200));
                    cols.add(new Columna("Cliente", "cliente", 250));
                    cols.add(new Columna("Fecha", "fechaCaptura", 250));
                    cols.add(new Columna("Servicio", "tipoServicio", 200));
                    cols.add(new Columna("Estatus", "estatus", 150));
                    cols.add(new Columna("Marca", "marca", 200));
                    cols.add(new Columna("Modelo", "modelo", 250));
                    cols.add(new Columna("Color", "color", 200));
                    cols.add(new Columna("Placa", "placas", 250));
                    cols.add(new Columna("Importe Refacciones", "importeRecacciones", 250));
                    cols.add(new Columna("Importe MO", "importeManoObra", 150));
                    cols.add(new Columna("Total", "total", 150));
                    FReporte reporte = new FReporte();
                    // The header takes the company name and logo from the current session.
                    reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
                            .setTitulo("Reporte General - Servicios")
                            .setLogo(SessionHelper.getLogo())
                            .setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("generalServicios%d.xls"))
                            .setColumnas(cols)
                            .setData(searchResult);

                    ExportUtils.export(reporte);
                }
            }
        }, true);
    }

    /**
     * This restores the same defaults as the field initializers. estatus and tipoServicio keep
     * their values, and sumResult is not cleared here.
     */
    @Override
    public void clearSearch() {
        tipoFecha.set(TipoFechaServicio.FECHA_CAPTURA);
        fechaIni.set(LocalDate.now().withDayOfMonth(1));
        fechaFin.set(LocalDate.now());
        fechaEnabled.set(true);
        vendedor.set(null);
        // Text filters are reset to empty strings rather than null, so the next search sends them
        // as empty values.
        placas.set("");
        razonSocial.set("");
        sucursal.set(SessionHelper.getSucursal());
        folio.set("");

        // This runs on the calling thread, unlike the search command's runLater updates.
        this.searchResult.clear();
    }

    public EstatusServicio getEstatus() {
        return estatus.get();
    }

    public ObjectProperty<EstatusServicio> estatusProperty() {
        return estatus;
    }

    public void setEstatus(EstatusServicio estatus) {
        this.estatus.set(estatus);
    }

    public TipoServicioVehiculo getTipoServicioVehiculo() {
        return tipoServicio.get();
    }

    public ObjectProperty<TipoServicioVehiculo> tipoServicioVehiculoProperty() {
        return tipoServicio;
    }

    public void setTipoServicioVehiculo(TipoServicioVehiculo tipoServicio) {
        this.tipoServicio.set(tipoServicio);
    }

    public TipoFechaServicio getTipoFechaServicio() {
        return tipoFecha.get();
    }

    public ObjectProperty<TipoFechaServicio> tipoFechaProperty() {
        return tipoFecha;
    }

    public void setTipoFecha(TipoFechaServicio tipoFecha) {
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

    /**
     * Placa is exposed in the singular while the backing field is placas.
     */
    public String getPlaca() {
        return placas.get();
    }

    public StringProperty placaProperty() {
        return placas;
    }

    public void setPlaca(String placa) {
        this.placas.set(placa);
    }

    public String getFolio() {
        return folio.get();
    }

    public StringProperty folioProperty() {
        return folio;
    }

    public void setFolio(String folio) {
        this.folio.set(folio);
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

    public String getRazonSocial() {
        return razonSocial.get();
    }

    public StringProperty razonSocialProperty() {
        return razonSocial;
    }

    public void setRazonSocial(String razonSocial) {
        this.razonSocial.set(razonSocial);
    }

    /**
     * The result is null if this is called before initialize.
     */
    public DelegateCommand getExportCommand() {
        return exportCommand;
    }

    public ObservableList<VendedorTO> getVendedores() {
        return vendedores;
    }

    public ObservableList<EstatusServicio> getEstatuses() {
        return estatuses;
    }

    public ObservableList<TipoServicioVehiculo> getTipos() {
        return tipos;
    }

    public ObservableList<TipoFechaServicio> getTiposFechaServicio() {
        return tiposFecha;
    }

    public ObservableList<SucursalTO> getSucursales() {
        return sucursales;
    }

    /**
     * Loads the full service record by the row's id (narrowed to int) and wraps it in a
     * ServicioVehiculoVO. Client, contact, brand, model and plates are then copied from the report
     * row, so the returned VO shows the same display values as the selected row.
     */
    public ServicioVehiculoVO getServicioCompleto(ReporteServicioVehiculoVO repVO){
        ServicioVehiculoVO vo = new ServicioVehiculoVO(servicioAuto.getServicioAutomotrizById((int) repVO.getId()));
        vo.setCliente(repVO.getCliente());
        vo.setContacto(repVO.getContacto());
        vo.setMarca(repVO.getMarca());
        vo.setModelo(repVO.getModelo());
        vo.setPlacas(repVO.getPlacas());
        return vo;
    }
}
