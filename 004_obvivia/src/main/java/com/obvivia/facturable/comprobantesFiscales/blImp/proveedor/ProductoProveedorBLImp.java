/*
 * Business layer for product–supplier links, mostly passing straight through to
 * ProductoProveedorDAOImp with the caller's session. Its one piece of logic, insertAll, replaces a
 * set of links: it deletes the existing ones for the shared product or supplier, then inserts only
 * the entries flagged active, and it stops at the first failure.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.proveedor;

import com.obvivia.facturable.comprobantesFiscales.daoImp.proveedor.ProductoProveedorDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.ProductoProveedorTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class ProductoProveedorBLImp {

	private final ProductoProveedorDAOImp dao = new ProductoProveedorDAOImp();

	public ProductoProveedorTO getByIds(int idProducto, int idProveedor , DBSessionTO session){
		return dao.getByIds(idProducto, idProveedor, session);
	}

	public List<ProductoProveedorTO> getByEntity(ProductoProveedorTO entidad, DBSessionTO session){
		return dao.getByEntity(entidad, session);
	}
	
	public List<ProductoProveedorTO> getByIdProveedor(int idProveedor, DBSessionTO session){
		return dao.getByIdProveedor(idProveedor, session);
	}
	
	public List<ProductoProveedorTO> getByIdProducto(int idProducto, DBSessionTO session){
		return dao.getByIdProducto(idProducto, session);
	}

	/**
	 * The initial error result is what a null or empty list returns; otherwise it is overwritten
	 * by the delete and insert results. A resultado of 0 from any step is returned at once.
	 */
	public ResultadoWS insertAll(List<ProductoProveedorTO> tos, DBSessionTO session){
		ResultadoWS resultado = new ResultadoWS(0,0,"Error al insertar arreglo de relaciones producto proveedor");

		int idProducto;
		int idProveedor;
		ProductoProveedorTO entidad;
		ProductoProveedorTO llave;
		
		if(tos!=null && tos.size() > 0){
			// Only the first entry is checked for ids, and an id of 0 counts as not sent.
			idProducto = tos.get(0).getIdProducto();
			idProveedor = tos.get(0).getIdProveedor();
			
			if(idProducto==0)
				return new ResultadoWS(0, 0,"No se envio el producto");
			if(idProveedor==0)
				return new ResultadoWS(0, 0,"No se envio el proveedor");
			
			// Borra todos los elementos:
			if(tos.size() > 1){
				// The delete key holds only the product id when the first and last entries share
				// the product, otherwise only the supplier id when they share the supplier.
				// Entries (5,1), (5,2), (5,3) thus give a key with product 5, removing that
				// product's links before they are reinserted.
				llave = new ProductoProveedorTO();
				if(idProducto == tos.get(tos.size()-1).getIdProducto())
					llave.setIdProducto(idProducto);
				else if(idProveedor == tos.get(tos.size()-1).getIdProveedor())
					llave.setIdProveedor(idProveedor);

				resultado = dao.delete(llave, session);
			}else{
				// A single entry is deleted by that entry itself.
				resultado = dao.delete(tos.get(0), session);
			}
			
			if(resultado.getResultado()==0)
				return resultado;
			
			for (int i = 0; i < tos.size(); i++) {
				entidad = tos.get(i);
					
				// Inactive entries are not reinserted, so sending a link with activo false removes
				// it. If no entry is active, the delete's result is returned.
				if(entidad.isActivo()){
					resultado = this.insert(entidad, session);
					if(resultado.getResultado()==0)
						return resultado;
				}
			}
		}

		return resultado;
	}

	public ResultadoWS insert(ProductoProveedorTO to, DBSessionTO session){
		return dao.insert(to, session);
	}
	

	public ResultadoWS delete(ProductoProveedorTO to, DBSessionTO session) {
		return dao.delete(to, session);
	}

}
