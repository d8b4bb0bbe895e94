package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.List;

public interface TipoProductoBL {

	/**
	 * Takes no filter entity, unlike the search below. Only the session is passed.
	 */
	List<TipoProductoTO> getTipoProductosCache(DBSessionTO session);

	List<TipoProductoTO> getTipoProductosBySearch(TipoProductoTO tipoProducto, DBSessionTO session);

	ResultadoWS insertTipoProducto(TipoProductoTO tipoProducto, DBSessionTO session);
}
