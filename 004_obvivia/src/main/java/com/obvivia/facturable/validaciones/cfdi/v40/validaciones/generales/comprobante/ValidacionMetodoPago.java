/*
 * Validates MetodoPago according to the comprobante type. For types P and T it must be absent; for
 * every other type it must be present and accepted by CMetodoPago.fromValue. Each failure sets
 * resultado to 0 and a message.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.v40.CMetodoPago;
import com.obvivia.facturable.comprobantes.cfdi.v40.CTipoDeComprobante;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements IValidacion directly, while the other validators shown also extend
 * AbstractValidacion.
 */
public class ValidacionMetodoPago implements IValidacion {
    private static final Logger log = LoggerFactory.getLogger(ValidacionMetodoPago.class);
    private final String MP = "Método de Pago inválido: ";
    
    @Override
    public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO dbSessionTO, HashMap<String, Object> mapValidParams) {

        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setResultado(1);
        resultadoWS.setMensaje("Método de Pago válido");

        try {
        	// Compares the enum constants by identity; every type other than P and T takes the
        	// else branch.
        	if (CTipoDeComprobante.P == comprobanteVO.getTipoDeComprobante() || CTipoDeComprobante.T == comprobanteVO.getTipoDeComprobante()) {
        		if (comprobanteVO.getMetodoPago() != null) {
                    resultadoWS.setResultado(0);
                    resultadoWS.setMensaje(this.MP + "No debe existir para el tipo de comprobante");
                }
        	}else {
        		try {
                    // When MetodoPago is null, value() throws a NullPointerException, and the
                    // inner catch reports it with the catalog message, so a missing method is also
                    // rejected for these types.
                    CMetodoPago.fromValue(comprobanteVO.getMetodoPago().value());
                } catch (Exception e) {
                    resultadoWS.setResultado(0);
                    resultadoWS.setMensaje("Método de Pago inválido: No existe en el catálogo del SAT");
                }
        	}
            
        } catch (Exception e) {
            // The outer catch sees only failures outside the inner try, such as a null
            // comprobante.
            log.error(e.getMessage(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje("Error al validar Método de Pago: " + e.getMessage());
        }
        return resultadoWS;
    }

}
