/*
 * Finds the principal user of a company: the tblUsuario row whose idPadre equals the company's
 * idCliente and whose type is TipoUsuarioAdmin.PRINCIPAL. The connection comes from the
 * session-less getConnection() of FAdminAbstractDAO.
 */
package com.obvivia.facturable.empresa.daoimp;

import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.enums.TipoUsuarioAdmin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UsuarioDaoImp extends FAdminAbstractDAO {
	private static final Logger log = LoggerFactory.getLogger(UsuarioDaoImp.class);

	/**
	 * Returns that user's idUsuario, or 0 when no such user exists or a SQLException was logged.
	 * With several matches it uses the first row returned, and no ORDER BY fixes which row that
	 * is.
	 */
	public int getUsuarioPrincipalByIdEmpresa(int idEmpresa) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int usuario = 0;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT u.idUsuario ");
			strSQL.append("FROM tblUsuario u ");
			strSQL.append("JOIN tblEmpresa e ON e.idCliente = u.idPadre ");
			// The type id is concatenated into the SQL from the enum constant rather than bound,
			// so idEmpresa is the only parameter.
			strSQL.append("WHERE e.idEmpresa = ? AND idTipoUsuario=" + TipoUsuarioAdmin.PRINCIPAL.getIdTipoUsuario());

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idEmpresa);

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			if (rs.next()) {
				usuario = rs.getInt("idUsuario");
			}

		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return usuario;
	}

}
