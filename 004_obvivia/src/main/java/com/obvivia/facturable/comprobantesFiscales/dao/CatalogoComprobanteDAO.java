/*
 * Declares lookups that return ComprobanteTO records: by sample entity, with only the session, by
 * search entity, or by a TiposComprobante enum value.
 */
package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.ComprobanteTO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

public interface CatalogoComprobanteDAO {
	
    ArrayList<ComprobanteTO> getComprobantesById(ComprobanteTO comprobanteTO, DBSessionTO sessionTO);
    
    ArrayList<ComprobanteTO> getComprobantesByEmpresa(DBSessionTO sessionTO);
    
    ArrayList<ComprobanteTO> getComprobantesBySearch(ComprobanteTO comprobanteTO, DBSessionTO sessionTO);
    
    /**
     * Returns a single ComprobanteTO for an enum value, whereas the other three lookups return
     * lists.
     */
    ComprobanteTO getByTipoComprobante(TiposComprobante tipoComprobante, DBSessionTO sessionTO);

}
