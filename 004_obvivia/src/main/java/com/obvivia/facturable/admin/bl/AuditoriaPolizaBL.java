/*
 * Declares a single business-logic operation that stores an audit entry and reports the outcome as
 * a ResultadoWS.
 */
package com.obvivia.facturable.admin.bl;

import com.obvivia.facturable.admin.to.AuditoriaPolizaTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public interface AuditoriaPolizaBL 
{
	public ResultadoWS insertAuditoria(AuditoriaPolizaTO auditoria);
}
