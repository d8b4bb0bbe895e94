/*
 * Decides whether a financial report can be served from its stored history or must be rebuilt
 * asynchronously. The four balance-sheet and income-statement types are checked. A forced
 * regeneration, or a history with no current entry, fills in the report title and publishes the
 * filter to a topic chosen for that report type. All other report types pass straight through with
 * a success result.
 */
package com.obvivia.facturable.fservices.helpers;

import com.obvivia.facturable.contabilidad.blImp.EjercicioBLImp;
import com.obvivia.facturable.contabilidad.blImp.HistoricoReporteFinancieroBLImp;
import com.obvivia.facturable.contabilidad.blImp.PolizaBLImp;
import com.obvivia.facturable.contabilidad.enums.MesesBalanza;
import com.obvivia.facturable.contabilidad.enums.ReporteContable;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.to.HistoricoReporteFinancieroTO;
import com.obvivia.facturable.contabilidad.to.PolizaTO;
import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.fservices.domain.SnsTopics;
import com.obvivia.facturable.toolkit.notifications.Notifier;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class ReporteAsincronoHelper {
	
	public ResultadoWS procesamientoAsincronoReporteFinacieroHistorico(FiltroReportesContablesVO filtro, DBSessionTO session) {
		// This success result is returned for other report types, and for the four handled types
		// when a current history exists.
		ResultadoWS resultadoWS = new ResultadoWS(1, 0, "");
		ReporteContable reporteContable = ReporteContable.fromInt(filtro.getIdReporte());
		
		switch(reporteContable)
		{
		case BALANCE_GENERAL:
		case BALANCE_GENERAL_ACUMULATIVO:
		case ESTADO_RESULTADOS:
		case ESTADO_RESULTADOS_ACUMULATIVO:
			// A forced regeneration skips the validity check entirely.
			if(filtro.getForzarRegeneracion())
			{
				filtro = formatearTituloReporte(filtro, session);
				flujoAsincronoRegeneracion(filtro, session);
				// Code 0 tells the caller the report is not ready. The rebuild continues
				// asynchronously after the message is published.
				return new ResultadoWS(0, 0, "Actualizando histórico. Revisar inbox de terminado.");
			}
			
			//VALIDAR SI YA ESTA GENERADO Y VIGENTE
			if(!validaReporteFinancieroHistorico(filtro, session))
			{
				// The title placeholders are filled before publishing, so the async consumer
				// receives the final title.
				filtro = formatearTituloReporte(filtro, session);
				flujoAsincronoRegeneracion(filtro, session);
				return new ResultadoWS(0, 0, "No hay histórico valido se genera primero. Revisar inbox de terminado.");
			}
			
			break;
		default:
			break;
		}
		
		return resultadoWS;
	}
	
	private void flujoAsincronoRegeneracion(FiltroReportesContablesVO filtro, DBSessionTO session)
	{
		// The report type is derived again from the filter. Types without a topic publish nothing.
		ReporteContable reporteContable = ReporteContable.fromInt(filtro.getIdReporte());
		Notifier client = new Notifier();
		switch(reporteContable)
		{
		case BALANCE_GENERAL:
			// sendFWrapper sends the session along with the filter, unlike the plain send used
			// elsewhere.
			client.sendFWrapper(SnsTopics.REPORTE_BG_HISTORICO.getArn(), filtro, session);
			break;
		case BALANCE_GENERAL_ACUMULATIVO:
			client.sendFWrapper(SnsTopics.REPORTE_BGC_HISTORICO.getArn(), filtro, session);
			break;
		case ESTADO_RESULTADOS:
			client.sendFWrapper(SnsTopics.REPORTE_ER_HISTORICO.getArn(), filtro, session);
			break;
		case ESTADO_RESULTADOS_ACUMULATIVO:
			client.sendFWrapper(SnsTopics.REPORTE_ERC_HISTORICO.getArn(), filtro, session);
			break;
		default:
			break;
		}
		
	}
	
	public boolean validaReporteFinancieroHistorico(FiltroReportesContablesVO filtro, DBSessionTO session)
	{
		HistoricoReporteFinancieroTO find = new HistoricoReporteFinancieroTO();
		find.setIdEjercicio(filtro.getIdEjercicio());
		find.setIdReporteFinanciero(filtro.getIdReporte());
		// The month filter must be a single number here. Integer.parseInt throws on a
		// comma-separated list.
		find.setMes(Integer.parseInt(filtro.getFiltroMeses()));
		find.setAcumulativo(filtro.getAcumulativo());
		
		HistoricoReporteFinancieroBLImp historicoRepBL = new HistoricoReporteFinancieroBLImp();
		ArrayList<HistoricoReporteFinancieroTO> arrayHistorico = historicoRepBL.getByEntity(find, session);
		if(arrayHistorico!= null && arrayHistorico.size() > 0)
		{
			for(HistoricoReporteFinancieroTO historico : arrayHistorico)
			{
				// One current record is enough to count the history as valid. A null or empty
				// list, or one with no current record, gives false.
				if(historico.getVigente())
					return true;
			}
		}
			return false;
	}
	
	
	
	public FiltroReportesContablesVO formatearTituloReporte(FiltroReportesContablesVO filtroObj, DBSessionTO session)
	{
		PolizaBLImp polizaBL = new PolizaBLImp();
		PolizaTO filtro = new PolizaTO();
		filtro.setIdEjercicio(filtroObj.getIdEjercicio());
		
		String mesLargo = "";
		
		// With a list such as "1,2,3", the last month, 3, drives the day lookup and the title
		// shows "1,2,3" as is. A single "5" uses month 5 and that month's long name from
		// MesesBalanza.
		if(filtroObj.getFiltroMeses().contains(","))
		{
			filtro.setMes(Integer.parseInt(filtroObj.getFiltroMeses().split(",")[filtroObj.getFiltroMeses().split(",").length - 1]));
			mesLargo = filtroObj.getFiltroMeses();
		}
		else
		{
			filtro.setMes(Integer.parseInt(filtroObj.getFiltroMeses()));
			mesLargo = MesesBalanza.mesBalanzafromInt(filtro.getMes()).getMesLargo();
		}
		// The last day with policies in that month fills the [dia2] placeholder.
		String ultimoDia = polizaBL.ultimoDiaPolizasMes(filtro, session);
		
		EjercicioBLImp ejercicioBL = new EjercicioBLImp();
		// The fiscal year fills [anio], and [dia1] is always "1". The filter passed in is changed
		// in place and returned.
		EjercicioTO ejercicioTO = ejercicioBL.getById(filtroObj.getIdEjercicio(), session);
		
		//FORMATEAR PARA TITULO.
		filtroObj.setTituloReporte(filtroObj.getTituloReporte()
				.replace("[anio]", ejercicioTO.getEjercicio() + "")
				.replace("[mes]", mesLargo)
				.replace("[dia1]", "1")
				.replace("[dia2]", ultimoDia));
		return filtroObj;
	}
}
