/*
 * Defines the contract shared by the poliza generators: a request-based generate call and a
 * duplicate check. It also has CfdTO-typed overloads, which the payroll and payment generators
 * reject by throwing RuntimeException.
 */
package com.obvivia.facturable.comprobantesFiscales.cfdi.v33.polizas;

import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.io.RequestGeneraPoliza;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public interface IGeneraPolizaComprobante {
    
    /*
     * Realiza el proceso de poliza contable correspondiente.
     */
    ResultadoWS generarPolizaComprobante(RequestGeneraPoliza request, DBSessionTO session);
    
    /*
     * Valida la duplicidad de polizas contables.
     */
    Boolean validarDuplicidad(RequestGeneraPoliza request, DBSessionTO session);

    <T extends CfdTO> ResultadoWS generarPolizaComprobante(T request, DBSessionTO session);
    <T extends CfdTO> Boolean validarDuplicidad(T request, DBSessionTO session);
}
