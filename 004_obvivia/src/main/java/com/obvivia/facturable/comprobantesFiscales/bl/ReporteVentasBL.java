/*
 * Most sales reports here take a ReporteVentasTO as criteria and return ReporteVentasTO rows,
 * split by period, zone, department, seller or notas de crédito, plus a monthly chart query; every
 * method takes a DBSessionTO.
 */
package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.to.AnioVentasTO;
import com.obvivia.facturable.comprobantesFiscales.to.ReporteVentasTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

public interface ReporteVentasBL {

	public abstract ArrayList<ReporteVentasTO> getReportesByPeriodo(ReporteVentasTO reporte, DBSessionTO session);
	public abstract ArrayList<ReporteVentasTO> getReportesByZona(ReporteVentasTO reporte, DBSessionTO session);
	public abstract ArrayList<ReporteVentasTO> getReportesByDepartamento(ReporteVentasTO reporte, DBSessionTO session);
	public abstract ArrayList<ReporteVentasTO> getReportesNotasCreditoByPeriodo(ReporteVentasTO reporte, DBSessionTO session);
	public abstract ArrayList<ReporteVentasTO> getReportesByVendedor(ReporteVentasTO reporte, DBSessionTO session);
	public abstract ArrayList<ReporteVentasTO> getConsultaVentas(ReporteVentasTO reporte, DBSessionTO session);
	/**
	 * Differs from the rest by taking a MonedaTO instead of a ReporteVentasTO and returning
	 * AnioVentasTO items.
	 */
	public abstract ArrayList<AnioVentasTO> getReporteGraficoDeVentasPorMes(MonedaTO monedaTO, DBSessionTO session);
}
