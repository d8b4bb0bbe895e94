/*
 * Reads, filters and inserts rows of the employee movement log table tblLogMovimientoEmpleado;
 * update and delete always throw NotSupportedOperation. Each query method opens its own connection
 * from getConnection(session), binds values to a prepared statement, logs the statement and closes
 * its resources in a finally block. SQL errors are logged rather than thrown: reads return what
 * they had built so far, and insert reports failure through a ResultadoWS with resultado 0 and an
 * error message.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.dao.LogMovimientoEmpleadoDAO;
import com.obvivia.facturable.nomina.to.LogMovimientoEmpleadoTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogMovimientoEmpleadoDAOImp extends AbstractDAO implements LogMovimientoEmpleadoDAO {

	private static final Logger log = LoggerFactory.getLogger(LogMovimientoEmpleadoDAOImp.class);	
	
	@Override
	public LogMovimientoEmpleadoTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		LogMovimientoEmpleadoTO consulta = null;
		try{
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idLogMovimientoEmpleado, idEmpleado, idMovimiento, usuarioRealizo, fecha, descripcion ");
			// Passing 0 makes the IN test true for every row, so id 0 returns whichever row the
			// database yields first, while id 7 matches only the row whose key is 7.
			sql.append("FROM tblLogMovimientoEmpleado WHERE (?) IN (idLogMovimientoEmpleado,0) ");
			
			conn = getConnection(session);
			
			pstmt = conn.prepareStatement(sql.toString());
			// The Integer id is unboxed here, so a null id raises NullPointerException, which the
			// SQLException handler does not catch.
			pstmt.setInt(1, id );
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// Only the first row is mapped; any further rows are ignored.
			if(rs.next()){
				consulta = new LogMovimientoEmpleadoTO();
				consulta.setIdLogMovimientoEmpleado(rs.getInt("idLogMovimientoEmpleado"));
				consulta.setIdEmpleado(rs.getInt("idEmpleado"));
				consulta.setIdMovimiento(rs.getInt("idMovimiento"));
				consulta.setUsuarioRealizo(rs.getString("usuarioRealizo"));		
				consulta.setFecha(rs.getTimestamp("fecha"));
				consulta.setDescripcion(rs.getString("descripcion"));
			}
		}catch(SQLException e){
			// The error is logged and the method still returns consulta, which stays null if no
			// row was mapped.
			log.error(e.getMessage() + " - " + pstmt, e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch(SQLException e){
				log.error(e.getMessage() + " - " + pstmt, e);
			}
		}		
		return consulta;
	}

	@Override
	public ArrayList<LogMovimientoEmpleadoTO> getByEntity(LogMovimientoEmpleadoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		LogMovimientoEmpleadoTO consulta = null;
		ArrayList<LogMovimientoEmpleadoTO> resultado = new ArrayList<LogMovimientoEmpleadoTO>();
		int index = 1;
		try{
			// a parameter of 0 (or an empty user filter) matches every row
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idLogMovimientoEmpleado, idEmpleado, idMovimiento, usuarioRealizo, fecha, descripcion ");
			sql.append("FROM tblLogMovimientoEmpleado ");
			sql.append("WHERE (?) IN (idLogMovimientoEmpleado,0) AND (?) IN (idEmpleado,0) ");
			sql.append("AND (?) IN (idMovimiento,0) AND usuarioRealizo LIKE ? ");
			
			conn = getConnection(session);
			
			pstmt = conn.prepareStatement(sql.toString());
			// Null criteria are bound as 0, so an unset field places no limit on the query.
			pstmt.setInt(index++, entity.getIdLogMovimientoEmpleado() != null ? entity.getIdLogMovimientoEmpleado(): 0);
			pstmt.setInt(index++, entity.getIdEmpleado() != null ? entity.getIdEmpleado(): 0);
			pstmt.setInt(index++, entity.getIdMovimiento() != null ? entity.getIdMovimiento(): 0);			
			// The user is wrapped in wildcards for a substring match, so "ana" becomes "%ana%"; a
			// null user becomes "%%", which matches any non-null usuarioRealizo, while a NULL
			// column fails LIKE in SQL and that row is excluded.
			pstmt.setString(index++, entity.getUsuarioRealizo() != null ? "%" + entity.getUsuarioRealizo() + "%": "%%");
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// A new transfer object is built for each row, so list entries never share state.
			while(rs.next()){
				consulta = new LogMovimientoEmpleadoTO();
				consulta.setIdLogMovimientoEmpleado(rs.getInt("idLogMovimientoEmpleado"));
				consulta.setIdEmpleado(rs.getInt("idEmpleado"));
				consulta.setIdMovimiento(rs.getInt("idMovimiento"));
				consulta.setUsuarioRealizo(rs.getString("usuarioRealizo"));	
				consulta.setFecha(rs.getTimestamp("fecha"));
				consulta.setDescripcion(rs.getString("descripcion"));
				resultado.add(consulta);
			}
		}catch(SQLException e){
			// On error, the rows already added stay in the list, so callers can receive a partial
			// result.
			log.error(e.getMessage() + " - " + pstmt, e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch(SQLException e){
				log.error(e.getMessage() + " - " + pstmt, e);
			}
		}		
		return resultado;
	}

	@Override
	public ResultadoWS insert(LogMovimientoEmpleadoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {			
			StringBuilder sql = new StringBuilder();
			sql.append("INSERT INTO tblLogMovimientoEmpleado (idEmpleado, idMovimiento, usuarioRealizo, fecha, descripcion) VALUES (?,?,?,?,?) ");

			conn = getConnection(session);

			// RETURN_GENERATED_KEYS is needed so that getGeneratedKeys below can return the new
			// row's key.
			pstmt = conn.prepareStatement(sql.toString(), PreparedStatement.RETURN_GENERATED_KEYS);
			
			// These getters are unboxed, so a null idEmpleado or idMovimiento throws
			// NullPointerException, which the second catch turns into resultado 0.
			pstmt.setInt(parameterIndex++, entity.getIdEmpleado());
			pstmt.setInt(parameterIndex++, entity.getIdMovimiento());
			pstmt.setString(parameterIndex++, entity.getUsuarioRealizo());
			// A null fecha fails here in the same way; otherwise its millisecond value is copied
			// into a JDBC Timestamp.
			pstmt.setTimestamp(parameterIndex++, new Timestamp(entity.getFecha().getTime()));
			pstmt.setString(parameterIndex++, entity.getDescripcion());
			
			log.info(pstmt.toString());			
			// resultado holds the affected-row count, which is 1 for a successful single-row
			// insert.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				// The key is read as a long and narrowed to int, so values beyond the int range
				// would wrap.
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				// Throwing here sends control to the catch below, which sets resultado to 0 and
				// replaces the success message, even though the row was already written.
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		}catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			try {
				// If getConnection or prepareStatement failed, pstmt (and possibly conn) is
				// still null and is skipped.
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				// A failure while closing also turns an otherwise successful result into resultado
				// 0 with an insert error message.
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS update(LogMovimientoEmpleadoTO entity, DBSessionTO session) throws NotSupportedOperation {
		// Log rows can only be inserted and read; any call to update fails with this exception.
		throw new NotSupportedOperation(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION_UPDATE));
	}

	@Override
	public ResultadoWS delete(LogMovimientoEmpleadoTO entity, DBSessionTO session) throws NotSupportedOperation {
		// Deletion is rejected in the same way, so entries in the log are never removed through
		// this class.
		throw new NotSupportedOperation(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION_DELETE));
	}

}
