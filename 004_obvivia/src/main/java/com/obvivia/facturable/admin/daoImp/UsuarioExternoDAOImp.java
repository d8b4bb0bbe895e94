package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.empresa.blimp.ParametrosConexionBLImp;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * External (partner) users registered in the admin database, tblUsuarioExterno.
 */
public class UsuarioExternoDAOImp extends FAdminAbstractDAO {

	private static final Logger log = LoggerFactory.getLogger(UsuarioExternoDAOImp.class);

	/**
	 * Session of the company the active user belongs to, or null when the credentials do not match.
	 */
	public DBSessionTO getDBSessionByAuthentication(String usuario, String password) {
		// Inactive users fail exactly like wrong credentials.
		String sql = "SELECT idEmpresa FROM tblUsuarioExterno WHERE usuario = ? AND password = ? AND activo = 1";
		// Stays null unless a row matches; that null becomes the method's null result.
		Integer idEmpresa = null;
		try (Connection conn = getConnection(); PreparedStatement pstmt = conn.prepareStatement(sql)) {
			pstmt.setString(1, usuario);
			pstmt.setString(2, password);
			try (ResultSet rs = pstmt.executeQuery()) {
				if (rs.next()) {
					// Only the first matching row is read.
					idEmpresa = rs.getInt("idEmpresa");
				}
			}
		} catch (SQLException e) {
			// A query error is only logged and gives the same null as a failed login.
			log.error(e.getMessage(), e);
		}
		// The session lookup runs after the connection above is closed.
		return idEmpresa == null ? null : new ParametrosConexionBLImp().getSessionByEmpresa(idEmpresa);
	}

	/**
	 * Whether the company has an active external user; null when the query fails.
	 */
	public Boolean existe(Integer idEmpresa) {
		// COUNT always returns one row, so rs.next() is true whenever the query runs.
		String sql = "SELECT COUNT(*) FROM tblUsuarioExterno WHERE idEmpresa = ? AND activo = 1";
		try (Connection conn = getConnection(); PreparedStatement pstmt = conn.prepareStatement(sql)) {
			pstmt.setInt(1, idEmpresa);
			try (ResultSet rs = pstmt.executeQuery()) {
				return rs.next() && rs.getInt(1) > 0;
			}
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
			// Null tells a failed query apart from false; unboxing it into a boolean throws.
			return null;
		}
	}
}
