/*
 * Declares persistence operations for AddendaTO records on top of GenericDAO, with every call
 * taking a DBSessionTO session; writes report through ResultadoWS, while reads, including
 * getAddendasAdmin, return transfer objects directly.
 */
package com.obvivia.facturable.comprobantesFiscales.dao.addenda;

import com.obvivia.facturable.comprobantesFiscales.to.addenda.AddendaTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface AddendaDAO extends GenericDAO<AddendaTO> {

    AddendaTO getById(Integer id, DBSessionTO oper);

    ArrayList<AddendaTO> getByEntity(AddendaTO clase, DBSessionTO oper);
    
    ResultadoWS update(AddendaTO clase, DBSessionTO oper);

    ResultadoWS delete(AddendaTO addenda, DBSessionTO oper);

    ArrayList<AddendaTO> getAddendasAdmin(DBSessionTO oper);

}
