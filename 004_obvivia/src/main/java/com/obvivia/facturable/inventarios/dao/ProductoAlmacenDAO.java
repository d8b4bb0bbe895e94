package com.obvivia.facturable.inventarios.dao;

import com.obvivia.facturable.inventarios.to.ProductoAlmacenTO;
import com.obvivia.facturable.inventarios.vo.ProductoAlmacenVO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

/**
 * Data access for ProductoAlmacenTO, the stock of a product per warehouse.
 */
public interface ProductoAlmacenDAO extends GenericDAO<ProductoAlmacenTO>{
	/**
	 * Busca productoAlmacen con existencia menor al punto de reorden dado en una bodega
	 * @param producto producto a buscar
	 * @param dbSession informacion para sesion en BD
	 * @return lista en caso de que tenga existencia en multiples almacenes
	 */
	public ArrayList<ProductoAlmacenVO> getReportePuntosReorden(ProductoAlmacenTO producto, DBSessionTO dbSession);
}
