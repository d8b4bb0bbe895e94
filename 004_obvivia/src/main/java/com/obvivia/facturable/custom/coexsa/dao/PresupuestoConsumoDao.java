/*
 * Maps presupuesto_consumo rows to PresupuestoConsumo objects and back, for consumption recorded
 * per project, cost center and CFD. Each method gets its connection with getConnection(session)
 * and hands AbstractDAO helpers a lambda that sets parameters, plus the shared bind mapper for
 * reads. Every read, including the aggregate totals query, must therefore return the columns bind
 * reads by name. Updates and deletes find a row by the triple proyecto_id, centro_costo_id,
 * cfd_id. Within this class, pagado starts at 0 on insert and afterwards only goes up or down by
 * relative amounts.
 */
package com.obvivia.facturable.custom.coexsa.dao;

import com.obvivia.facturable.custom.coexsa.model.PresupuestoConsumo;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.List;

public class PresupuestoConsumoDao extends AbstractDAO {
	private final ProyectoPartidaDao pdao = new ProyectoPartidaDao();
	/**
	 * Column list for the row-level reads; every column name bind asks for has to appear here.
	 */
	private static final String SELECT = "SELECT id,proyecto_id,centro_costo_id,cfd_id,fecha,monto,pagado ";

	public PresupuestoConsumo getConsumoByIdCfd(int idCfd, DBSessionTO session) {
		String sql = SELECT + "FROM presupuesto_consumo where cfd_id=? ";
		// Returns whatever get yields for the first matching row.
		return get(sql, getConnection(session), ps -> ps.setInt(1, idCfd), rs -> bind(rs, session));
	}

	public List<PresupuestoConsumo> getConsumosTotalesPresupuestosProyecto(int idProyecto, DBSessionTO session) {
		// Totals per cost center for one project: monto and pagado are summed over all CFD rows,
		// and fecha and cfd_id are filled with null and 0 so bind finds every column it reads.
		// Example: rows (cc 3, monto 100) and (cc 3, monto 50) give one row for cc 3 with monto
		// 150 and cfd_id 0.
		String sql = "SELECT proyecto_id, centro_costo_id, sum(monto) as monto, sum(pagado) as pagado, ";
		sql += "null as fecha, 0 as cfd_id FROM presupuesto_consumo ";
		sql += "WHERE proyecto_id=? GROUP BY proyecto_id, centro_costo_id ";
		return getList(sql, getConnection(session), ps -> {
			int idx = 1;
			ps.setInt(idx++, idProyecto);
		}, rs -> bind(rs, session));
	}

	public ResultadoWS insert(PresupuestoConsumo to, DBSessionTO session) {
		String sql = "INSERT INTO presupuesto_consumo (proyecto_id,centro_costo_id,cfd_id,fecha,monto,pagado) ";
		// pagado is fixed at 0 in the VALUES list, so a new consumption starts unpaid whatever the
		// object's pagado holds.
		sql += "VALUES (?,?,?,?,?,0) ";
		return insertSinId(sql, getConnection(session), ps -> {
			int idx = 1;
			ps.setInt(idx++, to.getProyectoId());
			ps.setInt(idx++, to.getCentroCostoId());
			ps.setInt(idx++, to.getCfdId());
			ps.setObject(idx++, to.getFecha());
			ps.setBigDecimal(idx, to.getMonto());
		});
	}

	/**
	 * Row mapper for every read in this class; it reads columns by name, so a query passed to it
	 * must expose all six of them.
	 */
	private PresupuestoConsumo bind(ResultSet rs, DBSessionTO session) throws SQLException {
		PresupuestoConsumo to = new PresupuestoConsumo();
		to.setProyectoId(rs.getInt("proyecto_id"));
		to.setCentroCostoId(rs.getInt("centro_costo_id"));
		to.setCfdId(rs.getInt("cfd_id"));
		to.setFecha(rs.getObject("fecha", LocalDateTime.class));
		to.setMonto(rs.getBigDecimal("monto"));
		to.setPagado(rs.getBigDecimal("pagado"));
		return to;
	}

	public List<PresupuestoConsumo> getConsumoByProyecto(int proyectoId, DBSessionTO session) {
		String sql = SELECT + "FROM presupuesto_consumo where proyecto_id=? ";
		return getList(sql, getConnection(session), ps -> ps.setInt(1, proyectoId), rs -> bind(rs, session));
	}

	/**
	 * Removes only rows matching the exact project, cost center and CFD triple; deleteConsumos
	 * drops the CFD condition and clears a whole cost center of the project.
	 */
	public ResultadoWS deleteConsumo(PresupuestoConsumo to, DBSessionTO session) {
		String sql = "DELETE FROM presupuesto_consumo WHERE proyecto_id=? and centro_costo_id=? and cfd_id = ? ";
		return update(sql, getConnection(session), ps -> {
			int idx = 1;
			ps.setInt(idx++, to.getProyectoId());
			ps.setInt(idx++, to.getCentroCostoId());
			ps.setInt(idx++, to.getCfdId());
		});
	}

	public ResultadoWS deleteConsumos(int proyectoId, int centroCostoId, DBSessionTO session) {
		String sql = "DELETE FROM presupuesto_consumo WHERE proyecto_id=? and centro_costo_id=? ";
		return update(sql, getConnection(session), ps -> {
			int idx = 1;
			ps.setInt(idx++, proyectoId);
			ps.setInt(idx, centroCostoId);
		});
	}

	public ResultadoWS pagoConsumo(PresupuestoConsumo to, DBSessionTO session) {
		// Adds to.getPagado() to the stored amount rather than replacing it; eliminarPagoConsumo
		// subtracts the same way. Example: from 0, paying 100 and then removing 40 leaves pagado
		// at 60.
		String sql = "UPDATE presupuesto_consumo SET pagado=pagado+? WHERE proyecto_id=? and centro_costo_id=? and cfd_id = ? ";
		return update(sql, getConnection(session), ps -> {
			int idx = 1;
			ps.setBigDecimal(idx++, to.getPagado());
			ps.setInt(idx++, to.getProyectoId());
			ps.setInt(idx++, to.getCentroCostoId());
			ps.setInt(idx++, to.getCfdId());
		});
	}

	public ResultadoWS eliminarPagoConsumo(PresupuestoConsumo to, DBSessionTO session) {
		String sql = "UPDATE presupuesto_consumo SET pagado=pagado-? WHERE proyecto_id=? and centro_costo_id=? and cfd_id = ? ";
		return update(sql, getConnection(session), ps -> {
			int idx = 1;
			ps.setBigDecimal(idx++, to.getPagado());
			ps.setInt(idx++, to.getProyectoId());
			ps.setInt(idx++, to.getCentroCostoId());
			ps.setInt(idx++, to.getCfdId());
		});
	}

}
