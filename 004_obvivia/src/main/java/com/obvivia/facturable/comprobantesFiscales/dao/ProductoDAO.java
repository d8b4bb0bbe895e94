/*
 * Declares product data access: an id lookup by clave, single and list reads, search, insert,
 * update and delete by id. It also declares a ProductoInventarioVO listing, a ProductoCSV export
 * of products with traslados, and bulk deactivation by product type.
 */
package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoInventarioVO;
import com.obvivia.facturable.comprobantesFiscales.vo.csv.ProductoCSV;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface ProductoDAO {
	
	/**
	 * Returns a primitive int, so a missing clave cannot come back as null.
	 */
	public int getIdProducto( String claveProducto , DBSessionTO dbSessionTO );
	/**
	 * List form taking a ProductoTO. By contrast, getProductoById takes a bare int and returns a
	 * single ProductoTO.
	 */
	public List<ProductoTO> getProductosById( ProductoTO productoTO , DBSessionTO dbSessionTO );
	public List<ProductoTO> getProductosBySearch( ProductoTO productoTO , DBSessionTO dbSessionTO);
	public ResultadoWS insertProducto( ProductoTO productoTO , DBSessionTO dbSessionTO);
	public ResultadoWS updateProducto( ProductoTO productoTO , DBSessionTO dbSessionTO);
	public ResultadoWS deleteProductoById( int idProducto , DBSessionTO dbSessionTO);
	public List<ProductoInventarioVO> getProductosYexistencia( ProductoTO productoTO , DBSessionTO dbSessionTO);
	public ProductoTO getProductoById( int idProducto , DBSessionTO dbSessionTO );
	/**
	 * Takes only the session and returns ProductoCSV rows, so it accepts no filter.
	 */
	public List<ProductoCSV> getProductosConTraslados( DBSessionTO dbSessionTO );
	/**
	 * Marca como inactivos a todos los productos de un tipo producto especifico
	 * @param idTipoProducto
	 * @param dbSessionTO
	 * @return ResultadoWS
	 */
	public ResultadoWS desactivarProductosByIdTipoProducto(int idTipoProducto , DBSessionTO dbSessionTO);
}
