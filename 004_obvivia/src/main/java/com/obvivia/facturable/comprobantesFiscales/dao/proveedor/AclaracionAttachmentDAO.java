/*
 * Narrows GenericDAO to AclaracionAttachmentTO and redeclares getById and update with @Override,
 * which changes no behavior but states them at this type; both take the caller's DBSessionTO
 * session.
 */
package com.obvivia.facturable.comprobantesFiscales.dao.proveedor;

import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AclaracionAttachmentTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public interface AclaracionAttachmentDAO 
    extends GenericDAO<AclaracionAttachmentTO>{

    @Override
    AclaracionAttachmentTO getById(Integer id, DBSessionTO oper);

    @Override
    ResultadoWS update(AclaracionAttachmentTO aclaracionAttachment, DBSessionTO oper);

}
