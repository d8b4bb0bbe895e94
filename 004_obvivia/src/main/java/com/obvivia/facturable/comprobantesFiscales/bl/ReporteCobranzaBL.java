/*
 * Declares collection reports built from a FiltroReporteVO: pending facturas and remisiones per
 * client, a balanza de saldos, and pending facturas grouped into a map keyed by String.
 */
package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FacturasPendientesVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoBalanzaDeSaldos;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.List;
import java.util.Map;

public interface ReporteCobranzaBL {


	public abstract List<FacturasPendientesVO> getFacturasPendientesByCliente(FiltroReporteVO filtros, DBSessionTO session);
	/**
	 * Takes no filter, only the session, unlike the other reports here.
	 */
	public abstract List<FacturasPendientesVO> getFacturasPagadasSinPago(DBSessionTO session);
	public abstract Map<String, List<FacturasPendientesVO>> getMapFacturasPendientesByCliente(FiltroReporteVO filtros, DBSessionTO session);
	public abstract List<FacturasPendientesVO> getRemisionesPendientesByCliente(FiltroReporteVO filtros, DBSessionTO session);
	public abstract List<ResultadoBalanzaDeSaldos> getSaldosByCliente(FiltroReporteVO filtros, DBSessionTO session);
}
