/*
 * Contract for stamping and cancellation that is implemented by a production class and a test
 * class, each calling its own set of stubs.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs;

import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.EmisionTimbradoException_Exception;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.WsResponseBO;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacion.WsResponseCancela33BO;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacionOtrosPac.WsResponseCancelaBO;

public interface IFactureHoy33
{


	WsResponseBO emitirTimbrar(String usuario, String contrasenia, int idServicio, byte[] xml)
		throws EmisionTimbradoException_Exception;


	/**
	 * Declares the cancelacion package's EmisionTimbradoException_Exception, which is a different
	 * type from the one emitirTimbrar throws, so callers need separate catch clauses.
	 */
	WsResponseCancela33BO cancelarPFX(String usuario, String contrasenia, String rfcEmisor, String uuid, String passwordPfx, byte[] pfx)
			throws com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacion.EmisionTimbradoException_Exception;
	
	/**
	 * Declares no checked exception, and the test implementation returns null.
	 */
	WsResponseCancelaBO cancelaOtrosPacs (String usuario, String contrasenia, String rfcEmisor, String uuid, String passwordPfx, byte[] pfx);
	
	WsResponseBO recuperarAcuseCancelacion (String usuario, String contrasenia, String uuid);

}
