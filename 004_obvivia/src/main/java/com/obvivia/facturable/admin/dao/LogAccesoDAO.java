package com.obvivia.facturable.admin.dao;

import com.obvivia.facturable.admin.to.LogAccesoTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

/**
 * Persists access log entries.
 */
public interface LogAccesoDAO {
	/**
	 * Almacena un log de acceso
	 * @param logAcceso
	 * @return
	 */
	public ResultadoWS insert(LogAccesoTO logAcceso);
}
