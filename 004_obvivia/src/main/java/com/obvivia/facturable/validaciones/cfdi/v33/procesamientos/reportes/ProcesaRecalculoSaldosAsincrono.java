/*
 * Recalculates account balances for one fiscal year and month in the background and notifies the
 * session's user when done. The steps are: deleteProcesosVencidos, then validaReporteAsincrono
 * with RECALCULAR_SALDOS. If the run is allowed, actualizaReporte registers it and gives the
 * report id, and CuentaContableSaldoBLImp.recalcularSaldosCuentasContables does the work.
 * actualizaReporteAsincronoGenerado then marks the record, and a notification reports success or
 * the error message. A refused validation is only logged.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.procesamientos.reportes;

import com.obvivia.facturable.admin.utilities.FacturableNotificaciones;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoReporteAsincrono;
import com.obvivia.facturable.contabilidad.blImp.CuentaContableSaldoBLImp;
import com.obvivia.facturable.contabilidad.enums.MesesBalanza;
import com.obvivia.facturable.contabilidad.vo.EjercicioMesVO;
import com.obvivia.facturable.inboxes.enums.Prioridad;
import com.obvivia.facturable.inboxes.enums.TipoMensaje;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcesaRecalculoSaldosAsincrono extends ReporteAsincronoAbstract{
	
	private static final Logger log = LoggerFactory.getLogger(ProcesaRecalculoSaldosAsincrono.class);

	public void procesaRecalculoEjercicio(EjercicioMesVO ejercicio, DBSessionTO session) {
		
		// Elimina los procesos vencidos
		this.deleteProcesosVencidos(session);
		
		if(validaReporteAsincrono(ejercicio, 
				TipoReporteAsincrono.RECALCULAR_SALDOS, 
				session)){
			
			// Se crea el titulo
			String titulo = String.format("%s %s %s", "Recalcular Saldos As\u00edncrono. Per\u00edodo: ",
					ejercicio.getEjercicio() + " ", 
					MesesBalanza.mesBalanzafromInt(ejercicio.getMes()).getMesLargo());
			
			// Actualiza el registro del reporte.
			ResultadoWS resultado = this.actualizaReporte(ejercicio, TipoReporteAsincrono.RECALCULAR_SALDOS, session); 
			// Title example: for ejercicio value E and month value M, the title is the label, then
			// E followed by two spaces (one appended in the argument, one from the format), then
			// the long month name that mesBalanzafromInt maps M to. The recalculation itself uses
			// getIdEjercicio, not getEjercicio.
			if(resultado.isSuccess()){
				
				// Obtiene el id del reporte
				String uuid = resultado.getTransportObject().toString(); 
							
				//Se instancia el BL para la implementacion de los metodos
				CuentaContableSaldoBLImp cuentaSaldoBL = new CuentaContableSaldoBLImp();
				
				// llama al BL que recalcula los saldos
				resultado = cuentaSaldoBL.recalcularSaldosCuentasContables(ejercicio.getIdEjercicio(), 
						ejercicio.getMes(), session);
				
				// Actualiza el registro del reporte.
				this.actualizaReporteAsincronoGenerado(uuid, session);
				
				// The record is marked generated before this branch, so it is updated even when
				// the recalculation fails.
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
			
			// The detail comes from EjercicioMesVO.toString and is appended right after the
			// sentence, with no separator.
			log.info("Recalculo ya esta en ejecuci\u00f3n." + ejercicio.toString());
			
		}
	}
	
}
