/*
 * Supplies the product catalog for the point-of-sale screen. It groups the cached sale products by
 * product type so that a category selection can fill productosActivos. It also searches by code or
 * by name from the search box. Full product details are fetched on demand and kept per product id
 * in a local map.
 */
package com.obvivia.facturable.local.extra.pos.ui.models;

import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.caching.CacheProductos;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.local.extra.pos.services.PosService;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;

public class PosCatalogModel extends AbstractPosModel {

    private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);

    private final ObservableMap<Integer, List<ProductoBase>> productosTodos = FXCollections.observableHashMap();
    private final ObservableList<ProductoBase> productosActivos = FXCollections.observableArrayList();
    private final ObservableMap<Integer, ProductoVentaVO> cacheProductosCompletos = FXCollections.observableHashMap();

    @Override
    public void initialize() {
        // The cache is loaded before loadProductos, which reads the cache. super.initialize runs
        // after both, and searchCommand is assigned after it.
        CacheProductos.INSTANCE.loadProductosBaseParaVenta();
        loadProductos();
        super.initialize();
        searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                BigDecimal cantidad = BigDecimal.ONE;
                // Splits on single spaces. For "2 7501", the first token gives quantity 2 and the
                // key is "7501". With a single token, the whole text is the key.
                String[] params = busquedaProperty().get().split(" ");
                String key;
                if (params.length>1){                    
                    try{
                        // If the first token is not a number, the quantity stays 1. For "coca
                        // cola", the parse fails and the key is "cola".
                        cantidad = BigDecimal.valueOf(Double.parseDouble(params[0]));
                    }catch(NumberFormatException e){                        
                    }
                    key = params[1];
                }else{
                    key = busquedaProperty().get();
                }
                logger.info("Buscando: {}", key);
                // A key that contains any digit is looked up as a code. Otherwise it is a name
                // search, and an empty box becomes a name search for "".
                if (key.matches(".*\\d.*")){
                    List<ProductoBase> prods = PosService.getInstance().searchProductos(key);
                    productosActivos.clear();
                    productosActivos.addAll(prods);                
                }else{
                    List<ProductoBase> prods = PosService.getInstance().searchProductosByNombre(key);
                    productosActivos.clear();
                    productosActivos.addAll(prods);
                }
            }
        });
    }

    public void searchProductos() {
        productosActivos.clear();
        // Shows the products of the selected category. A category with no products clears the
        // list.
        if (productosTodos.containsKey(categoria.get())) {
            productosActivos.addAll(productosTodos.get(categoria.get()));
        }
    }

    private void loadProductos() {
        // Rebuilds the map from the cache, with one list per product type id, kept in cache order.
        productosTodos.clear();
        for (ProductoBase vo : CacheProductos.INSTANCE.getProductosBaseParaVenta()) {
            if (!productosTodos.containsKey(vo.getIdTipoProducto())) {
                productosTodos.put(vo.getIdTipoProducto(), new ArrayList<>());
            }
            productosTodos.get(vo.getIdTipoProducto()).add(vo);
        }
    }

    public ObservableList<ProductoBase> getProductosActivos() {
        return productosActivos;
    }

    public ProductoVentaVO getProductoVenta(int productoId) {
        // The first call for an id asks PosService and stores the result. Later calls for the same
        // id return the stored object without a service call.
        if (cacheProductosCompletos.containsKey(productoId)) {
            return cacheProductosCompletos.get(productoId);
        } else {
            ProductoVentaVO vo = PosService.getInstance().getProductoVentaById(productoId);
            cacheProductosCompletos.put(productoId, vo);
            return vo;
        }
    }
}
