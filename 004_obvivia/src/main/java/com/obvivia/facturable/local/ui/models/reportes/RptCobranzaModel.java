/*
 * Drives a collections report screen: it loads catalog lists for the filter pickers, turns the
 * chosen filters into a FiltroReporteVO, fetches result rows and builds a totals row, then exports
 * those rows to a spreadsheet. initialize must run first, since it fills the pickers and creates
 * the search and export commands, which are null until then. The search command calls the
 * reporting service off the JavaFX thread, then hands the rows to the inherited searchResult list
 * on the JavaFX thread and rebuilds the inherited sumResult through armarTotales. The export
 * command reads that same searchResult, so it writes a file only after a search has filled it, and
 * clearSearch resets filters and results together.
 */
package com.obvivia.facturable.local.ui.models.reportes;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoCobranzaGeneral;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoImpuestoVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.empresa.to.ZonaTO;
import com.obvivia.facturable.folios.to.FolioTO;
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
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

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

/**
 * Typed on ResultadoCobranzaGeneral, so the inherited searchResult holds the report rows that the
 * search command fills, armarTotales sums and the export command writes out.
 */
public class RptCobranzaModel extends AbstractSumReportModel<ResultadoCobranzaGeneral> {

    /**
     * Services are fetched from BeanUtil once, while the model is being constructed, so they must
     * already be registered before this model is created.
     */
    private final IReportesService reportesService = BeanUtil.getBean(IReportesService.class);
    private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
    private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);

    private final ObjectProperty<ClienteBase> cliente = new SimpleObjectProperty<>();
    private final ObjectProperty<MonedaTO> moneda = new SimpleObjectProperty<>();
    /**
     * The default range runs from the first day of the current month to today; clearSearch sets
     * these same two values again, so a change to the defaults belongs in both places.
     */
    private final ObjectProperty<LocalDate> inicial = new SimpleObjectProperty<>(LocalDate.now().withDayOfMonth(1));
    private final ObjectProperty<LocalDate> fin = new SimpleObjectProperty<>(LocalDate.now());
    /**
     * When false, the search sends no dates at all and the export carries no date range, whatever
     * inicial and fin hold.
     */
    private final BooleanProperty filtraFechas = new SimpleBooleanProperty(true);
    private final ObjectProperty<VendedorTO> vendedorTitular = new SimpleObjectProperty<>();
    private final ObjectProperty<VendedorTO> vendedor = new SimpleObjectProperty<>();
    private final ObjectProperty<FolioTO> serie = new SimpleObjectProperty<>();
    private final ObjectProperty<ZonaTO> zona = new SimpleObjectProperty<>();
    /**
     * metodo holds a FormaDePagoTO and is sent as idFormaPago, while forma holds a MetodoDePagoTO
     * and is sent as idMetodoPago; pickers bound to these properties must follow that pairing.
     */
    private final ObjectProperty<FormaDePagoTO> metodo = new SimpleObjectProperty<>();
    private final ObjectProperty<MetodoDePagoTO> forma = new SimpleObjectProperty<>();

    /**
     * Holds the exact list returned by the last search, set on the JavaFX thread together with
     * searchResult, and set to null again by clearSearch.
     */
    private final ObjectProperty<List<ResultadoCobranzaGeneral>> resultado = new SimpleObjectProperty<>();
    /**
     * Sent to the service as the filter's contable flag; when true, armarTotales also appends one
     * total for each tax entry of the rows.
     */
    private final BooleanProperty desgloseImpuestos = new SimpleBooleanProperty(false);
    private final BooleanProperty desgloseMoneda = new SimpleBooleanProperty(false);
    private final BooleanProperty orderByCliente = new SimpleBooleanProperty(false);

    private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();
    private final ObservableList<MonedaTO> monedas = FXCollections.observableArrayList();
    private final ObservableList<FolioTO> series = FXCollections.observableArrayList();
    private final ObservableList<VendedorTO> vendedores = FXCollections.observableArrayList();
    private final ObservableList<ZonaTO> zonas = FXCollections.observableArrayList();
    private final ObservableList<FormaDePagoTO> metodos = FXCollections.observableArrayList();
    private final ObservableList<MetodoDePagoTO> formas = FXCollections.observableArrayList();
    /**
     * Receives the service's Excel breakdown on each search and is emptied only in clearSearch.
     */
    private final ObservableList<List<String>> columnasXls = FXCollections.observableArrayList();
    private CompositeValidator formValidator = new CompositeValidator();
    private DelegateCommand exportCommand;

    /**
     * Adds the service catalogs to the picker lists and builds both commands; the lists are only
     * ever appended to, so each call adds the catalogs again.
     */
    public void initialize () {
        clientes.addAll(facturacionService.getClientesFacturacion());
        monedas.addAll(catalogosService.getMonedas());
        series.addAll(facturacionService.getSeriesFacturacion());
        vendedores.addAll(ventasService.getAllVendedores());
        metodos.addAll(catalogosService.getFormasPago());
        formas.addAll(facturacionService.getMetodosPagoFacturacion());

        // The true flag makes the mvvmFX command run its action on a background thread, which
        // keeps the service calls from blocking the UI; for that reason searchResult and resultado
        // are changed only inside Platform.runLater.
        searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                FiltroReporteVO filtro = new FiltroReporteVO();
                filtro.setContable(desgloseImpuestos.get());
                // With no client picked, idCliente is sent as 0 rather than left unset; the other
                // optional filters below stay at the filter object's own defaults when their
                // property is null.
                if(cliente.get() != null) {
                    filtro.setIdCliente(cliente.get().getIdCliente());
                }else{
                    filtro.setIdCliente(0);
                }
                // A picked currency is sent three ways: its id, its name, and a one-element list
                // holding that same MonedaTO.
                if(moneda.get() != null){
                    filtro.setIdMoneda(moneda.get().getidMoneda());
                    filtro.setMoneda(moneda.get().getmoneda());
                    filtro.setMonedas(new ArrayList<>());
                    filtro.getMonedas().add(moneda.get());
                }
                // Both ends come straight from the pickers, so a null inicial or fin reaches the
                // filter as null.
                if(filtraFechas.get()){
                    filtro.setFechaInicial(inicial.get());
                    filtro.setFechaFinal(fin.get());
                }
                if(serie.get() != null) {
                    filtro.setSerie(serie.get().getserie());
                }
                if(vendedorTitular.get() != null) {
                    filtro.setIdVendedorTitular(vendedorTitular.get().getIdVendedor());
                }
                if(vendedor.get() != null) {
                    filtro.setIdVendedor(vendedor.get().getIdVendedor());
                }
                if(zona.get() != null) {
                    filtro.setIdZona(zona.get().getIdZona());
                }
                if(metodo.get() != null) {
                    filtro.setIdFormaPago(metodo.get().getIdFormaDePago());
                }
                if(forma.get() != null) {
                    filtro.setIdMetodoPago(forma.get().getIdMetodoDePago());
                }
                // The report author is the razón social of the company in the current session, the
                // same value the export uses for its header.
                filtro.setAutor(SessionHelper.getEmpresa().getRazonSocial());
                filtro.setOrderByCliente(orderByCliente.get());
                // Platform.runLater runs tasks in the order they are queued, so this clear always
                // runs before the addAll queued below, however long the service calls in between
                // take.
                Platform.runLater(() -> searchResult.clear());
                columnasXls.addAll(reportesService.getDesgloseMonedasImpuestosReportesExcel(filtro));
                // A blocking call that runs on the command's background thread; the rows it
                // returns are not shown until the runLater block below runs.
                List<ResultadoCobranzaGeneral> vos = reportesService.getRptCobranza(filtro);

                // resultado, the visible rows and the totals are updated in one JavaFX-thread
                // task; armarTotales has to come after addAll because it sums whatever
                // searchResult holds at that moment.
                Platform.runLater(() -> {
                    resultado.set(vos);
                    searchResult.addAll(vos);
                    armarTotales();
                });

            }
        }, true);

        // Also a background command; it builds the column layout and report header and passes them
        // to ExportUtils.
        exportCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                // With no rows, the action ends without writing anything, so exporting before a
                // search does nothing.
                if(searchResult.size() > 0) {
                    List<Columna> cols = new ArrayList<>();

                    // The order of this list is the order of the spreadsheet columns; the monetary
                    // columns from SubTotal to Total Pesos follow the same order as the eight
                    // fixed totals built in armarTotales.
                    cols.add(new Columna("serie", 40));
                    cols.add(new Columna("folio", 40));
                    // Date columns are formatted day/month/four-digit-year, here and for the
                    // payment date and due date below.
                    cols.add(new Columna("Fecha", "fecha", 60).setPattern("dd/MM/yyyy"));
                    cols.add(new Columna("Cliente", "razonSocial", 300));
                    cols.add(new Columna("Moneda", "moneda", 70));
                    cols.add(new Columna("T.C.", "tipoCambio", 100));
                    cols.add(new Columna("SubTotal", "importe", 100));
                    cols.add(new Columna("SubTotal Pesos", "importeP", 100));
                    cols.add(new Columna("Traslados", "traslados", 100));
                    cols.add(new Columna("Retenciones", "retenciones", 100));
                    cols.add(new Columna("Traslados Pesos", "trasladosP", 100));
                    cols.add(new Columna("Retencione Pesoss", "retencionesP", 100));
                    cols.add(new Columna("Total", "neto", 100));
                    cols.add(new Columna("Total Pesos", "netoP", 100));
                    cols.add(new Columna("Vendedor Titular", "vendedorTitular", 100));
                    cols.add(new Columna("Vendedor", "vendedor", 100));
                    cols.add(new Columna("Folio Pago", "foliosPagos", 100));
                    cols.add(new Columna("Fecha Pago", "fechaPago", 60).setPattern("dd/MM/yyyy"));
                    cols.add(new Columna("Moneda", "monedaP", 70));
                    cols.add(new Columna("T.C.", "tipoCambioP", 100));
                    cols.add(new Columna("Vencimiento", "vencimiento", 100).setPattern("dd/MM/yyyy"));
                    cols.add(new Columna("Forma De Pago", "formaDePago", 100));
                    cols.add(new Columna("Clave MP", "claveMP", 100));
                    cols.add(new Columna("Metodo De Pago", "metodoDePago", 100));
                    cols.add(new Columna("Cuenta de Pago", "cuentaPago", 100));
                    cols.add(new Columna("Banco", "banco", 100));
                    cols.add(new Columna("Referencia", "referencia", 100));
                    cols.add(new Columna("Orden de Compra", "ordenCompra", 100));

                    // The report data is the live searchResult list, so the file contains exactly
                    // the rows shown when the command runs.
                    FReporte reporte = new FReporte();
                    reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
                            .setTitulo("Reporte Cobranza")
                            .setLogo(SessionHelper.getLogo())
                            .setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("cobranza%d.xls"))
                            .setColumnas(cols).setData(searchResult);
                    // The range covers whole days: an inicial on the 1st becomes 00:00:00 of the
                    // 1st and a fin on the 15th becomes 23:59:59 of the 15th, so payments made
                    // late on the last day still fall inside.
                    if(filtraFechas.get()){
                        reporte.setRango(new RangoFechasVO(inicial.get().atStartOfDay(), fin.get().atTime(23,59,59)));
                    }
                    ExportUtils.export(reporte);
                }
            }
        }, true);
    }

    /**
     * Rebuilds the single totals row from searchResult, summing each money column with a null
     * value counted as zero; for example, importe values of 100, null and 50 give 150. It runs on
     * the JavaFX thread from the search callback.
     */
    private void armarTotales() {
        sumResult.clear();
        ArrayList<BigDecimal> totales = new ArrayList<>();

        // The eight fixed totals are, in order, importe, importeP, traslados, retenciones,
        // trasladosP, retencionesP, neto and netoP.
        totales.add(searchResult.stream().map(resultadoCobranzaGeneral -> resultadoCobranzaGeneral.getImporte() != null ? resultadoCobranzaGeneral.getImporte() : BigDecimal.ZERO).reduce(BigDecimal.ZERO, BigDecimal::add));
        totales.add(searchResult.stream().map(resultadoCobranzaGeneral -> resultadoCobranzaGeneral.getImporteP() != null ? resultadoCobranzaGeneral.getImporteP() : BigDecimal.ZERO).reduce(BigDecimal.ZERO, BigDecimal::add));

        totales.add(searchResult.stream().map(resultadoCobranzaGeneral -> resultadoCobranzaGeneral.getTraslados() != null ? resultadoCobranzaGeneral.getTraslados() : BigDecimal.ZERO).reduce(BigDecimal.ZERO, BigDecimal::add));
        totales.add(searchResult.stream().map(resultadoCobranzaGeneral -> resultadoCobranzaGeneral.getRetenciones() != null ? resultadoCobranzaGeneral.getRetenciones() : BigDecimal.ZERO).reduce(BigDecimal.ZERO, BigDecimal::add));

        totales.add(searchResult.stream().map(resultadoCobranzaGeneral -> resultadoCobranzaGeneral.getTrasladosP() != null ? resultadoCobranzaGeneral.getTrasladosP() : BigDecimal.ZERO).reduce(BigDecimal.ZERO, BigDecimal::add));
        totales.add(searchResult.stream().map(resultadoCobranzaGeneral -> resultadoCobranzaGeneral.getRetencionesP() != null ? resultadoCobranzaGeneral.getRetencionesP() : BigDecimal.ZERO).reduce(BigDecimal.ZERO, BigDecimal::add));

        totales.add(searchResult.stream().map(resultadoCobranzaGeneral -> resultadoCobranzaGeneral.getNeto() != null ? resultadoCobranzaGeneral.getNeto() : BigDecimal.ZERO).reduce(BigDecimal.ZERO, BigDecimal::add));
        totales.add(searchResult.stream().map(resultadoCobranzaGeneral -> resultadoCobranzaGeneral.getNetoP() != null ? resultadoCobranzaGeneral.getNetoP() : BigDecimal.ZERO).reduce(BigDecimal.ZERO, BigDecimal::add));

        // one extra total per tax column, taken from the first row's tax breakdown
        if (desgloseImpuestos.get() && !searchResult.isEmpty() && searchResult.get(0).getImpuestos() != null && !searchResult.get(0).getImpuestos().isEmpty()) {
            // The number of tax totals comes from the first row's tax list; every row must hold at
            // least that many entries, and the value at a given index is summed as the same tax
            // column. With three taxes the row gets 11 totals.
            for (int i = 0; i < searchResult.get(0).getImpuestos().size(); i++) {
                // A copy of i, because a lambda may only capture a local variable that is
                // effectively final.
                int rowCol = i;
                totales.add(
                        searchResult.stream()
                                .map(c -> c.getImpuestos().get(rowCol).getImporte() != null ? c.getImpuestos().get(rowCol).getImporte() : BigDecimal.ZERO)
                                .reduce(BigDecimal.ZERO, BigDecimal::add)
                );
            }
        }

        // The label fills the first cell and the BigDecimal array supplies the rest in the order
        // they were added.
        sumResult.add(new SumRow("Totales", totales.toArray(new BigDecimal[0])));
    }

    /**
     * Puts every filter back to its initial value, with dates reset to the first of the current
     * month through today, and empties the rows, the result list and the Excel column breakdown.
     */
    @Override
    public void clearSearch() {
        cliente.set(null);
        moneda.set(null);
        vendedor.set(null);
        vendedorTitular.set(null);
        serie.set(null);

        desgloseMoneda.set(false);
        desgloseImpuestos.set(false);
        orderByCliente.set(false);
        filtraFechas.set(true);
        inicial.set(LocalDate.now().withDayOfMonth(1));
        fin.set(LocalDate.now());
        zona.set(null);
        metodo.set(null);
        forma.set(null);
        // searchResult is cleared directly rather than through Platform.runLater, unlike in the
        // search command.
        searchResult.clear();
        resultado.set(null);
        columnasXls.clear();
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

    public MonedaTO getMoneda() {
        return moneda.get();
    }

    public ObjectProperty<MonedaTO> monedaProperty() {
        return moneda;
    }

    public void setMoneda(MonedaTO moneda) {
        this.moneda.set(moneda);
    }

    public VendedorTO getVendedorTitular() {
        return vendedorTitular.get();
    }

    public ObjectProperty<VendedorTO> vendedorTitularProperty() {
        return vendedorTitular;
    }

    public void setVendedorTitular(VendedorTO vendedorTitular) {
        this.vendedorTitular.set(vendedorTitular);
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

    public FolioTO getSerie() {
        return serie.get();
    }

    public ObjectProperty<FolioTO> serieProperty() {
        return serie;
    }

    public void setSerie(FolioTO serie) {
        this.serie.set(serie);
    }

    public ZonaTO getZona() {
        return zona.get();
    }

    public ObjectProperty<ZonaTO> zonaProperty() {
        return zona;
    }

    public void setZona(ZonaTO zona) {
        this.zona.set(zona);
    }

    public FormaDePagoTO getMetodo() {
        return metodo.get();
    }

    public ObjectProperty<FormaDePagoTO> metodoProperty() {
        return metodo;
    }

    public void setMetodo(FormaDePagoTO metodo) {
        this.metodo.set(metodo);
    }

    public MetodoDePagoTO getForma() {
        return forma.get();
    }

    public ObjectProperty<MetodoDePagoTO> formaProperty() {
        return forma;
    }

    public void setForma(MetodoDePagoTO forma) {
        this.forma.set(forma);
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

    public ObservableList<VendedorTO> getVendedores() {
        return vendedores;
    }

    public ObservableList<ZonaTO> getZonas() {
        return zonas;
    }

    public ObservableList<FormaDePagoTO> getMetodos() {
        return metodos;
    }

    public ObservableList<MetodoDePagoTO> getFormas() {
        return formas;
    }

    /**
     * The property is null until a search finishes and again after clearSearch, so listeners must
     * handle null.
     */
    public ObjectProperty<List<ResultadoCobranzaGeneral>> resultadoProperty() {
        return resultado;
    }

    /**
     * Returns null until initialize has built the command.
     */
    public DelegateCommand getExportCommand() {
        return exportCommand;
    }

    /**
     * Reports the combined status of the validators held by formValidator.
     */
    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }
}
