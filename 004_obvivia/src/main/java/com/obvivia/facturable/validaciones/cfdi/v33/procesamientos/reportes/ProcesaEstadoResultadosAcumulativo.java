/*
 * Has the same shape as the ESTADO_RESULTADOS handler but is bound to
 * ESTADO_RESULTADOS_ACUMULATIVO. Every IProcesaReporteAsincrono call forwards to an inherited
 * ReporteHistoricoAsincronoAbstract helper with this type, and that constant is the only thing
 * that sets the class apart. actualizar registers the report first and stores history only under
 * the id that registration returns.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.procesamientos.reportes;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoReporteAsincrono;
import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcesaEstadoResultadosAcumulativo extends ReporteHistoricoAsincronoAbstract implements IProcesaReporteAsincrono{

	private static final Logger log = LoggerFactory.getLogger(ProcesaEstadoResultadosAcumulativo.class);

	@Override
	public void actualizar(FiltroReportesContablesVO filtro, DBSessionTO session) {
		
		// Actualiza el registro del reporte.
		ResultadoWS resultado = this.actualizaReporte(filtro, TipoReporteAsincrono.ESTADO_RESULTADOS_ACUMULATIVO, session);
		// A registration failure stops here without storing history. The void return gives callers
		// no way to see it.
		if(resultado.isSuccess()){
			
			// Obtiene el id del reporte
			String uuid = resultado.getTransportObject().toString();
			
			// Actualiza el registro del reporte.
			this.actualizaReporteHistorico(filtro, uuid, session);
		}
	}

	@Override
	public ResultadoWS generar(FiltroReportesContablesVO filtro, DBSessionTO session) {
		
		return this.generaReporteHistorico(filtro, TipoReporteAsincrono.ESTADO_RESULTADOS_ACUMULATIVO, session);
	}

	@Override
	public ResultadoWS generarXLS(FiltroReportesContablesVO filtro, DBSessionTO session) {
		
		return this.generaXlsReporteHistorico(filtro, TipoReporteAsincrono.ESTADO_RESULTADOS_ACUMULATIVO, session);
	}

	@Override
	public List<?> vistaPrevia(FiltroReportesContablesVO filtro, DBSessionTO session) {
		
		// Returns the helper's list unchanged.
		return this.generaVistaPrevia(filtro, TipoReporteAsincrono.ESTADO_RESULTADOS_ACUMULATIVO, session);
	}

}
