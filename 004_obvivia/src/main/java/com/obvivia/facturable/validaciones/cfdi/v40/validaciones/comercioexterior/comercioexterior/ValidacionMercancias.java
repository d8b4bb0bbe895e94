/*
 * Checks that a ComercioExterior complement, taken from the input map key "complemento", carries
 * at least one Mercancia entry when its TipoOperacion equals XTipoOperacion.TO_2.value(). The
 * outcome is a ResultadoWS with 1 and the SUCCESS text, or 0 with the FAIL prefix and the reason.
 * Messages name the node rather than an attribute. MSG is shared instance state, so calls on one
 * instance must not overlap.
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

public class ValidacionMercancias extends AbstractValidacion implements IValidacion {

    private final StringBuilder FAIL = new StringBuilder("Nodo ")
            .append("CE.Mercancias").append(" inválido: ");
    private final StringBuilder SUCCESS = new StringBuilder().append("Nodo ")
            .append("CE.Mercancias")
            .append(" válido");
    /**
     * This builder collects the reasons of the current call; it is cleared at its start.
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
                // The node counts as missing in three ways: no Mercancias, a null Mercancia list,
                // or an empty list. They are tested in this order so no getter runs on null, and a
                // list with one entry passes.
                if (complemento.getTipoOperacion() != null
                        && (XTipoOperacion.TO_2.value().equals(complemento.getTipoOperacion())
                        && (complemento.getMercancias() == null
                        || complemento.getMercancias().getMercancia() == null || complemento.getMercancias().getMercancia().size() == 0))) {
                    MSG.append(coma(MSG)).append("debe registrarse cuando el atributo ")
                            .append("CE.TipoOperacion")
                            .append(" es ").append(XTipoOperacion.TO_2.value());
                }
            }

        }
        // With a reason present, the result switches to 0 and the message is a fresh copy of FAIL
        // followed by MSG.
        if (MSG.length() > 0)
        {
            resultado.setResultado(0);
            resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
        }
        return resultado;
    }

}
