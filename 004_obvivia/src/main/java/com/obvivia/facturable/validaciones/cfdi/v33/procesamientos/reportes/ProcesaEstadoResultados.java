/*
 * Binds the ESTADO_RESULTADOS report type to the historical-report helpers inherited from
 * ReporteHistoricoAsincronoAbstract. Each IProcesaReporteAsincrono operation is therefore a
 * one-line delegation with that type. actualizar is the only method with logic: it registers the
 * report, then stores its historical data under the id that registration returns.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.procesamientos.reportes;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoReporteAsincrono;
import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcesaEstadoResultados extends ReporteHistoricoAsincronoAbstract implements IProcesaReporteAsincrono{

	private static final Logger log = LoggerFactory.getLogger(ProcesaEstadoResultados.class);

	@Override
	public void actualizar(FiltroReportesContablesVO filtro, DBSessionTO session) {
		
		// Actualiza el registro del reporte.
		ResultadoWS resultado = this.actualizaReporte(filtro, TipoReporteAsincrono.ESTADO_RESULTADOS, session);
		// If registration fails, actualizaReporteHistorico is skipped. The method returns void, so
		// the caller gets no signal of the failure. On success the id comes from the result's
		// transport object.
		if(resultado.isSuccess()){
			
			// Obtiene el id del reporte
			String uuid = resultado.getTransportObject().toString();
			
			// Actualiza el registro del reporte.
			this.actualizaReporteHistorico(filtro, uuid, session);
		}
	}

	@Override
	public ResultadoWS generar(FiltroReportesContablesVO filtro, DBSessionTO session) {
		
		// The helper's ResultadoWS is returned unchanged.
		return this.generaReporteHistorico(filtro, TipoReporteAsincrono.ESTADO_RESULTADOS, session);
	}

	@Override
	public ResultadoWS generarXLS(FiltroReportesContablesVO filtro, DBSessionTO session) {
		
		return this.generaXlsReporteHistorico(filtro, TipoReporteAsincrono.ESTADO_RESULTADOS, session);
	}

	@Override
	public List<?> vistaPrevia(FiltroReportesContablesVO filtro, DBSessionTO session) {
		
		return this.generaVistaPrevia(filtro, TipoReporteAsincrono.ESTADO_RESULTADOS, session);
	}

}
