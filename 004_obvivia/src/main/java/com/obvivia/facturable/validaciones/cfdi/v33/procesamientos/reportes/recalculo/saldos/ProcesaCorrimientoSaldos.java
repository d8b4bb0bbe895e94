/*
 * Carries recalculated balances forward one month at a time and closes the asynchronous
 * recalculation after the last month. Each request carries a month cursor set by
 * ProcesaRecalculoSaldos, which builds one request per later month and stores the last one in
 * mesFinal. This method recalculates mesActual from the month before it, inside one transaction
 * opened on the base class. Only when mesActual reaches mesFinal does it write the audit entry,
 * update the asynchronous report record and notify the session user. The commit at the end applies
 * all of this together.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.procesamientos.reportes.recalculo.saldos;

import com.obvivia.facturable.admin.utilities.FacturableNotificaciones;
import com.obvivia.facturable.contabilidad.blImp.CuentaContableSaldoBLImp;
import com.obvivia.facturable.contabilidad.blImp.EjercicioBLImp;
import com.obvivia.facturable.contabilidad.enums.MesesBalanza;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.empresa.enums.Submodulo;
import com.obvivia.facturable.inboxes.enums.Prioridad;
import com.obvivia.facturable.inboxes.enums.TipoMensaje;
import com.obvivia.facturable.toolkit.auditoria.Accion;
import com.obvivia.facturable.toolkit.auditoria.Auditoria;
import com.obvivia.facturable.toolkit.auditoria.AuditoriaBLImp;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.validaciones.cfdi.v33.procesamientos.reportes.ReporteAsincronoAbstract;

import java.sql.SQLException;
import java.util.AbstractMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcesaCorrimientoSaldos extends ReporteAsincronoAbstract {
	private static final Logger log = LoggerFactory.getLogger(ProcesaCorrimientoSaldos.class);

	public RequestRecalculoSaldos corrimientoRecalculoSaldos(RequestRecalculoSaldos data, DBSessionTO sess) {
		this.iniciarTransaccion(sess);
		
		/* Obtenemos la información del ejercicio */
		EjercicioBLImp ejercicioBL = new EjercicioBLImp();
		EjercicioTO ejercicioAct = ejercicioBL.getById(data.getInput().getIdEjercicio(), sess);
		
		// Runs only while the earlier steps report success. mesActual is 0 when
		// ProcesaRecalculoSaldos found no later month, and that skips the shift. Example:
		// mesActual 5 recalculates month 5 of this ejercicio from month 4.
		if (data.getResultadoRecalculo()!=null && data.getResultadoRecalculo().isSuccess() && data.getMesActual()>0) {
			CuentaContableSaldoBLImp bl = new CuentaContableSaldoBLImp();
			bl.recalcularSaldosTodasCuentasEjercicioCompleto(ejercicioAct.getIdEjercicio(),data.getMesActual(),
					ejercicioAct.getIdEjercicio(),data.getMesActual()-1, sess);
		}
		
		// True for the last shifted month. It is also true for the 0/0 request built when nothing
		// follows the recalculated month, so closing still happens when there was nothing to carry
		// forward.
		if(data.getMesActual()==data.getMesFinal())	{
			
			if (data.getResultadoRecalculo()!=null && data.getResultadoRecalculo().isSuccess()) {
				// The audit key pairs the ejercicio id with the ejercicio value followed by the
				// requested month in two digits; for example, month 3 appends "03".
				Auditoria auditoria = new Auditoria(Submodulo.RECALCULAR_SALDOS,
						new AbstractMap.SimpleEntry<>(ejercicioAct.getIdEjercicio(), 
								ejercicioAct.getEjercicio() + String.format("%02d", data.getInput().getMes())),
										Accion.CAMBIO);
				AuditoriaBLImp auditoriaBL = new AuditoriaBLImp();
				auditoriaBL.insert(auditoria, sess);
			}
			
			// Coloco información complementaria cuando se termina el Asincrono
			this.actualizaReporteAsincronoGenerado(data.getAsincronoUUID(), sess);
			
			String titulo = String.format("%s %s %s","Recalcular Saldos Asíncrono. Período: ", 
					data.getInput().getEjercicio()+" ", 
					MesesBalanza.mesBalanzafromInt(data.getInput().getMes()).getMesLargo()); 
			// Inserto Mensaje a buzón personal indicando que se termino el proceso.
			if(data.getResultadoRecalculo().isSuccess())
				FacturableNotificaciones.notificarPorUsuario(TipoMensaje.EJECUCION,sess.getIdUsuario(),
						titulo, 
						titulo +" Terminó Exitosamente.", 
						Prioridad.PRIORIDAD_BAJA,sess);
			else 
				FacturableNotificaciones.notificarPorUsuario(TipoMensaje.EJECUCION,sess.getIdUsuario(),
						titulo, 
						"Error: "+ data.getResultadoRecalculo().getMensaje(), 
						Prioridad.PRIORIDAD_BAJA,sess);
		}
		
		/* Terminamos y aplicamos la transacción */
		try {
            this.commit();
        } catch (SQLException e) {
            log.error("Error al aplicar la transacción del recálculo de saldos", e);
            // If the commit fails, the rollback result replaces the recalculation result, and the
            // data is still returned to the caller.
            data.setResultadoRecalculo(this.rollback("Error al aplicar la transacción del recálculo de saldos"));
        }
		
		return data;
	}
}
