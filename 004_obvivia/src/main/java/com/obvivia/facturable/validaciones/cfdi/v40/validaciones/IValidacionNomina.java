package com.obvivia.facturable.validaciones.cfdi.v40.validaciones;

import com.obvivia.facturable.io.RequestValidacionNomina;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

/**
 * Interfaz para los validadores de Nomina
 * Cada validador implementa dicha interfaz que permite controlar los diferentes
 * validadores de forma general
 */
public interface IValidacionNomina {

    /**
     * Nomina validators take the whole request rather than a Comprobante and extra parameters.
     */
    ResultadoWS validar(RequestValidacionNomina requestValidacion, DBSessionTO session);

}
