/*
 * Declares persistence operations for CfdAddendaTO records through GenericDAO, each taking a
 * DBSessionTO session; update and delete return a ResultadoWS.
 */
package com.obvivia.facturable.comprobantesFiscales.dao.addenda;

import com.obvivia.facturable.comprobantesFiscales.to.addenda.CfdAddendaTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface CfdAddendaDAO 
    extends GenericDAO<CfdAddendaTO>{

    /**
     * Looks up a record by two keys together, a document id and a document type id, rather than by
     * a single id.
     */
    CfdAddendaTO getById(Integer idDocumento, Integer idTipoDocumento, DBSessionTO oper);

    ArrayList<CfdAddendaTO> getByEntity(CfdAddendaTO clase, DBSessionTO oper);
    
    ResultadoWS update(CfdAddendaTO clase, DBSessionTO oper);

    ResultadoWS delete(CfdAddendaTO cfdAddenda, DBSessionTO oper);

}
