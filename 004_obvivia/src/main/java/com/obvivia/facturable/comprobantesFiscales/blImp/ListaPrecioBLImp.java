/*
 * Manages price lists and works out sale prices from a cost and a margin rule. Reads and writes go
 * through one list DAO, with the caller's session passed to every call. Inserting or updating a
 * list first saves the header, then applies the default, POS and services flags, then saves each
 * product detail through ListaPrecioProductoBLImp. Lookups for the POS or services list fall back
 * to the default list when none is found. The static calcularPrecio overloads need no instance and
 * let a product's margin rule override the list's rule.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.bl.ListaPrecioBL;
import com.obvivia.facturable.comprobantesFiscales.daoImp.ListaPrecioDAOImp;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoMargenPrecio;
import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioTO;
import com.obvivia.facturable.extra.pos.utils.RedondeoUtil;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class ListaPrecioBLImp extends AbstractBL implements ListaPrecioBL
{
	private final ListaPrecioDAOImp dao = new ListaPrecioDAOImp();
	/**
	 * Scale for dividing a percentage margin by 100; with HALF_UP, 12.345 becomes 0.12345 and then
	 * 0.1235.
	 */
	private final static int maxDecimals = 4;
	private final static RoundingMode RM = RoundingMode.HALF_UP;
	
	@Override
	public ListaPrecioTO getListaPrecioById(Integer idListaPrecio, DBSessionTO session)
	{
		return dao.getListaPrecioById(idListaPrecio, session);
	}
	
	public List<ListaPrecioTO> getListaPrecioActivas(DBSessionTO session)
	{
		// A freshly built ListaPrecioTO is the filter, so which lists come back depends on that
		// object's default field values.
		ListaPrecioTO find = new ListaPrecioTO();
		return dao.getListaPrecioBySearch(find, session);
	}
	
	public List<ListaPrecioTO> getListaPreciosAdicionales(List<Integer> ids, DBSessionTO session)
	{
		return dao.getListaPreciosAdicionales(ids, session);
	}

	@Override
	public List<ListaPrecioTO> getListaPrecioBySearch(ListaPrecioTO listaPrecio, DBSessionTO session)
	{
		return dao.getListaPrecioBySearch(listaPrecio, session);
	}

	@Override
	public ResultadoWS insertListaPrecio(ListaPrecioTO listaPrecio, DBSessionTO session)
	{
		// The DAO result's valor is used below as the new list's id; the flag and detail steps run
		// only after the header is saved.
		ResultadoWS resultado = dao.insertListaPrecio(listaPrecio, session);
		
		if(resultado.isSuccess() && listaPrecio.isListaDefault()){
			dao.setListaPrecioDefault(resultado.getValor(), session);
		}
		
		if(resultado.isSuccess() && listaPrecio.isUsoPos()){
			dao.setListaPrecioUsoPos(resultado.getValor(), session);
		}
		
		if(resultado.isSuccess() && listaPrecio.isUsoServicios()){
			dao.setListaPrecioUsoServicios(resultado.getValor(), session);
		}
		
		// Details are written only when the header succeeded and the list carries at least one
		// product; a null or empty product list leaves the header alone.
		if(resultado.getResultado() != 0 && listaPrecio.getProductos() != null && listaPrecio.getProductos().size() > 0)
		{
			ListaPrecioProductoBLImp listaPrecioProdBL = new ListaPrecioProductoBLImp();
			ResultadoWS resultadoDetalle;
			for(ListaPrecioProductoTO producto : listaPrecio.getProductos())
			{
				// Each detail gets the freshly assigned list id before it is inserted.
				producto.setIdListaPrecio(resultado.getValor());
				resultadoDetalle = listaPrecioProdBL.insertListaPrecioProducto(producto, session);
				
				// The loop stops at the first detail whose result is 0 and marks the whole insert
				// as failed with a detail error message.
				if(resultadoDetalle.getResultado() == 0)
				{
					resultado.setResultado(0);
					resultado.setMensaje("Error al guardar detalle de lista de precios");
					break;
				}
			}
		}
		return resultado;
	}

	@Override
	public ResultadoWS updateListaPrecio(ListaPrecioTO listaPrecio, DBSessionTO session)
	{
		ResultadoWS resultado = dao.updateListaPrecio(listaPrecio, session);
		
		if(resultado.isSuccess() && listaPrecio.isListaDefault()){
			dao.setListaPrecioDefault(listaPrecio.getIdListaPrecio(), session);
		}
		
		if(resultado.isSuccess() && listaPrecio.isUsoPos()){
			dao.setListaPrecioUsoPos(listaPrecio.getIdListaPrecio(),session);
		}
		
		if(resultado.isSuccess() && listaPrecio.isUsoServicios()){
			dao.setListaPrecioUsoServicios(listaPrecio.getIdListaPrecio(),session);
		}
		
		if(resultado.getResultado() != 0 && listaPrecio.getProductos() != null && listaPrecio.getProductos().size() > 0)
		{
			ListaPrecioProductoBLImp listaPrecioProdBL = new ListaPrecioProductoBLImp();
			ResultadoWS resultadoDetalle;
			for(ListaPrecioProductoTO producto : listaPrecio.getProductos())
			{
				resultadoDetalle = listaPrecioProdBL.updateListaPrecioProducto(producto, session);
				
				if(resultadoDetalle.getResultado() == 0)
				{
					resultado.setResultado(0);
					resultado.setMensaje("Error al guardar detalle de lista de precios");
					break;
				}
			}
		}
		return resultado;
	}

	@Override
	public ResultadoWS deleteListaPrecio(ListaPrecioTO listaPrecio,DBSessionTO session)
	{
		//Checar que no sea la lista default del catalogo
		ListaPrecioTO def = getListaDefault(session);
		// With no default list found, any list may be deleted.
		if(def!=null)
		{
			if (listaPrecio.getIdListaPrecio() == def.getIdListaPrecio())
				return new ResultadoWS(0,0,"No se puede eliminar la lista default");
		}
		
		return dao.deleteListaPrecio(listaPrecio, session);
	}
	
	public ListaPrecioTO getListaDefault(DBSessionTO session)
	{
		//Obtener la lista de precios default
		ListaPrecioTO find = new ListaPrecioTO();
		find.setListaDefault(true);
		// The search filter has only listaDefault set; if several lists match, the first one
		// returned is used, and null or empty results give null.
		List<ListaPrecioTO> resultados = dao.getListaPrecioBySearch(find, session);
		if(resultados!=null)
		{
			if(resultados.size()>0)
				return resultados.get(0);
		}
		
		return null;
	}
	
	public ListaPrecioTO getListaDefaultConProductos(DBSessionTO session)
	{
		return getListaConProductos(getListaDefault(session), session);
	}
	
	public ListaPrecioTO getListaConProductos(ListaPrecioTO lista, DBSessionTO session)
	{
		// A null list, as from getListaDefault when there is none, passes straight through as
		// null.
		if(lista==null)
			return null;
		
		ListaPrecioProductoBLImp lpp = new ListaPrecioProductoBLImp();
		// The product details are loaded by list id and stored on the same object that is
		// returned.
		lista.setProductos(lpp.getListaPrecioProductosByIdListaPrecio(lista.getIdListaPrecio(), session));
		return lista;
	}

	//Obtiene la lista de precios de uso en POS o la default
	public ListaPrecioTO getListaPosODefault(DBSessionTO session)
	{
		// The DAO's POS list wins; only a null result falls back to the default list, which may
		// itself be null.
		ListaPrecioTO lp = dao.getListaPrecioPos(session);
		if(lp!=null)
			return lp;
		
		return getListaDefault(session);
	}
	
	public ListaPrecioTO getListaPrecioServiciosDefault(DBSessionTO session)
	{
		ListaPrecioTO lp = dao.getListaPrecioServiciosDefault(session);
		if(lp!=null)
			return lp;
		
		return getListaDefault(session);
	}
	
	public static BigDecimal calcularPrecio(BigDecimal costo, TipoMargenPrecio tipoMargen, BigDecimal margen)
	{
		// Without a margin type the cost is returned unchanged, even when it is null; null cost
		// and margin count as zero for the other types.
		if(tipoMargen == null)
			return costo;

		if(costo == null)
			costo = BigDecimal.ZERO;

		if(margen == null)
			margen = BigDecimal.ZERO;

		// FIJO ignores the cost: the margin is the price itself.
		if(tipoMargen.equals(TipoMargenPrecio.FIJO))
		{
			return margen;
		}
		else if(tipoMargen.equals(TipoMargenPrecio.MARGEN_MONTO))
		{
			return costo.add(margen);
		}
		else if(tipoMargen.equals(TipoMargenPrecio.MARGEN_PCT))
		{
			// Percentage example: cost 100, margin 15 gives 15/100 = 0.1500, then 100 + 100 ×
			// 0.1500 = 115.0000.
			if(margen.compareTo(BigDecimal.ZERO) > 0)
				return costo.add(costo.multiply(margen.divide(BigDecimal.valueOf(100), maxDecimals, RM)));
			else
				return costo.add(costo.multiply(margen.divide(BigDecimal.valueOf(100), maxDecimals, RM)));
		}
		else if(tipoMargen.equals(TipoMargenPrecio.MARGEN_PCT_REDONDEADO))
		{
			// Only a positive margin sends the result through RedondeoUtil.redondear with 0.5;
			// zero or negative margins return the unrounded percentage price.
			if(margen.compareTo(BigDecimal.ZERO) > 0)
				return RedondeoUtil.redondear(costo.add(costo.multiply(margen.divide(BigDecimal.valueOf(100), maxDecimals, RM))), BigDecimal.valueOf(0.5));
			else
				return costo.add(costo.multiply(margen.divide(BigDecimal.valueOf(100), maxDecimals, RM)));
		}

		return costo;
	}
	
	public static BigDecimal calcularPrecio(BigDecimal costo, TipoMargenPrecio tipoMargenLista, BigDecimal margenLista,
			TipoMargenPrecio tipoMargenProducto, BigDecimal margenProducto)
	{
		TipoMargenPrecio tipoMargen = tipoMargenLista;
		BigDecimal margen = margenLista;
		
		// A product margin type replaces the list's type; the product margin replaces the list
		// margin only when it is also non-null. Example: list MARGEN_PCT 10 with product FIJO and
		// null margin gives FIJO with margin 10, so the price is 10.
		if(tipoMargenProducto != null)
		{
			tipoMargen = tipoMargenProducto;
			
			if(margenProducto != null)
				margen = margenProducto;
		}

		return calcularPrecio(costo, tipoMargen, margen);
	}
}
