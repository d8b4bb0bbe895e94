/*
 * Backs an inventory report of stock entries and exits. It holds the filter properties, the option
 * lists, a search that fills searchResult plus a single totals row, and an export to a report
 * file. initialize must run first, because it loads the product, warehouse, movement-type and user
 * lists and creates both commands. The search copies the filter properties into a FiltroReporteVO
 * and calls the warehouse service off the FX thread. It then posts the list updates back with
 * Platform.runLater. The export rebuilds each result row as a map keyed by column names, taking
 * warehouse codes, movement codes and user names from the lists loaded in initialize.
 */
package com.obvivia.facturable.local.ui.models.reportes;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.ui.models.AbstractSumReportModel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inventarios.enums.TipoMovimientoHistorico;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.to.reportes.HistoricoExistenciasTO;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.inventarios.vo.historico.FiltroReporteVO;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class RptEntradasSalidasModel extends AbstractSumReportModel<HistoricoExistenciasTO> {

    /**
     * Services are looked up from BeanUtil when the model is constructed, so the bean context must
     * be ready before any instance is created.
     */
    private final IAlmacenesService almacenesService = BeanUtil.getBean(IAlmacenesService.class);
    private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

    /**
     * Both dates start at today. The search fills them back in only when they are null, and
     * clearSearch resets them to today again.
     */
    private final ObjectProperty<LocalDate> fechaIni = new SimpleObjectProperty<>(LocalDate.now());
    private final ObjectProperty<LocalDate> fechaFin = new SimpleObjectProperty<>(LocalDate.now());
    private final ObjectProperty<TipoMovimientoHistorico> tipo = new SimpleObjectProperty<>();
    private final ObjectProperty<AlmacenTO> almacen = new SimpleObjectProperty<>();
    private final ObjectProperty<TipoProductoTO> categoria = new SimpleObjectProperty<>();
    private final ObjectProperty<ProductoInventarioVO> producto = new SimpleObjectProperty<>();
    /**
     * Referencia and motivo are sent to the service whenever they are non-null, so an empty string
     * still reaches the request as a filter value.
     */
    protected final StringProperty referencia = new SimpleStringProperty();
    protected final StringProperty  motivo = new SimpleStringProperty();

    /**
     * These option lists are filled once by initialize. almacenes, tipos and usuarios also serve
     * the export as lookup tables for codes and names.
     */
    private final ObservableList<AlmacenTO> almacenes = FXCollections.observableArrayList();
    private final ObservableList<TipoMovimientoHistorico> tipos = FXCollections.observableArrayList();
    private final ObservableList<ProductoInventarioVO> productos = FXCollections.observableArrayList();


    private final ObservableList<UsuarioAdminTO> usuarios = FXCollections.observableArrayList();


    /**
     * Stays null until initialize creates it.
     */
    private DelegateCommand exportCommand;

    /**
     * Must run before either command is used. It loads the option lists through blocking service
     * calls on the calling thread, then creates searchCommand and exportCommand.
     */
    @Override
    public void initialize() {
        FiltroBusquedaProductoVO search =new FiltroBusquedaProductoVO();
        search.setParaInventario(true);
        search.setIdTipoProducto(0);
        productos.addAll(almacenesService.getProductosEntradas(new FiltroBusquedaProductoVO()));
        // Only the warehouses the service returns as permitted are offered, and the export can
        // show codes only for those.
        almacenes.addAll(almacenesService.getAlmacenesPermitidos());
        tipos.addAll(TipoMovimientoHistorico.getCodigoCorto());
        usuarios.addAll(catalogosService.getUsuariosTodos().values());

        // The true flag makes mvvmFX run the action on a background thread, which is why every
        // change to observable lists and properties below is posted with Platform.runLater.
        this.searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action()  {
                // This clear is posted before the results. Because runLater keeps posting order,
                // the clear always runs ahead of the later addAll and the totals.
                Platform.runLater(() -> {
                    RptEntradasSalidasModel.this.searchResult.clear();
                    RptEntradasSalidasModel.this.sumResult.clear();
                });

                FiltroReporteVO request = new FiltroReporteVO();

                // A missing start date becomes the first day of the current month. It is set both
                // in the request and, through the FX thread, in the property, so the picker shows
                // the date actually used; a search on day 17 of a month starts on day 1 of that
                // month.
                if (RptEntradasSalidasModel.this.fechaIni.get()!=null) request.setFechaInicial(RptEntradasSalidasModel.this.fechaIni.get());
                else {
                    request.setFechaInicial(LocalDate.now().withDayOfMonth(1));

                    Platform.runLater(() -> RptEntradasSalidasModel.this.fechaIni.set(LocalDate.now().withDayOfMonth(1)));

                }

                // A missing end date becomes today, written back to the property the same way.
                if (RptEntradasSalidasModel.this.fechaFin.get()!=null) request.setFechaFinal(RptEntradasSalidasModel.this.fechaFin.get());
                else{
                    request.setFechaFinal(LocalDate.now());

                    Platform.runLater(() -> RptEntradasSalidasModel.this.fechaFin.set(LocalDate.now()));
                }

                // Each optional filter is set only when chosen; unset fields keep whatever default
                // FiltroReporteVO has.
                if (RptEntradasSalidasModel.this.almacen.get()!=null) request.setIdAlmacen(RptEntradasSalidasModel.this.almacen.get().getIdAlmacen());
                if (RptEntradasSalidasModel.this.tipo.get()!=null) request.setIdTipoMovimiento(RptEntradasSalidasModel.this.tipo.get().getId());
                if (RptEntradasSalidasModel.this.producto.get()!=null) request.setIdProducto(RptEntradasSalidasModel.this.producto.get().getIdProducto());
                // Without a category, the product-type id is set explicitly to 0.
                if (RptEntradasSalidasModel.this.categoria.get()!=null) request.setIdTipoProducto(RptEntradasSalidasModel.this.categoria.get().getidTipoProducto());
                else request.setIdTipoProducto(0);
                if (RptEntradasSalidasModel.this.referencia.get()!=null) request.setReferencia(RptEntradasSalidasModel.this.referencia.get());
                if (RptEntradasSalidasModel.this.motivo.get()!=null)  request.setMotivo(RptEntradasSalidasModel.this.motivo.get());

                // This blocking call runs on the background thread, not on the FX thread.
                List<HistoricoExistenciasTO> datos = almacenesService.getRptEntradasSalidas(request);
                // Runs after the clear posted above, so searchResult holds only this search's rows
                // when the totals loop reads it.
                Platform.runLater(() -> {
                    RptEntradasSalidasModel.this.searchResult.addAll(datos);

                    /*obtener las filas totales*/

                    BigDecimal cant = BigDecimal.ZERO;
                    // The running total starts from the previous stock of the first row only, and
                    // i just marks that first row. Entries then add their quantity, exits subtract
                    // it, other movement types are skipped, and null amounts count as zero. For
                    // example, a first row with previous stock 10, then an entry of 5 and an exit
                    // of 3, gives 10 + 5 - 3 = 12.
                    int i = 0;

                    for (HistoricoExistenciasTO res: searchResult) {
                        if (i == 0) {
                            cant = cant.add(res.getCantidadAnterior() != null ? res.getCantidadAnterior() : BigDecimal.ZERO);
                            i++;
                        }

                        if (res.getIdTipoMovimiento() == TipoMovimientoHistorico.ENTRADA_MERCANCIAS.getId()) {
                            cant = cant.add(res.getCantidad() != null ? res.getCantidad() : BigDecimal.ZERO);
                        } else if (res.getIdTipoMovimiento() == TipoMovimientoHistorico.SALIDA_MERCANCIAS.getId()) {
                            cant = cant.add(res.getCantidad() != null ? res.getCantidad().multiply(BigDecimal.valueOf(-1)) : BigDecimal.ZERO);
                        }
                    }
                    // One Totales row is always added; with no rows its total is 0.
                    RptEntradasSalidasModel.this.sumResult.add(new SumRow("Totales", cant));
                });
            }
        }, true);

        // Also runs in the background, and it reads searchResult as it stands at that moment.
        this.exportCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                // With no rows, nothing is exported.
                if (!RptEntradasSalidasModel.this.searchResult.isEmpty()) {
                    // The second argument of each Columna must match a key put into the row maps
                    // below.
                    List<Columna> cols = new ArrayList<>();
                    cols.add(new Columna("Código", "codigo", 100));
                    cols.add(new Columna("Producto", "producto", 300));
                    cols.add(new Columna("Referencia", "referencia", 100));
                    cols.add(new Columna("Fecha", "fecha", 60).setPattern("dd/MM/yyyy"));
                    cols.add(new Columna("Almacen", "almacen", 100));
                    cols.add(new Columna("Tipo Movimiento", "tipoMovimiento", 100));
                    cols.add(new Columna("Exist. Anterior", "cantidadAnterior", 100));
                    cols.add(new Columna("Cantidad", "cantidad", 100));
                    cols.add(new Columna("Exist. Nueva", "cantidadActual", 100));

                    cols.add(new Columna("Costo unitario", "precio", 100));
                    cols.add(new Columna("Costo Total", "cantidadTotal", 100));
                    cols.add(new Columna("Motivo", "motivo", 200));

                    cols.add(new Columna("Usuario", "usuario", 100));

                    List<Map<String, Object>> data = new ArrayList<>();

                    // Each result becomes a map keyed by the column keys above, with warehouse,
                    // movement type and user resolved from the option lists.
                    for (HistoricoExistenciasTO objeto : RptEntradasSalidasModel.this.searchResult) {
                        HashMap<String, Object> row = new HashMap<>();
                        row.put("codigo", objeto.getCodigo());
                        row.put("producto", objeto.getProducto());
                        row.put("referencia", objeto.getReferencia());
                        row.put("fecha", objeto.getFecha());
                        // The warehouse code is taken from the permitted-warehouses list. A row
                        // whose warehouse is missing from that list is left without a code.
                        row.put("almacen", almacenes.stream().filter(x -> objeto.getIdAlmacen() == x.getIdAlmacen()).findFirst().map(AlmacenTO::getCodigo).orElse(null));
                        // A movement type that is absent from the tipos list makes the
                        // getCodigoAbreviado call throw.
                        row.put("tipoMovimiento", tipos.stream().filter(x -> x.getId() == objeto.getIdTipoMovimiento()).findFirst().orElse(null).getCodigoAbreviado());
                        row.put("motivo", objeto.getMotivo());
                        row.put("cantidadAnterior", objeto.getCantidadAnterior());
                        row.put("cantidad", objeto.getCantidad());
                        row.put("cantidadActual", objeto.getCantidadActual());
                        row.put("precio", objeto.getPrecio());
                        // Derived column equal to cantidad times precio, so 4 × 2.50 gives 10.00.
                        // Both values must be non-null here.
                        row.put("cantidadTotal", objeto.getCantidad().multiply(objeto.getPrecio()));
                        // An id of 0 or less gives an empty name. A positive id that is not in
                        // usuarios falls back to the name of a freshly created UsuarioAdminTO.
                        row.put("usuario", objeto.getIdUsuario() > 0 ? usuarios.stream().filter(z -> z.getIdUsuario().equals(objeto.getIdUsuario())).findFirst().orElse(new UsuarioAdminTO()).getNombre() : "");
                        data.add(row);
                    }

                    // The subtitle dates are read from the properties at export time. They show
                    // the current pickers, which may differ from the range that produced the rows.
                    FReporte reporte = new FReporte();
                    // A date cleared after the search is exported as an empty string.
                    reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial()).setTitulo("Reporte de  Entradas y Salidas")
                    .setSubTitulos(Arrays.asList(String.format("Rango: %s - %s", RptEntradasSalidasModel.this.fechaIni.get() == null ? "" : RptEntradasSalidasModel.this.fechaIni.get().format(Formatter.DATE_FORMAT), RptEntradasSalidasModel.this.fechaFin.get() == null ? "" : RptEntradasSalidasModel.this.fechaFin.get().format(Formatter.DATE_FORMAT))))
                    .setLogo(SessionHelper.getLogo())
                    .setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP)
                            .setFileName("entradasSalidas%d.xls"))
                    .setColumnas(cols).setData(data);
                    ExportUtils.export(reporte);
                }
            }
        }, true);
    }

    /**
     * Resets the filters to their starting state and empties the rows. sumResult is left as it is
     * until the next search replaces it.
     */
    public void clearSearch() {
        fechaIni.set(LocalDate.now());
        fechaFin.set(LocalDate.now());
        producto.set(null);
        categoria.set(null);
        almacen.set(null);
        tipo.set(null);
        referencia.set(null);
        motivo.set(null);
        searchResult.clear();
    }

    public LocalDate getFechaIni() {
        return fechaIni.get();
    }

    /**
     * Property accessors like this one let the view bind its pickers and combos two-way to the
     * filters.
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

    public TipoProductoTO getCategoria() {
        return categoria.get();
    }

    public ObjectProperty<TipoProductoTO> categoriaProperty() {
        return categoria;
    }

    public void setCategoria(TipoProductoTO categoria) {
        this.categoria.set(categoria);
    }

    public TipoMovimientoHistorico getTipo() {
        return tipo.get();
    }

    public ObjectProperty<TipoMovimientoHistorico> tipoProperty() {
        return tipo;
    }

    public void setTipo(TipoMovimientoHistorico tipo) {
        this.tipo.set(tipo);
    }

    public ProductoInventarioVO getProducto() {
        return producto.get();
    }

    public ObjectProperty<ProductoInventarioVO> productoProperty() {
        return producto;
    }

    public void setProducto(ProductoInventarioVO producto) {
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

    /**
     * Returns the same list instance each time, filled once in initialize.
     */
    public ObservableList<AlmacenTO> getAlmacenes() {
        return almacenes;
    }

    public ObservableList<TipoMovimientoHistorico> getTipos() {
        return tipos;
    }

    public ObservableList<ProductoInventarioVO> getProductos() {
        return productos;
    }

    public String getReferencia() {
        return referencia.get();
    }

    public StringProperty referenciaProperty() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia.set(referencia);
    }

    public String getMotivo() {
        return motivo.get();
    }

    public StringProperty motivoProperty() {
        return motivo;
    }

    public void setMotivo(String motivo) {
        this.motivo.set(motivo);
    }

    /**
     * Null until initialize runs.
     */
    public DelegateCommand getExportCommand() {
        return exportCommand;
    }

    public ObservableList<UsuarioAdminTO> getUsuarios() {
        return usuarios;
    }
}
