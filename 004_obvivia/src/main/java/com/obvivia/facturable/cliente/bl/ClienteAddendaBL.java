/*
 * Addenda business contract: GenericBL operations plus a cache listing and a single-addenda lookup
 * per client.
 */
package com.obvivia.facturable.cliente.bl;

import com.obvivia.facturable.cliente.to.ClienteAddendaTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.List;

public interface ClienteAddendaBL extends GenericBL<ClienteAddendaTO> {
	public List<ClienteAddendaTO> getCacheAddendas(DBSessionTO session);
	public ClienteAddendaTO getByIdCliente(Integer idCliente, DBSessionTO session);
}
