/*
 * Steps for importing a batch of CFDI 3.3 files one registro at a time. preparaImportacion lets
 * Cfdi33ValidadorBLImp prepare the RequestRegistraGlobal batch. The parameter and return types
 * chain into a loop: iteraRegistrosGlobales wraps the first pending id in a ResultadoValidacion,
 * an importa* method imports it and hands the batch back in a RequestRegistraArchivoInd, and
 * eliminaRegistroProcesado drops that id. finalizaImportacion then closes the external process
 * linked to the batch.
 */
package com.obvivia.facturable.comprobantesFiscales.cfdi.v33.procesamientos;

import com.obvivia.facturable.comprobantesFiscales.blImp.Cfdi33ValidadorBLImp;
import com.obvivia.facturable.io.ResultadoValidacion;
import com.obvivia.facturable.io.validacion.RequestRegistraArchivoInd;
import com.obvivia.facturable.io.validacion.RequestRegistraGlobal;
import com.obvivia.facturable.proceso.blImp.ProcesoExternoBLImp;
import com.obvivia.facturable.proceso.enums.EstatusProcesoExterno;
import com.obvivia.facturable.proceso.to.ProcesoExternoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.time.LocalDateTime;

public class ProcesaImportaArchivoCFDI33 {

    public RequestRegistraGlobal preparaImportacion(RequestRegistraGlobal request, DBSessionTO session) {
        Cfdi33ValidadorBLImp cfdi33BL = new Cfdi33ValidadorBLImp();

        return cfdi33BL.preparaImportacion(request, session);
    }

    public ResultadoValidacion iteraRegistrosGlobales(RequestRegistraGlobal request) {
        ResultadoValidacion ind = new ResultadoValidacion();
        // The result carries a clone of the whole batch, so the importa* methods can return it and
        // the loop can go on after this registro.
        ind.setOriginal((RequestRegistraGlobal) request.clone());
        // Reads index 0, which is the same position eliminaRegistroProcesado removes, so repeated
        // rounds walk the ids front to back. The list must not be empty here; get(0) on an empty
        // list throws IndexOutOfBoundsException.
        ind.setIdRegistro(request.getIdRegistros().get(0));
        return ind;
    }

    public RequestRegistraGlobal eliminaRegistroProcesado(RequestRegistraArchivoInd individual) {
        // Works on the batch object held by the individual result and returns that same object,
        // not a new one.
        RequestRegistraGlobal global = individual.getOriginal();
        // The guard stops the count from going below zero. With a count of 0, no id is removed
        // even if some remain. Example: a count of 3 with ids [7, 8, 9] becomes a count of 2 with
        // ids [8, 9].
        if (global.getCountArchivos() > 0) {
            global.setCountArchivos(global.getCountArchivos() - 1);
            // The int literal selects List.remove(int index), so this removes the first element,
            // not the value 0.
            global.getIdRegistros().remove(0);
        }

        return global;
    }

    /**
     * Acts only when an external process id is set (greater than 0). It marks that process
     * TERMINADO and sets its end time to now, and its start time too if none was recorded.
     */
    public void finalizaImportacion(RequestRegistraGlobal global, DBSessionTO session) {
        if (global.getIdProcesoExterno() > 0) {
            ProcesoExternoBLImp procesoExtBL = new ProcesoExternoBLImp();
            ProcesoExternoTO procesoExtTO = procesoExtBL.getById(global.getIdProcesoExterno());
            if (procesoExtTO.getFechaInicioProceso() == null) {
                procesoExtTO.setFechaInicioProceso(LocalDateTime.now());
            }
            procesoExtTO.setIdEstatusProceso(EstatusProcesoExterno.TERMINADO.getId());
            procesoExtTO.setFechaFinProceso(LocalDateTime.now());
            procesoExtBL.update(procesoExtTO);
        }
    }

    public RequestRegistraArchivoInd importaArchivoProveedorv33(ResultadoValidacion request, DBSessionTO session) {

        Cfdi33ValidadorBLImp cfdi33ValidadorBL = new Cfdi33ValidadorBLImp();
        // The validator receives the ResultadoValidacion that holds the registro id chosen by
        // iteraRegistrosGlobales.
        cfdi33ValidadorBL.importarCfdProveedor(request, session);

        RequestRegistraArchivoInd resultado = new RequestRegistraArchivoInd();
        // The batch travels back to the caller so eliminaRegistroProcesado can drop the id just
        // imported.
        resultado.setOriginal((RequestRegistraGlobal) request.getOriginal().clone());
        return resultado;

    }

    public RequestRegistraArchivoInd importaArchivoLectorCfdiEmitidov33(ResultadoValidacion request, DBSessionTO session) {

        Cfdi33ValidadorBLImp cfdi33ValidadorBL = new Cfdi33ValidadorBLImp();
        // Same pattern as importaArchivoProveedorv33, routed to the client-side reader import.
        cfdi33ValidadorBL.importarCfdClienteLector(request, session);

        RequestRegistraArchivoInd resultado = new RequestRegistraArchivoInd();
        resultado.setOriginal((RequestRegistraGlobal) request.getOriginal().clone());
        return resultado;

    }

    public RequestRegistraArchivoInd importaArchivoLectorCfdiRecibidov33(ResultadoValidacion request, DBSessionTO session) {

        Cfdi33ValidadorBLImp cfdi33ValidadorBL = new Cfdi33ValidadorBLImp();
        // Same pattern, routed to the supplier-side reader import.
        cfdi33ValidadorBL.importarCfdProveedorLector(request, session);

        RequestRegistraArchivoInd resultado = new RequestRegistraArchivoInd();
        resultado.setOriginal((RequestRegistraGlobal) request.getOriginal().clone());
        return resultado;

    }

    public RequestRegistraArchivoInd importaArchivoLectorNominav33(ResultadoValidacion request, DBSessionTO session) {

        Cfdi33ValidadorBLImp cfdi33ValidadorBL = new Cfdi33ValidadorBLImp();
        // Same pattern, routed to importarCfdNominaLector for payroll files.
        cfdi33ValidadorBL.importarCfdNominaLector(request, session);

        RequestRegistraArchivoInd resultado = new RequestRegistraArchivoInd();
        resultado.setOriginal((RequestRegistraGlobal) request.getOriginal().clone());
        return resultado;

    }

}
