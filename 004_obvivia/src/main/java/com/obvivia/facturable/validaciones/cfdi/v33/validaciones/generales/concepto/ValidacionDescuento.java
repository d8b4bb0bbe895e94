/*
 * Rejects a comprobante when any concept's Descuento exceeds its Importe, reporting the first
 * offending 1-based line number; a discount equal to the amount passes.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.concepto;

import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase que realiza la validación de los descuentos en cada concepto para
 * corroborar que no sobrepasen el valor importe.
 *
 */
public class ValidacionDescuento implements IValidacion {

    private static final Logger log = LoggerFactory.getLogger(ValidacionDescuento.class);
    private final String DES_CON = "Descuentos Concepto inválidos: ";

    @Override
    public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session,
            HashMap<String, Object> parametros) {
        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje("Descuentos Concepto válidos");
        // Counts concepts from 1 so that messages match line numbers; after the break it stays at
        // the failing line.
        int numPartida = 1;
        try {
            if (comprobanteVO.getConceptos() != null
                    && comprobanteVO.getConceptos().getConcepto() != null
                    && comprobanteVO.getConceptos().getConcepto().size() > 0) {
                for (Comprobante.Conceptos.Concepto concepto : comprobanteVO.getConceptos().getConcepto()) {
                    // The comparison uses double values. Importe is read only when Descuento is
                    // present, so a concept with a Descuento but no Importe throws and is reported
                    // through the catch block with that line number.
                    if (concepto.getDescuento() != null
                            && concepto.getDescuento().doubleValue() > concepto.getImporte()
                                    .doubleValue()) {
                        resultado.setResultado(0);
                        resultado.setMensaje(
                                DES_CON + "No puede ser mayor al importe del concepto en partida "
                                        + numPartida + "");
                        // Stopping at the first offending line means later concepts are not
                        // checked.
                        break;
                    }
                    numPartida++;
                }
            }
        } catch (Exception e) {
            // Exceptions become result 0 with the line reached, instead of propagating to the
            // caller.
            log.error(e.getMessage(), e);
            resultado.setResultado(0);
            resultado.setMensaje(
                    "Error al validar Descuentos Concepto en partida: [" +
                            numPartida + "]: " +
                            e.getMessage());
        }

        return resultado;
    }
}
