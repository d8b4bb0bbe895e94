/*
 * Persistence contract that stores one AuditoriaPolizaTO record and reports the outcome through
 * ResultadoWS.
 */
package com.obvivia.facturable.admin.dao;

import com.obvivia.facturable.admin.to.AuditoriaPolizaTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public interface AuditoriaPolizaDAO {
	ResultadoWS insertAuditoria(AuditoriaPolizaTO auditoriaPoliza);
}
