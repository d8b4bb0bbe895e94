/*
 * Builds JavaFX autocomplete selectors for products and categories: table columns for the
 * drop-down lists, display converters, text-match predicates and data loaders.
 * configureProductosBasePE wires a control with a loader such as the one from
 * productoPELoaderWithCache, the matcher from productoBasePEComparator and the columns from
 * buildProductoBasePEColumns. The cached loader filters the in-memory product cache by category
 * and search tokens, then asks the product service for cost, price and stock, and keeps only the
 * products that got a record. The class has no fields; session values are read again on each
 * query.
 */
package com.obvivia.facturable.custom.coexsafx.ui.utils;

import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CostoPrecioExistencia;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaCPE;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBasePE;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.caching.CacheProductos;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete2;
import com.obvivia.facturable.fx.ui.controls.LabeledLazyAutoComplete;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.LazyAutoCompleteSelector;
import com.obvivia.facturable.fx.utilis.Action;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utils.SessionHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;

import javafx.beans.property.ObjectProperty;
import javafx.scene.control.TableColumn;
import javafx.util.StringConverter;

public class SelectorsHelper {
    
    /**
     * Each query goes to the product service, using the typed text as a composite search and the
     * current branch's warehouse. The converter shows "[code] name". fromString returns null, so
     * typed text alone never becomes a selection.
     */
    @Deprecated
    public static void configureLazyProductosVenta(LabeledLazyAutoComplete<ProductoVentaVO> producto, ObjectProperty<ProductoVentaVO> productoProperty, ObjectProperty<TipoProductoTO> categoria) {
        IProductoService productoService = BeanUtil.getBean(IProductoService.class);
        producto.bind((pre) -> {
            FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();
            // With no category selected, the search is not restricted by type.
            if (categoria.get()!= null) {
                search.setIdTipoProducto(categoria.get().getidTipoProducto());
            }
            search.setBusquedaCompuesta(pre);
            return productoService.getVentaProductos(search, SessionHelper.getSucursal().getIdAlmacen(), 0);
        }, productoProperty, new StringConverter<ProductoVentaVO>() {
            @Override
            public String toString(ProductoVentaVO object) {
                if (object != null) {
                    return String.format("[%s] %s", object.getCodigo() != null ? object.getCodigo() : "", object.getProducto());
                }
                return "";
            }

            @Override
            public ProductoVentaVO fromString(String s) {
                return null;
            }
        }, (vo, str) -> 
                        (vo.getCodigo().toLowerCase().contains(str.toLowerCase())
                         || vo.getProducto().toLowerCase().contains(str.toLowerCase())
                         || (vo.getCodigoBarras() != null && vo.getCodigoBarras().toLowerCase().contains(str.toLowerCase()))),
                buildProductoColumns());
    } 
    
    /**
     * Array order is the column order in the drop-down table. Price and stock are shown as
     * preformatted strings, so they sort as text, not as numbers.
     */
    public static TableColumn<ProductoVentaVO,?>[] buildProductoColumns(){
        TableColumn coColumn = new ColumnBuilder<ProductoVentaVO, String>("Código")
                .getter(ProductoVentaVO::getCodigo)
                .width(150D)
                .build();
        TableColumn prColumn = new ColumnBuilder<ProductoVentaVO, String>("Producto")
                .getter(ProductoVentaVO::getProducto)
                .width(300D)
                .build();
        TableColumn caColumn = new ColumnBuilder<ProductoVentaVO, String>("Categoría")
                .getter(p -> p.getTipoProducto().gettipoProducto())
                .width(200D)
                .build();
        TableColumn preColumn = new ColumnBuilder<ProductoVentaVO, String>("Precio")
                .getter(p -> Formatter.MONEY_FORMAT.format(p.getPrecio()))
                .width(150D)
                .build();
        TableColumn monColumn = new ColumnBuilder<ProductoVentaVO, String>("Moneda")
                .getter(p -> p.getMoneda() != null ? p.getMoneda().getmoneda() : "")
                .width(100D)
                .build();
         TableColumn exColumn = new ColumnBuilder<ProductoVentaVO, String>("Existencia")
                .getter(p -> Formatter.DECIMAL_FORMAT.format(p.getExistencia()))
                .width(150D)
                .build();
        
        
        return new TableColumn[]{coColumn,prColumn, caColumn, preColumn, monColumn, exColumn};
    }
    
