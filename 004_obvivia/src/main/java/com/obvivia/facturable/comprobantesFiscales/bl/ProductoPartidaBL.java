/*
 * Declares reading, inserting and updating a product's partidas from a ProductoTO, and deleting
 * one partida given as a ProductoRelacionadoVO, each with a DBSessionTO.
 */
package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoRelacionadoVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface ProductoPartidaBL {

	public abstract ArrayList<ProductoRelacionadoVO> getPartidasProductoByIdProducto(ProductoTO producto, DBSessionTO session);
	
	public abstract ResultadoWS insertProductoPartida(ProductoTO producto, DBSessionTO session);
	
	public abstract ResultadoWS updateProductoPartida(ProductoTO producto, DBSessionTO session);
	
	/**
	 * Delete takes the partida view object, not the ProductoTO used by the other methods.
	 */
	public abstract ResultadoWS deleteProductoPartida(ProductoRelacionadoVO partida, DBSessionTO session);
}
