/*
 * Declares the business-logic contract for products: lookups by id or SKU, unit types, filtered
 * listings, and insert, update and delete, each write returning a ResultadoWS.
 */
package com.obvivia.facturable.admin.bl;

import com.obvivia.facturable.admin.to.ProductoAdminTO;
import com.obvivia.facturable.admin.to.TipoUnidadProductoTO;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface ProductoAdminBL {
	
	public ProductoAdminTO getProductoById(Integer idProducto);
	public ProductoAdminTO getProductoByCode(String sku);
	/**
	 * Takes no arguments and returns every unit type as TipoUnidadProductoTO.
	 */
	public ArrayList<TipoUnidadProductoTO> getTiposUnidadProducto();
	
	public ResultadoWS insertProducto(ProductoAdminTO producto);
	public ResultadoWS updateProducto(ProductoAdminTO producto);
	public ResultadoWS deleteProducto(ProductoAdminTO producto);
	
	public ArrayList<ProductoAdminTO> getProductosByTipo(TipoEntidad tipoEntidad);
	/**
	 * This overload adds a Boolean ocultarRenovacion to the filter, while the next one takes the
	 * filter alone.
	 */
	public ArrayList<ProductoAdminTO> getProductos(ProductoAdminTO filtro, Boolean ocultarRenovacion);
	public ArrayList<ProductoAdminTO> getProductos(ProductoAdminTO productoTO);

}
