/*
 * Requires the Total of a payment receipt to be present and numerically zero, returning result 1
 * on success and 0 with a message otherwise.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.pagos.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionTotal extends AbstractValidacion implements  IValidacion{


    @Override
    public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO context, HashMap<String,Object> parametros) {
        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje("Importe Total Valido.");

        try{
             // A missing Total fails with its own message, separate from the one for a nonzero
             // Total.
             if(comprobanteVO.getTotal()==null){
                 resultado.setResultado(0);
                 resultado.setMensaje("Importe Total no encontrado debe existir y ser 0 para comprobantes P. ");
                 return  resultado;
             }

            // Compared as a double, so any written form of zero passes while a value such as 0.01
            // fails.
            if(comprobanteVO.getTotal().doubleValue()==0.00 ){
                return  resultado;
            }else{
                resultado.setResultado(0);
                resultado.setMensaje("Importe Total invalido debe ser 0 para comprobantes P. ");
                return  resultado;
            }

        }catch(Exception ex){
            // Any exception during the checks becomes a failure whose message appends the
            // exception's own text.
            resultado.setResultado(0);
            resultado.setMensaje("Error al validar Total Comprobante. " + ex.getMessage());
            return  resultado;

        }

    }
}
