/*
 * Contract for validators that check a whole Comprobante using a database session and a free-form
 * parameter map, reporting through ResultadoWS.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones;

import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.HashMap;

public interface IValidacion {
    public abstract ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> parametros);
}
