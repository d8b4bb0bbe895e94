/*
 * Declares product-tax operations: lookups by a ProductoImpuestoTO or by product id, insert,
 * update, delete, and a map of integer keys to integer lists, each taking a DBSessionTO.
 */
package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;
import java.util.Map;

public interface ProductoImpuestoBL {

	public abstract List<ProductoImpuestoTO> getProductoImpuestosById(ProductoImpuestoTO productoImpuestoTO, DBSessionTO session);
	
	/**
	 * Overload of the lookup above keyed by a primitive int product id instead of a
	 * ProductoImpuestoTO.
	 */
	public abstract List<ProductoImpuestoTO> getProductoImpuestosById(int idProducto, DBSessionTO session);
	
	public abstract ResultadoWS insertProductoImpuesto(ProductoImpuestoTO productoImpuestoTO, DBSessionTO session);
		
	public abstract ResultadoWS updateProductoImpuesto(ProductoImpuestoTO productoImpuestoTO, DBSessionTO session);
	
	public abstract ResultadoWS deleteProductoImpuesto(Integer idProductoImpuesto,  DBSessionTO session);

	public abstract Map<Integer, List<Integer>> getMapImpuestos(DBSessionTO session) ;
}
