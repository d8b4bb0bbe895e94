/*
 * Reads, searches, inserts, updates and deletes rows of tblTipoUsuario over JDBC, mapping each row
 * to a TipoUsuarioTO with its id, name and active flag. Each method gets a connection from the
 * inherited getConnection for the given session, binds parameters to one prepared statement, logs
 * the statement and closes what it opened in a finally block. SQL errors are logged rather than
 * thrown, so callers learn of a failure only from the return value: a null list, a zero count, or
 * an error message in the ResultadoWS.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.TipoUsuarioDAO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoUsuarioTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no per-call state in fields; each method call gets and closes its own connection.
 */
public class TipoUsuarioDAOImp extends AbstractDAO implements TipoUsuarioDAO{

	private static final Logger log = LoggerFactory.getLogger(TipoUsuarioDAOImp.class);
	
	@Override
	public ArrayList<TipoUsuarioTO> getTipoUsuariosById(TipoUsuarioTO tipoUsuario, DBSessionTO session) {	
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<TipoUsuarioTO> tipoUsuarios = null;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			
			// A parameter of 0 matches every row, because 0 is also in each IN list: id 0 with
			// activo 1 returns all active types, while id 5 with activo 0 returns type 5 whatever
			// its flag.
			strSQL.append("SELECT idTipoUsuario, TipoUsuario, Activo FROM tblTipoUsuario ")
				  .append("WHERE (?) IN (idTipoUsuario, 0) ")
				  .append("AND (?) IN (activo, 0) ");
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(1, tipoUsuario.getidTipoUsuario());
			pstmt.setInt(2, tipoUsuario.getactivo());
			
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			
			// The list is created only after the query has run, so a failure in preparing or
			// executing the statement makes the method return null rather than an empty list.
			tipoUsuarios = new ArrayList<>();
			while(rs.next()) {
				TipoUsuarioTO tipoUsuarioConsulta = new TipoUsuarioTO();
				tipoUsuarioConsulta.setidTipoUsuario(rs.getInt("idTipoUsuario"));
				tipoUsuarioConsulta.settipoUsuario(rs.getString("TipoUsuario"));
				tipoUsuarioConsulta.setactivo(rs.getInt("Activo"));
				
				tipoUsuarios.add(tipoUsuarioConsulta);
			}
			
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
		} finally {
			try {
				// Closes in reverse order of opening; the null checks cover a failure that
				// happened before a resource was created.
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt, e);
			}
		}
		return tipoUsuarios;
	}

	@Override
	public ArrayList<TipoUsuarioTO> getTipoUsuariosBySearch(TipoUsuarioTO tipoUsuario, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<TipoUsuarioTO> tipoUsuarios = null;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			
			// Uses the same 0-means-any filters as getTipoUsuariosById, plus a LIKE on the name.
			// The name is bound unchanged, so the caller must supply any % or _ wildcards, and a
			// name without them matches only exactly. A null name makes LIKE match no row.
			strSQL.append("SELECT idTipoUsuario, TipoUsuario, Activo FROM tblTipoUsuario ")
				  .append("WHERE (?) IN (idTipoUsuario, 0) ")
				  .append("AND (?) IN (activo, 0) ")
				  .append("AND TipoUsuario LIKE (?) ")
				  .append("ORDER BY TipoUsuario");
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(1, tipoUsuario.getidTipoUsuario());
			pstmt.setInt(2, tipoUsuario.getactivo());
			pstmt.setString(3, tipoUsuario.gettipoUsuario());
			
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			
			// As in getTipoUsuariosById, this is still null if the query failed. Rows arrive
			// sorted by name.
			tipoUsuarios = new ArrayList<>();
			while(rs.next()) {
				TipoUsuarioTO tipoUsuarioConsulta = new TipoUsuarioTO();
				tipoUsuarioConsulta.setidTipoUsuario(rs.getInt("idTipoUsuario"));
				tipoUsuarioConsulta.settipoUsuario(rs.getString("TipoUsuario"));
				tipoUsuarioConsulta.setactivo(rs.getInt("Activo"));
				
				tipoUsuarios.add(tipoUsuarioConsulta);
			}
			
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt, e);
			}
		}
		return tipoUsuarios;
	}

	@Override
	public Integer insertTipoUsuario(TipoUsuarioTO tipoUsuario, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Stays 0 if the connection or the statement fails before the insert runs.
		Integer valor = 0;
		
	    try {
	    	StringBuilder strSQL = new StringBuilder();
	    	
	    	// Only the name and flag are written; the id comes from the database as a generated
	    	// key.
	    	strSQL.append("INSERT INTO tblTipoUsuario (TipoUsuario,Activo) VALUES (?,?) ");
	    	
	    	conn = this.getConnection(session);
	        // RETURN_GENERATED_KEYS is what makes getGeneratedKeys below return the new id.
	        pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
	        
	        pstmt.setString(1, tipoUsuario.gettipoUsuario());
	        pstmt.setInt(2, tipoUsuario.getactivo());
	        
	        log.info(pstmt.toString());
	        
	        valor = pstmt.executeUpdate();
	        
	        rs = pstmt.getGeneratedKeys();
	        
	        if (!rs.next()) {
	            log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
	            throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
	        }
	        // Replaces the row count with the first generated key, narrowed from long to int; for
	        // example, a new row with id 42 makes the method return 42.
	        valor = (int) rs.getLong(1);
	        
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt, e);
			}
		}
		return valor;
	}

	@Override
	public Integer updateTipoUsuario(TipoUsuarioTO tipoUsuario, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;		
		Integer valor = 0;
		
	    try {
	    	StringBuilder strSQL = new StringBuilder();
	    	
	    	// Overwrites both the name and the flag of the row with the given id, so the TO must
	    	// carry the current value of any field that is not meant to change.
	    	strSQL.append("UPDATE tblTipoUsuario SET TipoUsuario=?, Activo=? WHERE idTipoUsuario=?");
	    	
	    	conn = this.getConnection(session);
	        pstmt = conn.prepareStatement(strSQL.toString());
	        
	        pstmt.setString(1, tipoUsuario.gettipoUsuario());
	        pstmt.setInt(2, tipoUsuario.getactivo());
	        pstmt.setInt(3, tipoUsuario.getidTipoUsuario());
	        
	        log.info(pstmt.toString());
	        
	        // Returns the row count: 1 when the id exists, and 0 when it does not or when a SQL
	        // error occurred before this line.
	        valor = pstmt.executeUpdate();
	        
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt, e);
			}
		}
		return valor;
	}
	
	@Override
	public ResultadoWS deleteTipoUsuario(TipoUsuarioTO tipoUsuario, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;		
		// Created before the try so that either catch can set an error message on it.
		ResultadoWS resultadoWS = new ResultadoWS();
		
	    try {
	    	StringBuilder strSQL = new StringBuilder();
	    	
	    	strSQL.append("DELETE FROM tblTipoUsuario WHERE idTipoUsuario=?");
	    	
	    	conn = this.getConnection(session);
	        pstmt = conn.prepareStatement(strSQL.toString());
	        
	        pstmt.setInt(1, tipoUsuario.getidTipoUsuario());
	        
	        log.info(pstmt.toString());
	        
	        // Resultado holds the number of rows removed, which is 0 if no row had that id, yet
	        // the message is still the success text.
	        resultadoWS.setResultado(pstmt.executeUpdate());
	        resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));
	        
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
			// Resultado keeps whatever the new ResultadoWS held; only the message reports the
			// failure.
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt, e);
				// A failure while closing replaces the message with the error text, even if the
				// delete already ran.
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

}
