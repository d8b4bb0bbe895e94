/*
 * View model for a pending-invoices report screen: it holds the user's filter choices as JavaFX
 * properties, runs the report query and builds a grand-total row from the rows returned.
 * `initialize` must run first, because it fills the pick lists from the catalog, billing and sales
 * services and creates the search and export commands. Both commands build their request through
 * `armaFiltro`, so the search and the export always reflect the same current selections. The
 * search runs off the FX thread and hands its rows back through `Platform.runLater`, which then
 * fills the inherited `searchResult` and `sumResult` lists that the table binds to.
 */
package com.obvivia.facturable.local.ui.models.reportes;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FacturasPendientesVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IReportesService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.ui.models.AbstractSumReportModel;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.importacion.enums.TipoFecha;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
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

public class RptFacturasPendientesModel extends AbstractSumReportModel<FacturasPendientesVO> {

    /**
     * Services are looked up once per model instance from the bean registry and shared by the
     * commands and `initialize`.
     */
    private final IReportesService reportesService = BeanUtil.getBean(IReportesService.class);
    private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
    private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
    private final ObjectProperty<ClienteBase> cliente = new SimpleObjectProperty<>();
    private final ObjectProperty<MonedaTO> moneda = new SimpleObjectProperty<>();
    private final ObjectProperty<VendedorTO> vendedor = new SimpleObjectProperty<>();
    /**
     * Titular-vendor filter, kept apart from `vendedor`: `armaFiltro` sends it as the titular
     * vendor id, not as the plain vendor id.
     */
    private final ObjectProperty<VendedorTO> vendedorT = new SimpleObjectProperty<>();
    private final ObservableList<VendedorTO> vendedores = FXCollections.observableArrayList();
    /**
     * Start of the date range defaults to day 1 of the current month, and the end defaults to
     * today; `clearSearch` restores the same pair.
     */
    private final ObjectProperty<LocalDate> inicial = new SimpleObjectProperty(LocalDate.now().withDayOfMonth(1));
    private final ObjectProperty<LocalDate> fin = new SimpleObjectProperty(LocalDate.now());
    /**
     * When true (the default), `armaFiltro` sends the `inicial`/`fin` range; when false, no dates
     * are set on the filter at all.
     */
    private final BooleanProperty filtraFechas = new SimpleBooleanProperty(true);
    private final ObjectProperty<FolioTO> serie = new SimpleObjectProperty<>();
    private final ObjectProperty<TipoFecha> tipoFecha = new SimpleObjectProperty<>();
    /**
     * Holds the exact list from the last search, exposed for binding; `clearSearch` sets it back
     * to null.
     */
    private final ObjectProperty<List<FacturasPendientesVO>> resultado = new SimpleObjectProperty<List<FacturasPendientesVO>>();
    private final BooleanProperty desgloseImpuestos = new SimpleBooleanProperty(false);
    private final BooleanProperty desgloseMoneda = new SimpleBooleanProperty(false);
    private final BooleanProperty orderByCliente = new SimpleBooleanProperty(false);
    private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();
    private final ObservableList<MonedaTO> monedas = FXCollections.observableArrayList();
    private final ObservableList<FolioTO> series = FXCollections.observableArrayList();
    private final ObservableList<TipoFecha> tiposFecha = FXCollections.observableArrayList();

    /**
     * Column layout for the per-currency and per-tax breakdown, appended from the reports service
     * on each search.
     */
    private final ObservableList<List<String>> columnasXls = FXCollections.observableArrayList();

    private CompositeValidator formValidator = new CompositeValidator();

    private DelegateCommand exportCommand;

