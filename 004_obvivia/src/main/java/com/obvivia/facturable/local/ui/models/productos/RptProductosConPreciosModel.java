/*
 * Backs a report of products with one price column per price list. initialize loads the supplier,
 * brand, price-list and warehouse catalogs, then builds a search command and an export command.
 * The search command turns the four filter properties into a FiltroBusquedaProductoVO, sending 0
 * for any filter left unset, and replaces searchResult with the service's rows. The export command
 * reads that same searchResult together with the loaded price lists to build the column
 * definitions and row maps of an FReporte, which it hands to ExportUtils. initialize must run
 * before either command is read, and export does nothing until a search has filled searchResult.
 */
package com.obvivia.facturable.local.ui.models.productos;

import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioTO;
import com.obvivia.facturable.comprobantesFiscales.to.MarcaComercial;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.AbstractReportModel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.ventas.vo.ProductoPrecios;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Rows are ProductoPrecios; searchResult and searchCommand are inherited from AbstractReportModel
 * and are filled in initialize.
 */
public class RptProductosConPreciosModel extends AbstractReportModel<ProductoPrecios>{
    
    /**
     * Services are looked up through BeanUtil when the model is constructed, before initialize
     * runs.
     */
    private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
    private final IComprasService comprasService = BeanUtil.getBean(IComprasService.class);
    private final IAlmacenesService almacenesService = BeanUtil.getBean(IAlmacenesService.class);

    /**
     * Filter selections bound from the view; a null value means that criterion is not chosen and
     * is sent to the search as 0.
     */
    private final ObjectProperty<TipoProductoTO> categoria = new SimpleObjectProperty<>();
    private final ObjectProperty<ProveedorVO> proveedor = new SimpleObjectProperty<>();
    private final ObjectProperty<MarcaComercial> marca = new SimpleObjectProperty<>();
    private final ObjectProperty<AlmacenTO> almacen = new SimpleObjectProperty<>();
        
    private final ObservableList<ProveedorVO> catProvs = FXCollections.observableArrayList();
    private final ObservableList<MarcaComercial> marcas = FXCollections.observableArrayList();
    /**
     * Loaded once in initialize; its order sets the order of the price columns in the export, and
     * each entry's id is used to look up a product's price.
     */
    private final ObservableList<ListaPrecioTO> listasPrecio = FXCollections.observableArrayList();
    private final ObservableList<AlmacenTO> almacenes = FXCollections.observableArrayList();
    /**
     * Stays null until initialize assigns it, so getExportCommand returns null before then.
     */
    private DelegateCommand exportCommand;

