/*
 * Requires Subdivision on a ComercioExterior complement, read from the input map key
 * "complemento", when its TipoOperacion equals XTipoOperacion.TO_2.value(). The ResultadoWS starts
 * as 1 with the SUCCESS text and turns to 0 with the FAIL prefix plus the reason when the rule
 * fails. A null complement or TipoOperacion skips the rule.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.comercioexterior.comercioexterior;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.XTipoOperacion;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionSubdivision extends AbstractValidacion implements IValidacion {

    private final StringBuilder FAIL = new StringBuilder("Atributo ")
            .append("CE.Subdivision").append(" inválido: ");
    private final StringBuilder SUCCESS = new StringBuilder().append("Atributo ")
            .append("CE.Subdivision")
            .append(" válido");
    /**
     * Cleared at the start of each call, so a call reports only its own reasons.
     */
    private final StringBuilder MSG = new StringBuilder("");


    @Override
    public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {

        ResultadoWS resultado = new ResultadoWS();
        // MSG is shared by calls on this instance, so they must not overlap.
        MSG.setLength(0);
        resultado.setResultado(1);
        resultado.setMensaje(SUCCESS.toString());
        ComercioExterior complemento = (ComercioExterior) input.get("complemento");

        if (complemento != null) {

            // Only a null Subdivision fails. For example, TipoOperacion TO_2 with any Subdivision
            // passes, and any other TipoOperacion passes with or without one.
            if (complemento.getTipoOperacion() != null
                    && (XTipoOperacion.TO_2.value().equals(complemento.getTipoOperacion())
                    && complemento.getSubdivision() == null)) {

                MSG.append(coma(MSG)).append("debe registrarse cuando el atributo ")
                        .append("CE.TipoOperacion")
                        .append(" es ").append(XTipoOperacion.TO_2.value());

            }

        }

        // A fresh builder is seeded from FAIL, so the shared prefix stays unchanged between calls.
        if (MSG.length() > 0)
        {
            resultado.setResultado(0);
            resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
        }


        return resultado;
    }

}
