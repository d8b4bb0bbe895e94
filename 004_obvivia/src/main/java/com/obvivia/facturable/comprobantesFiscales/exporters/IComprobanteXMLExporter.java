/*
 * Contract for generating or regenerating a fiscal voucher's XML from a CfdTO, a database session
 * and a version, with the outcome returned as a ResultadoWS.
 */
package com.obvivia.facturable.comprobantesFiscales.exporters;

import com.obvivia.facturable.comprobantesFiscales.VersionComprobante;
import com.obvivia.facturable.comprobantesFiscales.timbrado.TimbradoExcepcion;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public interface IComprobanteXMLExporter{
		
	/**
	 * Regenera el XML del comprobante.
	 */
	public ResultadoWS regeneraXML(CfdTO cfdTO, DBSessionTO dbSessionTO, VersionComprobante version);
		
	/**
	 * Unlike regeneraXML, this method declares the checked TimbradoExcepcion, so callers must
	 * handle it.
	 */
	public ResultadoWS generaXML(CfdTO cfdTO, DBSessionTO dbSessionTO, VersionComprobante version)throws TimbradoExcepcion;

	
	
}
