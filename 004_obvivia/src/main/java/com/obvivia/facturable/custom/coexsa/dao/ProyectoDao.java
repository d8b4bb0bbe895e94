/*
 * Persists proyectos rows and assembles Proyecto objects, optionally with their partidas loaded
 * through a ProyectoPartidaDao. insert writes the project first, then each partida under the id it
 * returned, stopping at the first failure. update and updateEstatus write only the proyectos row.
 * Reads share bind, which can issue one partida query per project row. getProyectoAvanceById
 * builds a separate ProyectoAvanceVO that carries the client's razonsocial and per-partida
 * progress.
 */
package com.obvivia.facturable.custom.coexsa.dao;

import com.obvivia.facturable.custom.coexsa.model.FiltroProyecto;
import com.obvivia.facturable.custom.coexsa.model.Proyecto;
import com.obvivia.facturable.custom.coexsa.model.ProyectoAvanceVO;
import com.obvivia.facturable.custom.coexsa.model.ProyectoEstatus;
import com.obvivia.facturable.custom.coexsa.model.ProyectoPartida;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.List;

public class ProyectoDao extends AbstractDAO {
	private final ProyectoPartidaDao pdao = new ProyectoPartidaDao();
	private static final String SELECT = "SELECT id,nombre,fecha_inicio,estatus,descripcion,cliente_id,subtotal,impuestos,total,unidad_negocio_id ";

	public ResultadoWS insert(Proyecto to, DBSessionTO session) {
		String sql = "INSERT INTO proyectos (nombre,fecha_inicio,estatus,descripcion,cliente_id,subtotal,impuestos,total,unidad_negocio_id,activo) ";
		// activo is written as the literal 1, the value getProyectosActivos filters on.
		sql += "VALUES (?,?,?,?,?,?,?,?,?,1) ";
		// This insert, unlike insertSinId, yields a result whose getValor() is used below as the
		// new project id for the partidas.
		ResultadoWS rw = insert(sql, getConnection(session), ps -> {
			int idx = 1;
			ps.setString(idx++, to.getNombre());
			ps.setObject(idx++, to.getFechaInicio());
			ps.setInt(idx++, to.getEstatus().getId());
			ps.setString(idx++, to.getDescripcion());
			ps.setInt(idx++, to.getClienteId());
			ps.setBigDecimal(idx++, to.getSubtotal());
			ps.setBigDecimal(idx++, to.getImpuestos());
			ps.setBigDecimal(idx++, to.getTotal());
			ps.setInt(idx, to.getUnidadNegocioId());
		});
		// When the project row fails, no partida is attempted.
		if (!rw.isSuccess()) {
			return rw;
		}
		// Each partida is tagged with the new project id before its insert; the first failing
		// partida result is returned instead of rw.
		for (ProyectoPartida partida : to.getPartidas()) {
			partida.setProyectoId(rw.getValor());
			ResultadoWS prw = pdao.insert(partida, session);
			if (!prw.isSuccess()) {
				return prw;
			}
		}
		return rw;
	}

	/**
	 * Rewrites every listed column of the row with this id; activo is left as is, and
	 * to.getPartidas() is not written.
	 */
	public ResultadoWS update(Proyecto to, DBSessionTO session) {
		String sql = "UPDATE proyectos SET nombre=?,fecha_inicio=?,estatus=?,descripcion=?,cliente_id=?,subtotal=?,impuestos=?,total=?,unidad_negocio_id=? ";
		sql += "WHERE id=? ";
		ResultadoWS rw = update(sql, getConnection(session), ps -> {
			int idx = 1;
			ps.setString(idx++, to.getNombre());
			ps.setObject(idx++, to.getFechaInicio());
			ps.setInt(idx++, to.getEstatus().getId());
			ps.setString(idx++, to.getDescripcion());
			ps.setInt(idx++, to.getClienteId());
			ps.setBigDecimal(idx++, to.getSubtotal());
			ps.setBigDecimal(idx++, to.getImpuestos());
			ps.setBigDecimal(idx++, to.getTotal());
			ps.setInt(idx++, to.getUnidadNegocioId());
			ps.setInt(idx, to.getId());
		});
		return rw;
	}

	/**
	 * With incluirPartidas true, each row triggers another query that loads partidas by that row's
	 * id; it runs on a duplicate of session while rs is still being read.
	 */
	private Proyecto bind(ResultSet rs, DBSessionTO session, boolean incluirPartidas) throws SQLException {
		Proyecto to = new Proyecto();
		to.setId(rs.getInt("id"));
		to.setNombre(rs.getString("nombre"));
		to.setFechaInicio(rs.getObject("fecha_inicio", LocalDate.class));
		to.setEstatus(ProyectoEstatus.fromId(rs.getInt("estatus")));
		to.setDescripcion(rs.getString("descripcion"));
		to.setClienteId(rs.getInt("cliente_id"));
		to.setSubtotal(rs.getBigDecimal("subtotal"));
		to.setImpuestos(rs.getBigDecimal("impuestos"));
		to.setTotal(rs.getBigDecimal("total"));
		to.setUnidadNegocioId(rs.getInt("unidad_negocio_id"));
		if (incluirPartidas) {
			to.setPartidas(pdao.getByProyecto(to.getId(), DBSessionTO.duplicate(session)));
		}
		return to;
	}

