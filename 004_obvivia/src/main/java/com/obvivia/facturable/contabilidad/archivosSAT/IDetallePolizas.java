/*
 * Contract for exporting pólizas as XML from a ReportePolizasTO or from a ReportePolizasVO that
 * carries one, each returning a ResultadoWS.
 */
package com.obvivia.facturable.contabilidad.archivosSAT;

import com.obvivia.facturable.contabilidad.to.ReportePolizasTO;
import com.obvivia.facturable.contabilidad.vo.ReportePolizasVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public interface IDetallePolizas {
	public ResultadoWS generaXML(ReportePolizasTO reportePolizas, DBSessionTO session);
	public ResultadoWS generaXML(ReportePolizasVO reportePolizasVO, DBSessionTO session);

}
