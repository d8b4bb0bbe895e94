/*
 * Lists every concepto whose NoIdentificacion is missing or empty, by zero-based position, and
 * fails the result with the CCE197 clause when any is found. Unlike the other Comercio Exterior
 * checks alongside it, it reads no complement from the input map. It runs on whatever Comprobante
 * is stored under "comprobante". An absent or empty Conceptos list yields the success result.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.comercioexterior.comprobante.concepto;

import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionComprobanteConceptoNoIdentificacion extends AbstractValidacion implements IValidacion {

    private final StringBuilder FAIL = new StringBuilder()
            .append("Comprobante.Conceptos.Concepto.NoIdentificacion")
            .append(" inválido: ");
    private final StringBuilder SUCCESS = new StringBuilder()
            .append("Comprobante.Conceptos.Concepto.NoIdentificacion")
            .append(" válido: ");
    private final StringBuilder MSG = new StringBuilder("");

    @Override
    public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {
        ResultadoWS resultado = new ResultadoWS();
        MSG.setLength(0);
        resultado.setResultado(1);
        resultado.setMensaje(SUCCESS.toString());

        comprobante = (Comprobante) input.get("comprobante");

        StringBuilder CCE197 = new StringBuilder("")
                .append(" el atributo ").append("Comprobante.Conceptos.Concepto.NoIdentificacion")
                .append(" se debe registrar")
                .append(" en el concepto")
                .append(" para los conceptos: ");
        StringBuilder conceptosCCE197 = new StringBuilder("");

        if ((comprobante.getConceptos() != null)
                && (comprobante.getConceptos().getConcepto() != null)
                && (comprobante.getConceptos().getConcepto().size() > 0)) {
            for (Comprobante.Conceptos.Concepto concepto : comprobante.getConceptos().getConcepto()) {
                // Null and the empty string are treated alike. A value made only of spaces is not
                // empty and passes.
                if ((concepto.getNoIdentificacion() == null)
                        || (concepto.getNoIdentificacion().isEmpty())) {
                    // indexOf reports the zero-based position of the first element equal to
                    // concepto, so the third concepto appears as 2.
                    conceptosCCE197.append(coma(conceptosCCE197))
                            .append(comprobante.getConceptos().getConcepto().indexOf(concepto));
                }
            }
        }

        // The clause reaches MSG only with its positions appended, so the failure text ends with
        // the list of offending conceptos.
        if (conceptosCCE197.length() > 0) {
            CCE197.append(conceptosCCE197);
            MSG.append(coma(MSG)).append(CCE197);
        }

        if (MSG.length() > 0) {
            resultado.setResultado(0);
            resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
        }
        return resultado;
    }
}
