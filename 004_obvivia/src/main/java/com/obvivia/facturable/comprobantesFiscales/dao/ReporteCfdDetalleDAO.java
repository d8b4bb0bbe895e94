/*
 * Declares a read of ReporteCfdDetalleTO rows plus insert, update and delete. The writes return a
 * boxed Integer instead of the ResultadoWS used by most DAOs here. Every method takes a TO and a
 * DBSessionTO.
 */
package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.ReporteCfdDetalleTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

public interface ReporteCfdDetalleDAO {
	ArrayList<ReporteCfdDetalleTO> getReportesCfdDetalleById( ReporteCfdDetalleTO reporteCfdDetalleTO , DBSessionTO dbSessionTO );
	Integer insertReporteCfdDetalle( ReporteCfdDetalleTO reporteCfdDetalleTO , DBSessionTO dbSessionTO );
	Integer updateReporteCfdDetalle( ReporteCfdDetalleTO reporteCfdDetalleTO , DBSessionTO dbSessionTO );
	Integer deleteReporteCfdDetalle( ReporteCfdDetalleTO reporteCfdDetalleTO , DBSessionTO dbSessionTO );
}
