/*
 * Enforces when the owner (Propietario) list of the foreign-trade complement must or must not
 * appear, based on the voucher type and the transfer reason. A transfer-type voucher (T) with
 * reason MT_05 requires the list. Any other type with a reason other than MT_05 forbids it, and
 * all remaining combinations pass without a message. The result starts as success (1) and becomes
 * failure (0), carrying the collected text, when MSG is non-empty.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.comercioexterior.comercioexterior.propietario;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.XMotivoTraslado;
import com.obvivia.facturable.comprobantes.cfdi.v40.CTipoDeComprobante;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionPropietario extends AbstractValidacion implements IValidacion {

    private final StringBuilder FAIL    = new StringBuilder("Nodo ").append("CE.Propietario").append(" inválido: ");
    private final StringBuilder SUCCESS = new StringBuilder("Nodo ").append("CE.Propietario").append(" válido");

    /**
     * MSG lives on the instance and is reset at the start of each call.
     */
    private final StringBuilder MSG     = new StringBuilder("");

    @Override
    public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {

        ResultadoWS resultado = new ResultadoWS();
        MSG.setLength(0);

        resultado.setResultado(1);
        resultado.setMensaje(SUCCESS.toString());

        // Replaces the comprobante argument with the one in the input map; it must be present
        // whenever a complement is, because its type is read below without a null check.
        comprobante = (Comprobante)input.get("comprobante");

        ComercioExterior complemento = (ComercioExterior)input.get("complemento");

        if (complemento != null) {

            if (CTipoDeComprobante.T == comprobante.getTipoDeComprobante()) {

                // Example: type T, reason MT_05 and a null or empty owner list fails; a T voucher
                // with any other reason is not checked at all.
                if (complemento.getMotivoTraslado() != null && !complemento.getMotivoTraslado().isEmpty() && XMotivoTraslado.MT_05.value().equals(complemento.getMotivoTraslado()) && (complemento.getPropietario() == null || complemento.getPropietario().size() == 0)) {

                    MSG.append(coma(MSG)).append("se debe regsitrar cuando el atributo ").append("Comprobante.TipoDeComprobante").append(" es ").append(CTipoDeComprobante.T.value()).append(" y el atributo ").append("CE.MotivoTraslado").append(" es ").append(XMotivoTraslado.MT_05.value());

                }
            } else {

                // A null or empty reason skips this branch, and a non-T voucher whose reason is
                // MT_05 passes even with owners listed.
                if (complemento.getMotivoTraslado() != null && !complemento.getMotivoTraslado().isEmpty() && !XMotivoTraslado.MT_05.value().equals(complemento.getMotivoTraslado()) && complemento.getPropietario() != null && complemento.getPropietario().size() > 0) {

                    MSG.append(coma(MSG)).append("No se debe registrar cuando el atributo ").append("Comprobante.TipoDeComprobante").append(" (").append(comprobante.getTipoDeComprobante().value()).append(") ").append("es distinto de ").append(CTipoDeComprobante.T.value()).append(" y el atributo ").append("CE.MotivoTraslado").append(" es distinto de ").append(XMotivoTraslado.MT_05.value());

                }
            }
        }

        // Any collected text means failure: result 0 and the message FAIL followed by MSG.
        if (MSG.length() > 0) {
            resultado.setResultado(0);
            resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
        }

        return resultado;

    }

}
