/*
 * Requires TipoCambioUSD on a ComercioExterior complement, taken from the input map key
 * "complemento", when TipoOperacion equals XTipoOperacion.TO_2.value(). A passing or skipped check
 * returns 1 with the SUCCESS text. A failing one returns 0 with the FAIL prefix followed by the
 * reason held in the instance field MSG.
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

public class ValidacionTipoCambioUSD extends AbstractValidacion implements IValidacion {

    private final StringBuilder FAIL = new StringBuilder("Atributo ")
            .append("CE.TipoCambioUSD").append(" inválido: ");
    private final StringBuilder SUCCESS = new StringBuilder().append("Atributo ")
            .append("CE.TipoCambioUSD")
            .append(" válido");
    /**
     * The accumulator persists on the instance and is reset at the start of each validation.
     */
    private final StringBuilder MSG = new StringBuilder("");


    @Override
    public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {

        // Clearing before anything else keeps reasons from an earlier call out of this result.
        // Since MSG is per instance, calls on one instance must not overlap.
        MSG.setLength(0);
        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje(SUCCESS.toString());
        ComercioExterior complemento = (ComercioExterior) input.get("complemento");
        if (complemento != null) {

            // The rule looks at presence only: a null TipoCambioUSD with TipoOperacion TO_2 fails,
            // while any set value passes, since no range is checked.
            if (complemento.getTipoOperacion() != null &&
                    (XTipoOperacion.TO_2.value().equals(complemento.getTipoOperacion()) && complemento.getTipoCambioUSD() == null)) {

                MSG.append(coma(MSG)).append("debe registrarse cuando el atributo ")
                        .append("CE.TipoOperacion")
                        .append(" es ").append(XTipoOperacion.TO_2.value());
            }

        }

        // Any reason turns the result to 0.
        if (MSG.length() > 0)
        {
            resultado.setResultado(0);
            resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
        }

        return resultado;
    }

}
