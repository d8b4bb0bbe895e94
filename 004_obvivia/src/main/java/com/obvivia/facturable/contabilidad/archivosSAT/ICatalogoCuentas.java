/*
 * Contract for exporting the chart of accounts as XML or ZIP, from either a CatalogoCuentasTO or a
 * CatalogoCuentasVO that carries one, with each result returned as a ResultadoWS.
 */
package com.obvivia.facturable.contabilidad.archivosSAT;

import com.obvivia.facturable.contabilidad.to.CatalogoCuentasTO;
import com.obvivia.facturable.contabilidad.vo.CatalogoCuentasVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public interface ICatalogoCuentas {
	public ResultadoWS generaXML(CatalogoCuentasTO catalogo, DBSessionTO session);
	public ResultadoWS generaZIP(CatalogoCuentasTO catalogo, DBSessionTO session);
	public ResultadoWS generaXML(CatalogoCuentasVO catalogoVO, DBSessionTO session);
	public ResultadoWS generaZIP(CatalogoCuentasVO catalogoVO, DBSessionTO session);

}
