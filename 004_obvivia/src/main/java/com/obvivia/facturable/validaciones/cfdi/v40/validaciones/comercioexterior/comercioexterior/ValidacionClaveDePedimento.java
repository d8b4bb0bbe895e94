/*
 * Requires ClaveDePedimento on a ComercioExterior complement read from the input map key
 * "complemento" whenever its TipoOperacion equals XTipoOperacion.TO_2.value(). The result starts
 * as 1 with the SUCCESS text and becomes 0 with FAIL plus the reason when the rule fails. A
 * missing complement or TipoOperacion leaves success. The reasons sit in the instance field MSG,
 * so calls on one instance must not overlap.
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

public class ValidacionClaveDePedimento extends AbstractValidacion implements IValidacion {

    private final StringBuilder FAIL = new StringBuilder("Atributo ")
            .append("CE.ClaveDePedimento").append(" inválido: ");
    private final StringBuilder SUCCESS = new StringBuilder().append("Atributo ")
            .append("CE.ClaveDePedimento")
            .append(" válido");
    /**
     * MSG lives on the instance and is reset at the start of each call.
     */
    private final StringBuilder MSG = new StringBuilder("");


    @Override
    public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {

        ResultadoWS resultado = new ResultadoWS();
        // Clearing first is what stops a previous call's reason from making this call fail.
        MSG.setLength(0);
        resultado.setResultado(1);
        resultado.setMensaje(SUCCESS.toString());
        ComercioExterior complemento = (ComercioExterior) input.get("complemento");
        if (complemento != null) {
            // The null check precedes equals on the constant, so a null TipoOperacion counts as
            // not TO_2 and the attribute is optional. Any other value, including an empty string,
            // also skips the check.
            if (complemento.getTipoOperacion() != null
                    && (XTipoOperacion.TO_2.value().equals(complemento.getTipoOperacion())
                    && complemento.getClaveDePedimento() == null)) {
                MSG.append(coma(MSG)).append("debe registrarse cuando el atributo ")
                        .append("CE.TipoOperacion")
                        .append(" es ").append(XTipoOperacion.TO_2.value());
            }

        }

        // The FAIL builder is copied before appending, so its prefix stays the same for every call.
        if (MSG.length() > 0)
        {
            resultado.setResultado(0);
            resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
        }
        return resultado;
    }
}
