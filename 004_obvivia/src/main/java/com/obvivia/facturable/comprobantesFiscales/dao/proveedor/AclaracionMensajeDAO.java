/*
 * Narrows GenericDAO to AclaracionMensajeTO and redeclares getById and update with @Override,
 * which changes no behavior; both run in the caller's DBSessionTO session.
 */
package com.obvivia.facturable.comprobantesFiscales.dao.proveedor;

import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AclaracionMensajeTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public interface AclaracionMensajeDAO 
    extends GenericDAO<AclaracionMensajeTO>{

    @Override
    AclaracionMensajeTO getById(Integer id, DBSessionTO oper);

    @Override
    ResultadoWS update(AclaracionMensajeTO clase, DBSessionTO oper);
}
