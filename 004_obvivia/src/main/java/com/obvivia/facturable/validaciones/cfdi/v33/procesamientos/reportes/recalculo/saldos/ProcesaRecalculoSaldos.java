package com.obvivia.facturable.validaciones.cfdi.v33.procesamientos.reportes.recalculo.saldos;

import com.obvivia.facturable.contabilidad.blImp.CuentaContableSaldoBLImp;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.contabilidad.vo.RecalculoSaldosCuentaVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.validaciones.cfdi.v33.procesamientos.reportes.ReporteAsincronoAbstract;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Third step: applies the month's policy totals to the account saldos, then fans out one
 * carry-forward request for each later month.
 */
public class ProcesaRecalculoSaldos extends ReporteAsincronoAbstract {
	private static final Logger log = LoggerFactory.getLogger(ProcesaRecalculoSaldos.class);

	public List<RequestRecalculoSaldos> procesaRecalculoSaldos(RequestRecalculoSaldos data, DBSessionTO sess) {
		List<RequestRecalculoSaldos> resultado = new ArrayList<>();
		CuentaContableSaldoBLImp bl = new CuentaContableSaldoBLImp();
		// Cache shared across every account in this run, so each account is looked up only once.
		HashMap<Integer,CuentaContableTO> cacheCuentas = new HashMap<>();
		
		/* Iniciamos la transaccion */
		this.iniciarTransaccion(sess);
		
		// Defaults keep the request self-consistent when the result is failed and it passes
		// straight through.
		data.setMesActual(data.getInput().getMes());
		data.setMesFinal(data.getInput().getMes());
		
		if (data.getResultadoRecalculo()!=null && data.getResultadoRecalculo().isSuccess()) {
			/* 2. Obtener los saldos consolidados de las polizas del mes. */
			List<RecalculoSaldosCuentaVO> polizasCuentas = bl.consolidarSaldosPolizas(data.getInput().getIdEjercicio(),
					data.getInput().getMes(),sess);
			for(RecalculoSaldosCuentaVO cuentaSaldo : polizasCuentas) {
				/* 3. Afectar los saldos de las cuentas, actualizando el caché de cuentas */
				bl.afectarSaldoCuentaRecalculo(cuentaSaldo, cacheCuentas, sess);
			}
			
			int mesFinal = new CuentaContableSaldoBLImp().mesMaximoCuentaContableSaldo(data.getInput().getIdEjercicio(), sess);
			if(mesFinal > data.getInput().getMes()) {
				// Una solicitud de corrimiento por cada mes posterior al recalculado
				for(int i=data.getInput().getMes(); i<mesFinal;i++) {
					RequestRecalculoSaldos vo = data.clone();
					vo.setMesActual(i+1);
					vo.setMesFinal(mesFinal);
					resultado.add(vo);
				}
			}
			else {
				// Zero marks that no months follow. The final step then skips the carry-forward
				// and still finishes the process.
				data.setMesActual(0);
				data.setMesFinal(0);
				resultado.add(data);
			}
		}
		else {
			resultado.add(data);
		}
		/* Terminamos y aplicamos la transacción */
		try {
            this.commit();
        } catch (SQLException e) {
            log.error("Error al aplicar la transacción del recálculo de saldos", e);
            // Only this request goes on, failed, so the last step reports the error and closes
            // the asynchronous process.
            data.setResultadoRecalculo(this.rollback("Recalculo de saldos invalido. Error al guardar los saldos."));
            resultado.clear();
            resultado.add(data);
        }
		
		return resultado;
	}
}
