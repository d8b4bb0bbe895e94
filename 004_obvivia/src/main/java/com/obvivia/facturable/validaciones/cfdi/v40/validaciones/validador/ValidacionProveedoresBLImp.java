/*
 * Runs a fixed list of IValidacion checks against the CFDI 4.0 comprobante held in a
 * ComprobanteData and gathers the message of each check that fails. The list is built by
 * validacionCatalogo and holds ValidacionLCI followed by ValidacionTimbre. Every check runs even
 * after an earlier one fails.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.validador;

import com.obvivia.facturable.io.ComprobanteData;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.validador.comprobante.ValidacionLCI;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.validador.comprobante.ValidacionTimbre;

import java.util.ArrayList;

/**
 * Logica de Negocio de Comprobantes RecibidosCfdi
 *
 */


public class ValidacionProveedoresBLImp {

    /**
     * Valida el Comprobante. Regresa lista de Errores.
     */
    public ArrayList<String> validaComprobante(ComprobanteData comprobanteVO,
                                               DBSessionTO session) {
        ArrayList<String> resultado = new ArrayList<String>();

        // The list is rebuilt on each call, so checks never share instances between calls. Failure
        // messages come out in list order.
        ArrayList<IValidacion> catalogoValidaciones = validacionCatalogo();

        for (IValidacion validacion : catalogoValidaciones) {

            // Parametros is passed as null, so a check added to the list gets no extra parameters.
            ResultadoWS resultadoValidacion = validacion.validar(comprobanteVO.getComprobante40(), session, null);

            // Only result 0 counts as a failure. An empty returned list means every check passed.
            if (resultadoValidacion.getResultado() == 0) {
                resultado.add(resultadoValidacion.getMensaje());
            }

        }

        return resultado;
    }

    public ArrayList<IValidacion> validacionCatalogo() {
        ArrayList<IValidacion> resultado = new ArrayList<IValidacion>();
        resultado.add(new ValidacionLCI());
        resultado.add(new ValidacionTimbre());
        return resultado;
    }

}
