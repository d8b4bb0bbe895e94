/*
 * Reads and writes profile rows in tblPerfilUsuario over JDBC and maps them to PerfilUsuarioTO.
 * Each method takes a fresh connection from getConnection, logs the prepared statement at info
 * level before running it, and closes statement and connection in a finally block, so calls share
 * no state. Failures are logged and turned into null results or Spanish messages in a ResultadoWS
 * rather than thrown. Unlike the patch table, delete removes the row outright.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.admin.to.PerfilUsuarioTO;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericAdminDAO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PerfilUsuarioDAOImp extends FAdminAbstractDAO implements GenericAdminDAO<PerfilUsuarioTO> {

	private static final Logger logger = LoggerFactory.getLogger(PerfilUsuarioDAOImp.class);

	@Override
	public PerfilUsuarioTO getById(Integer id) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Stays null when no row has that id or the query fails, so callers must null-check.
		PerfilUsuarioTO item = null;

		try {
			StringBuilder strSQL = new StringBuilder().append("SELECT IdPerfil, nombre, activo FROM tblPerfilUsuario ")
					.append("WHERE IdPerfil = ? ");
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			// id must be non-null, since it is unboxed for setInt.
			pstmt.setInt(1, id);

			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();

			if (rs.next()) {
				item = new PerfilUsuarioTO();
				item.setIdPerfil(rs.getInt("IdPerfil"));
				item.setActivo(rs.getInt("activo"));
				item.setNombre(rs.getString("Nombre"));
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

		return item;
	}

	@Override
	public ArrayList<PerfilUsuarioTO> getByEntity(PerfilUsuarioTO entity) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<PerfilUsuarioTO> resultado = null;

		try {
			StringBuilder strSQL = new StringBuilder().append("SELECT IdPerfil, nombre, activo FROM tblPerfilUsuario ")
					.append("WHERE (?) IN (IdPerfil, 0) ").append("AND Nombre LIKE ? ").append("AND Activo = ? ");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, entity.getIdPerfil());
			// The name gets no default: an empty name gives %% and matches every non-null name,
			// while a null name is concatenated as the text null.
			pstmt.setString(2, "%" + entity.getNombre() + "%");
			pstmt.setInt(3, entity.getActivo()); // Por default esta en 1.

			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// Created only after the query runs, so a failure before it returns null while no
			// matches return an empty list.
			resultado = new ArrayList<PerfilUsuarioTO>();

			while (rs.next()) {
				PerfilUsuarioTO item = new PerfilUsuarioTO();
				item.setIdPerfil(rs.getInt("IdPerfil"));
				item.setNombre(rs.getString("Nombre"));
				item.setActivo(rs.getInt("Activo"));
				resultado.add(item);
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

	@Override
	public ResultadoWS insert(PerfilUsuarioTO entity) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		Integer parameterIndex = 1;

		try {
			StringBuilder strSQL = new StringBuilder().append("INSERT INTO tblPerfilUsuario (nombre, activo) ")
					.append("VALUES (?,?) ");

			conn = getConnection();
			// RETURN_GENERATED_KEYS makes the new IdPerfil available from getGeneratedKeys; any id
			// in the entity is ignored.
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);

			pstmt.setString(parameterIndex++, entity.getNombre());
			pstmt.setInt(parameterIndex++, entity.getActivo());

			logger.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());

			// Set before the key is read; a missing key throws below and the catch replaces this
			// message, though resultado keeps the insert count.
			resultadoWS.setMensaje("La informacion se agreg\u00f3 correctamente.");

			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				String msg = "Error al obtener el \u00faltimo ID";
				logger.error(msg);
				throw new SQLException(msg);
			}

		} catch (SQLException e) {
			logger.error(e.getMessage());
			// Only the message changes on failure; resultado keeps any count already set, so
			// callers cannot rely on it alone.
			resultadoWS.setMensaje("ERROR: No se ha podido agregar la informaci\u00f3n.");
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
				resultadoWS.setMensaje("ERROR: No se ha podido agregar la informaci\ufffdn.");
			}
		}

		return resultadoWS;
	}

	@Override
	public ResultadoWS update(PerfilUsuarioTO entity) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		Integer parameterIndex = 1;

		try {

			StringBuilder strSQL = new StringBuilder()
					.append("UPDATE tblPerfilUsuario SET nombre = ?, activo = ? WHERE idPerfil = ?");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setString(parameterIndex++, entity.getNombre());
			pstmt.setInt(parameterIndex++, entity.getActivo());
			pstmt.setInt(parameterIndex++, entity.getIdPerfil());

			logger.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			// Set whatever the count, including 0 when no profile has that idPerfil.
			resultadoWS.setMensaje("La informacion se actualiz\u00f3 correctamente.");
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setMensaje("ERROR: No se ha podido actualizar la informaci\u00f3n.");
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
				resultadoWS.setMensaje("ERROR: No se ha podido actualizar la informaci\u00f3n.");
			}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS delete(PerfilUsuarioTO entity) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		try {
			// A missing id yields resultado 0 together with the success message.
			StringBuilder strSQL = new StringBuilder().append("DELETE FROM tblPerfilUsuario WHERE idPerfil=? ");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, entity.getIdPerfil());

			logger.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje("La informacion se borr\u00f3 correctamente.");

		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setMensaje("ERROR: No se ha podido borrar la informaci\u00f3n.");
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
				resultadoWS.setMensaje("ERROR: No se ha podido borrar la informaci\u00f3n.");
			}
		}

		return resultadoWS;
	}

}
