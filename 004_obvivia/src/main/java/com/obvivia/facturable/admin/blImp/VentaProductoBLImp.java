/*
 * Business logic for the products attached to a sale: marking them as invoiced, listing them by
 * sale, and removing one that has not been invoiced. Reads and writes go through
 * VentaProductoDAOImp. Removal also walks the client's companies and the product's modules to
 * close rentals or take back folios. updateVentaProductos and deleteVentaProducto turn any
 * exception into a ResultadoWS with resultado 0 and the exception's message instead of throwing
 * it.
 */
package com.obvivia.facturable.admin.blImp;

import com.obvivia.autenticacion.bl.FolioAdminBl;
import com.obvivia.autenticacion.blimp.FolioAdminBlImp;
import com.obvivia.autenticacion.blimp.RentaBLImp;
import com.obvivia.autenticacion.to.FolioAdminTO;
import com.obvivia.autenticacion.to.RentaTO;
import com.obvivia.facturable.admin.bl.ModuloProductoBL;
import com.obvivia.facturable.admin.dao.VentaProductoDAO;
import com.obvivia.facturable.admin.daoImp.VentaProductoDAOImp;
import com.obvivia.facturable.admin.to.ModuloProductoTO;
import com.obvivia.facturable.admin.to.ProductoAdminTO;
import com.obvivia.facturable.empresa.bl.EmpresaBL;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.enums.TipoUnidad;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.time.LocalDateTime;
import java.util.ArrayList;

public class VentaProductoBLImp {
	/** data access object */
	private VentaProductoDAOImp dao = new VentaProductoDAOImp();
	
	/**
	 * Updates the products in list order and stops at the first result of 0, rethrowing its
	 * message so the catch returns it. Products updated before that one are not reverted here. For
	 * an empty list the new ResultadoWS is returned as created.
	 */
	public ResultadoWS updateVentaProductos(ArrayList<ProductoAdminTO> productos){
		ResultadoWS resultado = new ResultadoWS();
		try{
			for(ProductoAdminTO producto : productos){
				resultado = updateVentaProductoFacturado(producto);
				if(resultado.getResultado() == 0){
					throw new Exception(resultado.getMensaje());
				}
			}
		}catch(Exception e){
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		}
		return resultado;
	}

	/**
	 * Modifica el campo facturado de la venta del producto
	 * @param producto
	 * @return
	 */
	public ResultadoWS updateVentaProductoFacturado(ProductoAdminTO producto){
		return dao.updateVentaProductoFacturado(producto);
	}
	/**
	 * borra la venta del prodcuto que se deseaba vender siempre que no se haya facturado aún
	 * @param idCliente
	 * @param producto
	 * @return
	 */
	public ResultadoWS deleteVentaProducto(Integer idCliente,ProductoAdminTO producto){
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		
		RentaBLImp bl = new RentaBLImp();
		FolioAdminBl imp = new FolioAdminBlImp();
		EmpresaBL empresaBL = new EmpresaBLImp();
		ModuloProductoBL moduloProductoBL = new ModuloProductoBLImp();
		
		try{
			
			// An invoiced product is refused before anything is read or deleted.
			if(producto.isFacturado())
				throw new Exception("Este producto ya ha sido facturado y no puede eliminarse.");
			
			// The id is read before the row is deleted so that it can still be found; it is
			// attached to each folio below.
			Integer idVentaProducto = dao.getIdVentaProducto(producto.getIdVenta(),producto.getIdProducto());
			
			resultado = dao.deleteVentaProducto(producto.getIdVenta(),producto.getIdProducto());
			if(resultado.getResultado() == 0){
				throw new Exception(resultado.getMensaje());
			}
			ArrayList<EmpresaTO> empresas = empresaBL.getEmpresasByCliente(idCliente, true);
			ArrayList<ModuloProductoTO> modulos = moduloProductoBL.getModuloProductoByIdProducto(producto.getIdProducto());
			
			RentaTO renta = null;
			FolioAdminTO folio = null;
			// Every pair of company and module is adjusted. If either list is empty, nothing is
			// adjusted and the result of the delete is returned.
			for(EmpresaTO empresa : empresas){
				for(ModuloProductoTO modulo : modulos){
				
					// Rental products close the rental of that company and module by setting its
					// end date to now.
					if(producto.getIdTipoUnidadProducto() == TipoUnidad.RENTA.getTipo()){
						renta = new RentaTO();
						renta.setId(empresa.getIdEmpresa());
						renta.setIdModulo(modulo.getIdModulo());
						renta.setIdTipoUnidadProducto(producto.getIdTipoUnidadProducto());
						renta.setFechaFinal(LocalDateTime.now());
						
						resultado = bl.update(renta);
						
						if(resultado.getResultado() == 0){
							throw new Exception(resultado.getMensaje());
						}
					}else if(producto.getIdTipoUnidadProducto() == TipoUnidad.FOLIO.getTipo()){					
					
						// Folio products give back the units sold. For example, 100 originales
						// with cantidad 20 become 80 before the folio is passed to delete. Other
						// unit types are skipped.
						folio = imp.getFolioActual(modulo.getIdModulo(), empresa.getIdEmpresa(), TipoEntidad.CLIENTE_FACTURABLE );
						
						folio.setOriginales(folio.getOriginales() - producto.getCantidad());
						folio.setIdVentaProducto(idVentaProducto);
					
						resultado = imp.delete(folio);
						
						if(resultado.getResultado() == 0){
							throw new Exception(resultado.getMensaje());
						}
					}
				}
			}
		}catch(Exception e){
			// Any failure, including the invoiced guard, ends here with resultado 0.
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		}
		return resultado;
	}
	/**
	 * Obtiene la lista de productos de venta con base en el id de la venta
	 * @param idVenta
	 * @return
	 */
	public ArrayList<ProductoAdminTO> getVentasProductoByIdVenta(Integer idVenta){
		VentaProductoDAO dao = new VentaProductoDAOImp();
		return dao.getVentaProductosByIdVenta(idVenta); 
	}
}
