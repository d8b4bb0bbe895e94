/*
 * Static shortcut to the client-type dependency filter; idTipoCliente is unboxed, so null throws.
 */
package com.obvivia.facturable.cliente.blImp;

import com.obvivia.facturable.toolkit.to.DBSessionTO;

public class TiposHelper {

	public static String getFiltroTiposCliente(Integer idTipoCliente, DBSessionTO session) {
		TipoClienteBLImp bl = new TipoClienteBLImp();
		return bl.getFiltroTipoClienteConDependencias(idTipoCliente, session);
	}
	
}
