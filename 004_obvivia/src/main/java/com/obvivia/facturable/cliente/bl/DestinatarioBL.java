/*
 * Adds a bulk insert keyed by client id on top of the single-entity operations of GenericBL.
 */
package com.obvivia.facturable.cliente.bl;

import com.obvivia.facturable.cliente.to.DestinatarioTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface DestinatarioBL extends GenericBL<DestinatarioTO> {

	public ResultadoWS insert(Integer idCliente, List<DestinatarioTO> destinario, DBSessionTO dbSession);

}
