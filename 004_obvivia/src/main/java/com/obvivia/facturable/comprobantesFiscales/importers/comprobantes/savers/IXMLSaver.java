/*
 * Common contract for savers that store an imported CFD within a database session and report the
 * outcome in a ResultadoWS.
 */
package com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.savers;

import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public interface IXMLSaver 
{
	public ResultadoWS saveXML(CfdImportacionTO cfd, DBSessionTO session);
}
