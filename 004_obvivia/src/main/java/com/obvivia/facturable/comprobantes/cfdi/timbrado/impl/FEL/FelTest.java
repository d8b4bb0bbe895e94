/*
 * Mirrors the production FEL adapter against the test v4 WSCFDI33 stub, reusing one proxy instance
 * that each method recreates when it is null. The methods forward their arguments unchanged to the
 * stub endpoint, except cancelarCFDI, which contacts nothing. Unlike the production version,
 * timbraCFDI has no try block, so a WebServiceException reaches the caller as it is. Also unlike
 * production, cancelarNuevo calls the endpoint's cancelarCFDIConValidacion.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.impl.FEL;

import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FEL33.v7.ArrayOfDetalleCFDICancelacion;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FEL33.v7.ArrayOfstring;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FEL33.v7.RespuestaCancelacion;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FEL33.v7.RespuestaTFD33;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.IFEL33;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.test.v4.WSCFDI33;

public class FelTest implements IFEL33 {

	/**
	 * Instancia del WS reutilizada entre llamadas
	 */
	private WSCFDI33 proxy = new WSCFDI33();

	@Override
	public RespuestaTFD33 timbraCFDI(String usuario, String clave, String xml, String uuid) {


		if (proxy == null) {
			proxy = new WSCFDI33();
		}

		return proxy.getSoapHttpEndpoint().timbrarCFDI(usuario, clave, xml, uuid);

	}


  @Override
  public RespuestaCancelacion cancelarCFDI(String usuario, String password, String rFCEmisor, com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FEL33.v7.ArrayOfstring listaCFDI, String clavePrivadaBase64, String passwordClavePrivada) {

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

    // Uses the uuid as the reference for consultarTimbrePorReferencia; the reply has the same
    // RespuestaTFD33 type that the stamp call returns.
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
  public RespuestaCancelacion cancelarNuevo(String usuario, String password, String rFCEmisor,
      ArrayOfDetalleCFDICancelacion listaCFDI, String clavePrivadaBase64, String passwordClavePrivada) {
    if (proxy == null) {
      proxy = new WSCFDI33();
    }

    return proxy.getSoapHttpEndpoint().cancelarCFDIConValidacion(usuario, password, rFCEmisor, listaCFDI,
        clavePrivadaBase64, passwordClavePrivada);

  }


}
