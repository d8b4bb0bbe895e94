/*
 * Backs a report of pending vehicle services. JavaFX properties hold the search filters. The
 * search command copies each filter that has a value into a FiltroServicioVehiculoVO, fetches
 * matching rows from the service layer, and fills the inherited result and totals lists. The
 * export command writes the rows on screen to a spreadsheet. initialize must run before either
 * command is used, because it builds both commands and the choice lists, and clearSearch returns
 * the filters to their starting values.
 */
package com.obvivia.facturable.local.ui.models.ventas.servicio.taller;

import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IServicioAuto;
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

public class RptServiciosPendientesModel extends AbstractSumReportModel<ReporteServicioVehiculoVO> {

    private final IServicioAuto servicioAuto = BeanUtil.getBean(IServicioAuto.class);
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
    /**
     * Defaults to the first day of the current month. On the 17th it holds the 1st, so with
     * fechaFin at today the default range covers the month so far.
     */
    private final ObjectProperty<LocalDate> fechaIni = new SimpleObjectProperty<>(LocalDate.now().withDayOfMonth(1));
    private final ObjectProperty<LocalDate> fechaFin = new SimpleObjectProperty<>(LocalDate.now());
    /**
     * When false, the search sends neither date, so the request carries no date range at all.
     */
    private final BooleanProperty fechaEnabled = new SimpleBooleanProperty(true);
    private final ObjectProperty<EstatusServicio> estatus = new SimpleObjectProperty<>();
    /**
     * Starts as the session's branch, and clearSearch restores that same branch.
     */
    private final ObjectProperty<SucursalTO> sucursal = new SimpleObjectProperty<>(SessionHelper.getSucursal());
    private final StringProperty razonSocial = new SimpleStringProperty();
    private final StringProperty placas = new SimpleStringProperty();
    private final StringProperty folio = new SimpleStringProperty();
    private final ObjectProperty<TipoFechaServicio> tipoFecha = new SimpleObjectProperty<>(TipoFechaServicio.FECHA_CAPTURA);

    /**
     * These three choice lists are filled once, in initialize, and are not refreshed afterwards.
     */
    private final ObservableList<EstatusServicio> estatuses = FXCollections.observableArrayList();
    private final ObservableList<SucursalTO> sucursales = FXCollections.observableArrayList();
    private final ObservableList<TipoFechaServicio> tiposFecha = FXCollections.observableArrayList();

    /**
     * Stays null until initialize runs.
     */
    private DelegateCommand exportCommand;

