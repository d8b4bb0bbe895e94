/*
 * Dispatches accounting report requests to a per-report handler, chosen by report id. Each of the
 * four public methods runs ReporteContable.fromInt(filtro.getIdReporte()) through the same switch.
 * ESTADO_RESULTADOS, ESTADO_RESULTADOS_ACUMULATIVO, BALANCE_GENERAL and
 * BALANCE_GENERAL_ACUMULATIVO each get a fresh IProcesaReporteAsincrono, and the call is forwarded
 * to it. Any other report value leaves the handler null, and the call does nothing. Handlers are
 * created per call, so the only state held here is the lazily created instance.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.procesamientos.reportes;

import com.obvivia.facturable.contabilidad.enums.ReporteContable;
import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;
import java.util.List;

public class ProcesaReporteAsincrono {

	/**
	 * volatile makes an assigned instance visible to other threads. getInstance assigns the field
	 * whenever it finds it null.
	 */
	private volatile static ProcesaReporteAsincrono sInstance = null;
	
	// Requerido para el patron singleton
	public static ProcesaReporteAsincrono getInstance(){
		
		if (sInstance == null) {
			
			sInstance = new ProcesaReporteAsincrono();
		}
		
		return sInstance;
	}
	
	/**
	 * There are four cases. A new report type must be added here and to the three matching
	 * switches below, or requests for it are ignored without notice.
	 */
	public void actualizar(FiltroReportesContablesVO filtro, DBSessionTO session){
		
		ReporteContable reporteContable = ReporteContable.fromInt(filtro.getIdReporte());
		IProcesaReporteAsincrono service = null;
		
		switch (reporteContable) {
		
			case ESTADO_RESULTADOS:
				service = new ProcesaEstadoResultados();
				break;
				
			case ESTADO_RESULTADOS_ACUMULATIVO:
				service = new ProcesaEstadoResultadosAcumulativo();
				break;
			
			case BALANCE_GENERAL:
				service = new ProcesaBalanceGeneral();
				break;
				
			case BALANCE_GENERAL_ACUMULATIVO:
				service = new ProcesaBalanceGeneralAcumulativo();
				break;
				
		default:
			break;
		}
		
		if(service != null){
			
			service.actualizar(filtro, session);
			
		}
	}
	
	/**
	 * The handler's ResultadoWS is not passed back, so callers of this method get no success or
	 * failure result.
	 */
	public void generar(FiltroReportesContablesVO filtro, DBSessionTO session){
		
		ReporteContable reporteContable = ReporteContable.fromInt(filtro.getIdReporte());
		IProcesaReporteAsincrono service = null;
		
		switch (reporteContable) {
		
			case ESTADO_RESULTADOS:
				service = new ProcesaEstadoResultados();
				break;
				
			case ESTADO_RESULTADOS_ACUMULATIVO:
				service = new ProcesaEstadoResultadosAcumulativo();
				break;
			
			case BALANCE_GENERAL:
				service = new ProcesaBalanceGeneral();
				break;
					
				case BALANCE_GENERAL_ACUMULATIVO:
					service = new ProcesaBalanceGeneralAcumulativo();
					break;
		default:
			break;
		}
		
		if(service != null){
			
			service.generar(filtro, session);
			
		}
	}

	/**
	 * Uses the same mapping as generar but calls generarXLS. Its ResultadoWS is likewise not
	 * returned.
	 */
	public void generarXls(FiltroReportesContablesVO filtro, DBSessionTO session){
		
		ReporteContable reporteContable = ReporteContable.fromInt(filtro.getIdReporte());
		IProcesaReporteAsincrono service = null;
		switch (reporteContable) {
		
			case ESTADO_RESULTADOS:
				service = new ProcesaEstadoResultados();
				break;
				
			case ESTADO_RESULTADOS_ACUMULATIVO:
				service = new ProcesaEstadoResultadosAcumulativo();
				break;
			
			case BALANCE_GENERAL:
				service = new ProcesaBalanceGeneral();
				break;
					
				case BALANCE_GENERAL_ACUMULATIVO:
					service = new ProcesaBalanceGeneralAcumulativo();
					break;
		default:
			break;
		}
		
		if(service != null){
			service.generarXLS(filtro, session);
		}
	}
	
	public List<?> vistaPrevia(FiltroReportesContablesVO filtro, DBSessionTO session){
		
		ReporteContable reporteContable = ReporteContable.fromInt(filtro.getIdReporte());
		IProcesaReporteAsincrono service = null;
		
		switch (reporteContable) {
		
			case ESTADO_RESULTADOS:
				service = new ProcesaEstadoResultados();
				break;
				
			case ESTADO_RESULTADOS_ACUMULATIVO:
				service = new ProcesaEstadoResultadosAcumulativo();
				break;
			
			case BALANCE_GENERAL:
				service = new ProcesaBalanceGeneral();
				break;
					
				case BALANCE_GENERAL_ACUMULATIVO:
					service = new ProcesaBalanceGeneralAcumulativo();
					break;
		default:
			break;
		}
		
		if(service != null){
			
			return service.vistaPrevia(filtro, session);
		}
		// Unmapped report types yield a new empty list rather than null, so callers can iterate
		// the result without a null check.
		return  new ArrayList<>();
	}
}
