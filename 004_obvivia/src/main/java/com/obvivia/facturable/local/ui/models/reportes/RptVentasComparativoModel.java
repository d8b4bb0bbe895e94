/*
 * Builds the "Ventas Comparativo" Excel report request from the user's filter choices and notifies
 * the user when the file is ready or the call fails. initialize() fills the pick lists from the
 * catalogue services, sets up a not-null check on the grouping choice, and creates searchCommand.
 * That command runs in the background. It copies the bound properties into a FiltroReporteVO, asks
 * the reports service for the workbook, and hands the result back to the JavaFX thread for
 * notifications. clearSearch() resets the dates and the optional filters that the view binds to
 * through the property accessors.
 */
package com.obvivia.facturable.local.ui.models.reportes;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.enums.reportes.TipoComparativo;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IReportesService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.AbstractReportExportModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.toolkit.export.ReporteExcelVO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.time.DayOfWeek;
import java.time.LocalDate;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class RptVentasComparativoModel extends AbstractReportExportModel<ReporteExcelVO> {

    /**
     * Service beans are looked up once, when the model is constructed, so the bean context must
     * already be available at that point.
     */
    private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
    private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
    private final IReportesService reportesService = BeanUtil.getBean(IReportesService.class);

    /**
     * LocalDate.with(DayOfWeek.MONDAY) moves to the Monday of the current ISO week, so on a Sunday
     * the default start date is six days back. clearSearch() uses the first of the month instead,
     * so the start date after a reset differs from this initial default.
     */
    private final ObjectProperty<LocalDate> fechaIni = new SimpleObjectProperty<>(LocalDate.now().with(DayOfWeek.MONDAY));
    private final ObjectProperty<LocalDate> fechaFin = new SimpleObjectProperty<>(LocalDate.now());
    /**
     * This flag starts true here. The search command builds its request without reading it.
     */
    private final BooleanProperty filtraFechas = new SimpleBooleanProperty(true);
    private final ObjectProperty<MonedaTO> moneda = new SimpleObjectProperty<>();
    private final ObjectProperty<FolioTO> serie = new SimpleObjectProperty<>();
    private final ObjectProperty<ClienteBase> cliente = new SimpleObjectProperty<>();
    private final ObjectProperty<VendedorTO> vendedor = new SimpleObjectProperty<>();
    private final ObjectProperty<TipoComparativo> agrupador = new SimpleObjectProperty<>();

    /**
     * These are backing lists for the combo boxes. They stay empty until initialize() runs.
     */
    private final ObservableList<MonedaTO> monedas = FXCollections.observableArrayList();
    private final ObservableList<FolioTO> series = FXCollections.observableArrayList();
    private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();
    private final ObservableList<VendedorTO> vendedores = FXCollections.observableArrayList();
    private final ObservableList<TipoComparativo> agrupadores = FXCollections.observableArrayList();

    /**
     * Holds only the grouping validator. Its status is exposed through formValidation().
     */
    private final CompositeValidator formValidator = new CompositeValidator();
    private Validator agrupadorValidator;

    /**
     * Each call appends to the pick lists without clearing them, so calling it a second time
     * duplicates every entry. It also replaces searchCommand and adds another validator to
     * formValidator.
     */
    @Override
    public void initialize() {
        this.clientes.addAll(this.facturacionService.getClientesFacturacion());
        this.series.addAll(facturacionService.getSeriesFacturacion());
        this.monedas.addAll(this.catalogosService.getMonedas());
        this.vendedores.addAll(ventasService.getAllVendedores());
        this.agrupadores.addAll(TipoComparativo.values());

        // The grouping choice is the only field the form marks as mandatory. The message appears
        // while agrupador is null.
        this.agrupadorValidator = ValidationUtils.createNotNullValidator(this.agrupador, "Seleccione un Agrupador");
        this.formValidator.addValidators(this.agrupadorValidator);

        // The true argument makes DelegateCommand run the action off the JavaFX thread. This is
        // why every property write and notification below goes through Platform.runLater.
        this.searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {

                FiltroReporteVO request = new FiltroReporteVO();

                // If the start date was cleared, the request uses the first of the current month.
                // The same value is written back to the field on the UI thread so the view shows
                // what was sent. The request does not wait for that write.
                if (fechaIni.get() != null) {
                    request.setFechaInicial(fechaIni.get());
                } else {
                    request.setFechaInicial(LocalDate.now().withDayOfMonth(1));
                    Platform.runLater(() -> fechaIni.set(LocalDate.now().withDayOfMonth(1)));
                }
                // If the end date is missing, it falls back to today in the same way, both in the
                // request and later in the bound field.
                if (fechaFin.get() != null) {
                    request.setFechaFinal(fechaFin.get());
                } else {
                    request.setFechaFinal(LocalDate.now());
                    Platform.runLater(() -> fechaFin.set(LocalDate.now()));
                }

                // Optional filters left at null are simply not set on the request. What an unset
                // filter means to the report is up to the service.
                if (cliente.get() != null) {
                    request.setIdCliente(cliente.get().getIdCliente());
                }

                if (moneda.get() != null) {
                    request.setIdMoneda(moneda.get().getidMoneda());
                }

                if (serie.get() != null) {
                    request.setSerie(serie.get().getserie());
                }

                if (vendedor.get() != null) {
                    request.setIdVendedor(vendedor.get().getIdVendedor());
                }

                // This null check lets the request go out without a grouping even though the
                // validator marks that state invalid. Any gating on formValidation() would have to
                // happen in the view.
                if (agrupador.get() != null) {
                    request.setTipoComparativo(agrupador.get());
                }

                // This is a blocking call, made on the background thread of the command.
                ResultadoWS rw = reportesService.getReporteComparativoExcel(request);
                // A result code of 1 counts as success. On success, mensaje is passed to
                // DownloadHelper.downlowadTmp to get the local file. That download happens inside
                // the runLater lambda, so on the JavaFX thread. Clicking the notification then
                // opens the file.
                if (rw.getResultado() == 1) {
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Reporte Ventas Comparativo", "Xls generado.\nDa click para abrir", FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))));
                } else {
                    // On any other result code, the service's own message is shown as the error
                    // text.
                    Platform.runLater(() -> NotificationHelper.showErrorNotif("Reporte Ventas Comparativo", rw.getMensaje(), null));
                }
            }
        }, true);
    }

    /**
     * Resets the dates to the first of the month through today and clears the four optional
     * filters. agrupador and filtraFechas keep their values, so the grouping check stays satisfied
     * after a reset.
     */
    @Override
    public void clearSearch() {
        fechaIni.set(LocalDate.now().withDayOfMonth(1));
        fechaFin.set(LocalDate.now());
        serie.set(null);
        moneda.set(null);
        cliente.set(null);
        vendedor.set(null);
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

    public FolioTO getSerie() {
        return serie.get();
    }

    public ObjectProperty<FolioTO> serieProperty() {
        return serie;
    }

    public void setSerie(FolioTO serie) {
        this.serie.set(serie);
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

    public boolean isFiltraFechas() {
        return filtraFechas.get();
    }

    public BooleanProperty filtraFechasProperty() {
        return filtraFechas;
    }

    public void setFiltraFechas(boolean filtraFechas) {
        this.filtraFechas.set(filtraFechas);
    }

    public VendedorTO getVendedor() {
        return vendedor.get();
    }

    public ObjectProperty<VendedorTO> vendedorProperty() {
        return vendedor;
    }

    public TipoComparativo getAgrupador() {
        return agrupador.get();
    }

    public ObjectProperty<TipoComparativo> agrupadorProperty() {
        return agrupador;
    }

    public void setAgrupador(TipoComparativo agrupador) {
        this.agrupador.set(agrupador);
    }

    public void setVendedor(VendedorTO vendedor) {
        this.vendedor.set(vendedor);
    }

    public ObservableList<FolioTO> getSeries() {
        return series;
    }

    public ObservableList<MonedaTO> getMonedas() {
        return monedas;
    }

    public ObservableList<ClienteBase> getClientes() {
        return clientes;
    }

    public ObservableList<VendedorTO> getVendedores() {
        return vendedores;
    }

    public ObservableList<TipoComparativo> getAgrupadores() {
        return agrupadores;
    }

    /**
     * Returns the status object of the composite validator, which the view can bind to in order to
     * show messages or disable actions.
     */
    public ValidationStatus formValidation() { return this.formValidator.getValidationStatus(); }
}
