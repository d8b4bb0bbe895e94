/*
 * Contract for building the XML of a withholding and payment document from a RetencionPagoVO; the
 * package factory supplies the version 1.0 implementation.
 */
package com.obvivia.facturable.comprobantesFiscales.exporters;

import com.obvivia.facturable.comprobantesFiscales.VersionComprobante;
import com.obvivia.facturable.comprobantesFiscales.timbrado.TimbradoExcepcion;
import com.obvivia.facturable.comprobantesFiscales.vo.RetencionPagoVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public interface IComprobanteRIPXMLExporter {
	
	public ResultadoWS generaXML(RetencionPagoVO retencionPagoVO, DBSessionTO dbSessionTO, VersionComprobante version) throws TimbradoExcepcion;

}
