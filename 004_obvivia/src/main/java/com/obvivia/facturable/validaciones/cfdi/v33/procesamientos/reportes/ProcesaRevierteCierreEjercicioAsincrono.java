/*
 * Runs a fiscal-year closing, or its reversal, as an asynchronous job and notifies the requesting
 * user of the outcome. procesaCierreEjercicio registers the job through the inherited bookkeeping
 * to get a uuid, calls PolizaCierreEjercicioBLImp.revertirCierre, marks the uuid as generated and
 * then sends a low-priority notification.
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

public class ProcesaRevierteCierreEjercicioAsincrono extends ReporteAsincronoAbstract {

	private static final Logger log = LoggerFactory.getLogger(ProcesaRevierteCierreEjercicioAsincrono.class);

	public void procesaCierreEjercicio(CierreEjercicioVO ejercicio, DBSessionTO session) {
		if (validaReporteAsincrono(ejercicio, TipoReporteAsincrono.CIERRE_EJERCICIO, session)) {
			// The first literal already ends in a space and the format adds another, so a
			// partial-close reversal is titled "Cierre de ejercicio Asíncrono. Período:
			// <ejercicio> Revertir Cierre Parcial" with two spaces before the period value.
			String titulo = String.format("%s %s %s %s", "Cierre de ejercicio Asíncrono. Período: ",
					ejercicio.getEjercicio().getEjercicio(), ejercicio.isProcesar() ? "Afectar" : "Revertir",
					ejercicio.isCierreDefinitivo() ? "Cierre Definitivo" : "Cierre Parcial");
			// actualizaReporte repeats the in-progress check, inserts the job and moves it to
			// GENERANDO; if its result is not a success, no closing runs and no notification is
			// sent.
			ResultadoWS resultado = actualizaReporte(ejercicio, TipoReporteAsincrono.CIERRE_EJERCICIO, session);
			if (resultado.isSuccess()) {
				String uuid = resultado.getTransportObject().toString();
				PolizaCierreEjercicioBLImp bl = new PolizaCierreEjercicioBLImp();
				resultado = bl.revertirCierre(ejercicio.getEjercicio(), ejercicio.isCierreDefinitivo(),
						ejercicio.isProcesar(), session);
				// Runs on both outcomes of revertirCierre, so the job is marked GENERADO even
				// after a failed closing; only the notification tells success from error.
				actualizaReporteAsincronoGenerado(uuid, session);
				if (resultado.isSuccess()) {
					FacturableNotificaciones.notificarPorUsuario(TipoMensaje.EJECUCION, session.getIdUsuario(), titulo,
							titulo + " Terminó Exitosamente.", Prioridad.PRIORIDAD_BAJA, session);
				} else {
					FacturableNotificaciones.notificarPorUsuario(TipoMensaje.EJECUCION, session.getIdUsuario(), titulo,
							"Error: " + resultado.getMensaje(), Prioridad.PRIORIDAD_BAJA, session);
				}
			}
		}
	}
}
