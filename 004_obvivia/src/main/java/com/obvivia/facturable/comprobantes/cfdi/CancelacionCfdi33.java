/*
 * Hands CFDI cancellation and cancellation-receipt retrieval to a new FEL33 instance behind the
 * Timbrado interface and returns its ResultadoWS unchanged, keeping no state between calls.
 */
package com.obvivia.facturable.comprobantes.cfdi;

import com.obvivia.facturable.comprobantes.cfdi.timbrado.Timbrado;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.impl.FEL33;
import com.obvivia.facturable.io.CancelacionRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public class CancelacionCfdi33 {

	public ResultadoWS cancelaCfdi(CancelacionRequest request, DBSessionTO session) {

		Timbrado tibrador = new FEL33();
		ResultadoWS rw = tibrador.cancelarComprobanteNuevo(request, session);

		return rw;

	}

	/**
	 * Only the request's user, password and UUID are passed on, so no session is needed.
	 */
	public ResultadoWS recuperaAcuse(CancelacionRequest request) {
		Timbrado tibrador = new FEL33();
		return tibrador.recuperarAcuseCancelacion(request.getUsuario(), request.getPassword(),
				request.getUuid());

	}

}
