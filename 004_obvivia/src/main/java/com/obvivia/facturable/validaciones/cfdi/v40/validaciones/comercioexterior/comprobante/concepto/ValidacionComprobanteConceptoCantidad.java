/*
 * Flags Conceptos whose Cantidad fails PATRON_CANTIDAD_ADUANA. This happens only when a Comercio
 * Exterior complement is present in the input map and none of its mercancías registers
 * CantidadAduana. The mercancías are scanned first to set cantidadAduanaRegistrado. Each concepto
 * is then tested, and the list positions of failing ones are collected into conceptosCCE201. The
 * CCE201 clause is added to MSG only when at least one position was collected, and a non-empty MSG
 * turns the result into a failure with the FAIL prefix.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.comercioexterior.comprobante.concepto;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.validators.PatternValidator;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionComprobanteConceptoCantidad extends AbstractValidacion implements IValidacion {

    private final StringBuilder FAIL = new StringBuilder()
            .append("Comprobante.Conceptos.Concepto.Cantidad")
            .append(" inválido: ");
    private final StringBuilder SUCCESS = new StringBuilder()
            .append("Comprobante.Conceptos.Concepto.Cantidad")
            .append(" válido: ");
    private final StringBuilder MSG = new StringBuilder("");

    /**
     * Regex handed to PatternValidator.validatePattern: one to fourteen digits, optionally
     * followed by any one character and one to three digits.
     */
    private final String PATRON_CANTIDAD_ADUANA = "[0-9]{1,14}(.([0-9]{1,3}))?";

    @Override
    public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {
        ResultadoWS resultado = new ResultadoWS();
        MSG.setLength(0);
        resultado.setResultado(1);
        resultado.setMensaje(SUCCESS.toString());

        comprobante = (Comprobante) input.get("comprobante");
        ComercioExterior complemento = (ComercioExterior) input.get("complemento");

        // Without a complement nothing is checked, and the success result built above is returned
        // unchanged.
        if (complemento != null) {
            StringBuilder CCE201 = new StringBuilder("")
                    .append("el atributo ").append("Comprobante.Conceptos.Concepto.Cantidad")
                    .append(" no cumple con el patrón ").append(PATRON_CANTIDAD_ADUANA)
                    .append(" requerido cuando no se registra el atributo ").append("CE.Mercancias.Mercancia.CantidadAduana")
                    .append(" en los conceptos: ");
            StringBuilder conceptosCCE201 = new StringBuilder("");
            boolean cantidadAduanaRegistrado = false;

            if ((complemento != null)
                    && (complemento.getMercancias() != null)
                    && (complemento.getMercancias().getMercancia() != null)
                    && (complemento.getMercancias().getMercancia().size() > 0)) {
                // A single mercancía with CantidadAduana is enough to skip the whole Cantidad
                // check, so the loop stops at the first one.
                for (ComercioExterior.Mercancias.Mercancia mercancia : complemento.getMercancias().getMercancia()) {
                    if (mercancia.getCantidadAduana() != null) {
                        cantidadAduanaRegistrado = true;
                        break;
                    }
                }
            }

            // The concepto loop runs only when the flag stayed false; an absent or empty Conceptos
            // list also leaves the result as success.
            if ((comprobante.getConceptos() != null)
                    && (comprobante.getConceptos().getConcepto() != null)
                    && (comprobante.getConceptos().getConcepto().size() > 0)
                    && !cantidadAduanaRegistrado) {
                for (Comprobante.Conceptos.Concepto concepto : comprobante.getConceptos().getConcepto()) {
                    // toPlainString keeps BigDecimal from producing exponent notation, so a
                    // Cantidad held as 1E+3 is tested as "1000".
                    if (!PatternValidator.validatePattern(concepto.getCantidad().toPlainString(), PATRON_CANTIDAD_ADUANA)) {
                        // indexOf gives the zero-based position of the first element equal to
                        // concepto; a failure in the second concepto is reported as 1.
                        conceptosCCE201.append(coma(conceptosCCE201))
                                .append(comprobante.getConceptos().getConcepto().indexOf(concepto));
                    }
                }
            }

            // The clause text is added to MSG only together with at least one position, never on
            // its own.
            if (conceptosCCE201.length() > 0) {
                CCE201.append(conceptosCCE201);
                MSG.append(coma(MSG)).append(CCE201);
            }
        }

        if (MSG.length() > 0) {
            resultado.setResultado(0);
            resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
        }
        return resultado;
    }
}
