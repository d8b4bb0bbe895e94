/*
 * Declares lookup, insert, update and delete of ReporteCfdDetalleTO rows; the writes return an
 * Integer rather than a ResultadoWS, and each method takes a DBSessionTO.
 */
package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.to.ReporteCfdDetalleTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

public interface ReporteCfdDetalleBL {

	public abstract ArrayList<ReporteCfdDetalleTO> getReportesCfdDetalleById(ReporteCfdDetalleTO reporteCfdDetalle, DBSessionTO session);

	public abstract Integer insertReporteCfdDetalle(ReporteCfdDetalleTO reporteCfdDetalle, DBSessionTO session);
	
	public abstract Integer updateReporteCfdDetalle(ReporteCfdDetalleTO reporteCfdDetalle, DBSessionTO session);
	
	public abstract Integer deleteReporteCfdDetalle(ReporteCfdDetalleTO reporteCfdDetalle, DBSessionTO session);
	
}
