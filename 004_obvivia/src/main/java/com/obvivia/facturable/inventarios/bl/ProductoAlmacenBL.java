/*
 * Extends GenericBL for ProductoAlmacenTO with one report query that takes a ProductoAlmacenTO as
 * input and returns ProductoAlmacenVO rows in an ArrayList.
 */
package com.obvivia.facturable.inventarios.bl;

import com.obvivia.facturable.inventarios.to.ProductoAlmacenTO;
import com.obvivia.facturable.inventarios.vo.ProductoAlmacenVO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

public interface ProductoAlmacenBL 
extends GenericBL<ProductoAlmacenTO> {

	public ArrayList<ProductoAlmacenVO> getReportePuntosReorden(ProductoAlmacenTO pProductoAlmacenTO, DBSessionTO pDBSessionTO);
	
}
