/*
 * Backs a deliveries report. Its filters are a scheduled-date range and a delivery-date range,
 * each switched on by its own flag, plus a transport and a client. initialize loads the transport
 * and client option lists and creates the search and export commands. The search builds an
 * EntregaSearchRequest on a background thread and adds the results on the FX thread. The export
 * hands searchResult itself to the report as its data. getVentaCompleta loads a single historical
 * sale on demand.
 */
package com.obvivia.facturable.local.ui.models.reportes;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.extra.pos.domain.EntregaSearchRequest;
import com.obvivia.facturable.extra.pos.domain.EntregaSearchResult;
import com.obvivia.facturable.extra.pos.vo.PosVentaHistoricoVO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IPosVentaService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.AbstractReportModel;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import com.obvivia.facturable.ventas.campo.Trasporte;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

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

public class RptEntregasModel extends AbstractReportModel<EntregaSearchResult> {

    /**
     * Services are looked up from BeanUtil at construction. posService is used only by
     * getVentaCompleta.
     */
    private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
    private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
    private final IPosVentaService posService = BeanUtil.getBean(IPosVentaService.class);

    /**
     * Delivery-date range, applied only while enabledEntrega is true; that flag starts false.
     */
    private final ObjectProperty<LocalDate> fechaIniE = new SimpleObjectProperty<>(LocalDate.now());
    private final ObjectProperty<LocalDate> fechaFinE = new SimpleObjectProperty<>(LocalDate.now());
    private final BooleanProperty enabledEntrega = new SimpleBooleanProperty(false);

    /**
     * Scheduled-date range, applied only while enabledProgramda is true; that flag starts true, so
     * by default a search filters by scheduled date alone.
     */
    private final ObjectProperty<LocalDate> fechaIniP = new SimpleObjectProperty<>(LocalDate.now());
    private final ObjectProperty<LocalDate> fechaFinP = new SimpleObjectProperty<>(LocalDate.now());
    private final BooleanProperty enabledProgramda = new SimpleBooleanProperty(true);

    /**
     * Selected transport and client; null means no filter on that field.
     */
    private final ObjectProperty<Trasporte> trasporte = new SimpleObjectProperty<>();
    private final ObjectProperty<ClienteBase> cliente = new SimpleObjectProperty<>();

    private final ObservableList<Trasporte> trasportes = FXCollections.observableArrayList();
    private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();

    private Command exportCommand;

