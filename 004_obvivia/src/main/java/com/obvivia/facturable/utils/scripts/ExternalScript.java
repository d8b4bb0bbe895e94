/*
 * Runs a stored script against the connection that AbstractDAO gives for the session, turning any
 * exception into resultado 0 after printing its stack trace.
 */
package com.obvivia.facturable.utils.scripts;

import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public class ExternalScript extends AbstractDAO{

	public ResultadoWS ejecutaScriptExterno(DBSessionTO session, StorageRequest script){
		
		ResultadoWS resultadoWS = new ResultadoWS();
		EjecutarScriptDB ejecutaScriptUtil = new EjecutarScriptDB();
		try {
			// The three-argument call uses autocommit true, so this connection is closed
			// afterwards.
			resultadoWS = ejecutaScriptUtil.ejecutarScriptDb(session, getConnection(session), script);
		} catch (Exception e) {
			e.printStackTrace();
			resultadoWS.setResultado(0);
		}
		return resultadoWS;
	}

}
