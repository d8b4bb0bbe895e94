/*
 * Records the result of an SAT validity check for one registration and then updates the
 * registration's status. Any earlier VIGENCIA_SAT result is deleted first. One new result is
 * built, with its message, detail and success flag chosen from the request's status code, and
 * inserted. The registration is then loaded. A VIGENTE code leaves VALIDO and OBSERVACIONES
 * registrations in the status they had, and leaves every other status alone. Any other code, 0
 * included, sets VIGENCIA_INVALIDA.
 */
package com.obvivia.facturable.comprobantesFiscales.cfdi.v33.procesamientos;

import com.obvivia.facturable.comprobantes.cfdi.enums.TipoValidacion;
import com.obvivia.facturable.comprobantesFiscales.bl.RegistroBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.RegistroBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ResultadoValidadorBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusSAT;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.EstatusRegistro;
import com.obvivia.facturable.comprobantesFiscales.to.RegistroTO;
import com.obvivia.facturable.comprobantesFiscales.to.ResultadoValidadorTO;
import com.obvivia.facturable.io.RequestVigenciaArchivo;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

public class ProcesaValidaVigenciaSAT {
	
	public void procesar(RequestVigenciaArchivo request, DBSessionTO session) {
		final ResultadoValidadorBLImp resultadoValidadorBL = new ResultadoValidadorBLImp();
		// Deleting before inserting means a repeated check replaces the earlier vigencia result
		// instead of adding a second one.
		resultadoValidadorBL.eliminarResultadosValidacion(request.getIdRegistro(), TipoValidacion.VIGENCIA_SAT.getIdValidacion(), session);
		ResultadoValidadorTO validacion = new ResultadoValidadorTO();
		validacion.setIdRegistro(request.getIdRegistro());
		validacion.setIdValidacion(TipoValidacion.VIGENCIA_SAT.getIdValidacion());
		// Status 0 is tested before the EstatusSAT ids and gets both its message and detail from
		// the bundle, with success false.
		if(request.getEstatus() == 0) {
			validacion.setMensaje(Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_SIN_COMPROBAR));
			validacion.setDetalle(Bundle.get(DaosBundle.VALIDADOR_ERROR_VALIDACION_VIGENCIA_SAT_SERVICIO_NO_DISPONIBLE));
			validacion.setExito(false);
		}else if(request.getEstatus() == EstatusSAT.VIGENTE.getId()) {
			validacion.setMensaje(EstatusSAT.VIGENTE.getMensaje());
			validacion.setDetalle(EstatusSAT.VIGENTE.getCodigoEstatus());
			validacion.setExito(true);
		}else if(request.getEstatus() == EstatusSAT.INVALIDO.getId()) {
			validacion.setMensaje(Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_INVALIDO));
			validacion.setDetalle(EstatusSAT.INVALIDO.getCodigoEstatus());
			validacion.setExito(false);
		}else if(request.getEstatus() == EstatusSAT.NO_ENCONTRADO.getId()) {
			validacion.setMensaje(EstatusSAT.NO_ENCONTRADO.getMensaje());
			validacion.setDetalle(EstatusSAT.NO_ENCONTRADO.getCodigoEstatus()+ " "+ Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_VIGENCIA_SAT_PROBABLEMENTE_EN_TRAMITE));
			validacion.setExito(false);
		}else {
			validacion.setMensaje(EstatusSAT.NO_VIGENTE.getMensaje());
			validacion.setExito(false);	
		}
		resultadoValidadorBL.insertResultadosValidacion(validacion, session);
        RegistroBL registroBL= new RegistroBLImp();
        // The loaded registration is used without a null check, so it must exist for the request's
        // id.
        RegistroTO registro= registroBL.getById(request.getIdRegistro(), session);
        /*VERIFICAS SI EL ESTATUS DEL SAT ES VIGENTE*/
        if(request.getEstatus()==EstatusSAT.VIGENTE.getId()) {
            // When the SAT code is VIGENTE, registrations in any other status are not updated at
            // all.
            if(registro.getEstatus()==EstatusRegistro.VALIDO.getEstatus()||registro.getEstatus()==EstatusRegistro.OBSERVACIONES.getEstatus()) {
                // The VIGENTE test always holds inside this branch, so this only tells VALIDO from
                // OBSERVACIONES, and each keeps its own status.
                if(request.getEstatus()==EstatusSAT.VIGENTE.getId()  && registro.getEstatus()==EstatusRegistro.VALIDO.getEstatus()) {
                	registro.setEstatus(EstatusRegistro.VALIDO.getEstatus());
                }else{
                	registro.setEstatus(EstatusRegistro.OBSERVACIONES.getEstatus());
                }
                registroBL.updateEstatus(registro, session);
            }
        }else {
        	// Every non-VIGENTE code, 0 included, overwrites whatever status the registration had.
        	registro.setEstatus(EstatusRegistro.VIGENCIA_INVALIDA.getEstatus());
            registroBL.updateEstatus(registro, session);
        }
	}
}
