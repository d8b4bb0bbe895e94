/*
 * View model for an Excel report that compares sales by seller and product. initialize fills the
 * option lists from the catalog, billing and sales services and builds the search command. That
 * command runs in the background, copies each non-null filter into a FiltroReporteVO and asks the
 * reports service to generate the file. It then posts a success or error notification back to the
 * JavaFX thread. The remaining members expose the filters and lists as properties, so a view can
 * bind to them.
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

public class RptVentasComparativoVendedorProductoModel extends AbstractReportExportModel<ReporteExcelVO> {

    /**
     * Services are looked up through BeanUtil once, when the model is constructed, and kept for
     * the life of the model.
     */
    private IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
    private IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
    private ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
    private IReportesService reportesService = BeanUtil.getBean(IReportesService.class);


    /**
     * The start date begins as the Monday of the current ISO week. On a Wednesday that is two days
     * back, on a Monday it is today, and on a Sunday it is six days back.
     */
    private final ObjectProperty<LocalDate> fechaIni = new SimpleObjectProperty<>(LocalDate.now().with(DayOfWeek.MONDAY));
    private final ObjectProperty<LocalDate> fechaFin = new SimpleObjectProperty<>(LocalDate.now());
    /**
     * This flag is only read and written through its accessors; the search command does not
     * consult it.
     */
    private final BooleanProperty filtraFechas = new SimpleBooleanProperty(false);
    private final ObjectProperty<MonedaTO> moneda = new SimpleObjectProperty<>();
    private final ObjectProperty<FolioTO> serie = new SimpleObjectProperty<>();
    private final ObjectProperty<ClienteBase> cliente = new SimpleObjectProperty<>();
    private final ObjectProperty<VendedorTO> vendedor = new SimpleObjectProperty<>();
    private final ObjectProperty<TipoComparativo> agrupador = new SimpleObjectProperty<>();


    /**
     * These lists back the filter choices. They are filled only in initialize with addAll, so a
     * second initialize call would append duplicates.
     */
    private final ObservableList<MonedaTO> monedas = FXCollections.observableArrayList();
    private final ObservableList<FolioTO> series = FXCollections.observableArrayList();
    private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();
    private final ObservableList<VendedorTO> vendedores = FXCollections.observableArrayList();
    private final ObservableList<TipoComparativo> agrupadores = FXCollections.observableArrayList();

    /**
     * The composite currently holds only agrupadorValidator, so formValidation() reports on the
     * grouping choice alone.
     */
    private CompositeValidator formValidator = new CompositeValidator();
    private Validator agrupadorValidator;


    @Override
    public void initialize() {
        clientes.addAll(facturacionService.getClientesFacturacion());
        series.addAll(facturacionService.getSeriesFacturacion());
        monedas.addAll(catalogosService.getMonedas());
        vendedores.addAll(ventasService.getAllVendedores());
        // Every TipoComparativo constant is offered as a grouping option.
        agrupadores.addAll(TipoComparativo.values());


        agrupadorValidator = ValidationUtils.createNotNullValidator(agrupador, "Seleccione un Agrupador");

        formValidator.addValidators(agrupadorValidator);

        // The second DelegateCommand argument makes the action run off the JavaFX thread. That is
        // why every property write and notification inside it goes through Platform.runLater.
        searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {

                FiltroReporteVO request = new FiltroReporteVO();

                // A missing start date falls back to the first day of the current month. The same
                // value is written back to the property so the view shows what was used; on the
                // 17th of a month, for example, the request starts on the 1st.
                if(fechaIni.get() != null) {
                    request.setFechaInicial(fechaIni.get());
                }
                else {
                    request.setFechaInicial(LocalDate.now().withDayOfMonth(1));
                    Platform.runLater(() -> fechaIni.set(LocalDate.now().withDayOfMonth(1)));
                }

                // A missing end date falls back to today and is likewise written back to the
                // property on the JavaFX thread.
                if(fechaFin.get() != null) {
                    request.setFechaFinal(fechaFin.get());
                }
                else {
                    request.setFechaFinal(LocalDate.now());
                    Platform.runLater(() -> fechaFin.set(LocalDate.now()));
                }
                // Client, currency, series and seller are optional. Each one reaches the request
                // only when selected, so the service receives unset fields for the rest.
                if(cliente.get() != null) {
                    request.setIdCliente(cliente.get().getIdCliente());
                }

                if(moneda.get()!= null){
                    request.setIdMoneda(moneda.get().getidMoneda());
                }

                if(serie.get() != null){
                    request.setSerie(serie.get().getserie());
                }

                if(vendedor.get() != null){
                    request.setIdVendedor(vendedor.get().getIdVendedor());
                }

                // The command itself does not check formValidator. If no grouping is selected, the
                // request simply goes out without a comparison type.
                if(agrupador.get() != null){
                    request.setTipoComparativo(agrupador.get());
                }

                ResultadoWS rw = reportesService.getReporteComparativoVendedorProductoExcel(request);

                // A result code of 1 is the only success branch. The result message is passed to
                // DownloadHelper.downlowadTmp, and the value it returns becomes the click handler
                // that opens the file from the notification.
                if(rw.getResultado()==1){
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Reporte Ventas Comparativo Vendedor", "Xls generado.\nDa click para abrir", FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))));
                }
                else{
                    Platform.runLater(() -> NotificationHelper.showErrorNotif("Reporte Ventas Comparativo Vendedor", "Hubo un error al generar el reporte", null));

                }

            }
        }, true);


    }

    /**
     * The start date resets to the first of the month, not to the Monday used as the initial
     * value. The grouping and the date flag are left as they are.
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
     * Exposes the composite status so the view can bind to whether a grouping has been chosen.
     */
    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }
}
