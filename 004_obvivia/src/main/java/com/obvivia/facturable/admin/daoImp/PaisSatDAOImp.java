/*
 * Reads country rows from tblPaisSat into PaisTO objects carrying id, name and code, with
 * getByClave also filling regexRIT. Each method opens its own connection from FAdminAbstractDAO,
 * runs a single prepared query, and closes the result set, statement and connection in finally.
 * SQL errors are logged and not rethrown, so callers receive null or an empty or partial list
 * instead of an exception.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PaisSatDAOImp extends FAdminAbstractDAO{
	private static final Logger logger = LoggerFactory.getLogger(PaisDAOImp.class);
	
	/**
	 * Returns the first row the query yields, or null when nothing matches or a SQLException
	 * occurs. With id 0 the (?) IN (idPais, 0) filter matches every row, and whichever row the
	 * database returns first is used. setInt unboxes id, so a null id throws NullPointerException,
	 * which the SQLException catch does not handle.
	 */
	public PaisTO getById_2(Integer id) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		PaisTO paisConsulta = null;
		StringBuilder strSQL = null;

		try {
			strSQL = new StringBuilder();

			strSQL.append("SELECT idPais, codigoPais, pais, regexRIT FROM tblPaisSat ");
			strSQL.append("WHERE (?) IN (idPais, 0)");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();

			if (rs.next()) {
				paisConsulta = new PaisTO();
				paisConsulta.setidPais(rs.getInt("idPais"));
				paisConsulta.setpais(rs.getString("pais"));
				paisConsulta.setCodigo(rs.getString("codigoPais"));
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

		return paisConsulta;
	}
	/**
	 * List form of the same id filter: id 0 yields every row of tblPaisSat, and any other id
	 * yields the matching rows. The list is created before the query, so on a SQLException the
	 * caller gets an empty or partly filled list rather than null.
	 */
	public ArrayList<PaisTO> getByEntity(PaisTO entity) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		PaisTO paisConsulta = null;
		StringBuilder strSQL = null;
		ArrayList<PaisTO> consulta = new ArrayList<PaisTO>();

		try {
			strSQL = new StringBuilder();

			strSQL.append("SELECT idPais, codigoPais, pais FROM tblPaisSat ");
			strSQL.append("WHERE (?) IN (idPais, 0)");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, entity.getidPais());
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();

			while (rs.next()) {
				paisConsulta = new PaisTO();
				paisConsulta.setidPais(rs.getInt("idPais"));
				paisConsulta.setpais(rs.getString("pais"));
				paisConsulta.setCodigo(rs.getString("codigoPais"));
				
				consulta.add(paisConsulta);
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

		return consulta;
	}
	
	/**
	 * Looks up a country by its exact codigoPais and also copies regexRIT into the result. Only
	 * the first matching row is used, and null is returned when no code matches or the query
	 * fails.
	 */
	public PaisTO getByClave(String clave) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		PaisTO paisConsulta = null;
		StringBuilder strSQL = null;
		
		try {
			strSQL = new StringBuilder();
			
			strSQL.append("SELECT idPais, codigoPais, pais, regexRIT ");
			strSQL.append("FROM tblPaisSat ");
			strSQL.append("WHERE codigoPais = ?");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, clave);
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			if (rs.next()) {
				paisConsulta = new PaisTO();
				paisConsulta.setidPais(rs.getInt("idPais"));
				paisConsulta.setpais(rs.getString("pais"));
				paisConsulta.setCodigo(rs.getString("codigoPais"));
				paisConsulta.setRegexRIT(rs.getString("regexRIT"));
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

		return paisConsulta;
	}
}
