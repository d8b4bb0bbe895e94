/*
 * Loads a script file from Storage, strips a leading byte-order mark, fills its template with the
 * session's idEmpresa and runs the result through DatabaseUtilities.ejecutaScript. The outcome is
 * reported as a ResultadoWS that starts as resultado 1, valor 0.
 */
package com.obvivia.facturable.utils.scripts;

import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.StringTemplate;

import java.io.IOException;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

import org.apache.commons.io.input.BOMInputStream;
import org.apache.log4j.Logger;

public class EjecutarScriptDB {
	
	private static Logger logger = Logger.getLogger(EjecutarScriptDB.class);
	
	private DatabaseUtilities dbUtils = new DatabaseUtilities();
	
	public ResultadoWS ejecutarScriptDb(DBSessionTO dbSession, Connection connection, StorageRequest scriptFile) throws StorageException, IOException, SQLException {
		// Defaults autocommit to true, so the connection is closed once the script has run.
		return ejecutarScriptDb(dbSession, connection, scriptFile, true);
	}
	
	public ResultadoWS ejecutarScriptDb(DBSessionTO dbSession, Connection connection, StorageRequest scriptFile, boolean autocommit) throws StorageException, IOException, SQLException {
		
		ResultadoWS resultado = new ResultadoWS();
		
		resultado.setResultado(1);
		resultado.setValor(0);
		
		String delimiter = ";";
		
		StringTemplate template = new StringTemplate();
		
		logger.debug("script: "+scriptFile);
		
		// BOMInputStream drops a UTF-8 byte-order mark so that it does not reach the template or
		// the SQL text.
		BOMInputStream bomIS = new BOMInputStream(Storage.getInstance().getFile(scriptFile));
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		logger.info("idEmpresa: "+dbSession.getIdEmpresa());
		
		params.put("idEmpresa", dbSession.getIdEmpresa());
		
		// The whole script is rendered to one string before any statement runs.
		String templated = template.getEmailTemplate(bomIS, params);
		
		StringReader reader = new StringReader(templated);
		
		// Scripts named "*$$.sql" use "$$" as statement delimiter
		if(scriptFile.getFileName().endsWith("$$.sql")){
			delimiter = "$$";
		}
		
		// Logging is switched on for every script run started from here.
		boolean success = dbUtils.ejecutaScript(reader, connection, delimiter, autocommit, true);
		
		bomIS.close();
		
		if(!success){
			resultado.setResultado(0);
			resultado.setValor(0);
			resultado.setMensaje("Error al Ejecutar el Script.");
		}
		
		return resultado;
	}

}
