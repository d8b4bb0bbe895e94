/*
 * Regenerates the payroll accounting entries of one external process in the background and
 * notifies the session's user of the result. It first calls deleteProcesosVencidos, then
 * validaReporteAsincrono decides whether to run. A run registers itself via actualizaReporte and
 * calls ImportacionBLImp.regenerarPolizaNomina with the process id. It then marks the record with
 * actualizaReporteAsincronoGenerado and sends a success or error notification. A refused
 * validation only writes an info log.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.procesamientos.reportes;

import com.obvivia.facturable.admin.utilities.FacturableNotificaciones;
import com.obvivia.facturable.comprobantesFiscales.blImp.importacion.ImportacionBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoReporteAsincrono;
import com.obvivia.facturable.inboxes.enums.Prioridad;
import com.obvivia.facturable.inboxes.enums.TipoMensaje;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcesaRecalculoPolizaNominaLectorAsincrono extends ReporteAsincronoAbstract{

	private static final Logger log = LoggerFactory.getLogger(ProcesaRecalculoPolizaNominaLectorAsincrono.class);
	
	public void procesaRecalculoPolizaNominaLector(Integer idProcesoExterno, DBSessionTO session) {
		
		// Elimina los procesos vencidos
		this.deleteProcesosVencidos(session);
		
		// deleteProcesosVencidos runs before this check, so whatever it clears is gone before
		// validation. The same idProcesoExterno is used to validate, to register and to
		// regenerate.
		if(validaReporteAsincrono(idProcesoExterno, 
				TipoReporteAsincrono.RECALCULO_POLIZA_NOMINA_LECTOR_ASINCORNO, 
				session)){
			
			// Se crea el titulo
			String titulo = String.format("%s", "Regenerar poliza de nomina.");
			
			// Actualiza el registro del reporte.
			ResultadoWS resultado = this.actualizaReporte(idProcesoExterno, TipoReporteAsincrono.RECALCULO_POLIZA_NOMINA_LECTOR_ASINCORNO, session); 
			// If registration fails, the method ends with no regeneration, no log and no
			// notification. The title is a fixed text, whatever the process id.
			if(resultado.isSuccess()){
				
				// Obtiene el id del reporte
				String uuid = resultado.getTransportObject().toString(); 
		 
				ImportacionBLImp importacionBLImp = new ImportacionBLImp();
				
				// Regenera las polizas de nomina del proceso externo
				resultado = importacionBLImp.regenerarPolizaNomina(idProcesoExterno, session);
				
				// Actualiza el registro del reporte.
				this.actualizaReporteAsincronoGenerado(uuid, session);
				
				// The record was already marked generated above, whatever the outcome. Only the
				// message differs: on failure it is the BL's message prefixed with "Error: ".
				if(resultado.isSuccess()){
					
					FacturableNotificaciones.notificarPorUsuario(TipoMensaje.EJECUCION, 
							session.getIdUsuario(), 
							titulo, 
							titulo + " Termin\u00f3 Exitosamente.", 
							Prioridad.PRIORIDAD_BAJA,
							session);
					
				}else{
					
					FacturableNotificaciones.notificarPorUsuario(TipoMensaje.EJECUCION, 
							session.getIdUsuario(), 
							titulo, 
							"Error: " + resultado.getMensaje(), 
							Prioridad.PRIORIDAD_BAJA,
							session);
					
				}
			}
		}else{
			
			log.info("Recalculo ya esta en ejecuci\u00f3n." + idProcesoExterno);
			
		}
	}

}
