/*
 * Validates MotivoTraslado of a ComercioExterior complement against the comprobante, both read
 * from the input map under the keys "comprobante" and "complemento". Two rules run in order.
 * First, MotivoTraslado is required when TipoDeComprobante is CTipoDeComprobante.T. Second, when
 * it equals XMotivoTraslado.MT_01.value(), every CfdiRelacionados group must use
 * XTipoRelacion.TR_05.value(). Each violation adds its own reason, so the message can repeat the
 * same text. The result is 1 with SUCCESS, or 0 with FAIL and all reasons.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.comercioexterior.comercioexterior;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.XMotivoTraslado;
import com.obvivia.facturable.comprobantes.cfdi.v40.CTipoDeComprobante;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v40.XTipoRelacion;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionMotivoTraslado extends AbstractValidacion implements IValidacion {

    private final StringBuilder FAIL = new StringBuilder("Atributo ")
            .append("CE.MotivoTraslado").append(" inválido: ");
    private final StringBuilder SUCCESS = new StringBuilder().append("Atributo ")
            .append("CE.MotivoTraslado")
            .append(" válido");
    /**
     * Reset at the start of each call, so reasons never carry over to another comprobante.
     */
    private final StringBuilder MSG = new StringBuilder("");


    @Override
    public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {

        ResultadoWS resultado = new ResultadoWS();
        MSG.setLength(0);
        resultado.setResultado(1);
        resultado.setMensaje(SUCCESS.toString());
        // The comprobante parameter is replaced by the map entry, so the rules read the map's
        // comprobante, not the one passed in.
        comprobante = (Comprobante) input.get("comprobante");
        ComercioExterior complemento = (ComercioExterior) input.get("complemento");

        if (complemento != null) {

            // Comparing enum constants with == needs no null check on the type, and an empty
            // MotivoTraslado counts as missing just like null.
            if (    CTipoDeComprobante.T == comprobante.getTipoDeComprobante()
                    && (complemento.getMotivoTraslado() == null || complemento.getMotivoTraslado().isEmpty())) {

                MSG.append(coma(MSG)).append("se debe registrar cuando ")
                        .append("Comprobante.TipoDeComprobante")
                        .append(" tiene el valor ").append(CTipoDeComprobante.T.value());
            }

            if (complemento.getMotivoTraslado() != null && !complemento.getMotivoTraslado().isEmpty()
                    && XMotivoTraslado.MT_01.value().equals(complemento.getMotivoTraslado())) {

                // Each group is checked on its own, and an empty list adds nothing. With three
                // groups of which two use another type, two identical reasons are added.
                for (Comprobante.CfdiRelacionados cfdiRelacionados : comprobante.getCfdiRelacionados()) {

                    if (cfdiRelacionados != null) {
                        // Calling equals on the constant lets a null TipoRelacion fail the check
                        // without an exception.
                        if (!XTipoRelacion.TR_05.value().equals(cfdiRelacionados.getTipoRelacion())) {
                            MSG.append(coma(MSG)).append("el atributo")
                                    .append("Comprobante.CfdiRelacionados.CfdiRelacionado.UUID")
                                    .append(" se debe registrar cuando el valor del atributo ").append("CE.MotivoTraslado")
                                    .append(" es ").append(XMotivoTraslado.MT_01.value())
                                    .append(" con el tipo de relación ").append(XTipoRelacion.TR_05.value());
                        }
                    } else {
                        // A null entry in the list is treated like a group with the wrong type and
                        // adds the same reason.
                        MSG.append(coma(MSG)).append("el atributo")
                                .append("Comprobante.CfdiRelacionados.CfdiRelacionado.UUID")
                                .append(" se debe registrar cuando el valor del atributo ").append("CE.MotivoTraslado")
                                .append(" es ").append(XMotivoTraslado.MT_01.value())
                                .append(" con el tipo de relación ").append(XTipoRelacion.TR_05.value());
                    }
                }
            }
        }

        // Any reason from either rule switches the result to 0.
        if (MSG.length() > 0) {
            resultado.setResultado(0);
            resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
        }

        return resultado;
    }



}
