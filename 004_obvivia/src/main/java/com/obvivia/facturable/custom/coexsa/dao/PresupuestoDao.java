/*
 * Reads and writes proyecto_presupuesto rows, which hold the budget and the executed amount per
 * project and cost center. ejecutado is changed in place by adding or subtracting a
 * PresupuestoConsumo's monto, keyed by proyecto_id and centro_costo_id, so one consumption object
 * can be applied and later reversed. All reads go through one bind mapper that turns the stored
 * tipo integer back into a TipoPartida.
 */
package com.obvivia.facturable.custom.coexsa.dao;

import com.obvivia.facturable.custom.coexsa.model.PresupuestoConsumo;
import com.obvivia.facturable.custom.coexsa.model.ProyectoPresupuesto;
import com.obvivia.facturable.custom.coexsa.model.TipoPartida;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class PresupuestoDao extends AbstractDAO {
	private final ProyectoPartidaDao pdao = new ProyectoPartidaDao();
	private static final String SELECT = "SELECT id,proyecto_id,centro_costo_id,presupuesto,ejecutado,tipo ";

	public ResultadoWS insert(ProyectoPresupuesto to, DBSessionTO session) {
		String sql = "INSERT INTO proyecto_presupuesto (proyecto_id,centro_costo_id,presupuesto,ejecutado,tipo) ";
		sql += "VALUES (?,?,?,?,?) ";
		return insertSinId(sql, getConnection(session), ps -> {
			int idx = 1;
			ps.setInt(idx++, to.getProyectoId());
			ps.setInt(idx++, to.getCentroCostoId());
			ps.setBigDecimal(idx++, to.getPresupuesto());
			ps.setBigDecimal(idx++, to.getEjecutado());
			// The enum's numeric id is what is stored; bind turns it back with TipoPartida.fromId,
			// so both ends must agree on the ids.
			ps.setInt(idx, to.getTipo().getId());
		});
	}

	private ProyectoPresupuesto bind(ResultSet rs, DBSessionTO session) throws SQLException {
		ProyectoPresupuesto to = new ProyectoPresupuesto();
		to.setId(rs.getInt("id"));
		to.setProyectoId(rs.getInt("proyecto_id"));
		to.setCentroCostoId(rs.getInt("centro_costo_id"));
		to.setPresupuesto(rs.getBigDecimal("presupuesto"));
		to.setEjecutado(rs.getBigDecimal("ejecutado"));
		to.setTipo(TipoPartida.fromId(rs.getInt("tipo")));
		return to;
	}

	public ResultadoWS acumularConsumo(PresupuestoConsumo to, DBSessionTO session) {
		// Adds the consumption's monto to ejecutado on every row of that project and cost center;
		// aminorarConsumo is the inverse. Example: ejecutado 500, acumularConsumo with monto 200
		// gives 700, and aminorarConsumo with the same object brings it back to 500.
		String sql = "UPDATE proyecto_presupuesto SET ejecutado=ejecutado+? WHERE proyecto_id=? and centro_costo_id=? ";
		return update(sql, getConnection(session), ps -> {
			int idx = 1;
			ps.setBigDecimal(idx++, to.getMonto());
			ps.setInt(idx++, to.getProyectoId());
			ps.setInt(idx, to.getCentroCostoId());
		});
	}

	public ResultadoWS aminorarConsumo(PresupuestoConsumo to, DBSessionTO session) {
		String sql = "UPDATE proyecto_presupuesto SET ejecutado=ejecutado-? WHERE proyecto_id=? and centro_costo_id=? ";
		return update(sql, getConnection(session), ps -> {
			int idx = 1;
			ps.setBigDecimal(idx++, to.getMonto());
			ps.setInt(idx++, to.getProyectoId());
			ps.setInt(idx, to.getCentroCostoId());
		});
	}

	public List<ProyectoPresupuesto> getPresupuestoByProyecto(int proyectoId, DBSessionTO session) {
		String sql = SELECT + "FROM proyecto_presupuesto where proyecto_id=? ";
		return getList(sql, getConnection(session), ps -> ps.setInt(1, proyectoId), rs -> bind(rs, session));
	}

	/**
	 * Fetches one budget by project and cost center through get; the fixed indexes 1 and 2 follow
	 * the order of the WHERE clause.
	 */
	public ProyectoPresupuesto getPresupuestoByProyectoCC(int proyectoId, int centroCostoId, DBSessionTO session) {
		String sql = SELECT + "FROM proyecto_presupuesto where proyecto_id=? and centro_costo_id=? ";
		return get(sql, getConnection(session), ps -> {
			ps.setInt(1, proyectoId);
			ps.setInt(2, centroCostoId);
		}, rs -> bind(rs, session));
	}

	/**
	 * Deletes every budget row of the project, across all its cost centers.
	 */
	public ResultadoWS deletePresupuestoByProyecto(int proyectoId, DBSessionTO session) {
		String sql = "DELETE FROM proyecto_presupuesto WHERE proyecto_id=? ";
		return update(sql, getConnection(session), ps -> {
			int idx = 1;
			ps.setInt(idx, proyectoId);
		});
	}
}
