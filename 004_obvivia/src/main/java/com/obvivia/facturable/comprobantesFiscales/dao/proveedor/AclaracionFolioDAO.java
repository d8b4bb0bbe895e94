/*
 * Narrows GenericDAO to AclaracionFolioTO and redeclares getById and update with @Override, which
 * changes no behavior; both run in the caller's DBSessionTO session.
 */
package com.obvivia.facturable.comprobantesFiscales.dao.proveedor;

import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AclaracionFolioTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public interface AclaracionFolioDAO 
    extends GenericDAO<AclaracionFolioTO>{

    @Override
    AclaracionFolioTO getById(Integer id, DBSessionTO oper);

    @Override
    ResultadoWS update(AclaracionFolioTO aclaracionFolio, DBSessionTO oper);

}
