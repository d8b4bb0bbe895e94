/*
 * Data access for point-of-sale cash registers, built on the AbstractDAO helpers (insert, update,
 * get, getList), each fed a binder lambda and a connection taken from the session. It covers three
 * tables: cash movements in caja_movimientos, register closings in pos_cortes with their
 * per-payment-form detail and linked movements, and the registers themselves in cajas. A movement
 * whose corte_id is 0 counts as pending; the pre-closing queries read only those rows, and
 * setMovimientoCortado moves a row out of that set by writing a closing id. A closing stores
 * estatus 0 while it is a draft and 1 once approved, and bindCorte reads that value back into the
 * borrador flag.
 */
package com.obvivia.facturable.extra.pos.daos;

import com.obvivia.facturable.extra.pos.domain.cajas.Caja;
import com.obvivia.facturable.extra.pos.domain.cajas.CorteCaja;
import com.obvivia.facturable.extra.pos.domain.cajas.CorteCajaSearchRequest;
import com.obvivia.facturable.extra.pos.domain.cajas.CorteDetalle;
import com.obvivia.facturable.extra.pos.domain.cajas.CorteMovimiento;
import com.obvivia.facturable.extra.pos.domain.cajas.MovimientoCaja;
import com.obvivia.facturable.extra.pos.domain.cajas.MovimientoEfectivoRequest;
import com.obvivia.facturable.extra.pos.domain.cajas.RazonMovimientoCaja;
import com.obvivia.facturable.extra.pos.domain.cajas.TipoMovimientoCaja;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CajaDao extends AbstractDAO {
	
	private static final Logger logger = LoggerFactory.getLogger(CajaDao.class);
	
	/**
	 * Writes one cash movement row. The movement's reason supplies both the tipo column and the
	 * razon column. Passing corteId 0 leaves the row pending, so the pre-closing queries will see
	 * it.
	 */
	public ResultadoWS insertMovimientoCaja(final MovimientoCaja movimiento, DBSessionTO session) {
		String sql = "insert into caja_movimientos (caja_id,saldo_nuevo,saldo_anterior,movimiento,comentario,"
				+ "tipo,user_id,updated,fecha,razon,corte_id) values (?,?,?,?,?,?,?,?,?,?,?)";
	 	return insert(sql, getConnection(session), 
	 		st -> {
	 			int param = 1;
		 		st.setInt(param++, movimiento.getCajaId());
		 		// Both balance columns are written as zero here, so this row does not record a
		 		// running balance for the register.
		 		st.setBigDecimal(param++, BigDecimal.ZERO);
		 		st.setBigDecimal(param++, BigDecimal.ZERO);
		 		st.setBigDecimal(param++, movimiento.getMovimiento());
		 		st.setString(param++, movimiento.getComentario());
		 		// The type is stored alongside the reason so that searchMovimientos can filter on
		 		// tipo without resolving reasons.
		 		st.setInt(param++, movimiento.getRazon().getTipoMovimiento().getId());
		 		st.setInt(param++, movimiento.getUserId());
		 		st.setObject(param++, java.time.LocalDateTime.now());
		 		st.setObject(param++, movimiento.getFecha());
		 		st.setInt(param++, movimiento.getRazon().getId());
		 		st.setInt(param, movimiento.getCorteId());
	 		});
	}
	
	/**
	 * Assigns a movement to a closing and refreshes its timestamp; once corte_id is non-zero, the
	 * row no longer matches the corte_id=0 filter of the pre-closing queries.
	 */
	public ResultadoWS setMovimientoCortado(long movimientoId, int corteId, DBSessionTO session) {
		String sql = "update caja_movimientos set corte_id=?,updated=? where id=?";
		return update(sql, getConnection(session), st -> {
			st.setInt(1, corteId);
			st.setObject(2, java.time.LocalDateTime.now());
			st.setLong(3, movimientoId);
		});
	}
	
	/**
	 * Pending movements of one register, grouped by the movement type of each row's reason. A
	 * userId of 0 or less skips the user filter, and a null range skips the date filter.
	 */
	public Map<TipoMovimientoCaja,List<MovimientoCaja>> getMovimientosPreCorte(int cajaId, int userId, RangoFechasVO rango, DBSessionTO session) {
		Map<TipoMovimientoCaja,List<MovimientoCaja>> movimientos = new HashMap<>();
		String sql = "select id,razon,caja_id,fecha,movimiento,comentario,tipo "
				+ " from caja_movimientos where corte_id=0 and caja_id=? ";
		if(userId>0)
			sql+= "and user_id=? ";
		if(rango!=null)
			sql+="and fecha between ? and ? ";
		PreparedStatement pstmt = null;
		Connection conn = null;
		ResultSet rs = null;
		try {
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql);
			// Placeholders are bound in the same order the clauses were appended. For example,
			// with userId 0 and a range, cajaId is bound at 1, the start date at 2 and the end
			// date at 3.
			int idx = 1;
			pstmt.setInt(idx++, cajaId);
			if(userId>0)
				pstmt.setInt(idx++, userId);
			if(rango!=null) {
				pstmt.setObject(idx++, rango.getFechaInicial());
				pstmt.setObject(idx, rango.getFechaFinal());
			}
			// The statement text is logged at info level before every execution.
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			while(rs.next()) {
				MovimientoCaja mov = new MovimientoCaja();
				mov.setId(rs.getInt("id"));
				mov.setRazon(RazonMovimientoCaja.fromInt(rs.getInt("razon")));
				mov.setCajaId(rs.getInt("caja_id"));
				mov.setFecha(rs.getObject("fecha", LocalDateTime.class));
				mov.setMovimiento(rs.getBigDecimal("movimiento"));
				mov.setComentario(rs.getString("comentario"));
				// The user id comes from the argument rather than the row, so with userId 0 every
				// returned movement carries 0.
				mov.setUserId(userId);
				// A list is created the first time a type is seen, so the map holds keys only for
				// types present and is empty when no rows match or the query fails.
				if(!movimientos.containsKey(mov.getRazon().getTipoMovimiento())) {
					movimientos.put(mov.getRazon().getTipoMovimiento(), new ArrayList<>());
				}
				movimientos.get(mov.getRazon().getTipoMovimiento()).add(mov);
			}
		}catch(SQLException e) {
			logError(e, pstmt);
		}finally {
			closeResources(rs, pstmt, conn);
		}
		return movimientos;
	}
	
	/**
	 * Same query and filters as getMovimientosPreCorte, but returned as one flat list in
	 * result-set order instead of grouped by type.
	 */
	public List<MovimientoCaja> getListMovimientosPreCorte(int cajaId, int userId, RangoFechasVO rango, DBSessionTO session) {
		List<MovimientoCaja> movimientos = new ArrayList<>();
		String sql = "select id,razon,caja_id,fecha,movimiento,comentario,tipo "
				+ " from caja_movimientos where corte_id=0 and caja_id=? ";
		if(userId>0)
			sql+= "and user_id=? ";
		if(rango!=null)
			sql+="and fecha between ? and ? ";
		PreparedStatement pstmt = null;
		Connection conn = null;
		ResultSet rs = null;
		try {
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql);
			int idx = 1;
			pstmt.setInt(idx++, cajaId);
			if(userId>0)
				pstmt.setInt(idx++, userId);
			if(rango!=null) {
				pstmt.setObject(idx++, rango.getFechaInicial());
				pstmt.setObject(idx, rango.getFechaFinal());
			}
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			while(rs.next()) {
				MovimientoCaja mov = new MovimientoCaja();
				mov.setId(rs.getInt("id"));
				mov.setRazon(RazonMovimientoCaja.fromInt(rs.getInt("razon")));
				mov.setCajaId(rs.getInt("caja_id"));
				mov.setFecha(rs.getObject("fecha", LocalDateTime.class));
				mov.setMovimiento(rs.getBigDecimal("movimiento"));
				mov.setComentario(rs.getString("comentario"));
				mov.setUserId(userId);
				movimientos.add(mov);
			}
		}catch(SQLException e) {
			logError(e, pstmt);
		}finally {
			closeResources(rs, pstmt, conn);
		}
		return movimientos;
	}
	
	/**
	 * All movements assigned to one closing. Unlike the pre-closing reads, the user id here is
	 * taken from each row's user_id column.
	 */
	public List<MovimientoCaja> getListMovimientosByCorte(int corteId, DBSessionTO session) {
		List<MovimientoCaja> movimientos = new ArrayList<>();
		String sql = "select id,razon,caja_id,fecha,movimiento,comentario,user_id "
				+ " from caja_movimientos where corte_id=? ";
		PreparedStatement pstmt = null;
		Connection conn = null;
		ResultSet rs = null;
		try {
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql);
			int idx = 1;
			pstmt.setInt(idx++, corteId);
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			while(rs.next()) {
				MovimientoCaja mov = new MovimientoCaja();
				mov.setId(rs.getInt("id"));
				mov.setRazon(RazonMovimientoCaja.fromInt(rs.getInt("razon")));
				mov.setCajaId(rs.getInt("caja_id"));
				mov.setFecha(rs.getObject("fecha", LocalDateTime.class));
				mov.setMovimiento(rs.getBigDecimal("movimiento"));
				mov.setComentario(rs.getString("comentario"));
				mov.setUserId(rs.getInt("user_id"));
				movimientos.add(mov);
			}
		}catch(SQLException e) {
			logError(e, pstmt);
		}finally {
			closeResources(rs, pstmt, conn);
		}
		return movimientos;
	}
	
	public List<MovimientoCaja> searchMovimientos(MovimientoEfectivoRequest request, DBSessionTO session){
		// The always-true 1>0 condition lets every optional filter be appended with a leading AND.
		String sql = "select id,razon,caja_id,movimiento,comentario,tipo,corte_id,user_id,fecha from caja_movimientos where 1>0 ";
		// A corteId of 0 or less means no closing filter, so pending and closed movements are both
		// returned.
		if(request.getCorteId()>0) {
			sql += "AND corte_id=? ";
		}
		if(request.getTipo()!=null) {
			sql += "AND tipo=? ";
		}
		if(request.getInicio()!=null) {
			sql += "AND fecha>= ? ";
		}
		if(request.getFin()!=null) {
			sql += "AND fecha<= ? ";
		}
		sql+= "ORDER BY id ";
		return getList(sql, getConnection(session), st -> {
			int param = 1;
			if(request.getCorteId()>0) {
				st.setInt(param++, request.getCorteId());
			}
			if(request.getTipo()!=null) {
				st.setInt(param++, request.getTipo().getId());
			}
			if(request.getInicio()!=null) {
				// Whole days are covered: the start is taken at midnight and the end at
				// LocalTime.MAX. For example, an inicio and fin on the same day match everything
				// from 00:00 to 23:59:59.999999999 of that day.
				st.setObject(param++, request.getInicio().atStartOfDay());
			}
			if(request.getFin()!=null) {
				st.setObject(param, request.getFin().atTime(LocalTime.MAX));
			}
		}, rs -> {
			MovimientoCaja mov = new MovimientoCaja();
			mov.setId(rs.getInt("id"));
			mov.setRazon(RazonMovimientoCaja.fromInt(rs.getInt("razon")));
			mov.setCajaId(rs.getInt("caja_id"));
			mov.setMovimiento(rs.getBigDecimal("movimiento"));
			mov.setComentario(rs.getString("comentario"));
			mov.setCorteId(rs.getInt("corte_id"));
			mov.setUserId(rs.getInt("user_id"));
			mov.setFecha(rs.getObject("fecha", LocalDateTime.class));
			return mov;
		});
	}
	
	/**
	 * Looks up one movement by id with the same column mapping as searchMovimientos;
	 * getCorteMovimientosByCorte uses it to pull comments.
	 */
	public MovimientoCaja getMovimientoById(long id, DBSessionTO session){
		String sql = "select id,razon,caja_id,movimiento,comentario,tipo,corte_id,user_id,fecha from caja_movimientos where id=? ";
		return get(sql, getConnection(session), st -> st.setLong(1,id), rs -> {
			MovimientoCaja mov = new MovimientoCaja();
			mov.setId(rs.getInt("id"));
			mov.setRazon(RazonMovimientoCaja.fromInt(rs.getInt("razon")));
			mov.setCajaId(rs.getInt("caja_id"));
			mov.setMovimiento(rs.getBigDecimal("movimiento"));
			mov.setComentario(rs.getString("comentario"));
			mov.setCorteId(rs.getInt("corte_id"));
			mov.setUserId(rs.getInt("user_id"));
			mov.setFecha(rs.getObject("fecha", LocalDateTime.class));
			return mov;
		});
	}
	
	/**
	 * Records a closing. The draft flag becomes estatus 0 and anything else becomes 1, the same
	 * encoding bindCorte and searchCortes rely on.
	 */
	public ResultadoWS insertCorteCaja(final CorteCaja corte, DBSessionTO session) {
		String sql = "insert into pos_cortes "
				+ "(caja_id,fecha,operador_id,aprobador_id,estatus,cuadrado,updated,tickets,total_venta) "
				+ "values (?,?,?,?,?,?,?,?,?)";
	 	return insert(sql, getConnection(session), 
	 		st -> {
	 			int param = 1;
		 		st.setInt(param++, corte.getCajaId());
		 		st.setObject(param++, corte.getFecha());
		 		st.setInt(param++, corte.getOperadorId());
		 		st.setInt(param++, corte.getAprobadorId());
		 		st.setInt(param++, corte.isBorrador()?0:1);
		 		st.setBoolean(param++, corte.isCuadrado());
		 		st.setObject(param++, java.time.LocalDateTime.now());
		 		st.setInt(param++, corte.getTickets());
		 		st.setBigDecimal(param,corte.getVenta());
	 		});
	}
	
	/**
	 * Approves a closing by setting estatus to 1 and storing who approved it, with no check on its
	 * current status.
	 */
	public ResultadoWS aprobarCorte(int corteId, int aprobadorId, DBSessionTO session) {
		String sql = "update pos_cortes set estatus=1,aprobador_id=?,updated=? where id=?";
	 	return update(sql, getConnection(session), 
	 		st -> {
	 			int param = 1;
		 		st.setInt(param++, aprobadorId);
		 		st.setObject(param++, java.time.LocalDateTime.now());
		 		st.setInt(param, corteId);
	 		});
	}
	
	/**
	 * Links an operation to a closing. For cash entries, cash exits and closing exits,
	 * operacion_id is later read back as a caja_movimientos id.
	 */
	public ResultadoWS insertCorteMovimiento(final CorteMovimiento movimiento, int corteId, DBSessionTO session) {
		String sql = "insert into pos_corte_movimientos (corte_id,monto,tipo,operacion_id,updated) values (?,?,?,?,?)";
	 	return insert(sql, getConnection(session), 
	 		st -> {
	 			int param = 1;
		 		st.setInt(param++, corteId);
		 		st.setBigDecimal(param++, movimiento.getMonto());
		 		st.setInt(param++, movimiento.getTipo().getId());
		 		st.setLong(param++, movimiento.getOperacionId());
		 		st.setObject(param, java.time.LocalDateTime.now());
	 		});
	}
	
	/**
	 * Stores one payment-form line of a closing. Both contado columns come from the same
	 * getContado value, and contado_aprobador becomes zero only when borrador is true.
	 */
	public ResultadoWS insertCorteDetalle(final CorteDetalle detalle, boolean borrador, int corteId, DBSessionTO session) {
		String sql = "insert into pos_corte_detalle (corte_id,formapago,contado_operador,contado_aprobador,"
				+ "calculado,retirado,faltante) values (?,?,?,?,?,?,?) ";
	 	return insert(sql, getConnection(session), 
	 		st -> {
	 			int param = 1;
		 		st.setInt(param++, corteId);
		 		st.setInt(param++, detalle.getFormaPagoId());
		 		st.setBigDecimal(param++, detalle.getContado());
		 		// a draft has no approver count yet
		 		if(borrador)
		 			st.setBigDecimal(param++, BigDecimal.ZERO);
		 		else
		 			st.setBigDecimal(param++, detalle.getContado());
		 		st.setBigDecimal(param++, detalle.getCalculado());
		 		st.setBigDecimal(param++, detalle.getRetiro());
		 		st.setBigDecimal(param,detalle.getFaltante());
	 		});
	}
	
	/**
	 * Writes the approver's count, the withdrawal and the shortfall for an existing detail row,
	 * found by its id; contado_operador and calculado are not touched.
	 */
	public ResultadoWS updateCorteDetalle(final CorteDetalle detalle, DBSessionTO session) {
		String sql = "update pos_corte_detalle set contado_aprobador=?,retirado=?, faltante=? where id=? ";
	 	return insert(sql, getConnection(session), 
	 		st -> {
	 			int param = 1;
		 		st.setBigDecimal(param++, detalle.getContado());
		 		st.setBigDecimal(param++, detalle.getRetiro());
		 		st.setBigDecimal(param++, detalle.getFaltante());
		 		st.setInt(param,detalle.getId());
	 		});
	}
	
	public CorteCaja getCorteById(int id, DBSessionTO session) {
		// Selects every column, so bindCorte must find each column it reads by name.
		String sql = "select * from pos_cortes where id=?";
		return get(sql, getConnection(session), ps -> ps.setInt(1, id), this::bindCorte);
	}
	
	/**
	 * Shared row mapper for getCorteById and searchCortes; estatus 0 maps to borrador true and any
	 * other value to false.
	 */
	private CorteCaja bindCorte(ResultSet rs) throws SQLException {
		CorteCaja cc = new CorteCaja();
		cc.setId(rs.getInt("id"));
		cc.setCajaId(rs.getInt("caja_id"));
		cc.setFecha(rs.getObject("fecha", LocalDateTime.class));
		cc.setOperadorId(rs.getInt("operador_id"));
		cc.setAprobadorId(rs.getInt("aprobador_id"));
		cc.setBorrador(rs.getInt("estatus")==0);
		cc.setTickets(rs.getInt("tickets"));
		cc.setCuadrado(rs.getBoolean("cuadrado"));
		cc.setVenta(rs.getBigDecimal("total_venta"));
		return cc;
	}
	
	public List<CorteMovimiento> getCorteMovimientosByCorte(int corteId, DBSessionTO session) {
		String sql = "select * from pos_corte_movimientos where corte_id=?";
		return getList(sql, getConnection(session), ps -> ps.setInt(1, corteId), rs -> {
			CorteMovimiento mov = new CorteMovimiento();
			mov.setId(rs.getInt("id"));
			mov.setMonto(rs.getBigDecimal("monto"));
			mov.setTipo(TipoMovimientoCaja.fromInt(rs.getInt("tipo")));
			mov.setOperacionId(rs.getLong("operacion_id"));
			// Only these three types point at a cash movement, so only they trigger a second
			// lookup to copy its comment.
			if(mov.getTipo().equals(TipoMovimientoCaja.ENTRADA_EFECTIVO) || mov.getTipo().equals(TipoMovimientoCaja.SALIDA_EFECTIVO)
					|| mov.getTipo().equals(TipoMovimientoCaja.SALIDA_CORTE)) {
				// The nested lookup gets a duplicate of the session rather than the one whose
				// result set is still being read by this getList.
				MovimientoCaja tcaja = getMovimientoById(mov.getOperacionId(), DBSessionTO.duplicate(session));
				// If no movement is found, the comment stays unset instead of failing the whole
				// list.
				if(tcaja!=null)
					mov.setComentario(tcaja.getComentario());
			}
			return mov;
		});
	}
	
	public List<CorteDetalle> getCorteDetalleByCorte(int corteId, DBSessionTO session) {
		String sql = "select * from pos_corte_detalle where corte_id=?";
		return getList(sql, getConnection(session), ps -> ps.setInt(1, corteId), rs -> {
			// Each detail line is keyed by its payment form through the constructor.
			CorteDetalle mov = new CorteDetalle(rs.getInt("formapago"));
			mov.setId(rs.getInt("id"));
			mov.setContado(rs.getBigDecimal("contado_aprobador"));
			// falls back to the operator count when the approver has not counted
			if(mov.getContado().compareTo(BigDecimal.ZERO)==0) {
				mov.setContado(rs.getBigDecimal("contado_operador"));
			}
			mov.addCalculado(rs.getBigDecimal("calculado"));
			mov.setRetiro(rs.getBigDecimal("retirado"));
			return mov;
		});
	}
	
	/**
	 * Every criterion is optional: a null date range, borrador or cuadrado, and ids of 0 or less,
	 * each leave that filter out. The bind order below mirrors the append order.
	 */
	public List<CorteCaja> searchCortes(CorteCajaSearchRequest request, DBSessionTO session) {
		StringBuilder sql = new StringBuilder("select * from pos_cortes where 1>0 ");
		if(request.getRangoFecha()!=null) {
			sql.append("and fecha between ? and ? ");
		}
		if(request.getCajaId()>0) {
			sql.append("and caja_id=? ");
		}
		if(request.getOperadorId()>0) {
			sql.append("and operador_id=? ");
		}
		if(request.getAprobadorId()>0) {
			sql.append("and aprobador_id=? ");
		}
		if(request.getBorrador()!=null) {
			sql.append("and estatus=? ");
		}
		if(request.getCuadrado()!=null) {
			sql.append("and cuadrado=? ");
		}
		return getList(sql.toString(), getConnection(session), st -> {
			int param = 1;
			if(request.getRangoFecha()!=null) {
				st.setObject(param++, request.getRangoFecha().getFechaInicial());
				st.setObject(param++, request.getRangoFecha().getFechaFinal());
			}
			if(request.getCajaId()>0) {
				st.setInt(param++, request.getCajaId());
			}
			if(request.getOperadorId()>0) {
				st.setInt(param++, request.getOperadorId());
			}
			if(request.getAprobadorId()>0) {
				st.setInt(param++, request.getAprobadorId());
			}
			if(request.getBorrador()!=null) {
				// The draft flag is translated into the stored status, with true searching estatus
				// 0 and false searching estatus 1.
				st.setInt(param++, request.getBorrador()?0:1);
			}
			if(request.getCuadrado()!=null) {
				st.setBoolean(param, request.getCuadrado());
			}
		}, this::bindCorte);
	}
	
	/**
	 * A new register always starts with a zero balance, whatever the passed object holds.
	 */
	public ResultadoWS insertCaja(final Caja tipo, DBSessionTO session) {
		String sql = "insert into cajas (nombre,sucursal_id,saldo,updated) values (?,?,?,?)";
	 	return insert(sql, getConnection(session), 
	 		st -> {
	 			int param = 1;
		 		st.setString(param++, tipo.getNombre());
		 		st.setInt(param++, tipo.getSucursalId());
		 		st.setBigDecimal(param++, BigDecimal.ZERO);
		 		st.setObject(param, java.time.LocalDateTime.now());
	 		});
	}
	
	public ResultadoWS updateCaja(final Caja tipo, DBSessionTO session) {
		String sql = "update cajas set nombre=?,updated=? where id=?";
	 	return update(sql, getConnection(session), 
	 		st -> {
	 			int param = 1;
		 		st.setString(param++, tipo.getNombre());
		 		st.setObject(param++, java.time.LocalDateTime.now());
		 		st.setInt(param,tipo.getId());
	 		});
	}
	
	/**
	 * Deletion is soft: the row stays and activo is set to 0. getCajasBySucursal then hides it,
	 * while getCajaById still finds it by id.
	 */
	public ResultadoWS deleteCaja(final Caja tipo, DBSessionTO session) {
		final String sql = "update cajas set activo=0 where id=?";
	 	return update(sql, getConnection(session), st -> st.setInt(1,tipo.getId()));
	}
	
	/**
	 * Shared mapper for the two register reads, which select exactly these four columns.
	 */
	private Caja binder(ResultSet rs) throws SQLException {
		Caja mov = new Caja();
		mov.setId(rs.getInt("id"));
		mov.setNombre(rs.getString("nombre"));
		mov.setSucursalId(rs.getInt("sucursal_id"));
		mov.setSaldo(rs.getBigDecimal("saldo"));
		return mov;
	}
	
	/**
	 * Active registers of one branch; a sucursalId of 0 or less lists active registers of all
	 * branches with no placeholder to bind.
	 */
	public List<Caja> getCajasBySucursal(int sucursalId, DBSessionTO session){
		String sql = "select id,nombre,sucursal_id,saldo from cajas where activo=1 ";
		if(sucursalId>0)
			sql+="and sucursal_id=? ";
		return getList(sql, getConnection(session), st -> {
			if(sucursalId>0)
				st.setInt(1, sucursalId);
		}, this::binder);
	}
	
	public Caja getCajaById(int cajaId, DBSessionTO session){
		String sql = "select id,nombre,sucursal_id,saldo from cajas where id=? ";
		return get(sql, getConnection(session), st -> st.setInt(1, cajaId), this::binder);
	}
	
	/**
	 * Empties the cajas table and inserts the given list in one batch.
	 */
	@Deprecated
	public boolean insertBatch(List<Caja> cajas, DBSessionTO session){
		// A null or empty list returns true without touching the table, so existing rows are kept.
		if(cajas==null || cajas.size()==0)
			return true;
		// The table is truncated before the connection is opened, so a later failure in the batch
		// returns false with the table already empty.
		if(!truncate("cajas", session)) {
			logger.error("Error al truncar la tabla cajas");
			return false;
		}
		String sql = "insert into cajas (id,nombre,sucursal_id,saldo,updated) values (?,?,?,?,?)";
		int param = 1;
		Connection conn = null;
		PreparedStatement st = null;
		try {
			conn = getConnection(session);
			st = conn.prepareStatement(sql);
			for(Caja tipo: cajas) {
				// Ids are copied from the list instead of being generated, and every row gets a
				// zero balance.
				st.setInt(param++, tipo.getId());
				st.setString(param++, tipo.getNombre());
				st.setInt(param++, tipo.getSucursalId());
				st.setBigDecimal(param++, BigDecimal.ZERO);
				st.setObject(param, java.time.LocalDateTime.now());
				st.addBatch();
				// The index is reset so the next row binds its parameters from position 1 again.
				param=1;
			}
			st.executeBatch();
			return true;
		} catch (SQLException e) {
			logger.error(e.getMessage() + " - " + String.valueOf(st),e);
			return false;
		}finally {
			// Closing errors are only logged; the true or false already chosen in the try or catch
			// is still returned.
			try {
				if(st!=null)
					st.close();
				if(conn!=null)
					conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage() + " - " + String.valueOf(st), e);
			}
		}
	}
	
}