    public static TableColumn<TipoProductoTO,?>[] buildCategoriaColumns(){
        TableColumn prColumn = new ColumnBuilder<TipoProductoTO, String>("Categoría")
                .getter(TipoProductoTO::gettipoProducto)
                .width(300D)
                .build();
        
        return new TableColumn[]{prColumn};
    }
    
    /**
     * The first four columns read base product fields and the last two read price and stock. A new
     * array is built on each call, so controls do not share column instances.
     */
    public static TableColumn<ProductoBasePE,?>[] buildProductoBasePEColumns(){
        TableColumn coColumn = new ColumnBuilder<ProductoBase, String>("Código")
                .getter(ProductoBase::getCodigo)
                .width(150D)
                .build();
        TableColumn prColumn = new ColumnBuilder<ProductoBase, String>("Producto")
                .getter(ProductoBase::getProducto)
                .width(330D)
                .build();
        TableColumn caColumn = new ColumnBuilder<ProductoBase, String>("Categoria")
                .getter(ProductoBase::getTipoProducto)
                .width(200D)
                .build();
        TableColumn cbColumn = new ColumnBuilder<ProductoBase, String>("Código Barras")
                .getter(ProductoBase::getCodigoBarras)
                .width(150D)
                .build();
        TableColumn preColumn = new ColumnBuilder<ProductoBasePE, String>("Precio")
                .getter(p -> Formatter.MONEY_FORMAT.format(p.getPrecio()))
                .width(100D)
                .build();
         TableColumn exColumn = new ColumnBuilder<ProductoBasePE, String>("Existencia")
                .getter(p -> Formatter.DECIMAL_FORMAT.format(p.getExistencia()))
                .width(110D)
                .build();
        
        
        return new TableColumn[]{coColumn,prColumn, caColumn, cbColumn, preColumn, exColumn};
    }
    
    /**
     * Sets on-demand triggering, then binds the data source, model property, "[code] name"
     * converter, matcher and columns. The callback and description getter are optional, and
     * passing null leaves the control's own behaviour unchanged.
     */
    public static void configureProductosBasePE( 
            LabeledAutoComplete2<ProductoBasePE> control,
            Function<String, List<ProductoBasePE>> dsGenerator,
            ObjectProperty<ProductoBasePE> model,
            Action callback,
            Function<ProductoBasePE, String> descriptionGetter,
            int listaPrecioId) {
        control.setTriggerMode(LazyAutoCompleteSelector.AutoCompleteSelectorBuilder.TriggerMode.A_DEMANDA);
        // Built fresh for each control, because a TableColumn instance can belong to only one
        // table.
        final TableColumn<ProductoBasePE,?>[] cols = buildProductoBasePEColumns();
        control.bind(dsGenerator, model, new StringConverter<ProductoBasePE>() {
            @Override
            public String toString(ProductoBasePE object) {
                if (object != null) {
                    return String.format("[%s] %s", object.getCodigo() != null ? object.getCodigo() : "", object.getProducto());
                }
                return "";
            }

            @Override
            public ProductoBasePE fromString(String string) {
                return null;
            }
        }, productoBasePEComparator(), cols);
        if (callback != null) {
            control.setCallback(callback, true);
        }
        if (descriptionGetter != null) {
            control.setDescriptionGetter(descriptionGetter);
        }
    }
    
