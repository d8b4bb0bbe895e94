/*
 * Implements IFactureHoy33 for the test environment, and only stamping reaches a web service,
 * through the test-package stub. cancelarPFX always throws. cancelaOtrosPacs and
 * recuperarAcuseCancelacion return null without sending anything. The extra cancelarNuevo sends a
 * cancellation through a separate test stub. No state is kept between calls.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.impl.FHoy33;

import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.EmisionTimbradoException_Exception;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.WsResponseBO;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacion.WsResponseCancela33BO;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacionOtrosPac.WsResponseCancelaBO;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.IFactureHoy33;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.test.FactureHoy33.WsEmisionTimbrado33_Service;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.test.FactureHoy33.cancel2.WsCancelacionCFDI33_Service;

public class FhoyTest implements IFactureHoy33
{

	@Override
	public WsResponseBO emitirTimbrar(String usuario, String contrasenia, int idServicio, byte[] xml)
			throws EmisionTimbradoException_Exception
	{
		WsEmisionTimbrado33_Service wsTimbrado = new WsEmisionTimbrado33_Service();
		return wsTimbrado.getWsEmisionTimbrado33Port().emitirTimbrar(usuario, contrasenia, idServicio, xml);
	}

	@Override
	public WsResponseCancela33BO cancelarPFX(String usuario, String contrasenia, String rfc, String uuid,
			String pfxPassword, byte[] pfx)
			throws com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacion.EmisionTimbradoException_Exception
	{

		// Throws the cancelacion package's checked exception with a null fault detail, so callers
		// see a missing test cancellation the same way they see a service fault.
		throw new com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacion.EmisionTimbradoException_Exception(
				"No hay ambiente de pruebas", null);
	}

	@Override
	public WsResponseCancelaBO cancelaOtrosPacs(String usuario, String contrasenia, String rfc, String uuid,
			String pfxPassword, byte[] pfx)
	{
		// No request is sent, so callers must handle a null reply.
		return null;
	}

	@Override
	public WsResponseBO recuperarAcuseCancelacion(String usuario, String clave, String uuid)
	{
		return null;
	}

	/**
	 * This method is not part of IFactureHoy33, so it is reachable only through a FhoyTest
	 * reference.
	 */
	public com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.test.FactureHoy33.cancel2.WsResponseBO cancelarNuevo(
			String usuario, String clave, int idServicio, byte[] xml, String pfxPassword, byte[] pfx)
	{
		WsCancelacionCFDI33_Service wsCancelacion = new WsCancelacionCFDI33_Service();
		// The port takes pfx before pfxPassword, the reverse of this method's parameter order.
		wsCancelacion.getWsCancelacionCFDI33Port().cancelarCFDI(usuario, clave, idServicio, xml, pfx, pfxPassword, "");

		return null;
	}

}
