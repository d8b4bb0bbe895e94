/*
 * Checks MotivoTraslado of the ComercioExterior complement against the invoice. It must be present
 * when TipoDeComprobante is T. When it equals XMotivoTraslado.MT_01, the invoice's
 * CfdiRelacionados must carry TipoRelacion TR_05 and a first related entry with a UUID. Both the
 * complement and the invoice come from the input map, under "complemento" and "comprobante".
 * Failures are appended to a cleared field buffer and turn the result into 0 with the FAIL prefix.
 * Nothing is checked when the complement is absent.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior;

import com.obvivia.facturable.comprobantes.cfdi.v33.CTipoDeComprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.XTipoRelacion;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.XMotivoTraslado;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionMotivoTraslado extends AbstractValidacion implements IValidacion {

	private final StringBuilder FAIL = new StringBuilder("Atributo ").append("CE.MotivoTraslado").append(" inválido: ");
	private final StringBuilder SUCCESS = new StringBuilder().append("Atributo ").append("CE.MotivoTraslado").append(" válido");
	private final StringBuilder MSG = new StringBuilder("");
	
	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {
		ResultadoWS resultado = new ResultadoWS();
		MSG.setLength(0);
		resultado.setResultado(1);
		resultado.setMensaje(SUCCESS.toString());
		// The comprobante parameter is replaced by the map's "comprobante" entry, so the checks
		// below use the map's invoice even if a different one was passed in.
		comprobante = (Comprobante) input.get("comprobante");
		ComercioExterior complemento = (ComercioExterior) input.get("complemento");

        if (complemento != null) {
            // The first rule needs a null or empty MotivoTraslado and the second needs a non-empty
            // one, so at most one of them adds text per call.
            if (CTipoDeComprobante.T == comprobante.getTipoDeComprobante() && (complemento != null
                    && (complemento.getMotivoTraslado() == null || complemento.getMotivoTraslado().isEmpty()))) {
                // El nodo Complemento.ComercioExterior.MotivoTraslado se debe registrar cuando TipoDeComprobante es T
                MSG.append(coma(MSG))
                        .append("se debe registrar cuando ").append("Comprobante.TipoDeComprobante")
                        .append(" tiene el valor ").append(CTipoDeComprobante.T.value());
            }
            if (complemento != null && complemento.getMotivoTraslado() != null && !complemento.getMotivoTraslado().isEmpty()
                && XMotivoTraslado.MT_01.value().equals(complemento.getMotivoTraslado())) {
                // UUID se debe registrar cuando Complemento.ComercioExterior.MotivoTraslado es 01, con tipo de relación 05.
                // Este atributo se ubica en Comprobante.CfdiRelacionados.CfdiRelacionado
                Comprobante.CfdiRelacionados.CfdiRelacionado cfdiRelacionado =
                    comprobante.getCfdiRelacionados() != null
                        && comprobante.getCfdiRelacionados().getCfdiRelacionado() != null
                        && comprobante.getCfdiRelacionados().getCfdiRelacionado().size() > 0 ?
                        comprobante.getCfdiRelacionados().getCfdiRelacionado().get(0) : null;
                if (cfdiRelacionado != null) {
                    // Example: TipoRelacion TR_05 with a non-empty first UUID passes. The same
                    // UUID under any other TipoRelacion fails, and so does TR_05 with an empty
                    // UUID.
                    if (!XTipoRelacion.TR_05.value().equals(comprobante.getCfdiRelacionados().getTipoRelacion()) ||
                        cfdiRelacionado.getUUID() == null || cfdiRelacionado.getUUID().isEmpty()) {
                        MSG.append(coma(MSG))
                            .append("el atributo").append("Comprobante.CfdiRelacionados.CfdiRelacionado.UUID")
                            .append(" se debe registrar cuando el valor del atributo ")
                            .append("CE.MotivoTraslado").append(" es ").append(XMotivoTraslado.MT_01.value())
                            .append(" con el tipo de relación ").append(XTipoRelacion.TR_05.value());
                    }
                } else {
                    // Having no related entry at all fails with the same text as the branch above.
                    MSG.append(coma(MSG))
                        .append("el atributo").append("Comprobante.CfdiRelacionados.CfdiRelacionado.UUID")
                        .append(" se debe registrar cuando el valor del atributo ")
                        .append("CE.MotivoTraslado").append(" es ").append(XMotivoTraslado.MT_01.value())
                        .append(" con el tipo de relación ").append(XTipoRelacion.TR_05.value());
                }
            }
        }
		// The failure message is FAIL followed by whichever rule text was appended. Without a
		// failure, the SUCCESS text set at the start remains.
		if (MSG.length() > 0) {
			resultado.setResultado(0);
			resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
		}
		return resultado;
	}

}
