/*
 * Closes external import processes once their work is finished, then runs follow-up work for some
 * process types. finalizarProcesosImportacion walks the processes returned by
 * getProcesosImportacion. For each one it opens a session for the process's company under the
 * process's user and decides whether the process is finished. A finished process is stored as
 * TERMINADO with an end time. Mail imports then go to finalizaImportacionCorreo, and
 * payroll-reader and reader imports go to finalizaImportacionNomina. finalizaImportacionNomina
 * builds one global payroll póliza request keyed by the process id and generates it unless a
 * duplicate is found.
 */
package com.obvivia.facturable.comprobantesFiscales.cfdi.v33.procesamientos;

import com.obvivia.facturable.admin.blImp.UsuarioBLImp;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.comprobantesFiscales.blImp.RegistroBLImp;
import com.obvivia.facturable.comprobantesFiscales.cfdi.v33.polizas.GeneraPolizaNominaGlobal;
import com.obvivia.facturable.comprobantesFiscales.to.RegistroTO;
import com.obvivia.facturable.empresa.bl.ParametrosConexionBL;
import com.obvivia.facturable.empresa.blimp.ParametrosConexionBLImp;
import com.obvivia.facturable.io.RequestGeneraPoliza;
import com.obvivia.facturable.io.TipoCFD;
import com.obvivia.facturable.io.TipoOrigenDocumento;
import com.obvivia.facturable.io.validacion.RequestRegistraGlobal;
import com.obvivia.facturable.nomina.blImp.NominaBLImp;
import com.obvivia.facturable.proceso.blImp.ProcesoExternoBLImp;
import com.obvivia.facturable.proceso.enums.EstatusProcesoExterno;
import com.obvivia.facturable.proceso.enums.TipoProcesoExterno;
import com.obvivia.facturable.proceso.to.ProcesoExternoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class ProcesaRegistrarArchivosCFDI {

    public void finalizarProcesosImportacion() {
        ParametrosConexionBL parametrosConexion = new ParametrosConexionBLImp();
        String[] parametros;
        ProcesoExternoBLImp procesosBL = new ProcesoExternoBLImp();
        ArrayList<ProcesoExternoTO> procesos = procesosBL.getProcesosImportacion();
        // A null or empty list leaves the method with nothing to do.
        if (procesos != null && procesos.size() > 0) {
            for (ProcesoExternoTO proceso : procesos) {
                // Each process gets a session for its own company, with the user replaced by the
                // process owner, so any follow-up runs under that user.
                DBSessionTO session = parametrosConexion.getSessionByEmpresa(proceso.getIdEmpresa());
                session.setIdUsuario(proceso.getIdUsuario());

                boolean finalizar = false;
                // The parameters are a comma-separated string. For example, "42,x" gives a
                // parametros[0] of "42", which the payroll branch parses with Integer.valueOf.
                parametros = proceso.getParametros() != null ? proceso.getParametros().split(",") : null;

                // Payroll-póliza processes finish only when existeNominaSinProcesar reports no
                // pending payroll; no age cutoff applies to them.
                if (TipoProcesoExterno.fromInt(proceso.getIdTipoProceso()).equals(TipoProcesoExterno.GENERA_POLIZA_NOMINA)) {
                    NominaBLImp nominaBl = new NominaBLImp();
                    Boolean existenNominasSinProcesar = nominaBl.existeNominaSinProcesar(Integer.valueOf(parametros[0]), session);

                    if (!existenNominasSinProcesar) {
                        finalizar = true;
                    }
                } else {
                    // Los procesos iniciados hace más de un día se finalizan sin revisar pendientes
                    if (proceso.getFechaInicioProceso().isAfter(LocalDateTime.now().minusDays(1))) {
                        RegistroBLImp registroBL = new RegistroBLImp();
                        int registrosPendientes = registroBL.countPendientesImportacion(proceso.getIdProceso(), session);

                        // A count of zero or less marks the process finished. Any pending registro
                        // leaves it open for a later run of this method.
                        if (registrosPendientes <= 0) {
                            finalizar = true;
                        }
                    } else {
                        finalizar = true;
                    }
                }

                // The status and end time are saved before the follow-up, so if the follow-up
                // fails, the process is already stored as TERMINADO.
                if (finalizar) {
                    proceso.setIdEstatusProceso(EstatusProcesoExterno.TERMINADO.getId());
                    proceso.setFechaFinProceso(LocalDateTime.now());
                    procesosBL.update(proceso);

                    // Only these three import types get a follow-up; GENERA_POLIZA_NOMINA and any
                    // other type stop after the status update.
                    if (TipoProcesoExterno.fromInt(proceso.getIdTipoProceso()).equals(TipoProcesoExterno.IMPORTAR_XMLS_CORREO)
                            || TipoProcesoExterno.fromInt(proceso.getIdTipoProceso()).equals(TipoProcesoExterno.IMPORTAR_XMLS_NOMINA_LECTOR)
                            || TipoProcesoExterno.fromInt(proceso.getIdTipoProceso()).equals(TipoProcesoExterno.IMPORTAR_XMLS_LECTOR)) {
                        RequestRegistraGlobal global = new RequestRegistraGlobal();
                        // The batch is rebuilt from the stored process fields, not from a live
                        // import, and its user is set to the literal "DIARIO".
                        global.setIdEmpresa(proceso.getIdEmpresa());
                        global.setIdProcesoExterno(proceso.getIdProceso());
                        global.setIdUsuario(proceso.getIdUsuario());
                        global.setUser("DIARIO");

                        if (TipoProcesoExterno.fromInt(proceso.getIdTipoProceso()).equals(TipoProcesoExterno.IMPORTAR_XMLS_CORREO)) {
                            finalizaImportacionCorreo(global, session);
                        } else if (TipoProcesoExterno.fromInt(proceso.getIdTipoProceso()).equals(TipoProcesoExterno.IMPORTAR_XMLS_NOMINA_LECTOR)
                                || TipoProcesoExterno.fromInt(proceso.getIdTipoProceso()).equals(TipoProcesoExterno.IMPORTAR_XMLS_LECTOR)) {
                            // Both reader types, payroll and general, take the same payroll
                            // follow-up.
                            finalizaImportacionNomina(global, session);
                        }
                    }
                }
            }
        }
    }

    public void finalizaImportacionCorreo(RequestRegistraGlobal global, DBSessionTO session) {
        // Acts only when the batch has a process id greater than 0; otherwise the method returns
        // at once.
        if (global.getIdProcesoExterno() > 0) {
            RegistroBLImp registroBL = new RegistroBLImp();

            // The example entity for getByEntity sets the process id and estatus 0, with archivo
            // explicitly null.
            RegistroTO find = new RegistroTO();
            find.setArchivo(null);
            find.setEstatus(0);
            find.setIdProcesoExterno(global.getIdProcesoExterno());

            List<RegistroTO> registros = registroBL.getByEntity(find, session);
            List<Integer> alRegistros = new ArrayList<>();

            if (registros != null && registros.size() > 0) {
                for (RegistroTO registro : registros) {
                    alRegistros.add(registro.getIdRegistro());
                }
            }

        }
    }
    
    public void finalizaImportacionNomina(RequestRegistraGlobal global, DBSessionTO session) {
        UsuarioBLImp usuarioBL = new UsuarioBLImp();

        // The client's main user is looked up before the process-id check, and that user, not the
        // process user, is set on the póliza request.
        UsuarioAdminTO usuarioPral = usuarioBL.getUsuarioPrincipalByIdCliente(session.getidCliente());
        if (global.getIdProcesoExterno() > 0) {
            RequestGeneraPoliza requestGP = new RequestGeneraPoliza();
            requestGP.setIdEmpresa(global.getIdEmpresa());
            // The request is keyed by the process id in idNominaMultiple, with idCfd and
            // idRegistro both set to 0. The filter is NOMINA and the origin is LECTOR_XML.
            requestGP.setIdNominaMultiple(global.getIdProcesoExterno());
            requestGP.setTipoFiltroImportacion(TipoCFD.NOMINA);
            requestGP.setTipoUsuarioValidador(TipoOrigenDocumento.LECTOR_XML);
            requestGP.setIdUsuario(usuarioPral.getIdUsuario());
            requestGP.setIdCfd(0);
            requestGP.setIdRegistro(0);
            
            GeneraPolizaNominaGlobal generaPolizaNominaGlobal = new GeneraPolizaNominaGlobal();
            
            // Generation is skipped when validarDuplicidad returns true, the same check
            // ProcesaGeneraPolizaArchivoCFDI33.procesa applies.
            if(!generaPolizaNominaGlobal.validarDuplicidad(requestGP, session)){
              generaPolizaNominaGlobal.generarPolizaComprobante(requestGP, session);
            }
            
        }
    }
    
    @Deprecated
    public void finalizaImportacionNominaEmitida(RequestRegistraGlobal global, DBSessionTO session) {
        // Unlike finalizaImportacionNomina, this method uses origin CLIENTE and the batch's own
        // user. It goes through ProcesaGeneraPolizaArchivoCFDI33, so the factory chooses the
        // generator, and no póliza is made when the factory has no generator for that combination.
        if (global.getIdProcesoExterno() > 0) {
            RequestGeneraPoliza requestGP = new RequestGeneraPoliza();
            requestGP.setIdEmpresa(global.getIdEmpresa());
            requestGP.setIdNominaMultiple(global.getIdProcesoExterno());
            requestGP.setTipoFiltroImportacion(TipoCFD.NOMINA);
            requestGP.setTipoUsuarioValidador(TipoOrigenDocumento.CLIENTE);
            requestGP.setIdUsuario(global.getIdUsuario());
            requestGP.setIdCfd(0);
            requestGP.setIdRegistro(0);
            ProcesaGeneraPolizaArchivoCFDI33 procesa = new ProcesaGeneraPolizaArchivoCFDI33();
            procesa.procesa(requestGP, session);
        }
    }

}
