/*
 * Sends stamping, cancellation and acknowledgment-recovery requests through generated web-service
 * stubs on behalf of IFactureHoy33 callers. Each method builds a new service object, takes its
 * port and forwards its arguments, so nothing is kept between calls and the methods can be called
 * in any order. The port's reply is returned directly, and any exception it throws reaches the
 * caller. Stamping and cancelarPFX use the production-package stubs, while cancelaOtrosPacs uses
 * the cancelacionOtrosPac stub.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.impl.FHoy33;

import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.EmisionTimbradoException_Exception;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.WsResponseBO;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacion.WsResponseCancela33BO;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacionOtrosPac.WsCancelacion_Service;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacionOtrosPac.WsResponseCancelaBO;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.IFactureHoy33;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.production.FactureHoy33.WsCancelacion33_Service;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.production.FactureHoy33.WsEmisionTimbrado33_Service;

import java.util.ArrayList;
import java.util.List;

public class FhoyProduccion implements IFactureHoy33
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

		WsCancelacion33_Service wsCancelacion = new WsCancelacion33_Service();
		return wsCancelacion.getWsCancelacion33Port().cancelarPFX(usuario, contrasenia, rfc, uuid, pfxPassword, pfx);

	}

	@Override
	public WsResponseCancelaBO cancelaOtrosPacs(String user, String pass, String rfc, String uuid, String password,
			byte[] pfx)
	{

		// The port expects a list of UUIDs, so the single uuid is wrapped in a one-element list.
		// The final argument is a fixed literal and not a parameter.
		WsCancelacion_Service wsCancelacion = new WsCancelacion_Service();
		List<String> uuids = new ArrayList<String>();
		uuids.add(uuid);

		return wsCancelacion.getWsCancelacionPort().cancelarOtroPACPFX(user, pass, rfc, uuids, password, pfx,
				103172581);
	}

	@Override
	public WsResponseBO recuperarAcuseCancelacion(String usuario, String clave, String uuid)
	{
		// Acknowledgment recovery goes through the emission service's port, not through a
		// cancellation service.
		WsEmisionTimbrado33_Service wsEmision = new WsEmisionTimbrado33_Service();
		WsResponseBO resp = wsEmision.getWsEmisionTimbrado33Port().recuperarAcuseCancelacion(usuario, clave, uuid);
		return resp;

	}

}
