/*
 * Contract for the Balanza export in XML or ZIP form, accepting either the BalanzaTO itself or a
 * BalanzaVO that wraps one; each method reports through a ResultadoWS.
 */
package com.obvivia.facturable.contabilidad.archivosSAT;

import com.obvivia.facturable.contabilidad.to.BalanzaTO;
import com.obvivia.facturable.contabilidad.vo.BalanzaVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public interface IBalanzaCuentas {
	public ResultadoWS generaXML(BalanzaTO balanza, DBSessionTO session);
	public ResultadoWS generaXML(BalanzaVO balanzaVO, DBSessionTO session);
	public ResultadoWS generaZIP(BalanzaTO balanza, DBSessionTO session);
	public ResultadoWS generaZIP(BalanzaVO balanzaVO, DBSessionTO session);
}
