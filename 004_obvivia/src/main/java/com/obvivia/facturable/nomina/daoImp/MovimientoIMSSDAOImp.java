/*
 * Reads, inserts and updates rows of tblMovimientoIMSS through JDBC, mapping columns to and from
 * MovimientoIMSSTO, while lookups by entity and deletes always throw NotSupportedOperation. Each
 * public method gets its own connection from the session through getConnection and closes it in
 * its finally block. insert opens a transaction, builds the folio on the same connection by
 * combining getIdPatron and getNextID, then commits or rolls back. Failures are logged and
 * reported through ResultadoWS with resultado 0 and a bundle message instead of being thrown.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.to.MovimientoIMSSTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.database.FacturableConnection;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MovimientoIMSSDAOImp extends AbstractDAO implements GenericDAO<MovimientoIMSSTO> {

	/**
	 * Logs the text of every prepared statement before it runs, plus the messages of caught
	 * exceptions.
	 */
	private static final Logger logger = LoggerFactory.getLogger(MovimientoIMSSDAOImp.class);

	/**
	 * Returns the movement whose idMovimiento equals id, or null when no row matches or a
	 * SQLException occurs; idMovimiento is copied from the argument, not read from the row.
	 */
	@Override
	public MovimientoIMSSTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		MovimientoIMSSTO consulta = null;
		try {
			/* Montando el query */
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idAsegurado, folio, tipoMovimiento, fechaRegistro, fechaSolicitud, fechaProcesado, fechaConfirmacion, ");
			strSQL.append("estatus, loteEnvio, comentario, usuario, rutaComprobante ");
			strSQL.append("FROM tblMovimientoIMSS WHERE idMovimiento=? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// idMovimiento selects at most one row, so only the first row is read.
			if (rs.next()) {
				consulta = new MovimientoIMSSTO();
				consulta.setIdMovimiento(id);
				consulta.setIdAsegurado(rs.getInt("idAsegurado"));
				consulta.setFolio(rs.getString("folio"));
				consulta.setTipoMovimiento(rs.getInt("tipoMovimiento"));
				consulta.setRegistro(rs.getTimestamp("fechaRegistro"));
				consulta.setSolicitud(rs.getTimestamp("fechaSolicitud"));
				consulta.setProcesado(rs.getTimestamp("fechaProcesado"));
				consulta.setConfirmacion(rs.getTimestamp("fechaConfirmacion"));
				consulta.setEstatus(rs.getInt("estatus"));
				consulta.setLoteEnvio(rs.getString("loteEnvio"));
				consulta.setComentario(rs.getString("comentario"));
				consulta.setUsuario(rs.getString("usuario"));
				consulta.setRutaComprobante(rs.getString("rutaComprobante"));
			}

		} catch (SQLException e) {
			// The exception is only logged, so callers see the same null as for a missing row.
			logger.error(e.getMessage());
		} finally {
			// Closes in reverse order of opening: result set, then statement, then connection.
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}

		return consulta;
	}

	/**
	 * Always throws, so callers cannot search movements by example.
	 */
	@Override
	public ArrayList<MovimientoIMSSTO> getByEntity(MovimientoIMSSTO entity, DBSessionTO session) throws NotSupportedOperation {
		throw new NotSupportedOperation("Todavia no se que como se va a buscar");
	}

	@Override
	public ResultadoWS insert(MovimientoIMSSTO entity, DBSessionTO session) {
		// Starts a transaction on the session before the connection is taken; the commit or
		// rollback below goes through the FacturableConnection cast of that connection.
		beginTransaction(session);
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int param = 1;
		try {
			/* Montando el query */
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblMovimientoIMSS (idAsegurado, folio, tipoMovimiento, fechaRegistro, fechaSolicitud, fechaProcesado, ");
			strSQL.append("fechaConfirmacion, estatus, loteEnvio, comentario, usuario, rutaComprobante) ");
			// Twelve placeholders match the twelve columns, and the param counter must set them in
			// exactly that column order.
			strSQL.append("VALUES (?,?,?,?,?,?," + "?,?,?,?,?,?)");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);

			pstmt.setInt(param++, entity.getIdAsegurado());
			// The folio is always generated here, ignoring any folio on the entity; its lookup
			// queries run on this same connection before the insert executes.
			pstmt.setString(param++, getNextFolio(entity.getIdAsegurado(), conn));
			pstmt.setInt(param++, entity.getTipoMovimiento());
			// All four dates are required; a null one throws NullPointerException, which is
			// handled by the second catch with a rollback.
			pstmt.setTimestamp(param++, new Timestamp(entity.getRegistro().getTime()));
			pstmt.setTimestamp(param++, new Timestamp(entity.getSolicitud().getTime()));
			pstmt.setTimestamp(param++, new Timestamp(entity.getProcesado().getTime()));
			pstmt.setTimestamp(param++, new Timestamp(entity.getConfirmacion().getTime()));
			pstmt.setInt(param++, entity.getEstatus());
			pstmt.setString(param++, entity.getLoteEnvio());
			pstmt.setString(param++, entity.getComentario());
			pstmt.setString(param++, entity.getUsuario());
			pstmt.setString(param++, entity.getRutaComprobante());

			logger.info(pstmt.toString());

			// resultado holds the affected row count, 1 for a successful insert.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

			// The generated idMovimiento is read as a long and narrowed to int for valor.
			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				// Throwing here sends a missing key to the SQLException branch, so the inserted
				// row is rolled back.
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
			((FacturableConnection) conn).commit();
		} catch (SQLException e) {
			// Undoes the insert; a failure while rolling back is only logged.
			try {
				((FacturableConnection) conn).rollback();
			} catch (SQLException e1) {
				logger.error(e1.getMessage());
			}
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			// Also reached when getConnection returns null, because the rollback cast then fails
			// on a null connection.
			try {
				((FacturableConnection) conn).rollback();
			} catch (SQLException e1) {
				logger.error(e1.getMessage());
			}
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			// A close failure overwrites even a committed insert with resultado 0 and the insert
			// error message.
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Rewrites only the four dates, estatus, loteEnvio, comentario and rutaComprobante; folio,
	 * idAsegurado, tipoMovimiento and usuario keep their stored values. It runs without
	 * beginTransaction, and resultado is 0 when no row has the given idMovimiento.
	 */
	@Override
	public ResultadoWS update(MovimientoIMSSTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int param = 1;
		try {
			/* Montando el query */
			StringBuilder strSQL = new StringBuilder();
			strSQL.append(
					"UPDATE tblMovimientoIMSS SET fechaRegistro=?, fechaSolicitud=?, fechaProcesado=?, ");
			strSQL.append("fechaConfirmacion=?, estatus=?, loteEnvio=?, comentario=?, rutaComprobante=? ");
			strSQL.append("WHERE idMovimiento=? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setTimestamp(param++, new Timestamp(entity.getRegistro().getTime()));
			pstmt.setTimestamp(param++, new Timestamp(entity.getSolicitud().getTime()));
			pstmt.setTimestamp(param++, new Timestamp(entity.getProcesado().getTime()));
			pstmt.setTimestamp(param++, new Timestamp(entity.getConfirmacion().getTime()));
			pstmt.setInt(param++, entity.getEstatus());
			pstmt.setString(param++, entity.getLoteEnvio());
			pstmt.setString(param++, entity.getComentario());
			pstmt.setString(param++, entity.getRutaComprobante());
			// idMovimiento is bound last because it fills the WHERE placeholder.
			pstmt.setInt(param++, entity.getIdMovimiento());
			
			logger.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Always throws, so movements cannot be deleted through this DAO.
	 */
	@Override
	public ResultadoWS delete(MovimientoIMSSTO entity, DBSessionTO session) throws NotSupportedOperation {
		throw new NotSupportedOperation("No esta permitido borrar movimientos");
	}
	
	/**
	 * Builds the folio as padded patron, two-digit year and sequence: if getIdPatron returns 3 and
	 * getNextID returns 15, the result is "03-" plus the year suffix plus "-15". Only values below
	 * 10 are zero-padded, and the sequence is never padded.
	 */
	private String getNextFolio(int idAsegurado, Connection conn) {
		String year = DateUtils.getAnioActual();
		int idPatron = getIdPatron(idAsegurado, conn);
		// The year string is taken from index 2 onward, dropping its first two characters.
		return (idPatron < 10 ? "0" : "") + idPatron + "-" + year.substring(2) + "-" + getNextID(year, conn);
	}
	
	/**
	 * Reads the patron of the insured person on the caller's connection, which it leaves open. It
	 * returns the stored value plus one, so a read of 4 yields 5, and a missing row or a
	 * SQLException yields 1.
	 */
	private int getIdPatron(int idAsegurado, Connection conn) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int consulta = 0;

		try {
			// Montando el query
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idPatron FROM tblAsegurado where idAsegurado=?");

			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idAsegurado);

			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();

			if (rs.next()) {
				consulta = rs.getInt(1);
			}
		} catch (SQLException e) {
			logger.error(e.getMessage(), e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}
		return consulta + 1;
	}
	
	/**
	 * Counts the movements whose fechaRegistro falls in the given year and returns that count plus
	 * one; 14 existing rows give 15, and a failed query gives 1. The connection belongs to the
	 * caller and is not closed here.
	 */
	private int getNextID(String year, Connection conn) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int consulta = 0;

		try {
			// Montando el query
			StringBuilder strSQL = new StringBuilder();
			// The year is bound as a string and compared with the database's year() of
			// fechaRegistro, so the count covers the whole table for that year across all patrons.
			strSQL.append("SELECT COUNT(idMovimiento) FROM tblMovimientoIMSS where year(fechaRegistro) = ? ");

			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, year);

			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();

			if (rs.next()) {
				consulta = rs.getInt(1);
			}
		} catch (SQLException e) {
			logger.error(e.getMessage(), e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}
		return consulta + 1;
	}
	
}
