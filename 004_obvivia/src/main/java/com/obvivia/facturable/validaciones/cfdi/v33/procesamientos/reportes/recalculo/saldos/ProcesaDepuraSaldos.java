/*
 * Opens an asynchronous balance recalculation by clearing what the requested month holds. It first
 * purges expired processes, then refuses the request if another recalculation for the same period
 * is running. Otherwise it registers the report and keeps its UUID on the request. Inside one
 * transaction it then invalidates the historic financial reports, unprocesses the unbalanced
 * pólizas and deletes the month's balance records. The later recalculation steps test the result
 * it stores before acting.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.procesamientos.reportes.recalculo.saldos;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoReporteAsincrono;
import com.obvivia.facturable.contabilidad.blImp.CuentaContableSaldoBLImp;
import com.obvivia.facturable.contabilidad.blImp.EjercicioBLImp;
import com.obvivia.facturable.contabilidad.blImp.HistoricoReporteFinancieroBLImp;
import com.obvivia.facturable.contabilidad.blImp.PolizaBLImp;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.procesamientos.reportes.ReporteAsincronoAbstract;

import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcesaDepuraSaldos extends ReporteAsincronoAbstract {
	private static final Logger log = LoggerFactory.getLogger(ProcesaDepuraSaldos.class);

	public RequestRecalculoSaldos depuraInformacionRecalculoSaldos(RequestRecalculoSaldos data, DBSessionTO sess) {
		// This runs before the validation below, so the validation sees only the records left
		// after the purge.
		this.deleteProcesosVencidos(sess);
		if(this.validaReporteAsincrono(data.getInput(), TipoReporteAsincrono.RECALCULAR_SALDOS, sess)) {
			ResultadoWS resultado = this.actualizaReporte(data.getInput(), TipoReporteAsincrono.RECALCULAR_SALDOS, sess);		
			// If the report cannot be registered, data returns with resultadoRecalculo unchanged
			// from how it came in.
			if(resultado.isSuccess()) { 
				// The UUID of the report record travels on the request so that the closing step
				// can update that same record.
				data.setAsincronoUUID(resultado.getTransportObject().toString());
				
				/* Iniciamos la transaccion */
				this.iniciarTransaccion(sess);
				
				/* Obtenemos la información del ejercicio */
				EjercicioBLImp ejercicioBL = new EjercicioBLImp();
				EjercicioTO ejercicioAct = ejercicioBL.getById(data.getInput().getIdEjercicio(), sess);
				
				// Solo se depura si el mes no es inferior al inicio de operaciones.
				if(ejercicioBL.validarInicioOperaciones(ejercicioAct,data.getInput().getMes(),sess)) {
					
					/* 1. Invalidar Reportes Financieros historicos para este periodo */
					HistoricoReporteFinancieroBLImp historicoRepBL = new HistoricoReporteFinancieroBLImp();
					historicoRepBL.invalidarHistoricos(data.getInput().getIdEjercicio(),data.getInput().getMes(),sess);
					
					/* 2. Desprocesar las polizas descuadradas del periodo */
					PolizaBLImp polizaBL = new PolizaBLImp();
					polizaBL.desprocesarPolizasDescuadradas(data.getInput().getIdEjercicio(),data.getInput().getMes(),sess);
				
					
					/* 3. Eliminar los registros de recalculo del mes */
					CuentaContableSaldoBLImp bl = new CuentaContableSaldoBLImp();
					bl.limpiarSaldosMes(data.getInput().getIdEjercicio(), data.getInput().getMes(), sess);
					
				}
				
				// Aplicar cambios
				try {
		            this.commit();
		        } catch (SQLException e) {
		        	log.error("Error al aplicar la depuracion de saldos." + data.getInput().toString(), e);
		        	data.setResultadoRecalculo(this.rollback("No fue posible depurar la informacion del periodo."));
		        	// Returns early so that the success result set below does not overwrite the
		        	// rollback result.
		        	return data;
		        }
				
				data.setResultadoRecalculo(new ResultadoWS(1,0,""));
			}
		}
		else {
			// Another recalculation for the period is running, so a result with resultado 0 is
			// returned and nothing is purged or opened.
			log.info("Recalculo ya esta en ejecución." + data.getInput().toString());
			ResultadoWS resultadoWS = new ResultadoWS();
			resultadoWS.setMensaje("Se esta en proceso de ejecucion un recalculo para el mismo periodo.");
			resultadoWS.setResultado(0);
			resultadoWS.setValor(0);
			data.setResultadoRecalculo(resultadoWS);
		}
		
		return data;
	}
}
