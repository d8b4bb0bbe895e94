/*
 * Contract for turning a loaded AuxiliarCuentasTO into an XML export whose outcome is reported
 * through a ResultadoWS.
 */
package com.obvivia.facturable.contabilidad.archivosSAT;

import com.obvivia.facturable.contabilidad.to.AuxiliarCuentasTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public interface IAuxiliarCuentas {
	public ResultadoWS generaXML(AuxiliarCuentasTO auxiliarCuentas, DBSessionTO session);
	
}
