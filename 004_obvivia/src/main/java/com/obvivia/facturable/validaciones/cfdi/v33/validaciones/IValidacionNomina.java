/*
 * Contract for payroll validators that take a RequestValidacionNomina and a database session and
 * report their outcome as a ResultadoWS.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones;

import com.obvivia.facturable.io.RequestValidacionNomina;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public interface IValidacionNomina {
    public abstract ResultadoWS validar(RequestValidacionNomina request, DBSessionTO session);
}
