/*
 * Reads and writes a product's customs rows through ProductoAduanaDAOImp. Most methods pass
 * straight through; insertAll replaces the product's whole set.
 */
package com.obvivia.facturable.inventarios.blimp;

import com.obvivia.facturable.inventarios.daoimp.ProductoAduanaDAOImp;
import com.obvivia.facturable.inventarios.to.ProductoAduanaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class ProductoAduanaBLImp {

	private ProductoAduanaDAOImp dao = new ProductoAduanaDAOImp();


	public ProductoAduanaTO getByIdProductoAduana(int idProductoAduana, DBSessionTO session) {
		return this.dao.getByIdProductoAduana(idProductoAduana, session);
	}

	public List<ProductoAduanaTO> getAllByIdProducto(int idProducto, DBSessionTO session) {
		return this.dao.getAllByIdProducto(idProducto, session);
	}

	public ResultadoWS insertProductoAduana(ProductoAduanaTO entidad, DBSessionTO session) {
		return this.dao.insertProductoAduana(entidad, session);
	}
	
	/**
	 * First deletes all of the product's rows, returning the DAO result if that fails. Inactive
	 * entries are skipped, so they are dropped. The first failing insert is returned, and earlier
	 * inserts stay saved. A null or empty list just clears the product.
	 */
	public ResultadoWS insertAll(int idProducto, List<ProductoAduanaTO> entidades, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS(1,0,"Informacion aduanera agregada exitosamente");
		ResultadoWS rws = dao.deleteAllByProducto(idProducto, session);
		if(!rws.isSuccess()) {
			return rws;
		}
		if(entidades!=null && !entidades.isEmpty()) {
			for(ProductoAduanaTO entidad:entidades) {
				if(entidad.isActivo()) {
					// Forces each row onto the given product, whatever id it carried.
					entidad.setIdProducto(idProducto);
					rws = dao.insertProductoAduana(entidad, session);
					if(!rws.isSuccess()) {
						return rws;
					}
				}
			}
		}
		return resultado;
	}
	
	public ResultadoWS updateProductoAduana(ProductoAduanaTO entidad, DBSessionTO session) {
		return dao.updateProductoAduana(entidad, session);
	}

	public ResultadoWS deleteProductoAduana(int idProductoAduana, DBSessionTO session) {
		return this.dao.deleteProductoAduana(idProductoAduana, session);
	}

	public ResultadoWS deleteAllByProducto(int idProducto, DBSessionTO session) {
		return this.dao.deleteAllByProducto(idProducto, session);
	}

}
