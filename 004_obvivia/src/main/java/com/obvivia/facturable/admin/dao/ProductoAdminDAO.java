package com.obvivia.facturable.admin.dao;

import com.obvivia.facturable.admin.to.ProductoAdminTO;
import com.obvivia.facturable.admin.to.TipoUnidadProductoTO;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

/**
 * Persistence for sellable products and their unit types.
 */
public interface ProductoAdminDAO {
	/**
	 * Obtiene un producto por id
	 * @param idProducto
	 * @return
	 */
	public ProductoAdminTO getProductoById(Integer idProducto);
	
	/**
	 * Obtiene un producto con base en su código
	 * @param codigo
	 * @return el producto
	 */
	public ProductoAdminTO getProductoByCode(String codigo);

	/**
	 * Inserta un producto en la base de datos
	 * @param producto a insertar
	 * @return ResultadoWS con el resultado y el mensaje
	 */
	public ResultadoWS insertProducto(ProductoAdminTO producto);
	
	/**
	 * Updates the stored product; the outcome comes back in ResultadoWS.
	 */
	public ResultadoWS updateProducto(ProductoAdminTO producto);
	
	/**
	 * Deletes the product; the outcome comes back in ResultadoWS.
	 */
	public ResultadoWS deleteProducto(ProductoAdminTO producto);
	
	/**
	 * Catalog of unit types, such as rental or folio.
	 */
	public ArrayList<TipoUnidadProductoTO> getTiposUnidadProducto();
	
	/**
	 * Products offered to the given entity type.
	 */
	public ArrayList<ProductoAdminTO> getProductosByTipo(TipoEntidad tipoEntidad);
	
	/**
	 * Products matching the filter fields of the given product.
	 */
	public ArrayList<ProductoAdminTO> getProductos(ProductoAdminTO producto);
}
