/*
 * Adds financial-statement report helpers to the asynchronous job base. The three generic entry
 * points return early when a job of the same type and filter is in progress; otherwise they cast
 * the filter to FiltroReportesContablesVO and pass it to EstadosFinancierosBLImp with regeneration
 * switched off. actualizaReporteHistorico instead forces regeneration through
 * ReporteFinancieroBLImp, marks the given uuid as GENERADO and notifies the user.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.procesamientos.reportes;

import com.obvivia.facturable.admin.utilities.FacturableNotificaciones;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoReporteAsincrono;
import com.obvivia.facturable.contabilidad.blImp.EstadosFinancierosBLImp;
import com.obvivia.facturable.contabilidad.blImp.ReporteFinancieroBLImp;
import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.inboxes.enums.Prioridad;
import com.obvivia.facturable.inboxes.enums.TipoMensaje;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ReporteHistoricoAsincronoAbstract extends ReporteAsincronoAbstract {

	private static final Logger log = LoggerFactory.getLogger(ReporteHistoricoAsincronoAbstract.class);

	/**
	 * No in-progress check is made here, and the uuid must already name a registered job, since
	 * only its status is changed.
	 */
	protected void actualizaReporteHistorico(FiltroReportesContablesVO filtro, String uuid, DBSessionTO session) {
		filtro.setForzarRegeneracion(true);
		ReporteFinancieroBLImp bl = new ReporteFinancieroBLImp();
		bl.generarReporteFinanciero(filtro, session);
		actualizaReporteAsincronoGenerado(uuid, session);
		// The subject is the report title plus " Actualizado"; in the body the third argument
		// starts with a space, so two spaces come before "Reporte".
		FacturableNotificaciones.notificarPorUsuario(TipoMensaje.EJECUCION, session.getIdUsuario(),
				filtro.getTituloReporte() + " Actualizado", String.format("%s %s %s", filtro.getTituloReporte(),
						filtro.getFiltros(), " Reporte ha sido actualizado."),
				Prioridad.PRIORIDAD_BAJA, session);
	}

	protected <T> ResultadoWS generaReporteHistorico(T filtro, TipoReporteAsincrono tipo, DBSessionTO session) {
		if (validaReporteAsincrono(filtro, tipo, session)) {
			// The cast throws ClassCastException when filtro is not a FiltroReportesContablesVO;
			// the generic signature does not prevent that.
			return generaReporteHistorico((FiltroReportesContablesVO) filtro, session);
		}
		return new ResultadoWS(0, 0, "Mismo Proceso ya esta en generación por favor espere.");
	}

	protected <T> ResultadoWS generaXlsReporteHistorico(T filtro, TipoReporteAsincrono tipo, DBSessionTO session) {
		if (validaReporteAsincrono(filtro, tipo, session)) {
			return generaXlsReporteHistorico((FiltroReportesContablesVO) filtro, session);
		}
		return new ResultadoWS(0, 0, "Mismo Proceso ya esta en generación por favor espere.");
	}

	/**
	 * When a job is running, the empty list is returned rather than a busy message, so callers
	 * cannot tell a running job from an empty preview.
	 */
	protected <T> List<?> generaVistaPrevia(T filtro, TipoReporteAsincrono tipo, DBSessionTO session) {
		List<?> resultado = new ArrayList<>();
		if (validaReporteAsincrono(filtro, tipo, session)) {
			resultado = generaVistaPreviaReporte((FiltroReportesContablesVO) filtro, session);
		}
		return resultado;
	}

	private ResultadoWS generaReporteHistorico(FiltroReportesContablesVO filtro, DBSessionTO session) {
		EstadosFinancierosBLImp bl = new EstadosFinancierosBLImp();
		// The flag is written on the caller's own filter object, so it stays false after return,
		// as actualizaReporteHistorico leaves it true.
		filtro.setForzarRegeneracion(false);
		return bl.generarEstadosFinancieros(filtro, session);
	}

	private ResultadoWS generaXlsReporteHistorico(FiltroReportesContablesVO filtro, DBSessionTO session) {
		EstadosFinancierosBLImp bl = new EstadosFinancierosBLImp();
		filtro.setForzarRegeneracion(false);
		return bl.generarExcelEstadosFinancieros(filtro, session);
	}

	private List<?> generaVistaPreviaReporte(FiltroReportesContablesVO filtro, DBSessionTO session) {
		EstadosFinancierosBLImp bl = new EstadosFinancierosBLImp();
		filtro.setForzarRegeneracion(false);
		return bl.generarVistaPreviaEstadosFinancieros(filtro, session);
	}

}
