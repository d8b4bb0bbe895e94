/*
 * Keeps the creation-task table tblDbCreacion: it adds tasks for a client, links a company to a
 * task, lists unprocessed tasks oldest first, marks a task processed and answers status questions
 * by client or company. Each public method gets its own connection from getConnection, runs one
 * prepared statement and closes everything through cerrarRecursosCreacion in a finally block. No
 * method lets a SQLException escape. Write methods report the outcome through the ResultadoWS
 * message, and read methods fall back to null or false.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.admin.to.ClienteAdminTO;
import com.obvivia.facturable.admin.to.DbCreacionTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DBCreacionDAOImp extends FAdminAbstractDAO {

	private static final Logger log = LoggerFactory.getLogger(DBCreacionDAOImp.class);

	/**
	 * Closes the result set, then the statement, then the connection, and skips any null argument.
	 * The nested finally blocks make each later close run even when an earlier one throws. If more
	 * than one close fails, the exception from the last failing close is the one that propagates.
	 */
	private void cerrarRecursosCreacion(ResultSet rs, PreparedStatement pstmt, Connection conn) throws SQLException {
		try {
			if (rs != null) {
				rs.close();
			}
		} finally {
			try {
				if (pstmt != null) {
					pstmt.close();
				}
			} finally {
				if (conn != null) {
					conn.close();
				}
			}
		}
	}

	/**
	 * Stores the client id, the current time and the numeric type of tipoEntidad, and leaves
	 * idEmpresa and idDespacho unset. On success resultado holds the affected row count. On a
	 * SQLException resultado keeps its default and the message becomes the generic insert error. A
	 * null cliente or tipoEntidad throws NullPointerException, which is not caught, although the
	 * finally block still closes resources.
	 */
	public ResultadoWS insertTareaCreacionBD(ClienteAdminTO cliente, TipoEntidad tipoEntidad) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		// pos is incremented before each bind, so the values go to placeholders 1, 2 and 3 in the
		// column order of the INSERT. Any new column must be bound at the matching position.
		int pos = 0;// utilizado para setear parametros

		//@formatter:off
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblDbCreacion (idCliente, fecha, tipo ) ");
			strSQL.append("VALUES (?,?,?)");
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(++pos, cliente.getIdCliente());
			pstmt.setTimestamp(++pos, new Timestamp(DateUtils.getFechaActual().getTime()));
			pstmt.setInt(++pos, tipoEntidad.getTipo());
			log.info(pstmt.toString());
			
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));

		} finally {
			// The closes run in order: statement first, then connection. If getConnection or
			// prepareStatement threw, null references are skipped, and the connection is
			// closed even if closing the statement fails.
			try {
				cerrarRecursosCreacion(null, pstmt, conn);
			} catch (SQLException e) {
				log.error(e.getMessage());
				// A failure while closing replaces the success message with the error text even
				// though the insert already ran and resultado already holds its row count.
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	//@formatter:on

	public ResultadoWS updateEmpresaCreacionBD(Integer idEmpresa, Integer idCreacion) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int pos = 0;// utilizado para setear parametros

		//@formatter:off
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblDbCreacion SET idEmpresa = ? WHERE idCreacion=?");
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());

			// Both Integer arguments are unboxed here, so a null id throws NullPointerException,
			// which the catch for SQLException does not handle. When no row has the given
			// idCreacion, resultado is 0, yet the message is still the insert-ok text.
			pstmt.setInt(++pos, idEmpresa);
			pstmt.setInt(++pos, idCreacion);
			log.info(pstmt.toString());
			
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));

		} finally {
			try {
				cerrarRecursosCreacion(null, pstmt, conn);
			} catch (SQLException e) {
				log.error(e.getMessage());
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	//@formatter:on

	public ArrayList<DbCreacionTO> getPendingCreations() {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<DbCreacionTO> dbs = null;

		//@formatter:off
		try {
			StringBuilder strSQL = new StringBuilder();
			// fecha is selected only for the ORDER BY; it is never copied into the transfer
			// object.
			strSQL.append("SELECT idCreacion, idCliente, idEmpresa, idDespacho, fecha, tipo FROM tbldbcreacion d ");
			strSQL.append("WHERE procesada = 0 ");
			strSQL.append("ORDER BY fecha ");
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			

			log.debug(pstmt.toString());
			rs = pstmt.executeQuery();
			// The list is created only after the query succeeds. An error before this point makes
			// the method return null, and an error while reading rows returns the rows read so
			// far.
			dbs = new ArrayList<DbCreacionTO>();
			while (rs.next()) {
				DbCreacionTO db = new DbCreacionTO();
				db.setIdCreacion(rs.getInt("idCreacion"));
				db.setIdCliente(rs.getInt("idCliente"));
				// getInt returns 0 for SQL NULL, so a task without a company or dispatch comes
				// back with 0 in those fields.
				db.setIdEmpresa(rs.getInt("idEmpresa"));
				db.setIdDespacho(rs.getInt("idDespacho"));
				db.setTipo(rs.getInt("tipo"));
				dbs.add(db);
			}
			log.debug("No hay mas tareas por procesar");
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				cerrarRecursosCreacion(rs, pstmt, conn);
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}

		return dbs;
	}

	//@formatter:on
	public void procesaCreacionPendiente(DbCreacionTO pendiente) {

		Connection conn = null;
		PreparedStatement pstmt = null;

		//@formatter:off
		try {
			StringBuilder strSQL = new StringBuilder();
			// After this update the row no longer matches procesada = 0, so getPendingCreations
			// stops returning it. If the update fails, the error is only logged, the caller cannot
			// tell, and the task is returned again on the next call.
			strSQL.append("UPDATE tbldbcreacion SET procesada = 1 WHERE idCreacion=? ");
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, pendiente.getIdCreacion());
			log.info(pstmt.toString());
			pstmt.executeUpdate();
			
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				cerrarRecursosCreacion(null, pstmt, conn);
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
	}

	//@formatter:on

	public ResultadoWS insert(DbCreacionTO dbCreacion) {
		//@formatter:off
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int pos = 0;// utilizado para setear parametros

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblDbCreacion (idCliente, idEmpresa, idDespacho, fecha, tipo ) ");
			strSQL.append("VALUES (?,?,?,?,?)");
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(++pos, dbCreacion.getIdCliente());
			
			// Null and non-positive ids are stored as SQL NULL, so idEmpresa 0 becomes NULL and 7
			// stays 7. Each branch increments pos exactly once, which keeps fecha at position 4
			// and tipo at 5.
			if (dbCreacion.getIdEmpresa()!=null && dbCreacion.getIdEmpresa()>0) {
				pstmt.setInt(++pos, dbCreacion.getIdEmpresa());
			} else {
				pstmt.setNull(++pos, Types.NULL);
			}
			
			if (dbCreacion.getIdDespacho()!=null && dbCreacion.getIdDespacho()>0) {
				pstmt.setInt(++pos, dbCreacion.getIdDespacho());
			} else {
				pstmt.setNull(++pos, Types.NULL);
			}
			
			pstmt.setTimestamp(++pos, new Timestamp(DateUtils.getFechaActual().getTime()));
			pstmt.setInt(++pos, dbCreacion.getTipo());
			
			log.info(pstmt.toString());
			
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));

		} finally {
			try {
				cerrarRecursosCreacion(null, pstmt, conn);
			} catch (SQLException e) {
				log.error(e.getMessage());
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	//@formatter:on

	public Boolean clienteCreado(Integer idCliente) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean resultado = false;

		//@formatter:off
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT procesada FROM tbldbcreacion ");
			strSQL.append("WHERE idCliente = ?");
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			// Unboxing a null idCliente throws NullPointerException, which is not caught.
			pstmt.setInt(1, idCliente);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// Only the first row is read, and with no ORDER BY, which of several rows for the
			// client decides the answer is not fixed. No row or a query error leaves the result
			// false.
			if(rs.next()){
				resultado = rs.getBoolean("procesada");
			}
			
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				cerrarRecursosCreacion(rs, pstmt, conn);
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}

		return resultado;
	}

	//@formatter:on

	public DbCreacionTO getDbCreacionByIdCliente(Integer idCliente) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		DbCreacionTO resultado = null;

		//@formatter:off
		try {

			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idCliente, idEmpresa, idDespacho, fecha, tipo, procesada FROM tbldbcreacion ");
			strSQL.append("WHERE idCliente = ?");
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idCliente);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// Returns null when no row matches or the query fails. idCreacion is not set on the
			// result. fecha is read as text.
			if (rs.next()) {
				resultado = new DbCreacionTO();
				resultado.setIdCliente(rs.getInt("idCliente"));
				resultado.setIdEmpresa(rs.getInt("idEmpresa"));
				resultado.setIdDespacho(rs.getInt("idDespacho"));
				resultado.setFecha(rs.getString("fecha"));
				resultado.setTipo(rs.getInt("tipo"));
				resultado.setProcesada(rs.getBoolean("procesada"));
			}

		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				cerrarRecursosCreacion(rs, pstmt, conn);
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}

		return resultado;
	}

	//@formatter:on
	
	public Boolean isEmpresaEnProcesoCreacionOCreada (Integer idEmpresa) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean resultado = false;

		//@formatter:off
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT *  FROM facturable_admin.tbldbcreacion db ");
			strSQL.append("WHERE db.idEmpresa=?");
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idEmpresa);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// Any row naming the company makes the result true, whether its procesada flag is 0 or
			// 1. This query names the schema facturable_admin, while the other queries in this
			// class use the unqualified table.
			if(rs.next()){
				resultado = true;
			}
			
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				cerrarRecursosCreacion(rs, pstmt, conn);
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}

		return resultado;
	}

	//@formatter:on
	
}
