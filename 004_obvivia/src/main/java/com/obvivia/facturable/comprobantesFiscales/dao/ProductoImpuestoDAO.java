/*
 * Declares reads and writes for ProductoImpuestoTO. The read, the insert and the update take the
 * TO, while delete takes only a boxed Integer id.
 */
package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface ProductoImpuestoDAO {
	ArrayList<ProductoImpuestoTO> getProductoImpuestosById( ProductoImpuestoTO productoImpuestoTO , DBSessionTO dbSessionTO );
	ResultadoWS insertProductoImpuesto( ProductoImpuestoTO productoImpuestoTO , DBSessionTO dbSessionTO );
	ResultadoWS updateProductoImpuesto( ProductoImpuestoTO productoImpuestoTO , DBSessionTO dbSessionTO );
	ResultadoWS deleteProductoImpuesto( Integer id , DBSessionTO dbSessionTO );
}
