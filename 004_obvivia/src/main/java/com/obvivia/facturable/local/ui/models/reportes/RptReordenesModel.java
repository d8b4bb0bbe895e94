/*
 * Backs a reorder-point report screen. It loads the permitted warehouses and active suppliers
 * once, then runs a filtered reorder query on a background thread and fills both the inherited
 * searchResult list and the displayed reordenes list. searchResult then feeds the other commands:
 * a full XLS export, a reduced XLS template for editing order quantities, and purchase-order
 * generation. The import command reads an edited template back in and copies its quantities onto
 * rows already loaded, so it only has an effect after a search. Purchase-order generation sends
 * whatever searchResult holds at that moment, including any imported quantities.
 */
package com.obvivia.facturable.local.ui.models.reportes;

import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.AbstractReportModel;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.vo.FiltroReorden;
import com.obvivia.facturable.inventarios.vo.Reorden;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.reportes.utils.XlsReader;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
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

import org.apache.poi.ss.usermodel.Row;

public class RptReordenesModel extends AbstractReportModel<Reorden>{
    /**
     * The services are fetched from the bean container when the model is constructed, so that
     * container must be ready before this model is created.
     */
    private final IAlmacenesService almacenesService = BeanUtil.getBean(IAlmacenesService.class);
    private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
    private final IComprasService comprasService = BeanUtil.getBean(IComprasService.class);
    /**
     * The almacen, producto, proveedor and categoria selections, together with codigo, are the
     * filter inputs the search command reads; a null selection adds no filter for that field.
     */
    private final ObjectProperty<AlmacenTO> almacen = new SimpleObjectProperty<>();
    private final ObjectProperty<ProductoBase> producto = new SimpleObjectProperty<>();
    private final ObjectProperty<ProveedorVO> proveedor = new SimpleObjectProperty<>();
    /**
     * Filled once in initialize with every active supplier, for use as choices in the view.
     */
    private final ObservableList<ProveedorVO> proveedores = FXCollections.observableArrayList(); 
    private final ObjectProperty<TipoProductoTO> categoria = new SimpleObjectProperty<>(); 
    private final StringProperty codigo = new SimpleStringProperty();
    private final ObservableList<AlmacenTO> almacenes = FXCollections.observableArrayList();
    /**
     * Holds the rows shown on screen; the search command fills it from searchResult, and the
     * import command edits quantities on these same objects before copying them back into
     * searchResult.
     */
    private final ObservableList<Reorden> reordenes = FXCollections.observableArrayList();
    /**
     * File path read by the import command, which builds a File from it, so it must be set before
     * import runs.
     */
    private final StringProperty archivoImportado = new SimpleStringProperty();
    private DelegateCommand generaOCCommand;
    private DelegateCommand exportarCommand;
    private DelegateCommand templateCommand;
    private DelegateCommand importarCommand;