    /**
     * Loads transports and clients with blocking calls and creates both commands, so it must run
     * before either command is used.
     */
    @Override
    public void initialize() {
        trasportes.addAll(this.ventasService.getTrasportes());
        clientes.addAll(this.facturacionService.getClientesFacturacion());

        // The true flag makes mvvmFX run the action in the background, hence the Platform.runLater
        // calls around searchResult.
        searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action()  {
                // The clear is posted first, and runLater preserves posting order, so it always
                // runs before the results are added.
                Platform.runLater(RptEntregasModel.this.searchResult::clear);
                EntregaSearchRequest request = new EntregaSearchRequest();
                // Dates are passed as they stand, without defaults, so a cleared picker goes into
                // RangoFechasVO as null. Both ranges can be active at the same time.
                if (RptEntregasModel.this.enabledProgramda.get()) {
                    request.setFechaCompromiso(new RangoFechasVO(RptEntregasModel.this.fechaIniP.get(), RptEntregasModel.this.fechaFinP.get()));
                }
                if (RptEntregasModel.this.enabledEntrega.get()) {
                    request.setFechaEntrega(new RangoFechasVO(RptEntregasModel.this.fechaIniE.get(), RptEntregasModel.this.fechaFinE.get()));
                }
                if (RptEntregasModel.this.cliente.get()!=null) {
                    request.setClienteId(RptEntregasModel.this.cliente.get().getIdCliente());
                }
                if (RptEntregasModel.this.trasporte.get()!=null) {
                    // The transport id is narrowed with an int cast for the request.
                    request.setTrasporteId((int) RptEntregasModel.this.trasporte.get().getId());
                }


                // Blocking service call made on the background thread.
                List<EntregaSearchResult> searchREsult = RptEntregasModel.this.ventasService.searchEntregas(request);

                // A null result adds nothing, so the list stays empty after the clear above.
                if (searchREsult!=null) {
                    Platform.runLater(() -> RptEntregasModel.this.searchResult.addAll(searchREsult));
                }
            }
        }, true);

        exportCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action()  {
                // Nothing is exported when there are no rows.
                if (RptEntregasModel.this.searchResult.size() > 0) {
                    List<Columna> cols = new ArrayList<>();
                    cols.add(new Columna("Folio", "folio", 50));
                    cols.add(new Columna("Fecha", "fechaVenta", 60).setPattern("dd/MM/yyyy"));
                    cols.add(new Columna("Cliente", "cliente", 200));
                    cols.add(new Columna("Total", "total", true));
                    cols.add(new Columna("F. Programada", "fechaCompromiso", 60).setPattern("dd/MM/yyyy"));
                    cols.add(new Columna("F. Entrega", "fechaEntrega", 60).setPattern("dd/MM/yyyy"));
                    cols.add(new Columna("Transporte", "trasporte", 80));

                    // The result objects themselves are the report data, with no per-row maps, so
                    // each column key has to correspond to a value available on
                    // EntregaSearchResult.
                    FReporte reporte = new FReporte();
                    reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
                    .setTitulo("Reporte Entregas de Ventas")
                    .setLogo(SessionHelper.getLogo())
                    .setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP)
                            .setFileName("entregas%d.xls"))
                    .setColumnas(cols)
                    .setData(RptEntregasModel.this.searchResult);
                    ExportUtils.export(reporte);
                }
            }
        }, true);
    }

    /**
     * Resets both ranges to today, clears the selections and empties the rows. The two enabled
     * flags keep their current values.
     */
    public void clearSearch() {
        fechaIniE.set(LocalDate.now());
        fechaFinE.set(LocalDate.now());
        fechaIniP.set(LocalDate.now());
        fechaFinP.set(LocalDate.now());
        trasporte.set(null);
        cliente.set(null);
        searchResult.clear();
    }

    public LocalDate getFechaIniE() {
        return fechaIniE.get();
    }

    public ObjectProperty<LocalDate> fechaIniEProperty() {
        return fechaIniE;
    }

    public void setFechaIniE(LocalDate fechaIniE) {
        this.fechaIniE.set(fechaIniE);
    }

    public LocalDate getFechaFinE() {
        return fechaFinE.get();
    }

    public ObjectProperty<LocalDate> fechaFinEProperty() {
        return fechaFinE;
    }

    public void setFechaFinE(LocalDate fechaFinE) {
        this.fechaFinE.set(fechaFinE);
    }

    public boolean isEnabledEntrega() {
        return enabledEntrega.get();
    }

    /**
     * The view can bind to this property to switch the delivery-date filter on and off.
     */
    public BooleanProperty enabledEntregaProperty() {
        return enabledEntrega;
    }

    public void setEnabledEntrega(boolean enabledEntrega) {
        this.enabledEntrega.set(enabledEntrega);
    }

    public LocalDate getFechaIniP() {
        return fechaIniP.get();
    }

    public ObjectProperty<LocalDate> fechaIniPProperty() {
        return fechaIniP;
    }

    public void setFechaIniP(LocalDate fechaIniP) {
        this.fechaIniP.set(fechaIniP);
    }

    public LocalDate getFechaFinP() {
        return fechaFinP.get();
    }

    public ObjectProperty<LocalDate> fechaFinPProperty() {
        return fechaFinP;
    }

    public void setFechaFinP(LocalDate fechaFinP) {
        this.fechaFinP.set(fechaFinP);
    }

    public boolean isEnabledProgramda() {
        return enabledProgramda.get();
    }

    public BooleanProperty enabledProgramdaProperty() {
        return enabledProgramda;
    }

    public void setEnabledProgramda(boolean enabledProgramda) {
        this.enabledProgramda.set(enabledProgramda);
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

    /**
     * Filled once in initialize.
     */
    public ObservableList<Trasporte> getTrasportes() {
        return trasportes;
    }

    public Trasporte getTrasporte() {
        return trasporte.get();
    }

    public ObjectProperty<Trasporte> trasporteProperty() {
        return trasporte;
    }

    public void setTrasporte(Trasporte trasporte) {
        this.trasporte.set(trasporte);
    }

    public ObservableList<ClienteBase> getClientes() {
        return clientes;
    }

    /**
     * Calls posService directly on the caller's thread, with no Platform handling, to load the
     * full historical sale for the given id.
     */
    public PosVentaHistoricoVO getVentaCompleta(long id) {
        return this.posService.getVentaHistoricoById(id);
    }

    /**
     * Null until initialize runs.
     */
    public Command getExportCommand() {
        return exportCommand;
    }
}
