/*
 * Reads and writes rows of tblParametrosConexion, which hold a client's server, context, folder,
 * database address and database credentials. Each method gets its own connection from the
 * FAdminAbstractDAO parent, runs prepared statements (insert runs two, every other method one) and
 * closes its resources in finally. Query results are mapped into ParametrosConexionTO objects, and
 * write outcomes are reported in a ResultadoWS. An SQLException is logged and not rethrown, so
 * callers see null, an empty string, a partial list or an error message instead of an exception.
 * No state is shared between calls apart from the static logger, so the methods can be called in
 * any order.
 */
package com.obvivia.facturable.empresa.daoimp;

import com.obvivia.facturable.empresa.dao.ParametrosConexionDAO;
import com.obvivia.facturable.empresa.to.ParametrosConexionTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each method builds its SQL in a StringBuilder and binds every input through placeholders, so
 * parameter positions must match the order of the question marks.
 */
public class ParametrosConexionDAOImp extends FAdminAbstractDAO implements ParametrosConexionDAO {

	private static final Logger logger = LoggerFactory.getLogger(ParametrosConexionDAOImp.class);

	/**
	 * Returns the first row for the client id in the argument, or null when no row matches or the
	 * query fails. The TO's DbNombre, DbUsuario and DbPassword are filled from the dbNombreRemoto,
	 * dbUsuarioRemoto and dbPasswordRemoto columns, not from the same-named columns.
	 */
	@Override
	public ParametrosConexionTO getParametrosConexionByCliente(ParametrosConexionTO parametro) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ParametrosConexionTO parametros = null;

		try {
			StringBuilder strSQL = new StringBuilder()
					.append("SELECT IdParametrosConexion,Servidor, Contexto, FolderCliente, DbDireccion, dbNombreRemoto, ")
					.append("dbUsuarioRemoto, dbPasswordRemoto, idCliente FROM tblParametrosConexion ")
					.append("WHERE IdCliente = ?");

			conn = super.getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, parametro.getidCliente());

			logger.info(pstmt.toString());

