/*
 * Backs a consolidated order-analysis report: it holds the filter values, the option lists that
 * feed them, and two commands, one to search and one to export. Call initialize first, because it
 * fills the option lists and creates both commands. The search command reads the filters into a
 * FiltroReporteVO and asks the reports service for rows. It then replaces searchResult with those
 * rows and sumResult with one totals row. The export command turns the same searchResult rows into
 * maps and hands them, with column definitions and header text, to ExportUtils.
 */
package com.obvivia.facturable.local.ui.models.reportes;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoAnalisisPedido;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.api.IReportesService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.ui.models.AbstractSumReportModel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.math.BigDecimal;
import java.time.DayOfWeek;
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

public class RptAnalisisPedidoModel extends AbstractSumReportModel<ResultadoAnalisisPedido> {

    private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
    private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
    private final IAlmacenesService almacenesService = BeanUtil.getBean(IAlmacenesService.class);
    private final IReportesService reportesService = BeanUtil.getBean(IReportesService.class);
    private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
    /**
     * Defaults to the Monday of the current ISO week, so on a Thursday it is three days back and
     * on a Sunday six days back.
     */
    private final ObjectProperty<LocalDate> fechaIni = new SimpleObjectProperty<>(LocalDate.now().with(DayOfWeek.MONDAY));
    private final ObjectProperty<LocalDate> fechaFin = new SimpleObjectProperty<>(LocalDate.now());
    private final StringProperty folio = new SimpleStringProperty();
    private final ObjectProperty<ClienteBase> cliente = new SimpleObjectProperty<>();
    private final ObjectProperty<TipoProductoTO> categoria = new SimpleObjectProperty<>();
    private final ObjectProperty<ProductoBase> producto = new SimpleObjectProperty<>();
    private final ObjectProperty<AlmacenTO> almacen = new SimpleObjectProperty<>();
    private final ObjectProperty<VendedorTO> vendedorTitular = new SimpleObjectProperty<>();
    /**
     * vendedorTitular and vendedor are separate filters, sent as separate ids on the request.
     */
    private final ObjectProperty<VendedorTO> vendedor = new SimpleObjectProperty<>();

    /**
     * Option lists filled once in initialize; only almacenes is read back by this class, to choose
     * the default warehouse.
     */
    private final ObservableList<AlmacenTO> almacenes = FXCollections.observableArrayList();
    private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();
    private final ObservableList<ProductoBase> productos = FXCollections.observableArrayList();
    private final ObservableList<VendedorTO> vendedores = FXCollections.observableArrayList();

    private DelegateCommand exportCommand;

