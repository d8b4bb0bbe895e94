package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.ReporteTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.ArrayList;

public interface ReporteDAO {

	ArrayList<ReporteTO> getReporteById(ReporteTO reporte, DBSessionTO session);

	ArrayList<ReporteTO> getReporteByTipoUsuario(ReporteTO reporte, DBSessionTO session);

	/**
	 * Takes no filter and returns all reports.
	 */
	ArrayList<ReporteTO> getALLReporte(DBSessionTO session);

	ResultadoWS insertReporte(ReporteTO reporte, DBSessionTO session);

	ResultadoWS updateReporte(ReporteTO reporte, DBSessionTO session);

	/**
	 * Deactivation acts on every report of a comprobante type, while activation acts on one report
	 * id.
	 */
	ResultadoWS desactivaReportesByTipoComprobante(Integer idTipoComprobante, DBSessionTO session);

	ResultadoWS activaReporteById(Integer idReporte, DBSessionTO session);

	ResultadoWS deleteReporte(ReporteTO reporte, DBSessionTO session);
}