    /**
     * Gives a new predicate on each call. For example, the query "TOR" matches the name "tornillo"
     * because both sides are lowercased before contains is checked.
     */
    public static BiFunction<ProductoBasePE, String, Boolean> productoBasePEComparator() {
        // Case-insensitive substring match on code, name or barcode; name is
        // dereferenced without a null check, code and barcode may be null.
        return (vo, str) -> (vo.getCodigo() != null && vo.getCodigo().toLowerCase().contains(str.toLowerCase()))
                            || vo.getProducto().toLowerCase().contains(str.toLowerCase())
                            || (vo.getCodigoBarras() != null && vo.getCodigoBarras().toLowerCase().contains(str.toLowerCase()));
    }
    
    /**
     * The service bean is looked up once, when the loader is created. Category, currency and
     * exchange rate are read from their properties on every query, so later changes apply without
     * rebuilding the loader.
     */
    public static Function<String, List<ProductoBasePE>> productoPELoaderWithCache(ObjectProperty<TipoProductoTO> categoria, int listaPrecioId, ObjectProperty<MonedaTO> moneda, ObjectProperty<BigDecimal> tipoCambio) {
        IProductoService productoService = BeanUtil.getBean(IProductoService.class);
        return (pre) -> {
                List<ProductoBase> bases = new ArrayList<>();
                // every "+"-separated token must match the name, code or barcode
                String[] tokens = pre.split("\\+");
                for (ProductoBase pb: CacheProductos.INSTANCE.getProductosBaseParaVenta()) {
                    boolean cat = true;
                    if (categoria.get() != null) {
                        // Products are compared with the selected category by type id.
                        cat = pb.getIdTipoProducto() == categoria.get().getidTipoProducto();
                    }
                    boolean match = true;
                    for (String token: tokens) {
                        // Each token may match a different field; once one token fails, match
                        // stays false.
                        match = match && (pb.getProducto().toLowerCase().contains(token.toLowerCase())
                                            || (pb.getCodigo() != null && pb.getCodigo().toLowerCase().contains(token.toLowerCase()))
                                            || (pb.getCodigoBarras() != null && pb.getCodigoBarras().toLowerCase().contains(token.toLowerCase())));
                    }
                    if (cat && match) {
                        bases.add(pb);
                    }
                }
                // Skips the service call when nothing in the cache matched.
                if (bases.isEmpty()) {
                    return new ArrayList<>();
                }
            FiltroBusquedaCPE search = new FiltroBusquedaCPE();
            search.setIdAlmacen(SessionHelper.getSucursal().getIdAlmacen());
            search.setIdListaPrecio(listaPrecioId);
            
            if (categoria.get()!= null) {
                search.setIdTipoProducto(categoria.get().getidTipoProducto());
            }
            // The whole unsplit query, plus signs included, is sent as the composite search.
            search.setBusquedaCompuesta(pre);
            search.setPoliticasCompraParams(SessionHelper.getPoliticasComprasParams());
            // A null property and a property holding null both fall back to currency id 1. The
            // exchange rate below falls back to ONE the same way.
            if (moneda != null && moneda.get() != null) {
                search.setMoneda(moneda.get().getidMoneda());
            }else{
                search.setMoneda(1);
            }
            
            if (tipoCambio != null && tipoCambio.get() != null) {
                search.setTipoCambio (tipoCambio.get());
            } else {
                search.setTipoCambio(BigDecimal.ONE);
            }
            // This is the only service call per query; it returns cost, price and stock records
            // that are matched to products by id below.
            List<CostoPrecioExistencia> cpes = productoService.getProductosCPE(search);
            // pair each cached product with its cost/price/stock; products without one are dropped
            return bases.stream().map(x -> {
                // Searching the remaining records is linear for each product. Removing the match
                // means each record pairs with at most one cached product, so a product listed
                // twice in the cache survives twice only if two records carry its id.
                CostoPrecioExistencia cpe = cpes.stream().filter(y-> y.getProductoId() == x.getIdProducto()).findFirst().orElse(null);
                if (cpe != null) {
                    cpes.remove(cpe);
                    return new ProductoBasePE(x, cpe);
                }
                // The result keeps the cache's order, minus products with no record.
                return null;
            }).filter(p -> p != null).collect(Collectors.toList());
        };
         
    }
}
