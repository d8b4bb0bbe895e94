/*
 * Maps the reportes table to Reporte objects for lookup by id, listing of active reports and
 * insertion. Both read queries share one row mapper, so their selected columns must stay the same.
 */
package com.obvivia.facturable.reportes.daoImp;

import com.obvivia.facturable.reportes.Reporte;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class ReporteDaoImp extends AbstractDAO {

	/**
	 * Returns at most the single matching row through the base class's get; columns are loaded
	 * separately by the business layer.
	 */
	public Reporte getById(int id, DBSessionTO session) {
		String sql = "SELECT id,nombre,formato_pdf,formato_xls,archivo_nombre FROM reportes WHERE id=? ";
		return get(sql, getConnection(session), 
				pstmt -> pstmt.setInt(1, id), 
				this::bindReporte);
	}
	
	private Reporte bindReporte(ResultSet rs) throws SQLException {
		Reporte reporte = new Reporte();
		reporte.setId(rs.getInt("id"));
		reporte.setNombre(rs.getString("nombre"));
		reporte.setFormatoPdf(rs.getString("formato_pdf"));
		reporte.setFormartoXls(rs.getString("formato_xls"));
		// The archivo_nombre column becomes the export name.
		reporte.setNombreExportacion(rs.getString("archivo_nombre"));
		return reporte;
	}
	
	public List<Reporte> getActivos(DBSessionTO session) {
		// The query has no parameters, so the binder lambda is empty.
		String sql = "SELECT id,nombre,formato_pdf,formato_xls,archivo_nombre FROM reportes WHERE activo=1 ";
		return getList(sql, getConnection(session), 
				pstmt -> {}, 
				this::bindReporte);
	}
	
	public ResultadoWS insert(Reporte reporte, DBSessionTO session) {
		// Reports are always inserted active; the business layer checks the returned ResultadoWS
		// before adding columns.
		String sql = "INSERT INTO reportes (nombre,formato_pdf,formato_xls,archivo_nombre,activo) VALUES (?,?,?,?,1) ";
		return insert(sql, getConnection(session), pstmt -> {
			pstmt.setString(1, reporte.getNombre());
			pstmt.setString(2, reporte.getFormatoPdf());
			pstmt.setString(3, reporte.getFormartoXls());
			pstmt.setString(4, reporte.getNombreExportacion());
		});		
	}
}
