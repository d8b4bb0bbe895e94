/*
 * Product-tax link business logic. The lookup, insert, update and delete methods each create a new
 * ProductoImpuestoDAOImp and pass their arguments straight through. getMapImpuestos reuses the
 * object-filter lookup to fetch link rows and groups their tax ids by product id.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.bl.ProductoImpuestoBL;
import com.obvivia.facturable.comprobantesFiscales.dao.ProductoImpuestoDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.ProductoImpuestoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductoImpuestoBLImp implements ProductoImpuestoBL {

	@Override
	public List<ProductoImpuestoTO> getProductoImpuestosById(ProductoImpuestoTO productoImpuesto, DBSessionTO session) {
		ProductoImpuestoDAO productoImpuestoDAO = new ProductoImpuestoDAOImp();
		return productoImpuestoDAO.getProductoImpuestosById(productoImpuesto, session);
	}

	/**
	 * This overload builds the filter from a product id, sets idProductoImpuesto to 0, and calls
	 * the same DAO query as the object overload.
	 */
	@Override
	public List<ProductoImpuestoTO> getProductoImpuestosById(int productoId, DBSessionTO session) {
		ProductoImpuestoDAO productoImpuestoDAO = new ProductoImpuestoDAOImp();
		ProductoImpuestoTO to = new ProductoImpuestoTO();
		to.setidProducto(productoId);
		to.setidProductoImpuesto(0);
		return productoImpuestoDAO.getProductoImpuestosById(to, session);
	}

	@Override
	public ResultadoWS insertProductoImpuesto(ProductoImpuestoTO productoImpuesto, DBSessionTO session) {
		ProductoImpuestoDAO productoImpuestoDAO = new ProductoImpuestoDAOImp();
		return productoImpuestoDAO.insertProductoImpuesto(productoImpuesto, session);
	}

	@Override
	public ResultadoWS updateProductoImpuesto(ProductoImpuestoTO productoImpuesto, DBSessionTO session) {
		ProductoImpuestoDAO productoImpuestoDAO = new ProductoImpuestoDAOImp();
		return productoImpuestoDAO.updateProductoImpuesto(productoImpuesto, session);
	}

	@Override
	public ResultadoWS deleteProductoImpuesto(Integer idUsuario, DBSessionTO session) {
		ProductoImpuestoDAO productoImpuestoDAO = new ProductoImpuestoDAOImp();
		return productoImpuestoDAO.deleteProductoImpuesto(idUsuario, session);
	}
	
	/**
	 * Queries with the product, tax and link ids all set to 0, then groups every returned row by
	 * product id. Tax ids keep the order in which the rows came back, and repeats are kept because
	 * the values are lists. For example, rows (product 5, tax 1), (5, 2) and (7, 1) give {5: [1,
	 * 2], 7: [1]}. An empty result gives an empty map.
	 */
	@Override
	public Map<Integer, List<Integer>> getMapImpuestos(DBSessionTO session) {
		Map<Integer, List<Integer>> map = new HashMap<>();
		ProductoImpuestoTO filtro = new ProductoImpuestoTO();
		filtro.setidProducto(0);
		filtro.setidImpuesto(0);
		filtro.setidProductoImpuesto(0);
		List<ProductoImpuestoTO> impuestos = this.getProductoImpuestosById(filtro,session);
		
		List<Integer> idsImpuesto = null;
		for (ProductoImpuestoTO impuesto : impuestos) {
			// A product's list is created the first time that product id appears, and later rows
			// append to the same list.
			idsImpuesto = map.get(impuesto.getidProducto());
			if(idsImpuesto == null) {
				idsImpuesto = new ArrayList<>();
				map.put(impuesto.getidProducto(), idsImpuesto);
			}
			idsImpuesto.add(impuesto.getidImpuesto());
		}
		
		return map;
	}

}
