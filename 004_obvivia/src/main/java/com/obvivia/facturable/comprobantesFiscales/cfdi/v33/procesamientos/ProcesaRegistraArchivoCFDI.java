/*
 * Registers one file through Cfdi32ValidadorBLImp.registraArchivo. It then attaches a clone of the
 * incoming RequestRegistraGlobal batch to the returned RequestValidacion33, so the caller keeps
 * the batch alongside the validation request.
 */
package com.obvivia.facturable.comprobantesFiscales.cfdi.v33.procesamientos;

import com.obvivia.facturable.comprobantesFiscales.blImp.Cfdi32ValidadorBLImp;
import com.obvivia.facturable.io.validacion.RequestRegistraArchivoInd;
import com.obvivia.facturable.io.validacion.RequestRegistraGlobal;
import com.obvivia.facturable.io.validacion.RequestValidacion33;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

public class ProcesaRegistraArchivoCFDI {

    @Deprecated
    public RequestValidacion33 registraArchivo(RequestRegistraArchivoInd request, DBSessionTO session) {

        Cfdi32ValidadorBLImp cfdi32ValidadorBL = new Cfdi32ValidadorBLImp();
        RequestValidacion33 result = cfdi32ValidadorBL.registraArchivo(request, session);
        // The batch is set after the validator returns, so the clone of the request's batch is
        // what the caller receives on the result.
        result.setOriginal((RequestRegistraGlobal) request.getOriginal().clone());



        return result;


    }
}
