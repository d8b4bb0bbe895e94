/*
 * Manages rows of tblEstado over JDBC: three queries map rows into new EstadoAdminTO objects, and
 * insert, update and delete report through a ResultadoWS. Each method takes a connection from the
 * inherited getConnection(), binds values from the given EstadoAdminTO in placeholder order, and
 * closes its resources in finally. Calls share no state beyond the static logger, so they may come
 * in any order. A SQLException is logged, not thrown: a query returns null if it fails before its
 * result set exists, and a write replaces its success message with the matching error key from
 * DaosBundle.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.admin.dao.EstadoDAO;
import com.obvivia.facturable.admin.to.EstadoAdminTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EstadoDAOImp extends FAdminAbstractDAO implements EstadoDAO {
	private static final Logger logger = LoggerFactory.getLogger(EstadoDAOImp.class);

	/**
	 * Lists the states of one country, sorted by name. With idEstado 5 and idPais 1, the result
	 * holds state 5 only if it belongs to country 1; with idEstado 0 it holds every state of
	 * country 1. An empty list means no match, and null means the connection or query failed.
	 */
	@Override
	public ArrayList<EstadoAdminTO> getEstadosById(EstadoAdminTO estado) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<EstadoAdminTO> estados = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idEstado, idPais, estado FROM tblEstado ");
			// an idEstado of 0 matches every state of the country
			strSQL.append("WHERE (?) IN (idEstado, 0) ");
			strSQL.append("AND idPais = ? ORDER BY estado ASC ");
			conn = super.getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, estado.getidEstado());
			pstmt.setInt(2, estado.getidPais());
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// The list is created only after executeQuery succeeds, so a failure while reading
			// rows returns the rows mapped so far rather than null.
			estados = new ArrayList<EstadoAdminTO>();
			while (rs.next()) {
				EstadoAdminTO estadoConsulta = new EstadoAdminTO();
				estadoConsulta.setidEstado(rs.getInt("idEstado"));
				estadoConsulta.setidPais(rs.getInt("idPais"));
				estadoConsulta.setestado(rs.getString("estado"));
				estados.add(estadoConsulta);
			}
		} catch (SQLException e) {
			logger.error(e.getMessage());
		} finally {
			try {
				// Resources close in reverse order of opening, and each null check covers a
				// failure that happened before that resource was assigned.
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}
		return estados;
	}
	
	/**
	 * Exact lookup by state id, with no country filter and no wildcard: idEstado 0 matches only a
	 * row whose id is 0. With no ORDER BY, rows come back in whatever order the database returns
	 * them.
	 */
	@Override
	public ArrayList<EstadoAdminTO> getEstadosByIdEstado(EstadoAdminTO estado) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<EstadoAdminTO> estados = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idEstado, idPais, estado FROM tblEstado ");
			strSQL.append("WHERE idEstado = ? ");
			conn = super.getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, estado.getidEstado());
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			estados = new ArrayList<EstadoAdminTO>();
			while (rs.next()) {
				EstadoAdminTO estadoConsulta = new EstadoAdminTO();
				estadoConsulta.setidEstado(rs.getInt("idEstado"));
				estadoConsulta.setidPais(rs.getInt("idPais"));
				estadoConsulta.setestado(rs.getString("estado"));
				estados.add(estadoConsulta);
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
		return estados;
	}

	/**
	 * Both ids act as wildcards when 0, and the name goes to LIKE exactly as given, so partial
	 * matching depends on the caller adding % signs. For example, ids 0 and 0 with "Ja%" return
	 * the states starting with Ja in any country, ordered by name.
	 */
	@Override
	public ArrayList<EstadoAdminTO> getEstadosBySearch(EstadoAdminTO estado) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<EstadoAdminTO> estados = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idEstado, idPais, estado FROM tblEstado ");
			strSQL.append("WHERE (?) IN (idEstado, 0) ");
			strSQL.append("AND (?) IN (idPais, 0) ");
			strSQL.append("AND Estado LIKE (?)");
			strSQL.append("ORDER BY Estado");
			conn = super.getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, estado.getidEstado());
			pstmt.setInt(2, estado.getidPais());
			pstmt.setString(3, estado.getestado());
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			estados = new ArrayList<EstadoAdminTO>();
			while (rs.next()) {
				EstadoAdminTO estadoConsulta = new EstadoAdminTO();
				estadoConsulta.setidEstado(rs.getInt("idEstado"));
				estadoConsulta.setidPais(rs.getInt("idPais"));
				estadoConsulta.setestado(rs.getString("estado"));
				estados.add(estadoConsulta);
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
		return estados;
	}

	/**
	 * Inserts a state under idPais with the given name; idEstado is not sent, so the database
	 * supplies it. The ResultadoWS carries the executeUpdate row count in resultado and the id
	 * from the follow-up query in valor.
	 */
	@Override
	public ResultadoWS insertEstado(EstadoAdminTO estado) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblEstado ");
			strSQL.append("(idPais, estado) ");
			strSQL.append("VALUES (?,?) ");
			conn = super.getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, estado.getidPais());
			pstmt.setString(2, estado.getestado());
			logger.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			
			// the new id is taken as the highest idEstado in the table
			StringBuilder strSQL_AI = new StringBuilder();
			strSQL_AI.append("SELECT MAX(idEstado) AS idEstado FROM tblEstado ");
			// The follow-up query runs on the same connection, before anything is closed in
			// finally.
			pstmt = conn.prepareStatement(strSQL_AI.toString());
			rs = pstmt.executeQuery();
			// MAX returns a single row, so valor is set once; on an empty table MAX is NULL and
			// getInt yields 0.
			while (rs.next()) {
				resultadoWS.setValor(rs.getInt("idEstado"));
			}
		} catch (SQLException e) {
			logger.error(e.getMessage());
			// If the follow-up query fails after a successful insert, resultado still holds the
			// row count while the message reports an error.
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
				// A failure while closing also turns an earlier success message into the error
				// message.
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Rewrites the country and name of the row matching idEstado. Resultado is the affected-row
	 * count, so an unknown id gives 0 while the message still reads as success; callers must check
	 * the count.
	 */
	@Override
	public ResultadoWS updateEstado(EstadoAdminTO estado) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblEstado SET idPais=?,estado=? WHERE idEstado=?");
			conn = super.getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, estado.getidPais());
			pstmt.setString(2, estado.getestado());
			pstmt.setInt(3, estado.getidEstado());
			logger.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Removes the row matching idEstado. As with updates, a resultado of 0 alongside a success
	 * message means no row had that id.
	 */
	@Override
	public ResultadoWS deleteEstado(EstadoAdminTO estado) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("DELETE FROM tblEstado WHERE idEstado=?");
			conn = super.getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, estado.getidEstado());
			logger.info(pstmt.toString());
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
}
