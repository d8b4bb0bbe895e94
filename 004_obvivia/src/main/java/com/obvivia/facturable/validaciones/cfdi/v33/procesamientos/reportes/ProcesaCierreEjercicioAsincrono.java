/*
 * Runs a fiscal-year closing in the background for the session's user and reports the outcome
 * through a user notification. The steps run in a fixed order. validaReporteAsincrono gates the
 * run. actualizaReporte registers it and yields the report id.
 * PolizaCierreEjercicioBLImp.generaPolizaContable does the accounting work.
 * actualizaReporteAsincronoGenerado then marks the record, and a success or error message is sent.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.procesamientos.reportes;

import com.obvivia.facturable.admin.utilities.FacturableNotificaciones;
import com.obvivia.facturable.comprobantesFiscales.blImp.poliza.PolizaCierreEjercicioBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoReporteAsincrono;
import com.obvivia.facturable.contabilidad.vo.CierreEjercicioVO;
import com.obvivia.facturable.inboxes.enums.Prioridad;
import com.obvivia.facturable.inboxes.enums.TipoMensaje;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcesaCierreEjercicioAsincrono extends ReporteAsincronoAbstract{

	private static final Logger log = LoggerFactory.getLogger(ProcesaCierreEjercicioAsincrono.class);

	public void procesaCierreEjercicio(CierreEjercicioVO ejercicio, DBSessionTO session) {
		
		// When validation fails, nothing is registered, run, logged or notified. The title built
		// below has an example shape: with procesar false and cierreDefinitivo true it reads as
		// the label, the ejercicio value and "Revertir Cierre Definitivo". The label already ends
		// in a space and %s adds another, so two spaces come before the ejercicio value.
		if(validaReporteAsincrono(ejercicio, TipoReporteAsincrono.CIERRE_EJERCICIO, session)){
			
			// Se crea el titulo
			String titulo = String.format("%s %s %s %s", "Cierre de ejercicio As\u00edncrono. Per\u00edodo: ",
					ejercicio.getEjercicio().getEjercicio(), 
					ejercicio.isProcesar()?"Afectar":"Revertir", 
					ejercicio.isCierreDefinitivo()?"Cierre Definitivo":"Cierre Parcial");
			
			// Actualiza el registro del reporte.
			ResultadoWS resultado = this.actualizaReporte(ejercicio, TipoReporteAsincrono.CIERRE_EJERCICIO, session);
			// A failed registration ends the run silently, with no closing and no notification. On
			// success the transport object holds the report id, which is read with toString.
			if(resultado.isSuccess()){
				
				// Obtiene el id del reporte
				String uuid = resultado.getTransportObject().toString();

				PolizaCierreEjercicioBLImp bl = new PolizaCierreEjercicioBLImp();
				// The report record is marked generated right after this call, whether or not it
				// succeeded. Only the notification text depends on the outcome.
				resultado = bl.generaPolizaContable(ejercicio.getEjercicio(), 
						ejercicio.isCierreDefinitivo(), 
						ejercicio.isProcesar(), session);
				
				// Actualiza el registro del reporte.
				this.actualizaReporteAsincronoGenerado(uuid, session);
				if(resultado.isSuccess()){
					
					FacturableNotificaciones.notificarPorUsuario(TipoMensaje.EJECUCION, 
							session.getIdUsuario(), 
							titulo, 
							titulo + " Termin\u00f3 Exitosamente.", 
							Prioridad.PRIORIDAD_BAJA,
							session);
					
				}else{
					
					// The error text is the BL result's message with "Error: " in front. The title
					// is the same one used for the success message.
					FacturableNotificaciones.notificarPorUsuario(TipoMensaje.EJECUCION, 
							session.getIdUsuario(), 
							titulo, 
							"Error: " + resultado.getMensaje(), 
							Prioridad.PRIORIDAD_BAJA,
							session);
					
				}
			}
		}
	}
}
