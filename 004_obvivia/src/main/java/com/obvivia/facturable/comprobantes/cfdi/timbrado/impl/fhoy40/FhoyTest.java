/*
 * Test counterpart of the fhoy40 production class that sends stamping requests through the
 * test-package stub.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.impl.fhoy40;

import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cfdi40.EmisionTimbradoException_Exception;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cfdi40.WsResponseBO;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.IFactureHoy40;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.test.factureHoy40.WsEmisionTimbrado40_Service;

public class FhoyTest implements IFactureHoy40
{

	@Override
	public WsResponseBO emitirTimbrar(String usuario, String contrasenia, int idServicio, byte[] xml)
			throws EmisionTimbradoException_Exception
	{
		WsEmisionTimbrado40_Service wsTimbrado = new WsEmisionTimbrado40_Service();
		// The idServicio argument is ignored, and this fixed literal is always sent as the service
		// id instead.
		return wsTimbrado.getWsEmisionTimbrado40Port().emitirTimbrar(usuario, contrasenia, 194876591, xml);
	}

}
