/*
 * Declares how products tied to a sale are listed by sale id and inserted one product at a time.
 */
package com.obvivia.facturable.admin.dao;

import com.obvivia.facturable.admin.to.ProductoAdminTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface VentaProductoDAO {

	public abstract ArrayList<ProductoAdminTO> getVentaProductosByIdVenta(Integer idVenta);
	
	public abstract ResultadoWS insertVentaProducto(ProductoAdminTO productoAdmin);
}
