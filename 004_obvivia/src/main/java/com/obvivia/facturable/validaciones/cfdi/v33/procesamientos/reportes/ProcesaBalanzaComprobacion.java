/*
 * Produces the BALANZA_COMPROBACION report by storing account balances in serialized form and
 * reading them back. actualizar registers the report through actualizaReporte and, on success,
 * fetches balances with getBalanzaSaldos, saves them under the uuid from that result, then calls
 * actualizaReporteAsincronoGenerando. generar, generarXLS and vistaPrevia each first call
 * validaReporteAsincrono, then find the uuid with getReporteAsincronoExistente and deserialize the
 * list with obtenerSerializado; when the check fails they answer with a message that the same
 * process is already generating.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.procesamientos.reportes;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoReporteAsincrono;
import com.obvivia.facturable.contabilidad.blImp.CuentaContableSaldoBLImp;
import com.obvivia.facturable.contabilidad.to.BalanzaCuentaTO;
import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcesaBalanzaComprobacion extends ReporteAsincronoAbstract implements IProcesaReporteAsincrono
{
	private static final Logger log = LoggerFactory.getLogger(ProcesaBalanzaComprobacion.class);
	
	@Override
	public void actualizar(FiltroReportesContablesVO filtro, DBSessionTO session)
	{
		ResultadoWS resultado;
		resultado = actualizaReporte(filtro, TipoReporteAsincrono.BALANZA_COMPROBACION, session);
		if (resultado.isSuccess())
		{
			CuentaContableSaldoBLImp cuentaSaldoBL = new CuentaContableSaldoBLImp();
			List<BalanzaCuentaTO> balanza = cuentaSaldoBL.getBalanzaSaldos(filtro, session);
			
			// The list is saved before the status call, so it is already stored when
			// actualizaReporteAsincronoGenerando runs; both calls use the same uuid string taken
			// from the actualizaReporte result.
			guardarSerializado(resultado.getTransportObject().toString(), balanza, session);
			actualizaReporteAsincronoGenerando(resultado.getTransportObject().toString(), session);
		}
	}

	@Override
	public ResultadoWS generar(FiltroReportesContablesVO filtro, DBSessionTO session)
	{
		ResultadoWS resultado;
		if (validaReporteAsincrono(filtro, TipoReporteAsincrono.BALANZA_COMPROBACION, session))
		{
			String uuid = getReporteAsincronoExistente(filtro, TipoReporteAsincrono.BALANZA_COMPROBACION, "", session);
			List<BalanzaCuentaTO> balanza = (List<BalanzaCuentaTO>) obtenerSerializado(uuid, BalanzaCuentaTO.class, session);
			
			BigDecimal totalSaldoI = balanza.stream().map(balanzaCuentaTO -> balanzaCuentaTO.getSaldoInicial()).reduce(BigDecimal.ZERO, (a, b) -> a.add(b));
			BigDecimal totalCargos = balanza.stream().map(balanzaCuentaTO -> balanzaCuentaTO.getCargos()).reduce(BigDecimal.ZERO, (a, b) -> a.add(b));
			BigDecimal totalAbonos = balanza.stream().map(balanzaCuentaTO -> balanzaCuentaTO.getAbonos()).reduce(BigDecimal.ZERO, (a, b) -> a.add(b));
			BigDecimal totalSaldoF = balanza.stream().map(balanzaCuentaTO -> balanzaCuentaTO.getSaldoFinal()).reduce(BigDecimal.ZERO, (a, b) -> a.add(b));
			
			resultado = null;
		}
		else
		{
			// Result carrying the wait message when validaReporteAsincrono rejects the request;
			// generarXLS builds the same result in its rejected branch.
			resultado = new ResultadoWS(0,0, "Mismo Proceso ya esta en generación por favor espere.");
		}
		
		return resultado;
	}

	@Override
	public ResultadoWS generarXLS(FiltroReportesContablesVO filtro, DBSessionTO session)
	{
		ResultadoWS resultado;
		if (validaReporteAsincrono(filtro, TipoReporteAsincrono.BALANZA_COMPROBACION, session))
		{
			String uuid = getReporteAsincronoExistente(filtro, TipoReporteAsincrono.BALANZA_COMPROBACION, "", session);
			List<BalanzaCuentaTO> balanza = (List<BalanzaCuentaTO>) obtenerSerializado(uuid, BalanzaCuentaTO.class, session);

			BigDecimal totalSaldoI = balanza.stream().map(balanzaCuentaTO -> balanzaCuentaTO.getSaldoInicial()).reduce(BigDecimal.ZERO, (a, b) -> a.add(b));
			BigDecimal totalCargos = balanza.stream().map(balanzaCuentaTO -> balanzaCuentaTO.getCargos()).reduce(BigDecimal.ZERO, (a, b) -> a.add(b));
			BigDecimal totalAbonos = balanza.stream().map(balanzaCuentaTO -> balanzaCuentaTO.getAbonos()).reduce(BigDecimal.ZERO, (a, b) -> a.add(b));
			BigDecimal totalSaldoF = balanza.stream().map(balanzaCuentaTO -> balanzaCuentaTO.getSaldoFinal()).reduce(BigDecimal.ZERO, (a, b) -> a.add(b));

			resultado = null;
		}
		else
		{
			resultado = new ResultadoWS(0,0, "Mismo Proceso ya esta en generación por favor espere.");
		}

		return resultado;
	}

	@Override
	public List<?> vistaPrevia(FiltroReportesContablesVO filtro, DBSessionTO session)
	{
		// Starts as an empty list only so the rejected branch has somewhere to put its single
		// message row; the accepted branch replaces it.
		List<BalanzaCuentaTO> balanza = new ArrayList<>();
		if (validaReporteAsincrono(filtro, TipoReporteAsincrono.BALANZA_COMPROBACION, session))
		{
			String uuid = getReporteAsincronoExistente(filtro, TipoReporteAsincrono.BALANZA_COMPROBACION, "", session);
			// The deserialized list gets the totals row appended below, so it must be mutable; an
			// unmodifiable list would make add throw UnsupportedOperationException.
			balanza = (List<BalanzaCuentaTO>) obtenerSerializado(uuid, BalanzaCuentaTO.class, session);

			// Each total folds one column starting from BigDecimal.ZERO, so an empty list yields
			// four zero totals and a null amount in any row throws NullPointerException; for
			// example, initial balances of 100.00 and -40.00 give totalSaldoI 60.00.
			BigDecimal totalSaldoI = balanza.stream().map(balanzaCuentaTO -> balanzaCuentaTO.getSaldoInicial()).reduce(BigDecimal.ZERO, (a, b) -> a.add(b));
			BigDecimal totalCargos = balanza.stream().map(balanzaCuentaTO -> balanzaCuentaTO.getCargos()).reduce(BigDecimal.ZERO, (a, b) -> a.add(b));
			BigDecimal totalAbonos = balanza.stream().map(balanzaCuentaTO -> balanzaCuentaTO.getAbonos()).reduce(BigDecimal.ZERO, (a, b) -> a.add(b));
			BigDecimal totalSaldoF = balanza.stream().map(balanzaCuentaTO -> balanzaCuentaTO.getSaldoFinal()).reduce(BigDecimal.ZERO, (a, b) -> a.add(b));

			// The totals row goes last, with its label in the account-name field, so the preview
			// shows it after every account row.
			BalanzaCuentaTO totales = new BalanzaCuentaTO();
			totales.setNombreCuenta("TOTALES SALDO INICIAL,  CARGOS, ABONOS Y SALDO FINAL: ");
			totales.setSaldoInicial(totalSaldoI);
			totales.setCargos(totalCargos);
			totales.setAbonos(totalAbonos);
			totales.setSaldoFinal(totalSaldoF);

			balanza.add(totales);
		}
		else
		{
			// When the check fails the caller still gets a list of BalanzaCuentaTO: one row whose
			// name carries the wait message and whose four amounts are zero.
			BalanzaCuentaTO totales = new BalanzaCuentaTO();
			totales.setNombreCuenta("Mismo Proceso ya esta en generación por favor espere. ");
			totales.setSaldoInicial(BigDecimal.ZERO);
			totales.setCargos(BigDecimal.ZERO);
			totales.setAbonos(BigDecimal.ZERO);
			totales.setSaldoFinal(BigDecimal.ZERO);
			balanza.add(totales);
		}

		return balanza;
	}
}
