/*
 * Names the cached data sets that CacheProductos.reload and CacheCatalogos.reload can refresh.
 */
package com.obvivia.facturable.fx.caching;

public enum Models 
{
	CATEGORIAS,
	PRODUCTOS_VENTA,
	PRODUCTOS_COMPRA,
	SUSTITUTOS,
	IMAGENES,
	MARCAS_VEHICULO;
}
