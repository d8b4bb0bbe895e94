/*
 * Declares data access for the product entries of a price list. Two lookups return lists, and
 * three writes return a ResultadoWS. Every method takes a DBSessionTO, so the caller chooses the
 * session for each call.
 */
package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioProductoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface ListaPrecioProductoDAO {
	List<ListaPrecioProductoTO> getListaPrecioProductosByIdListaPrecio( int idListaPrecio , DBSessionTO dbSession );
	/**
	 * Takes a whole ListaPrecioProductoTO as the search criteria. The by-id lookup above takes
	 * only the bare int idListaPrecio.
	 */
	List<ListaPrecioProductoTO> getListaPrecioProductoBySearch( ListaPrecioProductoTO listaPrecioProductoTO , DBSessionTO dbSession );
	ResultadoWS insertListaPrecioProducto( ListaPrecioProductoTO listaPrecioProductoTO , DBSessionTO dbSession );
	ResultadoWS updateListaPrecioProducto( ListaPrecioProductoTO listaPrecioProductoTO , DBSessionTO dbSession );
	ResultadoWS deleteListaPrecioProducto( ListaPrecioProductoTO listaPrecioProductoTO , DBSessionTO dbSession );
}
