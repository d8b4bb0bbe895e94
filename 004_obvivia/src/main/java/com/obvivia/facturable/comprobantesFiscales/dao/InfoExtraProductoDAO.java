/*
 * Declares data access for InfoExtraProductoTO entries of a product, looked up by product id and
 * String parametro, by sample entity, or as a map. The writes return a ResultadoWS.
 */
package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.InfoExtraProductoTO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.Map;

public interface InfoExtraProductoDAO {
	
	/**
	 * Returns a single entry for the product id and parametro pair.
	 */
	InfoExtraProductoTO getByIdAndParametro(Integer idProducto, String parametro, DBSessionTO dbSessionTO);
	
	ArrayList<InfoExtraProductoTO> getByEntity(InfoExtraProductoTO infoExtraProductoTO, DBSessionTO dbSessionTO);
	
	/**
	 * Returns a Map keyed by String, the same type as the parametro key of getByIdAndParametro.
	 */
	Map<String,InfoExtraProductoTO> getMapInfoExtraById(Integer productoId, DBSessionTO session);
	
    ResultadoWS insert(InfoExtraProductoTO infoExtraProductoTO, DBSessionTO dbSessionTO);

    ResultadoWS update(InfoExtraProductoTO infoExtraProductoTO, DBSessionTO dbSessionTO);

    /**
     * Only delete declares NotSupportedOperation in its throws clause, so callers of delete must
     * be ready for it.
     */
    ResultadoWS delete(InfoExtraProductoTO infoExtraProductoTO, DBSessionTO dbSessionTO) throws NotSupportedOperation;
}
