/*
 * Reads and writes the partidas of a project in table proyecto_partida, and reads their progress
 * records from proyecto_partida_avance. Each query is an SQL string whose parameters are bound in
 * a lambda. Rows are mapped by bind or by an inline lambda, and every call runs through the
 * inherited AbstractDAO helpers on a connection taken from the caller's session.
 * getAvanceByProyecto joins the two tables in code by making one progress lookup for each partida
 * row it reads.
 */
package com.obvivia.facturable.custom.coexsa.dao;

import com.obvivia.facturable.custom.coexsa.model.PartidaAvanceVO;
import com.obvivia.facturable.custom.coexsa.model.ProyectoPartida;
import com.obvivia.facturable.custom.coexsa.model.ProyectoPartidaAvance;
import com.obvivia.facturable.custom.coexsa.model.TipoPartida;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.List;

public class ProyectoPartidaDao extends AbstractDAO {
	
	/**
	 * Column list shared by both partida queries; the trailing space lets callers append FROM
	 * directly.
	 */
	private static final String SELECT = "SELECT id,proyecto_id,producto_id,descripcion,cantidad,unidad_id,precio,importe,impuesto,tipo ";

	/**
	 * Maps one row to ProyectoPartida; a SQL NULL tipo reads as 0 through getInt, and
	 * TipoPartida.fromId(0) yields null.
	 */
	private ProyectoPartida bind(ResultSet rs) throws SQLException{
		ProyectoPartida to = new ProyectoPartida();
		to.setId(rs.getInt("id"));
		to.setProyectoId(rs.getInt("proyecto_id"));
		to.setProductoId(rs.getInt("producto_id"));
		to.setDescripcion(rs.getString("descripcion"));
		to.setCantidad(rs.getBigDecimal("cantidad"));
		to.setUnidadId(rs.getInt("unidad_id"));
		to.setPrecio(rs.getBigDecimal("precio"));
		to.setImporte(rs.getBigDecimal("importe"));		
		to.setImpuesto(rs.getBigDecimal("impuesto"));
		to.setTipo(TipoPartida.fromId(rs.getInt("tipo")));
		return to;
	}
	
	public List<ProyectoPartida> getByProyecto(int id, DBSessionTO session){
		final String sql = SELECT + "FROM proyecto_partida where proyecto_id=? ";
		return getList(sql, getConnection(session), ps -> {
			ps.setInt(1, id);
		}, this::bind);
	}
	
	/**
	 * The idx++ binding order must match the column list exactly; id is neither listed nor bound,
	 * and tipo must be non-null because its id is read directly.
	 */
	public ResultadoWS insert(ProyectoPartida to, DBSessionTO session) {
        String sql = "INSERT INTO proyecto_partida(proyecto_id,producto_id,descripcion,cantidad,unidad_id,precio,importe,impuesto,tipo) "
                + "VALUES (?,?,?,?,?,?,?,?,?) ";
        return insert(sql, getConnection(session), ps -> {
        	int idx = 1;
        	ps.setInt(idx++, to.getProyectoId());
        	ps.setInt(idx++, to.getProductoId());
            ps.setString(idx++, to.getDescripcion());
            ps.setBigDecimal(idx++, to.getCantidad());
            ps.setInt(idx++, to.getUnidadId());
            ps.setBigDecimal(idx++, to.getPrecio());
            ps.setBigDecimal(idx++, to.getImporte());
            ps.setBigDecimal(idx++, to.getImpuesto());
            ps.setInt(idx, to.getTipo().getId());
        });
    }
	
	/**
	 * Removes every partida of the given project in one statement.
	 */
	public ResultadoWS deleteByProyeco(int id, DBSessionTO session) {
		final String sql = "DELETE FROM proyecto_partida where proyecto_id=?";
        return update(sql, getConnection(session), ps -> {
            ps.setInt(1, id);
        });
	}
	
	/**
	 * Runs the same query as getByProyecto, but wraps each row in a PartidaAvanceVO that also
	 * carries the progress already reached.
	 */
	public List<PartidaAvanceVO> getAvanceByProyecto(int id, DBSessionTO session){
		final String sql = SELECT + "FROM proyecto_partida where proyecto_id=? ";
		return getList(sql, getConnection(session), ps -> {
			ps.setInt(1, id);
		}, rs -> {
			PartidaAvanceVO vo = new PartidaAvanceVO();
			ProyectoPartida to = new ProyectoPartida();
			to.setId(rs.getInt("id"));
			to.setProyectoId(rs.getInt("proyecto_id"));
			to.setProductoId(rs.getInt("producto_id"));
			to.setDescripcion(rs.getString("descripcion"));
			to.setCantidad(rs.getBigDecimal("cantidad"));
			to.setUnidadId(rs.getInt("unidad_id"));
			to.setPrecio(rs.getBigDecimal("precio"));
			to.setImporte(rs.getBigDecimal("importe"));		
			to.setImpuesto(rs.getBigDecimal("impuesto"));
			to.setTipo(TipoPartida.fromId(rs.getInt("tipo")));
			// accumulated progress so far: previous plus the last recorded advance
			ProyectoPartidaAvance avance = getAvanceByPartida(to.getId(), DBSessionTO.duplicate(session));
			// Without a record the VO keeps its ZERO default; with anterior 30 and avance 20 the
			// VO gets avanceAnterior 50.
			if(avance != null) {
				vo.setAvanceAnterior(avance.getAvanceAnterior().add(avance.getAvance()));
			}
			vo.setPartida(to);
			return vo;
		});
	}
	
	/**
	 * Picks only the newest progress record: latest fecha first, and the highest id among records
	 * sharing that fecha.
	 */
	public ProyectoPartidaAvance getAvanceByPartida(int partidaId, DBSessionTO session){
		final String sql = "SELECT id,fecha,partida_id,anterior,avance,pendiente "
				+ "FROM proyecto_partida_avance WHERE partida_id=? ORDER BY fecha DESC,id DESC LIMIT 1";
		return get(sql, getConnection(session), ps -> {
			ps.setInt(1, partidaId);
		}, rs -> {
			ProyectoPartidaAvance to = new ProyectoPartidaAvance();
			to.setId(rs.getInt("id"));
			to.setFecha(rs.getObject("fecha", LocalDate.class));
			// partidaId comes from the argument, not from the result set.
			to.setPartidaId(partidaId);
			to.setAvanceAnterior(rs.getBigDecimal("anterior"));
			to.setAvance(rs.getBigDecimal("avance"));
			return to;
		});
	}

}