    /**
     * The true argument given to each DelegateCommand makes its action run off the JavaFX thread.
     * That is why every change to the observable result lists goes through Platform.runLater.
     */
    public void initialize() {
        estatuses.addAll(EstatusServicio.values());
        // Only the branches the catalog service allows for this session are offered.
        sucursales.addAll(catalogosService.getSucursalesPermitidas());
        // Offers only the date types returned by getTipoFechaPendientes, not every value of the
        // enum.
        tiposFecha.addAll(TipoFechaServicio.getTipoFechaPendientes());

        this.searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // The clear is queued on the FX thread. Platform.runLater runs tasks in order, so
                // it lands before the addAll queued further down.
                Platform.runLater(() -> {
                    searchResult.clear();
                    sumResult.clear();
                });

                // Fields whose filter is null are left unset on the request.
                FiltroServicioVehiculoVO request = new FiltroServicioVehiculoVO();
                if (tipoFecha != null) {
                    request.setTipoFecha(tipoFecha.get());
                }
                if (fechaEnabled.get()) {
                    // Makes the range cover whole days. A start of the 1st and an end of the 17th
                    // become the 1st at 00:00:00 through the 17th at 23:59:59. Both dates must be
                    // non-null while fechaEnabled is true.
                    request.setFechaInicio(fechaIni.get().atStartOfDay());
                    request.setFechaFin(fechaFin.get().atTime(23, 59, 59));
                }
                if (sucursal.get() != null) {
                    // Only the branch id travels in the request.
                    request.setSucursal_id(sucursal.get().getIdSucursal());
                }
                if (tipoFecha.get() != null) {
                    request.setTipoFecha(tipoFecha.get());
                }
                // Text filters are checked only for null. The empty strings that clearSearch sets
                // are still sent as filters.
                if (razonSocial.get() != null) {
                    request.setClienteNombre(razonSocial.get());
                }
                if (placas.get() != null) {
                    request.setPlaca(placas.get());
                }
                if (folio.get() != null) {
                    request.setFolio(folio.get());
                }
                if (estatus.get() != null) {
                    // The status is sent by its id, not as the enum.
                    request.setEstatus(estatus.get().getId());
                }

                // The total is summed from the rows found. If nothing is found, the totals row shows
                // zero.
                List<ReporteServicioVehiculoVO> resultados = servicioAuto.generaReporteServiciosPendientes(request);

                // Adds each row's total. Rows totalling 100.50 and 20 give 120.50, and every row
                // must have a non-null total.
                BigDecimal total = BigDecimal.ZERO;
                for (ReporteServicioVehiculoVO res : resultados) {
                    total = total.add(res.getTotal());
                }
                // A single-value totals row labelled "Totales" that matches the one summed column.
                SumRow totales = new SumRow("Totales", new BigDecimal[]{total});
                // The rows and the totals row reach the UI together, after the earlier clear.
                Platform.runLater(() -> {
                    searchResult.addAll(resultados);
                    sumResult.add(totales);
                });

            }
        }, true);

        exportCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // With no rows on screen the export does nothing.
                if (searchResult.size() > 0) {
                    // Each column pairs a header with a row property name and a width. The
                    // property names must exist on ReporteServicioVehiculoVO.
                    List<Columna> cols = new ArrayList<>();
                    cols.add(new Columna("Folio", "folio", 200));
                    cols.add(new Columna("Cliente", "cliente", 250));
                    cols.add(new Columna("Fecha", "fechaCaptura", 250));
                    cols.add(new Columna("Estatus", "estatus", 150));
                    cols.add(new Columna("Observaciones", "comentarios", 200));
                    cols.add(new Columna("Total", "total", 150));

                    FReporte reporte = new FReporte();
                    // The report takes the company name and logo from the session and the rows
                    // straight from searchResult. Its file goes to the temporary repository of the
                    // current database session.
                    reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
                            .setTitulo("Reporte Servicios - Pendientes")
                            .setLogo(SessionHelper.getLogo())
                            .setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("serviciosPendentes%d.xls"))
                            .setColumnas(cols)
                            .setData(searchResult);
                    ExportUtils.export(reporte);
                }
            }
        }, true);
    }

    /**
     * Puts the filters back to the values the fields start with. Text filters become empty
     * strings, status becomes null, and the result rows are cleared.
     */
    public void clearSearch() {
        tipoFecha.set(TipoFechaServicio.FECHA_CAPTURA);
        fechaIni.set(LocalDate.now().withDayOfMonth(1));
        fechaFin.set(LocalDate.now());
        fechaEnabled.set(true);
        estatus.set(null);
        placas.set(null);
        folio.set("");
        placas.set("");
        razonSocial.set("");
        sucursal.set(SessionHelper.getSucursal());
        searchResult.clear();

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

    /**
     * The getter name differs from the property name tipoFechaProperty; bindings should use the
     * property.
     */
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

    public DelegateCommand getExportCommand() {
        return exportCommand;
    }

    public ObservableList<EstatusServicio> getEstatuses() {
        return estatuses;
    }

    public ObservableList<TipoFechaServicio> getTiposFechaServicio() {
        return tiposFecha;
    }

    public ObservableList<SucursalTO> getSucursales() {
        return sucursales;
    }

    /**
     * Loads the full service by the row's id, narrowed to int. It then copies client, contact,
     * make, model and plates from the report row, so those come from the report and not from the
     * loaded record.
     */
    public ServicioVehiculoVO getServicioCompleto(ReporteServicioVehiculoVO repVO) {
        ServicioVehiculoVO vo = new ServicioVehiculoVO(servicioAuto.getServicioAutomotrizById((int) repVO.getId()));
        vo.setCliente(repVO.getCliente());
        vo.setContacto(repVO.getContacto());
        vo.setMarca(repVO.getMarca());
        vo.setModelo(repVO.getModelo());
        vo.setPlacas(repVO.getPlacas());
        return vo;
    }

}
