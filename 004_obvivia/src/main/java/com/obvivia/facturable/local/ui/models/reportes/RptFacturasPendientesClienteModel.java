/*
 * Backs a report of pending invoices. initialize fills the catalog lists behind the filter
 * controls and creates the search and export commands, so it must run before either command is
 * used. The search command turns the current filter properties into a FiltroReporteVO through
 * armaFiltro, queries the reports service off the FX thread, then publishes the rows and their
 * totals on the FX thread. The export command works from the rows already in searchResult: with no
 * client or seller filter it asks the reports service for an Excel file and opens it, and
 * otherwise it builds an FReporte locally. clearSearch puts every filter back to the same defaults
 * the fields start with.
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
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.importacion.enums.TipoFecha;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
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
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Report model whose row list searchResult, total rows sumResult and searchCommand are inherited
 * from AbstractSumReportModel; this class fills them but does not declare them.
 */
public class RptFacturasPendientesClienteModel extends AbstractSumReportModel<FacturasPendientesVO> {

    /**
     * Each service is looked up through BeanUtil when the model is constructed, so every model
     * instance holds its own references taken at that moment.
     */
    private final IReportesService reportesService = BeanUtil.getBean(IReportesService.class);
    private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
    private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);


    private final ObjectProperty<ClienteBase> cliente = new SimpleObjectProperty<>();
    private final ObjectProperty<VendedorTO> vendedor = new SimpleObjectProperty<>();
    /**
     * Titular-seller filter, independent of vendedor: armaFiltro sends vendedor as idVendedor and
     * this one as idVendedorTitular, and either, both or neither may be set.
     */
    private final ObjectProperty<VendedorTO> vendedorT = new SimpleObjectProperty<>();


    private final ObjectProperty<MonedaTO> moneda = new SimpleObjectProperty<>();
    /**
     * Default range runs from the first day of the current month to today, so if today is the 17th
     * the range is the 1st to the 17th; clearSearch restores the same pair.
     */
    private final ObjectProperty<LocalDate> inicial = new SimpleObjectProperty<>(LocalDate.now().withDayOfMonth(1));
    private final ObjectProperty<LocalDate> fin = new SimpleObjectProperty<>(LocalDate.now());
    /**
     * When false, armaFiltro leaves both filter dates unset instead of sending inicial and fin.
     */
    private final BooleanProperty filtraFechas = new SimpleBooleanProperty(true);
    private final ObjectProperty<FolioTO> serie = new SimpleObjectProperty<>();
    private final ObjectProperty<TipoFecha> tipoFecha = new SimpleObjectProperty<>();
    /**
     * Holds the list from the most recent search, set on the FX thread together with searchResult,
     * and set to null by clearSearch.
     */
    private final ObjectProperty<List<FacturasPendientesVO>> resultado = new SimpleObjectProperty<>();
    private final BooleanProperty desgloseImpuestos = new SimpleBooleanProperty(false);
    private final BooleanProperty desgloseMoneda = new SimpleBooleanProperty(false);
    private final BooleanProperty orderByCliente = new SimpleBooleanProperty(false);

    private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();
    private final ObservableList<VendedorTO> vendedores = FXCollections.observableArrayList();
    private final ObservableList<MonedaTO> monedas = FXCollections.observableArrayList();
    private final ObservableList<FolioTO> series = FXCollections.observableArrayList();
    private final ObservableList<TipoFecha> tiposFecha = FXCollections.observableArrayList();

    /**
     * Receives the column lists the reports service returns for the filter at search time;
     * clearSearch empties it.
     */
    private final ObservableList<List<String>> columnasXls = FXCollections.observableArrayList();
    private CompositeValidator formValidator = new CompositeValidator();

    /**
     * Created in initialize, so getExportCommand returns null until initialize has run.
     */
    private DelegateCommand exportCommand;



    /**
     * Loads the four catalogs and builds both commands. The catalog lists are appended to, not
     * cleared, so a second call would list every entry twice and replace both commands.
     */
    public void initialize() {
        clientes.addAll(facturacionService.getClientesFacturacion());
        vendedores.addAll(ventasService.getAllVendedores());
        monedas.addAll(catalogosService.getMonedas());
        series.addAll(facturacionService.getSeriesFacturacion());
        tiposFecha.addAll(TipoFecha.values());

        // The true argument makes mvvmFX run the action in the background, which keeps the service
        // calls off the FX thread and is why every list change below goes through
        // Platform.runLater.
        searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // Queued on the FX thread before the service calls so the table starts empty, even
                // if those calls throw and the runLater block below never runs.
                Platform.runLater(searchResult::clear);
                // armaFiltro is called once here and once for the next query, so each service call
                // gets its own filter object built from the same property values.
                columnasXls.addAll(reportesService.getDesgloseMonedasImpuestosReportesExcel(armaFiltro()));
                List<FacturasPendientesVO> vos = reportesService.getRptFacturasPendientes(armaFiltro());
                // searchResult and resultado feed the UI, so they are set on the FX thread once
                // both service calls have returned.
                Platform.runLater(() -> {
                    resultado.set(vos);
                    searchResult.addAll(vos);
                    // armarTotales sums searchResult, so it must follow addAll inside this same
                    // block to see the new rows.
                    armarTotales();
                });
            }

        }, true);

        exportCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                // Exports nothing until a search has produced rows; both branches then work from
                // the filter properties as they are now, not as they were at search time.
                if (!searchResult.isEmpty()) {
                    // Without client or seller filters the Excel file is generated by the reports service
                    if (cliente.get() == null && vendedor.get() == null && vendedorT.get() == null){
                    FiltroReporteVO filtro = armaFiltro();
                    // Fixed column headers handed to the service, which builds the whole file from
                    // the filter.
                    filtro.setColumnas(new String[] {"Folio", "Fecha", "Vencimiento", "Cliente", "Total Pendiente", "Total Factura"});
                    ResultadoWS rw = reportesService.getExcelRptFacturasPendientes(filtro, orderByCliente.get());

                    // When the service reports failure, nothing is opened and no notification is
                    // shown.
                    if (rw.isSuccess()){
                        try {
                            // The message of the result is turned into a temporary download
                            // request, and the path it resolves to is opened with the desktop's
                            // default application.
                            Desktop.getDesktop().open(new File(DownloadHelper.armaTmpRequest(rw.getMensaje()).getPathForFileSystem()));
                        } catch (IOException io) {
                            NotificationHelper.showErrorNotif("Facturas", "No se pudo abrir el archivo", null);
                        }
                    }
                    } else {
                        // Local export, taken when a client, a seller or a titular seller is
                        // selected.
                        List<Columna> cols = new ArrayList<>();
                        // With neither seller set, only the client filter can be active here, and
                        // the Cliente column is left out; with a seller set, the Cliente column is
                        // added between the dates and the amounts.
                        if(vendedor.get() == null && vendedorT.get() == null){
                                cols.add(new Columna("Folio","folio",40));
                                cols.add(new Columna("Fecha Factura","fecha",60).setPattern("dd/MM/yyyy"));
                                cols.add(new Columna("Fecha Vencimiento","vencimiento",100).setPattern("dd/MM/yyyy"));
                                cols.add(new Columna("Total Pendiente","neto",100, true));
                                cols.add(new Columna("Total Factura","total",100, true));
                        } else {
                            cols.add(new Columna("Folio","folio",40));
                            cols.add(new Columna("Fecha Factura","fecha",60).setPattern("dd/MM/yyyy"));
                            cols.add(new Columna("Fecha Vencimiento","vencimiento",100).setPattern("dd/MM/yyyy"));
                            cols.add(new Columna("Cliente","razonSocial",100).setPattern("dd/MM/yyyy"));
                            cols.add(new Columna("Total Pendiente","neto",100, true));
                            cols.add(new Columna("Total Factura","total",100, true));
                        }

                        // Each row is a map keyed by the field names given to the Columna objects
                        // above, so a key renamed here must be renamed in those columns too.
                        List<HashMap<String, Object>> data = new ArrayList<>();
                        searchResult.forEach(ras -> {
                            HashMap<String, Object> row = new HashMap<>();
                            // Serie and folio are joined with no separator: serie "A" and folio 15
                            // give "A15", and a null serie gives "15".
                            row.put("folio",String.format("%s%s",ras.getSerie() != null ? ras.getSerie() : "",ras.getFolio()));
                            row.put("fecha",ras.getFecha());
                            row.put("vencimiento",ras.getVencimiento());
                            row.put("razonSocial",ras.getRazonSocial());
                            row.put("neto",ras.getNeto());
                            row.put("total",ras.getTotal());

                            data.add(row);
                        });


                        List<String> titulos = new ArrayList<>();
                        // The subtitles hold the export timestamp and the date range, followed by
                        // one line for each of the seller, titular seller and client filters that
                        // is set.
                        titulos.add(String.format("Al: %s  ", LocalDateTime.now().format(Formatter.DATETIME_FORMAT)));
                        // The range line is built from inicial and fin even when filtraFechas is
                        // false.
                        titulos.add(String.format("Rangos: %s - %s  ", inicial.get().format(Formatter.DATE_FORMAT), fin.get().format(Formatter.DATE_FORMAT)));
                        if (vendedor.get() != null) titulos.add(String.format("Vendedor: (%s) %s", vendedor.get().getClave(), vendedor.get().getNombreCompleto()));
                        if (vendedorT.get() != null) titulos.add(String.format("V. Titular: (%s) %s", vendedorT.get().getClave(), vendedorT.get().getNombreCompleto()));
                        if (cliente.get() != null) titulos.add(String.format("Cliente: (%s) %s", cliente.get().getCodigo(), cliente.get().getRazonSocial()));

                        FReporte reporte = new FReporte();
                        // The output goes into the TMP repository of the current database session,
                        // under the company name, logo, title and subtitles built above.
                        reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
                                .setTitulo("Resumen Facturas Pendientes")
                                .setSubTitulos(titulos)
                                .setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("FacturasPtesCobrar%d.xls"))
                                .setLogo(SessionHelper.getLogo())
                                .setColumnas(cols)
                                .setData(data);

                        ExportUtils.export(reporte);
                    }

                    }
            }
        }, true);
    }

    /**
     * Builds the filter shared by the search and the service export. contable is always false, and
     * the author and the client ordering flag are always copied; the other fields are set only
     * when their property has a value.
     */
    private FiltroReporteVO armaFiltro() {
        FiltroReporteVO filtro = new FiltroReporteVO();
        filtro.setContable(false);
        // When no client is chosen, the filter carries idCliente 0.
        if (cliente.get() != null) {
            filtro.setIdCliente(cliente.get().getIdCliente());
        } else filtro.setIdCliente(0);
        // A selected currency fills its id, its name and a one-element monedas list; with none
        // selected, all three stay unset.
        if (moneda.get() != null) {
            filtro.setIdMoneda(moneda.get().getidMoneda());
            filtro.setMoneda(moneda.get().getmoneda());
            filtro.setMonedas(new ArrayList<>());
            filtro.getMonedas().add(moneda.get());
        }

        // With no date type chosen, FECHA_EMISION is used, so the service always receives a date
        // type.
        if (tipoFecha.get() != null) {
            filtro.setTipoFecha(tipoFecha.get());
        } else filtro.setTipoFecha(TipoFecha.FECHA_EMISION);
        if (filtraFechas.get()) {
            filtro.setFechaInicial(inicial.get());
            filtro.setFechaFinal(fin.get());
        }
        if (vendedor.get() != null) {
            filtro.setIdVendedor(vendedor.get().getIdVendedor());
        }
        if (vendedorT.get() != null) {
            filtro.setIdVendedorTitular(vendedorT.get().getIdVendedor());
        }

        if (serie.get() != null) {
            // Only the series string of the selected FolioTO is sent.
            filtro.setSerie(serie.get().getserie());
        }

        filtro.setAutor(SessionHelper.getEmpresa().getRazonSocial());
        filtro.setOrderByCliente(orderByCliente.get());
        return filtro;
    }

    /**
     * Rebuilds the single "Totales" row with two sums, neto first and then total, counting nulls
     * as zero: rows with neto 100 and null and totals 150 and 80 give 100 and 230.
     */
    private void armarTotales() {
        sumResult.clear();
        ArrayList<BigDecimal> totales = new ArrayList<>();
        totales.add(searchResult.stream()
                .map(facturasPendientesVO -> facturasPendientesVO.getNeto() != null ? facturasPendientesVO.getNeto() : BigDecimal.ZERO)
                .reduce(BigDecimal.ZERO, BigDecimal::add));
        totales.add(searchResult.stream()
                .map(facturasPendientesVO -> facturasPendientesVO.getTotal() != null ? facturasPendientesVO.getTotal() : BigDecimal.ZERO)
                .reduce(BigDecimal.ZERO, BigDecimal::add));

        sumResult.add(new SumRow("Totales",totales.toArray(new BigDecimal[0])));
    }

    /**
     * Runs on the caller's thread and clears searchResult directly, unlike the search command,
     * which changes it through Platform.runLater.
     */
    public void clearSearch() {
        cliente.set(null);
        moneda.set(null);
        serie.set(null);
        tipoFecha.set(null);
        vendedor.set(null);
        vendedorT.set(null);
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
     * The live property is returned, so a control bound to it changes the client used by the next
     * search or export.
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

    /**
     * Binding this property also decides whether armaFiltro sends a currency id, name and
     * one-element list, or leaves all three unset.
     */
    public ObjectProperty<MonedaTO> monedaProperty() {
        return moneda;
    }

    public void setMoneda(MonedaTO moneda) {
        this.moneda.set(moneda);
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

    /**
     * A control bound here switches the date range on or off for the next armaFiltro call without
     * touching inicial or fin.
     */
    public BooleanProperty filtraFechasProperty() {
        return filtraFechas;
    }

    public void setFiltraFechas(boolean filtraFechas) {
        this.filtraFechas.set(filtraFechas);
    }

    public TipoFecha getTipoFecha() {
        return tipoFecha.get();
    }

    /**
     * A null value here makes armaFiltro fall back to FECHA_EMISION.
     */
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

    /**
     * The value is copied into the filter by armaFiltro and also passed on its own to the service
     * Excel export.
     */
    public BooleanProperty orderByClienteProperty() {
        return orderByCliente;
    }

    public void setOrderByCliente(boolean orderByCliente) {
        this.orderByCliente.set(orderByCliente);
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
     * Set only from inside the search command's FX-thread block and by clearSearch.
     */
    public ObjectProperty<List<FacturasPendientesVO>> resultadoProperty() {
        return resultado;
    }

    public DelegateCommand getExportCommand() {
        return exportCommand;
    }

    /**
     * Returns the status of formValidator.
     */
    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }
}