    public void initialize(){
        catProvs.addAll(comprasService.getProveedoresActivos());
        marcas.addAll(productoService.getMarcas());
        listasPrecio.addAll(productoService.getListasPrecio());
        almacenes.addAll(almacenesService.getAlmacenes());
        // The true flag makes DelegateCommand run the action in the background rather than on the
        // calling thread.
        searchCommand = new DelegateCommand(() -> new Action(){

            @Override
            protected void action() {
                // Each run builds a fresh filter from the properties' current values, so the
                // latest selections are always the ones sent.
                FiltroBusquedaProductoVO filtro = new FiltroBusquedaProductoVO();
                if(categoria.get() != null){
                    filtro.setIdTipoProducto(categoria.get().getidTipoProducto());
                }else{
                    // With no category selected the filter carries 0 for this field.
                    filtro.setIdTipoProducto(0);
                }
                if(marca.get() != null){
                    // getId is cast to int to fit the filter's setter.
                    filtro.setMarcaComercialId((int)marca.get().getId());
                }else{
                    filtro.setMarcaComercialId(0);
                }
                if(proveedor.get() != null){
                    filtro.setIdProvedor(proveedor.get().getIdProveedor());
                }else{
                    filtro.setIdProvedor(0);
                }
                if(almacen.get()!=null){
                    filtro.setIdAlmacen(almacen.get().getIdAlmacen());
                }else{
                    filtro.setIdAlmacen(0);
                }
                // Clearing before adding leaves only the latest results in the list instead of
                // appending to those of the previous search.
                searchResult.clear();
                searchResult.addAll(productoService.reporteProductosConPrecios(filtro));
            }    
        }, true);
        exportCommand = new DelegateCommand(() -> new Action(){

            @Override
            protected void action() throws Exception {
                // With an empty result the export builds nothing and writes no file.
                if(searchResult.size() > 0){
                    List<Columna> cols = new ArrayList<>();
                    // The first Columna argument is the heading; the second must match the key
                    // used in the row maps below, for example "codigo" here and in
                    // row.put("codigo", ...).
                    cols.add(new Columna("Código", "codigo", 350));
                    cols.add(new Columna("Código Barras", "codBarras", 350));
                    cols.add(new Columna("Producto", "producto", 110));
                    cols.add(new Columna("Categoria", "tipoProducto", 110));
                    cols.add(new Columna("Existencia", "existencias", 110));
                    cols.add(new Columna("Costo", "costo", 110));
                    // One column per price list, with the list name as both heading and key; two
                    // lists with the same name give two columns but share a single map key, so the
                    // later list's price overwrites the earlier one in each row.
                    for(ListaPrecioTO columna : listasPrecio){
                        cols.add(new Columna(columna.getNombre(),columna.getNombre(), 110));
                    }
                    List<Map<String, Object>> data = new ArrayList<>();
                    // Fill data
                    for(ProductoPrecios ras : searchResult){
                        // Row keys mirror the column keys defined above, so each value lands under
                        // its matching column.
                        HashMap<String, Object> row = new HashMap<>();
                        row.put("codigo", ras.getCodigo());
                        row.put("codBarras", ras.getCbarras());
                        row.put("producto", ras.getProducto());
                        row.put("tipoProducto", ras.getTipoProducto());
                        row.put("existencias", ras.getExistencias());
                        row.put("costo", ras.getCosto());
                        for(ListaPrecioTO lp : listasPrecio){
                            // Prices are looked up by the list's id; a product whose prices are
                            // null or empty gets ZERO under every list.
                            BigDecimal valor = (ras.getPrecios() != null && !ras.getPrecios().isEmpty()) ? ras.getPrecios().get(lp.getIdListaPrecio()) : BigDecimal.ZERO;
                            row.put(lp.getNombre(), valor);
                        }
                        data.add(row);
                    }
                    Map<String, Object> params = new HashMap<>();
                    // The "fecha" parameter and the title below each call LocalDateTime.now()
                    // separately, so they are formatted from two separate readings of the clock.
                    params.put("fecha", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MMM-yyyy")));
                    FReporte reporte = new FReporte();
                    // The file goes to the TMP repository of the current database session, and the
                    // company name and logo come from SessionHelper.
                    reporte.setParams(params)
                        .setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
                        .setTitulo(String.format("Fecha Exportación: %s", LocalDateTime.now().format(Formatter.DATETIME_FORMAT)))
                        .setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("Precios%d.xls"))
                        .setLogo(SessionHelper.getLogo())
                        .setColumnas(cols)
                        .setData(data);
                    // A subtitle is added only for each filter that has a value; the warehouse
                    // filter never produces a subtitle.
                    if(getCategoria() != null){
                        reporte.getSubTitulos().add(String.format("Categoria: %s ", getCategoria().gettipoProducto()));
                    }
                    if(getProveedor() != null){
                        reporte.getSubTitulos().add(String.format("Proveedor: %s ", getProveedor().getRazonSocial()));
                    }
                    if(getMarca() != null){
                        reporte.getSubTitulos().add(String.format("Marca: %s ", getMarca().getNombre()));
                    }
                    // Exportar
                    ExportUtils.export(reporte);
                }
            }     
        }, true);
    }

    @Override
    public void clearSearch() {
        // Resetting all four filters to null makes the next search send 0 for every criterion; the
        // catalogs loaded in initialize are left as they are.
        categoria.set(null);
        marca.set(null);
        proveedor.set(null);
        almacen.set(null);
        searchResult.clear();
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
        
    public ProveedorVO getProveedor() {
        return proveedor.get();
    }

    public ObjectProperty<ProveedorVO> proveedorProperty() {
        return proveedor;
    }

    public void setProveedor(ProveedorVO proveedor) {
        this.proveedor.set(proveedor);
    }

    public MarcaComercial getMarca() {
        return marca.get();
    }

    public ObjectProperty<MarcaComercial> marcaProperty() {
        return marca;
    }

    public void setMarca(MarcaComercial marca) {
        this.marca.set(marca);
    }

    /**
     * Supplier catalog loaded in initialize from getProveedoresActivos, offered as the choices for
     * the proveedor filter.
     */
    public ObservableList<ProveedorVO> getCatProvs() {
        return catProvs;
    }

    public ObservableList<MarcaComercial> getMarcas() {
        return marcas;
    }

    public DelegateCommand getExportCommand() {
        return exportCommand;
    }

    public ObservableList<ListaPrecioTO> getListasPrecio() {
        return listasPrecio;
    }

    public ObservableList<AlmacenTO> getAlmacenes() {
        return almacenes;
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
    
}
