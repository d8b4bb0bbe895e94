/*
 * Loads reports with their columns and inserts them by combining the report and column DAOs. Each
 * call creates new DAO instances that use the caller's session.
 */
package com.obvivia.facturable.reportes.blImp;

import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.Reporte;
import com.obvivia.facturable.reportes.daoImp.ReporteColumnaDaoImp;
import com.obvivia.facturable.reportes.daoImp.ReporteDaoImp;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class ReporteBlImp {

	public Reporte getById(int id, DBSessionTO session) {
		ReporteDaoImp rdao = new ReporteDaoImp();
		Reporte reporte = rdao.getById(id, session);
		// A single report gets the current user's personalized columns, or the defaults when none
		// exist.
		reporte.addAllColumna(getColumnasPersonal(id, session));
		return reporte;
	}
	
	private List<Columna> getColumnasPersonal(int reporteId, DBSessionTO session) {
		ReporteColumnaDaoImp cdao = new ReporteColumnaDaoImp();
		List<Columna> columnas = cdao.getColumnasPersonalizadasByReporte(reporteId, session);
		// An empty personalization falls back to the report's
		// default active columns.
		if(columnas == null || columnas.isEmpty())
			columnas = cdao.getColumnasByReporte(reporteId, session);
		return columnas;
	}
	
	private List<Columna> getColumnas(int reporteId, DBSessionTO session) {
		ReporteColumnaDaoImp cdao = new ReporteColumnaDaoImp();		
		return cdao.getColumnasByReporte(reporteId, session);
	}
	
	public List<Reporte> getReportesActivos(DBSessionTO session) {
		ReporteDaoImp rdao = new ReporteDaoImp();	
		List<Reporte> reportes = rdao.getActivos(session);
		// Active reports always get the default active columns, never the per-user set.
		reportes.forEach(x -> x.addAllColumna(getColumnas((int) x.getId(), session)));
		return reportes;
	}
	
	public ResultadoWS insert(Reporte reporte, DBSessionTO session) {
		ReporteDaoImp rdao = new ReporteDaoImp();		
		ResultadoWS rw = rdao.insert(reporte, session);
		// A zero result means the report row was not inserted, so no columns are written.
		// Otherwise rw.getValor() is passed as the report id for every column row.
		if(rw.getResultado() == 0) return rw;
		ReporteColumnaDaoImp cdao = new ReporteColumnaDaoImp();
		reporte.getColumnas().forEach(x -> cdao.insert(rw.getValor(), x, session));
		return rw;
	}
}
