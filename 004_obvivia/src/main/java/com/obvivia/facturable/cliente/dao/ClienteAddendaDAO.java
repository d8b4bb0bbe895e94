/*
 * Declares storage operations for client–addenda links held as ClienteAddendaTO: lookups by client
 * and addenda ids, by example entity or by client, a cached addenda list, update and delete of one
 * link, and removal of every link of a client. Each operation takes a DBSessionTO, and the writes
 * return ResultadoWS.
 */
package com.obvivia.facturable.cliente.dao;

import com.obvivia.facturable.cliente.to.ClienteAddendaTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface ClienteAddendaDAO extends GenericDAO<ClienteAddendaTO> {
    
    ArrayList<ClienteAddendaTO> getCacheAddendas(DBSessionTO sesion);
    
    ClienteAddendaTO getById(Integer idCliente, Integer idAddenda, DBSessionTO sesion);
    
    @Override
    ArrayList<ClienteAddendaTO> getByEntity(ClienteAddendaTO entity, DBSessionTO sesion);

    @Override
    ResultadoWS update(ClienteAddendaTO entity, DBSessionTO sesion);

    @Override
    ResultadoWS delete(ClienteAddendaTO entity, DBSessionTO sesion);
    
    ResultadoWS deleteByIdCliente(Integer idCliente, DBSessionTO sesion);
    
    ArrayList<ClienteAddendaTO> getByIdCliente(Integer idCliente, DBSessionTO sesion);

}
