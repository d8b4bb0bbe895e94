/*
 * Records and reads progress entries for partidas in proyecto_partida_avance, and sums that
 * progress over a whole project. The sum query fills every other column bind reads with constants,
 * so the same mapper serves both reads. The caller receives only the avance value of that row.
 */
package com.obvivia.facturable.custom.coexsa.dao;

import com.obvivia.facturable.custom.coexsa.model.ProyectoPartidaAvance;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.List;

public class ProyectoPartidaAvanceDao extends AbstractDAO {
	private static final String SELECT = "SELECT id,fecha,partida_id,anterior,avance,pendiente,cfd_id ";

	/**
	 * Takes only the ResultSet, so it can be passed directly as this::bind to getList and get.
	 */
	private ProyectoPartidaAvance bind(ResultSet rs) throws SQLException {
		ProyectoPartidaAvance to = new ProyectoPartidaAvance();
		to.setId(rs.getInt("id"));
		to.setFecha(rs.getObject("fecha", LocalDate.class));
		to.setPartidaId(rs.getInt("partida_id"));
		to.setAvanceAnterior(rs.getBigDecimal("anterior"));
		to.setAvance(rs.getBigDecimal("avance"));
		to.setCfdId(rs.getInt("cfd_id"));
		return to;
	}

	public List<ProyectoPartidaAvance> getAvanceByPartida(int partidaId, DBSessionTO session) {
		String sql = SELECT + "FROM proyecto_partida_avance where partida_id=? ";
		return getList(sql, getConnection(session), ps -> ps.setInt(1, partidaId), this::bind);
	}

	public BigDecimal getTotalAvanceProyecto(int proyectoId, DBSessionTO session) {
		// An aggregate without GROUP BY yields exactly one row. When the project has no progress
		// rows, or no proyecto_avance entry, sum is NULL and the method returns null rather than
		// zero.
		String sql = " SELECT 0 as id, now() as fecha, 0 as partida_id, ";
		sql += "sum(ppa.avance) as avance, 0 as anterior, 0 as pendiente, 0 as cfd_id ";
		// The project's proyecto_avance rows are only checked for existence, so each ppa.avance
		// is summed once. Example: avances 10 and 5 give 15.
		sql += " FROM proyectos p, ";
		sql += " proyecto_partida pp,  proyecto_partida_avance ppa ";
		sql += " WHERE p.id = ? AND EXISTS (SELECT 1 FROM proyecto_avance pa WHERE pa.proyecto_id = p.id) ";
		sql += " AND p.id = pp.proyecto_id AND ppa.partida_id = pp.id ";
		ProyectoPartidaAvance to = get(sql, getConnection(session), ps -> ps.setInt(1, proyectoId),
				this::bind);
		return to.getAvance();
	}

	public ResultadoWS insert(ProyectoPartidaAvance to, DBSessionTO session) {
		String sql = "INSERT INTO proyecto_partida_avance(fecha,partida_id,anterior,avance,pendiente,cfd_id) ";
		sql += "VALUES (?,?,?,?,?,?) ";
		// anterior, avance and pendiente are stored exactly as given; this method does not derive
		// any of them from the others.
		return insert(sql, getConnection(session), ps -> {
			int idx = 1;
			ps.setObject(idx++, to.getFecha());
			ps.setInt(idx++, to.getPartidaId());
			ps.setBigDecimal(idx++, to.getAvanceAnterior());
			ps.setBigDecimal(idx++, to.getAvance());
			ps.setBigDecimal(idx++, to.getPendiente());
			ps.setInt(idx, to.getCfdId());
		});
	}
}
