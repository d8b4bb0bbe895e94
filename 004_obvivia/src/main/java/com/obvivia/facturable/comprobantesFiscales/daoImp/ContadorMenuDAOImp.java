/*
 * Tracks how often each menu entry is used, per company and user, in the tblContadoresMenu table.
 * Two query methods read counters: one ranks all of a user's counters and one reads a single
 * menu's counter. A write method creates a counter at 1, and another adds one to an existing
 * counter. Each method opens its own connection from the session through getConnection and closes
 * it in its finally block, so calls share no state beyond the session passed in.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.to.ContadorMenuTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContadorMenuDAOImp extends AbstractDAO {
	private static final Logger log = LoggerFactory
			.getLogger(ContadorMenuDAOImp.class);

	
	/**
	 * Returns the session user's counters for the session company, highest count first. A positive
	 * limit caps the number of rows, while zero or a negative limit returns every row. The list is
	 * empty when no rows match, and null if a SQLException occurs before the list is created.
	 */
	public List<ContadorMenuTO> getContadores(int limit, DBSessionTO session) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ContadorMenuTO consulta = null;
		ArrayList<ContadorMenuTO> resultado = null;
		String sql = "SELECT IdMenu, Contador FROM tblContadoresMenu WHERE idEmpresa=? and idUsuario=?"
				+ " ORDER BY contador DESC ";

		// The limit placeholder is appended only when it will be bound, so the statement's
		// placeholder count always matches the binds: limit 5 gives three placeholders, limit 0
		// gives two.
		if (limit > 0) {
			sql += "limit ? ";
		}

		try {
			int idx = 1;
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql);
			pstmt.setInt(idx++, session.getIdEmpresa());
			pstmt.setInt(idx++, session.getIdUsuario());
			if (limit > 0) {
				// After the two post-increments idx is 3, the position of the appended limit
				// placeholder.
				pstmt.setInt(idx, limit);
			}
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			resultado = new ArrayList<ContadorMenuTO>();

			while (rs.next()) {
				consulta = new ContadorMenuTO();
				consulta.setIdMenu(rs.getInt("IdMenu"));
				consulta.setContador(rs.getInt("Contador"));
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - "
					+ (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			// Resources close in the reverse order they were opened, and a close failure is only
			// logged, so the list already built is still returned.
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - "
						+ (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return resultado;
	}
	
	
	/**
	 * Reads the counter row for one menu of the session company and user; an empty list means no
	 * counter exists yet for that combination.
	 */
	public List<ContadorMenuTO> getContadoresByMenu(int menu, DBSessionTO session) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ContadorMenuTO consulta = null;
		ArrayList<ContadorMenuTO> resultado = null;
		try {
			String strSQL = "SELECT IdMenu, Contador FROM tblContadoresMenu"
					+ " WHERE IdMenu=? and idEmpresa=? and idUsuario=?";
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL);
			int idx = 1;
			pstmt.setInt(idx++, menu);
			pstmt.setInt(idx++, session.getIdEmpresa());
			pstmt.setInt(idx, session.getIdUsuario());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			resultado = new ArrayList<ContadorMenuTO>();

			while (rs.next()) {
				consulta = new ContadorMenuTO();
				consulta.setIdMenu(rs.getInt("IdMenu"));
				consulta.setContador(rs.getInt("Contador"));
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - "
					+ (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - "
						+ (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return resultado;
	}

	
	
	/**
	 * Creates the counter row for a menu with its count starting at one. The result holds the
	 * executeUpdate row count, 1 when the row is written, or 0 with the generic insert error
	 * message after any exception.
	 */
	public ResultadoWS insert(int menu,
			DBSessionTO session) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try {
			String strSQL = "INSERT INTO tblContadoresMenu"
					+ " (idMenu, Contador, idEmpresa, idUsuario)"
					+ " VALUES (?,1,?,?) ";
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL);
			int idx = 1;

			pstmt.setInt(idx++, menu);
			pstmt.setInt(idx++, session.getIdEmpresa());
			pstmt.setInt(idx, session.getIdUsuario());

			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil
					.getString(DaosBundle.INSERT_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - "
					+ (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil
					.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil
					.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage() + " - "
						+ (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil
						.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Adds one to a menu's counter inside the UPDATE itself rather than reading and rewriting the
	 * value. A result of 0 with the success message means no row matched, so the first use of a
	 * menu needs insert; a result of 0 with the error message means the update failed.
	 */
	public ResultadoWS increment(int menu, DBSessionTO session) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try {
			String strSQL = "UPDATE tblContadoresMenu"
					+ " SET Contador = Contador + 1"
					+ " WHERE IdMenu = ? AND idEmpresa=? AND idUsuario=?";

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL);
			int idx = 1;
			pstmt.setInt(idx++, menu);
			pstmt.setInt(idx++, session.getIdEmpresa());
			pstmt.setInt(idx, session.getIdUsuario());

			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil
					.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - "
					+ (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil
					.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil
					.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage() + " - "
						+ (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil
						.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

}
