/*
 * Checks the CertificadoOrigen attribute of a ComercioExterior complement read from the input map
 * under the key "complemento". It returns a ResultadoWS with result 1 and the SUCCESS text, or 0
 * with the FAIL prefix followed by every reason found. Two independent rules are tested in order,
 * so both reasons can appear in one message. A missing complement skips both rules and yields
 * success.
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

public class ValidacionCertificadoOrigen extends AbstractValidacion implements IValidacion {

    /**
     * FAIL and SUCCESS are only read through toString(), so each call sees the same fixed prefix
     * and text.
     */
    private final StringBuilder FAIL = new StringBuilder("Atributo ")
            .append("CE.CertificadoOrigen").append(" inválido: ");
    private final StringBuilder SUCCESS = new StringBuilder().append("Atributo ")
            .append("CE.CertificadoOrigen")
            .append(" válido");
    /**
     * MSG is an instance field that does not hold reasons; each call collects its reasons in its
     * own local builder. FAIL is not modified.
     */
    private final StringBuilder MSG = new StringBuilder("");


    @Override
    public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {

        StringBuilder MSG = new StringBuilder("");
        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje(SUCCESS.toString());
        ComercioExterior complemento = (ComercioExterior) input.get("complemento");

        if (complemento != null) {

            // Rule 1: when TipoOperacion is non-empty and equals XTipoOperacion.TO_2.value() while
            // CertificadoOrigen is null, the attribute is required. The null and empty checks
            // before equals let a blank TipoOperacion pass.
            if (   complemento.getTipoOperacion() != null && !complemento.getTipoOperacion().isEmpty()
                    && (XTipoOperacion.TO_2.value().equals(complemento.getTipoOperacion())
                    && complemento.getCertificadoOrigen() == null)) {

                MSG.append(coma(MSG)).append("debe registrarse cuando el atributo ")
                        .append("CE.TipoOperacion")
                        .append(" es ").append(XTipoOperacion.TO_2.value());

            }

            // Rule 2: CertificadoOrigen of 0 together with a non-empty NumCertificadoOrigen is
            // rejected. For example, 0 with an empty NumCertificadoOrigen, or 1 with any number,
            // adds nothing.
            if (complemento.getCertificadoOrigen() != null && complemento.getCertificadoOrigen().intValue() == 0
                    && complemento.getNumCertificadoOrigen() != null && !complemento.getNumCertificadoOrigen().isEmpty()) {

                MSG.append(coma(MSG)).append("no se debe registrar si el atributo ")
                        .append("CE.NumCertificadoOrigen").append("cuando el atributo ")
                        .append("CE.CertificadoOrigen")
                        .append(" es 0");

            }

        }

        // Any reason flips the result. For example, with both rules hit the message is FAIL
        // followed by the first reason, then coma's output and the second reason.
        if (MSG.length() > 0)
        {
            resultado.setResultado(0);
            resultado.setMensaje(FAIL.toString() + MSG);
        }

        return resultado;
    }

}
