package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.List;

public interface TipoProductoDAO {

	List<TipoProductoTO> getTipoProductosCache(DBSessionTO session);

	List<TipoProductoTO> getTipoProductosById(TipoProductoTO tipoProducto, DBSessionTO session);

	List<TipoProductoTO> getTipoProductosBySearch(TipoProductoTO tipoProducto, DBSessionTO session);

	ResultadoWS insertTipoProducto(TipoProductoTO tipoProducto, DBSessionTO session);

	ResultadoWS updateTipoProducto(TipoProductoTO tipoProducto, DBSessionTO session);

	ResultadoWS deleteTipoProducto(Integer idTipoProducto, DBSessionTO session);

	/**
	 * Takes a primitive int id, so a null id cannot be passed, unlike the boxed ids elsewhere.
	 */
	TipoProductoTO getById(int idTipoProducto, DBSessionTO session);

	/**
	 * Answers whether a product type code exists, as a primitive boolean.
	 */
	boolean existeCodigo(String codigo, DBSessionTO session);
}
