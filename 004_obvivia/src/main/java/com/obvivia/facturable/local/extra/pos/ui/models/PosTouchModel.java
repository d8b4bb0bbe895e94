/*
 * Keeps the product catalogue for a touch-screen point-of-sale screen and turns typed search text
 * into sale lines. On initialize it loads the shared product cache, groups the products by type id
 * into productosTodos, and reads the restaurant-mode flag from the session configuration.
 * searchProductos copies one group into productosActivos, the list the screen shows. The search
 * command parses an optional quantity prefix, looks the key up through PosService and adds a
 * single match to the sale through generaVentaProducto. getProductoVenta memoizes full product
 * records by id.
 */
package com.obvivia.facturable.local.extra.pos.ui.models;

import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.caching.CacheProductos;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.extra.pos.services.PosService;
import com.obvivia.facturable.local.extra.pos.utils.PosUtils;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;

public class PosTouchModel extends AbstractPosModel {

    private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
    /**
     * Product type id mapped to every sale product of that type, built once by loadProductos from
     * the shared cache.
     */
    private final ObservableMap<Integer, List<ProductoBase>> productosTodos = FXCollections.observableHashMap();
    /**
     * The products currently shown, refilled by searchProductos for the selected category.
     */
    private final ObservableList<ProductoBase> productosActivos = FXCollections.observableArrayList();
    /**
     * Full product records already fetched by id, so repeated taps on one product call the service
     * only once.
     */
    private final ObservableMap<Integer, ProductoVentaVO> cacheProductosCompletos = FXCollections.observableHashMap();
    private final BooleanProperty modoRestaurant = new SimpleBooleanProperty(false);

    @Override
    public void initialize() {
        // The shared cache must be loaded before loadProductos reads it, or the grouping would be
        // built from whatever the cache held earlier.
        CacheProductos.INSTANCE.loadProductosBaseParaVenta();
        loadProductos();
        super.initialize();
        this.modoRestaurant.set(SessionHelper.getConfiguracionAsBool("pos.restaurant"));

        this.searchCommand = new DelegateCommand(() -> new Action() {

            @Override
            protected void action() {
                BigDecimal cantidad = BigDecimal.ONE;
                String key;
                // Splits on single spaces: "3 COCA" gives quantity 3 and key "COCA", "2.5 X" gives
                // 2.5, and a lone "COCA" keeps quantity 1 with the whole text as key.
                String[] params = busquedaProperty().get().split(" ");

                if (params.length > 1) {
                    try {
                        // A non-numeric first word, as in "foo bar", leaves the quantity at 1 but
                        // still takes "bar" as the key; any words after the second are ignored.
                        cantidad = BigDecimal.valueOf(Double.parseDouble(params[0]));
                    } catch (NumberFormatException e) {
                        // not a number: keep the default quantity
                    }

                    key = params[1];
                } else
                    key = busquedaProperty().get();

                logger.info("Buscando: {}", key);
                List<ProductoBase> prods = PosService.getInstance().searchProductos(key);
                // Only a single match fetches the full product and adds it to the sale; several
                // matches clear the visible list, and no match changes nothing.
                if (prods.size() == 1) {
                    ProductoVentaVO prod = PosService.getInstance().getProductoVentaById(prods.get(0).getIdProducto());

                    // A product that cannot be split only accepts whole quantities: 2 passes, 1.5
                    // shows an error and nothing is added.
                    if (!prod.isFraccionado() && !PosUtils.isIntegerValue(cantidad)) {
                        NotificationHelper.showErrorNotif("Cantidad invalida", "El producto no se puede fraccionar", null);
                        return;
                    }
                    generaVentaProducto(prod, cantidad);
                } else if (prods.size() > 1)
                    productosActivos.clear();

            }
        });
    }

    /**
     * An unknown or empty category leaves the list empty instead of keeping the previous
     * category's products.
     */
    public void searchProductos() {
        productosActivos.clear();

        if (productosTodos.containsKey(this.categoria.get()))
            productosActivos.addAll(productosTodos.get(this.categoria.get()));
    }

    private void loadProductos() {
        // Cleared first so a repeated call rebuilds the groups instead of appending duplicates.
        productosTodos.clear();

        for (ProductoBase vo : CacheProductos.INSTANCE.getProductosBaseParaVenta()) {
            // Creates the list for a type id the first time it is seen, then every product is
            // appended to its type's list in cache order.
            if (!productosTodos.containsKey(vo.getIdTipoProducto()))
                productosTodos.put(vo.getIdTipoProducto(), new ArrayList<>());

            productosTodos.get(vo.getIdTipoProducto()).add(vo);
        }
    }

    public ObservableList<ProductoBase> getProductosActivos() {
        return productosActivos;
    }

    /**
     * A cached id is answered from the map; otherwise the record is fetched once through
     * PosService and stored, even when the service returns null.
     */
    public ProductoVentaVO getProductoVenta(int productoId) {
        if (this.cacheProductosCompletos.containsKey(productoId))
            return this.cacheProductosCompletos.get(productoId);

        ProductoVentaVO vo = PosService.getInstance().getProductoVentaById(productoId);
        this.cacheProductosCompletos.put(productoId, vo);

        return vo;
    }

    public boolean isModoRestaurant() {
        return modoRestaurant.get();
    }

    public BooleanProperty modoRestaurantProperty() {
        return modoRestaurant;
    }

    public void setModoRestaurant(boolean modoRestaurant) {
        this.modoRestaurant.set(modoRestaurant);
    }
}
