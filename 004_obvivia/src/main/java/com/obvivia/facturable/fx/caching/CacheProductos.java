/*
 * Holds product data for the UI: sale products, categories, purchase products per provider,
 * substitute ids per product and one image string per product. Each getter fills its field from
 * IProductoService or IComprasService on first use while it is null. save and load mirror all five
 * fields to cache files. The bind methods keep a JavaFX ObservableList filtered by the selected
 * category, and by provider for purchases. The reload variants null fields and fetch them again.
 */
package com.obvivia.facturable.fx.caching;

import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.inventarios.vo.ProductoCompra;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public enum CacheProductos 
{
	INSTANCE;
	
	private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
	
	private List<TipoProductoTO> categorias;
	private List<ProductoBase> productos;
	/**
	 * Keyed by provider id. An entry is added the first time a provider with a positive id is
	 * requested, and it stays until a reload removes it.
	 */
	private Map<Integer, List<ProductoCompra>> productosCompra;
	/**
	 * Maps a product id to the ids of its substitutes; getSustitutos turns those ids into
	 * ProductoBase objects.
	 */
	private Map<Integer, Set<Integer>> sustitutos;
	private Map<Integer, String> imagenes;
	
	public void save(DBSessionTO session) 
	{
		CacheUtils.save(categorias, "ctg", session);
		CacheUtils.save(productos, "prt", session);
		CacheUtils.save(productosCompra, "prc", session);
		CacheUtils.save(sustitutos, "sst", session);
		CacheUtils.save(imagenes, "pmg", session);
	}
	
	/**
	 * A field whose file does not exist becomes null, so its getter fetches it from the service on
	 * next use.
	 */
	public void load(DBSessionTO session) 
	{
		categorias = CacheUtils.loadList("ctg", TipoProductoTO.class, session);
		productos = CacheUtils.loadList("prt", ProductoBase.class, session);
		productosCompra = CacheUtils.loadList("prc", Integer.class, ProductoCompra.class, session);
		sustitutos = CacheUtils.loadMapSet("sst", Integer.class, Integer.class, session);
		imagenes = CacheUtils.loadMap("pmg", Integer.class, String.class, session);
	}
	
	public List<ProductoBase> getProductosBaseParaVenta() 
	{
		if(productos == null)
			loadProductosBaseParaVenta();
		return productos;
	}
	
	/**
	 * filtrados receives every sale product at once. Later category changes replace its contents
	 * with the products whose type id matches. Each call adds another listener to categoria.
	 */
	public void bindProductosBaseConCategoria(ObservableList<ProductoBase> filtrados, ObjectProperty<TipoProductoTO> categoria) 
	{
		if(productos == null)
			loadProductosBaseParaVenta();
		filtrados.addAll(productos);
		categoria.addListener((observable,oldValue, newValue)->
		{
			// A null selection keeps the current contents, so clearing the category does not
			// restore the full list.
			if(newValue != null && newValue!=oldValue)
			{
				filtrados.clear();
				filtrados.addAll(productos.stream()
						.filter(x-> x.getIdTipoProducto() == newValue.getidTipoProducto())
						.collect(Collectors.toList()));
			}			
		});
	}
	
	/**
	 * Fetches only while productos is null, which is why the reload paths null it first.
	 */
	public void loadProductosBaseParaVenta()
	{
		if(productos == null)
		{
			var search = new FiltroBusquedaProductoVO();
			search.setParaVenta(true);
			productos = productoService.getProductosBase(search);
		}
	}
	
	/**
	 * Example: if sustitutos maps 5 to {7, 9}, getSustitutos(5) returns the sale products with id
	 * 7 or 9, in productos order. Ids that are not among the sale products are dropped.
	 */
	public List<ProductoBase> getSustitutos(int productoId)
	{
		if(getProductosBaseParaVenta() == null)
			loadProductosBaseParaVenta();
		
		if(sustitutos == null)
			loadSustitutos();
		
		// products without registered substitutes yield an empty list
		Set<Integer> ids = sustitutos.getOrDefault(productoId, Collections.emptySet());
		return getProductosBaseParaVenta().stream().filter(x-> ids.contains(x.getIdProducto()))
				.collect(Collectors.toList());
	}
	
	/**
	 * A null answer from the service is replaced with an empty map, so getSustitutos can call
	 * getOrDefault without a null check.
	 */
	public void loadSustitutos()
	{
		if(sustitutos == null)
			sustitutos = productoService.getSustitutos();
		if(sustitutos == null)
			sustitutos = new HashMap<>();
	}
	
	public List<TipoProductoTO> getCategorias() 
	{
		if(categorias == null)
			loadCategorias();
		return categorias;
	}
	
	public void loadCategorias() 
	{
		if(categorias == null)
		{
			categorias = FXCollections.observableArrayList();
			categorias = productoService.getCategorias();
		}
	}
	
	/**
	 * Returns null for a provider id of zero or less, because loadProductosCompra never stores
	 * those. For example, getProductosCompra(0) runs the load on every call and still gets null.
	 */
	public List<ProductoCompra> getProductosCompra(int proveedorId)
	{
		if(productosCompra == null || productosCompra.containsKey(proveedorId)==false)
			loadProductosCompra(proveedorId);
		
		return productosCompra.get(proveedorId);
	}
	
	public void loadProductosCompra(int proveedorId)
	{
		if(productosCompra == null)
			productosCompra = new HashMap<>();
		
		// Providers already present are not fetched again, and ids of zero or less never get an
		// entry.
		if(productosCompra.containsKey(proveedorId)== false && proveedorId > 0)
		{
			var comprasService = BeanUtil.getBean(IComprasService.class);
			var search = new FiltroBusquedaProductoVO();
			search.setParaCompra(true);
			search.setIdProvedor(proveedorId);
			productosCompra.put(proveedorId, comprasService.getProductosOrdenesCompra(search));
		}
	}
	
	/**
	 * Fills filtrados for the current provider at once and then adds two listeners. A category
	 * change filters that provider's products by type id and skips products without a type. A
	 * provider change loads the new provider if needed, then reapplies the current category, or
	 * shows everything when no category is selected.
	 */
	public void bindProductosCompraConCategoria(IntegerProperty proveedorId,ObservableList<ProductoCompra> filtrados, ObjectProperty<TipoProductoTO> categoria)
	{
		if(productosCompra == null || productosCompra.containsKey(proveedorId.get())==false)
			loadProductosCompra(proveedorId.get());
		filtrados.clear();
		var pc = productosCompra.get(proveedorId.get());
		if(pc != null)
			filtrados.addAll(pc);
		
		categoria.addListener((observable,oldValue, newValue)->
		{
			if(newValue != null && newValue!=oldValue)
			{
				filtrados.clear();
				var lista = getProductosCompra(proveedorId.get());
				if(lista != null)
					filtrados.addAll(lista.stream()
						.filter(x-> x.getTipoProducto() != null && x.getTipoProducto().getidTipoProducto().equals(newValue.getidTipoProducto()))
						.collect(Collectors.toList()));
				
			}			
		});
		
		proveedorId.addListener((observable,oldValue, newValue)->
		{
			// A change to zero or a negative id leaves filtrados as it is.
			if(newValue != null && newValue.intValue()!=oldValue.intValue() && newValue.intValue()>0)
			{
				// Loads the provider's products if they are not cached yet.
				var lista = getProductosCompra(newValue.intValue());
				
				filtrados.clear();
				
				if(categoria.get() != null)
					filtrados.addAll(lista.stream()
						.filter(x-> x.getTipoProducto() != null && x.getTipoProducto().getidTipoProducto().equals(categoria.get().getidTipoProducto()))
						.collect(Collectors.toList()));
				else
					filtrados.addAll(lista);				
			}			
		});
	}
	
	/**
	 * Returns null for a product with no stored image.
	 */
	public String getImagen(int productoId)
	{
		if(imagenes == null)
			loadImagenes();
		return imagenes.get(productoId);
	}
	
	/**
	 * As in loadSustitutos, a null result becomes an empty map so getImagen can call get.
	 */
	public void loadImagenes()
	{
		if(imagenes == null)
			imagenes = productoService.getImagenesTodosActivos();
		if(imagenes == null)
			imagenes = new HashMap<>();
	}
	
	/**
	 * CATEGORIAS refetches the sale products as well. MARCAS_VEHICULO falls through to default,
	 * because brands live in CacheCatalogos.
	 */
	public void reload(Models model)
	{
		switch(model)
		{
			case CATEGORIAS:
			{
				categorias = null;
				productos = null;
				loadCategorias();
				loadProductosBaseParaVenta();
				break;
			}
			case PRODUCTOS_VENTA:
			{
				productos = null;
				loadProductosBaseParaVenta();
				break;
			}
			case SUSTITUTOS:
			{
				sustitutos = null;
				loadSustitutos();
				break;
			}
			case IMAGENES:
			{
				imagenes = null;
				loadImagenes();
				break;
			}
			case PRODUCTOS_COMPRA:
			{
				// Cached providers are cleared and fetched again; nothing happens if none are loaded.
				if(productosCompra != null)
				{
					// The keys are copied before clear, because clearing the map also empties its
					// live key set.
					var provs = List.copyOf(productosCompra.keySet());
					productosCompra.clear();
					for (int prov: provs)
						loadProductosCompra(prov);
				}
				break;
			}
			default:
				break;			
		}
	}
	
	/**
	 * Drops one provider's entry and fetches it again; keys of zero or less and any other model
	 * are ignored.
	 */
	public void reload(Models model, int key)
	{
		if(model.equals(Models.PRODUCTOS_COMPRA) && key>0)
		{
			if(productosCompra != null)
				productosCompra.remove(key);
			loadProductosCompra(key);
		}
	}
	
	/**
	 * productosCompra is left null rather than refetched, so provider entries come back one at a
	 * time as they are requested.
	 */
	public void reload()
	{
		categorias = null;
		productos = null;
		productosCompra = null;
		sustitutos = null;
		imagenes = null;
		
		loadCategorias();
		loadProductosBaseParaVenta();
		loadSustitutos();
		loadImagenes();
	}
}