	public ResultadoWS updateEstatus(Proyecto to, DBSessionTO session) {
		String sql = "UPDATE proyectos SET estatus=? WHERE id=? ";
		return update(sql, getConnection(session), ps -> {
			int idx = 1;
			ps.setInt(idx++, to.getEstatus().getId());
			ps.setInt(idx, to.getId());
		});
	}

	public List<Proyecto> getProyectosActivos(DBSessionTO session) {
		// Keeps only rows with activo=1 and estatus 2 or 3, and binds each one with its partidas,
		// so the partida query runs once per returned project.
		String sql = SELECT + "FROM proyectos where activo=1 and estatus in (2,3) ";
		return getList(sql, getConnection(session), ps -> {
		}, rs -> bind(rs, session, true));
	}

	public Proyecto getProyectoById(int id, DBSessionTO session) {
		String sql = SELECT + "FROM proyectos where id=? ";
		return get(sql, getConnection(session), ps -> ps.setInt(1, id), rs -> bind(rs, session, true));
	}

	public List<Proyecto> getProyectosBySearch(FiltroProyecto filtro, DBSessionTO session) {
		// 1>0 is always true, so each optional filter can start with AND. The setters below test
		// the same conditions in the same order, which keeps placeholder indexes aligned; changing
		// one list without the other shifts them. Example: clienteId 5, estatus null, rango set,
		// unidadNegocioId 0 binds the client at 1 and the two dates at 2 and 3.
		String sql = SELECT + "FROM proyectos where 1>0 ";
		// A clienteId of 0 or less adds no client filter; unidadNegocioId follows the same rule.
		if (filtro.getClienteId() > 0) {
			sql += "AND cliente_id=? ";
		}
		if (filtro.getEstatus() != null) {
			sql += "AND estatus=? ";
		}
		if (filtro.getRango() != null) {
			sql += "AND fecha_inicio between ? AND ? ";
		}
		if (filtro.getUnidadNegocioId() > 0) {
			sql += "AND unidad_negocio_id=? ";
		}
		return getList(sql, getConnection(session), ps -> {
			int idx = 1;
			if (filtro.getClienteId() > 0) {
				ps.setInt(idx++, filtro.getClienteId());
			}
			if (filtro.getEstatus() != null) {
				ps.setInt(idx++, filtro.getEstatus().getId());
			}
			if (filtro.getRango() != null) {
				ps.setObject(idx++, filtro.getRango().getFechaInicial());
				ps.setObject(idx++, filtro.getRango().getFechaFinal());
			}
			if (filtro.getUnidadNegocioId() > 0) {
				ps.setInt(idx, filtro.getUnidadNegocioId());
			}
		}, rs -> bind(rs, session, filtro.isIncluirPartidas()));
	}

	public ProyectoAvanceVO getProyectoAvanceById(int id, DBSessionTO session) {
		// The LEFT JOIN keeps a project whose cliente_id has no tblcliente row; razonsocial then
		// comes back null.
		String sql = "SELECT id,nombre,fecha_inicio,estatus,descripcion,cliente_id,c.razonsocial,subtotal,impuestos,total FROM proyectos p LEFT JOIN tblcliente c ON p.cliente_id=c.idcliente ";
		sql += "where id=? ";
		return get(sql, getConnection(session), ps -> ps.setInt(1, id), rs -> {
			ProyectoAvanceVO to = new ProyectoAvanceVO();
			to.setId(rs.getInt("id"));
			to.setNombre(rs.getString("nombre"));
			to.setFechaInicio(rs.getObject("fecha_inicio", LocalDate.class));
			to.setEstatus(ProyectoEstatus.fromId(rs.getInt("estatus")));
			to.setDescripcion(rs.getString("descripcion"));
			to.setClienteId(rs.getInt("cliente_id"));
			to.setCliente(rs.getString("razonsocial"));
			to.setSubtotal(rs.getBigDecimal("subtotal"));
			to.setImpuestos(rs.getBigDecimal("impuestos"));
			to.setTotal(rs.getBigDecimal("total"));
			// Partidas here come from getAvanceByProyecto rather than getByProyecto, again on a
			// duplicated session.
			to.setPartidas(pdao.getAvanceByProyecto(to.getId(), DBSessionTO.duplicate(session)));
			return to;
		});
	}
}
