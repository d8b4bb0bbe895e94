/*
 * Runs the checks built by validacionCatalogo against the voucher held in a ComprobanteData and
 * gathers the message of every check that returns 0, so an empty list means the voucher passed all
 * of them.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.validador;

import com.obvivia.facturable.io.ComprobanteData;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.validador.comprobante.ValidacionLCI;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.validador.comprobante.ValidacionTimbre;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.validador.comprobante.ValidacionVigencia33;

import java.util.ArrayList;

public class ValidacionProveedoresBLImp {


    public ArrayList<String> validaComprobante(ComprobanteData comprobanteVO, DBSessionTO session) {
        ArrayList<String> resultado = new ArrayList<>();
        for(IValidacion validacion : validacionCatalogo()){
            // Every check runs, even after an earlier one fails, and each gets a null parameter
            // map; messages are added in catalog order.
            ResultadoWS resultadoValidacion = validacion.validar(comprobanteVO.getComprobante(), session, null);
            if(resultadoValidacion.getResultado() == 0){
                resultado.add(resultadoValidacion.getMensaje());
            }
        }
        return resultado;
    }

    /**
     * Builds new instances on each call; a check added here is picked up by validaComprobante.
     */
    public ArrayList<IValidacion> validacionCatalogo(){
        ArrayList<IValidacion> resultado = new ArrayList<>();
        resultado.add(new ValidacionLCI());
        resultado.add(new ValidacionTimbre());
        resultado.add(new ValidacionVigencia33());
        return resultado;
    }
    
}
