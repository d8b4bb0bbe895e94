/*
 * Adapts the balance general report to IProcesaReporteAsincrono by delegating each method to the
 * historic-report base class, with TipoReporteAsincrono.BALANCE_GENERAL fixed as the report type.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.procesamientos.reportes;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoReporteAsincrono;
import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcesaBalanceGeneral extends ReporteHistoricoAsincronoAbstract implements IProcesaReporteAsincrono
{
	private static final Logger log = LoggerFactory.getLogger(ProcesaBalanceGeneral.class);

	@Override
	public void actualizar(FiltroReportesContablesVO filtro, DBSessionTO session)
	{
		ResultadoWS resultado;
		resultado = actualizaReporte(filtro, TipoReporteAsincrono.BALANCE_GENERAL, session);
		// The historic record is only updated when actualizaReporte succeeds; the string form of
		// its transport object is the key passed on, and a failed result ends the method with
		// nothing further done.
		if (resultado.isSuccess())
		{
			actualizaReporteHistorico(filtro, resultado.getTransportObject().toString(), session);
		}
	}

	@Override
	public ResultadoWS generar(FiltroReportesContablesVO filtro, DBSessionTO session)
	{
		return generaReporteHistorico(filtro, TipoReporteAsincrono.BALANCE_GENERAL, session);
	}

	@Override
	public ResultadoWS generarXLS(FiltroReportesContablesVO filtro, DBSessionTO session)
	{
		return generaXlsReporteHistorico(filtro, TipoReporteAsincrono.BALANCE_GENERAL, session);
	}


	@Override
	public List<?> vistaPrevia(FiltroReportesContablesVO filtro, DBSessionTO session)
	{
		return generaVistaPrevia(filtro, TipoReporteAsincrono.BALANCE_GENERAL, session);
	}

}
