/*
 * Recalculates the balances of the requested month from those of the period before it, within one
 * transaction. It acts only when the previous step left a successful result and the month is not
 * earlier than the start of operations. Otherwise the existing result stays, or an error result
 * replaces it. The result it stores decides whether the later steps continue.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.procesamientos.reportes.recalculo.saldos;

import com.obvivia.facturable.contabilidad.blImp.CuentaContableSaldoBLImp;
import com.obvivia.facturable.contabilidad.blImp.EjercicioBLImp;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.procesamientos.reportes.ReporteAsincronoAbstract;

import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcesaInicializaSaldos extends ReporteAsincronoAbstract {
	private static final Logger log = LoggerFactory.getLogger(ProcesaInicializaSaldos.class);

	public RequestRecalculoSaldos inicializaInformacionRecalculoSaldos(RequestRecalculoSaldos data, DBSessionTO sess) {
		
		/* Iniciamos la transaccion */
		this.iniciarTransaccion(sess);
		
		/* Obtenemos la información del ejercicio */
		EjercicioBLImp ejercicioBL = new EjercicioBLImp();
		EjercicioTO ejercicioAct = ejercicioBL.getById(data.getInput().getIdEjercicio(), sess);
		
		if (data.getResultadoRecalculo()!=null && data.getResultadoRecalculo().isSuccess()) {
			// Solo se recalcula si el mes no es inferior al inicio de operaciones.
			if(ejercicioBL.validarInicioOperaciones(ejercicioAct,data.getInput().getMes(),sess)) {
				EjercicioTO ejercicioAnt = null;
				Integer mesAnt = data.getInput().getMes();
				// January takes as its base the highest month with balances in the ejercicio whose
				// value is the current one minus one.
				if(data.getInput().getMes() == 1) {
					// Enero: se parte del mes maximo del ejercicio anterior
					ejercicioAnt = new EjercicioBLImp().getByYear(ejercicioAct.getEjercicio()-1, sess);
					mesAnt = new CuentaContableSaldoBLImp().mesMaximoCuentaContableSaldo(ejercicioAnt.getIdEjercicio(),sess);
				}
				else if(data.getInput().getMes() == 20) {
					// Mes 20: se parte del mes maximo del mismo ejercicio
					ejercicioAnt = ejercicioAct;
					// Month 20 takes the highest month of the same ejercicio as its base, found
					// through the overload that takes false.
					mesAnt = new CuentaContableSaldoBLImp().mesMaximoCuentaContableSaldo(ejercicioAnt.getIdEjercicio(),false,sess);
				}
				else {
					// Any other month is built from the month before it in the same ejercicio; for
					// example, month 7 is built from month 6.
					mesAnt--;
					ejercicioAnt = ejercicioAct;
				}
				
				// This result replaces the one left by the depuration step, so a failed
				// recalculation stops the following steps that test isSuccess.
				data.setResultadoRecalculo(new CuentaContableSaldoBLImp().recalcularSaldosTodasCuentasEjercicioCompleto(data.getInput().getIdEjercicio(), 
						data.getInput().getMes(), 
						ejercicioAnt.getIdEjercicio(),
						mesAnt,
						sess));
			}
			else {
				ResultadoWS resultadoWS = new ResultadoWS();
				resultadoWS.setMensaje("Recalculo de saldos invalido. Periodo seleccionado inferior a Inicio de Operaciones.");
				resultadoWS.setResultado(0);
				resultadoWS.setValor(0);
				data.setResultadoRecalculo(resultadoWS);
			}
		}
		
		/* Terminamos y aplicamos la transacción */
		try {
            this.commit();
        } catch (SQLException e) {
            log.error("Error al aplicar la transaccion del recalculo de saldos", e);
            // If the commit fails, the rollback result carrying this message replaces the
            // recalculation result.
            data.setResultadoRecalculo(this.rollback("Recalculo de saldos invalido. Error al guardar los saldos."));
        }
		
		return data;
	}
}
