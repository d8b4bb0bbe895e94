/*
 * Contract for exporting an AuxiliarFoliosTO as XML, with the outcome carried back in a
 * ResultadoWS.
 */
package com.obvivia.facturable.contabilidad.archivosSAT;

import com.obvivia.facturable.contabilidad.to.AuxiliarFoliosTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public interface IAuxiliarFolios {
	public ResultadoWS generaXML(AuxiliarFoliosTO reportePolizas, DBSessionTO session);
}
