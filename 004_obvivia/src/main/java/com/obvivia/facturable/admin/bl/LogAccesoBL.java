/*
 * Declares how access events are recorded. The caller either passes the raw values or a ready
 * LogAccesoTO.
 */
package com.obvivia.facturable.admin.bl;

import com.obvivia.facturable.admin.enums.TipoAcceso;
import com.obvivia.facturable.admin.to.LogAccesoTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public interface LogAccesoBL 
{
	/**
	 * Takes the user, client, IP and TipoAcceso separately, while insert takes a prepared
	 * LogAccesoTO.
	 */
	public ResultadoWS logguearAcceso(Integer idUsuario, Integer idCliente, String ip, TipoAcceso tipoAcceso);
    //INSERT OPERATIONS
    public ResultadoWS insert(LogAccesoTO logAccesoTO);
    
}
