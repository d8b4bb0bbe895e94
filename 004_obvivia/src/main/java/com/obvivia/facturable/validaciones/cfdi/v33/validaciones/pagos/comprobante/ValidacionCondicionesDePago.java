/*
 * Rejects a payment receipt that carries any payment-conditions text. A null or empty
 * CondicionesDePago passes with result 1, while any non-empty value, even a single space, fails
 * with result 0.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.pagos.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionCondicionesDePago implements IValidacion {

    @Override
    public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO context, HashMap<String,Object> parametros) {
        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje("Tipo de Comprobante Valido.");

        // The null check comes first so that length() is never called on null; an empty string is
        // treated the same as an absent value.
        if(comprobanteVO.getCondicionesDePago()!=null){
            if(comprobanteVO.getCondicionesDePago().length() >0){
                resultado.setResultado(0);
                resultado.setMensaje("Condiciones de Pago no debe existir para comprobantes tipo P.");
            }
        }

        return resultado;
    }
}
