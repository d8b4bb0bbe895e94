/*
 * Builds the search functions that autocomplete controls call with the typed text, plus one method
 * that sets a control's trigger mode. Each factory looks up its service bean once, and the
 * returned lambda reads the property arguments again on every query. The cache-based loaders first
 * filter a cached product list by '+'-separated tokens. They then ask the service for price/stock
 * or purchase data and pair the two lists by product id. Products the service returns nothing for
 * are dropped, and results keep the cached order.
 */
package com.obvivia.facturable.local.ui.helpers;

import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServVO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CostoPrecioExistencia;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaCPE;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBasePE;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fservices.api.IComExtService;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.caching.CacheProductos;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete2;
import com.obvivia.facturable.fx.ui.helpers.LazyAutoCompleteSelector;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.vo.ProductoCompra;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;

public class LazyLoaders {

    /**
     * Sets only the trigger mode, from the integer session setting
     * "autocomplete.productos.pedidos", which TriggerMode.fromValue maps to a mode.
     */
    public static void configureProductoAutoComplete(

            LabeledAutoComplete2<? extends ProductoBase> 	control, 
            TipoProductoTO 									categoria, 
            int 											listaPrecioId,
            ObjectProperty<? extends ProductoBase> 			property){

        control.setTriggerMode(LazyAutoCompleteSelector.AutoCompleteSelectorBuilder.TriggerMode.fromValue(SessionHelper.getConfiguracionAsInt("autocomplete.productos.pedidos")));
    }

    /**
     * Returns a loader that sends each query straight to the product service, with no local cache
     * step.
     */
    @Deprecated
    public static Function<String, List<ProductoBasePE>> productoPELoader(
            ObjectProperty<TipoProductoTO> 	categoria,
            int 							listaPrecioId){

        // The bean is fetched once, when the factory runs, and shared by every later query.
        IProductoService productoService = BeanUtil.getBean(IProductoService.class);

        return pre -> {

            FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();
            search.setBusquedaCompuestaConProducto(true);
            // With no category selected, no type filter is set, so all types are searched.
            if(categoria.get()!=null)
                search.setIdTipoProducto(categoria.get().getidTipoProducto());

            search.setBusquedaCompuesta(pre);

            // The warehouse comes from the session branch at query time, so it follows a branch
            // change made after the loader was built.
            return productoService.getProductosBasePE(
                    search, 			
                    SessionHelper.getSucursal().getIdAlmacen(), 
                    listaPrecioId);
        };
    }    

    /**
     * The category, currency and exchange rate properties are read per query, so a loader built
     * once follows later changes to them.
     */
    public static Function<String, List<ProductoBasePE>> productoPELoaderWithCache(
            ObjectProperty<TipoProductoTO> 	categoria,
            int 							listaPrecioId,
            ObjectProperty<MonedaTO>		moneda,
            ObjectProperty<BigDecimal>		tipoCambio){

        IProductoService productoService = BeanUtil.getBean(IProductoService.class);

        return pre -> {

            List<ProductoBase> bases = new ArrayList<>();

            // Splits on a literal '+': "tor+rojo" gives ["tor","rojo"], and a product must contain
            // every token. Java drops trailing empty pieces, so "tor+" gives ["tor"], while an
            // empty query gives [""], which matches everything.
            String digi[] = pre.split("\\+");

            CacheProductos.INSTANCE.getProductosBaseParaVenta().forEach(pb -> {

                boolean cat = true;
                // A product passes only if its type id equals the selected category's id; with no
                // category, every type passes.
                if(categoria.get()!=null)
                    cat = pb.getIdTipoProducto() == categoria.get().getidTipoProducto();

                boolean match = true;
                for(String token : digi){
                    // Each token must appear, ignoring case, in the name, the code or the barcode.
                    // A null barcode is skipped, but a null name or code would throw.
                    match = match && (pb.getProducto().toLowerCase().contains(token.toLowerCase())
                            || pb.getCodigo().toLowerCase().contains(token.toLowerCase())
                            || (pb.getCodigoBarras() != null && pb.getCodigoBarras().toLowerCase().contains(token.toLowerCase())));
                }

                if(cat && match)
                    bases.add(pb);
            });

            // Returning early skips the service call when nothing in the cache matched.
            if(bases.isEmpty())
                return new ArrayList<>();

            FiltroBusquedaCPE search = new FiltroBusquedaCPE();
            search.setIdAlmacen(SessionHelper.getSucursal().getIdAlmacen());
            search.setIdListaPrecio(listaPrecioId);
            if(categoria.get()!=null)
                search.setIdTipoProducto(categoria.get().getidTipoProducto());

            search.setBusquedaCompuesta(pre);
            search.setPoliticasCompraParams(SessionHelper.getPoliticasComprasParams());

            // With no currency property or no value, the filter uses currency id 1.
            if(moneda != null && moneda.get() != null)
                search.setMoneda(moneda.get().getidMoneda());
            else
                search.setMoneda(1);

            // A missing exchange rate falls back to BigDecimal.ONE, so prices are left unscaled.
            if(tipoCambio != null && tipoCambio.get() != null)
                search.setTipoCambio(tipoCambio.get());
            else
                search.setTipoCambio(BigDecimal.ONE);

            List<CostoPrecioExistencia> cpes = productoService.getProductosCPE(search);

            // For each cached product, takes the first price/stock entry with the same id and
            // removes it, so duplicate ids pair with separate entries. For example, bases [5,7]
            // with entries [7] yield only product 7. The remove call needs the service's list to
            // be modifiable.
            return bases.stream().map(x -> {

                CostoPrecioExistencia cpe = cpes
                        .stream()
                        .filter(y -> y.getProductoId() == x.getIdProducto())
                        .findFirst()
                        .orElse(null);

                if(cpe != null){
                    cpes.remove(cpe);
                    return new ProductoBasePE(x, cpe);
                }

                return null;

            }).filter(Objects::nonNull)
                    .collect(Collectors.toList());
        };
    }


