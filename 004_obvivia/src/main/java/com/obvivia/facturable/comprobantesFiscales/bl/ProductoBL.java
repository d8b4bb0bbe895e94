/*
 * Declares product operations: id lookup by code, searches and lookups returning ProductoTO or
 * ProductoVentaVO, single and bulk insert, update, delete, deactivation by type or by id list, and
 * a listing of ProductoCSV rows. All methods take a DBSessionTO last.
 */
package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.csv.ProductoCSV;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;

public interface ProductoBL {

	/**
	 * Returns an Integer, so the type admits null as an answer for a code.
	 */
	public abstract Integer getIdProducto(String codigoProducto, DBSessionTO session);
	
	public abstract List<ProductoTO> getProductosById(ProductoTO productoTO, DBSessionTO session);

	public abstract List<ProductoVentaVO> getProductosYcodigosEquivalentes(FiltroBusquedaProductoVO filtroBusquedaProductoVO, DBSessionTO session);

	public abstract List<ProductoTO> getProductosBySearch(ProductoTO productoTO, DBSessionTO session);
	
	public abstract ResultadoWS insert(ProductoTO productoTO, DBSessionTO session);
	
	/**
	 * Bulk insert returns a List<ProductoTO> instead of a ResultadoWS, unlike the single insert
	 * above.
	 */
	public abstract List<ProductoTO> insertProductos(ArrayList<ProductoTO> productos, DBSessionTO session);
		
	public abstract ResultadoWS updateProducto(ProductoTO productoTO, DBSessionTO session);
	
	/**
	 * Delete takes a primitive int id, while getProductoById takes an Integer whose type admits
	 * null.
	 */
	public abstract ResultadoWS deleteProductoById(int idProducto, DBSessionTO session);
	
	public abstract ProductoTO getProductoById(Integer idProducto, DBSessionTO session);

	public abstract List<ProductoCSV> getProductosConTraslados(DBSessionTO session);

	public abstract ResultadoWS desactivarProductosByIdTipoProducto(int idTipoProducto, DBSessionTO session);

	/**
	 * Deactivates from an ArrayList of product ids, next to desactivarProductosByIdTipoProducto,
	 * which takes one type id.
	 */
	public abstract ResultadoWS desactivarMultipleProducto(ArrayList<Integer> listIdProducto, DBSessionTO session);

}
