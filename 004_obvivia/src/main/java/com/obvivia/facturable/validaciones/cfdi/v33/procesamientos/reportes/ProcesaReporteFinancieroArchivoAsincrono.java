/*
 * Produces a financial-statement file, either PDF or spreadsheet, in the background and notifies
 * the session's user when it is ready. The entry method clears expired processes, then picks
 * generaXLS or generaPDF from the request's isXls flag and passes on only the inner
 * FiltroReportesContablesVO. Both paths follow one sequence. They call validaReporteAsincrono and
 * actualizaReporte under REPORTE_FINANCIERO_ARCHIVO_ASINCORNO, then the EstadosFinancierosBLImp
 * call, then actualizaReporteAsincronoGenerado. On success they also call
 * actualizaReporteAsincronoArchivoSalida and send a notification carrying the report id. Both
 * formats use the same report type, so validation is called alike for PDF and XLS requests.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.procesamientos.reportes;

import com.obvivia.facturable.admin.utilities.FacturableNotificaciones;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoReporteAsincrono;
import com.obvivia.facturable.contabilidad.blImp.EstadosFinancierosBLImp;
import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.contabilidad.vo.RequestReporteFinancieroAsincrono;
import com.obvivia.facturable.inboxes.enums.Prioridad;
import com.obvivia.facturable.inboxes.enums.TipoMensaje;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ConstantesBundle;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcesaReporteFinancieroArchivoAsincrono extends ReporteAsincronoAbstract{

	private static final Logger log = LoggerFactory.getLogger(ProcesaReporteFinancieroArchivoAsincrono.class);
	
	public void generaReporteArchivoReporteFinanciero(RequestReporteFinancieroAsincrono filtro, DBSessionTO session) {
		
		// Elimina los procesos vencidos
		this.deleteProcesosVencidos(session);
		
		// isXls true selects the spreadsheet path, and false selects PDF. deleteProcesosVencidos
		// has already run in either case.
		if(filtro.isXls()){
			
			this.generaXLS(filtro.getFiltro(), session);
			
		}else{
			
			this.generaPDF(filtro.getFiltro(), session);
		}
	}

	private void generaPDF(FiltroReportesContablesVO filtro, DBSessionTO session) {
		
		if(validaReporteAsincrono(filtro, 
				TipoReporteAsincrono.REPORTE_FINANCIERO_ARCHIVO_ASINCORNO, 
				session)){
			
			// Se crea el titulo
			String titulo = String.format("%s %s", filtro.getTituloReporte(), filtro.getFiltros());
			
			// Titles of 254 characters or more are cut to their first 254. For example, a
			// 300-character title keeps characters 0 to 253, and shorter titles pass unchanged.
			if(titulo.length() >= 254){
				titulo = titulo.substring(0, 254);
			}
			
			// Actualiza el registro del reporte.
			ResultadoWS resultado = this.actualizaReporte(filtro, TipoReporteAsincrono.REPORTE_FINANCIERO_ARCHIVO_ASINCORNO, session); 
			if(resultado.isSuccess()){
				
				// Obtiene el id del reporte
				String uuid = resultado.getTransportObject().toString();
				
				// Mandar a llamar al BL que genera el PDF de los reportes
				EstadosFinancierosBLImp estadosFinancierosBL = new EstadosFinancierosBLImp();
				// The record is marked generated right after this call, whatever the outcome. On
				// success the result's message is then parsed for the output file.
				resultado = estadosFinancierosBL.generarEstadosFinancieros(filtro, session);
				
				// Actualiza el registro del reporte.
				this.actualizaReporteAsincronoGenerado(uuid, session); 
		 
				if(resultado.isSuccess()){
					
					// Keeps the text after the last occurrence of the bundle's CARACTER_BARRA
					// string. lastIndexOf gives the match position and +1 skips one character.
					// With no match, -1 + 1 = 0, so the whole message is kept. That tail is stored
					// with actualizaReporteAsincronoArchivoSalida before the user is notified.
					this.actualizaReporteAsincronoArchivoSalida(uuid, resultado.getMensaje().substring(resultado.getMensaje().lastIndexOf(Bundle.get(ConstantesBundle.CARACTER_BARRA)) + 1), session);
					
					// With report id X, the message ends in " [UUID: X ] ", because the format
					// joins its three parts with single spaces.
					FacturableNotificaciones.notificarPorUsuario(TipoMensaje.EJECUCION, 
							session.getIdUsuario(), 
							titulo, 
							"Archivo generado Exitosamente. dar click en Descargar." + 
							String.format("%s %s %s", " [UUID:",uuid, "] "), 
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
			
			// Reached when validation refuses the run: nothing is registered and no notification
			// goes out.
			log.info("Exportacion Reporte Financiero Asincrono (PDF) ya esta en ejecuci\u00f3n." + filtro.toString());
			
		}
	}
	
private void generaXLS(FiltroReportesContablesVO filtro, DBSessionTO session) {
		
		if(validaReporteAsincrono(filtro, 
				TipoReporteAsincrono.REPORTE_FINANCIERO_ARCHIVO_ASINCORNO, 
				session)){
			
			// Se crea el titulo
			String titulo = String.format("%s %s", filtro.getTituloReporte(), filtro.getFiltros());
			
			// Actualiza el registro del reporte.
			ResultadoWS resultado = this.actualizaReporte(filtro, TipoReporteAsincrono.REPORTE_FINANCIERO_ARCHIVO_ASINCORNO, session); 
			if(resultado.isSuccess()){
				
				// Obtiene el id del reporte
				String uuid = resultado.getTransportObject().toString();
				
				// Mandar a llamar al BL que genera el XLS de los reportes
				EstadosFinancierosBLImp estadosFinancierosBL = new EstadosFinancierosBLImp();
				// Follows the same steps as the PDF path but calls generarExcelEstadosFinancieros.
				// The message tail after the last CARACTER_BARRA string is stored as the output
				// file in the same way.
				resultado = estadosFinancierosBL.generarExcelEstadosFinancieros(filtro, session);
				
				// Actualiza el registro del reporte.
				this.actualizaReporteAsincronoGenerado(uuid, session); 
		 
				if(resultado.isSuccess()){
					
					this.actualizaReporteAsincronoArchivoSalida(uuid, resultado.getMensaje().substring(resultado.getMensaje().lastIndexOf(Bundle.get(ConstantesBundle.CARACTER_BARRA)) + 1), session);
					
					FacturableNotificaciones.notificarPorUsuario(TipoMensaje.EJECUCION, 
							session.getIdUsuario(), 
							titulo, 
							"Archivo generado Exitosamente. dar click en Descargar." + 
							String.format("%s %s %s", " [UUID:",uuid, "] "), 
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
			
			log.info("Exportacion Reporte Financiero Asincrono (XLS) ya esta en ejecuci\u00f3n." + filtro.toString());
			
		}
	}

}
