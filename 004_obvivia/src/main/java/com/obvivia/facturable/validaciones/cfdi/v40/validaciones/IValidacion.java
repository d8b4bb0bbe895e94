package com.obvivia.facturable.validaciones.cfdi.v40.validaciones;

import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.HashMap;

/**
 * Interfaz para los validadores de CFDI 40
 * Cada validador implementa dicha interfaz que permite controlar los diferentes
 * validadores de forma general
 */
public interface IValidacion {

    /**
     * Returns a ResultadoWS whose resultado is 1 on success and 0 on failure in the shown
     * implementations.
     */
    ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros);

}