    /**
     * Must run before either command is used, since searchCommand and exportCommand are only
     * assigned here; the service calls run on the calling thread.
     */
    public void initialize() {
        vendedores.addAll(ventasService.getAllVendedores());
        almacenes.addAll(almacenesService.getAlmacenesPermitidos());
        // Preselects the first permitted warehouse so that the search, which reads the warehouse
        // without a null check, has one set.
        if (!almacenes.isEmpty()) {
            almacen.set(almacenes.get(0));
        }

        clientes.addAll(facturacionService.getClientesFacturacion());

        // A freshly built filter with no fields set is passed, so the product list holds whatever
        // the service returns for an unset filter.
        final FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();
        productos.clear();
        productos.addAll(productoService.getProductosBase(search));

        // The true flag makes mvvmFX run the action off the FX thread, so every change to the
        // observable result lists is posted with Platform.runLater.
        searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // Queued before the later runLater that adds rows, and the FX thread runs posted
                // tasks in order, so the old rows and totals are gone before the new ones arrive.
                Platform.runLater(() -> {
                    sumResult.clear();
                    searchResult.clear();
                });
                final FiltroReporteVO request = new FiltroReporteVO();
                // Both dates are needed together; if either is empty the request covers today
                // only, on both ends.
                if (fechaIni.get() != null && fechaFin.get() != null) {
                    request.setFechaInicial(fechaIni.get());
                    request.setFechaFinal(fechaFin.get());
                } else {
                    request.setFechaInicial(LocalDate.now());
                    request.setFechaFinal(LocalDate.now());
                }

                // clearSearch sets folio to an empty string, not null, so after a reset an empty
                // folio passes this check and is set on the request.
                if (folio.get() != null) {
                    request.setFolio(folio.get());
                }

                if (cliente.get() != null) {
                    request.setIdCliente(cliente.get().getIdCliente());
                }

                // Unlike the other filters the warehouse is sent unconditionally, so a warehouse
                // must be selected before searching.
                request.setIdAlmacen(almacen.get().getIdAlmacen());

                if (categoria.get() != null) {
                    request.setIdTipoProducto(categoria.get().getidTipoProducto());
                }

                if (producto.get() != null) {
                    request.setIdProducto(producto.get().getIdProducto());
                }

                if (vendedorTitular.get() != null) {
                    request.setIdVendedorTitular(vendedorTitular.get().getIdVendedor());
                }

                if (vendedor.get() != null) {
                    request.setIdVendedor(vendedor.get().getIdVendedor());
                }

                // The report query runs on the command's background thread; only its result is
                // handed to the FX thread.
                List<ResultadoAnalisisPedido> datos = reportesService.getRptAnalisisPedidos(request);
                Platform.runLater(() -> {
                    RptAnalisisPedidoModel.this.searchResult.addAll(datos);

                    // Each running total starts at scale 2, and BigDecimal.add keeps the larger
                    // scale, so a total shows at least two decimals; adding 1.5 and 2.25 gives
                    // 3.75.
                    BigDecimal exActual = BigDecimal.ZERO.setScale(2, BigDecimal.ROUND_HALF_UP);
                    BigDecimal porSurtir = BigDecimal.ZERO.setScale(2, BigDecimal.ROUND_HALF_UP);
                    BigDecimal invDisp = BigDecimal.ZERO.setScale(2, BigDecimal.ROUND_HALF_UP);
                    BigDecimal transito = BigDecimal.ZERO.setScale(2, BigDecimal.ROUND_HALF_UP);
                    BigDecimal invFinal = BigDecimal.ZERO.setScale(2, BigDecimal.ROUND_HALF_UP);

                    // Runs in the same FX task that just added datos, after the earlier clear, so
                    // the totals cover exactly this search's rows.
                    for (ResultadoAnalisisPedido res : searchResult) {
                        // A null quantity counts as zero instead of failing the sum; rows with
                        // values 4, null and 1 give 5.00.
                        exActual = exActual.add(res.getExistenciaActual() != null ? res.getExistenciaActual() : BigDecimal.ZERO);
                        porSurtir = porSurtir.add(res.getPorSurtir() != null ? res.getPorSurtir() : BigDecimal.ZERO);
                        invDisp = invDisp.add(res.getInvDisponible() != null ? res.getInvDisponible() : BigDecimal.ZERO);
                        transito = transito.add(res.getTransito() != null ? res.getTransito() : BigDecimal.ZERO);
                        invFinal = invFinal.add(res.getInvProyectado() != null ? res.getInvProyectado() : BigDecimal.ZERO);
                    }

                    // The five totals are in the same order as the five export columns created
                    // with the extra true argument, from existenciaActual to invProyectado.
                    sumResult.add(new SumRow("Totales", new BigDecimal[]{exActual, porSurtir,
                            invDisp, transito, invFinal}));
                });
            }
        }, true);


        // Also runs off the FX thread; it only reads searchResult and builds a file, and does
        // nothing when there are no results.
        exportCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                if (searchResult.size() > 0) {
                    final List<Columna> cols = new ArrayList<>();
                    // The second argument of each Columna is the key looked up in every row map
                    // built below, so the two must match exactly.
                    cols.add(new Columna("Codigo", "codigo", 100));
                    cols.add(new Columna("Codigo Barras", "codigoBarras", 100));
                    cols.add(new Columna("Ubicacion", "ubicacion", 100));
                    cols.add(new Columna("Descripcion", "descripcion", 100));
                    cols.add(new Columna("Unidad", "unidad", 100));
                    cols.add(new Columna("Existencia Actual", "existenciaActual", 100, true));
                    cols.add(new Columna("P.Surtir/Entregar", "porSurtir", 100, true));
                    cols.add(new Columna("Inv.Disponible", "invDisponible", 100, true));
                    cols.add(new Columna("Transito", "transito", 100, true));
                    cols.add(new Columna("Inv.Final Proyectado", "invProyectado", 100, true));
                    cols.add(new Columna("Vendedor", "vendedor", 100));
                    cols.add(new Columna("Vendedor Titular", "vendedorTitular", 100));

                    // One map per result row, keyed by property name, in searchResult order.
                    final List<HashMap<String, Object>> data = new ArrayList<>();
                    searchResult.forEach(res -> {
                        final HashMap<String, Object> row = new HashMap<>();
                        row.put("folio", res.getFolio());
                        row.put("cliente", res.getNombreCliente());
                        row.put("codigo", res.getCodigo());
                        row.put("codigoBarras", res.getCodigoBarras());
                        row.put("ubicacion", res.getUbicacion());
                        row.put("descripcion", res.getDescripcion());
                        row.put("unidad", res.getUnidad());
                        row.put("categoria", res.getCategoria());
                        row.put("existenciaActual", res.getExistenciaActual());
                        row.put("porSurtir", res.getPorSurtir());
                        row.put("invDisponible", res.getInvDisponible());
                        row.put("transito", res.getTransito());
                        row.put("invProyectado", res.getInvProyectado());
                        row.put("vendedor", res.getVendedor());
                        row.put("vendedorTitular", res.getVendedorTitular());
                        data.add(row);
                    });

                    // The range shown follows the search: if either date is empty, both are today.
                    final boolean rangoCompleto = fechaIni.get() != null && fechaFin.get() != null;
                    final LocalDate ini = rangoCompleto ? fechaIni.get() : LocalDate.now();
                    final LocalDate fin = rangoCompleto ? fechaFin.get() : LocalDate.now();
                    final FReporte reporte = new FReporte();
                    // The first subtitle carries the generation timestamp and the second the date
                    // range in the date format, both from the shared Formatter patterns.
                    reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
                            .setTitulo("Reporte Analisis de Pedidos Consolidados")
                            .setSubTitulos(Arrays.asList(
                                    String.format("Al: %s  ", LocalDateTime.now().format(Formatter.DATETIME_FORMAT)),
                                    String.format("Rangos: %s - %s  ", ini.format(Formatter.DATE_FORMAT), fin.format(Formatter.DATE_FORMAT))
                            ))
                            .setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("rptAnalisisPedidos%d.xls"))
                            .setLogo(SessionHelper.getLogo())
                            .setColumnas(cols)
                            .setData(data);
                    // The report is handed to ExportUtils together with the column list, row maps,
                    // company name and logo set above.
                    ExportUtils.export(reporte);
                }
            }
        }, true);
    }

    /**
     * Resets every filter; the start date becomes the first day of the current month, not the
     * Monday used at construction.
     */
    public void clearSearch() {
        fechaIni.set(LocalDate.now().withDayOfMonth(1));
        fechaFin.set(LocalDate.now());
        folio.set("");
        cliente.set(null);
        categoria.set(null);
        producto.set(null);
        // Reads the first element without checking for an empty list, so it expects initialize to
        // have loaded at least one warehouse.
        almacen.set(almacenes.get(0));
        vendedor.set(null);
        vendedorTitular.set(null);
        // Only the result rows are cleared here; sumResult is left as it was.
        searchResult.clear();
    }

    public LocalDate getFechaIni() {
        return fechaIni.get();
    }

    /**
     * Each xxxProperty accessor returns the live property itself, so a binding on it sees the
     * changes made by clearSearch and the setters.
     */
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

    public String getFolio() {
        return folio.get();
    }

    public StringProperty folioProperty() {
        return folio;
    }

    public void setFolio(String folio) {
        this.folio.set(folio);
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

    public TipoProductoTO getCategoria() {
        return categoria.get();
    }

    public ObjectProperty<TipoProductoTO> categoriaProperty() {
        return categoria;
    }

    public void setCategoria(TipoProductoTO categoria) {
        this.categoria.set(categoria);
    }

    public ProductoBase getProducto() {
        return producto.get();
    }

    public ObjectProperty<ProductoBase> productoProperty() {
        return producto;
    }

    public void setProducto(ProductoBase producto) {
        this.producto.set(producto);
    }

    public AlmacenTO getAlmacen() {
        return almacen.get();
    }

    public ObjectProperty<AlmacenTO> almacenProperty() {
        return almacen;
    }

    public void setAlmacen(AlmacenTO almacen) {
        this.almacen.set(almacen);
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

    /**
     * Returns the live list, not a copy, so a change made through it is seen by this model,
     * including clearSearch's default warehouse.
     */
    public ObservableList<AlmacenTO> getAlmacenes() {
        return almacenes;
    }

    public ObservableList<ClienteBase> getClientes() {
        return clientes;
    }

    public ObservableList<ProductoBase> getProductos() {
        return productos;
    }

    public ObservableList<VendedorTO> getVendedores() {
        return vendedores;
    }

    /**
     * Stays null until initialize has run.
     */
    public DelegateCommand getExportCommand() {
        return exportCommand;
    }
}
