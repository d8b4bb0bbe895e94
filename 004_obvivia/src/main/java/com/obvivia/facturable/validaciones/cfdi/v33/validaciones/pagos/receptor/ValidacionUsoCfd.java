/*
 * Accepts a receptor usage code only when it is a recognised catalog value and equals P_01, the
 * one value allowed on a payments voucher. The result carries 1 with a success message, or 0 with
 * the reason for the first rule broken.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.pagos.receptor;

import com.obvivia.facturable.comprobantes.cfdi.v33.CUsoCFDI;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionUsoCfd  implements IValidacion{

    @Override
    public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {
        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje("Receptor Uso de Cfdi Valido.");

        try{
            // Round-tripping the value through fromValue rejects anything outside the catalog. Any
            // exception here, including one from a missing receptor or usage, returns the generic
            // invalid message before the P_01 rule is checked.
            try{
                CUsoCFDI.fromValue(comprobanteVO.getReceptor().getUsoCFDI().value());
            }catch(Exception e){
                resultado.setResultado(0);
                resultado.setMensaje("Receptor Uso de Cfdi invalido.");
                return resultado;
            }

            if (!comprobanteVO.getReceptor().getUsoCFDI().equals(CUsoCFDI.P_01)) {
                resultado.setResultado(0);
                resultado.setMensaje("Receptor Uso de Cfdi invalido para comprobante de Pagos.");
                return resultado;
            }

            
            return resultado;
        }catch(Exception e){
            resultado.setResultado(0);
            resultado.setMensaje("Error al validar UsoCfd receptor. " + e.getMessage());
            return resultado;
        }
        
    }

}
