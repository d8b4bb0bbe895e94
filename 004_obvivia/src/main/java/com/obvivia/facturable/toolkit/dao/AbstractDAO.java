/*
 * Base class for data access: each instance gets a connection handler from a factory, and offers
 * helpers that prepare a statement, let a QueryParametrizer bind its values, log it, run it and
 * turn rows into objects through QueryBinder or QueryMapBinder. Every query helper closes the
 * connection it is given, so callers pass a fresh connection from getConnection for each call. SQL
 * failures are logged and reported through the return value (null, false or an error message in
 * ResultadoWS) rather than thrown; getMasterDetail is the exception and throws when rows span more
 * than one master. The session-based insert and update overloads call the connection-based ones,
 * then record an audit entry on success.
 */
package com.obvivia.facturable.toolkit.dao;

import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.auditoria.Auditoria;
import com.obvivia.facturable.toolkit.auditoria.AuditoriaBLImp;
import com.obvivia.facturable.toolkit.config.FacturableProperties;
import com.obvivia.facturable.toolkit.database.ConnectionException;
import com.obvivia.facturable.toolkit.database.ConnectionHandlerFactory;
import com.obvivia.facturable.toolkit.database.FacturableConnection;
import com.obvivia.facturable.toolkit.database.IConnectionHandler;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.IMaster;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractDAO {

	/**
	 * All connection and transaction calls below delegate to this handler, and a session given to
	 * setSession is kept on it.
	 */
	private final IConnectionHandler connectionHandler;

	public AbstractDAO() {
		this.connectionHandler = ConnectionHandlerFactory.createHandler();
	}

	public Connection getTConn() {
		return connectionHandler.getConn();
	}

	/**
	 * Named after the runtime class, so log entries from subclasses show the concrete DAO.
	 */
	protected final Logger log = LoggerFactory.getLogger(this.getClass());

	/**
	 * Opens a transaction through the handler for the session. A ConnectionException is logged and
	 * null is returned, so callers must check for null before using the result.
	 */
	public FacturableConnection beginTransaction(DBSessionTO sessionTO) {

		try {
			return connectionHandler.beginTransaction(sessionTO);
		} catch (ConnectionException e) {
			log.error(e.getMessage(), e);
		}

		return null;
	}

	/**
	 * Builds a MySQL JDBC URL from the session's host and database name, with UTF-8 encoding and
	 * both SSL flags taken from the same DB_SSL property, then connects through DriverManager
	 * without the handler. After logging, it returns null if the driver class is missing or the
	 * connection fails.
	 */
	@Deprecated
	protected Connection getConnectionSinFacturableConnection(DBSessionTO session) {
		Connection conn = null;
		try {
			String url = "jdbc:mysql://" + session.getDbDireccion() + "/" + session.getDbNombre()
					+ "?useEncoding=true&characterEncoding=UTF-8&serverTimezone=America/Monterrey&verifyServerCertificate=" + FacturableProperties.INSTANCE.DB_SSL + "&useSSL=" + FacturableProperties.INSTANCE.DB_SSL;

			Class.forName("com.mysql.cj.jdbc.Driver");
			conn = DriverManager.getConnection(url, session.getDbUsuario(), session.getDbPassword());
		} catch (ClassNotFoundException | SQLException e) {
			log.error(e.getMessage(), e);
		}
		return conn;
	}

	public void setSession(DBSessionTO session) {
		connectionHandler.setSessionTO(session);
	}

	public Connection getConnection(DBSessionTO session) {
		return connectionHandler.getConnection(session);
	}

	public Connection getConnection() {
		return connectionHandler.getConnection();
	}

	/**
	 * Table names cannot be bound as statement parameters, so the name goes into the SQL text.
	 * Returns true only when the statement ran, and closes the connection from
	 * getConnection(session) in either case.
	 */
	protected boolean truncate(String table, DBSessionTO session) {
		Connection conn = null;
		java.sql.PreparedStatement pstmt = null;
		String sql = "TRUNCATE TABLE " + table;
		try{
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql);
			log.info(pstmt.toString());
			pstmt.executeUpdate();
			return true;
		} catch (SQLException e) {
			this.logError(e,pstmt);
			return false;
		} finally {
			closeResources(null, pstmt, conn);
		}
	}

	/**
	 * Maps only the first row and ignores any further rows. Returns null both when there is no row
	 * and when an SQLException occurs, so the caller cannot tell the two apart.
	 */
	protected <T> T get(String sql, Connection conn, QueryParametrizer parametrizer, QueryBinder<T> binder) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		T resultado = null;
		try {
			pstmt = conn.prepareStatement(sql);
			parametrizer.accept(pstmt);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			if (rs.next()) {
				resultado = binder.apply(rs);
			}

		} catch (SQLException e) {
			logError(e, pstmt);
		} finally {
			closeResources(rs, pstmt, conn);
		}
		return resultado;
	}

	/**
	 * Returns true if the query yields at least one row; an SQLException is logged and reported as
	 * false.
	 */
	protected boolean hasRows(String sql, Connection conn, QueryParametrizer parametrizer) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean resultado = false;
		try {
			pstmt = conn.prepareStatement(sql);
			parametrizer.accept(pstmt);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			if (rs.next()) {
				resultado = true;
			}

		} catch (SQLException e) {
			logError(e, pstmt);
		} finally {
			closeResources(rs, pstmt, conn);
		}
		return resultado;
	}

	/**
	 * Maps every row in order. An empty result gives an empty list. An SQLException thrown before
	 * the list is created gives null, and one thrown while reading rows gives the rows read so
	 * far.
	 */
	protected <T> List<T> getList(String sql, Connection conn, QueryParametrizer parametrizer, QueryBinder<T> binder) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<T> list = null;
		try {
			pstmt = conn.prepareStatement(sql);
			parametrizer.accept(pstmt);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			list = new ArrayList<>();
			while (rs.next()) {
				list.add(binder.apply(rs));

			}

		} catch (SQLException e) {
			logError(e, pstmt);
		} finally {
			closeResources(rs, pstmt, conn);
		}
		return list;
	}

	/**
	 * Turns a joined result with one row per detail into masters holding their details. The
	 * masterId column groups the rows: masterBinder runs only on the first row of each id, and
	 * detailBinder runs on every row. Example: rows with ids 5, 5, 7 give two masters, 5 with two
	 * details and 7 with one. The result is built from a HashMap, so master order does not follow
	 * row order.
	 */
	protected <T extends IMaster<Q>, Q> List<T> getMasterDetailList(String sql, Connection conn, QueryParametrizer parametrizer, QueryBinder<T> masterBinder, QueryBinder<Q> detailBinder, String masterId) {
		Map<Long, T> masters = new HashMap<>();

		try (PreparedStatement pstmt = conn.prepareStatement(sql)) {
			parametrizer.accept(pstmt);
			log.info(pstmt.toString());

			ResultSet rs = pstmt.executeQuery();

			while (rs.next()) {
				// getLong returns 0 for SQL NULL, so rows without a master id all group under key
				// 0.
				long id = rs.getLong(masterId);
				T master;


				if (!masters.containsKey(id)) {
					master = masterBinder.apply(rs);
					masters.put(id, master);
				} else {
					master = masters.get(id);
				}
				master.addDetail(detailBinder.apply(rs));

			}
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
		} finally {
			// Try-with-resources closes the statement; the connection is closed here, and an error
			// while closing it is only logged.
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					log.error(e.getMessage(), e);
				}
			}
		}

		return new ArrayList<>(masters.values());
	}

	/**
	 * Uses the same grouping as getMasterDetailList, but the query must cover at most one master.
	 * More than one distinct id raises a RuntimeException after the connection is closed, and no
	 * rows gives null.
	 */
	protected <T extends IMaster<Q>, Q> T getMasterDetail(String sql, Connection conn, QueryParametrizer parametrizer, QueryBinder<T> masterBinder, QueryBinder<Q> detailBinder, String masterId) {
		Map<Long, T> masters = new HashMap<>();

		try (PreparedStatement pstmt = conn.prepareStatement(sql)) {
			parametrizer.accept(pstmt);
			log.info(pstmt.toString());

			ResultSet rs = pstmt.executeQuery();

			while (rs.next()) {
				long id = rs.getLong(masterId);
				T master;

				if (!masters.containsKey(id)) {
					master = masterBinder.apply(rs);
					masters.put(id, master);
				} else {
					master = masters.get(id);
				}
				master.addDetail(detailBinder.apply(rs));

			}
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					log.error(e.getMessage(), e);
				}
			}
		}

		if (masters.size() > 1) {
			this.log.error("La consulta debe devolver solo un elemento: " + masters.size());
			throw new RuntimeException("La consulta debe devolver solo un elemento");
		}
		if (masters.isEmpty()) {
			return null;
		} else {
			return masters.values().iterator().next();
		}
	}

	/**
	 * Builds a map from one entry per row; when two rows give the same key, the later row's value
	 * replaces the earlier one. Returns null if an SQLException occurs before the map is created.
	 */
	protected <K, V> Map<K, V> getMap(String sql, Connection conn, QueryParametrizer parametrizer, QueryMapBinder<K, V> binder) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Map<K, V> list = null;
		try {
			pstmt = conn.prepareStatement(sql);
			parametrizer.accept(pstmt);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			list = new HashMap<>();
			while (rs.next()) {
				Map.Entry<K, V> e = binder.apply(rs);
				list.put(e.getKey(), e.getValue());

			}

		} catch (SQLException e) {
			logError(e, pstmt);
		} finally {
			closeResources(rs, pstmt, conn);
		}
		return list;
	}

	/**
	 * Differs from getMap only in how it handles duplicate keys.
	 */
	protected <K, V> Map<K, V> getMergedMap(String sql, Connection conn, QueryParametrizer parametrizer, QueryMapBinder<K, V> binder) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Map<K, V> list = null;
		try {
			pstmt = conn.prepareStatement(sql);
			parametrizer.accept(pstmt);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			list = new HashMap<>();
			while (rs.next()) {
				Map.Entry<K, V> e = binder.apply(rs);
				// keeps the first value found for each key
				if (!list.containsKey(e.getKey()))
					list.put(e.getKey(), e.getValue());
			}

		} catch (SQLException e) {
			logError(e, pstmt);
		} finally {
			closeResources(rs, pstmt, conn);
		}
		return list;
	}

	/**
	 * Runs the insert and asks for generated keys. resultado holds the affected row count, and
	 * valor holds the first generated key cast to int. If the driver returns no key, an
	 * SQLException is raised inside the try, so the message becomes the insert error text while
	 * resultado keeps the row count already set.
	 */
	protected ResultadoWS insert(String sql, Connection conn, QueryParametrizer parametrizer) {
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		try {
			pstmt = conn.prepareStatement(sql, PreparedStatement.RETURN_GENERATED_KEYS);
			parametrizer.accept(pstmt);
			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

			ResultSet rs = pstmt.getGeneratedKeys();

			if (rs.next()) {
				resultadoWS.setValor((int)rs.getLong(1));
			} else {
				this.log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}

		} catch (SQLException e) {
			logError(e, pstmt);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} finally {
			closeResources(null, pstmt, conn);
		}
		return resultadoWS;
	}

	/**
	 * Does not request generated keys, so valor is left unset and resultado holds the row count.
	 */
	protected ResultadoWS insertSinId(String sql, Connection conn, QueryParametrizer parametrizer) {
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		try {
			pstmt = conn.prepareStatement(sql);
			parametrizer.accept(pstmt);
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

		} catch (SQLException e) {
			logError(e, pstmt);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} finally {
			closeResources(null, pstmt, conn);
		}
		return resultadoWS;
	}

	protected ResultadoWS insertSinId(String sql, DBSessionTO session, QueryParametrizer parametrizer, Auditoria auditoria) {
		ResultadoWS rw = insertSinId(sql, this.getConnection(session), parametrizer);

		if (rw.isSuccess() && auditoria != null) {
			// Stores the audit entry as given, since this insert returns no id.
			registraAuditoria(auditoria, session);
		}
		return  rw;
	}

	/**
	 * Runs the insert on a fresh connection from the session. On success it records a new
	 * Auditoria whose entity entry pairs the generated id with the given entity.
	 */
	protected ResultadoWS insert(String sql, DBSessionTO session, QueryParametrizer parametrizer, Auditoria auditoria) {
		ResultadoWS rw = insert(sql, this.getConnection(session), parametrizer);

		if (rw.isSuccess() && auditoria != null) {
			registraAuditoria(new Auditoria(auditoria.getSubmodulo(), new AbstractMap.SimpleEntry<>(rw.getValor(), auditoria.getEntidad()), auditoria.getAccion()), session);
		}
		return rw;
	}

	/**
	 * Creates a new AuditoriaBLImp on each call and passes it the audit converted with toTO for
	 * the session. This write is separate from the preceding insert or update, which has already
	 * closed its connection.
	 */
	protected void registraAuditoria(Auditoria auditoria, DBSessionTO session) {
		AuditoriaBLImp auditoriaBL = new AuditoriaBLImp();
		auditoriaBL.insert(auditoria.toTO(session), session);
	}

	/**
	 * resultado is set to 1 whenever the statement runs, whatever number of rows it affects,
	 * including zero; on SQLException only the error message is set.
	 */
	protected ResultadoWS update(String sql, Connection conn, QueryParametrizer parametrizer) {
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try {
			pstmt = conn.prepareStatement(sql);
			parametrizer.accept(pstmt);
			log.info(pstmt.toString());
			pstmt.executeUpdate();
			resultadoWS.setResultado(1);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			logError(e, pstmt);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			closeResources(null, pstmt, conn);
		}
		return resultadoWS;
	}

	/**
	 * Runs the update on a fresh connection from the session and, on success, records the given
	 * audit entry unchanged.
	 */
	protected ResultadoWS update(String sql, DBSessionTO session, QueryParametrizer parametrizer, Auditoria auditoria) {
		ResultadoWS rw = update(sql, this.getConnection(session), parametrizer);

		if (rw.isSuccess() && auditoria != null) {
			registraAuditoria(auditoria, session);
		}
		return rw;
	}


	/**
	 * Appends the statement text to the message when a statement exists; pstmt is null when
	 * prepareStatement itself failed.
	 */
	protected void logError(SQLException e, PreparedStatement pstmt) {
		String msj = e.getMessage();
		if (pstmt != null) {
			msj += " - " + pstmt;
		}
		this.log.error(msj, e);
	}

	/**
	 * Closes in reverse order of opening (result set, statement, connection) and skips null
	 * arguments, so callers pass null for anything never opened.
	 */
	protected void closeResources(ResultSet rs, PreparedStatement pstmt, Connection conn) {
		try {
			if (rs != null)
				rs.close();

			if (pstmt != null)
				pstmt.close();

			if (conn != null)
				conn.close();

		} catch (SQLException e) {
			logError(e, pstmt);
		}
	}

}
