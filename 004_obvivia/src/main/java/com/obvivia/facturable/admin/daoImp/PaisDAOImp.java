/*
 * Performs create, read, update and delete operations on tblPais rows through JDBC, mapping each
 * row to a PaisAdminTO with an id and a name. Each method opens its own connection with
 * getConnection from FAdminAbstractDAO and runs its prepared statement (two in insertPais). In
 * finally it closes the statement and connection, so nothing is shared between calls except the
 * static logger. Read methods return lists. Write methods return a ResultadoWS holding the
 * affected-row count and a user message. SQL errors are logged, not thrown.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.admin.dao.PaisDAO;
import com.obvivia.facturable.admin.to.PaisAdminTO;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PaisDAOImp extends FAdminAbstractDAO implements PaisDAO {
private static final Logger logger = LoggerFactory.getLogger(PaisDAOImp.class);
	
	/**
	 * Returns every country when idPais is 0, and otherwise the row with that id. The filter (?)
	 * IN (idPais, 0) is true when the parameter equals idPais or equals 0, so parameter 0 matches
	 * all rows and parameter 5 matches only idPais = 5. Returns null if a SQLException is raised
	 * before the list is created, and an empty list when nothing matches.
	 */
	@Override
	public ArrayList<PaisAdminTO> getPaisesById(PaisAdminTO pais) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		ArrayList<PaisAdminTO> paises = null;
		StringBuilder strSQL = null;
		
		try {
			strSQL = new StringBuilder();
		
			strSQL.append("SELECT idPais, pais FROM tblPais ");
			strSQL.append("WHERE (?) IN (idPais, 0)");
					
		
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, pais.getidPais());
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			paises = new ArrayList<PaisAdminTO>();
			
			while (rs.next()) {
				PaisAdminTO paisConsulta = new PaisAdminTO();
				paisConsulta.setidPais(rs.getInt("idPais"));
				paisConsulta.setpais(rs.getString("pais"));
				
				paises.add(paisConsulta);
			}
		} catch (SQLException e) {
			// The error is only logged, so the caller gets whatever paises holds at this point:
			// null, or the rows read so far.
			logger.error(e.getMessage());
		} finally {
			try {
				// Closes in reverse order of opening: result set, then statement, then connection.
				rs.close();
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}
		
		return paises;
	}
	
	/**
	 * Exact match on idPais, unlike getPaisesById: passing 0 does not widen the query and matches
	 * only a row whose id is 0.
	 */
	@Override
	public ArrayList<PaisAdminTO> getPaisesByIdPais(PaisAdminTO pais) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		ArrayList<PaisAdminTO> paises = null;
		StringBuilder strSQL = null;
		
		try {
			strSQL = new StringBuilder();
		
			strSQL.append("SELECT idPais, pais FROM tblPais ");
			strSQL.append("WHERE idPais = ?");
					
		
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, pais.getidPais());
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			paises = new ArrayList<PaisAdminTO>();
			
			while (rs.next()) {
				PaisAdminTO paisConsulta = new PaisAdminTO();
				paisConsulta.setidPais(rs.getInt("idPais"));
				paisConsulta.setpais(rs.getString("pais"));
				
				paises.add(paisConsulta);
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
		
		return paises;
	}

	/**
	 * Combines the id filter of getPaisesById with a substring match on the name, sorted by name.
	 * For example, idPais 0 with pais "mex" binds "%mex%" and returns every country whose name
	 * contains mex.
	 */
	@Override
	public ArrayList<PaisAdminTO> getPaisesBySearch(PaisAdminTO pais) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		ArrayList<PaisAdminTO> paises = null;
		StringBuilder strSQL = null;
		
		try {
			strSQL = new StringBuilder();
		
			strSQL.append("SELECT idPais, pais FROM tblPais ");
			strSQL.append("WHERE (?) IN (idPais, 0) ");
			strSQL.append("AND Pais LIKE (?) ");
			strSQL.append("ORDER BY Pais");
		
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, pais.getidPais());
			// The name is wrapped in % wildcards for a contains search; a null name becomes the
			// text "%null%" through Java string concatenation.
			pstmt.setString(2, "%" + pais.getpais() + "%");
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			paises = new ArrayList<PaisAdminTO>();
			
			while (rs.next()) {
				PaisAdminTO paisConsulta = new PaisAdminTO();
				paisConsulta.setidPais(rs.getInt("idPais"));
				paisConsulta.setpais(rs.getString("pais"));
				
				paises.add(paisConsulta);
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
		
		return paises;
	}

	/**
	 * Inserts a new name. ResultadoWS reports the affected-row count as resultado and, as valor,
	 * the largest idPais in tblPais read right after the insert.
	 */
	@Override
	public ResultadoWS insertPais(PaisAdminTO pais) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		ResultadoWS resultadoWS = new ResultadoWS();
		StringBuilder strSQL = null;
		
		try
		{
			strSQL = new StringBuilder();
		
			//Crea nuevo registro
			
			strSQL.append("INSERT INTO tblPais (pais) ");
			strSQL.append("VALUES (?) ");
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setString(1, pais.getpais());
			logger.info(pstmt.toString());
			
			// resultado is set before the id query runs. If that second query fails, the count
			// (for example 1) stays, but the catch replaces the success message with the error
			// text.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje("La informacion se agreg\ufffd correctamente.");
			
			//Obtiene el ultimo ID generado
			
			strSQL = new StringBuilder();
			strSQL.append("SELECT MAX(idPais) AS idPais FROM tblPais ");
			
			// pstmt is reassigned here, so the finally block closes this second statement.
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			
			while (rs.next()) {
				resultadoWS.setValor(rs.getInt("idPais"));
			}
		}
		catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setMensaje("ERROR: No se ha podido agregar la informaci\ufffdn.");
		}
		finally {
			try {
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
				resultadoWS.setMensaje("ERROR: No se ha podido agregar la informaci\ufffdn.");
			}
		}
		
		return resultadoWS;
	}

	@Override
	public ResultadoWS updatePais(PaisAdminTO pais) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		
		ResultadoWS resultadoWS = new ResultadoWS();
		StringBuilder strSQL = null;
		
		try {
			strSQL = new StringBuilder();

			//Actualiza pais.
			
			strSQL.append("UPDATE tblPais SET pais=? WHERE idPais=?");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setString(1, pais.getpais());
			pstmt.setInt(2, pais.getidPais());
			logger.info(pstmt.toString());
			
			// resultado is the number of rows changed. An idPais with no matching row gives 0
			// while the success message is still set, so callers must check the count.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje("La informacion se actualiz\ufffd correctamente.");
		}
		catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setMensaje("ERROR: No se ha podido actualizar la informaci\ufffdn.");
		}
		finally {
			try {
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
				resultadoWS.setMensaje("ERROR: No se ha podido actualizar la informaci\ufffdn.");
			}
		}
		
		return resultadoWS;
	}

	@Override
	public ResultadoWS deletePais(PaisAdminTO pais) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		
		ResultadoWS resultadoWS = new ResultadoWS();
		StringBuilder strSQL = null;
		
		try {
			strSQL = new StringBuilder();

			//Elimina pais
			
			strSQL.append("DELETE FROM tblPais WHERE idPais=?");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(1, pais.getidPais());
			logger.info(pstmt.toString());
			
			// An unknown idPais deletes nothing, leaving resultado at 0 alongside the success
			// message; only the count tells a real deletion apart.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje("La informacion se elimin\ufffd correctamente.");
		}
		catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setMensaje("ERROR: No se ha podido eliminar la informaci\ufffdn.");
		}
		finally {
			try {
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
				resultadoWS.setMensaje("ERROR: No se ha podido eliminar la informaci\ufffdn.");
			}
		}
		
		return resultadoWS;
	}

}