    /**
     * Must be called before the view uses `searchCommand` or `exportCommand`, since both stay null
     * until here. It also performs the blocking catalog calls that populate the combo lists.
     */
    public void initialize(){
        clientes.addAll(facturacionService.getClientesFacturacion());
        monedas.addAll(catalogosService.getMonedas());
        vendedores.addAll(ventasService.getAllVendedores());
        series.addAll(facturacionService.getSeriesFacturacion());
        tiposFecha.addAll(TipoFecha.values());

        // The `true` flag makes the mvvmFX command run its action on a background thread, so the
        // service calls below do not freeze the UI.
        searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // Queued with `runLater` because the list may be bound to the view; `runLater`
                // keeps submission order, so this clear reaches the FX thread before the `addAll`
                // queued below.
                Platform.runLater(searchResult::clear);
                columnasXls.addAll(reportesService.getDesgloseMonedasImpuestosReportesExcel(armaFiltro()));
                // `armaFiltro` is called again here, so this query sees the property values as
                // they are at this moment.
                List<FacturasPendientesVO> vos = reportesService.getRptFacturasPendientes(armaFiltro());
                // Results are applied on the FX thread. `armarTotales` runs inside the same block,
                // after `addAll`, so the totals always sum the rows just added.
                Platform.runLater(() -> {
                    resultado.set(vos);
                    searchResult.addAll(vos);
                    armarTotales();
                });

            }
        }, true);

        exportCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                // Export only happens when a search has produced rows; with an empty table the
                // command finishes without calling the service.
                if(searchResult.size() > 0){
                    FiltroReporteVO filtro = armaFiltro();
                    // Header titles for the spreadsheet, sent alongside the same filter used for
                    // the on-screen search.
                    filtro.setColumnas(new String[]{"Folio","Fecha","Folio Fiscal","Cliente","Moneda","Tipo de Cambio","Subtotal Pendiente","Descuento","Impuestos Retenidos","Impuestos Trasladados","Total Pendiente","Total Pagado","Notas de Crédito","Total Factura","Días de crédito","Vencimiento","Observaciones","Proyecto","Vendedor","Vendedor Titular"});
                    // On success the service puts a file reference in the message.
                    // `DownloadHelper` turns it into a local path, which the desktop then opens
                    // with its default application; an unsuccessful result is ignored silently.
                    ResultadoWS rw = reportesService.getExcelRptFacturasPendientes(filtro,orderByCliente.get());
                    if(rw.isSuccess()){
                        try {
                            Desktop.getDesktop().open(new File(DownloadHelper.armaTmpRequest(rw.getMensaje()).getPathForFileSystem()));
                        } catch (IOException e) {
                            // Only a failure to open the file is reported to the user; exceptions
                            // from the service itself propagate out of the action.
                            NotificationHelper.showErrorNotif("Facturas","No se pudo abrir el archivo",null);
                        }
                    }
                }
            }
        }, true);

    }

    /**
     * Builds a fresh filter from the current selections each time it is called. Unset selections
     * mostly leave fields at their defaults, with two exceptions: the client becomes id 0, and the
     * date type falls back to `FECHA_EMISION`.
     */
    private FiltroReporteVO armaFiltro(){
        FiltroReporteVO filtro = new FiltroReporteVO();

        filtro.setContable(desgloseImpuestos.get());
        if(cliente.get() != null){
            filtro.setIdCliente(cliente.get().getIdCliente());
        }else{
            // 0 is what the filter carries when no client is chosen.
            filtro.setIdCliente(0);
        }

        if(moneda.get() != null){
            // A chosen currency is sent three ways, as id, as name, and as a one-element currency
            // list.
            filtro.setIdMoneda(moneda.get().getidMoneda());
            filtro.setMoneda(moneda.get().getmoneda());
            filtro.setMonedas(new ArrayList<>());
            filtro.getMonedas().add(moneda.get());
        }

        if(vendedor.get() != null){
            filtro.setIdVendedor(vendedor.get().getIdVendedor());
        }

        if(vendedorT.get() != null){
            filtro.setIdVendedorTitular(vendedorT.get().getIdVendedor());
        }

        if(tipoFecha.get() != null){
            filtro.setTipoFecha(tipoFecha.get());
        } else {
            filtro.setTipoFecha(TipoFecha.FECHA_EMISION);
        }

        if(filtraFechas.get()){
            filtro.setFechaInicial(inicial.get());
            filtro.setFechaFinal(fin.get());
        }

        if(serie.get() != null){
            filtro.setSerie(serie.get().getserie());
        }
        // The author is the company name of the current session.
        filtro.setAutor(SessionHelper.getEmpresa().getRazonSocial());
        // The ordering flag goes in the filter here and is also passed separately to the Excel
        // export call.
        filtro.setOrderByCliente(orderByCliente.get());

        return filtro;
    }

    /**
     * Replaces `sumResult` with a single totals row. It holds eight fixed sums, in the order
     * below, followed by one sum per currency column and, when tax breakdown is on, one per tax
     * column. Null amounts count as zero: for example, rows with importe 100, null and 50 give a
     * first total of 150.
     */
    private void armarTotales(){
        sumResult.clear();
        ArrayList<BigDecimal> totales = new ArrayList<>();
        totales.add(searchResult.stream().map(facturasPendientesVO -> facturasPendientesVO.getImporte() != null ? facturasPendientesVO.getImporte() : BigDecimal.ZERO)
                .reduce(BigDecimal.ZERO, BigDecimal::add));
        totales.add(searchResult.stream().map(facturasPendientesVO -> facturasPendientesVO.getDescuento() != null ? facturasPendientesVO.getDescuento() : BigDecimal.ZERO)
                .reduce(BigDecimal.ZERO, BigDecimal::add));
        totales.add(searchResult.stream().map(facturasPendientesVO -> facturasPendientesVO.getRetenciones() != null ? facturasPendientesVO.getRetenciones() : BigDecimal.ZERO)
                .reduce(BigDecimal.ZERO, BigDecimal::add));
        totales.add(searchResult.stream().map(facturasPendientesVO -> facturasPendientesVO.getTraslados() != null ? facturasPendientesVO.getTraslados() : BigDecimal.ZERO)
                .reduce(BigDecimal.ZERO, BigDecimal::add));
        totales.add(searchResult.stream().map(facturasPendientesVO -> facturasPendientesVO.getNeto() != null ? facturasPendientesVO.getNeto() : BigDecimal.ZERO)
                .reduce(BigDecimal.ZERO, BigDecimal::add));
        totales.add(searchResult.stream().map(facturasPendientesVO -> facturasPendientesVO.getTotalPagado() != null ? facturasPendientesVO.getTotalPagado() : BigDecimal.ZERO)
                .reduce(BigDecimal.ZERO, BigDecimal::add));
        totales.add(searchResult.stream().map(facturasPendientesVO -> facturasPendientesVO.getTotalNotaCredito() != null ? facturasPendientesVO.getTotalNotaCredito() : BigDecimal.ZERO)
                .reduce(BigDecimal.ZERO, BigDecimal::add));
        totales.add(searchResult.stream().map(facturasPendientesVO -> facturasPendientesVO.getTotal() != null ? facturasPendientesVO.getTotal() : BigDecimal.ZERO)
                .reduce(BigDecimal.ZERO, BigDecimal::add));
        // One extra total per currency / tax column, taken from the layout of the first row
        if(!searchResult.isEmpty() && searchResult.get(0).getMonedas() != null && !searchResult.get(0).getMonedas().isEmpty()){
            // The number of currency columns is taken from the first row, and each other row is
            // indexed by the same position. This means every row is expected to carry at least
            // that many entries, in the same column order.
            for(int i=0; i < searchResult.get(0).getMonedas().size(); i++){
                int rowCol = i;
                totales.add(searchResult.stream().map(c -> c.getMonedas().get(rowCol).getImporte() != null ? c.getMonedas().get(rowCol).getImporte() : BigDecimal.ZERO)
                        .reduce(BigDecimal.ZERO, BigDecimal::add));
            }
        }
        // Per-tax totals are added only when `desgloseImpuestos` is set, the same flag
        // `armaFiltro` sends as `contable`.
        if(desgloseImpuestos.get() && !searchResult.isEmpty() && searchResult.get(0).getImpuestos() != null && !searchResult.get(0).getImpuestos().isEmpty()){
            for(int i=0; i < searchResult.get(0).getImpuestos().size(); i++){
                int rowCol = i;
                totales.add(searchResult.stream().map(c -> c.getImpuestos().get(rowCol).getImporte() != null ? c.getImpuestos().get(rowCol).getImporte() : BigDecimal.ZERO)
                        .reduce(BigDecimal.ZERO, BigDecimal::add));
            }
        }
        // The values stay positional, so any change to the order of the additions above shifts
        // which column each total lands under.
        sumResult.add(new SumRow("Totales", totales.toArray(new BigDecimal[0])));
    }

    /**
     * Resets every filter to the same defaults as the field initializers (dates on, current month
     * to today) and clears the table rows, `resultado` and the breakdown columns.
     */
    public void clearSearch() {
        cliente.set(null);
        vendedor.set(null);
        vendedorT.set(null);
        moneda.set(null);
        serie.set(null);
        tipoFecha.set(null);
        desgloseMoneda.set(false);
        desgloseImpuestos.set(false);
        orderByCliente.set(false);
        filtraFechas.set(true);
        inicial.set(LocalDate.now().withDayOfMonth(1));
        fin.set(LocalDate.now());
        searchResult.clear();
        resultado.set(null);
        columnasXls.clear();
    }

    public ClienteBase getCliente() {
        return cliente.get();
    }

    /**
     * Property accessors like this one let the view bind controls two-way to the filter state that
     * `armaFiltro` reads.
     */
    public ObjectProperty<ClienteBase> clienteProperty() {
        return cliente;
    }

    public void setCliente(ClienteBase cliente) {
        this.cliente.set(cliente);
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

    public VendedorTO getVendedor() {
        return vendedor.get();
    }

    public ObjectProperty<VendedorTO> vendedorProperty() {
        return vendedor;
    }

    public void setVendedor(VendedorTO vendedor) {
        this.vendedor.set(vendedor);
    }

    public VendedorTO getVendedorT() {
        return vendedorT.get();
    }

    public ObjectProperty<VendedorTO> vendedorTProperty() {
        return vendedorT;
    }

    public void setVendedorT(VendedorTO vendedorT) {
        this.vendedorT.set(vendedorT);
    }

    public ObservableList<VendedorTO> getVendedores() {
        return vendedores;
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

    public LocalDate getInicial() {
        return inicial.get();
    }

    public ObjectProperty<LocalDate> inicialProperty() {
        return inicial;
    }

    public void setInicial(LocalDate inicial) {
        this.inicial.set(inicial);
    }

    public LocalDate getFin() {
        return fin.get();
    }

    public ObjectProperty<LocalDate> finProperty() {
        return fin;
    }

    public void setFin(LocalDate fin) {
        this.fin.set(fin);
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

    public TipoFecha getTipoFecha() {
        return tipoFecha.get();
    }

    public ObjectProperty<TipoFecha> tipoFechaProperty() {
        return tipoFecha;
    }

    public void setTipoFecha(TipoFecha tipoFecha) {
        this.tipoFecha.set(tipoFecha);
    }

    public boolean isDesgloseImpuestos() {
        return desgloseImpuestos.get();
    }

    public BooleanProperty desgloseImpuestosProperty() {
        return desgloseImpuestos;
    }

    public void setDesgloseImpuestos(boolean desgloseImpuestos) {
        this.desgloseImpuestos.set(desgloseImpuestos);
    }

    /**
     * `desgloseMoneda` is reset by `clearSearch` but is not read by `armaFiltro`, so it does not
     * change the request sent.
     */
    public boolean isDesgloseMoneda() {
        return desgloseMoneda.get();
    }

    public BooleanProperty desgloseMonedaProperty() {
        return desgloseMoneda;
    }

    public void setDesgloseMoneda(boolean desgloseMoneda) {
        this.desgloseMoneda.set(desgloseMoneda);
    }

    public boolean isOrderByCliente() {
        return orderByCliente.get();
    }

    public BooleanProperty orderByClienteProperty() {
        return orderByCliente;
    }

    public void setOrderByCliente(boolean orderByCliente) {
        this.orderByCliente.set(orderByCliente);
    }

    public ObservableList<ClienteBase> getClientes() {
        return clientes;
    }

    public ObservableList<MonedaTO> getMonedas() {
        return monedas;
    }

    public ObservableList<FolioTO> getSeries() {
        return series;
    }

    public ObservableList<TipoFecha> getTiposFecha() {
        return tiposFecha;
    }

    /**
     * Null before the first search and after `clearSearch`; otherwise it holds the list returned
     * by the last query.
     */
    public ObjectProperty<List<FacturasPendientesVO>> resultadoProperty() {
        return resultado;
    }

    /**
     * Null until `initialize` has run.
     */
    public DelegateCommand getExportCommand() {
        return exportCommand;
    }

    /**
     * Reports the status of the model's composite validator, which the view can bind to.
     */
    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

}
