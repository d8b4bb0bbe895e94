/*
 * Queries and maintains reporte_relaciones, which links a report and a comprobante to a parent
 * identified by idPadre and a TipoReporteRelacion type. Each method builds SQL text and hands it,
 * with a connection from getConnection(session), to an inherited helper: getList, get, insertSinId
 * or update. Each call passes a lambda that binds positional parameters and, for reads, a row
 * mapper such as binder.
 */
package com.obvivia.facturable.empresa.daoimp;

import com.obvivia.facturable.empresa.enums.TipoReporteRelacion;
import com.obvivia.facturable.empresa.to.ReporteRelacionTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class ReporteRelacionDAOImp extends AbstractDAO {

	/**
	 * Shared column list; each query appends its own FROM clause, so the string must keep its
	 * trailing space.
	 */
	private final String SELECT = "SELECT id, idReporte, idComprobante, idEmpresa, idPadre, idTipoPadre, prioridad ";

	/**
	 * Each filter written (?) IN (col, 0) matches the given value or, when the value is 0, any
	 * row. A null tipoPadre is bound as 0, so it matches any type. Results come with the highest
	 * idTipoPadre first, then by report, then by highest priority.
	 */
	public List<ReporteRelacionTO> getRelacionesBySearch(ReporteRelacionTO filtro, DBSessionTO session) {

		String sql = SELECT;
		sql += "FROM reporte_relaciones where ";
		sql += " (?) IN (idComprobante, 0) ";
		sql += " AND (?) IN (idPadre, 0) ";
		sql += " AND (?) IN (idTipoPadre, 0) ";
		sql += "ORDER BY idTipoPadre DESC, idReporte, prioridad desc ";

		return getList(sql, getConnection(session), pstmt -> {
			int index = 1;
			pstmt.setInt(index++, filtro.getIdComprobante());
			pstmt.setInt(index++, filtro.getIdPadre());
			pstmt.setInt(index++, filtro.getTipoPadre() != null ? filtro.getTipoPadre().getTipo() : 0);

		}, this::binder);
	}

	public List<ReporteRelacionTO> getRelacionesByComprobante(int idComprobante, DBSessionTO session) {

		String sql = SELECT;
		sql += "FROM reporte_relaciones where idComprobante=? order by idTipoPadre, idPadre, prioridad ";

		return getList(sql, getConnection(session), pstmt -> {
			int index = 1;
			pstmt.setInt(index++, idComprobante);

		}, this::binder);
	}

	/**
	 * Builds one idPadre=? term per id and joins them with OR, using counter c to leave OR off the
	 * last one. For example, ids [4, 7] give (idPadre=? OR idPadre=?) and idTipoPadre=?, bound as
	 * 4, 7 and then the type. tipo must be non-null because getTipo is always called.
	 */
	public List<ReporteRelacionTO> getRelacionesByPadres(TipoReporteRelacion tipo, List<Integer> ids,
			DBSessionTO session) {

		String sql = SELECT;
		sql += "FROM reporte_relaciones ";

		sql += "where ";
		if (ids != null && ids.size() > 0) {
			sql += " (";
			int c = 0;
			for (Integer id : ids) {
				sql += "idPadre=? " + (ids.size() > 1 && ids.size() - 1 != c ? " OR " : "");
				c++;
			}
			sql += ") and ";
		}

		// With a null or empty ids list no id clause is produced, so only the type is filtered.
		sql += "idTipoPadre=? ";

		sql += "order by prioridad desc ";

		return getList(sql, getConnection(session), pstmt -> {
			int index = 1;
			if (ids != null && ids.size() > 0)
				for (Integer id : ids)
					pstmt.setInt(index++, id);
			pstmt.setInt(index++, tipo.getTipo());

		}, this::binder);
	}

	/**
	 * Maps one row, turning idTipoPadre back into the enum through TipoReporteRelacion.fromInt.
	 */
	private ReporteRelacionTO binder(ResultSet rs) throws SQLException {
		ReporteRelacionTO reporte = new ReporteRelacionTO();
		reporte.setId(rs.getInt("id"));
		reporte.setIdReporte(rs.getInt("idReporte"));
		reporte.setIdComprobante(rs.getInt("idComprobante"));
		reporte.setIdEmpresa(rs.getInt("idEmpresa"));
		reporte.setIdPadre(rs.getInt("idPadre"));
		reporte.setTipoPadre(TipoReporteRelacion.fromInt(rs.getInt("idTipoPadre")));
		return reporte;
	}

	/**
	 * The company comes from the session and the type from reporte.getTipoPadre(), which must be
	 * non-null.
	 */
	public ResultadoWS insert(ReporteRelacionTO reporte, DBSessionTO session) {

		String sql = "insert into reporte_relaciones (idReporte, idComprobante, idEmpresa, idPadre, idTipoPadre) ";
		sql += "values (?,?,?,?,?) ";
		return insertSinId(sql, getConnection(session), pstmt -> {
			int index = 1;
			pstmt.setInt(index++, reporte.getIdReporte());
			pstmt.setInt(index++, reporte.getIdComprobante());
			pstmt.setInt(index++, session.getIdEmpresa());
			pstmt.setInt(index++, reporte.getIdPadre());
			pstmt.setInt(index++, reporte.getTipoPadre().getTipo());
		});
	}

	/**
	 * Removes every relation of one parent and type, matching on idPadre and idTipoPadre only.
	 */
	public ResultadoWS deleteAll(ReporteRelacionTO reporte, DBSessionTO session) {
		String sql = "delete from reporte_relaciones where idPadre=? and idTipoPadre=? ";
		return update(sql, getConnection(session), pstmt -> {
			int index = 1;
			pstmt.setInt(index++, reporte.getIdPadre());
			pstmt.setInt(index++, reporte.getTipoPadre().getTipo());
		});
	}

	/**
	 * Returns only the Reporte column of the tblReporte row with the given IdReporte; the other
	 * selected columns are not read.
	 */
	public String getReporteNombre(ReporteRelacionTO reporte, DBSessionTO session) {

		StringBuilder strSQL = new StringBuilder();
		strSQL.append("SELECT IdReporte, IdComprobante, Reporte, Imagen, descripcion, Activo ");
		strSQL.append("FROM tblReporte WHERE IdReporte= ? ");

		return get(strSQL.toString(), getConnection(session), (pstmt) -> {
			int index = 1;
			pstmt.setInt(index++, reporte.getIdReporte());
		}, (rs) -> {
			try {
				return rs.getString("reporte");
			} catch (Throwable e) {
				// The checked SQLException from getString is rethrown unchanged, but undeclared,
				// through sneakyThrow, which lets it leave the mapper lambda.
				throw sneakyThrow(e);
			}
		});
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original Throwable is thrown as is. The
		// RuntimeException return type only lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}
}
