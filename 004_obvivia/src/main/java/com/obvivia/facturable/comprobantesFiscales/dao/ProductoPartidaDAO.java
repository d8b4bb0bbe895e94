/*
 * Declares reads and writes of a product's partidas as ProductoRelacionadoVO rows. The read takes
 * a ProductoTO as the parent, while insert, update and delete each take the relation VO itself.
 */
package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoRelacionadoVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface ProductoPartidaDAO {
	public ArrayList<ProductoRelacionadoVO> getPartidasProductoByIdProducto( ProductoTO productoTO , DBSessionTO dbSessionTO );
	public ResultadoWS insertProductoPartida( ProductoRelacionadoVO productoRelacionadoVO , DBSessionTO dbSessionTO );
	public ResultadoWS updateProductoPartida( ProductoRelacionadoVO productoRelacionadoVO , DBSessionTO dbSessionTO );
	public ResultadoWS deleteProductoPartida( ProductoRelacionadoVO productoRelacionadoVO , DBSessionTO dbSessionTO );
}
