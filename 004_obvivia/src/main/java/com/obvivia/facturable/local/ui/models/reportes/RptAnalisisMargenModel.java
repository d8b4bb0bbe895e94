/*
 * Backs a margin-analysis report screen. It holds the filter values a view binds to (date range,
 * currency, client, product, category and a code text), fills the client, currency and product
 * pick lists once, and builds the search and export commands. Call initialize before using either
 * command, because that is where both commands are created. Search turns the filters into a
 * request, gets rows from the reports service, puts them in searchResult and adds one totals row
 * to sumResult. Export turns the current searchResult into column-keyed maps and passes them with
 * a header to ExportUtils, so it produces output only after a search has returned rows.
 */
package com.obvivia.facturable.local.ui.models.reportes;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoAnalisisMargen;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.FiltroReporteVentasProductoVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.api.IReportesService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.ui.models.AbstractSumReportModel;
import com.obvivia.facturable.fx.utilis.Formatter;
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
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class RptAnalisisMargenModel extends AbstractSumReportModel<ResultadoAnalisisMargen> {

    /**
     * Each service is looked up through BeanUtil once per instance, when the model is constructed.
     */
    private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
    private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
    private final IReportesService reportesService = BeanUtil.getBean(IReportesService.class);

    /**
     * The default range runs from the first day of the current month through today. For example,
     * on the 17th of a month it starts on the 1st of that month. clearSearch and the search
     * command's null fallbacks use the same defaults.
     */
    private final ObjectProperty<LocalDate> fechaIni = new SimpleObjectProperty<>(LocalDate.now().withDayOfMonth(1));
    private final ObjectProperty<LocalDate> fechaFin = new SimpleObjectProperty<>(LocalDate.now());
    /**
     * Filters left null are either left out of the request or sent as 0, depending on the field;
     * see the search command.
     */
    private final ObjectProperty<MonedaTO> moneda = new SimpleObjectProperty<>();
    private final ObjectProperty<ClienteBase> cliente = new SimpleObjectProperty<>();
    private final ObjectProperty<ProductoBase> fproducto = new SimpleObjectProperty<>();
    private final ObjectProperty<TipoProductoTO> fcategoria = new SimpleObjectProperty<>();
    private final StringProperty codigo = new SimpleStringProperty();

    /**
     * These pick lists are filled only in initialize, and clearSearch does not touch them.
     */
    private final ObservableList<MonedaTO> monedas = FXCollections.observableArrayList();
    private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();
    private final ObservableList<ProductoBase> productos = FXCollections.observableArrayList();

    /**
     * Stays null until initialize has run.
     */
    private DelegateCommand exportCommand;

    @Override
    public void initialize() {
        this.clientes.addAll(facturacionService.getClientesFacturacion());
        this.monedas.addAll(catalogosService.getMonedas());
        // An unfilled FiltroBusquedaProductoVO is passed, so the product list comes from a search
        // with no criteria set.
        FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();
        productos.clear();
        productos.addAll(productoService.getProductosBase(search));
        // The true flag makes the mvvmFX command run its action on a background thread. That is
        // why every change to observable state inside it is posted through Platform.runLater.
        this.searchCommand = new DelegateCommand(() -> {
            return new Action() {
                @Override
                protected void action() {
                    // The clearing is queued before the results are queued further down. Because
                    // Platform.runLater runs tasks in submission order, the old rows are removed
                    // before the new ones are added.
                    Platform.runLater(() -> {
                        sumResult.clear();
                        searchResult.clear();
                    });
                    FiltroReporteVentasProductoVO request = new FiltroReporteVentasProductoVO();
                    // The request starts with client id 0 and keeps it unless a client is
                    // selected. The same 0 is used for the product id when no product is chosen.
                    request.setIdCliente(0);
                    if (RptAnalisisMargenModel.this.fechaIni.get() != null) {
                        request.setFechaInicial(RptAnalisisMargenModel.this.fechaIni.get());
                    } else {
                        request.setFechaInicial(LocalDate.now().withDayOfMonth(1));
                        Platform.runLater(() -> RptAnalisisMargenModel.this.fechaIni.set(LocalDate.now().withDayOfMonth(1)));
                    }
                    if (RptAnalisisMargenModel.this.fechaFin.get() != null) {
                        request.setFechaFinal(RptAnalisisMargenModel.this.fechaFin.get());
                    } else {
                        request.setFechaFinal(LocalDate.now());
                        Platform.runLater(() -> RptAnalisisMargenModel.this.fechaFin.set(LocalDate.now()));
                    }
                    if (RptAnalisisMargenModel.this.cliente.get() != null) {
                        request.setIdCliente(RptAnalisisMargenModel.this.cliente.get().getIdCliente());
                    }
                    // Currency, category and code are set only when present; otherwise the request
                    // keeps whatever those fields already hold in a new
                    // FiltroReporteVentasProductoVO.
                    if (RptAnalisisMargenModel.this.moneda.get() != null) {
                        request.setMoneda(RptAnalisisMargenModel.this.moneda.get().getmoneda());
                    }
                    if (RptAnalisisMargenModel.this.fproducto.get() != null) {
                        request.setIdProducto(RptAnalisisMargenModel.this.fproducto.get().getIdProducto());
                    } else {
                        request.setIdProducto(0);
                    }
                    if (RptAnalisisMargenModel.this.fcategoria.get() != null) {
                        request.setIdTipoProducto(RptAnalisisMargenModel.this.fcategoria.get().getidTipoProducto());
                    }
                    // An empty string counts as no filter. This matches clearSearch, which sets
                    // the code to "" rather than null.
                    if (RptAnalisisMargenModel.this.codigo.get() != null && !RptAnalisisMargenModel.this.codigo.get().isEmpty()) {
                        request.setBusquedaCompuestaProducto(RptAnalisisMargenModel.this.codigo.get());
                    }
                    // This blocking call runs on the background thread, and its list is captured
                    // by the lambda that is queued next.
                    List<ResultadoAnalisisMargen> datos = reportesService.getRptAnalisisMargen(request);
                    Platform.runLater(() -> {
                        searchResult.addAll(datos);
                        // The totals are computed on the FX thread after the rows are added. Each
                        // null amount counts as zero, so a row with a null cost still adds its
                        // other fields. For example, rows with cantidad 2 and null give a cantidad
                        // total of 2.
                        BigDecimal cantidad = BigDecimal.ZERO;
                        BigDecimal precioVF = BigDecimal.ZERO;
                        BigDecimal descuento = BigDecimal.ZERO;
                        BigDecimal traslados = BigDecimal.ZERO;
                        BigDecimal retenciones = BigDecimal.ZERO;
                        BigDecimal precioFF = BigDecimal.ZERO;
                        BigDecimal costoTot = BigDecimal.ZERO;
                        BigDecimal utilidades = BigDecimal.ZERO;
                        for (ResultadoAnalisisMargen res : searchResult) {
                            cantidad = cantidad.add(res.getCantidad() != null ? res.getCantidad() : BigDecimal.ZERO);
                            // precioVF adds up getValorUnitario, the same field that the export
                            // labels "Importe Venta".
                            precioVF = precioVF.add(res.getValorUnitario() != null ? res.getValorUnitario() : BigDecimal.ZERO);
                            descuento = descuento.add(res.getDescuento() != null ? res.getDescuento() : BigDecimal.ZERO);
                            traslados = traslados.add(res.getTraslados() != null ? res.getTraslados() : BigDecimal.ZERO);
                            retenciones = retenciones.add(res.getRetenciones() != null ? res.getRetenciones() : BigDecimal.ZERO);
                            precioFF = precioFF.add(res.getPrecioFinal() != null ? res.getPrecioFinal() : BigDecimal.ZERO);
                            costoTot = costoTot.add(res.getCostoTotal() != null ? res.getCostoTotal() : BigDecimal.ZERO);
                            utilidades = utilidades.add(res.getUtilidadVenta() != null ? res.getUtilidadVenta() : BigDecimal.ZERO);
                        }
                        // Each search adds exactly one labelled totals row, with the eight sums
                        // passed in the order they were accumulated. An empty result still adds a
                        // row of zeros.
                        sumResult.add(new SumRow("Totales", cantidad, precioVF, descuento, traslados, retenciones, precioFF, costoTot, utilidades));
                    });
                }
            };
        }, true);

        this.exportCommand = new DelegateCommand(() -> {
            return new Action() {
                @Override
                protected void action() throws Exception {
                    // With no rows the command does nothing. With rows it builds the columns, the
                    // row maps and the report header.
                    if (RptAnalisisMargenModel.this.searchResult.size() > 0) {
                        // A column's second argument is the key looked up in each row map below. A
                        // new column therefore needs a row.put with exactly the same key, or its
                        // cells will have no value.
                        List<Columna> cols = new ArrayList();
                        cols.add(new Columna("Folio", "folio", 55));
                        cols.add(new Columna("Categoria", "categoria", 55));
                        cols.add(new Columna("Codigo", "codigo", 150));
                        cols.add(new Columna("Descripción", "descripcion", 200));
                        cols.add(new Columna("Cantidad", "cantidad", 55, true));
                        cols.add(new Columna("Importe Venta", "valorUnitario", 55, true, true));                    
                        cols.add(new Columna("Descuento", "descuento", 55, true, true));
                        cols.add(new Columna("Traslados", "traslados", 55, true, true));
                        cols.add(new Columna("Retenciones", "retenciones", 55, true, true));                    
                        cols.add(new Columna("Importe Final", "precioFinal", 55, true, true));
                        cols.add(new Columna("Costo Unit. Base", "costoUnitarioBase", 55, false, true));
                        cols.add(new Columna("Costo Total", "costoTotal", 55, true, true));
                        cols.add(new Columna(" % Margen s/venta", "margenVenta", 55, true));
                        cols.add(new Columna("Utilidad s/venta", "utilidadVenta", 55, true, true));
                        List<HashMap<String, Object>> data = new ArrayList();
                        RptAnalisisMargenModel.this.searchResult.forEach((res) -> {
                            HashMap<String, Object> row = new HashMap();
                            // The folio is the serie followed directly by the folio, with no
                            // separator, and a null serie becomes empty. For example, serie "A"
                            // with folio 12 gives "A12", and a null serie with folio 12 gives
                            // "12".
                            row.put("folio", String.format("%s%s", res.getSerie() != null ? res.getSerie() : "", res.getFolio()));
                            row.put("categoria", res.getCategoria());
                            row.put("codigo", res.getCodigo());
                            row.put("descripcion", res.getDescripcion());
                            row.put("cantidad", res.getCantidad());
                            row.put("valorUnitario", res.getValorUnitario());
                            row.put("descuento", res.getDescuento());
                            row.put("traslados", res.getTraslados());
                            row.put("retenciones", res.getRetenciones());
                            row.put("precioFinal", res.getPrecioFinal());
                            row.put("costoUnitarioBase", res.getCostoUnitarioBase());
                            row.put("costoTotal", res.getCostoTotal());
                            // The margin is exported as text formatted with PCT_FORMAT, or as a
                            // single space when it is null. The other numeric columns are put in
                            // as raw values.
                            row.put("margenVenta", res.getMargenVenta() != null ? Formatter.PCT_FORMAT.format(res.getMargenVenta()) : " ");
                            row.put("utilidadVenta", res.getUtilidadVenta());
                            data.add(row);
                        });
                        FReporte reporte = new FReporte();
                        // The header holds the company name from the session, a title, and two
                        // subtitles: the time of generation and the selected date range, both
                        // formatted with Formatter.
                        reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
                                .setTitulo("Reporte Productos Análisis de Margen")
                                .setSubTitulos(Arrays.asList(String.format("Al: %s  ", LocalDateTime.now().format(Formatter.DATETIME_FORMAT)),
                                        String.format("Rangos: %s - %s  ", RptAnalisisMargenModel.this.fechaIni.get().format(Formatter.DATE_FORMAT),
                                                RptAnalisisMargenModel.this.fechaFin.get().format(Formatter.DATE_FORMAT))))
                                .setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("rptAnalisisMargen%d.xls"))
                                .setLogo(SessionHelper.getLogo())
                                .setColumnas(cols)
                                .setData(data);
                        // The range runs from the start of the first day to 23:59:59 on the last
                        // day, so the whole final day is included.
                        reporte.setRango(new RangoFechasVO(RptAnalisisMargenModel.this.fechaIni.get().atStartOfDay(), RptAnalisisMargenModel.this.fechaFin.get().atTime(23, 59, 59)));
                        ExportUtils.export(reporte);
                    }
                }
            };
        }, true);

    }

    /**
     * Restores every filter to its default and empties searchResult. The totals list is not
     * cleared here; the next search empties it. The properties are set directly rather than
     * through Platform.runLater, so call this from the FX application thread.
     */
    public void clearSearch() {
        this.fechaIni.set(LocalDate.now().withDayOfMonth(1));
        this.fechaFin.set(LocalDate.now());
        this.moneda.set(null);
        this.fproducto.set(null);
        this.fcategoria.set(null);
        this.cliente.set(null);
        this.codigo.set("");
        searchResult.clear();
    }

    /**
     * @return the fechaIni
     */
    public LocalDate getFechaIni() {
        return fechaIni.get();
    }

    /**
     * A view binds to this property, and the search command reads its current value. Setting it
     * through the setter or through a binding has the same effect.
     */
    public ObjectProperty<LocalDate> fechaIniProperty() {
        return fechaIni;
    }

    /**
     * @param fechaIni the fechaIni to set
     */
    public void setFechaIni(LocalDate fechaIni) {
        this.fechaIni.set(fechaIni);
    }

    /**
     * @return the fechaFin
     */
    public LocalDate getFechaFin() {
        return fechaFin.get();
    }

    /**
     * The search command treats a null end date as today and writes today back into this property.
     */
    public ObjectProperty<LocalDate> fechaFinProperty() {
        return fechaFin;
    }

    /**
     * @param fechaFin the fechaFin to set
     */
    public void setFechaFin(LocalDate fechaFin) {
        this.fechaFin.set(fechaFin);
    }

    /**
     * @return the moneda
     */
    public MonedaTO getMoneda() {
        return moneda.get();
    }

    /**
     * When a currency is selected, only its getmoneda value goes into the request.
     */
    public ObjectProperty<MonedaTO> monedaProperty() {
        return moneda;
    }

    /**
     * @param moneda the moneda to set
     */
    public void setMoneda(MonedaTO moneda) {
        this.moneda.set(moneda);
    }

    /**
     * @return the cliente
     */
    public ClienteBase getCliente() {
        return cliente.get();
    }

    /**
     * When a client is selected, its getIdCliente value replaces the default client id of 0 in the
     * request.
     */
    public ObjectProperty<ClienteBase> clienteProperty() {
        return cliente;
    }

    /**
     * @param cliente the cliente to set
     */
    public void setCliente(ClienteBase cliente) {
        this.cliente.set(cliente);
    }

    /**
     * @return the producto
     */
    public ProductoBase getFproducto() {
        return fproducto.get();
    }

    /**
     * A selected product sends its getIdProducto value; no selection sends 0.
     */
    public ObjectProperty<ProductoBase> fproductoProperty() {
        return fproducto;
    }

    /**
     * @param fproducto the producto to set
     */
    public void setFproducto(ProductoBase fproducto) {
        this.fproducto.set(fproducto);
    }

    /**
     * @return the fcategoria
     */
    public TipoProductoTO getFcategoria() {
        return fcategoria.get();
    }

    /**
     * A selected category sends its getidTipoProducto value; with no selection the field is not
     * set at all.
     */
    public ObjectProperty<TipoProductoTO> fcategoriaProperty() {
        return fcategoria;
    }

    /**
     * @param fcategoria the fcategoria to set
     */
    public void setFcategoria(TipoProductoTO fcategoria) {
        this.fcategoria.set(fcategoria);
    }

    /**
     * @return the codigo
     */
    public String getCodigo() {
        return codigo.get();
    }

    /**
     * Non-empty text bound here is sent as the composite product search of the request.
     */
    public StringProperty codigoProperty() {
        return codigo;
    }

    /**
     * @param codigo the codigo to set
     */
    public void setCodigo(String codigo) {
        this.codigo.set(codigo);
    }

    /**
     * @return the monedas
     */
    public ObservableList<MonedaTO> getMonedas() {
        return monedas;
    }

    /**
     * @return the clientes
     */
    public ObservableList<ClienteBase> getClientes() {
        return clientes;
    }

    /**
     * @return the productos
     */
    public ObservableList<ProductoBase> getProductos() {
        // Filled in initialize from an unfiltered product query; it is cleared just before that
        // load.
        return productos;
    }

    /**
     * Returns null if called before initialize, since the command is only created there.
     */
    public DelegateCommand getExportCommand() {
        return exportCommand;
    }

}
