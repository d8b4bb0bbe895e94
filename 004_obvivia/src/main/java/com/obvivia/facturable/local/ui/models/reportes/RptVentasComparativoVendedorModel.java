/*
 * Prepares the per-salesperson comparative sales Excel report. The flow is the same as in the
 * general comparative model: catalogue lists are filled on initialize(), and a not-null check
 * guards the grouping field. A background searchCommand turns the bound filter properties into a
 * FiltroReporteVO and calls the vendor report endpoint. The outcome is reported through
 * notifications posted back to the JavaFX thread. The view reads and writes the filters only
 * through the property accessors, and clearSearch() returns them to their reset values.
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

public class RptVentasComparativoVendedorModel extends AbstractReportExportModel<ReporteExcelVO> {

    /**
     * Service references are resolved from the bean context at construction time. They are
     * assigned nowhere else in this class.
     */
    private IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
    private IFacturacionService facturacionService =  BeanUtil.getBean(IFacturacionService.class);
    private ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
    private IReportesService reportesService = BeanUtil.getBean(IReportesService.class);

    /**
     * The default start is the Monday of the current week. After clearSearch() the start moves to
     * the first of the month instead.
     */
    private final ObjectProperty<LocalDate> fechaIni = new SimpleObjectProperty<>(LocalDate.now().with(DayOfWeek.MONDAY));
    private final ObjectProperty<LocalDate> fechaFin = new SimpleObjectProperty<>(LocalDate.now());
    /**
     * Unlike the general comparative model, the date-filter flag starts false here. The search
     * action does not read it when building the request.
     */
    private final BooleanProperty filtraFechas = new SimpleBooleanProperty(false);
    private final ObjectProperty<MonedaTO> moneda = new SimpleObjectProperty<>();
    private final ObjectProperty<FolioTO> serie = new SimpleObjectProperty<>();
    private final ObjectProperty<ClienteBase> cliente = new SimpleObjectProperty<>();
    private final ObjectProperty<VendedorTO> vendedor = new SimpleObjectProperty<>();
    private final ObjectProperty<TipoComparativo> agrupador = new SimpleObjectProperty<>();

    /**
     * These lists start empty and are filled only by initialize(). Repeated calls append duplicate
     * entries.
     */
    private final ObservableList<MonedaTO> monedas = FXCollections.observableArrayList();
    private final ObservableList<FolioTO> series = FXCollections.observableArrayList();
    private final ObservableList<ClienteBase> clientes =  FXCollections.observableArrayList();
    private final ObservableList<VendedorTO> vendedores = FXCollections.observableArrayList();
    private final ObservableList<TipoComparativo> agrupadores = FXCollections.observableArrayList();

    /**
     * Collects the single grouping validator so the view can query one combined status.
     */
    private CompositeValidator formValidator = new CompositeValidator();
    private Validator agrupadorValidator;

    /**
     * This must run before searchCommand is used, because the command is created here. Each call
     * builds a new command and adds another grouping validator to formValidator.
     */
    public void initialize() {
        clientes.addAll(facturacionService.getClientesFacturacion());
        series.addAll(facturacionService.getSeriesFacturacion());
        monedas.addAll(catalogosService.getMonedas());
        vendedores.addAll(ventasService.getAllVendedores());
        agrupadores.addAll(TipoComparativo.values());

        // The view gets "Seleccione un Agrupador" while no grouping is selected.
        agrupadorValidator = ValidationUtils.createNotNullValidator(agrupador, "Seleccione un Agrupador");
        this.formValidator.addValidators(agrupadorValidator);

        // The second argument, true, makes the action run on a background thread. The UI-facing
        // effects below are therefore wrapped in Platform.runLater.
        searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {

                FiltroReporteVO request = new FiltroReporteVO();

                // A null start date becomes the first of this month in the request. The same value
                // is pushed back to the field asynchronously. The request keeps the value it
                // computed, even if the UI update lands later.
                if(fechaIni.get() != null) {
                    request.setFechaInicial(fechaIni.get());
                } else {
                    request.setFechaInicial(LocalDate.now().withDayOfMonth(1));
                    Platform.runLater(() -> fechaIni.set(LocalDate.now().withDayOfMonth(1)));
                }

                // A null end date becomes today, both in the request and later in the bound field.
                if(fechaFin.get() != null) {
                    request.setFechaFinal(fechaFin.get());
                } else {
                    request.setFechaFinal(LocalDate.now());
                    Platform.runLater(() -> fechaFin.set(LocalDate.now()));
                }

                // Each optional filter is copied only when something is selected. Null selections
                // leave the request field unset.
                if(cliente.get() != null) {
                    request.setIdCliente(cliente.get().getIdCliente());
                }

                if(moneda.get() != null) {
                    request.setIdMoneda(moneda.get().getidMoneda());
                }

                if(serie.get() != null) {
                    request.setSerie(serie.get().getserie());
                }

                if(vendedor.get() != null) {
                    request.setIdVendedor(vendedor.get().getIdVendedor());
                }

                // The grouping is copied only when set. The request can still be sent without it,
                // because this code does not consult formValidation().
                if(agrupador.get() != null) {
                    request.setTipoComparativo(agrupador.get());
                }

                // This calls the vendor-specific report operation. The rest of the flow matches
                // the general comparative report.
                ResultadoWS rw = reportesService.getReporteComparativoVendedorExcel(request);
                // Only a result code of 1 is success. mensaje is downloaded to a temporary file on
                // the JavaFX thread, and that file is opened when the notification is clicked.
                if(rw.getResultado() == 1) {
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Reporte Ventas Comparativo Vendedor", "Xls generado.\nDa click para abrir", FileHelper.openFileHandler(DownloadHelper
                            .downlowadTmp(rw.getMensaje()))));
                } else {
                    // On failure a fixed error text is shown, and the service's mensaje is not
                    // displayed.
                    Platform.runLater(() -> NotificationHelper.showErrorNotif("Reporte Ventas Comparativo Vendedor", "Hubo un error al generar el reporte", null));
                }
            }
        }, true);
    }

    /**
     * Clears the optional filters and sets the dates to the first of the month through today. The
     * grouping and the date-filter flag are left unchanged.
     */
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

    public void setVendedor(VendedorTO vendedor) {
        this.vendedor.set(vendedor);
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
     * Exposes the combined validation status for the view to bind against, for example to show the
     * grouping message.
     */
    public ValidationStatus formValidation() { return this.formValidator.getValidationStatus(); }
}