			rs = pstmt.executeQuery();
			// Only one row is read; if a client had several rows, the database's row order decides
			// which one is returned.
			if (rs.next()) {
				ParametrosConexionTO parametroConsulta = new ParametrosConexionTO();
				parametroConsulta.setIdParametrosConexion(rs.getInt("IdParametrosConexion"));
				parametroConsulta.setServidor(rs.getString("Servidor"));
				parametroConsulta.setContexto(rs.getString("Contexto"));
				parametroConsulta.setFolderCliente(rs.getString("FolderCliente"));
				// The remote columns feed the plain setters here, so a caller reading getDbNombre
				// receives the remote name.
				parametroConsulta.setDbNombre(rs.getString("dbNombreRemoto"));
				parametroConsulta.setDbDireccion(rs.getString("DbDireccion"));
				parametroConsulta.setDbUsuario(rs.getString("dbUsuarioRemoto"));
				parametroConsulta.setDbPassword(rs.getString("dbPasswordRemoto"));
				parametroConsulta.setidCliente(rs.getInt("idCliente"));
				parametros = parametroConsulta;
			}

		} catch (SQLException e) {
			logger.error(e.getMessage());
		} finally {
			// The result set and statement are closed in a separate try from the connection, so a
			// failure closing them still lets the connection close.
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
			try {
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}
		return parametros;
	}

	/**
	 * Looks up settings by the client's RFC through a join with tblcliente, returning null when no
	 * client or no settings row matches.
	 */
	@Override
	@Deprecated
	public ParametrosConexionTO getParametrosConexionByRFC(String rfc) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ParametrosConexionTO parametros = null;

		try {
			StringBuilder strSQL = new StringBuilder()
					.append("SELECT cl.Rfc, Servidor, Contexto, FolderCliente, DbDireccion, DbNombre, DbUsuario, DbPassword, dbNombreRemoto, ")
					.append("dbUsuarioRemoto, dbPasswordRemoto, cl.IdCliente ").append("FROM tblcliente cl ")
					.append("JOIN tblParametrosConexion pc ").append("ON pc.idCliente = cl.idCliente ")
					.append("AND cl.RFC = ? ");

			conn = super.getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, rfc);

			logger.info(pstmt.toString());

			rs = pstmt.executeQuery();
			if (rs.next()) {
				// Unlike the lookup by client id, IdParametrosConexion is not set, so the returned
				// TO keeps that field's default.
				ParametrosConexionTO parametroConsulta = new ParametrosConexionTO();
				parametroConsulta.setServidor(rs.getString("Servidor"));
				parametroConsulta.setContexto(rs.getString("Contexto"));
				parametroConsulta.setFolderCliente(rs.getString("FolderCliente"));
				parametroConsulta.setDbNombre(rs.getString("dbNombreRemoto"));
				parametroConsulta.setDbDireccion(rs.getString("DbDireccion"));
				parametroConsulta.setDbUsuario(rs.getString("dbUsuarioRemoto"));
				parametroConsulta.setDbPassword(rs.getString("dbPasswordRemoto"));
				parametroConsulta.setidCliente(rs.getInt("idCliente"));
				parametros = parametroConsulta;
			}

		} catch (SQLException e) {
			logger.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
			try {
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}
		return parametros;
	}

	/**
	 * Collects the settings of every client that has a user of the given user type; a client with
	 * two such users appears twice.
	 */
	@Override
	@Deprecated
	public ArrayList<ParametrosConexionTO> getParametrosConexionByTipoUsuario(ParametrosConexionTO parametro) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ParametrosConexionTO> parametros = null;

		try {
			StringBuilder strSQL = new StringBuilder()
					.append("SELECT IdTipoUsuario, Servidor, Contexto, FolderCliente, DbDireccion, DbNombre, DbUsuario, DbPassword, tblusuario.IdCliente ")
					.append("FROM tblparametrosconexion JOIN tblusuario ")
					.append("ON tblparametrosconexion.idCliente = tblusuario.idCliente ")
					.append("WHERE tblusuario.IdTipoUsuario = ?");

			conn = super.getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			// The only input used is the argument's user type id; its other fields are ignored.
			pstmt.setInt(1, parametro.getidTipoUsuario());

			logger.info(pstmt.toString());

			rs = pstmt.executeQuery();
			// The list is created only after the query runs, so a failure in connecting or
			// executing returns null, while an empty result returns an empty list. A failure in
			// mid-loop returns the rows read so far.
			parametros = new ArrayList<ParametrosConexionTO>();
			while (rs.next()) {
				ParametrosConexionTO parametroConsulta = new ParametrosConexionTO();
				parametroConsulta.setServidor(rs.getString("Servidor"));
				parametroConsulta.setContexto(rs.getString("Contexto"));
				parametroConsulta.setFolderCliente(rs.getString("FolderCliente"));
				// Here the local DbNombre, DbUsuario and DbPassword columns are read, not the
				// remote ones used by the single-row lookups.
				parametroConsulta.setDbNombre(rs.getString("DbNombre"));
				parametroConsulta.setDbDireccion(rs.getString("DbDireccion"));
				parametroConsulta.setDbUsuario(rs.getString("DbUsuario"));
				parametroConsulta.setDbPassword(rs.getString("DbPassword"));
				parametroConsulta.setidCliente(rs.getInt("idCliente"));
				parametros.add(parametroConsulta);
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
		return parametros;
	}

	/**
	 * Returns all rows whose DbNombre equals the argument's DbNombre, with only FolderCliente,
	 * DbNombre and the client id filled in. Null and empty results follow the same rules as the
	 * user-type lookup.
	 */
	@Override
	public ArrayList<ParametrosConexionTO> getParametrosConexionByDbNombre(ParametrosConexionTO parametro) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ParametrosConexionTO> parametros = null;

		try {
			StringBuilder strSQL = new StringBuilder()
					.append("SELECT IdCliente, FolderCliente, DbNombre FROM tblParametrosConexion ")
					.append("WHERE DbNombre = ? ");

			conn = super.getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, parametro.getDbNombre());

			logger.info(pstmt.toString());

			rs = pstmt.executeQuery();
			parametros = new ArrayList<ParametrosConexionTO>();
			while (rs.next()) {
				ParametrosConexionTO parametroConsulta = new ParametrosConexionTO();
				parametroConsulta.setFolderCliente(rs.getString("FolderCliente"));
				parametroConsulta.setDbNombre(rs.getString("DbNombre"));
				parametroConsulta.setidCliente(rs.getInt("idCliente"));
				parametros.add(parametroConsulta);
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
		return parametros;
	}

	/**
	 * Inserts one row and reports in the ResultadoWS the affected row count, a bundle message, and
	 * as the value the highest IdParametrosConexion in the table after the insert.
	 */
	@Override
	public ResultadoWS insertParametrosConexion(ParametrosConexionTO parametrosConexion) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		try {
			StringBuilder strSQL = new StringBuilder()
					.append("INSERT INTO tblParametrosConexion (Servidor, Contexto, FolderCliente, DbDireccion, DbNombre, DbUsuario, DbPassword, idCliente,dbNombreRemoto,dbUsuarioRemoto,dbPasswordRemoto) ")
					.append("VALUES (?,?,?,?,?,?,?,?, ?,?,?) ");

			conn = super.getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			// idx starts at 1 and is incremented after each bind, so the eleventh value goes to
			// position 11 without a further increment.
			int idx = 1;
			pstmt.setString(idx++, parametrosConexion.getServidor());
			pstmt.setString(idx++, parametrosConexion.getContexto());
			pstmt.setString(idx++, parametrosConexion.getFolderCliente());
			pstmt.setString(idx++, parametrosConexion.getDbDireccion());
			pstmt.setString(idx++, parametrosConexion.getDbNombre());
			pstmt.setString(idx++, parametrosConexion.getDbUsuario());
			pstmt.setString(idx++, parametrosConexion.getDbPassword());
			pstmt.setInt(idx++, parametrosConexion.getidCliente());
			// The TO's DbNombre, DbUsuario and DbPassword are bound twice, filling both the local
			// columns and the remote ones with the same values.
			pstmt.setString(idx++, parametrosConexion.getDbNombre());
			pstmt.setString(idx++, parametrosConexion.getDbUsuario());
			pstmt.setString(idx, parametrosConexion.getDbPassword());

			// Only the SQL text is logged, the bound values include passwords
			logger.info(strSQL.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			// The success message is set before the MAX query, so if that query throws, the
			// message becomes the error text even though the row was already inserted.
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

			StringBuilder strSQL_AI = new StringBuilder()
					.append("SELECT MAX(idParametrosConexion) AS idParametrosConexion FROM tblParametrosConexion ");

			// The statement variable is reassigned here, and the finally block closes the
			// statement it refers to at that point.
			pstmt = conn.prepareStatement(strSQL_AI.toString());
			rs = pstmt.executeQuery();
			// MAX returns a single row; when the table is empty its value is SQL NULL, which
			// getInt reads as 0.
			while (rs.next()) {
				resultadoWS.setValor(rs.getInt("idParametrosConexion"));
			}
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Overwrites every column of the row whose IdParametrosConexion matches, including the client
	 * id. A missing id leaves the result at 0 rows with the success message.
	 */
	@Override
	public ResultadoWS updateParametrosConexion(ParametrosConexionTO parametrosConexion) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		// The value stays 0 whatever happens; the outcome is carried by the result count and the
		// message.
		resultadoWS.setValor(0);
		try {
			StringBuilder strSQL = new StringBuilder()
					.append("UPDATE tblParametrosConexion SET Servidor=?, Contexto=?, FolderCliente=?, DbDireccion=?, DbNombre=?, DbUsuario=?, DbPassword=?, idCliente=?, dbNombreRemoto=?,dbUsuarioRemoto=?,dbPasswordRemoto=? WHERE IdParametrosConexion=?");

			conn = super.getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			int idx = 1;
			pstmt.setString(idx++, parametrosConexion.getServidor());
			pstmt.setString(idx++, parametrosConexion.getContexto());
			pstmt.setString(idx++, parametrosConexion.getFolderCliente());
			pstmt.setString(idx++, parametrosConexion.getDbDireccion());
			pstmt.setString(idx++, parametrosConexion.getDbNombre());
			pstmt.setString(idx++, parametrosConexion.getDbUsuario());
			pstmt.setString(idx++, parametrosConexion.getDbPassword());
			pstmt.setInt(idx++, parametrosConexion.getidCliente());
			// As in the insert, the same three credential values fill both the local and remote
			// columns.
			pstmt.setString(idx++, parametrosConexion.getDbNombre());
			pstmt.setString(idx++, parametrosConexion.getDbUsuario());
			pstmt.setString(idx++, parametrosConexion.getDbPassword());
			// The twelfth placeholder is the WHERE id, so it is bound last and idx is not
			// incremented.
			pstmt.setInt(idx, parametrosConexion.getIdParametrosConexion());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje("La informacion se actualizó correctamente.");
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setMensaje("ERROR: No se ha podido actualizar la información.");
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
				resultadoWS.setMensaje("ERROR: No se ha podido actualizar la información.");
			}
		}
		return resultadoWS;
	}

	/**
	 * Deletes the row with the argument's IdParametrosConexion. The result holds the affected row
	 * count, 0 when no row matches, and a bundle message fetched through Bundle.get.
	 */
	@Override
	public ResultadoWS deleteParametrosConexion(ParametrosConexionTO parametrosConexion) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		resultadoWS.setValor(0);
		try {
			StringBuilder strSQL = new StringBuilder()
					.append("DELETE FROM tblParametrosConexion WHERE IdParametrosConexion=?");

			conn = super.getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, parametrosConexion.getIdParametrosConexion());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
				resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Returns the Servidor of the settings row for client id 1, or an empty string when there is
	 * no such row or the query fails.
	 */
	@Override
	public String getServidorDefault() {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String servidor = "";

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT Servidor ");
			strSQL.append("FROM tblParametrosConexion ").append("WHERE IdCliente = ?");

			conn = super.getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			// The client id is fixed at 1 instead of being taken from any input.
			pstmt.setInt(1, 1);

			logger.info(pstmt.toString());

			rs = pstmt.executeQuery();
			if (rs.next()) {		
				servidor= rs.getString("servidor");
			}

		} catch (SQLException e) {
			logger.error(e.getMessage());
		} finally {
			try {
				rs.close();
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}
		return servidor;
	}
}
