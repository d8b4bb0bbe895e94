/*
 * Contract for the cfdi40 stubs that offers stamping only, implemented by a production class and a
 * test class.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs;

import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cfdi40.EmisionTimbradoException_Exception;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cfdi40.WsResponseBO;

public interface IFactureHoy40
{


	WsResponseBO emitirTimbrar(String usuario, String contrasenia, int idServicio, byte[] xml)
		throws EmisionTimbradoException_Exception;


}
