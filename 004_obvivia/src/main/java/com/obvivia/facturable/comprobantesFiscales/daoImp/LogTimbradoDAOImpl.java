/*
 * Records, deletes and counts rows of tblLogTimbrado over JDBC, with each method opening its own
 * connection from the inherited getConnection and closing it in finally. insertar and eliminar do
 * not throw on database errors; they report the outcome in a ResultadoWS, with the affected row
 * count in resultado, a bundle message in mensaje and, for inserts, the generated key in valor.
 * count returns a plain int and falls back to 0. The static logger is the only state the methods
 * share.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.LogTimbradoDAO;
import com.obvivia.facturable.comprobantesFiscales.to.LogTimbradoTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogTimbradoDAOImpl extends FAdminAbstractDAO implements LogTimbradoDAO {

	private static final Logger log = LoggerFactory.getLogger(LogTimbradoDAOImpl.class);

	@Override
	public ResultadoWS insertar(final LogTimbradoTO entity) {

		log.debug("LogTimbradoDAOImpl.insertar()");

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		// Incremented after each bind, so the six setters fill placeholders 1 to 6 in the INSERT's
		// column order; reordering columns means reordering the setters too.
		int parameterIndex = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append(
					"INSERT INTO tblLogTimbrado (fecha,statusPAC,idPAC,idEmpresa,idTipoOperacion,idMetodoEntrada) ");
			strSQL.append("VALUES (?,?,?,?,?,?) ");

			conn = getConnection();
			// RETURN_GENERATED_KEYS is what lets getGeneratedKeys below return the new row's key.
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			// getFecha must not be null; a null date raises NullPointerException, which the second
			// catch turns into resultado 0 with the null-pointer message.
			pstmt.setTimestamp(parameterIndex++, new Timestamp(entity.getFecha().getTime()));
			pstmt.setInt(parameterIndex++, entity.getStatusPAC());
			// Si idPAC es null se manda 0.
			pstmt.setInt(parameterIndex++, entity.getIdPAC() != null ? entity.getIdPAC() : 0);
			pstmt.setInt(parameterIndex++, entity.getIdEmpresa());
			pstmt.setInt(parameterIndex++, entity.getIdTipoOperacion());
			pstmt.setInt(parameterIndex++, entity.getIdMetodoEntrada());

			log.info(pstmt.toString());

			// The OK message is set before the key is read, so a missing key still ends as a
			// failure because the catch overwrites both resultado and mensaje.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

			rs = pstmt.getGeneratedKeys();
			// No generated key is treated as an error even though the row was written, so the
			// caller sees resultado 0 instead of a valor it cannot use.
			if (!rs.next()) {
				log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
			// The key is read as a long and narrowed to int to fit valor.
			resultadoWS.setValor((int) rs.getLong(1));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			// A failure while closing also sets resultado to 0 and the insert error message, so it
			// overrides an insert that had succeeded.
			try {
				if (pstmt != null) pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS eliminar(LogTimbradoTO entity) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("DELETE FROM tblLogTimbrado WHERE idLogTimbrado=?");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, entity.getIdLogTimbrado());

			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	@Override
	public int count() {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int result = 0;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT COUNT(*) FROM tblLogTimbrado");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			rs.next();

			log.info(pstmt.toString());

			return rs.getInt(1);
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				return 0;
			}
		}
		return result;
	}
}
