/*
 * Same delegation as ProcesaBalanceGeneral but with
 * TipoReporteAsincrono.BALANCE_GENERAL_ACUMULATIVO as the report type, so the accumulative balance
 * goes through the same historic-report base class methods.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.procesamientos.reportes;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoReporteAsincrono;
import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcesaBalanceGeneralAcumulativo extends ReporteHistoricoAsincronoAbstract implements IProcesaReporteAsincrono
{
	private static final Logger log = LoggerFactory.getLogger(ProcesaBalanceGeneralAcumulativo.class);

	@Override
	public void actualizar(FiltroReportesContablesVO filtro, DBSessionTO session)
	{
		ResultadoWS resultado;
		resultado = actualizaReporte(filtro, TipoReporteAsincrono.BALANCE_GENERAL_ACUMULATIVO, session);
		// Only a successful actualizaReporte result reaches actualizaReporteHistorico, keyed by
		// the string form of its transport object; on failure the method returns with nothing
		// further done.
		if (resultado.isSuccess())
		{
			actualizaReporteHistorico(filtro, resultado.getTransportObject().toString(), session);
		}
		
	}

	@Override
	public ResultadoWS generar(FiltroReportesContablesVO filtro, DBSessionTO session)
	{
		// Every method passes the same type constant as actualizar, so the constant must be kept
		// identical across all four when changing it.
		return generaReporteHistorico(filtro, TipoReporteAsincrono.BALANCE_GENERAL_ACUMULATIVO, session);
	}

	@Override
	public ResultadoWS generarXLS(FiltroReportesContablesVO filtro, DBSessionTO session)
	{
		return generaXlsReporteHistorico(filtro, TipoReporteAsincrono.BALANCE_GENERAL_ACUMULATIVO, session);
	}

	@Override
	public List<?> vistaPrevia(FiltroReportesContablesVO filtro, DBSessionTO session)
	{
		return generaVistaPrevia(filtro, TipoReporteAsincrono.BALANCE_GENERAL_ACUMULATIVO, session);
	}

}
