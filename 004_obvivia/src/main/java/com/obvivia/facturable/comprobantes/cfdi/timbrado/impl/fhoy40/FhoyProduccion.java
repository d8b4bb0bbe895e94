/*
 * Production implementation of IFactureHoy40. For each call it creates a new generated service
 * object, forwards the credentials, service id and XML bytes to its port, and returns the port's
 * response while letting its exception propagate.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.impl.fhoy40;

import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cfdi40.EmisionTimbradoException_Exception;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cfdi40.WsResponseBO;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.IFactureHoy40;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.production.factureHoy40.WsEmisionTimbrado40_Service;

public class FhoyProduccion implements IFactureHoy40
{

	@Override
	public WsResponseBO emitirTimbrar(String usuario, String contrasenia, int idServicio, byte[] xml)
			throws EmisionTimbradoException_Exception
	{
		WsEmisionTimbrado40_Service wsTimbrado = new WsEmisionTimbrado40_Service();
		return wsTimbrado.getWsEmisionTimbrado40Port().emitirTimbrar(usuario, contrasenia, idServicio, xml);
	}

}
