/*
 * Handles the per-product entries of price lists and bulk price changes. Simple reads and writes
 * pass straight to the entry DAO, while product costs and candidate price rows come from the
 * product DAO. Bulk changes walk the given products in order. For each one they write a price
 * history entry, update the product cost when it changed, and replace the list entry by deleting
 * it and inserting a new one. Processing stops at the first insert that fails, and products
 * already handled stay changed.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.bl.ListaPrecioProductoBL;
import com.obvivia.facturable.comprobantesFiscales.daoImp.ListaPrecioProductoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.ProductoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoMargenPrecio;
import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroCambioPrecio;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.HistoricoPrecio;
import com.obvivia.facturable.ventas.TipoCambioPrecio;
import com.obvivia.facturable.ventas.bls.HistoricoPrecioBlImp;
import com.obvivia.facturable.ventas.vo.ProductoMargen;
import com.obvivia.facturable.ventas.vo.ProductoPrecio;
import com.obvivia.facturable.ventas.vo.ProductoPrecios;

import java.util.List;

public class ListaPrecioProductoBLImp implements ListaPrecioProductoBL 
{
	private ListaPrecioProductoDAOImp dao = new ListaPrecioProductoDAOImp();
	
	@Override
	public List<ListaPrecioProductoTO> getListaPrecioProductosByIdListaPrecio(int listaId, DBSessionTO session) {
		return dao.getListaPrecioProductosByIdListaPrecio(listaId, session);
	}

	@Override
	public List<ListaPrecioProductoTO> getListaPrecioProductoBySearch(ListaPrecioProductoTO listaPrecioProducto, DBSessionTO session) {
		return dao.getListaPrecioProductoBySearch(listaPrecioProducto, session);
	}
	
	public List<ListaPrecioProductoTO> getPreciosProductoByProducto(int productoId, DBSessionTO session)
	{
		// The filter sets only the product id, so the entries for that product are returned from
		// every list.
		ListaPrecioProductoTO filtro = new ListaPrecioProductoTO();
		filtro.setIdProducto(productoId);
		return dao.getListaPrecioProductoBySearch(filtro,session);
	}
	
	public ListaPrecioProductoTO getListaPrecioProductoByListaYProducto(int listaId,int productoId,DBSessionTO session)
	{
		ListaPrecioProductoTO filtro = new ListaPrecioProductoTO();
		filtro.setIdListaPrecio(listaId);
		filtro.setIdProducto(productoId);
		List<ListaPrecioProductoTO> items = dao.getListaPrecioProductoBySearch(filtro,session);
		// Null or empty search results give null; with several matches the first is used.
		if(items!=null)
		{
			if(items.size()!=0)
				return items.get(0);
		}
		return null;
	}

	@Override
	public ResultadoWS insertListaPrecioProducto(ListaPrecioProductoTO listaPrecioProducto, DBSessionTO session) {
		return dao.insertListaPrecioProducto(listaPrecioProducto, session);
	}

	@Override
	public ResultadoWS updateListaPrecioProducto(ListaPrecioProductoTO listaPrecioProducto, DBSessionTO session) {
		return dao.updateListaPrecioProducto(listaPrecioProducto, session);
	}

	@Override
	public ResultadoWS deleteListaPrecioProducto(ListaPrecioProductoTO listaPrecioProducto, DBSessionTO session) {
		return dao.deleteListaPrecioProducto(listaPrecioProducto, session);
	}

	public ResultadoWS deleteListaPrecioByProducto(int productoId, DBSessionTO session)
	{
		return dao.deleteListaPrecioByProducto(productoId, session);
	}
	
	
	public List<ProductoPrecio> getPreciosFijos(FiltroCambioPrecio filtro, DBSessionTO session)
	{
		ProductoDAOImp pdao = new ProductoDAOImp();
		return pdao.getProductosPrecioFijo(filtro, session);
	}
	
	public List<ProductoMargen> getPreciosVariables(FiltroCambioPrecio filtro, DBSessionTO session)
	{
		ProductoDAOImp pdao = new ProductoDAOImp();
		return pdao.getProductosPrecioVariable(filtro, session);
	}
	
	
	public ResultadoWS cambiarPreciosFijos(int listaPrecioId, List<ProductoPrecio> productos,DBSessionTO session)
	{
		HistoricoPrecioBlImp hpBl = new HistoricoPrecioBlImp();
		ProductoDAOImp prodDao = new ProductoDAOImp();
		for(ProductoPrecio pp:productos)
		{
			// The list id is set before the history entry is built, so the entry is recorded under
			// this list, and it is written for every product, changed or not.
			pp.setListaPrecioId(listaPrecioId);
			//Insertar en el historico
			hpBl.insert(new HistoricoPrecio(pp, session.getIdUsuario(), TipoCambioPrecio.MASIVO), session);
			
			//Actualizar el costo
			if(pp.getCostoNuevo()!=null && pp.getCostoNuevo().compareTo(pp.getCostoBase())!=0)
			{
				// Cost is updated only when a new cost is given and compareTo differs from the
				// base cost, so 10.0 and 10.00 count as equal.
				prodDao.updateCosto(pp.getIdProducto(),pp.getCostoNuevo(),session);
			}
			
			//Actualiza el precio
			if(pp.getPrecioNuevo().compareTo(pp.getPrecioAnterior())!=0)
			{
				//Cambiar el precio del producto
				ListaPrecioProductoTO to = new ListaPrecioProductoTO();
				// An entry exists only when the new price differs from the previous one; the new
				// fixed price is stored as the margin, since calcularPrecio returns the margin
				// itself for FIJO.
				to.setIdListaPrecio(listaPrecioId);
				to.setIdProducto(pp.getIdProducto());
				to.setMargen(pp.getPrecioNuevo());
				to.setTipoMargen(TipoMargenPrecio.FIJO);
				// The old entry is deleted first so that the insert leaves a single entry for this
				// list and product.
				deleteListaPrecioProducto(to, session);
				ResultadoWS rw = insertListaPrecioProducto(to, session);
				// The first failed insert is returned as is, leaving the remaining products
				// untouched.
				if(rw.getResultado()==0)
					return rw;
			}
		}
		
		// Reached only when no insert failed, including when the product list is empty.
		return new ResultadoWS(1,0,"Los precios se cambiaron exitosamente");
	}
	
	public ResultadoWS cambiarPreciosVariables(int listaPrecioId, List<ProductoMargen> productos,
		TipoMargenPrecio tipoMargen, DBSessionTO session)
	{
		HistoricoPrecioBlImp hpBl = new HistoricoPrecioBlImp();
		ProductoDAOImp prodDao = new ProductoDAOImp();
		for(ProductoMargen pp:productos)
		{
			// Same flow as for fixed prices, but the change is still detected by comparing prices.
			pp.setListaPrecioId(listaPrecioId);
			//Insertar en el historico
			hpBl.insert(new HistoricoPrecio(pp, session.getIdUsuario(), TipoCambioPrecio.MASIVO), session);
			
			//Actualizar el costo
			if(pp.getCostoNuevo()!=null && pp.getCostoNuevo().compareTo(pp.getCostoBase())!=0)
			{
				prodDao.updateCosto(pp.getIdProducto(),pp.getCostoNuevo(),session);
			}
			
			//Actualiza el precio
			if(pp.getPrecioNuevo().compareTo(pp.getPrecioAnterior())!=0)
			{
				//Cambiar el precio del producto
				ListaPrecioProductoTO to = new ListaPrecioProductoTO();
				to.setIdListaPrecio(listaPrecioId);
				to.setIdProducto(pp.getIdProducto());
				// The stored margin is the new amount, interpreted under the margin type given by
				// the caller for every product.
				to.setMargen(pp.getMontoNuevo());
				to.setTipoMargen(tipoMargen);
				deleteListaPrecioProducto(to, session);
				ResultadoWS rw = insertListaPrecioProducto(to, session);
				if(rw.getResultado()==0)
					return rw;
			}
		}
		
		return new ResultadoWS(1,0,"Los precios se cambiaron exitosamente");
	}
	
	
	public List<ProductoPrecios> reporteProductosConPrecios(FiltroBusquedaProductoVO filtro,
            DBSessionTO session)
    {
    	return dao.reporteProductosConPrecios(filtro,session);
    }
}
