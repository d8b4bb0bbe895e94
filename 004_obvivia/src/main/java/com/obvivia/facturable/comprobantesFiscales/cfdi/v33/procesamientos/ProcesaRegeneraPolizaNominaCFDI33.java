/*
 * Regenerates the payroll póliza for one CFDI 3.3 reader import by delegating to
 * Cfdi33ValidadorBLImp and returning its ResultadoWS as given.
 */
package com.obvivia.facturable.comprobantesFiscales.cfdi.v33.procesamientos;

import com.obvivia.facturable.comprobantesFiscales.blImp.Cfdi33ValidadorBLImp;
import com.obvivia.facturable.io.ResultadoValidacion;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public class ProcesaRegeneraPolizaNominaCFDI33 {

    public ResultadoWS regeneraNominav33(ResultadoValidacion request, DBSessionTO session) {
        Cfdi33ValidadorBLImp validadorBL = new Cfdi33ValidadorBLImp();
        return validadorBL.regeneraPolizaNominaLector(request, session);
    }
}
