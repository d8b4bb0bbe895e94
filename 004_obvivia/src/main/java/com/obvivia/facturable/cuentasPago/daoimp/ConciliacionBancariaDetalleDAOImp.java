/*
 * Reads and writes bank-reconciliation detail rows in tblConciliacionBancariaDetalle over JDBC. It
 * also lists one account's movements joined with any detail rows that reference them. Each method
 * takes its own connection from the session through the inherited getConnection, binds a prepared
 * statement and maps columns onto transfer objects. It then closes the result set, statement and
 * connection in a finally block. Read methods log SQL errors and hand back null or whatever was
 * gathered. Write methods report success or failure through a ResultadoWS count and bundle message
 * instead of throwing, and no state besides the static logger is kept between calls.
 */
package com.obvivia.facturable.cuentasPago.daoimp;

import com.obvivia.facturable.cuentasPago.dao.ConciliacionBancariaDetalleDAO;
import com.obvivia.facturable.cuentasPago.enums.EstatusMovimientoCuenta;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.enums.TipoMovimientoCuenta;
import com.obvivia.facturable.cuentasPago.to.ConciliacionBancariaDetalleTO;
import com.obvivia.facturable.cuentasPago.vo.ResultadoBusquedaDetalleConciliacionBancariaVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConciliacionBancariaDetalleDAOImp extends AbstractDAO implements ConciliacionBancariaDetalleDAO {
	private static Logger log = LoggerFactory.getLogger(ConciliacionBancariaDetalleDAOImp.class);
	
	@Override
	public ConciliacionBancariaDetalleTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ConciliacionBancariaDetalleTO consulta = null;
		// Running position of the next placeholder, starting at 1 as JDBC parameter indexes do.
		int index = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			
			strSQL.append("SELECT IdConciliacionBancariaDetalle, idConciliacionBancaria, importe, fecha, ").
			append("descripcion, observacion, estatus, idReferencia, idMoneda, ingreso ").
			append("FROM tblConciliacionBancariaDetalle WHERE IdConciliacionBancariaDetalle = ? ");
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// A null id fails on unboxing with a NullPointerException, which the catch below does
			// not handle, so it reaches the caller once the finally block has closed what was
			// opened.
			pstmt.setInt(index++, id);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			// At most one row is mapped; when no row matches, consulta stays null and the caller
			// receives null.
			if(rs.next()){
				consulta = new ConciliacionBancariaDetalleTO();
				consulta.setIdConciliacionBancariaDetalle(rs.getInt("IdConciliacionBancariaDetalle"));	
				consulta.setIdConciliacionBancaria(rs.getInt("idConciliacionBancaria"));	
				consulta.setImporte(rs.getBigDecimal("importe"));	
				consulta.setFecha(rs.getObject("fecha", LocalDateTime.class));	
				consulta.setDescripcion(rs.getString("descripcion"));	
				consulta.setObservacion(rs.getString("observacion"));	
				consulta.setEstatus(EstatusMovimientoCuenta.getEstatus(rs.getInt("estatus")));	
				// getInt gives 0 for an SQL NULL, so a missing reference or currency shows up as 0
				// rather than null.
				consulta.setIdReferencia(rs.getInt("idReferencia"));
				consulta.setIdMoneda(rs.getInt("idMoneda"));
				consulta.setIngreso(rs.getBoolean("ingreso"));
			}
		} catch(SQLException e) {
			// The error is only logged, so a failed query and a missing row both look like a null
			// result to the caller.
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		}finally{
			// Resources are closed in the reverse order they were opened, and each is checked for
			// null because an early failure can leave later ones unassigned.
			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return consulta;
	}

	@Override
	public ArrayList<ConciliacionBancariaDetalleTO> getByEntity(ConciliacionBancariaDetalleTO entity,
			DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ConciliacionBancariaDetalleTO consulta = null;
		ArrayList<ConciliacionBancariaDetalleTO> resultado = null;
		int index = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			
			// Each "(?) IN (column,0)" test is true when the bound value is 0 or equals the
			// column, so binding 0 turns that filter off. For example, detail id null and
			// conciliation id 7 bind 0 and 7 and return every detail of conciliation 7.
			strSQL.append("SELECT IdConciliacionBancariaDetalle, idConciliacionBancaria, importe, fecha, ").
			append("descripcion, observacion, estatus, idReferencia, idMoneda, ingreso ").
			append(" FROM tblConciliacionBancariaDetalle WHERE (?) IN (IdConciliacionBancariaDetalle,0) ").
			append("AND (?) IN (idConciliacionBancaria,0) ORDER BY estatus");
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// A null, zero or negative id is bound as 0, the wildcard described above, so an empty
			// entity returns the whole table ordered by estatus.
			pstmt.setInt(index++, entity.getIdConciliacionBancariaDetalle() != null 
					&& entity.getIdConciliacionBancariaDetalle() > 0 ? entity.getIdConciliacionBancariaDetalle() : 0);
			pstmt.setInt(index++, entity.getIdConciliacionBancaria() != null 
					&& entity.getIdConciliacionBancaria() > 0 ? entity.getIdConciliacionBancaria() : 0);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// The list is created only after the query has run. An SQL error before this point
			// returns null, no matches return an empty list, and an error while reading rows
			// returns the rows read so far.
			resultado = new ArrayList<ConciliacionBancariaDetalleTO>();
			while(rs.next()){
				consulta = new ConciliacionBancariaDetalleTO();
				consulta.setIdConciliacionBancariaDetalle(rs.getInt("IdConciliacionBancariaDetalle"));	
				consulta.setIdConciliacionBancaria(rs.getInt("idConciliacionBancaria"));	
				consulta.setImporte(rs.getBigDecimal("importe"));	
				consulta.setFecha(rs.getObject("fecha", LocalDateTime.class));	
				consulta.setDescripcion(rs.getString("descripcion"));	
				consulta.setObservacion(rs.getString("observacion"));	
				consulta.setEstatus(EstatusMovimientoCuenta.getEstatus(rs.getInt("estatus")));	
				consulta.setIdReferencia(rs.getInt("idReferencia"));
				consulta.setIdMoneda(rs.getInt("idMoneda"));
				consulta.setIngreso(rs.getBoolean("ingreso"));
				resultado.add(consulta);
			}
		} catch(SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		}finally{
			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return resultado;
	}

	@Override
	public ResultadoWS insert(ConciliacionBancariaDetalleTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		ResultadoWS resultado = new ResultadoWS();
		int parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblConciliacionBancariaDetalle (idConciliacionBancaria, importe, fecha, descripcion, ")
			.append("observacion, estatus, idReferencia, idMoneda, ingreso) VALUES (?,?,?,?,?,?,?,?,?) ");
			
			conn = this.getConnection(session);
			// Generated keys are requested so the new detail id can be read back after the insert.
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			// Unboxing a null id, or a null estatus at the estatus step, throws a
			// NullPointerException that is handled by the second catch below.
			pstmt.setInt(parameterIndex++, entity.getIdConciliacionBancaria());
			pstmt.setBigDecimal(parameterIndex++, entity.getImporte());
			pstmt.setObject(parameterIndex++, entity.getFecha());
			pstmt.setString(parameterIndex++, entity.getDescripcion());
			pstmt.setString(parameterIndex++, entity.getObservacion());
			pstmt.setInt(parameterIndex++, entity.getEstatus().getId());
			pstmt.setInt(parameterIndex++, entity.getIdReferencia());
			pstmt.setInt(parameterIndex++, entity.getIdMoneda());
			pstmt.setBoolean(parameterIndex++, entity.isIngreso());
			log.info(pstmt.toString());
			// The affected-row count becomes the result, and the success message is set before the
			// key is read.
			resultado.setResultado(pstmt.executeUpdate());
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
			rs = pstmt.getGeneratedKeys();
			// If the driver returns no key, the SQLException thrown here is caught below, which
			// overwrites the count with 0 and the message with the insert error.
			if (rs.next()) {
				// The key is read as a long and narrowed to int.
				resultado.setValor((int) rs.getLong(1));
			} else {
				log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));

			}
		} catch (SQLException ex) {
			log.error(ex.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), ex);
			resultado.setResultado(0);
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException ex) {
			log.error(ex.getMessage());
			resultado.setResultado(0);
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (Exception ex) {
				log.error(ex.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), ex);
				resultado.setResultado(0);
				resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultado;
	}

	@Override
	public ResultadoWS update(ConciliacionBancariaDetalleTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		ResultadoWS resultado = new ResultadoWS();
		int parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			// Only estatus and ingreso are changed; amount, date, texts, reference and currency
			// keep their stored values.
			strSQL.append("UPDATE tblConciliacionBancariaDetalle SET "
					+ "estatus=?, ingreso=? WHERE idConciliacionBancariaDetalle=?");
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(parameterIndex++, entity.getEstatus().getId());
			pstmt.setBoolean(parameterIndex++, entity.isIngreso());
			pstmt.setInt(parameterIndex++, entity.getIdConciliacionBancariaDetalle());
			log.info(pstmt.toString());
			// The count is 0 when no row has that id, and the success message is still set in that
			// case.
			resultado.setResultado(pstmt.executeUpdate());
			resultado.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException ex) {
			log.error(ex.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), ex);
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (NullPointerException ex) {
			log.error(ex.getMessage());
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (Exception ex) {
				log.error(ex.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), ex);
				resultado.setResultado(0);
				resultado.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultado;
	}

	/**
	 * Detail rows cannot be removed through this DAO; every call throws.
	 */
	@Override
	public ResultadoWS delete(ConciliacionBancariaDetalleTO entity, DBSessionTO session)
			throws NotSupportedOperation {
		throw new NotSupportedOperation(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION));
	}
	
	/**
	 * Lists the movements of one account between two dates, each paired with its reconciliation
	 * detail if one exists. Callers can then mark which ones are already credited.
	 */
	public ArrayList<ResultadoBusquedaDetalleConciliacionBancariaVO> getDetallesConciliacionBancaria(
			LocalDateTime fechaInicio, LocalDateTime fechaFin, Integer idCuentaPago, Boolean isIngreso, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoBusquedaDetalleConciliacionBancariaVO consulta = null;
		ArrayList<ResultadoBusquedaDetalleConciliacionBancariaVO> resultado = null;
		int index = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT movc.idMovimientoCuenta, movc.idCuentaPagoOrigen, movc.idCuentaPagoDestino, movc.importe, movc.descripcion, ");
			sql.append("movc.tipoCambio, movc.idMoneda, movc.observacion, movc.fecha, movc.tipo, movc.idReferencia, ");
			sql.append("cbd.idConciliacionBancaria, cbd.idConciliacionBancariaDetalle, cbd.estatus, cbd.ingreso ");
			sql.append("FROM tblmovimientocuenta movc ");
			// The left join keeps movements that have no detail row. Their cbd columns come back
			// NULL, which getInt later reads as 0.
			sql.append("LEFT JOIN tblconciliacionbancariadetalle cbd ON cbd.idReferencia = movc.idMovimientoCuenta ");
			// Same zero-wildcard filter as in getByEntity, applied to the origin and destination
			// accounts of the movement.
			sql.append("WHERE (?) IN (movc.idCuentaPagoOrigen,0) ");
			sql.append("AND (?) IN (movc.idCuentaPagoDestino,0)  ");
			// Both date bounds are inclusive.
			sql.append("AND movc.fecha >= (?) ");
			sql.append("AND movc.fecha <= (?) ");
			sql.append("ORDER BY movc.fecha,movc.idMovimientoCuenta ASC;"); 
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			// Incoming movements match on the destination account with any origin; outgoing ones
			// match on the origin. For example, account 5 with isIngreso true binds 0 and 5. A
			// null isIngreso or idCuentaPago fails on unboxing and is not caught here.
			if(isIngreso){
				pstmt.setInt(index++, 0);
				pstmt.setInt(index++, idCuentaPago);
			} else {
				pstmt.setInt(index++, idCuentaPago);
				pstmt.setInt(index++, 0);
			}
			pstmt.setObject(index++, fechaInicio);
			// The last placeholder, so the index is not advanced further.
			pstmt.setObject(index, fechaFin);
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			resultado = new ArrayList<>();
			while(rs.next()) {
				consulta = new ResultadoBusquedaDetalleConciliacionBancariaVO();
				consulta.setIdMovimientoCuenta(rs.getInt("movc.idMovimientoCuenta"));
				consulta.setIdCuentaPagoOrigen(rs.getInt("movc.idCuentaPagoOrigen"));
				consulta.setIdCuentaPagoDestino(rs.getInt("movc.idCuentaPagoDestino"));
				consulta.setImporte(rs.getBigDecimal("movc.importe"));
				consulta.setDescripcion(rs.getString("movc.descripcion"));
				consulta.setTipoCambio(rs.getBigDecimal("movc.tipoCambio"));
				consulta.setIdMoneda(rs.getInt("movc.idMoneda"));
				consulta.setObservacion(rs.getString("movc.observacion"));
				consulta.setFecha(rs.getObject("movc.fecha", LocalDateTime.class));
				consulta.setTipo(rs.getInt("movc.tipo"));
				// The currency and movement-type enums are derived from the integer codes that
				// were already read, not from separate columns.
				consulta.setMoneda(Moneda.fromInt(consulta.getIdMoneda()));
				consulta.setTipoMovimientoCuenta(TipoMovimientoCuenta.getEnum(consulta.getTipo()));
				// A movement with no detail row gets 0 here, the getInt value for NULL.
				consulta.setIdConciliacionBancariaDetalle(rs.getInt("cbd.idConciliacionBancariaDetalle"));
				consulta.setEstatus(EstatusMovimientoCuenta.getEstatus((rs.getInt("cbd.estatus"))));
				// Whenever getEstatus yields null, for instance for a movement without a detail
				// row, the status falls back to PENDIENTE, so later code always sees a status.
				if(consulta.getEstatus() == null) {
					consulta.setEstatus(EstatusMovimientoCuenta.PENDIENTE);
				}
				// The ingreso flag is taken from the search parameter rather than from the
				// selected cbd.ingreso column.
				consulta.setIngreso(isIngreso);
				// Only credited movements start out selected; pending and every other status start
				// unselected.
				if(consulta.getEstatus() != null 
						&& consulta.getEstatus().equals(EstatusMovimientoCuenta.ACREDITADO)) {
					consulta.setSelected(true);
				} else {
					consulta.setSelected(false);
				}
				resultado.add(consulta);
			}
		} catch(SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally{
			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return resultado;
	}

}