    @Override
    public void initialize(){
        FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();
        search.setParaCompra(true);
        search.setParaInventario(true);
        search.setIdTipoProducto(0);
        // Both lookup lists are loaded synchronously here and never reloaded by this class, so
        // later changes on the server only show up when a new model is created.
        almacenes.addAll(almacenesService.getAlmacenesPermitidos());
        proveedores.addAll(comprasService.getProveedoresTodosActivos());

        // The true flag makes DelegateCommand run the action on a background thread, which is why
        // the list updates are posted to the JavaFX thread with Platform.runLater.
        searchCommand = new DelegateCommand(() -> new Action(){
            @Override
            protected void action() {
                // The clear is queued before the query starts, and Platform.runLater runs tasks in
                // order, so old rows are removed before the new ones are added.
                Platform.runLater(() -> {
                    searchResult.clear();
                    reordenes.clear();
                });
                FiltroReorden filtro = new FiltroReorden();
                if(producto.get() != null) filtro.setProductoId(producto.get().getIdProducto());
                if(almacen.get() != null) filtro.setAlmacenId(almacen.get().getIdAlmacen());
                if(categoria.get()!=null) filtro.setCategoriaId(categoria.get().getidTipoProducto());
                if(proveedor.get()!=null) filtro.setProveedorId(proveedor.get().getIdProveedor());
                // The free-text code is always passed, even when it is null or empty.
                filtro.setBusquedaCompuesta(codigo.get());
                List<Reorden> datos = almacenesService.generaReporteReordenes(filtro);
                // datos is a local list captured by the lambda, so the background thread hands
                // over the finished result and only the FX thread touches the observable lists.
                Platform.runLater(() -> {
                    searchResult.addAll(datos);
                    // reordenes is copied from searchResult, not from datos, so both lists hold
                    // the same Reorden objects.
                    reordenes.addAll(searchResult);
                });
            }
        }, true);

        // Builds a column-by-column export of every search row, adding derived coverage figures,
        // and does nothing when there are no results.
        exportarCommand = new DelegateCommand(() -> new Action(){
            @Override
            protected void action() {
                if(searchResult.size() > 0){
                    List<Columna> cols = new ArrayList<>();

                    // Each Columna pairs a header with the map key used for the rows below, so a
                    // key renamed on one side must be renamed on the other.
                    cols.add(new Columna("Id Almacen", "almacenId" ,150));
                    cols.add(new Columna("Almacen", "almacen" ,150));
                    cols.add(new Columna("Id Proveedor", "proveedorId" ,200));
                    cols.add(new Columna("Proveedor", "proveedor" ,200));
                    cols.add(new Columna("Id Producto", "productoId" ,250));
                    cols.add(new Columna("Producto", "producto" ,250));
                    cols.add(new Columna("Código", "codigo" ,100));
                    cols.add(new Columna("C.Barras", "codigoBarras" ,100));
                    cols.add(new Columna("Id Categoría", "categoriaId" ,150));
                    cols.add(new Columna("Categoría", "categoria" ,150));
                    cols.add(new Columna("Días Entrega", "diasEntrega" ,100));
                    cols.add(new Columna("Máximo", "maximo" ,100));
                    cols.add(new Columna("Mínimo", "minimo" ,100));
                    cols.add(new Columna("Cons. Promedio", "consumoPromedio" ,100));
                    cols.add(new Columna("Existencia", "existencia" ,100));
                    cols.add(new Columna("Existencia en días", "existenciaDias" ,100));
                    cols.add(new Columna("Transito", "existenciaTransito" ,100));
                    cols.add(new Columna("Transito en días", "transitoDias" ,100));
                    cols.add(new Columna("Total Existencias", "total" ,100));
                    cols.add(new Columna("Días Inv.", "diasInv" ,100));
                    cols.add(new Columna("P. Reorden", "puntoReorden" ,100));
                    cols.add(new Columna("A Ordenar", "ordenar" ,150));

                    List<Map<String, Object>> data = new ArrayList<>();
                    for (Reorden objeto : searchResult) {
                        Map<String, Object> row = new HashMap<>();
                        row.put("almacenId", objeto.getAlmacenId());
                        row.put("almacen", objeto.getAlmacen());
                        row.put("proveedorId", objeto.getProveedorId());
                        row.put("proveedor", objeto.getProveedor());
                        row.put("productoId", objeto.getProductoId());
                        row.put("producto", objeto.getProducto());
                        row.put("codigo", objeto.getCodigo());
                        row.put("codigoBarras", objeto.getCodigoBarras());
                        row.put("categoriaId", objeto.getCategoriaId());
                        row.put("categoria", objeto.getCategoria());
                        row.put("diasEntrega", objeto.getDiasEntrega());
                        row.put("maximo", objeto.getMaximo());
                        row.put("minimo", objeto.getMinimo());
                        row.put("consumoPromedio", objeto.getConsumoPromedio());
                        row.put("existencia", objeto.getExistencia());
                        // Days of stock is stock divided by average consumption, and it is
                        // computed only when both are positive; otherwise it is zero, which also
                        // avoids dividing by zero. The rounding-mode argument 0 is
                        // BigDecimal.ROUND_UP and the scale comes from the dividend, so stock 10
                        // and consumption 3 give 4, not 3.33.
                        row.put("existenciaDias", objeto.getExistencia().compareTo(BigDecimal.ZERO) > 0 && objeto.getConsumoPromedio().compareTo(BigDecimal.ZERO)>0 ? objeto.getExistencia().divide(objeto.getConsumoPromedio(), 0): BigDecimal.ZERO);
                        row.put("existenciaTransito", objeto.getExistenciaTransito());
                        // Applies the same rule to in-transit stock: in transit 7 with consumption
                        // 2 gives 7/2 = 3.5, rounded up to 4.
                        row.put("transitoDias", objeto.getExistenciaTransito().compareTo(BigDecimal.ZERO) > 0 && objeto.getConsumoPromedio().compareTo(BigDecimal.ZERO)>0 ? objeto.getExistenciaTransito().divide(objeto.getConsumoPromedio(), 0): BigDecimal.ZERO);
                        // Total is in-transit plus on-hand stock, and the diasInv column below
                        // recomputes this sum before dividing it by consumption.
                        row.put("total", objeto.getExistenciaTransito().add(objeto.getExistencia()));
                        // Uses the same positive-only rule on the total: on-hand 10 plus
                        // in-transit 5 with consumption 4 gives 15/4 = 3.75, rounded up to 4.
                        row.put("diasInv", objeto.getExistenciaTransito().add(objeto.getExistencia()).compareTo(BigDecimal.ZERO) > 0 &&  objeto.getConsumoPromedio().compareTo(BigDecimal.ZERO)>0 ? objeto.getExistenciaTransito().add(objeto.getExistencia()).divide(objeto.getConsumoPromedio(), 0): BigDecimal.ZERO);
                        row.put("puntoReorden", objeto.getPuntoReorden());
                        row.put("ordenar", objeto.getOrdenar());
                        data.add(row);
                    }

                    FReporte reporte = new FReporte();
                    reporte
                        .setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
                        .setTitulo("Reporte Puntos de Reorden")
                        .setLogo(SessionHelper.getLogo())
                        .setArchivo(
                            new StorageRequest(
                                SessionHelper.getDbSession(), Repository.TMP
                            ).setFileName("puntosReorden%d.xls")
                        )
                        .setColumnas(cols)
                        .setData(data);
                    // The export and template commands build the report the same way and share one
                    // file-name pattern; only the columns and data differ.
                    ExportUtils.export(reporte);
                }
            }
        }, true);

        // Produces the editable template. It has only the identifying columns plus A Ordenar, and
        // it passes the Reorden objects directly, so the column keys must match their property
        // names.
        templateCommand = new DelegateCommand(() -> new Action(){
            @Override
            protected void action() {
                if(searchResult.size() > 0){
                    List<Columna> cols = new ArrayList<>();

                    // The order of these eleven columns must stay in step with the cell indices 0
                    // to 10 that the import command reads; moving a column here would shift the
                    // import reading.
                    cols.add(new Columna("Id Almacen", "almacenId" ,150));
                    cols.add(new Columna("Almacen", "almacen" ,150));
                    cols.add(new Columna("Id Proveedor", "proveedorId" ,200));
                    cols.add(new Columna("Proveedor", "proveedor" ,200));
                    cols.add(new Columna("Id Producto", "productoId" ,250));
                    cols.add(new Columna("Producto", "producto" ,250));
                    cols.add(new Columna("Código", "codigo" ,100));
                    cols.add(new Columna("C.Barras", "codigoBarras" ,100));
                    cols.add(new Columna("Id Categoría", "categoriaId" ,150));
                    cols.add(new Columna("Categoría", "categoria" ,150));
                    cols.add(new Columna("A Ordenar", "ordenar" ,150));

                    FReporte reporte = new FReporte();
                    reporte
                        .setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
                        .setTitulo("Reporte Puntos de Reorden")
                        .setLogo(SessionHelper.getLogo())
                        .setArchivo(
                            new StorageRequest(
                                SessionHelper.getDbSession(), Repository.TMP
                            ).setFileName("puntosReorden%d.xls")
                        )
                        .setColumnas(cols)
                        .setData(searchResult);
                    ExportUtils.export(reporte);
                }
            }
        }, true);

        // Unlike the other commands, this one is built without the background flag, and it changes
        // searchResult and reordenes directly rather than through Platform.runLater.
        importarCommand = new DelegateCommand(() -> new Action(){
            @Override
            protected void action() {
                File file = new File(archivoImportado.get());
                // The mapper turns one sheet row into a Reorden; rows before index 6 become empty
                // placeholder objects instead of being skipped.
                List<Reorden> leidos = XlsReader.read(file, true, (row)->{
                    // las primeras filas son el encabezado del reporte
                    if(row.getRowNum() < 6) return new Reorden();
                    Reorden to = new Reorden();
                    // The id cells are read without a missing-cell policy, so they must be present
                    // and numeric, and the int cast drops any fraction (for example 12.0 becomes
                    // 12). The text cells use CREATE_NULL_AS_BLANK, so an empty text cell reads as
                    // an empty string.
                    to.setAlmacenId((int)row.getCell(0).getNumericCellValue());
                    to.setAlmacen(row.getCell(1, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue());
                    to.setProveedorId((int)row.getCell(2).getNumericCellValue());
                    to.setProveedor(row.getCell(3, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue());
                    to.setProductoId((int)row.getCell(4).getNumericCellValue());
                    to.setProducto(row.getCell(5, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue());
                    to.setCodigo(row.getCell(6, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue());
                    to.setCodigoBarras(row.getCell(7, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue());
                    to.setCategoriaId((int)row.getCell(8).getNumericCellValue());
                    to.setCategoria(row.getCell(9, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue());
                    // The quantity cell is read as a double and wrapped with BigDecimal.valueOf,
                    // so 5 in the sheet becomes 5.0.
                    to.setOrdenar(BigDecimal.valueOf(row.getCell(10).getNumericCellValue()));
                    return to;
                });
                // Only rows already on screen can be updated; sheet rows with no match are
                // ignored, and only the order quantity is copied, not any other edited cell.
                reordenes.forEach(fila -> {
                    // A row matches on product, supplier and warehouse together; if the sheet
                    // repeats a key, the first occurrence wins.
                    Reorden actualizar = leidos.stream().filter(cambio -> cambio.getProductoId()==fila.getProductoId() && cambio.getProveedorId() == fila.getProveedorId() && cambio.getAlmacenId()==fila.getAlmacenId()).findFirst().orElse(null);
                    if(actualizar != null){
                        fila.setOrdenar(actualizar.getOrdenar());
                    }
                });
                // searchResult is rebuilt from reordenes so that the purchase-order command sends
                // the imported quantities.
                searchResult.clear();
                searchResult.addAll(reordenes);
            }
        });

        // Sends the current result rows to the service to create purchase orders, and does nothing
        // when there are no results.
        generaOCCommand = new DelegateCommand(() -> new Action(){
            @Override
            protected void action() throws Exception {
                if(searchResult.size() > 0){
                    ResultadoWS rw = almacenesService.generaReOrdenesDeCompra(searchResult);
                    // The notifications are posted with Platform.runLater because this action runs
                    // on a background thread; on failure the service's own message is shown.
                    if(rw.isSuccess()){

                        Platform.runLater(() ->  NotificationHelper.showConformationNotif("ReOrdenes", "Las OCs fueron generadas como borrador", null));
                    }
                    else Platform.runLater(() ->  NotificationHelper.showErrorNotif("ReOrdenes", rw.getMensaje(), null));
                }
            }
        }, true);
    }

    /**
     * Resets every filter so the next search is unfiltered; codigo becomes an empty string rather
     * than null, and the displayed reordenes list is left untouched.
     */
    public void clearSearch(){
        codigo.set("");
        producto.set(null);
        almacen.set(null);
        proveedor.set(null);
        categoria.set(null);
        searchResult.clear();
    }

    public ProductoBase getProducto() {
        return producto.get();
    }

    /**
     * The property accessors give the view objects it can bind two-way to the filters the search
     * reads.
     */
    public ObjectProperty<ProductoBase> productoProperty() {
        return producto;
    }

    public void setProducto(ProductoBase producto) {
        this.producto.set(producto);
    }

    public ProveedorVO getProveedor() {
        return proveedor.get();
    }

    public ObjectProperty<ProveedorVO> proveedorProperty() {
        return proveedor;
    }

    public void setProveedor(ProveedorVO proveedor) {
        this.proveedor.set(proveedor);
    }

    /**
     * Returns the live list filled in initialize, so a view bound to it shows the suppliers
     * without copying them.
     */
    public ObservableList<ProveedorVO> getProveedores() {
        return proveedores;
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

    public String getCodigo() {
        return codigo.get();
    }

    public StringProperty codigoProperty() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo.set(codigo);
    }

    public ObservableList<AlmacenTO> getAlmacenes() {
        return almacenes;
    }

    /**
     * The view should bind to this list; it is changed on the FX thread by search, but in place on
     * the caller's thread by import.
     */
    public ObservableList<Reorden> getReordenes() {
        return reordenes;
    }

    /**
     * Each command stays null until initialize has run, so the view must be bound only after
     * initialization.
     */
    public DelegateCommand getGeneraOCCommand() {
        return generaOCCommand;
    }

    public DelegateCommand getExportarCommand() {
        return exportarCommand;
    }

    public DelegateCommand getTemplateCommand() {
        return templateCommand;
    }

    public DelegateCommand getImportarCommand() {
        return importarCommand;
    }

    public String getArchivoImportado() {
        return archivoImportado.get();
    }

    public StringProperty archivoImportadoProperty() {
        return archivoImportado;
    }

    /**
     * Setting the path does not start the import; the import command reads the path only when it
     * executes.
     */
    public void setArchivoImportado(String archivoImportado) {
        this.archivoImportado.set(archivoImportado);
    }

    public TipoProductoTO getCategoria() {
        return categoria.get();
    }

    /**
     * The category is passed to the search by its getidTipoProducto value; a null category removes
     * that filter.
     */
    public ObjectProperty<TipoProductoTO> categoriaProperty() {
        return categoria;
    }

    public void setCategoria(TipoProductoTO categoria) {
        this.categoria.set(categoria);
    }

    
}
