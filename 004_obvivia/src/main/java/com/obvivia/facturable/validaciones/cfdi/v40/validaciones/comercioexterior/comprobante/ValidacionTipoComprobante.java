/*
 * Checks the invoice's TipoDeComprobante during a Comercio Exterior validation run. It reads the
 * Comprobante from the input map under "comprobante" and ignores the parameter. The value is first
 * passed through CTipoDeComprobante.fromValue and then compared against I, E and T. Each failed
 * check appends its own clause to MSG, so one value can produce both clauses. The result starts as
 * success (resultado 1 with the SUCCESS text) and switches to 0 with the FAIL prefix plus the
 * collected clauses only when MSG is non-empty.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.comercioexterior.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.v40.CTipoDeComprobante;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionTipoComprobante extends AbstractValidacion implements IValidacion {

    private final StringBuilder FAIL = new StringBuilder("Atributo ").append("Comprobante.TipoDeComprobante")
            .append(" inválido: ");
    private final StringBuilder SUCCESS = new StringBuilder()
            .append("Atributo ")
            .append("Comprobante.TipoDeComprobante")
            .append(" válido");
    /**
     * MSG is cleared at the start of each call; FAIL is copied, never appended to.
     */
    private final StringBuilder MSG = new StringBuilder("");

    @Override
    public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {
        ResultadoWS resultado = new ResultadoWS();
        MSG.setLength(0);
        resultado.setResultado(1);
        resultado.setMensaje(SUCCESS.toString());

        comprobante = (Comprobante) input.get("comprobante");
        // Any exception from this lookup is caught and recorded as a catalog miss instead of
        // aborting the validation. That includes the one thrown when TipoDeComprobante is absent.
        try {
            CTipoDeComprobante.fromValue(comprobante.getTipoDeComprobante().value());
        } catch (Exception e) {
            MSG.append(coma(MSG))
                    .append("(").append(comprobante.getTipoDeComprobante()).append(")")
                    .append(" No existe en el catálogo del SAT");
        }

        // Only I, E and T pass. Reference comparison is enough because enum constants are
        // singletons, so any other constant adds this clause even after passing the catalog check.
        if ((CTipoDeComprobante.I != comprobante.getTipoDeComprobante())
                && (CTipoDeComprobante.E != comprobante.getTipoDeComprobante())
                && (CTipoDeComprobante.T != comprobante.getTipoDeComprobante())) {
            MSG.append(coma(MSG))
                    .append("(").append(comprobante.getTipoDeComprobante()).append(")")
                    .append(" no cumple con alguno de los valores permitidos: ")
                    .append(CTipoDeComprobante.I.value()).append(", ")
                    .append(CTipoDeComprobante.E.value())
                    .append(" ó ").append(CTipoDeComprobante.T.value());
        }

        // Every collected clause shares the single FAIL prefix, so a failing value yields one
        // message that lists all its problems.
        if (MSG.length() > 0) {
            resultado.setResultado(0);
            resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
        }
        return resultado;
    }
}
