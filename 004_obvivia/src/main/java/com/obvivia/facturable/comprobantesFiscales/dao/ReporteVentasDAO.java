package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.AnioVentasTO;
import com.obvivia.facturable.comprobantesFiscales.to.ReporteVentasTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import java.util.ArrayList;

public interface ReporteVentasDAO {

	/**
	 * Every query but the last takes a ReporteVentasTO as filter and returns the same type.
	 */
	ArrayList<ReporteVentasTO> getReportesByPeriodo(ReporteVentasTO reporte, DBSessionTO session);

	ArrayList<ReporteVentasTO> getReportesByZona(ReporteVentasTO reporte, DBSessionTO session);

	ArrayList<ReporteVentasTO> getReportesByDepartamento(ReporteVentasTO reporte, DBSessionTO session);

	ArrayList<ReporteVentasTO> getReportesNotasCreditoByPeriodo(ReporteVentasTO reporte, DBSessionTO session);

	ArrayList<ReporteVentasTO> getReportesByVendedor(ReporteVentasTO reporte,DBSessionTO session);

	ArrayList<ReporteVentasTO> getConsultaVentas(ReporteVentasTO reporte, DBSessionTO session);

	/**
	 * Keyed by currency instead of a ReporteVentasTO. It returns AnioVentasTO rows.
	 */
	ArrayList<AnioVentasTO> getReporteGraficoDeVentasPorMes(MonedaTO moneda, DBSessionTO session);
}
