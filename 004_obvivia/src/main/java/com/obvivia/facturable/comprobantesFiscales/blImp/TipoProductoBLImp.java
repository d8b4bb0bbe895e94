/*
 * Business logic for product categories: most methods build a fresh TipoProductoDAOImp per call
 * and return its result unchanged, while a few combine several steps. insert gives the category a
 * code, inserts the row, then inserts its price-policy assignments under the new id.
 * updateCategoriaVO updates the row, can copy the category defaults onto each of its products, and
 * then replaces its policies. deleteTipoProducto refuses while products still reference the
 * category, and the multiple deactivation deletes each category before deactivating its products.
 * No state is kept between calls; each step receives the DBSessionTO passed in.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.bl.ProductoBL;
import com.obvivia.facturable.comprobantesFiscales.bl.TipoProductoBL;
import com.obvivia.facturable.comprobantesFiscales.dao.TipoProductoDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.TipoProductoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CategoriaDefaults;
import com.obvivia.facturable.comprobantesFiscales.vo.CategoriaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.empresa.blimp.PoliticaGrupoRelacionBLImp;
import com.obvivia.facturable.empresa.enums.TipoAsignacionPolitica;
import com.obvivia.facturable.empresa.to.PoliticaGrupoAsignacionTO;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.exceptions.FolioException;
import com.obvivia.facturable.folios.helpers.FolioHelper;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;

public class TipoProductoBLImp extends AbstractBL
		implements TipoProductoBL
{

     public List<TipoProductoTO> getTipoProductosCache(DBSessionTO session)
     {
		TipoProductoDAO tipoProductoDAO = new TipoProductoDAOImp();
		return tipoProductoDAO.getTipoProductosCache(session);
     }

     public List<TipoProductoTO> getTipoProductosById(TipoProductoTO tipoProducto, DBSessionTO session)
     {
          TipoProductoDAO tipoProductoDAO = new TipoProductoDAOImp();
          return tipoProductoDAO.getTipoProductosById(tipoProducto, session);
     } 
     public TipoProductoTO getTipoProductosByTipoProducto(String tipoProducto, DBSessionTO session)
     {
          TipoProductoDAOImp tipoProductoDAO = new TipoProductoDAOImp();
          return tipoProductoDAO.getTipoProductosByTipoProducto(tipoProducto, session);
     } 
     
     public List<TipoProductoTO> getTipoProductosBySearch(TipoProductoTO tipoProducto, DBSessionTO session)
     {
          TipoProductoDAOImp tipoProductoDAO = new TipoProductoDAOImp();
          return tipoProductoDAO.getTipoProductosBySearch(tipoProducto, session);
     }

     public ResultadoWS insertTipoProducto(TipoProductoTO tipoProducto, DBSessionTO session)
     {
          TipoProductoDAO tipoProductoDAO = new TipoProductoDAOImp();
          return tipoProductoDAO.insertTipoProducto(tipoProducto, session);
     }

     public ResultadoWS updateTipoProducto(TipoProductoTO tipoProducto, DBSessionTO session)
     {
          TipoProductoDAO tipoProductoDAO = new TipoProductoDAOImp();
          return tipoProductoDAO.updateTipoProducto(tipoProducto, session);
     }

     /**
      * Looks for products in the category through ProductoBLImp, filtering on idTipoProducto. If
      * any are found, it returns a failure ResultadoWS(0, 0, message) and never reaches the DAO. A
      * null or empty product list counts as no children, so the DAO delete runs and its result is
      * returned.
      */
     public ResultadoWS deleteTipoProducto(Integer idTipoProducto, DBSessionTO session)
     {
		ProductoBLImp productoBL = new ProductoBLImp();
		FiltroBusquedaProductoVO filtro = new FiltroBusquedaProductoVO();
		filtro.setIdTipoProducto(idTipoProducto);
		List<ProductoBase> hijos = productoBL.getProductosBase(filtro, session);
		if(hijos!=null && !hijos.isEmpty())
			return new ResultadoWS(0, 0, "No se puede eliminar la categoría porque tiene productos asociados");
    	  
		TipoProductoDAO tipoProductoDAO = new TipoProductoDAOImp();
		return tipoProductoDAO.deleteTipoProducto(idTipoProducto,
				session);
     }
     
     public TipoProductoTO getTipoProductoById(int idTipoProducto, DBSessionTO session)
     {
		TipoProductoDAOImp dao = new TipoProductoDAOImp();		
		return dao.getById(idTipoProducto, session);
     }
     /**
      * Processes every id even after a failure; the returned ResultadoWS is the first failure,
      * or the last id's result when none failed. With an empty or null list
      * the preset success result is returned unchanged.
      */
     @SuppressWarnings("Duplicates")
    public ResultadoWS desactivarMultipleTipoProductoConDesactivacionProductos(ArrayList<Integer> ids, DBSessionTO session)
    {
    	ResultadoWS resultado = new ResultadoWS();
    	resultado.setResultado(1);
    	resultado.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
    	
    	ProductoBL productoBl = new ProductoBLImp();
    	ResultadoWS primerFallo = null;
    	if(!generalUtils.listIsEmpty(ids))
    	{
    		for(Integer idTipoProducto: ids)
    		{
    	    	// Products are deactivated only when the category delete succeeds. A category that
    	    	// still has products fails here, its deactivation is skipped, and the loop moves
    	    	// on to the next id.
    	    	resultado = deleteTipoProducto(idTipoProducto, session);
    	    	if(isResultadoExitoso(resultado))
    	    	{
    	    		resultado = productoBl.desactivarProductosByIdTipoProducto(idTipoProducto, session);
    	    	}
    	    	// Once primerFallo is set, later failures do not replace it. For ids [3, 5, 7], if
    	    	// 5 and 7 both fail, the result for 5 is returned; if only 3 fails, 3's result
    	    	// wins even though 5 and 7 succeeded afterwards.
    	    	if(primerFallo == null && !isResultadoExitoso(resultado))
    	    		primerFallo = resultado;
    		}
    	}
    	return primerFallo != null ? primerFallo : resultado;
    }
     
	/**
	 * Indica si existe una categoria con el código indicado 
	 * @param codigo el código de la categoría
	 * @return true si existe, false en otro caso
	 */
	public boolean existe(String codigo, DBSessionTO session)
	{
		TipoProductoDAOImp dao = new TipoProductoDAOImp();
		return dao.existeCodigo(codigo, session);
	}

	/*
	 * Los insert y update incluyen la inserción o actualización de las políticas de precios.
	 * En el update, todas las políticas que se hayan relacionado con el padre (categoria) se eliminan
	 * y se agregan nuevamente según la lista de políticas que se reciban
	 */
	public ResultadoWS insert(CategoriaVO producto, DBSessionTO session)
	{
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		
		// With a null or empty code, FolioHelper issues the next TIPO_PRODUCTO folio as the code.
		// A FolioException returns its message as a failure before anything is written.
		if(producto.getTipoProducto().getCodigo() == null || producto.getTipoProducto().getCodigo().isEmpty())
		{
			FolioHelper fh = new FolioHelper();
			try
			{
				producto.getTipoProducto().setCodigo(fh.obtenFolio(TipoFolio.TIPO_PRODUCTO, session));
			}
			catch(FolioException e)
			{
				return new ResultadoWS(0, 0, e.getMessage());
			}		
		}
		else
		{
			// Only a code supplied by the caller is checked for duplicates; a generated folio
			// skips this check.
			if(existe(producto.getTipoProducto().getCodigo(), session))
				return new ResultadoWS(0, 0, "El codigo ya existe");
		}
		
		resultado = insertTipoProducto(producto.getTipoProducto(), session);
		// A nonzero resultado means the row was inserted. Its valor is taken as the new category
		// id and set on the TO, so that insertarTipoProductoPoliticas can use it as the policies'
		// parent.
		if(resultado.getResultado() != 0)
		{
			producto.getTipoProducto().setidTipoProducto(resultado.getValor());
			try
			{
				insertarTipoProductoPoliticas(producto.getTipoProducto().getidTipoProducto(), 
		 	 			   producto.getPoliticas(), session);
			}
			catch(Exception e)
			{
				resultado.setResultado(0);
				resultado.setMensaje(e.getMessage());
			}
		}
		return resultado;
	}
	
	public ResultadoWS updateCategoriaVO(CategoriaVO producto, DBSessionTO session)
	{
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		
		// The result of the row update replaces the preset success; the defaults and policy steps
		// run only when it reports success.
		resultado = updateTipoProducto(producto.getTipoProducto(), session);
		if(resultado.isSuccess())
		{
			// Defaults are pushed to products only when the caller sets actualizarProductos and
			// the category's defaults report hasData(). The affected products are found by
			// searching on the category id.
			if(producto.isActualizarProductos() && producto.getTipoProducto().getDefaults() != null &&  producto.getTipoProducto().getDefaults().hasData())
			{
				CategoriaDefaults defaults = producto.getTipoProducto().getDefaults();
				ProductoBL productoBl = new ProductoBLImp();
				ProductoTO filtro = new ProductoTO();
				filtro.setidTipoProducto(producto.getTipoProducto().getidTipoProducto());
				List<ProductoTO> tos = productoBl.getProductosBySearch(filtro, session);
				if(tos != null && !tos.isEmpty())
				{
					ImpuestoBLImp impuestoBL = new ImpuestoBLImp();
					for(ProductoTO to1: tos)
					{
						// Text and id defaults overwrite a product field only when set: a
						// non-empty clave SAT, ids greater than 0, a non-null objeto de impuesto,
						// a non-empty price list. For example, marcaId 0 keeps each product's
						// brand. The six boolean flags are always copied, so a false default
						// clears that flag on every product.
						if(defaults.getClaveSat() != null && !defaults.getClaveSat().isEmpty())
							to1.setClaveProdServ(defaults.getClaveSat());
						if(defaults.getMarcaId() > 0)
							to1.setMarcaId(defaults.getMarcaId());
						to1.setParaVenta(defaults.isVendible());
						to1.setParaCompra(defaults.isComprable());
						to1.setParaInventario(defaults.isInventariable());
						to1.setParaProduccion(defaults.isProducible());
						to1.setFraccionado(defaults.isFraccionable());
						to1.setParaCampo(defaults.isVendibleCampo());
						if(defaults.getUnidadMedidaId() > 0)
							to1.setIdUnidad(defaults.getUnidadMedidaId());
						if(defaults.getMonedaVentaId() > 0)
							to1.setMonedaVenta(Moneda.fromInt(defaults.getMonedaVentaId()));
						if(defaults.getMonedaCompraId() > 0)
							to1.setMonedaCompra(Moneda.fromInt(defaults.getMonedaCompraId()));
						if(defaults.getObjetoDeImpuesto() != null)
							to1.setObjetoDeImpuesto(defaults.getObjetoDeImpuesto());
						if(defaults.getListasPrecios()!= null && !defaults.getListasPrecios().isEmpty())
							to1.setProductoPrecios(defaults.getListasPrecios());
						// A non-empty tax list replaces the product's taxes entirely. Ids for
						// which getById returns null are skipped, so three ids with one unknown
						// leave the product with two taxes.
						if(defaults.getImpuestos()!= null && !defaults.getImpuestos().isEmpty())
						{
							to1.getImpuestos().clear();
							for(Integer impuestoId: defaults.getImpuestos())
							{
								ImpuestoTO impuestoTo = impuestoBL.getById(impuestoId, session);
								if(impuestoTo!=null)
								{
									ProductoImpuestoTO pi = new ProductoImpuestoTO();
									pi.setidImpuesto(impuestoTo.getIdImpuesto());
									pi.setTipoImpuesto(TipoImpuesto.getById(impuestoTo.getIdTipoImpuesto()));
									to1.getImpuestos().add(pi);
								}
							}
						}
						// Each product is updated on its own, and its ResultadoWS is not
						// inspected. The method's result reflects only the category update and the
						// policy step.
						productoBl.updateProducto(to1, session);
					}
				}
			}
			
			try
			{
				// Runs whether or not defaults were applied, because the policy list is
				// independent of actualizarProductos.
				actualizarTipoProductoPoliticas(producto.getTipoProducto().getidTipoProducto(), 
						   producto.getPoliticas(), session);
			}
			catch(Exception e)
			{
				resultado.setResultado(0);
				resultado.setMensaje(e.getMessage());
			}
		}
		return resultado;
	}
	
	/**
	 * A null list inserts nothing. Each policy object from the caller gets the category id set as
	 * its parent before it is inserted, and any exception thrown by the insert propagates to the
	 * caller.
	 */
	private void insertarTipoProductoPoliticas(Integer idTipoProducto, List<PoliticaGrupoAsignacionTO> productoPoliticas, DBSessionTO session) throws Exception
	{
		if(productoPoliticas != null)
		{
			PoliticaGrupoRelacionBLImp politicaGrupoRelacionBL = new PoliticaGrupoRelacionBLImp();
			for(PoliticaGrupoAsignacionTO politica : productoPoliticas)
			{
				politica.setIdPadre(idTipoProducto);
				politicaGrupoRelacionBL.insertPolticaPrecioGrupoAsignacion(politica, session);
			}
		}
	}
	
	/**
	 * A null list leaves existing policies untouched, while an empty list deletes them all. As in
	 * insert, each policy is stamped with the category id as its parent before insertion.
	 */
	private void actualizarTipoProductoPoliticas(Integer idTipoProducto, List<PoliticaGrupoAsignacionTO> productoPoliticas, DBSessionTO session) throws Exception
	{
		if(productoPoliticas != null)
		{
			PoliticaGrupoRelacionBLImp politicaGrupoRelacionBL = new PoliticaGrupoRelacionBLImp();
			// The existing tipo-producto assignments for this parent are deleted before the loop,
			// so afterwards the stored set matches the received list instead of adding to it.
			politicaGrupoRelacionBL.deletePoliticaAsignacionByPadre(idTipoProducto, TipoAsignacionPolitica.ASIGNACION_POLITICA_TIPO_PRODUCTO, session);
			
			for(PoliticaGrupoAsignacionTO politica : productoPoliticas)
			{
				politica.setIdPadre(idTipoProducto);
				politicaGrupoRelacionBL.insertPolticaPrecioGrupoAsignacion(politica, session);
			}
		}
	}
	
    /**
     * Collects the ids that the DAO adds to dependencias and joins them into a comma-separated
     * string, e.g. [4, 9, 12] gives "4,9,12". When no ids are added, the result is an empty
     * string.
     */
    public String getFiltroTipoProductoConDependencias(int idTipoProducto, DBSessionTO session)
    {
		StringBuilder resultado = new StringBuilder();
		TipoProductoDAOImp dao = new TipoProductoDAOImp();
		List<Integer> dependencias = new ArrayList<Integer>();
	
		/* Se obtienen los ids de las dependencias de la categoria, separados por coma */
		dao.getTipoProductoConDependencias(idTipoProducto, dependencias, session);
		String comma = "";
		for(Integer dependencia: dependencias)
		{
			resultado.append(comma).append(dependencia.toString());
			// The separator starts empty and becomes "," after the first id, so the string has no
			// leading or trailing comma.
			if(comma.equals(""))
				comma = ",";
		}
		return resultado.toString();
    }
    
    /**
     * Obtiene las políticas asignadas al tipo producto
     * @param idTipoProducto el id de la categoria
     * @param session objeto de conexion a la base de datos
     * @return lista de políticas aplicadas
     */
    public List<PoliticaGrupoAsignacionTO> getPoliticasTipoProducto(int idTipoProducto, DBSessionTO session)
    {
    	PoliticaGrupoRelacionBLImp politicasGrupoRelBL = new PoliticaGrupoRelacionBLImp();
    	// Reads the policy assignments whose parent is this category, using the same assignment
    	// type that the update deletes by.
    	return politicasGrupoRelBL.getPoliticasByPadre(idTipoProducto, TipoAsignacionPolitica.ASIGNACION_POLITICA_TIPO_PRODUCTO, session);
    }

	/**
	 * Ignores both arguments, touches no data, and always returns false.
	 */
	@Deprecated
	public boolean insertWithId(CategoriaVO categoriaVO, DBSessionTO dbSessionTO)
	{
		return false;
	}
}
