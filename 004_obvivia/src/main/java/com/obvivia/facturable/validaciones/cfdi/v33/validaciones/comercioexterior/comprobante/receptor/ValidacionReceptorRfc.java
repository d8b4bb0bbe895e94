/*
 * Checks the receptor RFC against the traslado motive of a comercio exterior complement, reading
 * both from the input map under "comprobante" and "complemento". Without a complement nothing is
 * checked and the result is 1. For tipo T, the check fails when the motive is MT_02 and the RFC
 * equals VENTA_AL_PUBLICO_GENERAL. For any other tipo, a motive other than MT_02 fails unless the
 * RFC is VENTA_AL_PUBLIC_EXTRANJERO. Failure text builds up in MSG and is put after FAIL.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comprobante.receptor;

import com.obvivia.facturable.comprobantes.cfdi.v33.CTipoDeComprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.XMotivoTraslado;
import com.obvivia.facturable.empresa.enums.RFCGenerico;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionReceptorRfc extends AbstractValidacion implements IValidacion {

	private final StringBuilder FAIL = new StringBuilder("Comprobante.Receptor.Rfc").append(" inválido: ");
	private final StringBuilder SUCCESS = new StringBuilder("Comprobante.Receptor.Rfc").append(" válido: ");
	/**
	 * Cleared at the start of each validar call, like the other builders of this package.
	 */
	private final StringBuilder MSG = new StringBuilder("");

	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {
		ResultadoWS resultado = new ResultadoWS();
		// MSG is cleared before any append, so text left by an earlier call on the same instance
		// does not leak into this result.
		MSG.setLength(0);
		resultado.setResultado(1);
		resultado.setMensaje(SUCCESS.toString());
		comprobante = (Comprobante) input.get("comprobante");
		ComercioExterior complemento = (ComercioExterior) input.get("complemento");

		if(complemento != null) {
			//tipo de comprobante T
			if(CTipoDeComprobante.T == comprobante.getTipoDeComprobante()) {
				// Receptor, RFC and motive must all be present and non-empty; if any is missing,
				// nothing is appended and the check passes. Example: tipo T with motive MT_02 and
				// RFC VENTA_AL_PUBLICO_GENERAL fails, while the same RFC with another motive
				// passes.
				if(comprobante.getReceptor() != null && comprobante.getReceptor().getRfc() != null && !comprobante.getReceptor().getRfc().isEmpty() &&
						complemento.getMotivoTraslado() != null && !complemento.getMotivoTraslado().isEmpty() && XMotivoTraslado.MT_02.value().equals(complemento.getMotivoTraslado()) &&
						RFCGenerico.VENTA_AL_PUBLICO_GENERAL.toString().equals(comprobante.getReceptor().getRfc())
						) {
					MSG.append(coma(MSG))
					.append(" el atributo ").append("Comprobante.Receptor.Rfc")
					.append(" debe tener un rfc válido dentro de lista de RFC's o el valor ").append(RFCGenerico.VENTA_AL_PUBLICO_GENERAL)
					.append(" cuando el atributo ").append("Comprobante.TipoDeComprobante").append(" es ").append(CTipoDeComprobante.T.value())
					.append(" y ").append("CE.MotivoTraslado").append(" es ").append(XMotivoTraslado.MT_02.value());
				}
				//tipo de comprobante distinto a T
			}else {
				// For other tipos, fails when MotivoTraslado is present and not MT_02 and the
				// receptor RFC is not VENTA_AL_PUBLIC_EXTRANJERO.
				if(comprobante.getReceptor() != null && comprobante.getReceptor().getRfc() != null && !comprobante.getReceptor().getRfc().isEmpty() &&
						complemento.getMotivoTraslado() != null && !complemento.getMotivoTraslado().isEmpty() && !XMotivoTraslado.MT_02.value().equals(complemento.getMotivoTraslado()) 
						&& !RFCGenerico.VENTA_AL_PUBLIC_EXTRANJERO.toString().equals(comprobante.getReceptor().getRfc())
						) {
					// Example: a non-T comprobante with a non-empty motive other than MT_02 and
					// any other RFC reaches this append. An empty motive, motive MT_02, or the
					// extranjero RFC skips it.
					MSG.append(coma(MSG))
					.append(" el atributo ").append("Comprobante.Receptor.Rfc")
					.append(" no tiene el valor ").append(RFCGenerico.VENTA_AL_PUBLIC_EXTRANJERO)
					.append(" y el atributo").append("Comprobante.TipoDeComprobante")
					.append(" tiene un valor distinto de ").append(CTipoDeComprobante.T.value())
					.append(" y el atributo").append("CE.MotivoTraslado")
					.append(" es distinto de ").append(XMotivoTraslado.MT_02.value());
				}
			}

		}

		// The result stays 1 with the SUCCESS text unless one of the branches appended to MSG.
		if (MSG.length() > 0) {
			resultado.setResultado(0);
			resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
		}
		return resultado;
	}
}