    /**
     * Same token and category filtering as above, but over the cache for the selected provider.
     * The service's purchase records are returned in place of the cached ones.
     */
    public static Function<String, List<ProductoCompra>> productoCompraLoaderWithCache(
            IntegerProperty 						proveedorId,
            ObjectProperty<TipoProductoTO> 			categoria,
            ObjectProperty<AlmacenTO>				almacen){

        IComprasService comprasService = BeanUtil.getBean(IComprasService.class);

        return pre -> {

            List<ProductoCompra> bases = new ArrayList<>();

            String digi[] = pre.split("\\+");

            // No provider selected yet (id zero or less): nothing is cached, so nothing matches.
            List<ProductoCompra> compras = CacheProductos.INSTANCE.getProductosCompra(proveedorId.get());
            // A null cache list for the provider ends the query with an empty result.
            if(compras == null)
                return new ArrayList<>();

            compras.forEach(pb -> {

                boolean cat = true;
                // Objects.equals compares the two ids by value. getTipoProducto() must not be null
                // whenever a category is selected.
                if(categoria.get()!=null)
                    cat = Objects.equals(pb.getTipoProducto().getidTipoProducto(), categoria.get().getidTipoProducto());

                boolean match = true;
                for(String token : digi)
                    match = match && (pb.getProducto().toLowerCase().contains(token.toLowerCase())
                            || pb.getCodigo().toLowerCase().contains(token.toLowerCase())
                            || (pb.getCodigoBarras() != null && pb.getCodigoBarras().toLowerCase().contains(token.toLowerCase())));

                if(cat && match)
                    bases.add(pb);
            });

            if(bases.isEmpty())
                return new ArrayList<>();

            FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();
            search.setParaCompra(true);
            search.setIdProvedor(proveedorId.get());
            if(categoria.get()!=null)
                search.setIdTipoProducto(categoria.get().getidTipoProducto());
            // The warehouse is optional; without one the search has no warehouse filter.
            if(almacen.get() != null)
                search.setIdAlmacen(almacen.get().getIdAlmacen());
            search.setBusquedaCompuesta(pre);

            List<ProductoCompra> pces = comprasService.getProductosOrdenesCompra(search);

            // Cached entries only decide which products are returned and in what order. The
            // returned objects are the service's records, each used at most once.
            return bases.stream().map(x -> {

                ProductoCompra cpe = pces
                        .stream()
                        .filter(y -> y.getProductoId() == x.getIdProducto())
                        .findFirst()
                        .orElse(null);

                if(cpe != null){
                    pces.remove(cpe);
                    return cpe;
                }

                return null;

            }).filter(Objects::nonNull)
                    .collect(Collectors.toList());
        };
    }

    /**
     * Queries the requisitions service directly on every call, without reading a cache. Both the
     * property and its value may be null, and either case leaves the type filter unset.
     */
    public static Function<String, List<ProductoInventarioVO>> productoInventarioLoaderWithCache(
            ObjectProperty<TipoProductoTO> 	categoria){

        IComprasService comprasService = BeanUtil.getBean(IComprasService.class);

        return pre -> {

            List<ProductoInventarioVO> bases = new ArrayList<>();

            String digi[] = pre.split("\\+");

            FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();
            if(categoria!=null && categoria.get()!=null)
                search.setIdTipoProducto(categoria.get().getidTipoProducto());
            search.setParaCompra(true);
            search.setParaInventario(true);

            search.setBusquedaCompuesta(pre);


            // All service results are returned as they are, with no local token filtering.
            bases.addAll(comprasService.getProductosRequisiciones(search));


            return bases;
        };
    }

    /**
     * The product list is captured once and the typed text is ignored. Every query prices the same
     * products by their ids.
     */
    public static Function<String, List<ProductoBasePE>> productoPELoaderWithBases(
            List<ProductoBase> 	bases,
            int 				listaPrecioId){

        IProductoService productoService = BeanUtil.getBean(IProductoService.class);

        return pre -> {

            // An empty list returns at once, without a service call.
            if(bases.isEmpty())
                return new ArrayList<>();

            FiltroBusquedaCPE filtro = new FiltroBusquedaCPE();
            filtro.setIdAlmacen(SessionHelper.getSucursal().getIdAlmacen());
            filtro.setIdListaPrecio(listaPrecioId);
            // The filter searches only by the captured product ids, so the service needs no text
            // match.
            filtro.setIds(bases.stream().map(ProductoBase::getIdProducto).collect(Collectors.toList()));

            List<CostoPrecioExistencia> cpes = productoService.getProductosCPE(filtro);

            // Pairs each captured product with its price/stock entry in the same way as the cached
            // loader, dropping products with no entry.
            return bases.stream().map(x -> {

                CostoPrecioExistencia cpe = cpes
                        .stream()
                        .filter(y -> y.getProductoId() == x.getIdProducto())
                        .findFirst()
                        .orElse(null);

                if(cpe != null){
                    cpes.remove(cpe);
                    return new ProductoBasePE(x, cpe);
                }

                return null;

            }).filter(Objects::nonNull)
                    .collect(Collectors.toList());
        };
    }

    /**
     * The method reference passes the typed text straight to the service as the query.
     */
    public static Function<String, List<CSClaveProdServVO>> claveMaterialPeligrosoLoader(){

        IComExtService comExtService = BeanUtil.getBean(IComExtService.class);

        return comExtService::getClavesMaterialPeligroso;
    }
}
