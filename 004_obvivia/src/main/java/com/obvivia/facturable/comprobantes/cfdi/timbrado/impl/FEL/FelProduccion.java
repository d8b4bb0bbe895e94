/*
 * Exposes the IFEL33 operations through the production WSCFDI33 SOAP client, kept in one proxy
 * field that every call reuses. Each method recreates that client when the field is null. Every
 * method except cancelarCFDI then passes its arguments unchanged to an operation of
 * getSoapHttpEndpoint() and returns the stub's reply. Only timbraCFDI converts a
 * WebServiceException into a TimbradoException; the other methods let such failures reach the
 * caller.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.impl.FEL;

import com.obvivia.facturable.comprobantes.cfdi.timbrado.exceptions.TimbradoException;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FEL33.v7.ArrayOfDetalleCFDICancelacion;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FEL33.v7.ArrayOfstring;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FEL33.v7.RespuestaCancelacion;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FEL33.v7.RespuestaTFD33;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.IFEL33;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.production.FEL33.WSCFDI33;

import javax.xml.ws.WebServiceException;

public class FelProduccion implements IFEL33 {

	/**
	 * Instancia del WS reutilizada entre llamadas
	 */
	private WSCFDI33 proxy = new WSCFDI33();

	@Override
	public RespuestaTFD33 timbraCFDI(String usuario, String clave, String xml, String uuid) {

		try {
			// The field is set at construction and reassigned only by these guards, so this branch
			// rebuilds the client only if the field has been cleared.
			if (proxy == null) {
				proxy = new WSCFDI33();
			}
			RespuestaTFD33 respuestaTFD33 = proxy.getSoapHttpEndpoint().timbrarCFDI(usuario, clave, xml, uuid);
			return respuestaTFD33;

		} catch (WebServiceException e) {
			// Connectivity failures become code 9999, with the submitted XML attached to the
			// exception.
			throw new TimbradoException("Error conectividad: " + e.getMessage(), "9999", xml);
		}

	}

  @Override
  public RespuestaCancelacion cancelarCFDI(String usuario, String password, String rFCEmisor, ArrayOfstring listaCFDI,
			String clavePrivadaBase64, String passwordClavePrivada) {

		if (proxy == null) {
			proxy = new WSCFDI33();
		}
	    return null;
  }

  @Override
  public RespuestaTFD33 recuperarXml(String usuario, String clave, String uuid) {
    if (proxy == null) {
      proxy = new WSCFDI33();
    }
    // Looks up the stamp using the given uuid as the reference; nothing is caught here, so a
    // WebServiceException propagates unchanged.
    return proxy.getSoapHttpEndpoint().consultarTimbrePorReferencia(usuario, clave, uuid);
  }

  @Override
  public RespuestaTFD33 recuperarAcuseCancelacion(String usuario, String clave, String uuid) {
    if (proxy == null) {
      proxy = new WSCFDI33();
    }
    return proxy.getSoapHttpEndpoint().obtenerAcuseCancelacion(usuario, clave, uuid);
  }

	@Override
  public RespuestaCancelacion cancelarNuevo(String usuario, String password, String rFCEmisor, com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FEL33.v7.ArrayOfDetalleCFDICancelacion listaCFDI, String clavePrivadaBase64, String passwordClavePrivada) {
		if (proxy == null) {
			proxy = new WSCFDI33();
		}

    // In production the detailed cancellation list goes to the endpoint's cancelarCFDI, while the
    // test class sends it to cancelarCFDIConValidacion instead.
    return proxy.getSoapHttpEndpoint().cancelarCFDI(usuario, password, rFCEmisor, listaCFDI, clavePrivadaBase64,
        passwordClavePrivada);
  }

}
