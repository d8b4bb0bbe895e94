/*
 * Requires the Incoterm attribute of a ComercioExterior complement, read from the input map key
 * "complemento", when TipoOperacion equals XTipoOperacion.TO_2.value(). It reports 1 with the
 * SUCCESS text unless the rule fails, then 0 with the FAIL prefix and the reason. Per-call state
 * lives in the MSG field, so one instance must validate one comprobante at a time.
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

public class ValidacionIncoterm extends AbstractValidacion implements IValidacion {

    /**
     * The FAIL prefix is copied into a new builder on failure and is never appended to directly.
     */
    private final StringBuilder FAIL = new StringBuilder("Atributo ")
            .append("CE.Incoterm").append(" inválido: ");
    private final StringBuilder SUCCESS = new StringBuilder().append("Atributo ")
            .append("CE.Incoterm")
            .append(" válido");
    /**
     * This builder is cleared at the start of every call on the instance.
     */
    private final StringBuilder MSG = new StringBuilder("");


    @Override
    public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {

        ResultadoWS resultado = new ResultadoWS();
        MSG.setLength(0);
        resultado.setResultado(1);
        resultado.setMensaje(SUCCESS.toString());
        ComercioExterior complemento = (ComercioExterior) input.get("complemento");

        if (complemento != null) {
            if (complemento != null) {
                // Fails only when all three hold: TipoOperacion is non-null, it equals the TO_2
                // value, and Incoterm is null. A present Incoterm passes whatever its value, since
                // no value is checked here.
                if (complemento.getTipoOperacion() != null && (XTipoOperacion.TO_2.value().equals(complemento.getTipoOperacion()) && complemento.getIncoterm() == null)) {
                    MSG.append(coma(MSG)).append("debe registrarse cuando el atributo ")
                            .append("CE.TipoOperacion")
                            .append(" es ").append(XTipoOperacion.TO_2.value());
                }

            }

        }
        // A non-empty MSG switches the result to 0.
        if (MSG.length() > 0)
        {
            resultado.setResultado(0);
            resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
        }
        return resultado;
    }

}
