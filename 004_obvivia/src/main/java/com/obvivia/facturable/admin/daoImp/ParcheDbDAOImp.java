/*
 * Reads and writes rows of tblParcheDB through JDBC and maps each row to a ParcheDbTO. Every
 * method takes its own connection from getConnection, binds parameters to a prepared statement and
 * closes what it opened in a finally block, so calls share no state. Lookups log SQL errors and
 * return an empty or null result instead of throwing. Writes report the affected row count and a
 * bundle message in a ResultadoWS. Deletion only sets activo to 0, so the filtered search hides
 * deleted rows while the lookup by id still returns them.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.admin.dao.ParcheDbDAO;
import com.obvivia.facturable.admin.to.ParcheDbTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParcheDbDAOImp extends FAdminAbstractDAO implements ParcheDbDAO {

	private static final Logger logger = LoggerFactory.getLogger(ParcheDbDAOImp.class);

	/*
	 * (non-Javadoc)
	 * @see
	 * com.obvivia.facturable.admin.dao.ParcheDbDAO#getParcheDbTOById(com.obvivia.facturable.admin.to.ParcheDbTO)
	 */
	@Override
	public ParcheDbTO getParcheDbTOById(ParcheDbTO parcheDbTO) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Created before the query, so when no row matches or the query fails the caller gets a
		// ParcheDbTO with unset fields rather than null.
		ParcheDbTO resultado = new ParcheDbTO();
		try {

			StringBuilder strSQL = new StringBuilder();
			strSQL.append(
					"SELECT idParche, archivo, tipo, version, tipoParche, archivoRollback, activo FROM tblParcheDB ");
			strSQL.append("WHERE idParche = ? ");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			// getIdParche must be non-null here; unlike the filtered search it gets no 0 default,
			// and activo is not checked, so soft-deleted rows are found too.
			pstmt.setInt(1, parcheDbTO.getIdParche());
			rs = pstmt.executeQuery();

			if (rs.next()) {
				resultado.setIdParche(rs.getInt("idParche"));
				resultado.setArchivo(rs.getString("archivo"));
				resultado.setTipo(rs.getInt("tipo"));
				resultado.setVersion(rs.getString("version"));
				resultado.setTipoParche(rs.getInt("tipoParche"));
				resultado.setArchivoRollback(rs.getString("archivoRollback"));
			}
		} catch (SQLException e) {
			logger.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}

		return resultado;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.obvivia.facturable.admin.dao.ParcheDbDAO#getParcheDbTOByEntity(com.obvivia.facturable.admin.to.ParcheDbTO)
	 */
	@Override
	public ArrayList<ParcheDbTO> getParcheDbTOByEntity(ParcheDbTO parcheDbTO) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Stays null if connecting, preparing or querying throws, so callers see null on failure
		// but an empty list when nothing matches.
		ArrayList<ParcheDbTO> resultado = null;
		int paramIndex = 1;
		try {

			StringBuilder strSQL = new StringBuilder();
			strSQL.append(
					"SELECT idParche, archivo, tipo, version, tipoParche, archivoRollback, activo FROM tblParcheDB ");
			// Each ? IN (column, 0) lets 0 act as a wildcard: binding 0 makes the predicate true
			// for every row, while binding 5 reduces it to column = 5.
			strSQL.append("WHERE ? IN (idParche, 0) ");
			strSQL.append("AND ? IN (tipo, 0) ");
			strSQL.append("AND ? IN (tipoParche, 0) ");
			// Substring match; with the %% default every non-null version matches, but rows whose
			// version is NULL never pass LIKE.
			strSQL.append("AND version like ? ");
			strSQL.append(" AND activo = 1 ");
			strSQL.append("ORDER BY version ");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			// Null filters are mapped to 0 so the wildcard applies; e.g. tipo null and tipoParche
			// 2 bind 0 and 2, returning active rows of any tipo with tipoParche 2.
			pstmt.setInt(paramIndex++, parcheDbTO.getIdParche() != null ? parcheDbTO.getIdParche() : 0);
			pstmt.setInt(paramIndex++, parcheDbTO.getTipo() != null ? parcheDbTO.getTipo() : 0);
			pstmt.setInt(paramIndex++, parcheDbTO.getTipoParche() != null ? parcheDbTO.getTipoParche() : 0);
			// An empty or null version becomes %%, and 1.2 becomes %1.2%, which also matches
			// 11.2.0.
			pstmt.setString(paramIndex++,
					parcheDbTO.getVersion() != null && parcheDbTO.getVersion().length() > 0 ? "%" + parcheDbTO.getVersion() + "%" : "%%");
			rs = pstmt.executeQuery();
			resultado = new ArrayList<ParcheDbTO>();
			while (rs.next()) {
				ParcheDbTO registro = new ParcheDbTO();
				registro.setIdParche(rs.getInt("idParche"));
				registro.setArchivo(rs.getString("archivo"));
				registro.setTipo(rs.getInt("tipo"));
				registro.setVersion(rs.getString("version"));
				registro.setTipoParche(rs.getInt("tipoParche"));
				registro.setArchivoRollback(rs.getString("archivoRollback"));
				resultado.add(registro);
			}
		} catch (SQLException e) {
			logger.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}

		return resultado;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.obvivia.facturable.admin.dao.ParcheDbDAO#insertParcheDbTO(com.obvivia.facturable.admin.to.ParcheDbTO)
	 */
	@Override
	public ResultadoWS insertParcheDbTO(ParcheDbTO parcheDbTO) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int paramIndex = 1;

		try {

			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblParcheDB ");
			strSQL.append("(archivo, tipo, version, tipoParche, archivoRollback, activo) ");
			strSQL.append("VALUES (?,?,?,?,?, ?) ");

			conn = getConnection();
			// RETURN_GENERATED_KEYS lets getGeneratedKeys below yield the new idParche; idParche
			// is never bound, so the database assigns it.
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);

			pstmt.setString(paramIndex++, parcheDbTO.getArchivo());
			pstmt.setInt(paramIndex++, parcheDbTO.getTipo());
			pstmt.setString(paramIndex++, parcheDbTO.getVersion());
			pstmt.setInt(paramIndex++, parcheDbTO.getTipoParche());
			pstmt.setString(paramIndex++, parcheDbTO.getArchivoRollback());
			// New rows always start active.
			pstmt.setBoolean(paramIndex++, true); // activo = true

			// The update count goes into resultado and the OK message is set before the key is
			// read, so a missing key later overwrites both.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				resultadoWS.setValor((int)rs.getLong(1));
			} else {
				logger.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				// Thrown only to reach the catch below, which resets resultado to 0 and replaces
				// the message without logging the exception.
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}

		} catch (SQLException e) {
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.obvivia.facturable.admin.dao.ParcheDbDAO#updateParcheDbTO(com.obvivia.facturable.admin.to.ParcheDbTO)
	 */
	@Override
	public ResultadoWS updateParcheDbTO(ParcheDbTO parcheDbTO) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;

		try {

			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE tblParcheDB SET ");
			sql.append("archivo = ?, tipo = ?, tipoParche = ?, version = ?, archivoRollback = ? ");
			sql.append("WHERE idParche=? ");
			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());

			pstmt.setString(parameterIndex++, parcheDbTO.getArchivo());
			pstmt.setInt(parameterIndex++, parcheDbTO.getTipo());
			pstmt.setInt(parameterIndex++, parcheDbTO.getTipoParche());
			pstmt.setString(parameterIndex++, parcheDbTO.getVersion());
			pstmt.setString(parameterIndex++, parcheDbTO.getArchivoRollback());
			// Every listed column is overwritten without null defaults, and activo is not touched,
			// so updating a soft-deleted row does not reactivate it.
			pstmt.setInt(parameterIndex++, parcheDbTO.getIdParche());

			resultadoWS.setResultado(pstmt.executeUpdate());
			// Zero affected rows, e.g. no row with that idParche, gets the error message but no
			// exception.
			if (resultadoWS.getResultado() > 0) {
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
			} else {
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		} catch (SQLException e) {
			logger.error(e.getMessage() + " - " + pstmt.toString(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.obvivia.facturable.admin.dao.ParcheDbDAO#deleteParcheDbTO(com.obvivia.facturable.admin.to.ParcheDbTO)
	 */
	@Override
	public ResultadoWS deleteParcheDbTO(ParcheDbTO parcheDbTO) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try {

			StringBuilder strSQL = new StringBuilder();
			// Soft delete: the row stays with activo 0, which hides it from getParcheDbTOByEntity
			// but not from getParcheDbTOById.
			strSQL.append("UPDATE tblParcheDB set activo = 0 WHERE idParche=?");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, parcheDbTO.getIdParche());

			resultadoWS.setResultado(pstmt.executeUpdate());
			// INFO_ELIMINAR is set even when the count is 0 because no row has that id, so callers
			// must check resultado.
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));

		} catch (SQLException e) {
			logger.error(e.getMessage());
			// On failure only the message changes; resultado is not set here.
			resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
				resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
			}
		}

		return resultadoWS;
	}

}
