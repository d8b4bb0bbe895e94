/*
 * Lists cancelled receipts for a report by completing the filter and then handing it to
 * ReporteFacturasCanceladasDAOImp for the query. When the filter carries no currencies, it gets
 * those that MonedaEmitidaBLImp returns for the same filter. Its tax list is always replaced with
 * the emitted taxes from CfdImpuestoBLImp.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion;

import com.obvivia.facturable.comprobantesFiscales.bl.MonedaEmitidaBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.CfdImpuestoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.MonedaEmitidaBLImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion.ReporteFacturasCanceladasDAOImp;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoFacturasCanceladas;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.ArrayList;

/**
 * ReporteFacturasCanceladasBLImp Clase encargada de hacer la consulta
 * de comprobantes cancelados
 *
 */
public class ReporteFacturasCanceladasBLImp {

	private GeneralUtils generalUtils = new GeneralUtils();

	public ArrayList<ResultadoFacturasCanceladas> getConsultaComprobanteCancelados(FiltroReporteVO filtro,
																				   DBSessionTO session) {
		CfdImpuestoBLImp bl = new CfdImpuestoBLImp();

		MonedaEmitidaBL monedaBL = null;
		// filtro is changed in place, so the caller sees the added currencies and taxes after the
		// call. The currencies are set before the tax lookup, which receives the same filter.
		if (generalUtils.listIsEmpty(filtro.getMonedas())) {
			monedaBL = new MonedaEmitidaBLImp();
			filtro.setMonedas(monedaBL.getMonedasEmitidas(filtro,session));

		}
		filtro.setCfdImpuestos(bl.getCfdImpuestosEmitidos(filtro,session));

		ReporteFacturasCanceladasDAOImp dao = new ReporteFacturasCanceladasDAOImp();
		return dao.getConsultaComprobanteCancelados(filtro,session);
	}
}
