/*
 * Requires a strictly positive ValorUnitario on every concept when the comprobante type is I, E or
 * N, stopping at the first failing line; comprobantes of any other type, or with no concepts, pass
 * unchanged.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.concepto;

import com.obvivia.facturable.comprobantes.cfdi.v33.CTipoDeComprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase que realiza la validación de que los conceptos sean mayor a 0 en el
 * caso de importe unitario.
 *
 */
public class ValidacionImporte implements IValidacion {

    private static final Logger log = LoggerFactory.getLogger(ValidacionImporte.class);
    private final String VAL_UNIT = "Valores Unitarios Concepto inválidos: ";

    @Override
    public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session,
            HashMap<String, Object> parametros) {
        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje("Valores Unitarios Concepto válidos");
        // 1-based concept counter, reported in both the failure and the error messages.
        int numPartida = 1;
        try {
            // getTipoDeComprobante is dereferenced before any null check, so a comprobante without
            // a type throws and ends as an error result.
            if ((comprobanteVO.getTipoDeComprobante().equals(CTipoDeComprobante.I)
                    || comprobanteVO.getTipoDeComprobante().equals(CTipoDeComprobante.E)
                    || comprobanteVO.getTipoDeComprobante().equals(CTipoDeComprobante.N)) &&
                    comprobanteVO.getConceptos() != null
                    && comprobanteVO.getConceptos().getConcepto() != null
                    && comprobanteVO.getConceptos().getConcepto().size() > 0) {
                // Si tipo de comprobante es Ingreso, Egreso o Nomina el valor
                // unitario debe ser mayor a cero
                for (Comprobante.Conceptos.Concepto concepto : comprobanteVO.getConceptos()
                        .getConcepto()) {
                    // Zero and negative amounts both fail, for example 0.00 or -5; a null
                    // ValorUnitario throws and is reported from the catch block with this line
                    // number.
                    if (concepto.getValorUnitario().doubleValue() <= 0) {
                        resultado.setResultado(0);
                        resultado.setMensaje(
                                VAL_UNIT + "No puede ser cero en partida " +
                                        numPartida + "");
                        // Only the first failing concept is reported.
                        break;
                    }
                    numPartida++;
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and turned into result 0 instead of being propagated.
            log.error(e.getMessage(), e);
            resultado.setResultado(0);
            resultado.setMensaje("Error al validar Valores Unitarios Concepto en partida: [" +
                    numPartida + "]: " +
                    e.getMessage());
        }

        return resultado;
    }
}
