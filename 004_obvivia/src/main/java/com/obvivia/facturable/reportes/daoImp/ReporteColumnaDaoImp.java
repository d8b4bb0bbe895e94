/*
 * Reads and writes report column definitions: a report's active default columns, and a user's
 * personalized selection drawn from those same column rows. Both reads map each row to a Columna
 * with heading, property name and SQL expression.
 */
package com.obvivia.facturable.reportes.daoImp;

import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class ReporteColumnaDaoImp extends AbstractDAO {

	public List<Columna> getColumnasByReporte(int reporteId, DBSessionTO session) {
		// Only active columns are returned, in their stored orden.
		String sql = "SELECT encabezado,java,sqlc FROM reporte_columnas WHERE activo=1 AND reporte_id=? ORDER BY orden";
		return getList(sql, getConnection(session), 
				pstmt -> pstmt.setInt(1, reporteId), 
				rs -> new Columna(rs.getString("encabezado"), rs.getString("java"), rs.getString("sqlc")));
	}
	
	public List<Columna> getColumnasPersonalizadasByReporte(int reporteId, DBSessionTO session) {
		// Personalization rows set the user's choice and order. The filter on c.activo drops rows
		// whose column is inactive or unmatched, and the user id comes from the session.
		String sql = "SELECT encabezado,java,sqlc FROM reporte_personalizacion p LEFT JOIN reporte_columnas c ON p.reporte_columna_id=c.id "
				+ "WHERE c.activo=1 AND p.reporte_id=? AND usuario_id=? ORDER BY p.orden";
		return getList(sql, getConnection(session), 
				pstmt -> {pstmt.setInt(1, reporteId);pstmt.setInt(2, session.getIdUsuario());}, 
				rs -> new Columna(rs.getString("encabezado"), rs.getString("java"), rs.getString("sqlc")));
	}

	public ResultadoWS insert(int reporteId, Columna columna, DBSessionTO session) {
		// New columns are always stored active, with their position taken from the column's orden.
		String sql = "INSERT INTO reporte_columnas (reporte_id,sqlc,java,encabezado,orden,activo) VALUES (?,?,?,?,?,1) ";
		return insert(sql, getConnection(session), pstmt -> {
			pstmt.setInt(1, reporteId);
			pstmt.setString(2, columna.getSql());
			pstmt.setString(3, columna.getJava());
			pstmt.setString(4, columna.getEncabezado());
			pstmt.setInt(5, columna.getOrden());
		});	
	}
}
