/*
 * Backs the sales-by-seller report screen. initialize fills the filter choice lists from the
 * sales, billing and catalog services and builds two commands. The search command turns the
 * selected filters into a FiltroReporteVO and asks the reports service for rows. On the FX thread
 * it then puts those rows into the inherited searchResult list and rebuilds one totals row in
 * sumResult. The export command writes whatever searchResult holds to a spreadsheet through
 * ExportUtils. Both commands and clearSearch share the filter properties, and clearSearch puts
 * them back to their starting values.
 */
package com.obvivia.facturable.local.ui.models.reportes;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoVentasPorVendedor;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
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

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class RptVentasVendedorModel extends AbstractSumReportModel<ResultadoVentasPorVendedor> {

    private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
    private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
    private final IReportesService reportesService = BeanUtil.getBean(IReportesService.class);

    /**
     * Starts on the first day of the current month, so the default range is month-to-date: on the
     * 17th the range runs from the 1st through the 17th. The search fallback and clearSearch use
     * the same default.
     */
    private final ObjectProperty<LocalDate> fechaIni = new SimpleObjectProperty<>(LocalDate.now().withDayOfMonth(1));
    private final ObjectProperty<LocalDate> fechaFin = new SimpleObjectProperty<>(LocalDate.now());
    private final ObjectProperty<MonedaTO> moneda = new SimpleObjectProperty<>();
    private final ObjectProperty<FolioTO> serie = new SimpleObjectProperty<>();
    private final ObjectProperty<ClienteBase> cliente = new SimpleObjectProperty<>();
    private final ObjectProperty<EstatusDocumento> estatus = new SimpleObjectProperty<>();
    private final ObjectProperty<VendedorTO> vendedorTitular = new SimpleObjectProperty<>();
    private final ObjectProperty<VendedorTO> vendedor = new SimpleObjectProperty<>();
    /**
     * Holds the raw list from the last search; each search replaces it rather than appending to
     * it.
     */
    private final ObjectProperty<List<ResultadoVentasPorVendedor>> resultado = new SimpleObjectProperty<>(new ArrayList<>());
    private final ObservableList<MonedaTO> monedas = FXCollections.observableArrayList();
    private final ObservableList<FolioTO> series = FXCollections.observableArrayList();
    private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();
    private final ObservableList<EstatusDocumento> estatuses = FXCollections.observableArrayList();
    private final ObservableList<VendedorTO> vendedores = FXCollections.observableArrayList();

    private DelegateCommand exportCommand;

    @Override
    public void initialize() {
        // The choice lists are filled once here, and addAll appends without clearing, so every
        // further call would add another copy of each entry.
        clientes.addAll(facturacionService.getClientesFacturacion());
        estatuses.addAll(EstatusDocumento.values());
        series.addAll(facturacionService.getSeriesFacturacion());
        monedas.addAll(catalogosService.getMonedas());
        vendedores.addAll(ventasService.getAllVendedores());

        // The true argument runs the action off the FX thread, so every change to observable state
        // inside it is passed through Platform.runLater.
        searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                
                // This clear is queued before the result update at the end of the action, and
                // runLater keeps that order, so the old rows are gone before the new ones are
                // added.
                Platform.runLater(searchResult::clear);
                
                FiltroReporteVO request = new FiltroReporteVO();
                // 0 is the client id sent when no client is chosen; it is overwritten below only
                // when a client is selected.
                request.setIdCliente(0);

                if(fechaIni.get()!=null){
                    request.setFechaInicial(fechaIni.get());
                } else {
                    // An empty start date falls back to the first of the current month for the
                    // request. The property is also set to that date on the FX thread, so the
                    // screen shows the range that was actually searched.
                    request.setFechaInicial(LocalDate.now().withDayOfMonth(1));
                    Platform.runLater(() -> fechaIni.set(LocalDate.now().withDayOfMonth(1)));
                }
                
                if(fechaFin.get()!=null){
                    request.setFechaFinal(fechaFin.get());
                } else {
                    // An empty end date falls back to today, both in the request and, through the
                    // FX thread, in the property.
                    request.setFechaFinal(LocalDate.now());
                    Platform.runLater(() -> fechaFin.set(LocalDate.now()));
                }
                
                if (cliente.get() != null) { request.setIdCliente(cliente.get().getIdCliente()); }
                // Status, currency and series are set only when chosen; unlike the two seller ids,
                // they are never given an explicit 0.
                if (estatus.get() != null) { request.setEstatus(estatus.get().getEstatus()); }
                if (moneda.get() != null) { request.setMoneda(moneda.get().getmoneda()); }
                if (serie.get() != null) { request.setSerie(serie.get().getserie()); }
                // Both seller filters send 0 when nothing is selected.
                if (vendedor.get() != null) { 
                    request.setIdVendedor(vendedor.get().getIdVendedor());
                } else {
                    request.setIdVendedor(0);
                }
                
                if (vendedorTitular.get() != null) {
                    request.setIdVendedorTitular(vendedorTitular.get().getIdVendedor());
                } else {
                    request.setIdVendedorTitular(0);
                }

                // This service call blocks the background thread, not the UI.
                List<ResultadoVentasPorVendedor> vos = reportesService.getRptVentasPorVendedor(request);
                Platform.runLater(() -> {
                    // armarTotales must run after addAll, because it sums searchResult and not
                    // vos.
                    resultado.set(vos);
                    searchResult.addAll(vos);
                    armarTotales();
                });
            }
        }, true);
        
        exportCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                // With no rows, the command does nothing and no file is written.
                if (searchResult.size() > 0) {
                    List<Columna> cols = new ArrayList<>();
                    cols.add(new Columna("Serie", "serie", 40));
                    cols.add(new Columna("Folio", "folio", 40));
                    cols.add(new Columna("Fecha", "fecha", 60).setPattern("dd/MM/yyyy"));
                    cols.add(new Columna("Cliente", "razonSocial", 150));
                    cols.add(new Columna("Metodo Pago", "metodoPago", 55));
                    // The seven monetary columns follow the same order as the sums in
                    // armarTotales: importe, descuento, traslados, retenciones, neto, cobro and
                    // compensacion.
                    cols.add(new Columna("Subtotal", "importe", 55, true, true));
                    cols.add(new Columna("Descuento", "descuento", 55, true, true));
                    cols.add(new Columna("Traslados", "traslados", 55, true, true));
                    cols.add(new Columna("Retenciones", "retenciones", 55, true, true));
                    cols.add(new Columna("Total", "neto", 55, true, true));
                    cols.add(new Columna("Cobro", "cobro", 55, true, true));
                    cols.add(new Columna("Compensacion", "compensacion", 55, true, true));
                    cols.add(new Columna("Vendedor Titular", "vendedorTitular", 200));
                    cols.add(new Columna("Vendedor", "vendedor", 200));
                    cols.add(new Columna("Estatus", "estatus"));                    
                    cols.add(new Columna("Fecha Pago", "fechaPago", 60).setPattern("dd/MM/yyyy"));
                    cols.add(new Columna("Dias de Credito", "diasCredito", 40));
                    cols.add(new Columna("Fecha Vencimiento", "vencimiento", 60).setPattern("dd/MM/yyyy"));                    
                    
                    FReporte reporte = new FReporte();
                    reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
                            .setTitulo("Facturación Por Vendedor")
                            .setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("facturacionVendedor%d.xls"))
                            .setLogo(SessionHelper.getLogo())
                            .setColumnas(cols)
                            .setData(searchResult);
                    // The printed range reads the date properties at export time, so changing a
                    // date after searching changes the header but not the rows.
                    reporte.setRango(new RangoFechasVO(fechaIni.get().atStartOfDay(), fechaFin.get().atTime(23, 59, 59)));
                    
                    ExportUtils.export(reporte);
                }
            }
        }, true);
    }
    
    
    
    /**
     * Rebuilds the single totals row by summing each of the seven amounts over searchResult, with
     * null taken as zero. For example, importe values 100, null and 50 give 150, and an empty list
     * gives seven zeros. sumResult is cleared first, so repeated searches never stack several
     * Totales rows.
     */
    private void armarTotales(){
        sumResult.clear();
        ArrayList<BigDecimal> totales = new ArrayList<>();
        totales.add(searchResult.stream().map(fila -> fila.getImporte() != null ? fila.getImporte() : BigDecimal.ZERO).reduce(BigDecimal.ZERO, BigDecimal::add));
        totales.add(searchResult.stream().map(fila -> fila.getDescuento() != null ? fila.getDescuento() : BigDecimal.ZERO).reduce(BigDecimal.ZERO, BigDecimal::add));
        totales.add(searchResult.stream().map(fila -> fila.getTraslados() != null ? fila.getTraslados() : BigDecimal.ZERO).reduce(BigDecimal.ZERO, BigDecimal::add));
        totales.add(searchResult.stream().map(fila -> fila.getRetenciones() != null ? fila.getRetenciones() : BigDecimal.ZERO).reduce(BigDecimal.ZERO, BigDecimal::add));
        totales.add(searchResult.stream().map(fila -> fila.getNeto() != null ? fila.getNeto() : BigDecimal.ZERO).reduce(BigDecimal.ZERO, BigDecimal::add));
        totales.add(searchResult.stream().map(fila -> fila.getCobro() != null ? fila.getCobro() : BigDecimal.ZERO).reduce(BigDecimal.ZERO, BigDecimal::add));
        totales.add(searchResult.stream().map(fila -> fila.getCompensacion() != null ? fila.getCompensacion() : BigDecimal.ZERO).reduce(BigDecimal.ZERO, BigDecimal::add));
        sumResult.add(new SumRow("Totales", totales.toArray(new BigDecimal[0])));
    }

    @Override
    public void clearSearch() {
        // Restores the same defaults the fields start with: the first of the month through today,
        // and no other filter.
        fechaIni.set(LocalDate.now().withDayOfMonth(1));
        fechaFin.set(LocalDate.now());
        serie.set(null);
        moneda.set(null);
        estatus.set(null);
        cliente.set(null);
        vendedor.set(null);
        vendedorTitular.set(null);
        searchResult.clear();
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

    public EstatusDocumento getEstatus() {
        return estatus.get();
    }

    public ObjectProperty<EstatusDocumento> estatusProperty() {
        return estatus;
    }

    public void setEstatus(EstatusDocumento estatus) {
        this.estatus.set(estatus);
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

    public ObservableList<FolioTO> getSeries() {
        return series;
    }

    public ObservableList<MonedaTO> getMonedas() {
        return monedas;
    }

    public ObservableList<ClienteBase> getClientes() {
        return clientes;
    }

    public ObservableList<EstatusDocumento> getEstatuses() {
        return estatuses;
    }

    public ObservableList<VendedorTO> getVendedores() {
        return vendedores;
    }

    /**
     * Null until initialize has run.
     */
    public DelegateCommand getExportCommand() {
        return exportCommand;
    }

}
